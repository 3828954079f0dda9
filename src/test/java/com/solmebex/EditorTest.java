/*
 * Robolectric tests of the word editor screen, driven through the App helpers. Each test begins
 * with openEditor, which starts the main screen, marks its text-to-speech engine ready and opens
 * the activity that the menu click started; mMain and mTts keep the main screen and engine for
 * later checks. The tests cover browsing with wrap-around at both ends, making and naming user
 * lists, the read-only built-in lists, deleting a list, recording and playing a word, and
 * returning to the main screen. Preferences written by the editor are read back through App.prefs.
 */
package com.solmebex;

import static com.solmebex.App.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.os.Environment;
import android.speech.tts.TextToSpeech;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.Arrays;
import java.util.List;

/**
 * Robolectric gives each test a fresh application and fresh shared preferences, so no test sees
 * the lists or choices of another.
 */
@RunWith(RobolectricTestRunner.class)
public class EditorTest {
	/**
	 * Set by openEditor, so every test must call it before using these two fields.
	 */
	private Activity mMain;
	private TextToSpeech mTts;

	/** Starts the app, lets text-to-speech become ready and opens the editor from the menu. */
	private ActivityController<? extends Activity> openEditor() throws Exception {
		mMain = start();
		// The engine is made ready before the editor opens, so the editor's first word can already
		// be spoken and checked with spoken().
		mTts = ttsReady();
		shadowOf(mMain).clickMenuItem(R.id.editor);
		// open builds the editor from the intent the menu click queued, so it runs with exactly
		// the extras the main screen sent.
		return open(mMain);
	}

	private static void newWord(Activity editor, String word) {
		// Opens the new-word dialog; the helper then types into its field and choose(-1) presses
		// OK without picking a list item.
		click(editor, R.id.newWordButton);
		((EditText) dialog().findViewById(R.id.word_et)).setText(word);
		choose(-1);
	}

	private static boolean deleteListOffered(Activity editor) {
		// A fresh menu runs both create and prepare in Android's order, so the result reflects
		// what is set for the list showing now.
		Menu menu = new RoboMenu(editor);
		editor.onCreateOptionsMenu(menu);
		editor.onPrepareOptionsMenu(menu);
		return menu.findItem(R.id.delete_list).isVisible();
	}

	@Test
	public void testBrowse() throws Exception {
		Activity editor = openEditor().get();
		// The editor opens on the word the main screen shows; its position is indexOf plus one, so
		// if the main screen shows "and", at is 1 and the stats read "Word 2 of 40".
		List<String> words = WordListStorageStatic.getInstance().getAll(false).get(0).getWords();
		int at = words.indexOf(text(mMain, R.id.wordView));
		assertEquals("Word " + (at + 1) + " of 40", text(editor, R.id.statsView));
		assertEquals(words.get(at), text(editor, R.id.wordView));
		assertEquals(words.get(at), spoken());
		// at+1 presses of Previous step from index at back to 0 and then one more, which wraps to
		// the last word, "you", shown as 40 of 40.
		for (int i = 0; i <= at; i++) {
			click(editor, R.id.previousButton);
		}
		assertEquals("Word 40 of 40", text(editor, R.id.statsView));
		assertEquals("you", spoken());
		// Next from the last word wraps forward to the first, "a".
		click(editor, R.id.nextButton);
		assertEquals("Word 1 of 40", text(editor, R.id.statsView));
		assertEquals("a", text(editor, R.id.wordView));
		assertEquals("a", spoken());
	}

	@Test
	public void testUserListWords() throws Exception {
		Activity editor = openEditor().get();
		newList(editor, "My List 2!");
		assertEquals("My List 2!", text(editor, R.id.listButton));
		// The list is shown by the name typed but stored under "MyList2"; the test expects spaces
		// and punctuation dropped from the stored id.
		assertEquals("MyList2", prefs().getString("word_list", null));
		assertEquals(View.VISIBLE, editor.findViewById(R.id.newWordButton).getVisibility());
		assertTrue(deleteListOffered(editor));
		newWord(editor, "cat");
		// The empty word is expected to be ignored: after "cat", "" and "dog" the list holds two
		// words, with the newest shown.
		newWord(editor, "");
		newWord(editor, "dog");
		assertEquals("dog", text(editor, R.id.wordView));
		assertEquals("dog", spoken());
		assertEquals("Word 2 of 2", text(editor, R.id.statsView));
		// Previous moves back to "cat", which is then deleted, leaving "dog" as 1 of 1.
		click(editor, R.id.previousButton);
		click(editor, R.id.deleteWordButton);
		assertEquals("Word 1 of 1", text(editor, R.id.statsView));
		assertEquals("dog", text(editor, R.id.wordView));
		// "mylist2" is expected to clash with the stored "MyList2", so the editor shows the
		// name-taken dialog instead of making a list.
		newList(editor, "mylist2");
		assertEquals("Name already used", shadowOf(dialog()).getTitle().toString());
		// A name with no letters or digits is expected to make no list, so the current list stays
		// the same.
		newList(editor, "!!!");
		assertEquals("My List 2!", text(editor, R.id.listButton));
		// A newly started main screen reads the stored list choice, so it opens on the user list
		// with its single word.
		Activity again = start();
		assertEquals("My List 2!", text(again, R.id.listButton));
		assertEquals("dog", text(again, R.id.wordView));
		assertEquals("Start size 1    Words left 1", text(again, R.id.statsView));
	}

	@Test
	public void testBuiltInListIsReadOnly() throws Exception {
		Activity editor = openEditor().get();
		// On a built-in list the word buttons are hidden and the delete-list menu item is not
		// offered.
		assertEquals(View.INVISIBLE, editor.findViewById(R.id.newWordButton).getVisibility());
		assertEquals(View.INVISIBLE, editor.findViewById(R.id.deleteWordButton).getVisibility());
		assertFalse(deleteListOffered(editor));
	}

	@Test
	public void testDeleteList() throws Exception {
		Activity editor = openEditor().get();
		newList(editor, "Gone soon");
		shadowOf(editor).clickMenuItem(R.id.delete_list);
		press(DialogInterface.BUTTON_POSITIVE);
		// After deleting the current user list, the editor falls back to the first built-in list
		// and stores its id.
		assertEquals("Dolch 1 Pre-primer", text(editor, R.id.listButton));
		assertEquals("dolch_pre_primer", prefs().getString("word_list", null));
		click(editor, R.id.listButton);
		assertFalse(items(dialog()).contains("Gone soon"));
		// A new main screen's list dialog shows only the five built-in lists, so the deleted list
		// left no trace.
		click(start(), R.id.listButton);
		assertEquals(5, items(dialog()).size());
	}

	@Test
	public void testListButton() throws Exception {
		Activity editor = openEditor().get();
		click(editor, R.id.listButton);
		assertEquals(Arrays.asList("Dolch 1 Pre-primer", "Dolch 2 Primer", "Dolch 3 First grade", "Dolch 4 Second grade", "Dolch 5 Third grade"), items(dialog()));
		// choose(1) picks the second row and presses OK, switching to the Primer list, whose first
		// word is "all".
		choose(1);
		assertEquals("Dolch 2 Primer", text(editor, R.id.listButton));
		assertEquals("all", text(editor, R.id.wordView));
		assertEquals("dolch_primer", prefs().getString("word_list", null));
		click(editor, R.id.listButton);
		// An item picked and then cancelled must not stick; showAgain runs the dialog's prepare
		// step as Android would on a repeat show, and OK without a pick keeps the Primer list.
		shadowOf(dialog()).clickOnItem(3);
		press(DialogInterface.BUTTON_NEGATIVE);
		showAgain(editor, R.id.listButton);
		choose(-1);
		assertEquals("Dolch 2 Primer", text(editor, R.id.listButton));
	}

	@Test
	public void testRecordPlayAndDeleteRecording() throws Exception {
		Activity editor = openEditor().get();
		Button record = editor.findViewById(R.id.RecordButton);
		String word = text(editor, R.id.wordView);
		File recording = new File(WordPlayer.getUserRecordingFilename(editor, word));
		// Recordings live in solmebex/recordings on external storage, named by the normalized word
		// with an .mp4 suffix.
		assertEquals(new File(Environment.getExternalStorageDirectory(), "solmebex/recordings/" + WordUtil.normalize(word) + ".mp4"), recording);
		// With no external storage, recording fails with a toast and the button keeps its record
		// icon.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		record.performClick();
		assertEquals("Could not start recording", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.record, shadowOf(record.getCompoundDrawables()[1]).getCreatedFromResId());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Once storage is mounted, recording starts, the icon switches to stop and a .nomedia file
		// is made in the recordings folder.
		record.performClick();
		assertEquals(R.drawable.player_stop, shadowOf(record.getCompoundDrawables()[1]).getCreatedFromResId());
		assertTrue(new File(recording.getParentFile(), ".nomedia").exists());
		record.performClick();
		assertEquals(R.drawable.record, shadowOf(record.getCompoundDrawables()[1]).getCreatedFromResId());

		shadowOf(mTts).clearLastSpokenText();
		// With no recording file yet, Play falls back to speaking the word.
		click(editor, R.id.PlayButton);
		assertEquals(word, spoken());
		recording.createNewFile();
		// The empty file plus registered media info, 500 ms long with no preparation delay, lets
		// the shadow player play it; the listener captures the player the app creates.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(recording.getPath()), new ShadowMediaPlayer.MediaInfo(500, 0));
		final MediaPlayer[] player = new MediaPlayer[1];
		ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> player[0] = mediaPlayer);
		shadowOf(mTts).clearLastSpokenText();
		click(editor, R.id.PlayButton);
		// When a recording exists it is played instead, so nothing is spoken.
		assertNull(spoken());
		assertTrue(player[0].isPlaying());
		click(editor, R.id.DeleteRecordingButton);
		// Confirming the delete dialog removes the recording file from disk.
		press(DialogInterface.BUTTON_POSITIVE);
		assertFalse(recording.exists());
	}

	@Test
	public void testBackToTheMainScreenStillSpeaks() throws Exception {
		ActivityController<? extends Activity> editor = openEditor();
		click(editor.get(), R.id.nextButton);
		String word = text(editor.get(), R.id.wordView);
		// Closing the editor must leave the shared engine running, and the main screen must show
		// the word the editor was on.
		back(editor, mMain);
		assertFalse(shadowOf(mTts).isShutdown());
		assertEquals(word, text(mMain, R.id.wordView));
		shadowOf(mTts).clearLastSpokenText();
		click(mMain, R.id.hintButton);
		assertEquals(word, spoken());
		shadowOf(mMain).clickMenuItem(R.id.editor);
		open(mMain);
		// Opening the editor again speaks the current word at once.
		assertEquals(word, spoken());
	}
}
