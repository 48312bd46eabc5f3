/*
 * Connects CommentActivity to its layout. bind looks up six required views by id, casts each into
 * the matching activity field, and gives the send icon a debounced click that calls the activity's
 * onClick. unbind clears the same six fields.
 */
package com.syrenia.linking.comment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.syrenia.linking.R;

public class CommentActivity$$ViewBinder<T extends CommentActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.rootCoor, "field 'rootView'");
        target.rootView = finder.castView(view, R.id.rootCoor, "field 'rootView'");
        view = finder.findRequiredView(source, R.id.comment_et, "field 'commentEt'");
        target.commentEt = finder.castView(view, R.id.comment_et, "field 'commentEt'");
        view = finder.findRequiredView(source, R.id.backdrop, "field 'backdrop'");
        target.backdrop = finder.castView(view, R.id.backdrop, "field 'backdrop'");
        view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
        target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
        view = finder.findRequiredView(source, R.id.collapsing_toolbar, "field 'collapsingToolbar'");
        target.collapsingToolbar = finder.castView(view, R.id.collapsing_toolbar, "field 'collapsingToolbar'");
        // The send icon is the only view that also gets a listener. DebouncingOnClickListener
        // routes taps to doClick, which calls target.onClick with no arguments.
        view = finder.findRequiredView(source, R.id.send_comment_im, "field 'sendCommentIm' and method 'onClick'");
        target.sendCommentIm = finder.castView(view, R.id.send_comment_im, "field 'sendCommentIm'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick();
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Only the view fields are cleared; the click listener set on the send icon stays on the
        // view itself.
        target.rootView = null;
        target.commentEt = null;
        target.backdrop = null;
        target.toolbar = null;
        target.collapsingToolbar = null;
        target.sendCommentIm = null;
    }
}
