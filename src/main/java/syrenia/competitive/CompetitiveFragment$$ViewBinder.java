/*
 * Binds the four views that CompetitiveFragment reads through its @Bind fields and clears them
 * again. bind looks up each id in the given source, fails with the field name in its message if a
 * view is absent, and casts it to the field's type. unbind sets the same four fields back to null.
 */
package syrenia.competitive;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.syrenia.linking.R;

public class CompetitiveFragment$$ViewBinder<T extends syrenia.competitive.CompetitiveFragment> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.main_recycler_view, "field 'mainRecyclerView'");
    target.mainRecyclerView = finder.castView(view, R.id.main_recycler_view, "field 'mainRecyclerView'");
    view = finder.findRequiredView(source, R.id.swipReflash, "field 'mSwipRefresh'");
    target.mSwipRefresh = finder.castView(view, R.id.swipReflash, "field 'mSwipRefresh'");
    view = finder.findRequiredView(source, R.id.tv_load_error, "field 'loadErrorTv'");
    target.loadErrorTv = finder.castView(view, R.id.tv_load_error, "field 'loadErrorTv'");
    view = finder.findRequiredView(source, R.id.pb_loading, "field 'loadingProgressBar'");
    target.loadingProgressBar = finder.castView(view, R.id.pb_loading, "field 'loadingProgressBar'");
  }

  /**
   * The fields are nulled so the fragment holds no views after teardown;
   * CompetitiveFragment.onDestroyView reaches this through ButterKnife.unbind.
   */
  @Override public void unbind(T target) {
    target.mainRecyclerView = null;
    target.mSwipRefresh = null;
    target.loadErrorTv = null;
    target.loadingProgressBar = null;
  }
}
