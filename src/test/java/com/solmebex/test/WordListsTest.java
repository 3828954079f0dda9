/*
 * Robolectric tests for WordLists2, the collection that gathers WordList objects, checking that
 * add, addAll and removeByName keep its name and description lists consistent. Lists are either
 * built against the singleton WordListStorageVolatile or read from WordListStorageStatic. Because
 * the volatile store is shared, it carries lists from earlier constructions in the same process,
 * so counts taken from a store are compared against what that store returned rather than against
 * fixed totals.
 */
package com.solmebex.test;

import android.util.Log;

import com.solmebex.WordList;
import com.solmebex.WordListStorageStatic;
import com.solmebex.WordListStorageVolatile;
import com.solmebex.WordLists2;

import junit.framework.TestCase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WordListsTest  extends TestCase {

    /**
     * Exposed through getWordLists(). The tests below each build their own local WordLists2
     * instead.
     */
    private WordLists2 mWordLists = new WordLists2();
    
    /**
     * Log tag prefix, joined by a dot to the constructor or test method name.
     */
    private static final String TAG = "WordListsTest";

	@Override
	protected void setUp() throws Exception {
		super.setUp();
	}

	@Override
	protected void tearDown() throws Exception {
		super.tearDown();
	}

	/**
	 * Logs each time the runner creates an instance of this class.
	 */
	public WordListsTest() {
    	Log.d(getTag() + ".WordListsTest", "called");
    }

	/**
	 * Make sure we can add a word list with words to WordLists.
	 * This method also tests that WordList and GameWordList are working properly...
	 */
	@Test
	public void testAddAll() {
        WordLists2 wordLists = new WordLists2();
        List<WordList> newLists;
        List<WordList> staticLists;
        
        // registers itself with the volatile storage
        new WordList(
        		"testlist", 
        		"Test List", 
        		Arrays.asList(new String[] {"one", "two", "three", "four", "five", "six"}),
				WordListStorageVolatile.getInstance(),
        		true
        		);
        
        // The volatile storage is a singleton and may already hold lists from other tests, so the
        // check below compares against newLists.size() and holds however many are stored.
        newLists = WordListStorageVolatile.getInstance().getAll(false);
        
        //add the list of lists
        wordLists.addAll(newLists);

        Log.d(getTag() + "." + new Object(){}.getClass().getEnclosingMethod().getName(), String.format("There are %d lists. They are: %s", wordLists.getListNames().size(), wordLists.getListNames()));	
        
        assertEquals(newLists.size(), wordLists.getListNames().size());

        // The static storage supplies a fixed set of lists; the check below expects exactly 5.
        staticLists = WordListStorageStatic.getInstance().getAll(false);
        
        //add the list of lists
        wordLists.addAll(staticLists);

        Log.d(getTag() + "." + new Object(){}.getClass().getEnclosingMethod().getName(), String.format("There are %d lists. They are: %s", wordLists.getListNames().size(), wordLists.getListNames()));
        
        // make sure we have all of the lists... when both storage are added together
        assertEquals(staticLists.size() + newLists.size(), wordLists.getListNames().size());  
        assertEquals(5, staticLists.size());
        // Once the static lists are present, getDefaultWordList() must resolve to the list
        // described as "Dolch 1 Pre-primer".
        assertEquals("Dolch 1 Pre-primer", wordLists.getDefaultWordList().getDescription());
        // containsAll checks membership only, so the order of getListNames() does not matter here.
        assertTrue(wordLists.getListNames().containsAll(Arrays.asList("testlist", "dolch_pre_primer", "dolch_third_grade")));
	}

	/**
	 * make sure we can get the names of the word lists properly
	 */
	@Test
	public void testGetListNames() {
    	// A fresh local WordLists2 keeps this count independent of whatever the volatile storage
    	// holds.
    	WordLists2 wordLists = new WordLists2();
        WordList wordList; 
        
        wordList = new WordList(
				"testlist", 
				"Test List", 
				Arrays.asList(new String[] {"one", "two", "three", "four", "five", "six"}),
				WordListStorageVolatile.getInstance(),
				true
				);
        
        wordLists.add(wordList);
        
        List<String> listNameList = wordLists.getListNames();

        Log.d(getTag() + "." + new Object(){}.getClass().getEnclosingMethod().getName(), 
        		String.format("There are %d lists. There names are: %s", listNameList.size(), listNameList.toString()));	
        // Exactly one name is expected because only this list was added to the local collection.
        assertEquals(Arrays.asList("testlist"), listNameList);
	}

	/**
	 * make sure we can get the descriptions of the lists properly
	 */
	@Test
	public void testGetListDescriptions() {
    	WordLists2 wordLists = new WordLists2();
        WordList wordList; 
        
        wordList = new WordList(
				"testlist", 
				"Test List", 
				Arrays.asList(new String[] {"one", "two", "three", "four", "five", "six"}),
				WordListStorageVolatile.getInstance(),
				true
				);
        
        wordLists.add(wordList);
        
        // Returns descriptions, not names, so "Test List" is expected where the previous test
        // expected "testlist".
        List<String> listDescriptionList = wordLists.getListDescriptions();

        Log.d(getTag() + "." + new Object(){}.getClass().getEnclosingMethod().getName(), 
        		String.format("There are %d lists. There descriptions are: %s", listDescriptionList.size(), listDescriptionList.toString()));	
        assertEquals(Arrays.asList("Test List"), listDescriptionList);
	}

	/**
	 * make sure we can remove a word list from word lists
	 */
	@Test
	public void testRemoveByName() {
    	WordLists2 wordLists = new WordLists2();
        WordList wordList; 
        
        wordList = new WordList(
				"testlist1", 
				"Test List one", 
				Arrays.asList(new String[] {"one"}),
				WordListStorageVolatile.getInstance(),
				true
				);
        wordLists.add(wordList);
        wordList = new WordList(
				"testlist2", 
				"Test List two", 
				Arrays.asList(new String[] {"one", "two"}),
				WordListStorageVolatile.getInstance(),
				true
				);
        wordLists.add(wordList);
        wordList = new WordList(
				"testlist3", 
				"Test List three", 
				Arrays.asList(new String[] {"one", "two", "three"}),
				WordListStorageVolatile.getInstance(),
				true
				);
        wordLists.add(wordList);
        // Sorted by description: "one", "three", "two".
        assertEquals(Arrays.asList("testlist1", "testlist3", "testlist2"), wordLists.getListNames());
        
        Log.d(getTag() + "." + new Object(){}.getClass().getEnclosingMethod().getName(), 
        		String.format("WordLists: %s", wordLists.toString()));	

        Log.d(getTag() + "." + new Object(){}.getClass().getEnclosingMethod().getName(), "Removing testlist3");	
        // Removing one of three entries must leave the other two in their sorted order.
        wordLists.removeByName("testlist3");
        Log.d(getTag() + "." + new Object(){}.getClass().getEnclosingMethod().getName(), 
        		String.format("WordLists: %s", wordLists.toString()));	
        assertEquals(Arrays.asList("testlist1", "testlist2"), wordLists.getListNames());

        Log.d(getTag() + "." + new Object(){}.getClass().getEnclosingMethod().getName(), "Removing testlist1");	
        wordLists.removeByName("testlist1");
        Log.d(getTag() + "." + new Object(){}.getClass().getEnclosingMethod().getName(), 
        		String.format("WordLists: %s", wordLists.toString()));	
        assertEquals(Arrays.asList("testlist2"), wordLists.getListNames());

        Log.d(getTag() + "." + new Object(){}.getClass().getEnclosingMethod().getName(), "Removing testlist3");	
        // Removing a name that is no longer present must leave the contents unchanged and not
        // throw.
        wordLists.removeByName("testlist3");
        Log.d(getTag() + "." + new Object(){}.getClass().getEnclosingMethod().getName(), 
        		String.format("WordLists: %s", wordLists.toString()));	
        assertEquals(Arrays.asList("testlist2"), wordLists.getListNames());

        Log.d(getTag() + "." + new Object(){}.getClass().getEnclosingMethod().getName(), "Removing testlist2");	
        wordLists.removeByName("testlist2");
        Log.d(getTag() + "." + new Object(){}.getClass().getEnclosingMethod().getName(), 
        		String.format("WordLists: %s", wordLists.toString()));	
        // The collection is now empty; the next call checks that removal on an empty collection is
        // harmless.
        assertEquals(Arrays.asList(), wordLists.getListNames());

        // remove from an empty list
        Log.d(getTag() + "." + new Object(){}.getClass().getEnclosingMethod().getName(), "Removing testlist3");	
        wordLists.removeByName("testlist3");
        Log.d(getTag() + "." + new Object(){}.getClass().getEnclosingMethod().getName(), 
        		String.format("WordLists: %s", wordLists.toString()));	
        assertEquals(Arrays.asList(), wordLists.getListNames());
	}
	
	public static String getTag() {
		return TAG;
	}

	/**
	 * Returns the instance field, which none of the tests in this class fill.
	 */
	public WordLists2 getWordLists() {
		return mWordLists;
	}

}
