/*
 * Connects the reader screen's inflated layout to the activity's fields and click handler. bind
 * looks up each required view by resource id, casts it to the declared field type and stores it on
 * the target. It then attaches debounced click listeners to the back and home rows, and both
 * forward to the target's onClick. unbind clears the same eleven fields so the target stops
 * holding the views, and the two listeners stay attached to their views. bind must run after
 * setContentView, because every lookup here is required.
 */
package com.syrenia.linking.read;

import android.support.design.widget.CoordinatorLayout;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.syrenia.linking.R;
import com.syrenia.linking.utils.recyclerViewUtils.PtrClassicFrameLayout;

public class ReaderActivity$$ViewBinder<T extends ReaderActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws at bind time, using the quoted description, when the id is absent
    // from the layout, so a renamed layout id fails at once rather than surfacing later as a null
    // field.
    view = finder.findRequiredView(source, R.id.user_icon, "field 'mUserIcon'");
    target.mUserIcon = finder.castView(view, R.id.user_icon, "field 'mUserIcon'");
    view = finder.findRequiredView(source, R.id.drawer_layout, "field 'drawerLayout'");
    target.drawerLayout = finder.castView(view, R.id.drawer_layout, "field 'drawerLayout'");
    view = finder.findRequiredView(source, R.id.coin_num, "field 'coinNumTv'");
    target.coinNumTv = finder.castView(view, R.id.coin_num, "field 'coinNumTv'");
    view = finder.findRequiredView(source, R.id.read_up_refresh, "field 'readRefresh'");
    target.readRefresh = finder.castView(view, R.id.read_up_refresh, "field 'readRefresh'");
    view = finder.findRequiredView(source, R.id.rootCoor, "field 'rootCoor'");
    target.rootCoor = finder.castView(view, R.id.rootCoor, "field 'rootCoor'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.lv_read, "field 'readRV'");
    target.readRV = finder.castView(view, R.id.lv_read, "field 'readRV'");
    view = finder.findRequiredView(source, R.id.point_up, "field 'pointUp'");
    target.pointUp = finder.castView(view, R.id.point_up, "field 'pointUp'");
    view = finder.findRequiredView(source, R.id.point_down, "field 'pointDown'");
    target.pointDown = finder.castView(view, R.id.point_down, "field 'pointDown'");
    view = finder.findRequiredView(source, R.id.fab_night_mode, "field 'fabNightMode'");
    target.fabNightMode = finder.castView(view, R.id.fab_night_mode, "field 'fabNightMode'");
    view = finder.findRequiredView(source, R.id.multiple_actions, "field 'fabMenu'");
    target.fabMenu = finder.castView(view, R.id.multiple_actions, "field 'fabMenu'");
    // The description names a method rather than a field because this view is only needed to
    // attach a listener and is never stored on the target.
    view = finder.findRequiredView(source, R.id.goBack_lin, "method 'onClick'");
    // DebouncingOnClickListener suppresses clicks that arrive before an earlier debounced click
    // has been handled, so a fast double tap does not run onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.goHome_lin, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  /**
   * Only the fields are cleared; the listeners set in bind remain on their views, so a click after
   * unbind would still reach target.onClick.
   */
  @Override public void unbind(T target) {
    target.mUserIcon = null;
    target.drawerLayout = null;
    target.coinNumTv = null;
    target.readRefresh = null;
    target.rootCoor = null;
    target.toolbar = null;
    target.readRV = null;
    target.pointUp = null;
    target.pointDown = null;
    target.fabNightMode = null;
    target.fabMenu = null;
  }
}
