/*
 * Click listener, made by the fragment's view binder, that forwards the read button's click to
 * CommentFragment.onClick(). The binder is not kept.
 */
package syrenia.comment;

import android.view.View;

/** The read button calls the fragment's onClick. */
public class ToReadClickListener implements View.OnClickListener {
    private final CommentFragment target;

    public ToReadClickListener(CommentFragment$$ViewBinder<?> binder, CommentFragment target) {
        this.target = target;
    }

    @Override
    public void onClick(View v) {
        target.onClick();
    }
}
