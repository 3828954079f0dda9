/*
 * Builds a settings screen at runtime. It mixes preferences created in code with ones inflated
 * from XML resources, fills the word-list choices from a WordLists2, and keeps each item's summary
 * text in step with the stored values. onCreate first obtains the lists, either from a passed
 * WordEditorState or by loading them from static and SQL storage, and then calls
 * initPreferenceScreen to build the screen and set the first summaries. While resumed, the
 * activity listens for changes, and onSharedPreferenceChanged refreshes the matching summary
 * through the same helper methods.
 */
package com.solmebex;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;

public class Preferences extends PreferenceActivity implements
		SharedPreferences.OnSharedPreferenceChangeListener {

	private static final String TAG = "Preferences";

	/**
	 * Supplies the entries and values for the word-list choice. onCreate must set it before
	 * initPreferenceScreen reads it.
	 */
	WordLists2 mWordLists = null;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		WordEditorState state = WordEditorStatePasser.getWordEditorState();
		if (state != null)
			mWordLists = state.getWordLists();
		else {
			// Recreated with no state passed, e.g. after the process died: load the lists as the
			// game does.
			mWordLists = new WordLists2();
			mWordLists.addAll(WordListStorageStatic.getInstance().getAll(false));
			// The SQL storage is initialised with this activity as context before getAll is called
			// on it.
			WordListStorageSQL.getInstance().init(this);
			mWordLists.addAll(WordListStorageSQL.getInstance().getAll(false));
		}

		initPreferenceScreen();
	}

	@SuppressWarnings("deprecation")
	private void initPreferenceScreen() {
		SharedPreferences sharedPref = PreferenceManager
				.getDefaultSharedPreferences(this);

		PreferenceScreen root = getPreferenceManager()
				.createPreferenceScreen(this);
		// The root must be installed first, because addPreferencesFromResource merges XML items
		// into the current screen. findPreference can only find items that are already part of
		// that screen.
		setPreferenceScreen(root);

		// CONTENT PREFERENCES
		PreferenceCategory contentPrefCat = new PreferenceCategory(this);
		contentPrefCat
				.setTitle(com.solmebex.R.string.content_title_preferences);
		root.addPreference(contentPrefCat);

		// GAME MODE
		final ListPreference modeListPref = new ListPreference(this);
		modeListPref.setEntries(GameMode.prettyLabels(this));
		// Entries and values are the same labels, so the stored value is the displayed label
		// itself. That is why the stored string can be shown directly as the summary.
		modeListPref.setEntryValues(GameMode.prettyLabels(this));
		modeListPref.setDialogTitle(R.string.alert_dialog_title_mode_choice);
		modeListPref.setKey(getString(R.string.game_mode_preference_key));
		modeListPref
				.setTitle(com.solmebex.R.string.alert_dialog_title_mode_choice);

		// The sentinel default tells "never chosen" apart from any real mode label.
		String gameModeString = sharedPref.getString(
				getString(R.string.game_mode_preference_key), "None1234");
		if (gameModeString.equals("None1234"))
			modeListPref.setSummary("Select game mode");
		else
			modeListPref.setSummary(gameModeString);

		contentPrefCat.addPreference(modeListPref);

		// WORD LIST
		// Create list
		final ListPreference listPref = new ListPreference(this);
		// The entries come from mWordLists, passed in a WordEditorState or loaded in onCreate.
		listPref.setEntries(mWordLists.getListDescriptions()
				.toArray(new String[0]));
		// The values are list names while the entries are descriptions, so the stored value is a
		// name. At startup the summary shows getName of that list; after a change,
		// onSharedPreferenceChanged shows the description (the entry) instead.
		listPref.setEntryValues(mWordLists.getListNames()
				.toArray(new String[0]));
		listPref.setDialogTitle(R.string.dialog_title_list_preference);
		listPref.setKey(getString(R.string.word_list_key_preference));
		listPref.setTitle(R.string.title_list_preference);

		String wordListName = sharedPref.getString(
				getString(R.string.word_list_key_preference), "None1234");
		if (wordListName.equals("None1234"))
			listPref.setSummary(R.string.summary_list_preference);
		else
			listPref.setSummary(mWordLists.getWordList(wordListName).getName());

		contentPrefCat.addPreference(listPref);

		// Word list limit
		addPreferencesFromResource(com.solmebex.R.xml.preference_dependencies);
		// This works only because the XML was just merged in. The key string must match the key
		// declared in preference_dependencies.
		CheckBoxPreference subsetListPref = (CheckBoxPreference) findPreference(getString(com.solmebex.R.string.limit_size_flag_key));
		setLimitListSizeSummary(sharedPref, subsetListPref);

		// The cast requires the XML to declare this subclass for the key. The value is later read
		// with getInt, not as a string.
		EditTextPreference editTextPref = (RoundLimitIntEditTextPreference) findPreference(getString(com.solmebex.R.string.limit_size_key));
		editTextPref.setDialogTitle(getString(com.solmebex.R.string.limit_size_dialog_title));
		setLimitSizeSummary(sharedPref, editTextPref);

		// Appearance preferences
		addPreferencesFromResource(R.xml.appearance_preferences);

		// CONTROL PREFERENCES
		PreferenceCategory controlPrefCat = new PreferenceCategory(this);
		controlPrefCat
				.setTitle(com.solmebex.R.string.control_title_preferences);
		root.addPreference(controlPrefCat);

		// Inflated after the control category is added, so these items follow it on the screen.
		addPreferencesFromResource(com.solmebex.R.xml.control_preferences);

		// Speech Required
		CheckBoxPreference speechRequiredPref = (CheckBoxPreference) findPreference(getString(com.solmebex.R.string.speech_required_key_preference));
		setSpeechRequiredSummary(sharedPref, speechRequiredPref);

	}

	@Override
	protected void onResume() {
		super.onResume();

		// Set up a listener whenever a key changes
		getPreferenceScreen().getSharedPreferences()
				.registerOnSharedPreferenceChangeListener(this);
	}

	@Override
	protected void onPause() {
		super.onPause();

		getPreferenceScreen().getSharedPreferences()
				.unregisterOnSharedPreferenceChangeListener(this);
	}

	@Override
	public void onSharedPreferenceChanged(
			SharedPreferences sharedPreferences, String key) {

		// This may be null for keys that are not on this screen. Each branch casts only after the
		// key matches one of the five known keys, compared ignoring case.
		Preference pref = findPreference(key);
		
		if (key.equalsIgnoreCase(getString(com.solmebex.R.string.game_mode_preference_key))) {
			ListPreference listPref = (ListPreference) pref;
			// getEntry gives the label for the current value, or null if the value is not among
			// the entry values. In that case the summary is left as it was.
			CharSequence entry = listPref.getEntry();
			if (entry != null) {
				pref.setSummary(entry);
			}
		} else if (key.equalsIgnoreCase(getString(com.solmebex.R.string.word_list_key_preference))) {
			ListPreference listPref = (ListPreference) pref;
			CharSequence entry = listPref.getEntry();
			if (entry != null) {
				pref.setSummary(entry);
			}		
		} else if (key.equalsIgnoreCase(getString(com.solmebex.R.string.limit_size_flag_key))) {
			CheckBoxPreference subsetListPref = (CheckBoxPreference) pref;
			setLimitListSizeSummary(sharedPreferences, subsetListPref);
		} else if (key.equalsIgnoreCase(getString(com.solmebex.R.string.limit_size_key))) {
			EditTextPreference editTextPref = (EditTextPreference) pref;
			setLimitSizeSummary(sharedPreferences, editTextPref);
		} else if (key.equalsIgnoreCase(getString(com.solmebex.R.string.speech_required_key_preference))) {
			CheckBoxPreference speechRequiredPref = (CheckBoxPreference) pref;
			setSpeechRequiredSummary(sharedPreferences, speechRequiredPref);
		}
	}

	private void setLimitListSizeSummary(SharedPreferences sharedPreferences,
			CheckBoxPreference subsetListPref) {
		// An unset flag reads as false and gets the "false" summary.
		boolean limitRound = sharedPreferences.getBoolean(getString(com.solmebex.R.string.limit_size_flag_key), false);
		
		if (limitRound) {
			subsetListPref.setSummary(getString(com.solmebex.R.string.limit_list_size_true_summary));
		} else {
			subsetListPref.setSummary(getString(com.solmebex.R.string.limit_list_size_false_summary));
		}
	}

	private void setSpeechRequiredSummary(
			SharedPreferences sharedPreferences,
			CheckBoxPreference speechRequiredPref) {
		boolean speechRequired = sharedPreferences.getBoolean(
				getString(com.solmebex.R.string.speech_required_key_preference),
				false);

		if (speechRequired) {
			speechRequiredPref
					.setSummary(com.solmebex.R.string.speech_required_true_summary_preference);

		} else {
			speechRequiredPref
					.setSummary(com.solmebex.R.string.speech_required_false_summary_preference);

		}

	}

	private void setLimitSizeSummary(
			SharedPreferences sharedPref,
			EditTextPreference editTextPref) {
		// An unset limit reads as 0. For example, a stored 10 gives the summary prefix text, a
		// space, then "10".
		int newRoundLimit = sharedPref.getInt(getString(com.solmebex.R.string.limit_size_key), 0);
		
		editTextPref.setSummary(String.format("%s %d",getString(com.solmebex.R.string.limit_size_summary_pre), newRoundLimit));
	}

	/**
	 * Exposes the activity's log tag to other classes.
	 */
	public static String getTag() {
		return TAG;
	}
}
