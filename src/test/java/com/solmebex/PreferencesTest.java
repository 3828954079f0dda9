/*
 * Robolectric tests of the Preferences screen, mostly opened from the main screen's menu, plus the
 * help page. tap finds an entry in the screen's list adapter and clicks its row, and
 * enterRoundLimit uses it to open the round size dialog, type a value and press OK, as a user
 * would. The tests check each entry's titles and summaries, how the round size is stored as an
 * int, summaries that change with the values, opening the screen on its own, and the help page's
 * content. Preferences are set through App.prefs before the screen opens when a stored value
 * matters.
 */
package com.solmebex;

import static com.solmebex.App.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.widget.ListAdapter;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {
	/** Opens Preferences from the main screen's menu. */
	private static PreferenceActivity openPreferences() throws Exception {
		Activity app = start();
		shadowOf(app).clickMenuItem(R.id.preferences);
		// The activity the menu click started is the Preferences screen, so the cast holds for the
		// tests here.
		return (PreferenceActivity) open(app).get();
	}

	/** Taps an entry of the screen, as the user does. */
	private static void tap(PreferenceActivity screen, Preference pref) {
		// Rows are matched by identity with the adapter items, since a row's position need not
		// equal any order of findPreference.
		ListAdapter adapter = screen.getListView().getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			if (adapter.getItem(i) == pref) {
				screen.getListView().performItemClick(null, i, 0);
			}
		}
		// Idling runs what the click posted, so an entry's dialog is showing before the caller
		// uses it.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void enterRoundLimit(PreferenceActivity screen, String text) {
		EditTextPreference limit = (EditTextPreference) screen.findPreference("limit_size");
		tap(screen, limit);
		// The text goes into the dialog's own field, so OK stores it through the preference's
		// normal save path.
		limit.getEditText().setText(text);
		((AlertDialog) limit.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void testEveryEntryShows() throws Exception {
		// speech_required is set so its summary for the on state is shown.
		prefs().edit().putString("word_list", "dolch_primer").putBoolean("speech_required", true).commit();
		PreferenceActivity screen = openPreferences();
		ListPreference mode = (ListPreference) screen.findPreference("game_mode");
		assertEquals(Arrays.asList("Intro", "Practice", "Quiz"), Arrays.asList(mode.getEntries()));
		assertEquals("Select game mode", mode.getSummary());
		ListPreference list = (ListPreference) screen.findPreference("word_list");
		assertEquals("Dolch 5 Third grade", list.getEntries()[4]);
		assertEquals("dolch_third_grade", list.getEntryValues()[4]);
		// On opening, the list's summary shows the stored id, not the description.
		assertEquals("dolch_primer", list.getSummary());
		assertEquals("Rounds use the whole list", screen.findPreference("limit_size_flag").getSummary());
		// With nothing stored, the round size reads 10.
		assertEquals("Words in a round: 10", screen.findPreference("limit_size").getSummary());
		assertEquals("Show words in capitals", screen.findPreference("upper_case").getTitle());
		assertEquals("Speech recognition", screen.findPreference("enable_speech_recognition").getTitle());
		assertEquals("In Quiz mode the word must be said before Got it", screen.findPreference("speech_required").getSummary());
		assertEquals("Show what was heard", screen.findPreference("display_recognizer_results").getTitle());
		prefs().edit().putString("game_mode", "Quiz").commit();
		// A screen opened after Quiz is stored shows Quiz as the mode summary.
		assertEquals("Quiz", ((ListPreference) openPreferences().findPreference("game_mode")).getSummary());
	}

	@Test
	public void testOpensWithoutTheMainScreen() throws Exception {
		prefs().edit().putString("word_list", "dolch_primer").commit();
		// Clearing the editor state first shows that the list entries do not depend on the main
		// screen or the editor having run.
		WordEditorStatePasser.clear();
		PreferenceActivity screen = Robolectric.buildActivity(Preferences.class).setup().get();
		ListPreference list = (ListPreference) screen.findPreference("word_list");
		// The entries match the built-in table's order, so index 4 is the fifth list.
		assertEquals("Dolch 5 Third grade", list.getEntries()[4]);
		assertEquals("dolch_primer", list.getSummary());
	}

	@Test
	public void testRoundLimit() throws Exception {
		PreferenceActivity screen = openPreferences();
		tap(screen, screen.findPreference("limit_size_flag"));
		assertTrue(prefs().getBoolean("limit_size_flag", false));
		enterRoundLimit(screen, "7");
		// "7" is stored as the int 7, and the summary follows it.
		assertEquals(7, prefs().getInt("limit_size", 0));
		assertEquals("Words in a round: 7", screen.findPreference("limit_size").getSummary());
		enterRoundLimit(screen, "0");
		// "0" is expected to be stored as 1, the smallest round size.
		assertEquals(1, prefs().getInt("limit_size", 0));
		enterRoundLimit(screen, "seven");
		// Text that is not a number leaves the stored 1 unchanged.
		assertEquals(1, prefs().getInt("limit_size", 0));
		prefs().edit().putInt("limit_size", 4).commit();
		// An int written straight into the preferences shows as the text "4", read back through
		// the int stored under the key.
		assertEquals("4", ((EditTextPreference) openPreferences().findPreference("limit_size")).getText());
	}

	@Test
	public void testLiveSummaries() throws Exception {
		PreferenceActivity screen = openPreferences();
		((ListPreference) screen.findPreference("game_mode")).setValue("Practice");
		// Setting a value updates its summary at once, with no reopen.
		assertEquals("Practice", screen.findPreference("game_mode").getSummary());
		((ListPreference) screen.findPreference("word_list")).setValue("dolch_primer");
		// After a change, the list's summary shows the description, "Dolch 2 Primer", not the
		// stored id.
		assertEquals("Dolch 2 Primer", screen.findPreference("word_list").getSummary());
		((CheckBoxPreference) screen.findPreference("limit_size_flag")).setChecked(true);
		// The on state of the limit flag has its own summary.
		assertEquals("Rounds are limited to the round size", screen.findPreference("limit_size_flag").getSummary());
		((CheckBoxPreference) screen.findPreference("speech_required")).setChecked(true);
		assertEquals("In Quiz mode the word must be said before Got it", screen.findPreference("speech_required").getSummary());
	}

	@Test
	public void testHelpPage() throws Exception {
		Activity app = start();
		shadowOf(app).clickMenuItem(R.id.help);
		Activity help = open(app).get();
		// The help screen loads its page from the app's assets.
		String url = shadowOf((WebView) help.findViewById(R.id.web_view)).getLastLoadedUrl();
		assertEquals("file:///android_asset/my_sight_words_details.html", url);
		// The asset page is read directly to check that it describes the Got it button.
		assertTrue(new String(help.getAssets().open("my_sight_words_details.html").readAllBytes()).contains("Got it"));
	}
}
