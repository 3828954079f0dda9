/*
 * Maps color words to ARGB ints in one static HashMap and answers lookups against it. The static
 * block fills the map, then copies the colors of the five basic names into basicColors in the same
 * order. Unknown words fall back either to a caller default or to a random basic color.
 */
package com.solmebex;

import android.graphics.Color;

import java.util.HashMap;
import java.util.Locale;
import java.util.Random;

public class ColorUtil {
    private static String[] BASICCOLORNAMES = { "red", "blue", "green", "purple", "orange" };
    /**
     * Parallel to BASICCOLORNAMES; each basic name must be a key in colorWords or its slot holds
     * null.
     */
    private static Integer basicColors[] = new Integer[BASICCOLORNAMES.length];
    private static Random random = new Random();
    private static HashMap<String, Integer> colorWords = new HashMap<String, Integer>();
    static {
        colorWords.put("red", Color.RED);
        colorWords.put("orange", 0xffff6600);
        colorWords.put("yellow", 0xffffff41);
        colorWords.put("green", Color.GREEN);
        colorWords.put("blue", 0xff151b8d);
        colorWords.put("purple", 0xff8d0fac);
        colorWords.put("violet", 0xff7f00ff);
        colorWords.put("pink", 0xfffaafbe);
        colorWords.put("white", Color.WHITE);
        colorWords.put("black", Color.BLACK);
        colorWords.put("grey", Color.GRAY);
        // Both spellings map to the same color.
        colorWords.put("gray", Color.GRAY);
        colorWords.put("brown", 0xff964b00);
        colorWords.put("tan", 0xffd2b48c);
        int count = 0;
        for(String s:BASICCOLORNAMES) {
            basicColors[count++] = colorWords.get(s);
        }
    }

    public static int randomBasicColor() {
        // nextInt(5) gives an index from 0 to 4.
        int index = random.nextInt(basicColors.length);
        return basicColors[index].intValue();
    }

    public static boolean isColorWord(String word) {
        if (word == null) {
            return false;
        }
        // Lower-casing with Locale.US makes "RED" match "red" whatever the device locale is.
        return colorWords.containsKey(word.toLowerCase(Locale.US));
    }

    public static int getColorByName(String word, int defaultColor) {
        int c = defaultColor;
        try {
            // For an unknown or null word get returns null, and unboxing it to int throws
            // NullPointerException; the catch leaves c at defaultColor.
            c = colorWords.get(word);
        } catch (Exception e) {
        }
        return c;
    }

    public static int getColorByNameOrRandomBasic(String word) {
        int c;
        try {
            // Same unboxing failure as above, here replaced by a random basic color.
            c = colorWords.get(word);
        } catch (Exception e) {
            c = randomBasicColor();
        }
        return c;
    }

}
