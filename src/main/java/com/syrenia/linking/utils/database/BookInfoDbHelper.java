/*
 * Creates and opens the SQLite database named book_info, holding one table of the same name with
 * an autoincrementing _id key and text columns for each book field. The _id column is the one
 * CursorRecyclerAdapter looks up for row ids, so cursors over this table can back that adapter.
 */
package com.syrenia.linking.utils.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class BookInfoDbHelper extends SQLiteOpenHelper {

    public BookInfoDbHelper(Context context) {
        super(context, "book_info", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // create table book_info
        String sql = "CREATE TABLE " + "book_info" + "(" +
                "_id" + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "key_id" + " TEXT,"
                + "book_name" + " TEXT,"
                + "book_img" + " TEXT,"
                + "author" + " TEXT,"
                + "acclaim" + " TEXT,"
                + "synopsis" + " TEXT,"
                + "user_acclaim" + " TEXT,"
                + "comment" + " TEXT,"
                + "price" + " TEXT,"
                + "label_series" + " TEXT,"
                + "label_buy" + " TEXT,"
                + "label_discount" + " TEXT,"
                + "label_sign" + " TEXT,"
                + "label_book_state" + " TEXT,"
                + "visit" + " TEXT" + ")";
        db.execSQL(sql);
    }

    /**
     * SQLiteOpenHelper calls this only when the version passed to the constructor, here 1, is
     * higher than the version stored in the database file; a new file goes through onCreate
     * instead.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("alter table " + "book_info" + " add column " + "comment" + " text");
    }
}
