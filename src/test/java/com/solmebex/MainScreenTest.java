/*
 * Robolectric tests of the main screen, each starting the app through App.start after setting
 * whatever preferences the case needs. The tests cover the starting list and mode, a round played
 * with Got it and Missed it, hints, the mode and list dialogs, the round limit and capitals,
 * speech recognition with and without a recognizer, the menu, and the return from the editor and
 * from Preferences. Other cases check an empty user list and a rotation. The stats line always has
 * the form "Start size N    Words left M", with four spaces between the two parts, so the asserts
 * compare it whole.
 */
package com.solmebex;

import static com.solmebex.App.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;
import android.speech.RecognizerIntent;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
	/**
	 * The words of the first built-in list, used only with contains, so their order does not
	 * matter here.
	 */
	private static final List<String> PRE_PRIMER = WordListStorageStatic.getInstance().getAll(false).get(0).getWords();

	@Test
	public void testStart() throws Exception {
		Activity app = start();
		String word = text(app, R.id.wordView);
		// Prints the starting state for reading in the test output; nothing is asserted on it.
		System.out.println("List: " + text(app, R.id.listButton) + "\nWord: " + word + "\nStats: " + text(app, R.id.statsView)
				+ "\nMode: " + text(app, R.id.modeButton).replace('\n', ' '));
		assertEquals("Dolch 1 Pre-primer", text(app, R.id.listButton));
		assertTrue(PRE_PRIMER.contains(word));
		assertEquals("Start size 40    Words left 40", text(app, R.id.statsView));
		// The mode button holds the mode name and the word "Mode" on two lines, and Intro is the
		// mode with nothing stored.
		assertEquals("Intro\nMode", text(app, R.id.modeButton));
	}

	@Test
	public void testStoredListAndModeOnStart() throws Exception {
		// commit writes synchronously, so the activity reads both values when it is created.
		prefs().edit().putString("word_list", "dolch_primer").putString("game_mode", "Quiz").commit();
		Activity app = start();
		assertEquals("Dolch 2 Primer", text(app, R.id.listButton));
		assertEquals("Quiz\nMode", text(app, R.id.modeButton));
		// The Primer list has 52 words, and the whole list forms the round.
		assertEquals("Start size 52    Words left 52", text(app, R.id.statsView));
	}

	@Test
	public void testGotItToTheEndOfTheRound() throws Exception {
		Activity app = start();
		String word = text(app, R.id.wordView);
		click(app, R.id.gotItButton);
		assertEquals("1", text(app, R.id.gotItButton));
		// A word marked Got it leaves the round, so one click takes 40 down to 39.
		assertEquals("Start size 40    Words left 39", text(app, R.id.statsView));
		for (int i = 1; i < 40; i++) {
			// None of the 39 later words repeats the first one, so each Got it removes its word
			// for the rest of the round.
			assertNotEquals(word, text(app, R.id.wordView));
			click(app, R.id.gotItButton);
		}
		assertEquals("Finished!", text(app, R.id.wordView));
		// The 40th Got it empties the round, and the dialog's title counts the words read.
		assertEquals("Way to go!\n You read 40 words!", shadowOf(dialog()).getTitle().toString());
		// OK starts a new round of the full 40 words.
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals("Start size 40    Words left 40", text(app, R.id.statsView));
		assertTrue(PRE_PRIMER.contains(text(app, R.id.wordView)));
		for (int i = 0; i < 40; i++) {
			click(app, R.id.gotItButton);
		}
		// Answering No after a second full round closes the activity.
		press(DialogInterface.BUTTON_NEGATIVE);
		assertTrue(app.isFinishing());
	}

	@Test
	public void testMissedItKeepsTheWord() throws Exception {
		Activity app = start();
		String word = text(app, R.id.wordView);
		click(app, R.id.missedItButton);
		assertEquals("1", text(app, R.id.missedItButton));
		assertNotEquals(word, text(app, R.id.wordView));
		// Missed it moves on to another word but keeps the missed one in the round, so 40 words
		// are still left.
		assertEquals("Start size 40    Words left 40", text(app, R.id.statsView));
		for (int i = 1; i < 40; i++) {
			click(app, R.id.missedItButton);
		}
		// After 40 misses in all the first word comes back, so missed words return in turn.
		assertEquals(word, text(app, R.id.wordView));
	}

	@Test
	public void testHintSpeaksAndCountsOncePerWord() throws Exception {
		Activity app = start();
		click(app, R.id.hintButton);
		// Before the engine reports ready, a hint shows an error dialog instead of speaking.
		assertEquals("Cannot say the word", shadowOf(dialog()).getTitle().toString());
		assertTrue(shadowOf(dialog()).getMessage().toString().contains("text-to-speech ability failed because: Not yet initialized"));
		ttsReady();
		click(app, R.id.hintButton);
		assertEquals(text(app, R.id.wordView), spoken());
		// The hint counter rises with the first hint on a word.
		assertEquals("1", text(app, R.id.hintButton));
		click(app, R.id.missedItButton);
		click(app, R.id.hintButton);
		// After moving to another word with Missed it, a hint there counts again, giving 2.
		assertEquals("2", text(app, R.id.hintButton));
	}

	@Test
	public void testModeDialog() throws Exception {
		prefs().edit().putString("game_mode", "Practice").commit();
		Activity app = start();
		ttsReady();
		click(app, R.id.modeButton);
		assertEquals(Arrays.asList("Intro", "Practice", "Quiz"), items(dialog()));
		// OK without picking keeps the stored Practice mode.
		choose(-1);
		assertEquals("Practice\nMode", text(app, R.id.modeButton));
		assertEquals("Practice", prefs().getString("game_mode", null));
		click(app, R.id.modeButton);
		choose(0);
		assertEquals("Intro", prefs().getString("game_mode", null));
		assertEquals("Intro\nMode", text(app, R.id.modeButton));
		// Switching to Intro speaks the current word.
		assertEquals(text(app, R.id.wordView), spoken());
		click(app, R.id.missedItButton);
		click(app, R.id.modeButton);
		choose(2);
		assertEquals("Quiz", prefs().getString("game_mode", null));
		assertEquals("Quiz\nMode", text(app, R.id.modeButton));
		// Switching to Quiz resets the Missed it count that was 1 to 0.
		assertEquals("0", text(app, R.id.missedItButton));
	}

	@Test
	public void testListDialog() throws Exception {
		Activity app = start();
		click(app, R.id.listButton);
		assertEquals(Arrays.asList("Dolch 1 Pre-primer", "Dolch 2 Primer", "Dolch 3 First grade", "Dolch 4 Second grade", "Dolch 5 Third grade"), items(dialog()));
		// Picking the Primer list stores its id and starts a round of its 52 words.
		choose(1);
		assertEquals("dolch_primer", prefs().getString("word_list", null));
		assertEquals("Dolch 2 Primer", text(app, R.id.listButton));
		assertEquals("Start size 52    Words left 52", text(app, R.id.statsView));
		click(app, R.id.listButton);
		// A pick followed by Cancel must not be kept; after showAgain prepares the dialog again,
		// OK keeps the Primer list.
		shadowOf(dialog()).clickOnItem(3);
		press(DialogInterface.BUTTON_NEGATIVE);
		showAgain(app, R.id.listButton);
		choose(-1);
		assertEquals("Dolch 2 Primer", text(app, R.id.listButton));
	}

	@Test
	public void testRoundLimitAndUpperCase() throws Exception {
		// The limit is stored as an int, the same type the round size preference writes, so the
		// main screen reads it with getInt.
		prefs().edit().putBoolean("limit_size_flag", true).putInt("limit_size", 5).putBoolean("upper_case", true).commit();
		Activity app = start();
		assertEquals("Start size 5    Words left 5", text(app, R.id.statsView));
		String word = text(app, R.id.wordView);
		assertEquals(word.toUpperCase(), word);
		// Words are shown in capitals; "I" is already a capital and its lower case "i" is not in
		// the list, which the second test covers.
		assertTrue(PRE_PRIMER.contains(word.toLowerCase()) || PRE_PRIMER.contains(word));
	}

	@Test
	public void testListenWithRecognizer() throws Exception {
		ResolveInfo recognizer = new ResolveInfo();
		recognizer.activityInfo = new ActivityInfo();
		recognizer.activityInfo.packageName = "host.recognizer";
		recognizer.activityInfo.name = "host.recognizer.Recognizer";
		// The registered activity stands as the device's speech recognizer, so the app finds one
		// for ACTION_RECOGNIZE_SPEECH.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), recognizer);
		prefs().edit().putBoolean("enable_speech_recognition", true).putBoolean("speech_required", true).putString("game_mode", "Quiz").commit();
		Activity app = start();
		Button listen = app.findViewById(R.id.listenButton);
		Button gotIt = app.findViewById(R.id.gotItButton);
		assertTrue(listen.isShown());
		// In Quiz mode with speech required, Got it stays disabled until the word is heard.
		assertFalse(gotIt.isEnabled());
		listen.performClick();
		Intent asked = shadowOf(app).peekNextStartedActivity();
		assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, asked.getAction());
		// The recognizer request carries the shown word as its prompt.
		assertEquals(text(app, R.id.wordView), asked.getStringExtra(RecognizerIntent.EXTRA_PROMPT));
		// The answer is given in capitals, and the test expects the match to ignore case.
		hear(app, text(app, R.id.wordView).toUpperCase());
		assertTrue(gotIt.isEnabled());
		assertEquals(R.drawable.microphone_green, shadowOf(listen.getCompoundDrawables()[2]).getCreatedFromResId());
		// Missed it keeps words in the round, so skipping always reaches "two", one of the 40
		// words.
		while (!text(app, R.id.wordView).equals("two")) {
			click(app, R.id.missedItButton);
		}
		assertFalse(gotIt.isEnabled());
		// The digit "2" is expected to count as "two".
		hear(app, "2");
		assertTrue(gotIt.isEnabled());
		click(app, R.id.missedItButton);
		hear(app, "zzz");
		assertFalse(gotIt.isEnabled());
		// An unmatched answer keeps Got it disabled and puts the microphone back to its normal
		// icon.
		assertEquals(R.drawable.microphonenormal, shadowOf(listen.getCompoundDrawables()[2]).getCreatedFromResId());
		// A long click on the listen button enables Got it without hearing the word.
		listen.performLongClick();
		assertTrue(gotIt.isEnabled());
		while (!text(app, R.id.wordView).equals("Finished!")) {
			click(app, R.id.gotItButton);
		}
		hear(app, "two");
		// Once the round is finished, hearing "two" must not enable Got it.
		assertFalse(gotIt.isEnabled());
	}

	private static void hear(Activity app, String said) {
		// Clicking listen queues a recognizer request; getNextStartedActivity below takes it off
		// the queue, so each call answers its own request.
		app.findViewById(R.id.listenButton).performClick();
		// The result holds one phrase in EXTRA_RESULTS, as a recognizer returns its candidates.
		Intent result = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<String>(Arrays.asList(said)));
		shadowOf(app).receiveResult(shadowOf(app).getNextStartedActivity(), Activity.RESULT_OK, result);
	}

	@Test
	public void testListenWithoutRecognizer() throws Exception {
		prefs().edit().putBoolean("enable_speech_recognition", true).commit();
		Activity app = start();
		Button listen = app.findViewById(R.id.listenButton);
		// Without a recognizer, the listen button is disabled, explains why and shows the disabled
		// icon.
		assertEquals("No speech recognition", listen.getText().toString());
		assertFalse(listen.isEnabled());
		assertEquals(R.drawable.microphonedisabled, shadowOf(listen.getCompoundDrawables()[2]).getCreatedFromResId());
	}

	@Test
	public void testMenuRestartShareAndHelp() throws Exception {
		Activity app = start();
		click(app, R.id.missedItButton);
		click(app, R.id.gotItButton);
		shadowOf(app).clickMenuItem(R.id.restart);
		// Restart sets both counters back to 0 and refills the round.
		assertEquals("0", text(app, R.id.missedItButton));
		assertEquals("0", text(app, R.id.gotItButton));
		assertEquals("Start size 40    Words left 40", text(app, R.id.statsView));
		shadowOf(app).clickMenuItem(R.id.share_this_app);
		// Sharing sends a chooser whose EXTRA_INTENT is the ACTION_SEND with subject and text.
		Intent chooser = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("My Sight Words app for kids", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("Dolch"));
		shadowOf(app).clickMenuItem(R.id.help);
		// Help opens WebViewMSW.
		assertEquals(WebViewMSW.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void testEditorReturnsToItsListAndWord() throws Exception {
		Activity app = start();
		shadowOf(app).clickMenuItem(R.id.editor);
		ActivityController<? extends Activity> editor = open(app);
		assertEquals("Dolch 1 Pre-primer", text(editor.get(), R.id.listButton));
		click(editor.get(), R.id.listButton);
		// choose(2) picks the First grade list in the editor, and Next moves to another word.
		choose(2);
		click(editor.get(), R.id.nextButton);
		String word = text(editor.get(), R.id.wordView);
		back(editor, app);
		assertEquals("Dolch 3 First grade", text(app, R.id.listButton));
		assertEquals(word, text(app, R.id.wordView));
		// The main screen takes over the editor's list and word; the First grade list has 41
		// words.
		assertEquals("Start size 41    Words left 41", text(app, R.id.statsView));
	}

	@Test
	public void testPreferencesTakeEffect() throws Exception {
		Activity app = start();
		shadowOf(app).clickMenuItem(R.id.preferences);
		ActivityController<? extends Activity> preferences = open(app);
		// Setting values on the preferences themselves writes them as the user would.
		PreferenceActivity screen = (PreferenceActivity) preferences.get();
		((ListPreference) screen.findPreference("game_mode")).setValue("Quiz");
		((ListPreference) screen.findPreference("word_list")).setValue("dolch_third_grade");
		((CheckBoxPreference) screen.findPreference("limit_size_flag")).setChecked(true);
		((EditTextPreference) screen.findPreference("limit_size")).setText("3");
		((CheckBoxPreference) screen.findPreference("upper_case")).setChecked(true);
		((CheckBoxPreference) screen.findPreference("enable_speech_recognition")).setChecked(true);
		back(preferences, app);
		assertEquals("Quiz\nMode", text(app, R.id.modeButton));
		assertEquals("Dolch 5 Third grade", text(app, R.id.listButton));
		// The round limit of 3 entered as text is expected to apply once back on the main screen.
		assertEquals("Start size 3    Words left 3", text(app, R.id.statsView));
		assertEquals(text(app, R.id.wordView).toUpperCase(), text(app, R.id.wordView));
		// With recognition turned on, the listen button is shown.
		assertTrue(app.findViewById(R.id.listenButton).isShown());
	}

	@Test
	public void testEmptyUserList() throws Exception {
		Activity app = start();
		shadowOf(app).clickMenuItem(R.id.editor);
		ActivityController<? extends Activity> editor = open(app);
		newList(editor.get(), "Nothing yet");
		back(editor, app);
		assertEquals("Nothing yet", text(app, R.id.listButton));
		// A new user list has no words, so the main screen has nothing to show and opens the empty
		// list dialog.
		assertEquals("Finished!", text(app, R.id.wordView));
		assertEquals("Empty list", shadowOf(dialog()).getTitle().toString());
	}

	@Test
	public void testRotationKeepsTheRound() throws Exception {
		ActivityController<? extends Activity> controller = launch();
		Activity app = controller.get();
		click(app, R.id.modeButton);
		choose(1);
		click(app, R.id.missedItButton);
		click(app, R.id.gotItButton);
		click(app, R.id.hintButton);
		String word = text(app, R.id.wordView);
		// recreate destroys and rebuilds the activity as a rotation does; the word, the three
		// counters, the mode and the one word already got must survive.
		app = controller.recreate().get();
		assertEquals(word, text(app, R.id.wordView));
		assertEquals("1", text(app, R.id.missedItButton));
		assertEquals("1", text(app, R.id.gotItButton));
		assertEquals("1", text(app, R.id.hintButton));
		assertEquals("Practice\nMode", text(app, R.id.modeButton));
		assertEquals("Start size 40    Words left 39", text(app, R.id.statsView));
	}
}
