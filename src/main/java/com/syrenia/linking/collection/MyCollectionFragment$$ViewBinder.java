/*
 * Finds the fragment's two required views in the given source and assigns them to its fields,
 * failing if either id is missing; unbind clears both fields so the fragment holds no views after
 * its view is destroyed.
 */
package com.syrenia.linking.collection;

import android.view.View;

import butterknife.ButterKnife;

import com.syrenia.linking.R;

public class MyCollectionFragment$$ViewBinder<T extends MyCollectionFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.swipReflash, "field 'swipeRefreshLayout'");
    target.swipeRefreshLayout = finder.castView(view, R.id.swipReflash, "field 'swipeRefreshLayout'");
    view = finder.findRequiredView(source, R.id.mycollection_recycler_view, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.mycollection_recycler_view, "field 'mRecyclerView'");
  }

  @Override public void unbind(T target) {
    target.swipeRefreshLayout = null;
    target.mRecyclerView = null;
  }
}
