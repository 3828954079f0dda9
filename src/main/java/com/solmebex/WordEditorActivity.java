/*
 * Lets the user browse and edit word lists: it steps through the words of a GameWordList, speaks
 * each through a WordPlayer, records or deletes a per-word user recording, adds and removes words,
 * and creates, switches or deletes whole lists through managed dialogs. onCreate restores the
 * current game list, player and list set from the object retained across a configuration change
 * or, failing that, from the static WordEditorStatePasser, which onPause refills; if the list or
 * player is missing it throws. Every button handler other than record stops any recording first,
 * then changes the list and calls updateViews followed by playCurrentWord. The chosen list name is
 * saved to default shared preferences under the word-list key.
 */
package com.solmebex;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;

public class WordEditorActivity 
	extends Activity
	implements AudioRecorder.OnRecordStopListener  {
	private static final String TAG = "WordEditorActivity";

	/**
	 * Row tapped in the list choice dialog, -1 (UNSET) each time it is shown until one is tapped;
	 * it is applied only on OK.
	 */
	private int newListInt = UNSET;
	/**
	 * Filled by updateViews with the 1-based position and the size, e.g. position 2 in a 10-word
	 * list shows "Word 3 of 10".
	 */
	private String statsFormat = "Word %d of %d";
	/**
	 * Also passed as the checked row to setSingleChoiceItems, where -1 means no row is checked.
	 */
	private static final int UNSET = -1;
	
	private GameWordList mCurrentGameWordList;
	
	/**
	 * Every list the user can choose from; set only from restored state and used for name lookups,
	 * the choice dialog and list deletion.
	 */
	private WordLists2 mWordLists = null;
	private WordPlayer mWordPlayer;
	
	/**
	 * Non-null only while a recording runs; startStopRecording uses null versus non-null as its
	 * on/off toggle.
	 */
	private AudioRecorder mAudioRecorder;
	
	private Button mPreviousButton;
	private Button mNextButton;
	private Button mRecordButton;
	private Button mPlayButton;
	private Button mNewWordButton;
	private Button mDeleteWordButton;
	private Button mDeleteRecordingButton;
	private Button mListButton;
	private TextView mWordView;
	private TextView mStatsView;
	
	/**
	 * Built in onCreateDialog and kept so the dialog OK and Cancel handlers can read and clear the
	 * entered text; they stay null until the matching dialog has been shown once.
	 */
	private View mNewListNameView;
	private View mNewWordView;
	private EditText mNewListNameET;
	private EditText mNewWordET;

	private Context mActivityContext;
	private Context mAppContext;

    //Dialog ID's
    private static final int DIALOG_DELETE_USER_RECORDING = 1;
    /**
     * Its rows are rebuilt in onPrepareDialog each time it is shown, because a managed dialog is
     * created only once and lists may have been added or deleted since.
     */
    private static final int DIALOG_LIST_CHOICE = 2;
    private static final int DIALOG_NO_WORDPLAYER = 3;
    private static final int DIALOG_NEW_LIST = 4;
    private static final int DIALOG_DUPLICATE_LIST_NAME = 5;
    private static final int DIALOG_NEW_WORD = 6;
    private static final int DIALOG_CONFIRM_DELETE_LIST = 7;
    // End Dialog IDs
    
    
    @Override
    public void onCreate(Bundle savedInstanceState) 
    throws NullPointerException{
    	super.onCreate(savedInstanceState);
    	
        setContentView(R.layout.word_editor_layout);

		mActivityContext = this;
		mAppContext = getApplicationContext();

		// Must run after setContentView and before initButtons, which attaches listeners to the
		// fields it fills.
		getResourceHandles();
		
		initButtons();
		
        // Non-null only when this instance replaces one destroyed by a configuration change; it
        // then holds the object built in onRetainNonConfigurationInstance.
        Object data = getLastNonConfigurationInstance();

        loadState(data);
        
		if(mWordPlayer == null){
			showDialog(DIALOG_NO_WORDPLAYER);
		}
		
		// Both are dereferenced by updateViews and the button handlers, so creation is aborted
		// with a toast and an exception instead.
		if(mCurrentGameWordList == null
				|| mWordPlayer == null
				){
			Toast.makeText(
					mAppContext, 
					"Cound not start the list editor", 
					Toast.LENGTH_LONG).show();
			throw new NullPointerException("Game word list or word player not initialized.");
		}
		// Show the current word first, then speak it.
		updateViews();

		playCurrentWord();
	}
    
	//
	//  NEVER retain views or the views parent!!!
	//
    @Override
    public Object onRetainNonConfigurationInstance() {
    	// Carries the same three references that onPause passes through WordEditorStatePasser, but
    	// here the framework hands them straight to the next instance.
    	WordEditorState state = new WordEditorState();
        state.setGameWordList(mCurrentGameWordList);
        state.setWordPlayer(mWordPlayer);
        state.setWordLists(mWordLists);
        return state;
    }
    
    /**
     * Prefers the retained object and otherwise falls back to whatever onPause last left in
     * WordEditorStatePasser; if both are null the fields stay null and onCreate throws.
     */
    private void loadState(Object data)
    {
    	WordEditorState wordEditorState;
    	if(data == null){
    		wordEditorState = WordEditorStatePasser.getWordEditorState();
    	}else{
    		wordEditorState = (WordEditorState) data;
    	}
        if(wordEditorState != null){
    		mCurrentGameWordList = wordEditorState.getGameWordList();
    		mWordPlayer = wordEditorState.getWordPlayer();
    		mWordLists = wordEditorState.getWordLists();
    		
        }
    }
    
    /**
     * Called from onPause so a new instance created later, not through a configuration change,
     * resumes with the same list, player and list set.
     */
    private void fillStatePasser(){
    	WordEditorState state = new WordEditorState();
        state.setGameWordList(mCurrentGameWordList);
        state.setWordLists(mWordLists);
    	state.setWordPlayer(mWordPlayer);
    	WordEditorStatePasser.setWordEditorState(state);
    }
 
    
	private void playCurrentWord(){
		if(mWordPlayer != null){
			mWordPlayer.sayIt(mCurrentGameWordList.getCurrentWord());
		}	
	}
	
	/**
	 * For an empty list both views show the no-words text; otherwise the stats line uses
	 * statsFormat and the word view shows the current word. The new and delete word buttons are
	 * hidden with INVISIBLE, which keeps their layout space, when the game list is not editable.
	 */
	private void updateViews(){
		updateListButton();
		if(mCurrentGameWordList.getSize() == 0){
			mStatsView.setText(getString(R.string.no_words_in_list));
			mWordView.setText(getString(R.string.no_words_in_list));
		}else{
			mStatsView.setText(String.format(statsFormat, 
					mCurrentGameWordList.getCurrentPosition() + 1, 
					mCurrentGameWordList.getSize()));
			mWordView.setText(mCurrentGameWordList.getCurrentWord());
		}
		if(mCurrentGameWordList.isEditable()){
			mNewWordButton.setVisibility(View.VISIBLE);
			mDeleteWordButton.setVisibility(View.VISIBLE);
		}else{
			mNewWordButton.setVisibility(View.INVISIBLE);
			mDeleteWordButton.setVisibility(View.INVISIBLE);
		}
	}
	
	private void updateListButton(){
		String desc = mCurrentGameWordList.getDescription();
		// A null description leaves the button showing its previous text.
		if(desc != null){
			mListButton.setText(desc);
		}
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.word_editor_options_menu, menu);
		return true;
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu){
		super.onPrepareOptionsMenu(menu);
		// Opening the menu ends any recording in progress.
		stopRecorder();
		// The delete-list item shows only when the list's storage says it is editable; if that
		// lookup throws, for instance with no storage, the error is logged and the item keeps its
		// current visibility.
		try{
			WordList wl = mCurrentGameWordList.getWordList();
			menu.findItem(R.id.delete_list).setVisible(wl.getStorageAccess().isEditable());
		}catch(Exception e){
			Log.e("WordEditorActivity.onPrepareOptionsMenu", "Cannot determine if the storage is editable"); 
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret = true;
    	stopRecorder();
		// new_list and delete_list only open dialogs, and the work happens in their OK handlers;
		// other ids go to the superclass, whose return value is passed back.
		switch (item.getItemId()) {
		case R.id.new_list:
	    	showDialog(DIALOG_NEW_LIST);
	        break;
		case R.id.delete_list:
			showDialog(DIALOG_CONFIRM_DELETE_LIST);
			break;
		default:
			ret = super.onOptionsItemSelected(item);
		}
		return ret;
	}
	
	
	/**
	 * Order matters: the old name is used to remove the list from the set and from storage before
	 * the field is replaced by a game list over the default list, whose name is then saved so the
	 * stored preference no longer names the deleted list.
	 */
	private void deleteCurrentList(){
    	mWordLists.removeByName(mCurrentGameWordList.getName());
    	mCurrentGameWordList.getWordList().removeFromStorage();
    	mCurrentGameWordList = new GameWordList(mWordLists.getDefaultWordList(), false, 0);
    	savePreference(getString(R.string.word_list_key_preference), mCurrentGameWordList.getName());
    	updateViews();
    	playCurrentWord();
	}
	
	private void initButtons(){ 		    	
		mPreviousButton.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View arg0) {
		    	stopRecorder();
				mCurrentGameWordList.getPreviousWord(false);
				updateViews();
				playCurrentWord();
			}
		});
		mNewWordButton.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View arg0) {
		    	stopRecorder();
				showDialog(DIALOG_NEW_WORD);
			}
		});
		mDeleteWordButton.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View arg0) {
		    	stopRecorder();
				// Afterwards the views and speech follow whichever word the list now reports as
				// current.
				mCurrentGameWordList.removeCurrentWord(true);
				updateViews();
				playCurrentWord();
			}
		});
		mNextButton.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View arg0) {
		    	stopRecorder();
				mCurrentGameWordList.getNextWord(false);
				updateViews();
				playCurrentWord();
			}
		});
		mDeleteRecordingButton.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View arg0) {
		    	stopRecorder();
		    	handleDeleteButtonClick();
			}
		});
		mPlayButton.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View arg0) {
		    	stopRecorder();
		    	playCurrentWord();
			}
		});
		mRecordButton.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View arg0) {
				// Not preceded by stopRecorder, because startStopRecording itself stops a running
				// recording.
				startStopRecording();
			}
		});
		mListButton.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View arg0) {
		    	stopRecorder();
				showDialog(DIALOG_LIST_CHOICE);
			}
		});
	}
	
    private void handleDeleteButtonClick(){
    	// The confirmation appears only for a non-empty list; otherwise the click just ends any
    	// recording.
    	if(!mCurrentGameWordList.isEmpty()){
    		showDialog(DIALOG_DELETE_USER_RECORDING);
    	}
    }
    
    private void startStopRecording(){
		// Starts a recording when idle and stops the running one otherwise.
		if(mAudioRecorder == null){
			String filename = null;
			// The recording file name is built from the normalized word; a null result from
			// normalize means nothing is started.
			String word = WordUtil.normalize(mCurrentGameWordList.getCurrentWord());
			if(word != null){
				filename = WordPlayer.getUserRecordingFilename(mAppContext, word);
				mAudioRecorder = new AudioRecorder(filename, WordEditorActivity.this);
		        try {
					mAudioRecorder.start();
					// The button switches to the stop icon only after start succeeded.
					mRecordButton
					.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.player_stop, 0, 0);
				} catch (Exception e) {
					// Nothing records, so the next click starts a new recording.
					mAudioRecorder = null;
					Toast.makeText(WordEditorActivity.this, "Could not start recording", Toast.LENGTH_SHORT).show();
			        Log.e(
			        		"WordEditorActivity.mRecordButton.setOnClick",
			        		"Error trying to start the recorder");
				}
			}
		}else{
			stopRecorder();
		}
    }
	
	private void newListNameDialogOK(){
		// Example: input "  My List 2! " gives description "My List 2!" and name "MyList2", since
		// \W strips every character other than letters, digits and underscore.
		String listDescription = mNewListNameET.getText().toString().trim();
		// Only alpha numeric characters and underscores are allowed.
		String listName = mNewListNameET.getText().toString().replaceAll("\\W", "");
		// A name that strips to nothing, such as "!!!", closes the dialog without effect and
		// leaves the text in the field.
		if(listName.length() != 0){
			if(mWordLists.getWordList(listName) != null){
				showDialog(DIALOG_DUPLICATE_LIST_NAME);
			}else{
				// The five-argument constructor registers the new list in SQL storage when that
				// storage reports itself editable.
				WordList newWordList = new WordList(listName, listDescription, null, WordListStorageSQL.getInstance(), true);
				mWordLists.add(newWordList);
				// Save the name first, then switch to a fresh game list over the new, empty list.
				savePreference(getString(R.string.word_list_key_preference), listName);
				mCurrentGameWordList = new GameWordList(newWordList, false, 0);
				updateViews();
				playCurrentWord();
				// Cleared only on success, so the next showing of the reused dialog starts empty.
				mNewListNameET.setText("");
    		}
    	}
	  
	}
	
	private void newWordDialogOK(){
		// The text is not trimmed, so input of only spaces is passed on as it is.
		String word = mNewWordET.getText().toString();
		if(word.length() != 0){
			mCurrentGameWordList.add(word);
			updateViews();
			playCurrentWord();
			mNewWordET.setText("");
		}
	}
 
	
	
    /**
     * Android calls this once per id and then reuses the returned dialog, so anything that must
     * change between showings is reset in onPrepareDialog or in the button handlers.
     */
    @Override
    protected Dialog onCreateDialog(int id) {	
		Dialog dialog = null;
		LayoutInflater factory = LayoutInflater.from(this);  
		// Stays UNSET when the lookup throws, so the dialog then opens with no row checked.
		int listPos = UNSET;
        switch (id) {
        case DIALOG_NEW_WORD:
        	mNewWordView = factory.inflate(R.layout.word_text_entry,null);
        	mNewWordET = (EditText)mNewWordView.findViewById(R.id.word_et);
        	dialog = new AlertDialog.Builder(this)
            .setTitle(R.string.new_word_title)
            .setView(mNewWordView)
            .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                	newWordDialogOK();
                }
            })
            .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                	mNewWordET.setText("");
                }
            })
            .create();
        	break;
        case DIALOG_NO_WORDPLAYER:
            dialog = new AlertDialog.Builder(WordEditorActivity.this)
            .setIcon(R.drawable.ic_dialog_alert)
            .setMessage(R.string.no_word_player)
            .setTitle(R.string.alert)
            .setNeutralButton(R.string.ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                }
            })
            .create();
    		break;
        case DIALOG_DELETE_USER_RECORDING:
            dialog = new AlertDialog.Builder(WordEditorActivity.this)
            .setIcon(R.drawable.ic_dialog_alert)
            .setTitle(R.string.delete_recording_title)
            .setMessage("Do you want to delete the user recording for this word?")
            .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                	deleteCurrentWordRecording();
                }
            })
            .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                }
            })
            .create();  
            break;
        case DIALOG_NEW_LIST:
        	mNewListNameView = factory.inflate(R.layout.word_list_text_entry,null);
        	mNewListNameET = (EditText)mNewListNameView.findViewById(R.id.list_name_edit);
        	dialog = new AlertDialog.Builder(this)
            .setTitle(R.string.create_new_word_list)
            .setView(mNewListNameView)
            .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                	newListNameDialogOK();                 	
                }
            })
            .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                	mNewListNameET.setText("");
                }
            })
            .create();  
        	break;
        case DIALOG_DUPLICATE_LIST_NAME:
        	dialog = new AlertDialog.Builder(this)
            .setIcon(R.drawable.ic_dialog_alert)
            .setMessage(R.string.duplicate_list_name)
            .setTitle(R.string.duplicate_list_name_title)
            .setNeutralButton(R.string.ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                }
            })
            .create();
    		break;
        case DIALOG_LIST_CHOICE:
        	//check which list was chosen when dialog was created
        	try{
        		listPos = mWordLists.getWordListPosition(mCurrentGameWordList.getName());
        	}catch(Exception e){ 
        		Log.w("create dialog: List choice", String.format("ERROR: Could not find %s setting index to %d",
        				mCurrentGameWordList.getName(), listPos));
        	}
        	
	        dialog = new AlertDialog.Builder(WordEditorActivity.this)
	            .setTitle(R.string.alert_dialog_title_list_choice)
	            .setSingleChoiceItems(mWordLists.getListDescriptions().toArray(new String[]{}), 
	                    listPos, new DialogInterface.OnClickListener() {
	                public void onClick(DialogInterface dialog, int whichButton) {
	                	// Only records the tapped row; nothing changes until OK.
	                	newListInt = whichButton;
	                }
	            }
	            )
	            .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
	                public void onClick(DialogInterface dialog, int whichButton) {
	                	if(newListInt != UNSET){
	                    	String listName = null;
	                    	WordList listChosen = null;
	                    	try{
	                    		// A bad position is logged and leaves listName null, which the
	                    		// check below turns into no change.
	                    		listChosen = mWordLists.getWordListByPosition(newListInt);
	                    		listName = listChosen.getName();
	                    	}catch(Exception e){
	                    		Log.e("WordEditorActivity: List choice okay button",
	                    				String.format("ERROR: Invalid position into word list list: %d", newListInt));                           		
	                    	}
	                    	// Choosing the list already shown, or a position with no list, does nothing.
	                    	if(listName != null && !listName.equalsIgnoreCase(mCurrentGameWordList.getName())){
	                    		// Save the choice first, then replace the game list and refresh,
	                    		// as when creating a list.
	                    		savePreference(getString(R.string.word_list_key_preference), listName);
	                       		mCurrentGameWordList = new GameWordList(listChosen, false, 0);
	                       		updateViews();
	                       		playCurrentWord();
	                        }
	                    }
	                }
	            })
	            .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
	                public void onClick(DialogInterface dialog, int whichButton) {
	
	                }
	            })
	            .create();
        	break;
        case DIALOG_CONFIRM_DELETE_LIST:
        	dialog = new AlertDialog.Builder(WordEditorActivity.this)
            .setIcon(R.drawable.ic_dialog_alert)
            .setTitle(R.string.confirm_delete_list_title)
            .setMessage(R.string.confirm_delete_list_message)
            .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                	deleteCurrentList();
                }
            })
            .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                }
            })
            .create();	
        	break;

        }
        return dialog;     
    }
    
    private void savePreference(String key, String value){
    	SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
    	editor.putString(key, value);
    	// commit writes synchronously; its success flag is ignored.
    	editor.commit();
    }
    
    @Override   
    protected void onPrepareDialog(int id, Dialog dialog) {   
    	// Runs before every showing of a managed dialog.
    	switch(id){
        case DIALOG_LIST_CHOICE:
        	AlertDialog alert = (AlertDialog) dialog;
        	ListView listView = alert.getListView();
        	// Old checks are dropped, the adapter is rebuilt from the current descriptions, and
        	// the pending choice is reset so an earlier tap is not applied on OK.
        	listView.clearChoices();
        	ArrayAdapter<String> adapter = 
        		new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice, 
        				mWordLists.getListDescriptions().toArray(new String[]{}));
        	listView.setAdapter(adapter);
        	newListInt = UNSET;
        	int listPos = UNSET;
        	try{
        		listPos = mWordLists.getWordListPosition(mCurrentGameWordList.getName());
        		// Checks the current list's row; if the lookup throws, the error is logged and no
        		// row is checked.
        		listView.setItemChecked(listPos, true);
        	}catch(Exception e){ 
        		Log.w("prepare dialog: List choice", String.format("ERROR: Could not find %s ", mCurrentGameWordList.getName()));
        	}
        	
        	break;
    	}
    }  
    private void deleteCurrentWordRecording(){   	
    	// The file name is built from the current word as the list returns it; the boolean from
    	// delete is ignored, so a missing file passes silently.
    	if(mCurrentGameWordList.getCurrentWord() != null){
			String filename = WordPlayer.getUserRecordingFilename(mAppContext, mCurrentGameWordList.getCurrentWord());
		    File file = new File(filename);
		    file.delete();
		    
    	}
    }
    
    private void stopRecorder(){
		// Can be called when nothing is recording; it then only resets the icon, which leaves the
		// button showing record after any handler runs.
		if (mAudioRecorder != null) {
			mAudioRecorder.stop();
			mAudioRecorder = null;
		}
        mRecordButton
		.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.record, 0, 0);
    }

	@Override
	public void onPause(){
		// Stop recording and release the media player before saving state for the next instance.
		// Only clear: the text-to-speech engine belongs to SolmeBex, which cleans it up in onDestroy.
		super.onPause();
		stopRecorder();
		mWordPlayer.clear();
		fillStatePasser();
	}

	/**
	 * AudioRecorder calls this through OnRecordStopListener, having been given this activity when
	 * created; routing it into stopRecorder clears the field and resets the icon.
	 */
	public void onRecordStop() {
    	stopRecorder();
	}
	
	private void getResourceHandles(){
		// The IDs belong to word_editor_layout, so this must follow setContentView or every lookup
		// returns null.
		mWordView = (TextView) findViewById(R.id.wordView);
		mListButton = (Button) findViewById(R.id.listButton);
		mPreviousButton = (Button) findViewById(R.id.previousButton);
		mNextButton = (Button) findViewById(R.id.nextButton);
		mDeleteRecordingButton = (Button) findViewById(R.id.DeleteRecordingButton);
		
		mRecordButton = (Button) findViewById(R.id.RecordButton);
		mPlayButton = (Button) findViewById(R.id.PlayButton);
		mNewWordButton = (Button) findViewById(R.id.newWordButton);
		mDeleteWordButton = (Button) findViewById(R.id.deleteWordButton);

		mStatsView = (TextView) findViewById(R.id.statsView);
	}

	public static String getTag() {
		return TAG;
	}

	public Context getActivityContext() {
		return mActivityContext;
	}

}
