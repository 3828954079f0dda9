package com.solmebex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Starts the app as the launcher does (the activity comes from the manifest's launcher intent)
 * and opens the other screens from the intents that the app itself starts.
 */
public class App {
	public static ActivityController<? extends Activity> launch() throws Exception {
		return open(RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.solmebex"));
	}

	public static Activity start() throws Exception {
		return launch().get();
	}

	/** Opens the screen that the activity started last, with the intent it started it with. */
	public static ActivityController<? extends Activity> open(Activity from) throws Exception {
		return open(shadowOf(from).peekNextStartedActivity());
	}

	private static ActivityController<? extends Activity> open(Intent intent) throws Exception {
		Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(screen, intent).setup();
	}

	/** Closes a screen the way the system does and hands its result to the screen below. */
	public static void back(ActivityController<? extends Activity> screen, Activity below) {
		screen.get().finish();
		screen.pause().stop().destroy();
		shadowOf(below).receiveResult(shadowOf(below).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
	}

	public static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	public static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
	}

	/**
	 * Clicks a button that shows a dialog the activity has shown before. Android prepares a
	 * managed dialog on every show, Robolectric only when it first makes it, so that is done here.
	 */
	public static void showAgain(Activity activity, int button) {
		click(activity, button);
		int id = shadowOf(activity).getLastShownDialogId();
		ReflectionHelpers.callInstanceMethod(Activity.class, activity, "onPrepareDialog", ClassParameter.from(int.class, id),
				ClassParameter.from(Dialog.class, shadowOf(activity).getDialogById(id)));
	}

	/** The text-to-speech engine reports that it is ready, as the host does. */
	public static TextToSpeech ttsReady() {
		ShadowTextToSpeech.addLanguageAvailability(Locale.US);
		TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
		shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
		return tts;
	}

	public static String spoken() {
		return shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText();
	}

	/** The dialog shown last, once the main looper has run what showing it posted. */
	public static AlertDialog dialog() {
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	public static List<String> items(AlertDialog dialog) {
		List<String> items = new ArrayList<String>();
		ListAdapter adapter = dialog.getListView().getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			items.add(adapter.getItem(i).toString());
		}
		return items;
	}

	/** Picks an item of the latest dialog (none when item is -1), then presses OK. */
	public static void choose(int item) {
		if (item >= 0) {
			shadowOf(dialog()).clickOnItem(item);
		}
		press(DialogInterface.BUTTON_POSITIVE);
	}

	/** Makes a user list through the editor's menu. */
	public static void newList(Activity editor, String name) {
		shadowOf(editor).clickMenuItem(R.id.new_list);
		((EditText) dialog().findViewById(R.id.list_name_edit)).setText(name);
		choose(-1);
	}

	public static void press(int button) {
		dialog().getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
