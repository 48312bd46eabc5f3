package syrenia.AllComment;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/** The send button calls the fragment's onClick. */
public class SendCommentClickListener extends DebouncingOnClickListener {
    private final ChildCommentFragment target;

    public SendCommentClickListener(ChildCommentFragment$$ViewBinder<?> binder, ChildCommentFragment target) {
        this.target = target;
    }

    @Override
    public void doClick(View v) {
        target.onClick();
    }
}
