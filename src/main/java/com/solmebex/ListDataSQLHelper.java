/*
 * Creates and opens the app's SQLite database through SQLiteOpenHelper, which calls onCreate the
 * first time the database file is made. onCreate builds both tables, each with an autoincrement
 * _id key. The public column constants let other code build queries against the same names. Both
 * tables use the NAME constant for a column.
 */
package com.solmebex;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens SolmeBex.db with a lists table and a words table. Rows in words carry a NAME and an
 * integer SORT_ORDER.
 */
public class ListDataSQLHelper extends SQLiteOpenHelper {
    private static final String TAG="ListDataSQLHelper";
    private static final String DATABASE_NAME =  "SolmeBex.db";
    /**
     * SQLiteOpenHelper compares this with the version stored in the file to decide whether
     * onUpgrade runs.
     */
    private static final int DATABASE_VERSION = 1;
    public static final String LIST_TABLE = "lists";
    public static final String NAME="name";
    public static final String DESCRIPTION="description";
    /**
     * Stored as an integer, since SQLite has no boolean column type.
     */
    public static final String EDITABLE="editable";
    public static final String WORD_TABLE = "words";
    public static final String SORT_ORDER="sort_order";
    public static final String WORD="word";

    public ListDataSQLHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String create = "create table " + LIST_TABLE
            + "( _id integer primary key autoincrement, "
            + NAME +" text not null, "
            + DESCRIPTION +" text not null, "
            + EDITABLE +" integer);";
        db.execSQL(create);
        create = "create table " + WORD_TABLE
            + "( _id integer primary key autoincrement, "
            + NAME +" text not null, "
            + SORT_ORDER +" integer, "
            + WORD +" text not null);";
        db.execSQL(create);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
    }

    public static String getTag() {
        return ListDataSQLHelper.TAG;
    }
}
