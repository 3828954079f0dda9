/*
 * Static single slot carrying a WordEditorState between editor instances; setting replaces any
 * earlier state, clear empties it, and reads return null when it is empty.
 */
package com.solmebex;

public class WordEditorStatePasser {
	private static WordEditorState sWordEditorState = null;

	public static WordEditorState getWordEditorState() {
		return sWordEditorState;
	}

	public static void setWordEditorState(WordEditorState sWordEditorState) {
		WordEditorStatePasser.sWordEditorState = sWordEditorState;
	}

	public static void clear() {
		sWordEditorState = null;
	}
}
