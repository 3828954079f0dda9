/*
 * Plays a single word, preferring recorded audio over synthesized speech. The constructor starts
 * TextToSpeech, whose onInit callback selects US English, records whether speech is usable and
 * passes that result to the owner's listener. sayIt first tries a user recording on external
 * storage, then a raw resource named after the normalized word, and uses text-to-speech only when
 * neither plays. Only one MediaPlayer is held at a time; it is released before each new playback,
 * on error, and in cleanup, which also shuts down the speech engine.
 */
package com.solmebex;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Environment;
import android.speech.tts.TextToSpeech;
import android.util.Log;

import java.io.File;
import java.util.Locale;

/**
 * Play individual words.
 *
 */
public class WordPlayer implements TextToSpeech.OnInitListener,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

	public interface OnInitListener {
		void onInit(boolean success);
	}

	private static final String TAG = "WordPlayer";
	private Context mAppContext;
	private MediaPlayer mMediaPlayer = null;
	private TextToSpeech mTts = null;
	/**
	 * Stays false until onInit succeeds, so a sayIt call made before initialization finishes
	 * cannot use speech.
	 */
	private boolean mTtsEnabled = false;
	/**
	 * The reason placed into sayIt's error message when speech is unavailable.
	 */
	private String mTtsStatusString = "Not yet initialized";
	private WordPlayer.OnInitListener mOnInitListener;

	public WordPlayer(Context appContext, WordPlayer.OnInitListener owner) {
		mAppContext = appContext;
		mOnInitListener = owner;
		initTts();
	}

	@Override
	public void onInit(int status) {
		if (status == TextToSpeech.SUCCESS) {
			int result = mTts.setLanguage(Locale.US);
			if (result == TextToSpeech.LANG_MISSING_DATA
					|| result == TextToSpeech.LANG_NOT_SUPPORTED) {
				mTtsStatusString = "Language not available";
				Log.e(TAG, String.format("Text-to-speech %s", mTtsStatusString));
			} else {
				mTtsEnabled = true;
				mTtsStatusString = "Initialized";
			}
		} else {
			mTtsStatusString = "Failed to initialize";
			Log.e(TAG, String.format("Text-to-speech %s", mTtsStatusString));

		}

		// The owner is told the outcome even on failure, and gets false both when the engine fails
		// and when the language is missing.
		if (mOnInitListener != null) {
			mOnInitListener.onInit(mTtsEnabled);
		}

	}

	private void initTts() {
		mTts = new TextToSpeech(mAppContext, this);
	}

	/**
	 * Play a word by using user recording or bundled audio if available,
	 * otherwise synthetic speech
	 * 
	 * @param word
	 * @return An error message. null if all good
	 */
	public String sayIt(String word) {
		// The result stays null when the word plays or is spoken, and also when word is null.
		String errorMsg = null;
		
		if (word != null) {
			if (!playWordAudioFile(word)) {
				if (mTtsEnabled) { // No audio found, use text-to-speech
					mTts.speak(word, TextToSpeech.QUEUE_FLUSH, null);
				} else {// No audio found and text-to-speech is unavailable
					errorMsg = String
							.format("1) No audio file found and \n2) This device's text-to-speech ability failed because: %s",
									mTtsStatusString);

				}
			}
		}
		return errorMsg;
	}

	public void clear() {
		clearMediaPlayer();
	}

	/**
	 * Path of the user's recording of a word on external storage
	 * 
	 * @return null if word is null
	 */
	static String getUserRecordingFilename(Context context, String word) {
		// For the word "Don't" the path is the external storage root, then the user_recording_dir
		// string, then "don_t.mp4". No separator is inserted between these parts, so the directory
		// string has to carry its own.
		String filename = null;
		if (word != null) {
			StringBuilder sb = new StringBuilder(Environment
					.getExternalStorageDirectory().getAbsolutePath());
			sb.append(context.getString(R.string.user_recording_dir));
			sb.append(WordUtil.normalize(word));
			sb.append(".mp4");
			filename = sb.toString();
		}
		return filename;
	}

	private Boolean playWordAudioFile(String word) {
		// The recording is tried only when external storage is mounted, with read-only counting as
		// mounted; otherwise control goes straight to the bundled resources.
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)
				|| Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
			String audioFilePath = getUserRecordingFilename(mAppContext, word);
			File audioFile = new File(audioFilePath);
			if (audioFile.exists()) {
				try {
					// Releasing the previous player first keeps just one alive. prepare runs
					// synchronously, so an unreadable file throws here, is caught, and the method
					// moves on to the resources.
					clearMediaPlayer();
					mMediaPlayer = new MediaPlayer();
					mMediaPlayer.setOnErrorListener(this);
					mMediaPlayer.setDataSource(audioFilePath);
					mMediaPlayer.prepare();
					mMediaPlayer.start();
					return true;
				} catch (Exception e) {
					Log.e(TAG, "playing audio file failed");
					e.printStackTrace();
					clearMediaPlayer();
				}
			}
		}
		// Fall back to the audio bundled as raw resources
		String tempWord = WordUtil.normalize(word);
		// A resource whose name ends in an underscore, such as don_t_, is tried before the plain
		// name; getIdentifier returns 0 when a name does not exist.
		int resID = mAppContext.getResources().getIdentifier(tempWord + "_", "raw",
				mAppContext.getPackageName());
		if (resID == 0) {
			resID = mAppContext.getResources().getIdentifier(tempWord, "raw",
					mAppContext.getPackageName());
		}

		if (resID != 0) {
			try {
				clearMediaPlayer();
				// MediaPlayer.create returns null when it cannot set up the resource, so the next
				// line throws, the catch logs it, and false is returned.
				mMediaPlayer = MediaPlayer.create(mAppContext, resID);
				mMediaPlayer.setOnErrorListener(this);
				mMediaPlayer.start();
				return true;
			} catch (Exception e) {
				Log.e(TAG, "playing audio resource failed");
				e.printStackTrace();
			}
		}

		return false;
	}

	@Override
	public void onCompletion(MediaPlayer arg0) {
	}
	
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		Log.e(TAG, "onError--->   what:" + what + "    extra:" + extra);
		clearMediaPlayer();
		// Returning true tells MediaPlayer the error has been handled, after the player was
		// released.
		return true;
	}
	
	public void cleanup() {
		cleanupTts();
		clearMediaPlayer();
	}
	
	private void cleanupTts() {
		if (mTts!=null) {
			mTts.stop();
			mTts.shutdown();
		}
	}
	
	private void clearMediaPlayer() {
		if(mMediaPlayer != null) {
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
	}
}
