/*
 * Declares what a word-list store offers: adding and deleting whole lists by name, inserting or
 * removing single words, listing all lists, and checking editability or whether a name exists.
 */
package com.solmebex;

import java.util.List;

public interface WordListStorage{

	public abstract void add(WordList newList)
			throws UnsupportedOperationException;

	public abstract void delete(String listName)
			throws UnsupportedOperationException;

	public abstract boolean isEditable();

	public abstract void addWord(String listName, String newWord, int position)
			throws UnsupportedOperationException, IndexOutOfBoundsException;
	
	public abstract void deleteWord(String listName, String word)
			throws UnsupportedOperationException;

	/**
	 * Return all word lists
	 * 
	 * @return a List of WordLists
	 */
	public abstract List<WordList> getAll(boolean aggressiveLoad);

	public abstract boolean exists(String listName);

}
