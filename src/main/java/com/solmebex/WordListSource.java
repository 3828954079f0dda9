/*
 * Contract for a provider of named word lists: whether it can be edited, listing its lists with or
 * without their words, and looking up, adding or replacing one list's words.
 */
package com.solmebex;

import java.util.List;

public interface WordListSource {
	public boolean isEditable();
	public List<WordList> getWordLists(boolean loadWords);
	public List<String> getWords(String wordListName);
	public boolean add(String wordListName, String[] words) throws UnsupportedOperationException, IllegalArgumentException;
	public boolean exists(String wordListName);
	public void update(String wordListName, String[] newListWords) throws UnsupportedOperationException;
}
