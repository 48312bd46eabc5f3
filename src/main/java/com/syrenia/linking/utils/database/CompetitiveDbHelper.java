/*
 * Creates and opens the SQLite database named competitiveDbName with one table of that name: an
 * autoincrementing _id key and text columns for book fields, the book_info columns without the
 * label ones.
 */
package com.syrenia.linking.utils.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class CompetitiveDbHelper extends SQLiteOpenHelper {

    public CompetitiveDbHelper(Context context) {
        super(context, "competitiveDbName", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // create table competitiveDbName
        String sql = "CREATE TABLE " + "competitiveDbName" + "(" +
                "_id" + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "key_id" + " TEXT,"
                + "book_name" + " TEXT,"
                + "book_img" + " TEXT,"
                + "author" + " TEXT,"
                + "acclaim" + " TEXT,"
                + "synopsis" + " TEXT,"
                + "comment" + " TEXT,"
                + "price" + " TEXT,"
                + "user_acclaim" + " TEXT,"
                + "visit" + " TEXT" + ")";
        db.execSQL(sql);
    }

    /**
     * Runs only when a version above the stored one is requested; the constructor passes version
     * 1.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("alter table " + "book_info" + " add column " + "comment" + " text");
    }
}
