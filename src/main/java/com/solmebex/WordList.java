/*
 * Keeps a named, described list of words backed by an optional storage object. The in-memory list
 * is always a fresh ArrayList copy of the words passed in, and the constructor can register the
 * list with storage when the storage reports itself editable. Positional add and remove by word
 * write to storage first and then to memory, while add(String) changes only memory.
 */
package com.solmebex;

import java.util.ArrayList;
import java.util.List;

public class WordList {
	private static final String TAG = "WordList";
	private String name;
	private String description;
	private WordListStorage mStorageAccess;

	//editable is a secondary check, mostly for the user.
	private boolean isEditable;
	
	private List<String> mWords;
	
	/**
	 * Passes false so the copy is not registered in storage a second time; setWords gives it its
	 * own word list.
	 */
	@Override
	public WordList clone(){
		return new WordList(name, description, mWords, 
				mStorageAccess, isEditable, false);
	}
	
	public WordList(String name, String description, List<String> initWords, 
			WordListStorage storageAccess, boolean editable){
		// The five-argument form always asks to register in storage.
		this(name, description, initWords, storageAccess, editable, true);
	}
	public WordList(String name, String description, List<String> initWords, 
				WordListStorage storageAccess, boolean editable, boolean createNewInStorage){
		this.name = name;
		this.description = description;
		mStorageAccess = storageAccess;
		isEditable = editable;
		// All fields, words included, are set before storage.add receives this object.
		setWords(initWords);
		if(mStorageAccess != null 
				&& mStorageAccess.isEditable()
				&& createNewInStorage){
			mStorageAccess.add(this);
		}
	}
	
	public List<String> getWords(){
		return mWords;
	}
	
	public void removeFromStorage() throws UnsupportedOperationException{
		// With no storage this does nothing; the name is the key passed to delete.
		if(mStorageAccess != null){
			mStorageAccess.delete(name);
		}
	}

	public boolean add(String word) throws UnsupportedOperationException{
		return mWords.add(word);
	}
				
	/**
	 * attempt to edit will throw UnsupportedOperationException
	 */				
	public void add(int position, String word) throws UnsupportedOperationException,IndexOutOfBoundsException{
		// Storage is written before memory, so if addWord throws, the in-memory list is left
		// unchanged.
		mStorageAccess.addWord(name, word, position);
		mWords.add(position, word);
	}
	/**
	 * attempt to edit will throw UnsupportedOperationException
	 */				
	public boolean remove(String word) throws UnsupportedOperationException{
		// Returns whether memory held the word; List.remove drops only its first occurrence.
		mStorageAccess.deleteWord(name, word);
		return mWords.remove(word);
	}

	public int indexOf(String word){
		return mWords.indexOf(word);
	}
	
	/**
	 * proxy for mWords.get
	 */
	public String getWord(int position) throws IndexOutOfBoundsException{
		return mWords.get(position);
	}
	
	public WordListStorage getStorageAccess(){
		return mStorageAccess;
	}
	
	public void setWords(List<String> words){
		// Null gives an empty list; otherwise the words are copied one by one, so later changes to
		// the caller's list do not reach this one.
		if(words == null){
			mWords =  new ArrayList<String>();
		}else{
			mWords = new ArrayList<String>(words.size());
			for(String word : words){
				mWords.add(word);
			}
		}
	}
	
	public boolean isEditable(){
		return isEditable;
	}
	public void setEditable(boolean editable){
		isEditable = editable;
	}
	
	public int getSize(){
		return mWords.size();
	}
	
	public String getName(){
		return name;
	}
	
	public String getDescription(){
		return description;
	}
	
    @Override
    public String toString(){
		StringBuilder sb = new StringBuilder();
		boolean first = true;
		
		// Example: name "a", description "b" and words x and y give "Name: a Description: b words:
		// [x, y]".
		sb.append("Name: ").append(name)
		.append(" Description: ").append(description);
		sb.append(" words: [");
		for(String word : mWords){
			if(!first){
				sb.append(", ");
			}
			first = false;
			sb.append(word);
		}
		sb.append(']');
    	return sb.toString();
    }
	public static String getTag() {
		return TAG;
	}
}
