package syrenia.comment;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/** The read button calls the fragment's onClick. */
public class ToReadClickListener extends DebouncingOnClickListener {
    private final CommentFragment target;

    public ToReadClickListener(CommentFragment$$ViewBinder<?> binder, CommentFragment target) {
        this.target = target;
    }

    @Override
    public void doClick(View v) {
        target.onClick();
    }
}
