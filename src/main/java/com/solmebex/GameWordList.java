package com.solmebex;

import android.content.res.Resources;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

/**
 * a GameWordList maintains a wordlist and the current state of a game over it.
 * Each instance can maintain an independent order and of the game.
 *
 */

public class GameWordList {

    private static final String TAG = "GameWordList";
    private WordList mWordList;
    private int position;
    private List<Integer> mOrder;
    private boolean randomize;
    private int roundSize;
    private final Random mRandom = new Random();


    /**
     * A maxWords below 1 means the whole list. Otherwise it is capped at the list size, so
     * maxWords 10 over 6 words gives a round size of 6.
     */
    public GameWordList(WordList wordlist, boolean randomize, int maxWords) {
        mWordList = wordlist;
        this.randomize = randomize;
        if (maxWords < 1) {
            roundSize = mWordList.getSize();
        } else {
            roundSize = Math.min(maxWords, mWordList.getSize());
        }
        position = 0;
        mOrder = getNewOrder(roundSize);
    }

    public int getSize() {
        return mOrder == null? 0 : mOrder.size();
    }

    public void add(String word) {
        if (word == null) {
            return;
        }

        // Removing the word first keeps it from appearing twice.
        remove(word, true);
        // insert after the current word
        int pos;
        try {
            // With no current word, the word goes in at position, which is then 0.
            pos = mOrder.isEmpty()? position : mOrder.get(position)+1;
            mWordList.add(pos, word);
        } catch (Exception e) {
            // if inserting fails, just append it to the end.
            pos = mWordList.getSize();
            mWordList.add(word);
        }
        // Entries at or after the inserted word move up by one, and the new word's entry goes
        // right after the current slot, so getNextWord makes it current.
        for (int i = 0; i < mOrder.size(); i++) {
            if (mOrder.get(i) >= pos) {
                mOrder.set(i, mOrder.get(i)+1);
            }
        }
        mOrder.add(mOrder.isEmpty()? 0 : position+1, pos);
        getNextWord(false);
        if (mOrder.size() > roundSize) {
            roundSize = mOrder.size();
        }
    }

    /**
     * Returns the word-list index stored in mOrder, not the slot within mOrder.
     */
    private int indexOf(String word) {
        if (word != null) {
            for (int i: mOrder) {
                if (word.equalsIgnoreCase(mWordList.getWord(i))) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * this removes the current word
     * @param removePermanently: if true, removes from permanent storage
     * @return: true if word found and removed
     */
    public boolean removeCurrentWord(boolean removePermanently) throws UnsupportedOperationException {
        return remove(getCurrentWord(), removePermanently);
    }

    /**
     * this removes the given word
     * @param removePermanently: if true, removes from permanent storage
     * @return: true if word found
     */
    public boolean remove(String word, boolean removePermanently) throws UnsupportedOperationException {
        boolean removedFromList = false;
        int indx = indexOf(word);
        int listIndex = -1;
        boolean removed = word != null;
        if (removed) {
            if (removePermanently) {
                listIndex = mWordList.indexOf(word);
                removedFromList = mWordList.remove(word);
            }
            // After a permanent delete the word list is one shorter, so the removed word's entry
            // is dropped and every larger index in mOrder moves down by one. For example, indices
            // 0 to 4 over five words, less the word at 2, give 0 to 3.
            if (removedFromList) {
                mOrder.remove(Integer.valueOf(listIndex));
                for (int i = 0; i < mOrder.size(); i++) {
                    if (mOrder.get(i) > listIndex) {
                        mOrder.set(i, mOrder.get(i)-1);
                    }
                }
            } else {
                if (indx != -1) {
                    mOrder.remove(Integer.valueOf(indx));
                }
            }
            // Position goes back to 0 when removal leaves it past the end.
            if (position >= mOrder.size()) {
                position = 0;
            }
            // The result reports whether the word was in the current order, even when the
            // permanent delete failed.
            removed = indx != -1;
        }
        return removed;
    }

    public boolean isEditable() {
        return mWordList == null ? false : mWordList.isEditable();
    }

    public int getCurrentPosition() {
        return position;
    }

    public boolean isEmpty() {
        return mOrder == null || mOrder.size() == 0;
    }

    public String getCurrentWord() {
        return mOrder == null || mOrder.size() == 0? null : mWordList.getWord(mOrder.get(position));
    }

    public String getNextWord(boolean removeCurrent) {
        String ret;
        if (mOrder == null || mOrder.size() == 0) {
            ret = null;
        } else {
            // Removing the entry at position makes the next entry current, so position is left as
            // it is.
            if (removeCurrent) {
                mOrder.remove(position);
                // don't increment
            } else {
                position++;
            }
            if (position >= mOrder.size()) {
                position = 0;
            }
            ret = getCurrentWord();
        }
        return ret;
    }

    public String getPreviousWord(boolean removeCurrent) {
        String ret;
        if (mOrder == null || mOrder.size() == 0) {
            ret = null;
        } else {
            // After removal, stepping back lands on the entry before the one removed.
            if (removeCurrent) {
                mOrder.remove(position);
            }
            position--;
            if (position < 0) {
                position = mOrder.size()-1;
            }
            ret = getCurrentWord();
        }
        return ret;
    }

    public WordList getWordList() {
        return mWordList;
    }

    public void setCurrentWord(String word) throws Resources.NotFoundException {
        if (word == null  ||  word.length() == 0) {
            throw new Resources.NotFoundException("Word not found in list");
        }
        int pos = mWordList.indexOf(word);
        if (pos < 0) {
            throw new Resources.NotFoundException("Word not found in list");
        } else {
            // mOrder holds word-list indices, so the word's slot in the order has to be looked up
            // separately.
            int posInOrder = mOrder.indexOf(pos);
            if (posInOrder < 0) {
                // A word outside the round replaces the current slot, so the round size stays the
                // same.
                mOrder.set(position, pos);  // easiest way to get the word in the mOrder
            } else {
                position = posInOrder;
            }
        }
    }

    public String getName() {
        return mWordList.getName();
    }

    public String getDescription() {
        return mWordList.getDescription();
    }

    /**
     * Returns the indices 0 to size-1. When randomize is set, each one is drawn from those still
     * left, so size 3 may give [2, 0, 1].
     */
    private List<Integer> getNewOrder(int size) {
        List<Integer> ret;
        List<Integer> available = new ArrayList<Integer>(size);
        int i;

        for (i = 0; i < size; i++) {
            available.add(i,i);
        }
        if (randomize) {
            ret = new ArrayList<Integer>(size);
            for (i = 0; i < size; i++) {
                int r = mRandom.nextInt(available.size());
                ret.add(i, available.get(r));
                available.remove(r);
            }
            return ret;
        } else {
            return available;
        }
    }


    public int getRoundSize() {
        return roundSize;
    }

    public String toString() {
        StringBuilder s = new StringBuilder();
        s.append("WordList: ").append(mWordList.toString()).append(" order: [");
        boolean first = true;
        for (int i:mOrder) {
            if (!first) {
                s.append(", ");
            }
            first = false;
            s.append(i);
        }
        s.append(']');
        s.append(" position: ").append(position);
        return s.toString();
    }

    public static String getTag() {
        return GameWordList.TAG;
    }
}
