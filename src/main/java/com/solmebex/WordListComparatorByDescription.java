/*
 * Orders word lists alphabetically by their description text, ignoring letter case.
 */
package com.solmebex;

import java.util.Comparator;

class WordListComparatorByDescription implements Comparator<WordList>{

	@Override
	public int compare(WordList l1, WordList l2) {
		
		return l1.getDescription().compareToIgnoreCase(l2.getDescription());
	}
	
}
