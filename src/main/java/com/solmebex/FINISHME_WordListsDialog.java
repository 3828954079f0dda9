/*
 * Builds an AlertDialog holding a single-choice ListView with OK and Cancel buttons. The
 * constructor only stores the context, the WordLists2 and the current GameWordList; onCreate later
 * uses them to build the view and the buttons. When OK is pressed with a position in newListInt,
 * the name of the list at that position is compared with the current list, and a different name is
 * written to the default shared preferences. Cancel only closes the dialog.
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

public class FINISHME_WordListsDialog extends AlertDialog {
    private static final String TAG = "FINISHME_WordListsDialog";
    /**
     * Marks "no position chosen"; -1 cannot be a valid list position.
     */
    private static final int UNSET = -1;
    /**
     * Position into mWordLists picked by the user; while it is UNSET, OK saves nothing.
     */
    private int newListInt = UNSET;
    Context mContext;
    WordLists2 mWordLists;
    GameWordList mCurrentGameWordList;

    public FINISHME_WordListsDialog(Context context, WordLists2 wl,
            GameWordList currentGameWordList) {
        super(context);
        mContext = context;
        mWordLists = wl;
        mCurrentGameWordList = currentGameWordList;
        Log.d("FINISHME_WordListsDialog.constructor", "returning");
    }

    protected void onCreate(Bundle savedInstanceState) {
        Log.d("FINISHME_WordListsDialog.onCreate", "called");
        super.onCreate(savedInstanceState);
        int currentListIndex = UNSET;
        try {
            // If the lookup throws, currentListIndex stays UNSET (-1), which is the value the
            // warning logs.
            currentListIndex = mWordLists.getWordListPosition(mCurrentGameWordList.getName());
        } catch (Exception e) {
            Log.w("create dialog: List choice",
                        String.format("ERROR: Could not find %s setting index to %d",
                                      mCurrentGameWordList.getName(), currentListIndex)
            );
        }
        setTitle(R.string.alert_dialog_title_list_choice);
        ListView listView = new ListView(mContext);
        ArrayAdapter dataAdapter = new ArrayAdapter(mContext,
                                                    android.R.layout.simple_list_item_1,
                                                    new String[]{"One", "Two"});
        listView.setAdapter(dataAdapter);
        // Single choice mode keeps at most one row checked at a time.
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        setView(listView);

        setInverseBackgroundForced(true);
        if (getListView() != null) {
            Log.d("FINISHME_WordListsDialog.constructor", "listView is NOT null");
        } else {
            Log.d("FINISHME_WordListsDialog.constructor", "listView IS null");
        }
        setButton(mContext.getString(R.string.ok),
            new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // With no chosen position, OK only closes the dialog.
                if (newListInt != UNSET) {
                    String newListName = null;
                    try {
                        newListName = mWordLists.getWordListByPosition(newListInt).getName();
                    } catch (Exception e) {
                        Log.e("FINISHME_WordListsDialog: List choice okay button",
                                    String.format("ERROR: Invalid position into word list list: %d",
                                                  newListInt)
                        );
                    }
                    // Compared ignoring case, so a name differing only in letter case from the
                    // current list is not saved.
                    if ( !newListName.equalsIgnoreCase(mCurrentGameWordList.getName()) ) {
                        // The preference key comes from a string resource, so whatever reads the
                        // chosen list must use that same resource.
                        savePreference(mContext.getString(R.string.word_list_key_preference),
                                               newListName);
                    }
                }
        }});

        setButton2(mContext.getString(R.string.cancel),
            new DialogInterface.OnClickListener() {
            // An empty handler still closes the dialog, since AlertDialog buttons dismiss it after
            // their listener runs.
            public void onClick(DialogInterface dialog, int whichButton) {
        }});
        Log.d("FINISHME_WordListsDialog.onCreate", "returning normally");
    }

    private void savePreference(String key, String value) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(mContext);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(key, value);
        // commit writes synchronously on the calling thread; its boolean result is ignored.
        editor.commit();
    }
}
