/*
 * Names the three game modes and turns them to and from display labels taken from string
 * resources. Labels are built once, from the first Context passed in, and cached in a static
 * array. toMode(Context, String) maps a label back to a mode by its index in that array, which
 * matches the mode's ordinal because the array follows values() order.
 */
package com.solmebex;

import android.content.Context;

public enum GameMode {
    INTRO, PRACTICE, QUIZ;

    /**
     * Null until first needed; once built it is never rebuilt, so later contexts or locale changes
     * do not alter it.
     */
    private static String[] labels = null;

    private static void initLabels(Context context) {
        GameMode.labels = new String[GameMode.values().length];
        int i = 0;
        for (GameMode m:GameMode.values()) {
            GameMode.labels[i++] = GameMode.toPrettyString(context, m);
        }
    }

    public static String toPrettyString(Context context, GameMode m) {
        String s;
        switch (m) {
        case INTRO:
            s = context.getString(R.string.game_mode_intro);
            break;
        case PRACTICE:
            s = context.getString(R.string.game_mode_practice);
            break;
        case QUIZ:
            s = context.getString(R.string.game_mode_quiz);
            break;
        default:
            s = context.getString(R.string.game_mode_unknown);
            break;
        }
        return s;
    }

    public static String[] prettyLabels(Context context) {
        if (GameMode.labels == null) {
            GameMode.initLabels(context);
        }
        // Returns the cached array itself, so a caller changing an element changes the labels
        // every later lookup sees.
        return GameMode.labels;
    }

    /**
     * Linear search by ordinal; 0 gives INTRO, 2 gives QUIZ, and anything outside 0 to 2 throws.
     */
    public static GameMode toMode(int i) {
        for (GameMode m:GameMode.values()) {
            if (m.ordinal() == i) {
                return m;
            }
        }
        throw new IllegalArgumentException("No GameMode associated with value");
    }

    public static GameMode toMode(Context context, String s) {
        if (s == null) {
            throw new IllegalArgumentException("No GameMode associated with value");
        }
        if (GameMode.labels == null) {
            GameMode.initLabels(context);
        }
        int i = 0;
        for (String m:GameMode.labels) {
            // Matching ignores case; a match at index 1 returns toMode(1), which is PRACTICE.
            if (m.equalsIgnoreCase(s)) {
                return GameMode.toMode(i);
            }
            i++;
        }
        throw new IllegalArgumentException("No GameMode associated with value");
    }

}
