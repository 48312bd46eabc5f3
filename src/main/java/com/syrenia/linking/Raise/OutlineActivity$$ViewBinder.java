/*
 * Binds the toolbar, the outline text field and the character count label by resource id from the
 * given source, and clears all three fields on unbind. findRequiredView fails when any of these
 * ids is missing from the activity's layout.
 */
package com.syrenia.linking.Raise;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.syrenia.linking.R;

public class OutlineActivity$$ViewBinder<T extends OutlineActivity> implements ViewBinder<T> {
  @Override
  public void bind(Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.outline_et, "field 'outlineEt'");
    target.outlineEt = finder.castView(view, R.id.outline_et, "field 'outlineEt'");
    view = finder.findRequiredView(source, R.id.can_input_tv, "field 'canInputTv'");
    target.canInputTv = finder.castView(view, R.id.can_input_tv, "field 'canInputTv'");
  }

  /**
   * After unbind the activity's view fields are null, so they must not be used once the activity
   * has unbound.
   */
  @Override
  public void unbind(T target) {
    target.toolbar = null;
    target.outlineEt = null;
    target.canInputTv = null;
  }
}
