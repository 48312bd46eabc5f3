/*
 * Binds the fragment's pull-to-refresh layout and recycler view by resource id from the given
 * source, and clears both fields on unbind. findRequiredView fails when an id is missing, so the
 * fragment layout must contain both views.
 */
package com.syrenia.linking.Raise;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.syrenia.linking.R;

public class MyRaiseListFragment$$ViewBinder<T extends MyRaiseListFragment> implements ViewBinder<T> {
  @Override
  public void bind(Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.swipReflash, "field 'swipeRefreshLayout'");
    target.swipeRefreshLayout = finder.castView(view, R.id.swipReflash, "field 'swipeRefreshLayout'");
    view = finder.findRequiredView(source, R.id.mycollection_recycler_view, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.mycollection_recycler_view, "field 'mRecyclerView'");
  }

  /**
   * Clearing both fields is what makes the fragment's null checks on swipeRefreshLayout skip UI
   * updates after its view is destroyed.
   */
  @Override
  public void unbind(T target) {
    target.swipeRefreshLayout = null;
    target.mRecyclerView = null;
  }
}
