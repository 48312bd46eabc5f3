/*
 * Click handler for the send button that forwards to the fragment's parameterless onClick; the
 * binder argument is not kept.
 */
package syrenia.AllComment;

import android.view.View;

/** The send button calls the fragment's onClick. */
public class SendCommentClickListener implements View.OnClickListener {
    private final ChildCommentFragment target;

    public SendCommentClickListener(ChildCommentFragment$$ViewBinder<?> binder, ChildCommentFragment target) {
        this.target = target;
    }

    @Override
    public void onClick(View v) {
        target.onClick();
    }
}
