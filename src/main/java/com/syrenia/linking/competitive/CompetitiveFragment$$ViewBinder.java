/*
 * Fills CompetitiveFragment's recycler view and pull-to-refresh fields from the fragment's root
 * view and fails if either id is missing. unbind clears both fields so they do not outlive the
 * view.
 */
package com.syrenia.linking.competitive;

import android.view.View;

import butterknife.ButterKnife;

import com.syrenia.linking.R;

public class CompetitiveFragment$$ViewBinder<T extends com.syrenia.linking.competitive.CompetitiveFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.main_recycler_view, "field 'mainRecyclerView'");
    target.mainRecyclerView = finder.castView(view, R.id.main_recycler_view, "field 'mainRecyclerView'");
    view = finder.findRequiredView(source, R.id.swipReflash, "field 'mSwipRefresh'");
    target.mSwipRefresh = finder.castView(view, R.id.swipReflash, "field 'mSwipRefresh'");
  }

  @Override public void unbind(T target) {
    target.mainRecyclerView = null;
    target.mSwipRefresh = null;
  }
}
