package syrenia.comment;

import android.os.Handler;

/** The fragment's handler (nothing in the screen sends it messages). */
public class CommentHandler extends Handler {

    public CommentHandler(CommentFragment fragment) {
    }
}
