/*
 * Click listener, made by the activity's view binder, that forwards the send button's click to
 * CommentActivity.onClick(). The binder argument is not kept.
 */
package syrenia.comment;

import android.view.View;

/** The send button calls the activity's onClick. */
public class SendCommentClickListener implements View.OnClickListener {
    private final CommentActivity target;

    public SendCommentClickListener(CommentActivity$$ViewBinder<?> binder, CommentActivity target) {
        this.target = target;
    }

    @Override
    public void onClick(View v) {
        target.onClick();
    }
}
