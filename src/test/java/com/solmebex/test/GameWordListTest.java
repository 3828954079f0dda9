/*
 * Robolectric tests that pin down how GameWordList builds a play order from a WordList and how
 * remove, removeCurrentWord, add and getNextWord change its words, order and position. Each check
 * compares the whole toString() output, which prints name, description, words, an index order list
 * and the current position, so a change to that format or to the index bookkeeping breaks the
 * expected strings. Every list is created against the singleton WordListStorageVolatile, and each
 * step is logged under getTag() before it is asserted.
 */
package com.solmebex.test;

import android.util.Log;

import com.solmebex.GameWordList;
import com.solmebex.WordList;
import com.solmebex.WordListStorageVolatile;

import junit.framework.TestCase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class GameWordListTest extends TestCase {
    
    /**
     * Prefix for every Log.d tag in this class; the full tag is this value, a dot, and the class
     * or test method name.
     */
    private static final String TAG = "WordListTest";
    
    @Override
    protected void setUp() throws Exception {
    	super.setUp();
    }

    @Override
    protected void tearDown() throws Exception {
    	super.tearDown();
    }

	/**
     * Make sure we can create a gameWordList with no issues.
     */
    public GameWordListTest() {
    	// These creation checks live in the constructor, so they run whenever the runner builds an
    	// instance of this class rather than as a separately named test.
    	WordList wordList = new WordList(
				"testlist",
				"Test List",
				Arrays.asList(new String[] {"one", "two", "three", "four", "five"}),
				WordListStorageVolatile.getInstance(),
				true);
		// With the second argument true only the size is checked, because the order it produces is
		// not asserted; five words give a size of 5.
		GameWordList gameWordList = new GameWordList(wordList, true, 0);
		Log.d(getTag()  + "." + getClass().getSimpleName(), String.format("gameWordList: %s", gameWordList.toString()));	
		assertEquals(5, gameWordList.getSize());

		// With false the order is the identity [0, 1, 2, 3, 4] and the position starts at 0, which
		// the exact string below depends on.
		gameWordList = new GameWordList(wordList, false, 0);
		Log.d(getTag()  + "." + getClass().getSimpleName(), String.format("gameWordList: %s", gameWordList.toString()));	
		assertEquals("WordList: Name: testlist Description: Test List words: [one, two, three, four, five] order: [0, 1, 2, 3, 4] position: 0", gameWordList.toString());

		// A third argument of 2 is reported back by getRoundSize(); the earlier calls pass 0 and
		// leave the round size unchecked.
		gameWordList = new GameWordList(wordList, true, 2);
		Log.d(getTag()  + "." + getClass().getSimpleName(), String.format("gameWordList: %s", gameWordList.toString()));	
		assertEquals(2, gameWordList.getRoundSize());
    }

    /**
     * Make sure we can remove words from a gameWordList.
     */
    @Test
    public void testRemove() {
    	// create a word list with no repeated words
    	WordList wordList = null;
    	GameWordList gameWordList = null;
    	
    	wordList = new WordList(
    			"testlist",
    			"Test List",
    			Arrays.asList(new String[] {"one", "two", "three", "four"}),
    			WordListStorageVolatile.getInstance(),
    			true
    			);
    	
    	gameWordList = new GameWordList(wordList, false, 0);
    	// Each new Object(){} declares its own anonymous class inside this method, so
    	// getEnclosingMethod().getName() yields "testRemove" for the log tag.
    	Log.d(getTag()  + "." + new Object(){}.getClass().getEnclosingMethod().getName(), String.format("gameWordList: %s", gameWordList.toString()));	
    	assertEquals("WordList: Name: testlist Description: Test List words: [one, two, three, four] order: [0, 1, 2, 3] position: 0", gameWordList.toString());

    	gameWordList.remove("three", true);
    	Log.d(getTag()  + "." + new Object(){}.getClass().getEnclosingMethod().getName(), String.format("gameWordList: %s", gameWordList.toString()));	
    	// remove drops the word and renumbers the order to stay 0..n-1: removing "three" from
    	// [one, two, three, four] leaves [one, two, four] with order [0, 1, 2].
    	assertEquals("WordList: Name: testlist Description: Test List words: [one, two, four] order: [0, 1, 2] position: 0", gameWordList.toString());

    	// try to remove twice... only should work the first time
    	gameWordList.remove("four", true);
    	Log.d(getTag()  + "." + new Object(){}.getClass().getEnclosingMethod().getName(), String.format("gameWordList: %s", gameWordList.toString()));	
    	assertEquals("WordList: Name: testlist Description: Test List words: [one, two] order: [0, 1] position: 0", gameWordList.toString());
    	gameWordList.remove("four", true);
    	Log.d(getTag()  + "." + new Object(){}.getClass().getEnclosingMethod().getName(), String.format("gameWordList: %s", gameWordList.toString()));	
    	// A second removal of a word that is already gone must leave words, order and position
    	// unchanged rather than throw.
    	assertEquals("WordList: Name: testlist Description: Test List words: [one, two] order: [0, 1] position: 0", gameWordList.toString());

    	gameWordList.remove("one", true);
    	Log.d(getTag()  + "." + new Object(){}.getClass().getEnclosingMethod().getName(), String.format("gameWordList: %s", gameWordList.toString()));	
    	assertEquals("WordList: Name: testlist Description: Test List words: [two] order: [0] position: 0", gameWordList.toString());

    	gameWordList.remove("two", true);
    	Log.d(getTag()  + "." + new Object(){}.getClass().getEnclosingMethod().getName(), String.format("gameWordList: %s", gameWordList.toString()));	
    	// Removing the last word leaves empty words and order with the position held at 0.
    	assertEquals("WordList: Name: testlist Description: Test List words: [] order: [] position: 0", gameWordList.toString());

    	// try to remove one that is already removed
    	gameWordList.remove("four", true);
    	Log.d(getTag()  + "." + new Object(){}.getClass().getEnclosingMethod().getName(), String.format("gameWordList: %s", gameWordList.toString()));	
    	assertEquals("WordList: Name: testlist Description: Test List words: [] order: [] position: 0", gameWordList.toString());

    	
    	// create a word list with no repeated words
    	wordList = new WordList(
    			"testlist", 
    			"Test List", 
    			Arrays.asList(new String[] {"one", "two", "three", "four"}),
    			WordListStorageVolatile.getInstance(),
    			true
    			);
    	
    	gameWordList = new GameWordList(wordList, false, 0);
    	Log.d(getTag()  + "." + new Object(){}.getClass().getEnclosingMethod().getName(), String.format("gameWordList: %s", gameWordList.toString()));	
    	assertEquals("WordList: Name: testlist Description: Test List words: [one, two, three, four] order: [0, 1, 2, 3] position: 0", gameWordList.toString());

    	// remove the current word on an un-started list
    	gameWordList.removeCurrentWord(true);
    	Log.d(getTag()  + "." + new Object(){}.getClass().getEnclosingMethod().getName(), String.format("gameWordList: %s", gameWordList.toString()));	
    	// Before any getNextWord call the current word is the one at position 0, so "one" is
    	// dropped and the position stays 0.
    	assertEquals("WordList: Name: testlist Description: Test List words: [two, three, four] order: [0, 1, 2] position: 0", gameWordList.toString());

    	// getNextWord(false) moves the position from 0 to 1, making "three" in [two, three, four]
    	// current; after removing it the position stays 1, now on "four".
    	gameWordList.getNextWord(false);
    	gameWordList.removeCurrentWord(true);
    	Log.d(getTag()  + "." + new Object(){}.getClass().getEnclosingMethod().getName(), String.format("gameWordList: %s", gameWordList.toString()));	
    	assertEquals("WordList: Name: testlist Description: Test List words: [two, four] order: [0, 1] position: 1", gameWordList.toString());

    	// Removing "four" at position 1 of [two, four] leaves one word, so the position falls back
    	// to 0 instead of pointing past the end.
    	gameWordList.removeCurrentWord(true);
    	Log.d(getTag()  + "." + new Object(){}.getClass().getEnclosingMethod().getName(), String.format("gameWordList: %s", gameWordList.toString()));	
    	assertEquals("WordList: Name: testlist Description: Test List words: [two] order: [0] position: 0", gameWordList.toString());

    	gameWordList.removeCurrentWord(true);
    	Log.d(getTag()  + "." + new Object(){}.getClass().getEnclosingMethod().getName(), String.format("gameWordList: %s", gameWordList.toString()));	
    	assertEquals("WordList: Name: testlist Description: Test List words: [] order: [] position: 0", gameWordList.toString());

    	// With no words left, removeCurrentWord must neither throw nor move the position off 0.
    	gameWordList.removeCurrentWord(true);
    	Log.d(getTag()  + "." + new Object(){}.getClass().getEnclosingMethod().getName(), String.format("gameWordList: %s", gameWordList.toString()));	
    	assertEquals("WordList: Name: testlist Description: Test List words: [] order: [] position: 0", gameWordList.toString());
    }

    /**
     * Make sure we can add words to a gameWordList.
     */
    @Test
    public void testAdd() {
    	// create a word list with no repeated words
    	WordList wordList = null;
    	GameWordList gameWordList = null;
    	
    	wordList = new WordList(
				"testlist",
				"Test List",
				Arrays.asList(new String[] {"one", "two"}),
				WordListStorageVolatile.getInstance(),
				true
				);
    	
    	gameWordList = new GameWordList(wordList, false, 0);
    	Log.d(getTag()  + "." + new Object(){}.getClass().getEnclosingMethod().getName(), String.format("gameWordList: %s", gameWordList.toString()));	
    	assertEquals("WordList: Name: testlist Description: Test List words: [one, two] order: [0, 1] position: 0", gameWordList.toString());

    	// add before the game has started
    	gameWordList.add("five");
    	Log.d(getTag()  + "." + new Object(){}.getClass().getEnclosingMethod().getName(), String.format("gameWordList: %s", gameWordList.toString()));	
    	// add inserts the new word just after the current one and makes it current: with position
    	// 0 in [one, two], "five" lands at index 1 and the position becomes 1.
    	assertEquals("WordList: Name: testlist Description: Test List words: [one, five, two] order: [0, 1, 2] position: 1", gameWordList.toString());

    	// getNextWord(false) moves the position from 1 to 2 ("two"), so "six" is inserted after it
    	// at index 3 and the position becomes 3.
    	gameWordList.getNextWord(false);
    	// add after the game has started
    	gameWordList.add("six");
    	Log.d(getTag()  + "." + new Object(){}.getClass().getEnclosingMethod().getName(), String.format("gameWordList: %s", gameWordList.toString()));	
    	assertEquals("WordList: Name: testlist Description: Test List words: [one, five, two, six] order: [0, 1, 2, 3] position: 3", gameWordList.toString());

    	// a word list created without any words
    	wordList = new WordList(
    			"testlist2", 
    			"Test List two", 
    			null,
    			WordListStorageVolatile.getInstance(),
    			true
    			);
    	
    	// The WordList above was given null for its words, and GameWordList still reports empty
    	// words and order with position 0.
    	gameWordList = new GameWordList(wordList, false, 0);
    	Log.d(getTag()  + "." + new Object(){}.getClass().getEnclosingMethod().getName(), String.format("gameWordList: %s", gameWordList.toString()));	
    	assertEquals("WordList: Name: testlist2 Description: Test List two words: [] order: [] position: 0", gameWordList.toString());

    	// Advancing an empty list with either flag must not throw and leaves the position at 0, so
    	// the first add puts "one" at index 0 and keeps the position there.
    	gameWordList.getNextWord(false);
    	gameWordList.getNextWord(true);
    	gameWordList.add("one");
    	Log.d(getTag()  + "." + new Object(){}.getClass().getEnclosingMethod().getName(), String.format("gameWordList: %s", gameWordList.toString()));	
    	assertEquals("WordList: Name: testlist2 Description: Test List two words: [one] order: [0] position: 0", gameWordList.toString());

    	// With position 0 in [one], "two" goes to index 1 and becomes current, the same
    	// insert-after-current rule traced above.
    	gameWordList.add("two");
    	Log.d(getTag()  + "." + new Object(){}.getClass().getEnclosingMethod().getName(), String.format("gameWordList: %s", gameWordList.toString()));	
    	assertEquals("WordList: Name: testlist2 Description: Test List two words: [one, two] order: [0, 1] position: 1", gameWordList.toString());
    }


	public static String getTag() {
		return TAG;
	}

}
