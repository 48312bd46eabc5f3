/*
 * Fills ChildCommentFragment's annotated fields with the views found by id under the given source.
 * Taps on the send icon go to the fragment's onClick through a DebouncingOnClickListener, which
 * drops taps that follow too closely. bind must run before the fields are used, and unbind clears
 * every field it set.
 */
package com.syrenia.linking.childComment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.syrenia.linking.R;

public class ChildCommentFragment$$ViewBinder<T extends ChildCommentFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView throws when the id is absent and names the field from the description
        // string, so the layout must contain all five ids.
        view = finder.findRequiredView(source, R.id.main_ll, "field 'mainLl'");
        target.mainLl = finder.castView(view, R.id.main_ll, "field 'mainLl'");
        view = finder.findRequiredView(source, R.id.send_comment_im, "field 'sendCommentIv' and method 'onClick'");
        target.sendCommentIv = finder.castView(view, R.id.send_comment_im, "field 'sendCommentIv'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick();
            }
        });
        view = finder.findRequiredView(source, R.id.comment_recycler, "field 'commentRecycler'");
        target.commentRecycler = finder.castView(view, R.id.comment_recycler, "field 'commentRecycler'");
        view = finder.findRequiredView(source, R.id.comment_et, "field 'commentEt'");
        target.commentEt = finder.castView(view, R.id.comment_et, "field 'commentEt'");
        view = finder.findRequiredView(source, R.id.swipReflash, "field 'mSwipRefresh'");
        target.mSwipRefresh = finder.castView(view, R.id.swipReflash, "field 'mSwipRefresh'");
    }

    @Override
    public void unbind(T target) {
        // Nulling the fields stops the fragment from holding the old views after its view is
        // destroyed.
        target.mainLl = null;
        target.sendCommentIv = null;
        target.commentRecycler = null;
        target.commentEt = null;
        target.mSwipRefresh = null;
    }
}
