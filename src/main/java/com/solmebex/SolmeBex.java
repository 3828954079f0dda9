/*
 * Runs a word-reading game screen that shows one word at a time from a chosen list, scores it as
 * got, missed or hinted, and can speak the word or check the player's speech. Word lists come from
 * static and SQL storage, and each round is a GameWordList built from the current WordList, the
 * randomize flag and the round limit. The buttons, dialogs and activity results all change shared
 * fields, then call resetState, applyWordState or the update methods to redraw. Preferences are
 * read at start and again when the preferences screen returns. Rotation keeps the round through a
 * StateKeeper passed from onRetainNonConfigurationInstance back into onCreate.
 */
package com.solmebex;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.speech.RecognizerIntent;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Surface;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public class SolmeBex extends Activity implements WordPlayer.OnInitListener {
	private static final String TAG = "SolmeBex";

	/**
	 * Used for sounds, the word player and preferences calls that should not hold the activity.
	 */
	private Context mAppContext;
	private Context mActivityContext;
	
	/**
	 * Up to four effects can play at once in the pool.
	 */
	private static final int MAX_SP_STREAMS = 4;
	private static final int UNSET = -1; // no selection made yet
	private AudioManager mAudioManager;
	private SoundPool mSoundPool;
	/**
	 * The four sound fields hold the IDs returned by SoundPool.load, which playSound passes back
	 * to SoundPool.play.
	 */
	private int mMissedItSoundIndex;
	private int mGotItSoundIndex;
	private int mActivityDialogSoundIndex;
	private int mSaidWordCorrectSoundIndex;

	/**
	 * Per-round counters; resetState zeroes all three, and setStats and updateGotItButton show
	 * them on the buttons.
	 */
	private int mGot = 0;
	private int mMissed;
	private int mHint;
	private int mDisplayWidth;
	private int mDisplayHeight;
	private int mOrientation;
	/**
	 * Pending choices from the mode and list dialogs, held until OK is pressed; UNSET means no row
	 * was tapped.
	 */
	private int newModeInt = UNSET;
	private int newListInt = UNSET;
	/**
	 * Starting text size for each word, a quarter of the display width; a 480 px wide display
	 * gives 120.
	 */
	private int mMaxFontSize;
	/**
	 * Cached measured height of the word view; it stays 0 until the view has been laid out.
	 */
	private int mWordViewHeight = 0;
	
	/**
	 * True once the current word has been spoken by request; it limits hint counting to once per
	 * word and locks the got-it button in quiz mode with speech on.
	 */
	private boolean mHavePlayedWord;
	private boolean mEnableSpeechWarningPlayed = false;

	private Button mGotItButton;
	private Button mMissedItButton;
	private Button mHintButton;
	private Button mListenButton;
	private Button mModeButton;
	private Button mListButton;
	private TextView mWordView;
	private TextView mStatsView;
	private WordPlayer mWordPlayer;

	/**
	 * Ids handed to showDialog and matched in onCreateDialog and onPrepareDialog.
	 */
	private static final int DIALOG_LIST_CHOICE = 4;
	private static final int DIALOG_MODE_CHOICE = 5;
	protected static final int DIALOG_ENABLE_SPEECH_WARNING = 6;
	protected static final int DIALOG_PLAY_WORD_FAILURE = 7;
	protected static final int DIALOG_EMPTY_LIST = 8;
	
	/**
	 * Error text from the last hint playback, shown by onPrepareDialog in the play-failure dialog.
	 */
	String sayWordErrorText = null;

	private AlertDialog mAlertDialog;

	/**
	 * Request codes for startActivityForResult; onActivityResult tells the three callers apart by
	 * them, so they must stay distinct.
	 */
	private static final int REQUEST_CODE_PREFERENCES = 1;
	private static final int VOICE_RECOGNITION_REQUEST_CODE = 1234;
	private static final int WORD_EDITOR_ACTIVITY = 2;
	
	/**
	 * Set only when a recognition result matches the current word; applyWordState clears it for
	 * each new word.
	 */
	private boolean mSaidWordCorrect = false;
	/**
	 * Whether the device has any speech recognition activity, set by initSpeechRec.
	 */
	private boolean mSttEnabled;
	private String mSttButtonPrompt;
	
	private boolean mDisplayRecognizerResults = false;
	private boolean mSpeechRequired = false;

	private int mRoundLimit = 10;
	private boolean mLimitRound = false;

	private boolean mUpperCase = false;

	/**
	 * The user's preference to show speech recognition; mSttEnabled is the separate device check.
	 */
	private boolean mSpeechRecognitionEnabled = false;


	// define some state
	private GameMode mMode = GameMode.INTRO;

	private boolean mRandomize = true;

	/**
	 * All known lists, the round in play, and the list that round was built from.
	 */
	private WordLists2 mWordLists = null;
	private GameWordList mCurrentGameWordList = null;
	private WordList mCurrentWordList = null;

	Random mRandom = new Random();

	/**
	 * Static lists are added first and SQL lists second; the SQL store needs init with this
	 * context before getAll. Called again after the word editor returns so new words are seen.
	 */
	public void initWordLists() {
		mWordLists = new WordLists2();
		mWordLists.addAll(WordListStorageStatic.getInstance().getAll(false));
		WordListStorageSQL.getInstance().init(this);
		mWordLists.addAll(WordListStorageSQL.getInstance().getAll(false));
	}
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The layout must be set before initGlobals looks up the views.
		setContentView(R.layout.main);

		initGlobals();
		// With no word list, initGlobals has already called finish().
		if (isFinishing()) {
			return;
		}

		// Runs with actOnChanges false: no round exists yet, so the preferences only set fields
		// and button looks here.
		updatePreferences(false);

		initButtons();
		// Non-null only after a configuration change; resetState then restores the old round
		// instead of building a new one, and the restored mode and case override what
		// updatePreferences just read.
		Object data = getLastNonConfigurationInstance();
		initAlertDialog();
		resetState(data);

		// Made after resetState, so in intro mode the first word is not spoken then because
		// mWordPlayer is still null; onInit speaks it once the player is ready.
		mWordPlayer = new WordPlayer(mAppContext, this);

		initSound();
		/* check for existance of Speech API */
		initSpeechRec();
		// Run again now that initSpeechRec has set mSttEnabled, which the quiz rules depend on.
		updateGotItButton();
	}

	private void initGlobals() {
		mAppContext = getApplicationContext();
		mActivityContext = this;
		
		getResourceHandles();

		Display display = getWindowManager().getDefaultDisplay();
		// figure out the display size and orientation
		mDisplayWidth = display.getWidth();
		mDisplayHeight = display.getHeight();
		mOrientation = display.getOrientation();
		// Width in pixels used as a text size in scaled units, as the first guess that showWord
		// then shrinks.
		mMaxFontSize = mDisplayWidth / 4;
		// Stores the default round length in the preference if none is saved yet.
		mRoundLimit =  getPrefSetIfNone(getString(R.string.limit_size_key), Integer.parseInt(getString(R.string.default_round_length)));
		initWordLists();
		try {
			// Any exception here leaves mCurrentWordList null and finishes the activity, which
			// onCreate checks.
			mCurrentWordList = mWordLists.getDefaultWordList();
		} catch (Exception e) {
			Log.e("SolmeBex.initGlobals", "Failed to find default word list");
			Toast.makeText(this, "Could not find a word list -exiting.", Toast.LENGTH_LONG).show();
			finish();
		}


	}

	private void getResourceHandles() {
		mWordView = (TextView) findViewById(R.id.wordView);
		mStatsView = (TextView) findViewById(R.id.statsView);
		mMissedItButton = (Button) findViewById(R.id.missedItButton);
		mHintButton = (Button) findViewById(R.id.hintButton);
		mGotItButton = (Button) findViewById(R.id.gotItButton);
		mListenButton = (Button) findViewById(R.id.listenButton);
		mModeButton = (Button) findViewById(R.id.modeButton);
		mListButton = (Button) findViewById(R.id.listButton);
		// Kept to restore the listen button text after a recognition result.
		mSttButtonPrompt = getString(R.string.SttPrompt);
	}

	/**
	 * Sets the word at the largest size, then shrinks it to fit the width and then the height of
	 * the word view. Example: on a 480 px display the size starts at 120; if the word measures 600
	 * px wide, the size becomes 120 × 470 / 600 ≈ 94.
	 */
	private void showWord(String word) {

		/** attempt to compute word size */
		mWordView.setTextSize(mMaxFontSize);
		// Locale.US keeps the upper-casing independent of the device language.
		mWordView.setText(mUpperCase?word.toUpperCase(Locale.US):word);
		mWordView.setTextColor(ColorUtil.getColorByNameOrRandomBasic(word));
		// Zero specs mean unspecified, so the view reports the size the text wants rather than
		// what the layout allows.
		mWordView.measure(0, 0);
		int currentTextWidth = mWordView.getMeasuredWidth();
		if (currentTextWidth > mDisplayWidth) {
			// 10 px less than the display width leaves a small margin.
			float newFontSizeMultiplier = (mDisplayWidth - 10) / (float) currentTextWidth;
			mWordView.setTextSize(mMaxFontSize * newFontSizeMultiplier);
		}
		/** adjust vertical size */
		mWordView.measure(0, 0);
		int currentTextHeight = mWordView.getMeasuredHeight();
		// mWordViewHeight is only set *after* the activity has been brought to
		// the
		// foreground and has finally been layed out. otherwise we don't have an
		// accurate height here
		if (mWordViewHeight == 0) {
			mWordViewHeight = mWordView.getHeight();
		}
		int assumedWordViewHeight = mWordViewHeight;
		if (assumedWordViewHeight == 0) {
			// Before layout the view height is still 0, so a share of the display is guessed.
			// ROTATION_0 assumes two thirds of the height; any other rotation assumes one third.
			// For example, 800 px gives 528 or 264.
			if (mOrientation == Surface.ROTATION_0) {
				assumedWordViewHeight = (int) (mDisplayHeight * .66f);
			} else {
				assumedWordViewHeight = (int) (mDisplayHeight * .33f);
			}
		}
		if (currentTextHeight > assumedWordViewHeight) {
			// getTextSize returns pixels, so the new size is set with COMPLEX_UNIT_PX; with a 300
			// px view and a 400 px text height the size is scaled by 290 / 400.
			float currentTextSize = mWordView.getTextSize();
			float newFontSizeMultiplier = (assumedWordViewHeight - 10) / (float) currentTextHeight;
			mWordView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (currentTextSize * newFontSizeMultiplier));
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {

		case DIALOG_MODE_CHOICE:

			// The mode dialog preselects the current mode by its ordinal, so the order of
			// GameMode.prettyLabels must match the enum order.
			dialog = new AlertDialog.Builder(SolmeBex.this).setTitle(R.string.alert_dialog_title_mode_choice)
					.setSingleChoiceItems(GameMode.prettyLabels(this), mMode.ordinal(), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							newModeInt = whichButton;
						}
					}).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							if (newModeInt != UNSET) {
								if (newModeInt != mMode.ordinal()) {
									// If toMode throws, mMode keeps its old value and the steps
									// below run with it.
									try {
										mMode = GameMode.toMode(newModeInt);
									} catch (Exception e) {
										Log.e("SolmeBexMode select", String.format("Bad value returned from mode selection dialog: %d", newModeInt));
									}
									// Stored as the display string, which updatePreferences turns
									// back into a mode with GameMode.toMode.
									savePreference(getString(R.string.game_mode_preference_key), GameMode.toPrettyString(mAppContext, mMode));
									updateModeButton();
									updateGotItButton();
									// Intro mode speaks the current word right away; quiz mode
									// restarts the round with zeroed counters; practice keeps the
									// round as it is.
									if (mMode == GameMode.INTRO) {
										sayCurrentWord(false);
									} else if (mMode == GameMode.QUIZ) {
										resetState(null);
									}
								}
								newModeInt = UNSET; // reset
							}

						}
					}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							/* User clicked Cancel */
						}
					}).create();
			break;
		case DIALOG_LIST_CHOICE:
			// UNSET leaves no item preselected if the current list cannot be found.
			int currentListIndex = UNSET;
			try {
				// The position is looked up by list name in the current list of lists.
				currentListIndex = mWordLists.getWordListPosition(mCurrentWordList.getName());
			} catch (Exception e) {
				Log.w("create dialog: List choice", String.format("ERROR: Could not find %s setting index to %d", mCurrentWordList.getName(), currentListIndex));
			}
			dialog = new AlertDialog.Builder(SolmeBex.this).setTitle(R.string.alert_dialog_title_list_choice)
					.setSingleChoiceItems(mWordLists.getListDescriptions().toArray(new String[0]), currentListIndex, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							newListInt = whichButton;
						}
					}).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							/* User clicked OK so update what is current */
							if (newListInt != UNSET) {
								String newListName = null;
								WordList wordList = null;
								try {
									// A bad position leaves newListName null, so nothing below
									// changes.
									wordList = mWordLists.getWordListByPosition(newListInt);
									newListName = wordList.getName();
								} catch (Exception e) {
									Log.e("SolmeBex: List choice okay button", String.format("ERROR: Invalid position into word list list: %d", newListInt));
								}
								// only if a list was found and it has changed
								if (newListName != null && !newListName.equalsIgnoreCase(mCurrentWordList.getName())) {
									// Saved so updatePreferences finds the same list on the next
									// start.
									savePreference(getString(R.string.word_list_key_preference), newListName);
									mCurrentWordList = wordList;
									resetState(null);
									updateListButton();
									updateGotItButton();
								}
							}
						}
					}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							/* User clicked Cancel */
						}
					}).create();
			break;
		case DIALOG_ENABLE_SPEECH_WARNING:
			dialog = new AlertDialog.Builder(SolmeBex.this).setIcon(R.drawable.microphonenormal).setTitle(R.string.enable_speech_dialog_warning_title)
					.setMessage(R.string.enable_speech_dialog_warning_message)

					.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							/* User clicked OK so do some stuff */
						}
					}).create();
			break;
		case DIALOG_PLAY_WORD_FAILURE:
			dialog = new AlertDialog.Builder(SolmeBex.this).setIcon(R.drawable.ic_dialog_alert).setTitle(R.string.play_word_failure_title)
					.setMessage(R.string.play_word_failure_default_message)

					.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							/* User clicked OK so do some stuff */
						}
					}).create();
			break;
		case DIALOG_EMPTY_LIST:
			dialog = new AlertDialog.Builder(SolmeBex.this).setIcon(R.drawable.ic_dialog_alert).setTitle(R.string.empty_list_title)
					.setMessage(R.string.empty_list_message)

					.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							/* User clicked OK so do some stuff */
						}
					}).create();
			break;


		}
		return dialog;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		AlertDialog alert;

		switch (id) {
		case DIALOG_LIST_CHOICE:
			ListView listView = ((AlertDialog) dialog).getListView();
			listView.clearChoices();
			// A row tapped the last time the dialog was shown no longer counts.
			newListInt = UNSET;
			// The adapter is rebuilt each time so lists added through the editor, which reloads
			// mWordLists, appear in the choices.
			listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice, mWordLists.getListDescriptions().toArray(new String[0])));
			try {
				int currentListIndex = mWordLists.getWordListPosition(mCurrentWordList.getName());
				listView.setItemChecked(currentListIndex, true);
			} catch (Exception e) {
				Log.w("prepare dialog: List choice", String.format("ERROR: Could not find %s ", mCurrentWordList.getName()));
			}
			break;
		case DIALOG_PLAY_WORD_FAILURE:
			alert = (AlertDialog) dialog;
			// Shows the text returned by the failed playback.
			alert.setMessage(sayWordErrorText);
			break;
		}
	}

	/**
	 * Check whether a speech recognition activity is available.
	 */
	private void initSpeechRec() {
		PackageManager pm = getPackageManager();
		// Flag 0 asks for all matching activities; an empty result means no recognizer can be
		// started.
		List<ResolveInfo> activities = pm.queryIntentActivities(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0);
		if (activities.size() == 0) {
			mSttEnabled = false;
			updateListenButton();
		} else {
			mSttEnabled = true;
			updateListenButton();
		}
	}

	private void updateListenButton() {
		updateListenButton(false,null);
	}

	/**
	 * The green microphone marks a matched word; the recognized text replaces the prompt only when
	 * the user chose to see results.
	 */
	private void updateListenButton(boolean matched, String recResults) {
		if (mSttEnabled) {
			mListenButton.setEnabled(true);
			if (matched) {
				mListenButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.microphone_green, 0);
			} else {
				mListenButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.microphonenormal, 0);
			}
			// update the text
			if (mDisplayRecognizerResults && recResults != null) {
				mListenButton.setText(recResults);
			} else {
				mListenButton.setText(R.string.SttPrompt);
			}

		} else {
			mListenButton.setEnabled(false);
			mListenButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.microphonedisabled, 0);
			mListenButton.setText(R.string.SttDisabled);

		}
		// Visibility follows the preference only; when hidden the button keeps its space in the
		// layout.
		if (this.mSpeechRecognitionEnabled) {
			mListenButton.setVisibility(View.VISIBLE);
		} else {
			mListenButton.setVisibility(View.INVISIBLE); // hide it
			// but still
			// keep it we
			// want to
			// retain its
			// visual
			// footprint
		}
	}

	private void initSound() {
		// Loads are asynchronous, so a sound played right after start may not have finished
		// loading yet.
		mSoundPool = new SoundPool(MAX_SP_STREAMS, AudioManager.STREAM_MUSIC, 0);
		mAudioManager = (AudioManager) mAppContext.getSystemService(Context.AUDIO_SERVICE);
		mMissedItSoundIndex = mSoundPool.load(mAppContext, R.raw.plonk, 1);
		mGotItSoundIndex = mSoundPool.load(mAppContext, R.raw.piano, 1);
		mActivityDialogSoundIndex = mSoundPool.load(mAppContext, R.raw.pixiedust, 1);
		mSaidWordCorrectSoundIndex = mSoundPool.load(mAppContext, R.raw.chimes, 1);
	}

	private static final Boolean SHORTCUTALLOWED = true;

	private void initButtons() {
		if (SHORTCUTALLOWED) {
			// Returning true consumes the long press, so the click listener below does not also
			// start recognition.
			mListenButton.setOnLongClickListener(new Button.OnLongClickListener() {
				public boolean onLongClick(View v) {
					// shortcut: enable the got it button without speaking
					mGotItButton.setEnabled(true);
					if (mWordPlayer != null) {
						mWordPlayer.sayIt("skip");
					}
					return true;
				}
			});
		}
		mListenButton.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				startVoiceRecognitionActivity();
			}
		});

		mModeButton.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				showDialog(DIALOG_MODE_CHOICE);
			}

		});
		updateModeButton();

		mListButton.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				showDialog(DIALOG_LIST_CHOICE);
			}

		});
		updateListButton();

		mMissedItButton.setOnClickListener(mGotItMissedItListener);

		mGotItButton.setOnClickListener(mGotItMissedItListener);

		mHintButton.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				sayWordErrorText = null;
				//only count the first hint requested after showing the word
				if (!mHavePlayedWord) {
					mHint++;
				}
				mHavePlayedWord = true;
				setStats();
				// Called before speaking; in quiz mode with speech on the got-it button is now
				// disabled because a hint was used.
				updateGotItButton();
				sayWordErrorText = sayCurrentWord(true);
				if (sayWordErrorText != null) {
					showDialog(DIALOG_PLAY_WORD_FAILURE);
				}
			}
		});
	}

	private void updateModeButton() {
		mModeButton.setText(GameMode.toPrettyString(this, mMode) + "\nMode");
		switch (mMode) {
		case INTRO:
			// Colours are opaque ARGB values, one per mode, with red for any other mode.
			mModeButton.setTextColor(0xff00aa00);
			break;
		case PRACTICE:
			mModeButton.setTextColor(Color.BLUE);
			break;
		case QUIZ:
			mModeButton.setTextColor(0xff660066);
			break;
		default:
			mModeButton.setTextColor(Color.RED);
		}
	}

	public void updateListButton() {
		 mListButton.setText(mCurrentWordList.getDescription());
	}

	private void startVoiceRecognitionActivity() {
		Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
		// The recognizer shows the current word as its prompt; the answer comes back in
		// onActivityResult under VOICE_RECOGNITION_REQUEST_CODE.
		intent.putExtra(RecognizerIntent.EXTRA_PROMPT, currentWord());
		startActivityForResult(intent, VOICE_RECOGNITION_REQUEST_CODE);
	}

	/**
	 * Decides whether got-it can be pressed and shows the got count on it. Intro and practice
	 * always enable it. Quiz enables it when speech recognition is off; with it on, a used hint
	 * disables it, and required speech on a capable device enables it only after a match. Example:
	 * quiz, speech required, recognizer present, no hint, no match yet gives a disabled button.
	 */
	private void updateGotItButton() {
		switch (mMode) {
		case INTRO: // intro is like practice in that the word will be displayed
			// and sound made automatically
		case PRACTICE:
			mGotItButton.setEnabled(true); // practice mode you can always
			// say you got it
			break;
		case QUIZ:
			if (!mSpeechRecognitionEnabled) {
				mGotItButton.setEnabled(true);
			} else {
				if (mHavePlayedWord) { // shortcut out of speech
					// recognition when
					// hint button is first
					// pressed
					mGotItButton.setEnabled(false); // i.e. you used a
					// hint.
				} else if (mSpeechRequired && mSttEnabled) {
					if (mSaidWordCorrect) { // they pressed the record button and
						// said it *well enough*
						mGotItButton.setEnabled(true);
					} else {
						mGotItButton.setEnabled(false);
					}
				} else { // speech was not required so you can press the got it
					// button at any time
					mGotItButton.setEnabled(true);

				}
			}
		default:
			break;
		}
		mGotItButton.setText(Integer.toString(mGot));
	}

	/**
	 * read the preferences and adjust state accordingly
	 * 
	 * @param actOnChanges
	 *            pass in {@code true}, if you want changes to be acted upon.
	 */
	private void updatePreferences(boolean actOnChanges) {
		boolean wordListParamChange = false;

		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

		// game mode
		String gameModeString = sharedPref.getString(getString(R.string.game_mode_preference_key), "None1234");
		// The default string marks a missing preference, so the current mode is kept.
		if (!gameModeString.equals("None1234")) { // paranoid
			mMode = GameMode.toMode(mAppContext, gameModeString);
			updateModeButton();
		}
		// special case check for gotit
		boolean newSpeechRequired = sharedPref.getBoolean(getString(R.string.speech_required_key_preference), mSpeechRequired);
		if (newSpeechRequired != mSpeechRequired) {
			mSpeechRequired = newSpeechRequired;
			// With actOnChanges false the button is redrawn anyway a few lines below.
			if (actOnChanges) {
				updateGotItButton();
			}
		}
		mSpeechRecognitionEnabled = sharedPref.getBoolean(getString(R.string.enable_speech_recognition_key), mSpeechRecognitionEnabled);
		mDisplayRecognizerResults = sharedPref.getBoolean(getString(R.string.display_recognizer_results_key_preference), mDisplayRecognizerResults);
		updateListenButton(); // visibility
		updateGotItButton(); // visibility

		boolean newUpperCase = sharedPref.getBoolean(getString(R.string.upper_case_key), mUpperCase);
		// A change of case redraws the current word only when acting on changes; the field is set
		// either way below.
		if(newUpperCase!=mUpperCase) {
			if(actOnChanges) {
				mUpperCase= newUpperCase;
				showWord(currentWord());
			}
		}
		mUpperCase = newUpperCase;

		// The current list name is the default, so no stored name means no change.
		String newWordListName = sharedPref.getString(getString(R.string.word_list_key_preference), mCurrentWordList.getName());
		if (!mCurrentWordList.getName().equalsIgnoreCase(newWordListName)) {
			WordList newWordList = mWordLists.getWordList(newWordListName);
			// An unknown name keeps the current list but still counts as a change, so the round
			// restarts when acting on changes.
			if (newWordList != null) {
				mCurrentWordList = newWordList;
			}
			wordListParamChange = true;
		}

		// get the last round limit size that the user used, if possible
		int newRoundLimit = getPrefSetIfNone(getString(R.string.limit_size_key), mRoundLimit);
		if (newRoundLimit != mRoundLimit) {
			// Values below the minimum are refused and the old limit is written back. Example:
			// with a minimum of 5, a stored 3 is replaced by the current limit of 10.
			if (newRoundLimit >= Integer.parseInt(getString(R.string.min_round_length))) {
				mRoundLimit = newRoundLimit;
				wordListParamChange = true;
			} else {
				Log.w(TAG, "Out of range round limit from user preference - resetting to previous value.");
				savePreference(getString(R.string.limit_size_key), mRoundLimit);
			}
		}
		// should the round length be limited
		boolean newLimitRound = sharedPref.getBoolean(getString(R.string.limit_size_flag_key), mLimitRound);
		if (newLimitRound != mLimitRound) {
			mLimitRound = newLimitRound;
			wordListParamChange = true;
		}
		// List, limit or limit-flag changes rebuild the round only when the user came back from
		// the preferences screen.
		if (actOnChanges && wordListParamChange) {
			resetState(null);
		}
	}

	/**
	 * Reads an int preference; when the key is absent it stores defValue so later reads find it.
	 * The odd sentinel stands for absent because getInt needs a default.
	 */
	private int getPrefSetIfNone(String key, int defValue) {
		int canNotBeThis = -123456;
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
		int result = sharedPref.getInt(key, canNotBeThis);
		if (result == canNotBeThis) {
			result = defValue;
			savePreference(key, defValue);
		}
		return result;

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUEST_CODE_PREFERENCES: {
			updatePreferences(true);
			break;
		}
		case WORD_EDITOR_ACTIVITY: {
			// Both OK and cancel from the editor are handled, since the editor may have changed
			// words either way.
			if (resultCode == RESULT_OK || resultCode == RESULT_CANCELED) {
				// The editor's state comes back through the static passer, not through the intent.
				WordEditorState state = WordEditorStatePasser.getWordEditorState();
				if (state == null) {
					break;
				}
				//reload the word lists -necessary if we just added a word
				initWordLists();
				GameWordList newGameWordList = state.getGameWordList();
				mCurrentWordList = newGameWordList.getWordList();
				// The new round starts at the word the editor last had, if that word is in the
				// list.
				resetState(null, newGameWordList.getCurrentWord());
			} else {
				Log.e("SolmeBex.onActivityResult", "resultCode NOT OK or CANCELED");
			}
			// Cleared so a later result does not reuse this editor state.
			WordEditorStatePasser.clear();
			break;
		}

		case VOICE_RECOGNITION_REQUEST_CODE: {
			// Puts back the prompt, which updateListenButton below may replace with results.
			mListenButton.setText(mSttButtonPrompt);
			boolean matched = false;
			String resultText = null;
			if (resultCode == RESULT_OK) {
				ArrayList<String> matches = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
				// check for a match
				if (matches.size() > 0) {
					// Turns the list into plain text for the button; ["see", "sea"] becomes " see,
					// sea ".
					resultText = matches.toString().replace('[', ' ').replace(']', ' ');
					String listWord = currentWord();
					for (String word : matches) {
						// Any of the guesses counts if it equals the word, ignoring case.
						if (word.equalsIgnoreCase(listWord)) {
							matched = true;
							break;
						}
					}
					// handle special number case
					if (!matched) {
						// For number words, a guess that equals WordUtil's translation of the word
						// also counts.
						if (WordUtil.isNumberWord(listWord)) {
							String numberWord = WordUtil.translateNumberWord(listWord);

							for (String word : matches) {
								// the recognized text matches the translated number word
								if (numberWord.equalsIgnoreCase(word)) {
									matched = true;
									break;
								}
							}

						}
					}
				}
			}
			// Only a match changes mSaidWordCorrect and the got-it button; a miss plays the plonk
			// sound and leaves the button as it was.
			if (matched) {
				mSaidWordCorrect = matched;
				playSound(mSaidWordCorrectSoundIndex);
				updateGotItButton();
			} else {
				playSound(mMissedItSoundIndex);
			}
			updateListenButton(matched, resultText);
			break;
		}
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void resetState(Object data) {
		resetState(data,null);
	}
	
	/**
	 * With null data a new round is built from the current list and the counters are zeroed;
	 * otherwise the retained StateKeeper is copied back. makeMeTheCurrentWord is only used when
	 * building a new round.
	 */
	private void resetState(Object data, String makeMeTheCurrentWord) {
		if (data == null) {
			// The limit is passed only when limiting is on; otherwise 0 goes to GameWordList.
			mCurrentGameWordList = new GameWordList(mCurrentWordList, mRandomize, mLimitRound ? mRoundLimit : 0);
			if(makeMeTheCurrentWord!=null) {
				try {
					mCurrentGameWordList.setCurrentWord(makeMeTheCurrentWord);
				} catch (Resources.NotFoundException e) {
					Log.e("SolmeBex.resetState", String.format("The last word edited <%s> is not in the current list.",makeMeTheCurrentWord)); 
				}
			}
			mMissed = 0;
			mHint = 0;
			mGot = 0;
			updateListButton();
			updateModeButton();
			setStats();
			// Resets the per-word flags and shows, or in intro mode speaks, the first word.
			applyWordState();

		} else {
			StateKeeper state = (StateKeeper) data;
			// The restore branch reads the same fields that onRetainNonConfigurationInstance
			// writes; a field added to one must be added to the other.
			mEnableSpeechWarningPlayed = state.mEnableSpeechWarningPlayed;

			mUpperCase = state.mUpperCase;
			
			mCurrentGameWordList = state.mGameWordList;
			mCurrentWordList = state.mWordList;
			mLimitRound = state.mLimitRound;
			mRoundLimit = state.mRoundLimit;
			mMissed = state.mMissed;
			mHint = state.mHint;
			mGot = state.mGot;

			mHavePlayedWord = state.mHavePlayedWord;

			mSaidWordCorrect = state.mSaidWordCorrect;
			mDisplayRecognizerResults = state.mDisplayRecognizerResults;

			mMode = state.mMode;

			// The word is shown but not spoken again, and the per-word flags keep their retained
			// values.
			setStats();

			if (currentWord() != null) {
				showWord(currentWord());
			} else {
				noWordsLeft();
			}
		}
	}

	private void noWordsLeft() {
		showWord(getString(R.string.finished));
		// An empty list gets its own dialog instead of the congratulations.
		if (mCurrentWordList.getSize() == 0) { // means list is empty
			showDialog(DIALOG_EMPTY_LIST);		
		} else {
			showFinishedDialog();	
		}

	}

	private void savePreference(String key, int value) {
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
		editor.putInt(key, value);
		// commit writes the change before returning.
		editor.commit();
	}

	private void savePreference(String key, String value) {
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
		editor.putString(key, value);
		editor.commit();
	}

	@Override
	public Object onRetainNonConfigurationInstance() {
		StateKeeper state = new StateKeeper();
		state.mEnableSpeechWarningPlayed = mEnableSpeechWarningPlayed;
		
		state.mUpperCase = mUpperCase;
		
		// The round object itself is carried over, so its word order and position survive
		// rotation.
		state.mGameWordList = mCurrentGameWordList;
		state.mWordList = mCurrentWordList;
		state.mLimitRound = mLimitRound;
		state.mRoundLimit = mRoundLimit;
		state.mMissed = mMissed;
		state.mHint = mHint;
		state.mGot = mGot;
		state.mHavePlayedWord = mHavePlayedWord;
		state.mSaidWordCorrect = mSaidWordCorrect;
		state.mDisplayRecognizerResults = mDisplayRecognizerResults;
		state.mMode = mMode;
		return state;
	}

	private void showFinishedDialog() {
		int roundSize = mCurrentGameWordList.getRoundSize();
		// The title replaces the one set in initAlertDialog.
		mAlertDialog.setTitle("Way to go!\n You read " + roundSize + " words!");
		mAlertDialog.show();
	}

	/**
	 * Play sound.
	 * 
	 * @param soundIndex
	 *            int
	 */
	private void playSound(int soundIndex) {
		if (mAudioManager != null) {
			// Scales the effect to the music stream's current level; a volume of 9 out of 15 plays
			// at 0.6 on both channels.
			float streamVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			streamVolume = streamVolume / mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			// Priority 1, no looping, normal rate.
			mSoundPool.play(soundIndex, streamVolume, // left
					streamVolume, // right
					1, // priority
					0, // loop
					1.0f); // rate

		}
	}

	/**
	 * Built once and reused by showFinishedDialog: yes starts a new round, no finishes the
	 * activity.
	 */
	private void initAlertDialog() {
		mAlertDialog = new AlertDialog.Builder(this).create();
		mAlertDialog.setIcon(R.drawable.grade_a);
		mAlertDialog.setTitle("Congratulations!");
		mAlertDialog.setMessage("Do you want to play again?");
		mAlertDialog.setButton("Yes", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				resetState(null);
			}
		});
		mAlertDialog.setButton2("No", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				finish(); // quit
			}
		});
	}

	private void nextWord(boolean deleteCurrent) {
		// Got-it passes true and missed-it passes false; either way the new word is then shown.
		mCurrentGameWordList.getNextWord(deleteCurrent);
		applyWordState();
	}

	/**
	 * Something big in the state of the word has changed e.g. a we just got to a
	 * new word in the round, or we changed a list or levels etc
	 * 
	 * @see #nextWord(boolean)
	 */
	private void applyWordState() {
		// Each new word starts with no hint used and no spoken match, so the button and listen
		// states are redrawn from these.
		mHavePlayedWord = false;
		mSaidWordCorrect = false;
		updateGotItButton();
		updateListenButton();
		setStats();
		// A null current word means the round is over.
		if (currentWord() == null) {
			noWordsLeft();
			playSound(mActivityDialogSoundIndex);
		} else {
			showWord(currentWord());
			if (mMode == GameMode.INTRO) {
				sayCurrentWord(false);
			}
		}
	}

	/**
	 * Returns the player's error text, or null when there is no player. logIt marks the word as
	 * spoken, which is used for hint counting and the quiz rules.
	 */
	private String sayCurrentWord(boolean logIt) {
		String errResult = null;
		if (mWordPlayer != null) {
			errResult = mWordPlayer.sayIt(currentWord());
		}
		if (logIt) {
			mHavePlayedWord = true;
		}
		return errResult;
	}

	private void setStats() {
		// Words left is the round size minus words got; a round of 10 with 3 got shows 7.
		mStatsView.setText("Start size " + mCurrentGameWordList.getRoundSize() + "    Words left " + (mCurrentGameWordList.getRoundSize() - mGot));
		mMissedItButton.setText(Integer.toString(mMissed));
		mHintButton.setText(Integer.toString(mHint));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.app_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {
		case R.id.restart:
			resetState(null);
			break;
		case R.id.editor:
			startWordEditor();
			break;
		case R.id.preferences:
			// save and retain state
			setWordEditorState();			
			Intent launchPreferencesIntent = new Intent().setClass(this, Preferences.class);
			// Make it a sub-activity so that we know
			// when it returns
			startActivityForResult(launchPreferencesIntent, REQUEST_CODE_PREFERENCES);
			break;
		case R.id.share_this_app:
			shareThisApp();
			break;
		case R.id.help:
			showHelp();
			break;
		default:
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}
	
	/**
	 * Gives the editor a plain copy of the list, not randomized and with limit 0, set at the
	 * current word, plus the player and all lists.
	 */
	private void setWordEditorState() {
		WordEditorState wordEditorState = new WordEditorState();
		GameWordList gameWordList = new GameWordList(mCurrentGameWordList.getWordList(), false, 0);
		try {
			// Throws NotFoundException when the current word is not in the list, for example when
			// the round is over.
			gameWordList.setCurrentWord(mCurrentGameWordList.getCurrentWord());
		} catch (Resources.NotFoundException e) {
			//if not found current word *not* in the list this is ok, don't attempt to set it 
		}
		wordEditorState.setGameWordList(gameWordList);
		wordEditorState.setWordPlayer(mWordPlayer);
		wordEditorState.setWordLists(mWordLists);
		WordEditorStatePasser.setWordEditorState(wordEditorState);
	}

	private void startWordEditor() {
		setWordEditorState();
		Intent activityIntent = new Intent(mAppContext, WordEditorActivity.class);
		startActivityForResult(activityIntent, WORD_EDITOR_ACTIVITY);
	}

	private String currentWord() {
		return mCurrentGameWordList.getCurrentWord();
	}

	private View.OnClickListener mGotItMissedItListener = new View.OnClickListener() {
		public void onClick(View v) {
			// One listener serves both score buttons and tells them apart by view id.
			switch (v.getId()) {
			case R.id.missedItButton:
				if (mMode != GameMode.INTRO) { // no negative reinforcement in intro mode
					playSound(mMissedItSoundIndex);
				}
				mMissed++;
				// Clears any quiz lock so the next word starts with the button enabled.
				mGotItButton.setEnabled(true);
				nextWord(false);
				break;
			case R.id.gotItButton:
				if (mMode != GameMode.INTRO) { // no positive reinforcement in intro mode
					playSound(mGotItSoundIndex);
				}
				mGot++;

				// Advances only while the got count does not pass the round size; in a round of 10
				// the tenth got still advances and ends the round.
				if (mCurrentGameWordList.getRoundSize() - mGot >= 0) {
					nextWord(true);
				}
				break;
			}
		}
	};

	@Override
	public void onDestroy() {
		// Releases the word player, the SQL store and the sound pool, each only if it was made.
		if (mWordPlayer != null) {
			mWordPlayer.cleanup();
		}
		WordListStorageSQL.getInstance().close();
		if (mSoundPool != null) {
			mSoundPool.release();
		}

		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();

		if (mAlertDialog != null) {
			// The finished dialog is closed when the screen leaves the foreground.
			mAlertDialog.dismiss();
		}
		// teardown
		if (mWordPlayer != null) {
			mWordPlayer.clear();
		}

	}

	private void shareThisApp() {
		// Builds a plain-text send with subject and body and lets the user pick the app through a
		// chooser.
		Intent emailIntent = new Intent(Intent.ACTION_SEND);
		emailIntent.setType("text/plain");
		emailIntent.putExtra(Intent.EXTRA_SUBJECT, "My Sight Words app for kids");
		emailIntent.putExtra(Intent.EXTRA_TEXT,
				"The My Sight Words app is great for helping kids learn and study Dolch site words. You can get it from the Android Market at: http://market.android.com/details?id=com.solmebex");
		mActivityContext.startActivity(Intent.createChooser(emailIntent, "Send mail..."));

	}

	private void showHelp() {
		// Help is shown in the app's own web view activity.
		Intent webViewIntent = new Intent().setClass(this, WebViewMSW.class);
		mActivityContext.startActivity(webViewIntent);
	}

	@Override
	public void onInit(boolean canPlay) {
		if (mMode == GameMode.INTRO) {
			sayCurrentWord(false);
		}
	}
}
