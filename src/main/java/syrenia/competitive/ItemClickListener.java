/*
 * Adapter item callback for the card list. On a tap it reads the card's row from the fragment's
 * shared cursor and starts the detail screen with the book's key id, name, image, synopsis, visit
 * count and author. A long tap does nothing.
 */
package syrenia.competitive;

import android.database.Cursor;
import android.view.View;

import com.syrenia.linking.comment.CommentActivity;

/**
 * Opens the tapped card's book (com's detail screen, same extras).
 */
class ItemClickListener implements CompetitiveAdapter.ItemClickListener {
    private final CompetitiveFragment fragment;

    ItemClickListener(CompetitiveFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(View view, int position) {
        Cursor cursor = fragment.cursor;
        // An empty cursor has no row to read, so taps do nothing until data has loaded.
        if (cursor.getCount() > 0) {
            // The adapter position is used as the cursor row. This moves the shared cursor, so any
            // other reader sees it on that row afterwards.
            cursor.moveToPosition(position);
            fragment.startDetailActivity(CommentActivity.class,
                    cursor.getString(cursor.getColumnIndex("key_id")),
                    cursor.getString(cursor.getColumnIndex("book_name")),
                    cursor.getString(cursor.getColumnIndex("book_img")),
                    cursor.getString(cursor.getColumnIndex("synopsis")),
                    cursor.getString(cursor.getColumnIndex("visit")),
                    cursor.getString(cursor.getColumnIndex("author")));
        }
    }

    @Override
    public void onItemLongClick(View view, int position) {
    }
}
