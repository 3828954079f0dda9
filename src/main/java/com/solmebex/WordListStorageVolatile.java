/*
 * Holds word lists only in memory, in a map keyed by name behind one shared instance, so nothing
 * is written anywhere. add and getAll work with clones, while addWord and deleteWord change the
 * stored list directly. Both throw UnsupportedOperationException when that list reports it is not
 * editable. delete logs the whole map before and after the removal.
 */
package com.solmebex;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

/**
 * This is intended for temporary use, not persistent.
 * 
 */
public class WordListStorageVolatile implements WordListStorage {
	private HashMap<String, WordList> mWordLists = new HashMap<String, WordList>();

	private static WordListStorageVolatile uniqueInstance = new WordListStorageVolatile();
	private static final String TAG = "WordListStorageVolatile";

	private WordListStorageVolatile() {
	}

	public static WordListStorageVolatile getInstance() {
		return uniqueInstance;
	}

	@Override
	public void delete(String listName) throws UnsupportedOperationException {
		if (listName != null) {
			Log.d("WordListStorageVolatile.delete",
					String.format("before deleting <%s> lists: %s", listName,
							mWordLists.toString()));
			mWordLists.remove(listName);
			Log.d("WordListStorageVolatile.delete",
					String.format("after deleting <%s> lists: %s", listName,
							mWordLists.toString()));
		}

	}

	@Override
	public boolean isEditable() {
		return true;
	}

	@Override
	public void add(WordList newList) throws UnsupportedOperationException {
		// The map is keyed by the clone's name, so adding a list with a name already present
		// replaces the earlier entry.
		WordList clone = newList.clone();
		mWordLists.put(clone.getName(), clone);
	}

	@Override
	public List<WordList> getAll(boolean aggressiveLoad) {
		// aggressiveLoad is not used, and the result order follows the HashMap, so it is
		// unspecified.
		List<WordList> result = new ArrayList<WordList>();
		Collection<WordList> wordLists = mWordLists.values();
		for (WordList wordList : wordLists) {
			result.add(wordList.clone());
		}
		return result;
	}

	@Override
	public boolean exists(String listName) {
		return getNoClone(listName) != null;
	}

	/**
	 * Get WordList from memory without making a copy of it
	 * 
	 * @param listName
	 * @return null if not found
	 */
	private WordList getNoClone(String listName) {
		return get(listName, false);
	}

	private WordList get(String listName, boolean doClone) {
		WordList source = mWordLists.get(listName);
		WordList result = null;
		if (source == null) {
			result = null;
		} else if (doClone) {
			result = source.clone();
		} else {
			result = source;
		}
		return result;
	}

	public static String getTag() {
		return TAG;
	}

	@Override
	public void addWord(String listName, String newWord, int position)
			throws UnsupportedOperationException, IndexOutOfBoundsException {
		// Null arguments and unknown names return silently; editability is checked only for an
		// existing list. For example, inserting into a read-only list throws, while naming a
		// missing list does nothing.
		if (listName != null && newWord != null) {
			WordList list = getNoClone(listName);
			if (list != null) {
				if (list.isEditable()) {
					List<String> words = list.getWords();
					words.add(position, newWord);
				} else {
					throw new UnsupportedOperationException(
							"This list is immutable.");
				}
			}
		}
	}

	@Override
	public void deleteWord(String listName, String word)
			throws UnsupportedOperationException {
		if (listName != null && word != null) {
			WordList list = getNoClone(listName);
			if (list != null) {
				if (list.isEditable()) {
					List<String> words = list.getWords();
					// remove(Object) drops only the first equal word; a word that is absent leaves
					// the list as it was.
					words.remove(word);
					Log.d("WordListStorageVolatile.deleteWord",
							String.format(
									"Just deleted <%s> new list is: <%s> \nLists %s",
									word, list.toString(),
									mWordLists.toString()));
				} else {
					throw new UnsupportedOperationException(
							"This list is immutable.");
				}
			}
		}
	}

}
