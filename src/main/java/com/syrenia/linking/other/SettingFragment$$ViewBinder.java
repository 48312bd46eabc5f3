/*
 * ButterKnife binder for SettingFragment: bind requires the clear-cache row, the logout button and
 * the check-for-update view in the source, stores the first two in fields and routes clicks on all
 * three to target.onClick. Each listener is a DebouncingOnClickListener, which drops repeat clicks
 * that arrive in quick succession. unbind nulls the two fields but leaves the listeners in place.
 */
package com.syrenia.linking.other;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.syrenia.linking.R;

public class SettingFragment$$ViewBinder<T extends com.syrenia.linking.other.SettingFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lin_clear_cache, "field 'linClear' and method 'onClick'");
    target.linClear = finder.castView(view, R.id.lin_clear_cache, "field 'linClear'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(android.view.View clicked) {
        target.onClick(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_outlogin, "field 'btnOutlogin' and method 'onClick'");
    target.btnOutlogin = finder.castView(view, R.id.btn_outlogin, "field 'btnOutlogin'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(android.view.View clicked) {
        target.onClick(clicked);
      }
    });
    // This view has no field; it only forwards its clicks.
    view = finder.findRequiredView(source, R.id.check_new_version, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(android.view.View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.linClear = null;
    target.btnOutlogin = null;
  }
}
