/*
 * Static text helpers for words. They look up spelled-out English numbers in a fixed table and
 * turn a word into the lower-case form used for recording file names and resource names.
 */
package com.solmebex;

import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class WordUtil {

	/**
	 * A read-only map from number words to digit strings. Keys are lower case and must match
	 * exactly, so "Five" or "twenty-one" are not found.
	 */
	private static final Map<String, String> NUMBERWORDS = createMap();
	private static Map<String, String> createMap() {
	    Map<String,String> result = new HashMap<String,String>();
	    result.put("zero","0");
	    result.put("one", "1");
	    result.put("two", "2");
	    result.put("three", "3");
	    result.put("four","4");
	    result.put("five","5");
	    result.put("six","6");
	    result.put("seven","7");
	    result.put("eight","8");
	    result.put("nine","9");
	    result.put("ten","10");
	    result.put("eleven","11");
	    result.put("twelve", "12");
	    result.put("thirteen", "13");
	    result.put("fourteen", "14");
	    result.put("fifteen", "15");
	    result.put("sixteen", "16");
	    result.put("seventeen", "17");
	    result.put("eighteen", "18");
	    result.put("nineteen", "19");
	    result.put("twenty", "20");
	    result.put("thirty", "30");
	    result.put("forty", "40");
	    result.put("fifty", "50");
	    result.put("sixty", "60");
	    result.put("seventy", "70");
	    result.put("eighty", "80");
	    result.put("ninety", "90");
	    result.put("hundred", "100");
	    result.put("thousand", "1000");
	    return Collections.unmodifiableMap(result);
	}

	/**
	 * Returns null for words outside the table: "seven" gives "7", while "Seven" gives null.
	 */
	public static String translateNumberWord(String numberWord) {
		return NUMBERWORDS.get(numberWord);
	}

	public static boolean isNumberWord(String numberWord) {
		return NUMBERWORDS.containsKey(numberWord);
	}
	
	/**
	 * Convert word into media friendly form
	 * 
	 * @param word
	 * @return word lower-cased with apostrophes converted to underscore
	 */
	public static String normalize(String word) {
		// A null word gives null back.
		String result = null;
		if (word != null) {
			// For example, "Don't" becomes "don_t". Locale.US keeps the same name on every device.
			result = word.toLowerCase(Locale.US).replaceAll("'", "_");
		}
		return result;
	}

}
