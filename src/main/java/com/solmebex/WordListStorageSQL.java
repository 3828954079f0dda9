/*
 * Keeps word lists in a SQLite database behind one shared instance, and mirrors them in an
 * in-memory map keyed by list name. init must run before any other call: it opens the helper, and
 * loadCache reads each row of the lists table together with its words in sort_order. getAll and
 * exists answer from the map alone, while add, delete, addWord and deleteWord change both the map
 * and the tables. addWord rewrites a whole list by deleting it and inserting it again.
 */
package com.solmebex;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

public class WordListStorageSQL implements WordListStorage {

	/**
	 * Maps list name to list and mirrors the tables; loadCache replaces the whole map.
	 */
	private HashMap<String, WordList> mWordListsCache = new HashMap<String, WordList>();

	/**
	 * Created when the class loads, so getInstance returns the same object every time, but it has
	 * no database until init runs.
	 */
	private static WordListStorageSQL uniqueInstance = new WordListStorageSQL();
	private Activity mActivity;
	private ListDataSQLHelper listData;
	private static final String TAG = "WordListStorageSQL";

	private WordListStorageSQL() {
	}

	public static WordListStorageSQL getInstance() {
		return uniqueInstance;
	}

	/**
	 * A second init closes the earlier helper first, then rebuilds the map from the database, so
	 * entries held before are dropped.
	 */
	public void init(Activity appContext) {
		if (listData != null) {
			close();
		}
		mActivity = appContext;
		listData = new ListDataSQLHelper(mActivity);
		loadCache();
	}

	public void close() {
		listData.close();
	}

	/**
	 * Prepare the cache which contains ALL of the word lists and their contents
	 */
	private void loadCache() {
		String[] COLUMNS_FROM_WORD_TABLE = { "word" };
		mWordListsCache = new HashMap<String, WordList>();
		SQLiteDatabase db = listData.getReadableDatabase();
		// Columns are read by position below: 1 is the name, 2 the description and 3 the editable
		// flag, where 1 means editable.
		Cursor c = db.query("lists", null, null, null, null, null, null);

		// Below Honeycomb the activity is handed the cursor to manage; later, it is closed below.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			mActivity.startManagingCursor(c);
		}

		while (c.moveToNext()) {
			String listName = c.getString(1);
			String listDesc = c.getString(2);
			boolean listEditable = false;
			if (c.getInt(3) == 1) {
				listEditable = true;
			}

			String whereClause = "name=?";
			String[] whereArgs = { listName };
			// Asking for ascending sort_order gives back each list's words in the order add wrote
			// them.
			Cursor wordCursor = db.query("words", COLUMNS_FROM_WORD_TABLE,
					whereClause, whereArgs, null, null, "sort_order");

			List<String> words = new ArrayList<String>();
			while (wordCursor.moveToNext()) {
				String word = wordCursor.getString(0);
				words.add(word);
			}
			wordCursor.close();
			WordList newList = new WordList(listName, listDesc, words,
					getInstance(), listEditable, false);
			mWordListsCache.put(listName, newList);
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			c.close();
		}
	}

	@Override
	public void delete(String listName) throws UnsupportedOperationException {
		if (listName != null) {
			SQLiteDatabase db = listData.getReadableDatabase();
			String whereClause = "name=?";
			String[] whereArgs = { listName };
			// The map entry goes first, then word rows, then the list row; a name with no stored
			// rows deletes nothing.
			mWordListsCache.remove(listName);
			db.delete("words", whereClause, whereArgs);
			db.delete("lists", whereClause, whereArgs);
		}

	}

	@Override
	public boolean isEditable() {
		return true;
	}

	@Override
	public void add(WordList newList) throws UnsupportedOperationException {
		add(newList, true);
	}

	/**
	 * When clone is true the map holds newList.clone() rather than the caller's object; the
	 * database rows are written from newList either way.
	 */
	private void add(WordList newList, boolean clone)
			throws UnsupportedOperationException {
		if (clone) {
			WordList listClone = newList.clone();
			mWordListsCache.put(listClone.getName(), listClone);
		} else {
			mWordListsCache.put(newList.getName(), newList);
		}

		SQLiteDatabase db = listData.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("name", newList.getName());
		values.put("description", newList.getDescription());
		values.put("editable", newList.isEditable());
		db.insert("lists", null, values);

		// sort_order starts at 1 and goes up by one per word, so words a, b, c are stored as 1, 2,
		// 3.
		int order = 1;
		for (String w : newList.getWords()) {
			values.clear();
			values.put("name", newList.getName());
			values.put("sort_order", order);
			// The null first value lets SQLite assign the row id; the other three columns get
			// name, position and word.
			String sql = "INSERT into words values (null, ?, ?, ?)";
			db.execSQL(sql, new Object[] { newList.getName(), order, w });
			order++;
		}
	}

	@Override
	public List<WordList> getAll(boolean aggressiveLoad) {

		// Each entry passes through clone() before it is returned, aggressiveLoad is not used, and
		// the order follows the HashMap, so it is unspecified.
		List<WordList> result = new ArrayList<WordList>();

		Collection<WordList> wordLists = mWordListsCache.values();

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
	 * Get WordList from the cache without making a copy of it
	 * 
	 * @param listName
	 * @return null if not found
	 */
	private WordList getNoClone(String listName) {
		return get(listName, false);
	}

	private WordList get(String listName, boolean doClone) {
		WordList source = mWordListsCache.get(listName);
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
		// The word goes into the list that the cached object's getWords() returns. The list is
		// then deleted and written back through add(..., false), which numbers sort_order from 1
		// again and puts the same object back in the map. For example, inserting x at position 1
		// into [a, b] is stored as a=1, x=2, b=3. A position outside 0..size makes List.add throw
		// before the database is touched.
		if (listName != null && newWord != null) {
			WordList list = getNoClone(listName);
			if (list != null) {
				List<String> words = list.getWords();
				words.add(position, newWord);
				delete(listName);
				addNoClone(list);
			}
		}
	}

	@Override
	public void deleteWord(String listName, String word)
			throws UnsupportedOperationException {
		if (listName != null && word != null) {
			SQLiteDatabase db = listData.getReadableDatabase();
			String whereClause = "word=? and name=?";
			
			// An unknown list name leaves both the map and the tables unchanged.
			WordList list = getNoClone(listName);
			if (list != null) {
				List<String> words = list.getWords();
				// List.remove drops only the first match, and the DELETE likewise removes only the
				// first row with that word in this list, by sort_order.
				words.remove(word);
				String sqlStatement = "DELETE FROM words WHERE _id = (SELECT _id FROM words WHERE "
						+ whereClause + " ORDER BY sort_order LIMIT 1)";
				db.execSQL(sqlStatement, new Object[] { word, listName });
			}
		}
	}

	/**
	 * Use when we don't want to make a copy of this list, e.g. when we are
	 * regenerating the cache
	 * 
	 * @param newList
	 */
	private void addNoClone(WordList newList) {
		add(newList, false);
	}

}
