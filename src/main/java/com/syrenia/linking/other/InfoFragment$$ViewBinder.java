/*
 * ButterKnife binder for InfoFragment: bind requires the version-name text view and the app icon
 * in the source and casts each into its target field, failing with the given description string
 * when either view is missing. unbind sets both fields back to null.
 */
package com.syrenia.linking.other;

import android.view.View;

import butterknife.ButterKnife;

import com.syrenia.linking.R;

public class InfoFragment$$ViewBinder<T extends com.syrenia.linking.other.InfoFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_version_name, "field 'tvVersionName'");
    target.tvVersionName = finder.castView(view, R.id.tv_version_name, "field 'tvVersionName'");
    view = finder.findRequiredView(source, R.id.app_icon, "field 'appIcon'");
    target.appIcon = finder.castView(view, R.id.app_icon, "field 'appIcon'");
  }

  @Override
  public void unbind(T target) {
    target.tvVersionName = null;
    target.appIcon = null;
  }
}
