/*
 * Finds the recycler, toolbar and pull-to-refresh layout in the source and stores them on the
 * activity; each lookup fails with its quoted description if the id is missing. unbind sets all
 * three fields back to null.
 */
package com.syrenia.linking.userCenter;

import android.view.View;

import butterknife.ButterKnife;

import com.syrenia.linking.R;

public class ResourceListActivity$$ViewBinder<T extends ResourceListActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.resource_recycler, "field 'resourceRecycler'");
    target.resourceRecycler = finder.castView(view, R.id.resource_recycler, "field 'resourceRecycler'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.RefreshLayout, "field 'RefreshLayout'");
    target.RefreshLayout = finder.castView(view, R.id.RefreshLayout, "field 'RefreshLayout'");
  }

  @Override public void unbind(T target) {
    target.resourceRecycler = null;
    target.toolbar = null;
    target.RefreshLayout = null;
  }
}
