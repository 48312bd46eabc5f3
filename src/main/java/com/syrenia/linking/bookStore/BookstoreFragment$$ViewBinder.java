/*
 * Binds the fragment's recycler view and pull-to-refresh layout. bind looks each one up by id in
 * the source view, casts it and assigns it to the fragment's field. unbind clears both fields.
 */
package com.syrenia.linking.bookStore;

import android.view.View;

import butterknife.ButterKnife;

import com.syrenia.linking.R;
import com.syrenia.linking.component.AutoRecyclerView;
import com.syrenia.linking.utils.recyclerViewUtils.PtrClassicFrameLayout;

public class BookstoreFragment$$ViewBinder<T extends BookstoreFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    target.mainRecyclerView = (AutoRecyclerView) finder.castView((View) finder.findRequiredView(source, R.id.main_recycler_view, "field 'mainRecyclerView'"), R.id.main_recycler_view, "field 'mainRecyclerView'");
    target.swipeRefreshLayout = (PtrClassicFrameLayout) finder.castView((View) finder.findRequiredView(source, R.id.swipReflash, "field 'swipeRefreshLayout'"), R.id.swipReflash, "field 'swipeRefreshLayout'");
  }

  /**
   * Drops the fragment's references to both views, so any later fragment code that reads them sees
   * null.
   */
  @Override public void unbind(T target) {
    target.mainRecyclerView = null;
    target.swipeRefreshLayout = null;
  }
}
