package syrenia.comment;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/** The send button calls the activity's onClick. */
public class SendCommentClickListener extends DebouncingOnClickListener {
    private final CommentActivity target;

    public SendCommentClickListener(CommentActivity$$ViewBinder<?> binder, CommentActivity target) {
        this.target = target;
    }

    @Override
    public void doClick(View v) {
        target.onClick();
    }
}
