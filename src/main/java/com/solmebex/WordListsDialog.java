/*
 * Shows an alert dialog with a single-choice list view and OK and Cancel buttons for picking a
 * word list. On creation it looks up the current game list's position among the merged lists and
 * only logs a warning if that fails. Pressing OK reads the checked row, maps its position to a
 * list name through WordLists, and stores that name under the word-list preference key when it
 * differs from the current list's name. Cancel has an empty handler.
 */
package com.solmebex;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.ListView;

public class WordListsDialog extends AlertDialog {
	Context mContext;
	WordLists mWordLists;
	GameWordList mCurrentGameWordList;
	
	private static final String TAG = "WordListsDialog";
	/**
	 * Equals the -1 that ListView.getCheckedItemPosition returns when no row is checked, which is
	 * how OK detects that no choice was made.
	 */
	private static final int UNSET = -1;
	
	// Position of the chosen list, UNSET until a choice is made
	private int newListInt = UNSET;

	public WordListsDialog(Context context, WordLists wordLists, GameWordList currentWordList) {
		super(context);
		
		mContext = context;
		mWordLists = wordLists;
		mCurrentGameWordList = currentWordList;
	
		Log.d("WordListsDialog.constructor", "returning");
	}	
	
	@Override
	protected void onCreate (Bundle savedInstanceState) {
		Log.d("WordListsDialog.onCreate", "called");
		
		super.onCreate(savedInstanceState);
		
		int currentListIndex = UNSET;
		try {
			// A null, empty or unknown name makes this throw and leaves the index UNSET, so the
			// warning logs -1.
			currentListIndex = mWordLists.getWordListPosition(mCurrentGameWordList.getName());
		} catch(Exception e) {
			Log.w("create dialog: List choice", String.format("ERROR: Could not find %s setting index to %d", mCurrentGameWordList.getName(), currentListIndex));
		}
	
		this.setTitle(R.string.alert_dialog_title_list_choice);
		
		final ListView listView = new ListView(mContext);
		ArrayAdapter<CharSequence> adapter = new ArrayAdapter(mContext, android.R.layout.simple_list_item_1, new String[] {
				"One", "Two"
		    });
		listView.setAdapter(adapter);
		// Single-choice mode lets a tap check a row, so the OK handler can later read it with
		// getCheckedItemPosition.
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		
		this.setView(listView);
		this.setInverseBackgroundForced(true);
		if(this.getListView() != null) 
		{
			Log.d("WordListsDialog.constructor", "listView is NOT null");
		} else {
			Log.d("WordListsDialog.constructor", "listView IS null");
		}
		this.setButton(mContext.getString(R.string.ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				// The tapped row is the choice. UNSET means no list was chosen, so OK saves nothing.
				newListInt = listView.getCheckedItemPosition();
				if(newListInt != UNSET) {
					String newListName = null;
					try {
						// A checked position past the end of the merged lists throws; the error is
						// logged and the name stays null.
						newListName = mWordLists.getWordListByPosition(newListInt).getName();
					} catch (Exception e) {
						Log.e("WordListsDialog: List choice okay button", String.format("ERROR: Invalid position into word list list: %d", newListInt));
					}
					// Choosing the current list again, in any letter case, or a row with no list
					// leaves the stored preference untouched.
					if(newListName != null && !newListName.equalsIgnoreCase(mCurrentGameWordList.getName())) {
						savePreference(mContext.getString(R.string.word_list_key_preference), newListName);
					}
				}
			}
		});
		
		this.setButton2(mContext.getString(R.string.cancel), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
				}
			});
		
	    Log.d("WordListsDialog.onCreate", "returning normally");
	}	

	private void savePreference(String key, String value) {
		// Uses the app's default shared preferences, so code that reads those preferences with the
		// same key sees the chosen list.
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(mContext).edit();
		editor.putString(key, value);
		// commit writes the change to storage before returning, unlike apply, and its boolean
		// result is not checked here.
		editor.commit();
	}	
}
