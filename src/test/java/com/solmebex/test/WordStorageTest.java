/*
 * Robolectric tests of the two WordList storages and of WordLists2 built from them. Lists created
 * against WordListStorageVolatile are read back by name, and the fixed lists served by
 * WordListStorageStatic are checked for count, editability, names and contents. Both storages come
 * from getInstance(), so lists registered in one test can still be present in another within the
 * same process.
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
public class WordStorageTest extends TestCase {

    /**
     * Exposed only through getWordLists(); each test below works on its own local WordLists2.
     */
    private WordLists2 mWordLists = new WordLists2();
    
    /**
     * This class logs under "WordListsTest", the value set here.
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

	public WordStorageTest() {
    	// The suffix is the literal ".WordListsTest", not this class's name.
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
        
        // May include lists registered by other tests, so the count check below compares against
        // newLists.size().
        newLists = WordListStorageVolatile.getInstance().getAll(false);
        
        //add the list of lists
        wordLists.addAll(newLists);

        Log.d(getTag() + "." + new Object(){}.getClass().getEnclosingMethod().getName(), String.format("There are %d lists. They are: %s", wordLists.getListNames().size(), wordLists.getListNames()));	
        
        assertEquals(newLists.size(), wordLists.getListNames().size());

        staticLists = WordListStorageStatic.getInstance().getAll(false);
        
        //add the list of lists
        wordLists.addAll(staticLists);

        Log.d(getTag() + "." + new Object(){}.getClass().getEnclosingMethod().getName(), String.format("There are %d lists. They are: %s", wordLists.getListNames().size(), wordLists.getListNames()));
        
        // make sure we have all of the lists... when both storage are added together
        assertEquals(staticLists.size() + newLists.size(), wordLists.getListNames().size());  
        // Descriptions are sorted, so the five static "Dolch" descriptions come before "Test
        // List"; subList(0, 5) needs at least five entries, which the static storage provides.
        assertEquals(Arrays.asList("Dolch 1 Pre-primer", "Dolch 2 Primer", "Dolch 3 First grade", "Dolch 4 Second grade", "Dolch 5 Third grade"),
        		wordLists.getListDescriptions().subList(0, 5));
	}

	/**
	 * Log the word lists held by the volatile and the static storage.
	 */
	@Test
	public void testPopulation() {
        List<WordList> newLists;
        
        // registers itself with the volatile storage
        new WordList(
        		"testlist", 
        		"Test List", 
        		Arrays.asList(new String[] {"one", "two", "three", "four", "five", "six"}),
				WordListStorageVolatile.getInstance(),
        		true
        		);
        
        newLists = WordListStorageVolatile.getInstance().getAll(false);
        
        Log.d(getTag() + "." + new Object(){}.getClass().getEnclosingMethod().getName(), String.format("From Volatile, there are %d lists. They are:\n" , newLists.size()));
        for (WordList element : newLists) {
        	Log.d(getTag() + "." + new Object(){}.getClass().getEnclosingMethod().getName(), element.toString());
		}
        // Keeps the last element named "testlist"; if none is stored, testList stays null and the
        // assertion below fails with a NullPointerException.
        WordList testList = null;
        for (WordList element : newLists) {
        	if (element.getName().equals("testlist")) {
        		testList = element;
        	}
        }
        // getWords() must return the words in the order they were passed to the constructor.
        assertEquals(Arrays.asList("one", "two", "three", "four", "five", "six"), testList.getWords());

        newLists = WordListStorageStatic.getInstance().getAll(false);
        
        Log.d(getTag() + "." + new Object(){}.getClass().getEnclosingMethod().getName(), String.format("From Static, there are %d lists. They are:\n" , newLists.size()));
        // Every static list must be read-only and findable by name through exists().
        for (WordList element : newLists) {
        	Log.d(getTag() + "." + new Object(){}.getClass().getEnclosingMethod().getName(), element.toString());
        	assertFalse(element.isEditable());
        	assertTrue(WordListStorageStatic.getInstance().exists(element.getName()));
		}
        // Exactly five static lists. The first is dolch_pre_primer with 40 words starting at "a",
        // and the fourth contains "don't", so these checks depend on the storage's fixed order.
        assertEquals(5, newLists.size());
        assertEquals("dolch_pre_primer", newLists.get(0).getName());
        assertEquals(40, newLists.get(0).getSize());
        assertEquals("a", newLists.get(0).getWord(0));
        assertTrue(newLists.get(3).getWords().contains("don't"));
	}

	/**
	 * make sure we can get the names of the word lists properly
	 */
	@Test
	public void testGetListNames() {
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
        // Only the one list added to this local WordLists2 is named, whatever the volatile storage
        // holds.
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
        
        List<String> listDescriptionList = wordLists.getListDescriptions();

        Log.d(getTag() + "." + new Object(){}.getClass().getEnclosingMethod().getName(), 
        		String.format("There are %d lists. There descriptions are: %s", listDescriptionList.size(), listDescriptionList.toString()));	
        // Expects the description "Test List" rather than the name "testlist".
        assertEquals(Arrays.asList("Test List"), listDescriptionList);
	}

	public static String getTag() {
		return TAG;
	}

	public WordLists2 getWordLists() {
		return mWordLists;
	}

}
