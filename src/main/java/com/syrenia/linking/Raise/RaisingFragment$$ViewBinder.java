/*
 * Stores the AutoRecyclerView and PtrClassicFrameLayout of a RaisingFragment's layout in its
 * recyclerView and swipeRefresh fields, failing if either id is missing; unbind clears them and is
 * called from RaisingFragment's onDestroyView.
 */
package com.syrenia.linking.Raise;

import android.view.View;

import butterknife.ButterKnife;

import com.syrenia.linking.R;
import com.syrenia.linking.component.AutoRecyclerView;
import com.syrenia.linking.utils.recyclerViewUtils.PtrClassicFrameLayout;

public class RaisingFragment$$ViewBinder<T extends RaisingFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recycler_view, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.swipReflash, "field 'swipeRefresh'");
    target.swipeRefresh = finder.castView(view, R.id.swipReflash, "field 'swipeRefresh'");
  }

  /**
   * After this runs swipeRefresh is null, which is why RaisingFragment checks it before calling
   * refreshComplete.
   */
  @Override public void unbind(T target) {
    target.recyclerView = null;
    target.swipeRefresh = null;
  }
}
