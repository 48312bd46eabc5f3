/*
 * ButterKnife binder for FeedBackFragment: bind looks up the required numLimit view in the source
 * and casts it into the target field, and unbind clears that field again.
 */
package com.syrenia.linking.other;

import android.view.View;

import butterknife.ButterKnife;

import com.syrenia.linking.R;

public class FeedBackFragment$$ViewBinder<T extends com.syrenia.linking.other.FeedBackFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.numLimit, "field 'numLimit'");
    target.numLimit = finder.castView(view, R.id.numLimit, "field 'numLimit'");
  }

  @Override
  public void unbind(T target) {
    target.numLimit = null;
  }
}
