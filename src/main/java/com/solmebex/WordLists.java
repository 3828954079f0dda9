/*
 * Merges the word lists of every registered source into one cached list, built lazily, with
 * parallel caches of names and descriptions kept in the same order. The first lookup after
 * construction or after a source is added fills all three caches together, and adding a source
 * clears them so the next lookup rebuilds from every source. Positions are indices into that
 * merged list, which follows the order the sources were added, and name matches ignore case.
 */
package com.solmebex;

import android.content.res.Resources.NotFoundException;

import java.util.ArrayList;
import java.util.List;

public class WordLists {
	List<WordListSource> mListSources = null;
	List<WordList> mListsCache = null;
	List<String> mListNamesCache = null;
	List<String> mListDescriptionsCache = null;

	public WordLists () {
		mListSources = new ArrayList<WordListSource>();
	}
	
	private void clearCache () {
		mListsCache = null;
		mListNamesCache = null;
		mListDescriptionsCache = null;
	}
	
	private void fillCache () {
		// Clearing first keeps the three caches from mixing old and new contents if a fill is
		// repeated.
		clearCache();
	
		mListsCache = new ArrayList<WordList>();
		for(WordListSource source : mListSources) {
			// Lists are fetched with loadWords false, and a source that returns null or an empty
			// list adds nothing.
			List<WordList> tmpList = source.getWordLists(false);
			if(tmpList != null && tmpList.size() > 0) {
				mListsCache.addAll(tmpList);
			}
		}

		// Fill mListNamesCache and mListDescriptionsCache
		mListNamesCache = new ArrayList<String>(mListsCache.size());
		mListDescriptionsCache = new ArrayList<String>(mListsCache.size());
		
		// Names and descriptions are added in the cache's order, so index i in each refers to the
		// same list.
		for(WordList list: mListsCache) {
			mListNamesCache.add(list.getName());
			mListDescriptionsCache.add(list.getDescription());
		}
	}
	
	/**
	 * Returns the index of the first list whose name matches ignoring case; for example, names
	 * [Animals, Food] and "food" give 1. A null, empty or unmatched name throws NotFoundException.
	 */
	public int getWordListPosition(String listName) throws NotFoundException {
		if(listName == null || listName.length() == 0)
		{
			throw new NotFoundException("Bad list name");
		}
		
		if(mListsCache == null) {
			// Initialize cache
			fillCache();
		}
		
		int position = 0;
		for(WordList list: mListsCache) {
			if(listName.equalsIgnoreCase(list.getName()))
			{
				return position;
			}
			else
			{
				position++;
			}
		}
		
		throw new NotFoundException("List not found");
	}
	
	public WordList getWordListByPosition(int position) throws IndexOutOfBoundsException {
		if(mListsCache == null) {
			// Initialize cache
			fillCache();
		}
		
		return mListsCache.get(position);
	}

	/**
	 * Same case-insensitive search as getWordListPosition, but a null, empty or unmatched name
	 * returns null instead of throwing.
	 */
	public WordList getWordList(String listName) {
		if(listName == null || listName.length() == 0)
		{
			return null;
		}
		if(mListsCache == null) {
			// Initialize cache
			fillCache();
		}
		
		for(WordList list: mListsCache) {
			if(listName.equalsIgnoreCase(list.getName()))
			{
				return list;
			}
		}
		
		return null;
	}
	
	public List<WordList> getWordLists() {
		if(mListsCache == null) {
			// Initialize cache
			fillCache();
		}
		
		// Returns the cached list object itself, so changes a caller makes to it change the cache.
		return mListsCache;	
	}
	
	public void addSource(WordListSource newSource) {
		mListSources.add(newSource);	
		clearCache();
	}
	
	public List<String> getListNames() {
		if(mListNamesCache == null) {
			// Initialize cache
			fillCache();
		}

		return mListNamesCache;
	}
	
	public List<String> getListDescriptions() {
		if(mListDescriptionsCache == null) {
			// Initialize cache
			fillCache();
		}

		return mListDescriptionsCache;
	}
	
	/**
	 * The default is the first list of the earliest-added source that returned any lists.
	 */
	public WordList getDefaultWordList() throws NotFoundException {
		if(mListsCache == null) {
			// Initialize cache
			fillCache();
		}
		
		if(mListsCache.size() < 1) {
			throw new NotFoundException("No lists loaded.");
		} else {
			return mListsCache.get(0);
		}
	}

	public int getSourceCount() {
		return mListSources.size();
	}
}
