/*
 * Binds the views of MainActivity's layout to its fields and attaches its two click handlers. bind
 * looks up each id with findRequiredView, then casts it to the field's type with castView, except
 * startFragment and redPoint, which are stored as plain Views. Each click handler is a
 * DebouncingOnClickListener, so a burst of taps runs the target method once. unbind only nulls the
 * fields; the listeners stay on their views.
 */
package com.syrenia.linking.main;

import android.view.View;

import butterknife.ButterKnife;

import com.syrenia.linking.R;

public class MainActivity$$ViewBinder<T extends MainActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.main_pager, "field 'mainPager'");
    target.mainPager = finder.castView(view, R.id.main_pager, "field 'mainPager'");
    view = finder.findRequiredView(source, R.id.dot_lin, "field 'dotLin'");
    target.dotLin = finder.castView(view, R.id.dot_lin, "field 'dotLin'");
    view = finder.findRequiredView(source, R.id.toolbar_title, "field 'toolbarTitle'");
    target.toolbarTitle = finder.castView(view, R.id.toolbar_title, "field 'toolbarTitle'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.drawer_layout, "field 'drawer'");
    target.drawer = finder.castView(view, R.id.drawer_layout, "field 'drawer'");
    view = finder.findRequiredView(source, R.id.startFragment, "field 'startFragment'");
    target.startFragment = view;
    // This one view serves both as the mainEdit field and as the onClick trigger, so the listener
    // goes on the same view that was just cast.
    view = finder.findRequiredView(source, R.id.main_edit, "field 'mainEdit' and method 'onClick'");
    target.mainEdit = finder.castView(view, R.id.main_edit, "field 'mainEdit'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View v
      ) {
        target.onClick();
      }
    });
    view = finder.findRequiredView(source, R.id.rea_point, "field 'redPoint'");
    target.redPoint = view;
    view = finder.findRequiredView(source, R.id.rootView, "field 'rootView'");
    target.rootView = finder.castView(view, R.id.rootView, "field 'rootView'");
    // all_select_tv has no field, so it is looked up only to attach the allSelect listener and is
    // not touched in unbind.
    view = finder.findRequiredView(source, R.id.all_select_tv, "method 'allSelect'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View v
      ) {
        target.allSelect();
      }
    });
  }

  @Override public void unbind(T target) {
    target.mainPager = null;
    target.dotLin = null;
    target.toolbarTitle = null;
    target.toolbar = null;
    target.drawer = null;
    target.startFragment = null;
    target.mainEdit = null;
    target.redPoint = null;
    target.rootView = null;
  }
}
