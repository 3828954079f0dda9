/*
 * Serves the five built-in Dolch lists through the WordListStorage interface as a single shared
 * instance. getAll turns each row of the LISTS table into a new WordList by splitting the row's
 * word string on spaces, and exists checks a name against the first column of the same table.
 * Every method that would change a list throws UnsupportedOperationException, and isEditable
 * returns false, so a caller can check before offering any edit. Rows are returned in table order,
 * so index 0 is the pre-primer list, which the tests count as 40 words.
 */
package com.solmebex;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Read-only storage of the lists built into the app: the five Dolch sight word lists. Their
 * descriptions sort in level order, so the first level is the default list.
 */
public class WordListStorageStatic implements WordListStorage {
	/**
	 * Each row is name, description, then the words separated by spaces.
	 */
	private static final String[][] LISTS = {
		{ "dolch_pre_primer", "Dolch 1 Pre-primer",
			"a and away big blue can come down find for funny go help here I in is it jump little look make me my not one play red run said see the three to two up we where yellow you" },
		{ "dolch_primer", "Dolch 2 Primer",
			"all am are at ate be black brown but came did do eat four get good have he into like must new no now on our out please pretty ran ride saw say she so soon that there they this too under want was well went what white who will with yes" },
		{ "dolch_first_grade", "Dolch 3 First grade",
			"after again an any as ask by could every fly from give going had has her him his how just know let live may of old once open over put round some stop take thank them then think walk were when" },
		{ "dolch_second_grade", "Dolch 4 Second grade",
			"always around because been before best both buy call cold does don't fast first five found gave goes green its made many off or pull read right sing sit sleep tell their these those upon us use very wash which why wish work would write your" },
		{ "dolch_third_grade", "Dolch 5 Third grade",
			"about better bring carry clean cut done draw drink eight fall far full got grow hold hot hurt if keep kind laugh light long much myself never only own pick seven shall show six small start ten today together try warm" } };

	/**
	 * Created when the class loads; the private constructor below leaves getInstance as the only
	 * way to reach it.
	 */
	private static WordListStorageStatic uniqueInstance = new WordListStorageStatic();
	private static final String TAG = "WordListStorageStatic";

	private WordListStorageStatic() {
	}

	public static WordListStorageStatic getInstance() {
		return uniqueInstance;
	}

	@Override
	public void add(WordList newList) throws UnsupportedOperationException {
		// All four mutators throw the same exception regardless of their arguments, so even an
		// unknown list name or a bad position never reaches an IndexOutOfBoundsException here.
		throw new UnsupportedOperationException("The built-in lists cannot be changed.");
	}

	@Override
	public void delete(String listName) throws UnsupportedOperationException {
		throw new UnsupportedOperationException("The built-in lists cannot be changed.");
	}

	@Override
	public boolean isEditable() {
		return false;
	}

	@Override
	public void addWord(String listName, String newWord, int position)
			throws UnsupportedOperationException, IndexOutOfBoundsException {
		throw new UnsupportedOperationException("The built-in lists cannot be changed.");
	}

	@Override
	public void deleteWord(String listName, String word)
			throws UnsupportedOperationException {
		throw new UnsupportedOperationException("The built-in lists cannot be changed.");
	}

	/**
	 * Each call builds new WordList objects, so callers cannot change the built-in lists.
	 */
	@Override
	public List<WordList> getAll(boolean aggressiveLoad) {
		// A new list on every call; the rows keep the order of LISTS, which callers rely on when
		// they take element 0 as the first level.
		List<WordList> result = new ArrayList<WordList>();
		for (String[] list : LISTS) {
			// The split is on single spaces, so each word in the table must be separated by
			// exactly one space or an empty word would appear; Arrays.asList gives a fixed-size
			// view of the split array.
			result.add(new WordList(list[0], list[1], Arrays.asList(list[2].split(" ")), this, false));
		}
		return result;
	}

	@Override
	public boolean exists(String listName) {
		for (String[] list : LISTS) {
			// Only the name column is compared, case-sensitively, so descriptions such as "Dolch 2
			// Primer" do not match and a null name returns false.
			if (list[0].equals(listName)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Exposes the tag string for callers that log on behalf of this storage.
	 */
	public static String getTag() {
		return TAG;
	}
}
