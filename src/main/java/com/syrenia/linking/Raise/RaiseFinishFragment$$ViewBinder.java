/*
 * Looks up RaiseFinishFragment's recycler view and refresh layout by id in the inflated root and
 * stores them in its fields. Each lookup is required, so a missing id fails with the quoted field
 * name. unbind clears both fields so the views are released once the fragment's view is destroyed.
 */
package com.syrenia.linking.Raise;

import android.view.View;

import butterknife.ButterKnife;

import com.syrenia.linking.R;
import com.syrenia.linking.component.AutoRecyclerView;
import com.syrenia.linking.utils.recyclerViewUtils.PtrClassicFrameLayout;

public class RaiseFinishFragment$$ViewBinder<T extends RaiseFinishFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    target.recyclerView = finder.castView((View) finder.findRequiredView(source, R.id.recycler_view, "field 'recyclerView'"), R.id.recycler_view, "field 'recyclerView'");
    target.swipeRefresh = finder.castView((View) finder.findRequiredView(source, R.id.swipReflash, "field 'swipeRefresh'"), R.id.swipReflash, "field 'swipeRefresh'");
  }

  @Override
  public void unbind(T target) {
    target.recyclerView = null;
    target.swipeRefresh = null;
  }
}
