/*
 * Saves an edit-text preference as an integer, turning unparsable text into 0 and raising any
 * value below the min_round_length string resource up to that minimum.
 */
package com.solmebex;

import android.content.Context;
import android.util.AttributeSet;

public class RoundLimitIntEditTextPreference extends IntEditTextPreference{
    public RoundLimitIntEditTextPreference(Context context) {
        super(context);
    }

    public RoundLimitIntEditTextPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundLimitIntEditTextPreference(Context context, AttributeSet attrs,int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected boolean persistString(String value) {
    	int intValue;
    	try {
    		intValue = Integer.valueOf(value);
    	} catch (Exception e) {
    		intValue = 0;
    	}
    	int minRound = Integer.parseInt(getContext().getString(R.string.min_round_length));
    	// With a minimum of 3, an entry of "1" is saved as 3.
    	if (intValue < minRound) intValue = minRound;
    	return persistInt(intValue);
    }

}
