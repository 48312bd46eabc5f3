package syrenia.util.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The book_info table of Bookstore1Fragment. Its file is not com's book_info (BookInfoDbHelper),
 * whose table of the same name has other columns.
 */
public class DbHelper extends SQLiteOpenHelper {

    public DbHelper(Context context) {
        super(context, "bookstore1_book_info", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE book_info(_id INTEGER PRIMARY KEY AUTOINCREMENT, book_id TEXT, book_name TEXT,"
                + " book_introduction TEXT, book_img_url TEXT, synopsis TEXT, visit TEXT, book_author TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
