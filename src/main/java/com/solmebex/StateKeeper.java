/*
 * Holds game state (mode, letter case, hint, score counts, round limit and flags) plus the speech
 * engine and word lists as protected fields with no behavior, so code in the package reads and
 * writes them directly.
 */
package com.solmebex;

import android.speech.tts.TextToSpeech;

public class StateKeeper {
	
	// MSW state
    protected GameMode mMode;
    protected boolean mUpperCase;
    protected boolean mGotItButtonEnabled;
    protected int mHint;
    protected boolean mDisplayRecognizerResults;
    protected boolean mEnableSpeechWarningPlayed;
    protected boolean mHavePlayedWord;
    protected boolean mSaidWordCorrect;
    protected int mGot;
    protected int mMissed;
    protected boolean mLimitRound;
    protected int mRoundLimit;

    protected TextToSpeech mTts;
    protected GameWordList mGameWordList;
    protected WordList mWordList;
}
