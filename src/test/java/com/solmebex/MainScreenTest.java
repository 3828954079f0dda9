package com.solmebex;

import static com.solmebex.App.*;
import static org.junit.Assert.*;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
	@Test
	public void testStart() throws Exception {
		Activity app = start();
		String word = text(app, R.id.wordView);
		System.out.println("List: " + text(app, R.id.listButton) + "\nWord: " + word + "\nStats: " + text(app, R.id.statsView)
				+ "\nMode: " + text(app, R.id.modeButton).replace('\n', ' '));
		assertEquals("Dolch 1 Pre-primer", text(app, R.id.listButton));
		assertTrue(WordListStorageStatic.getInstance().getAll(false).get(0).getWords().contains(word));
		assertEquals("Start size 40    Words left 40", text(app, R.id.statsView));
		assertEquals("Intro\nMode", text(app, R.id.modeButton));
	}
}
