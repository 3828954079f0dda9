/*
 * Checks, under Robolectric, the rules the app's screens depend on. Built-in lists reject every
 * edit and stay unchanged. Mode labels and indexes parse strictly. Word normalising, number words
 * and colour lookups give fixed results. A round keeps its order through adds and removes.
 * Removing a word from a stored list drops only one copy. The list dialog writes the tapped list's
 * id to preferences.
 */
package com.solmebex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Looper;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The rules that the screens rest on: read-only built-in lists, mode labels, number words and
 * recording names, word colours, rounds and stored lists through edits, and the list dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
	@Test
	public void testBuiltInListsRefuseEdits() {
		WordListStorageStatic storage = WordListStorageStatic.getInstance();
		// Index 1 is the list with id "dolch_primer", first word "all" and 52 words, as the later
		// asserts confirm.
		WordList list = storage.getAll(false).get(1);
		try {
			list.add(0, "zebra");
			fail("a built-in list took a word");
		} catch (UnsupportedOperationException e) {
			// The rejected add must leave no trace, so the refusal has to come before any change
			// to the words.
			assertFalse(list.getWords().contains("zebra"));
		}
		try {
			list.remove("all");
			fail("a built-in list lost a word");
		} catch (UnsupportedOperationException e) {
			assertEquals("all", list.getWord(0));
		}
		try {
			list.removeFromStorage();
			fail("a built-in list was deleted");
		} catch (UnsupportedOperationException e) {
			assertTrue(storage.exists("dolch_primer"));
		}
		// Lookup by id is case-sensitive, so a differently capitalised id is not found.
		assertFalse(storage.exists("Dolch_Primer"));
		// A fresh fetch still reports 52 words, which shows that none of the three refused edits
		// reached storage.
		assertEquals(52, storage.getAll(false).get(1).getSize());
	}

	@Test
	public void testGameModeLabels() {
		assertEquals(GameMode.QUIZ, GameMode.toMode(RuntimeEnvironment.getApplication(), "quiz"));
		// Only the exact lowercase label matches, and null is rejected with the same exception
		// rather than a NullPointerException.
		for (String bad : Arrays.asList("Edit", null)) {
			try {
				GameMode.toMode(RuntimeEnvironment.getApplication(), bad);
				fail("no mode is called " + bad);
			} catch (IllegalArgumentException e) {
			}
		}
		try {
			// Valid indexes are 0 to 2, so 3 is the first value out of range.
			GameMode.toMode(3);
			fail("there are three modes");
		} catch (IllegalArgumentException e) {
		}
	}

	@Test
	public void testWordRules() {
		// The apostrophe becomes an underscore and the letters are lowercased.
		assertEquals("don_t", WordUtil.normalize("Don't"));
		assertEquals("2", WordUtil.translateNumberWord("two"));
		// Number words are matched case-sensitively: "two" translates but "Two" does not count.
		assertFalse(WordUtil.isNumberWord("Two"));
		assertEquals(Color.RED, ColorUtil.getColorByNameOrRandomBasic("red"));
		// A name that is not a colour falls back to one of these five basic colours.
		assertTrue(Arrays.asList(Color.RED, 0xff151b8d, Color.GREEN, 0xff8d0fac, 0xffff6600).contains(ColorUtil.getColorByNameOrRandomBasic("jump")));
		assertEquals(Color.WHITE, ColorUtil.getColorByName("white", 0));
		// Colours looked up by name come back fully opaque.
		assertEquals(0xff, Color.alpha(ColorUtil.getColorByName("violet", 0)));
	}

	/** A round that is not the whole list in order keeps pointing at its own words through edits. */
	@Test
	public void testRoundFollowsItsWordsThroughEdits() {
		WordList list = new WordList("round", "Round", Arrays.asList("a", "b", "c", "d"), WordListStorageVolatile.getInstance(), true);
		GameWordList round = new GameWordList(list, false, 2);
		round.setCurrentWord("d");
		round.add("e");
		// The added word becomes the current word, so the walk starts at "e", and "d" stays in the
		// round.
		assertEquals(Arrays.asList("e", "b", "d"), words(round));
		round.remove("a", true);
		// "a" is not part of this round, so removing it leaves the round's order unchanged.
		assertEquals(Arrays.asList("e", "b", "d"), words(round));
		round.remove("d", false);
		assertEquals(Arrays.asList("b", "e"), words(round));
	}

	/**
	 * Walks getSize words starting at the current word and moves the round's position forward as
	 * it goes.
	 */
	private static List<String> words(GameWordList round) {
		List<String> words = new ArrayList<String>();
		for (int i = 0; i < round.getSize(); i++) {
			words.add(round.getCurrentWord());
			round.getNextWord(false);
		}
		return words;
	}

	@Test
	public void testStoredListKeepsItsOtherCopies() throws Exception {
		Activity app = App.start();
		WordListStorageSQL storage = WordListStorageSQL.getInstance();
		// The list holds "a" twice, and only one copy may be removed.
		new WordList("twice", "Twice", Arrays.asList("a", "b", "a"), storage, true).remove("a");
		// Re-initialising reads the lists back from the database, so the check sees what was
		// stored rather than the in-memory list.
		storage.init(app);
		for (WordList list : storage.getAll(false)) {
			assertEquals(Arrays.asList("b", "a"), list.getWords());
		}
	}

	@Test
	public void testWordListsDialogSavesTheTappedList() throws Exception {
		WordLists lists = new WordLists();
		lists.addSource((WordListSource) Proxy.newProxyInstance(WordListSource.class.getClassLoader(), new Class<?>[] { WordListSource.class },
				(proxy, method, args) -> WordListStorageStatic.getInstance().getAll(false)));
		WordListsDialog dialog = new WordListsDialog(App.start(), lists, new GameWordList(lists.getDefaultWordList(), false, 0));
		dialog.show();
		((ListView) shadowOf(dialog).getView()).performItemClick(null, 1, 0);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Draining the main looper runs any posted work before the preference is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("dolch_primer", App.prefs().getString("word_list", null));
	}
}
