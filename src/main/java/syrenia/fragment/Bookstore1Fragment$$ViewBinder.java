/*
 * Binds the four views that Bookstore1Fragment marks with @Bind. bind looks up each id in the
 * inflated source, fails if the view is absent, and casts it into the matching target field.
 * unbind sets the same four fields back to null, so the fragment no longer holds the destroyed
 * views.
 */
package syrenia.fragment;

import android.support.v4.widget.ContentLoadingProgressBar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.syrenia.linking.R;

public class Bookstore1Fragment$$ViewBinder<T extends Bookstore1Fragment> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    // The quoted text names the field only for the error message raised when the id is missing
    // from the layout.
    view = finder.findRequiredView(source, R.id.main_recycler_view, "field 'mainRecyclerView'");
    target.mainRecyclerView = finder.castView(view, R.id.main_recycler_view, "field 'mainRecyclerView'");
    view = finder.findRequiredView(source, R.id.swipReflash, "field 'mSwipRefresh'");
    target.mSwipRefresh = finder.castView(view, R.id.swipReflash, "field 'mSwipRefresh'");
    view = finder.findRequiredView(source, R.id.tv_load_error, "field 'loadErrorTv'");
    target.loadErrorTv = finder.castView(view, R.id.tv_load_error, "field 'loadErrorTv'");
    view = finder.findRequiredView(source, R.id.pb_loading, "field 'loadingProgressBar'");
    target.loadingProgressBar = finder.castView(view, R.id.pb_loading, "field 'loadingProgressBar'");
  }

  @Override public void unbind(T target) {
    target.mainRecyclerView = null;
    target.mSwipRefresh = null;
    target.loadErrorTv = null;
    target.loadingProgressBar = null;
  }
}
