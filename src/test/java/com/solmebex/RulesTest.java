package com.solmebex;

import static org.junit.Assert.*;

import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/**
 * The rules that the screens rest on: read-only built-in lists, mode labels, number words and
 * recording names, and word colours.
 */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
	@Test
	public void testBuiltInListsRefuseEdits() {
		WordListStorageStatic storage = WordListStorageStatic.getInstance();
		WordList list = storage.getAll(false).get(1);
		try {
			list.add(0, "zebra");
			fail("a built-in list took a word");
		} catch (UnsupportedOperationException e) {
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
		assertFalse(storage.exists("Dolch_Primer"));
		assertEquals(52, storage.getAll(false).get(1).getSize());
	}

	@Test
	public void testGameModeLabels() {
		assertEquals(GameMode.QUIZ, GameMode.toMode(RuntimeEnvironment.getApplication(), "quiz"));
		for (String bad : Arrays.asList("Edit", null)) {
			try {
				GameMode.toMode(RuntimeEnvironment.getApplication(), bad);
				fail("no mode is called " + bad);
			} catch (IllegalArgumentException e) {
			}
		}
		try {
			GameMode.toMode(3);
			fail("there are three modes");
		} catch (IllegalArgumentException e) {
		}
	}

	@Test
	public void testWordRules() {
		assertEquals("don_t", WordUtil.normailze("Don't"));
		assertEquals("2", WordUtil.translateNumberWord("two"));
		assertFalse(WordUtil.isNumberWord("Two"));
		assertEquals(Color.RED, ColorUtil.getColorByNameorRandomBasic("red"));
		assertTrue(Arrays.asList(Color.RED, 0xff151b8d, Color.GREEN, 0xff8d0fac, 0xffff6600).contains(ColorUtil.getColorByNameorRandomBasic("jump")));
	}
}
