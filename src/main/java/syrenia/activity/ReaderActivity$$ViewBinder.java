/*
 * Connects ReaderActivity's view fields to the views of its inflated layout and releases them
 * again. bind looks up each id in source through the ButterKnife Finder, casts the found view to
 * the field's declared type and stores it on target; unbind sets the same ten fields back to null.
 * ReaderActivity triggers bind by calling ButterKnife.bind(this) right after setContentView.
 */
package syrenia.activity;

import android.view.View;

import com.syrenia.linking.R;

public class ReaderActivity$$ViewBinder<T extends syrenia.activity.ReaderActivity> implements butterknife.ButterKnife.ViewBinder<T> {
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws, naming the quoted field, when the id is not in the layout, so a
    // layout lacking any of these ten ids fails here at bind time instead of leaving a null field.
    view = finder.findRequiredView(source, R.id.rootCoor, "field 'rootCoor'");
    target.rootCoor = finder.castView(view, R.id.rootCoor, "field 'rootCoor'");
    view = finder.findRequiredView(source, R.id.point_up, "field 'pointUp'");
    target.pointUp = finder.castView(view, R.id.point_up, "field 'pointUp'");
    view = finder.findRequiredView(source, R.id.point_down, "field 'pointDown'");
    target.pointDown = finder.castView(view, R.id.point_down, "field 'pointDown'");
    view = finder.findRequiredView(source, R.id.fab_night_mode, "field 'fabNightMode'");
    target.fabNightMode = finder.castView(view, R.id.fab_night_mode, "field 'fabNightMode'");
    view = finder.findRequiredView(source, R.id.multiple_actions, "field 'fabMenu'");
    target.fabMenu = finder.castView(view, R.id.multiple_actions, "field 'fabMenu'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.lv_read, "field 'readRV'");
    target.readRV = finder.castView(view, R.id.lv_read, "field 'readRV'");
    view = finder.findRequiredView(source, R.id.read_up_refresh, "field 'readRefresh'");
    target.readRefresh = finder.castView(view, R.id.read_up_refresh, "field 'readRefresh'");
    view = finder.findRequiredView(source, R.id.tv_load_error, "field 'errorConnectionTv'");
    target.errorConnectionTv = finder.castView(view, R.id.tv_load_error, "field 'errorConnectionTv'");
    view = finder.findRequiredView(source, R.id.pb_loading, "field 'mProgressBar'");
    target.mProgressBar = finder.castView(view, R.id.pb_loading, "field 'mProgressBar'");
  }

  /**
   * Clears exactly the fields bind set, so the target stops holding references to the views.
   */
  @Override public void unbind(T target) {
    target.rootCoor = null;
    target.pointUp = null;
    target.pointDown = null;
    target.fabNightMode = null;
    target.fabMenu = null;
    target.toolbar = null;
    target.readRV = null;
    target.readRefresh = null;
    target.errorConnectionTv = null;
    target.mProgressBar = null;
  }
}
