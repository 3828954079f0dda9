/*
 * Plain holder for the three references the word editor needs to resume: the game word list, the
 * word player and the set of word lists. Setters store references as given, and clear nulls all
 * three.
 */
package com.solmebex;

public class WordEditorState {
	private GameWordList gameWordList;
	private WordPlayer mWordPlayer;
	private WordLists2 mWordLists;
	
	public WordLists2 getWordLists() {
		return mWordLists;
	}
	public void setWordLists(WordLists2 wordLists) {
		mWordLists = wordLists;
	}
	public WordPlayer getWordPlayer() {
		return mWordPlayer;
	}
	public void setWordPlayer(WordPlayer wordPlayer) {
		mWordPlayer = wordPlayer;
	}
	public void clear(){
		gameWordList = null;
		mWordPlayer = null;
		mWordLists = null;
	}
	public void setGameWordList(GameWordList newGameWordList){
		gameWordList = newGameWordList;
	}
	public GameWordList getGameWordList(){
		return gameWordList;
	}
	

}
