package com.solmebex;

import android.content.res.Resources;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Holds lists sorted by description, plus name and description caches kept index-aligned with
 * mLists. Every change to mLists must be followed by reloadCache.
 */
public class WordLists2 {
	List<WordList> mLists = null;

	List<String> mListNamesCache = null;
	List<String> mListDescriptionsCache = null;

	/**
	 * Contains all word lists.
	 * 
	 * List names are not case-sensitive
	 */
	public WordLists2() {
		mLists = new ArrayList<WordList>();
		mListNamesCache = new ArrayList<String>(mLists.size());
		mListDescriptionsCache = new ArrayList<String>(mLists.size());
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();

		int size = this.getSize();
		// For example: "There is 1 list:" or "There are 3 lists: ".
		sb.append("There ").append(size == 1 ? "is " : "are ").append(size)
				.append(" list").append(size == 1 ? ":" : "s: ");

		for (WordList wordList : mLists) {
			sb.append("\n  ").append(wordList.toString());
		}

		return sb.toString();
	}

	/**
	 * Get the number of lists
	 */
	public int getSize() {
		return mLists.size();
	}

	/**
	 * Returns false instead of throwing when the name is null, empty or not found. Only the first
	 * case-insensitive match is removed.
	 */
	public boolean removeByName(String listName) {
		boolean didIt = false;
		try {
			int position = getWordListPosition(listName);
			mLists.remove(position);
			reloadCache();
			didIt = true;
		} catch (Exception e) {
		}
		return didIt;
	}

	/**
	 * Load the cache of list names and descriptions.
	 */
	private void reloadCache() {
		// Rebuilt in mLists order, so index i in each cache matches getWordListByPosition(i).
		mListNamesCache = new ArrayList<String>(mLists.size());
		mListDescriptionsCache = new ArrayList<String>(mLists.size());

		for (WordList wordList : mLists) {
			mListNamesCache.add(wordList.getName());
			mListDescriptionsCache.add(wordList.getDescription());
		}
	}

	/**
	 * Find position of list with matching name.
	 * 
	 * List names are case insensitive
	 * 
	 * @param listName
	 *            is the literal name of the list
	 * @return a zero-based index to the list
	 * @throws NotFoundException
	 */
	public int getWordListPosition(String listName)
			throws android.content.res.Resources.NotFoundException {
		if (listName == null || listName.length() == 0) {
			throw new Resources.NotFoundException("Bad list name");
		} else {
			int position = 0;
			for (WordList wordList : mLists) {
				// The first match wins. For example, "Dolch" and "dolch" find the same list.
				if (listName.equalsIgnoreCase(wordList.getName())) {
					return position;
				}
				position++;
			}
			throw new Resources.NotFoundException("List not found");
		}
	}

	/**
	 * Get a list by position in ListView e.g.
	 * 
	 * @throws IndexOutOfBoundsException if there is no list at that position
	 * 
	 */
	public WordList getWordListByPosition(int position)
			throws IndexOutOfBoundsException {
		return mLists.get(position);
	}

	/**
	 * Return the WordList of name
	 * 
	 * List names are not case-sensitive
	 * 
	 * @param name
	 * @return a WordList, null if not found
	 */
	public WordList getWordList(String name) {
		if (name == null || name.length() == 0) {
			return null;
		}
		
		WordList result = null;
		Iterator<WordList> listIterator = mLists.iterator();
		while (listIterator.hasNext()) {
			WordList item = listIterator.next();
			if (name.equalsIgnoreCase(item.getName())) {
				result = item;
				break;
			}
		}
		return result;
	}

	/**
	 * Returns the entire list of word lists
	 * 
	 * @return list of word lists
	 */
	public List<WordList> getWordLists() {
		// This is the live list. Changes made through it skip the sorting and leave the caches
		// stale.
		return mLists;
	}

	/**
	 * Add the lists and keep all lists sorted by description
	 * 
	 * @param wordLists
	 */
	public void addAll(List<WordList> wordLists) {

		mLists.addAll(wordLists);
		// Collections.sort is stable, so lists with equal descriptions keep their insertion order.
		Collections.sort(mLists, new WordListComparatorByDescription());
		reloadCache();
	}

	/**
	 * Add the list and keep all lists sorted by description
	 * 
	 * @param wordList
	 */
	public void add(WordList wordList) {
		mLists.add(wordList);
		Collections.sort(mLists, new WordListComparatorByDescription());
		reloadCache();
	}

	/**
	 * reloadCache replaces this list rather than updating it, so a reference held from before a
	 * change shows old data.
	 */
	public List<String> getListNames() {
		return mListNamesCache;
	}

	public List<String> getListDescriptions() {
		return mListDescriptionsCache;
	}

	/**
	 * Return default word list, the first one
	 * 
	 * @return
	 * @throws NotFoundException
	 */
	public WordList getDefaultWordList() throws Resources.NotFoundException {
		// Returns the first list in description order.
		if (mLists.size() < 1) {
			throw new Resources.NotFoundException("No lists loaded.");
		}
		return mLists.get(0);
	}

	private static final String TAG = "WordLists2";

	public static String getTag() {
		return TAG;
	}

}
