/*
 * Connects a RaiseInfoActivity to its layout. bind looks up five views by id, stores them in the
 * target's fields, and hooks the edit icon and the send button to the target's onEditClick and
 * onClick. unbind clears the five fields again. It has to run after the layout is set, because
 * every lookup is a required one.
 */
package com.syrenia.linking.Raise;

import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TextInputEditText;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.syrenia.linking.R;

public class RaiseInfoActivity$$ViewBinder<T extends RaiseInfoActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error naming the quoted field when the id is missing from the
    // source, so each id used here must exist in the layout.
    view = finder.findRequiredView(source, R.id.backdrop, "field 'backdrop'");
    target.backdrop = finder.castView(view, R.id.backdrop, "field 'backdrop'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.rootCoor, "field 'rootCoor'");
    target.rootCoor = finder.castView(view, R.id.rootCoor, "field 'rootCoor'");
    view = finder.findRequiredView(source, R.id.comment_et, "field 'commentEt'");
    target.commentEt = finder.castView(view, R.id.comment_et, "field 'commentEt'");
    view = finder.findRequiredView(source, R.id.edit_project_im, "field 'editProjectIm' and method 'onEditClick'");
    target.editProjectIm = finder.castView(view, R.id.edit_project_im, "field 'editProjectIm'");
    // DebouncingOnClickListener drops a click that comes right after one it already handled, so a
    // quick double tap runs onEditClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View v
      ) {
        target.onEditClick();
      }
    });
    // The send button only gets a click handler and no field holds it, which is why unbind has
    // nothing to clear for it.
    view = finder.findRequiredView(source, R.id.send_comment_im, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View v
      ) {
        target.onClick();
      }
    });
  }

  @Override public void unbind(T target) {
    target.backdrop = null;
    target.toolbar = null;
    target.rootCoor = null;
    target.commentEt = null;
    target.editProjectIm = null;
  }
}
