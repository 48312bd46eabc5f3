/*
 * Connects UserCenterActivity's annotated fields and its click handler to views in the inflated
 * layout. bind looks up each required view by resource id, casts it into the matching field and
 * attaches debounced listeners that all forward to the one onClick method. unbind clears the view
 * fields again. findRequiredView fails the whole binding when an id is missing from the layout,
 * and the quoted description names the field or method that expected it. The target's fields must
 * be non-private because this class assigns them directly.
 */
package com.syrenia.linking.userCenter;

import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.syrenia.linking.R;

/**
 * Generic over any subclass of UserCenterActivity, so the same binder serves a subclass bound
 * through ButterKnife.bind.
 */
public class UserCenterActivity$$ViewBinder<T extends com.syrenia.linking.userCenter.UserCenterActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * source is what the finder searches in, which is the activity itself when the activity calls
   * ButterKnife.bind(this); target receives the cast views and the click calls.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // Reused only for user_icon, the one view that is needed both as a field and as a click
    // source.
    View view;
    // Each lookup passes the id twice, once to find the view and once to cast it, so a view of the
    // wrong class fails with a message naming this field.
    target.userNikeNameTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.user_nikeName_tv,
        "field 'userNikeNameTv'"), R.id.user_nikeName_tv, "field 'userNikeNameTv'");
    target.userNameTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.userName_tv,
        "field 'userNameTv'"), R.id.userName_tv, "field 'userNameTv'");
    target.topNikeNameTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.top_nikeName_tv,
        "field 'topNikeNameTv'"), R.id.top_nikeName_tv, "field 'topNikeNameTv'");
    target.resourceTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.resource_tv,
        "field 'resourceTv'"), R.id.resource_tv, "field 'resourceTv'");
    target.toolbar = (Toolbar) finder.castView((View) finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'"),
        R.id.toolbar, "field 'toolbar'");
    target.collapsingToolbar = (CollapsingToolbarLayout) finder.castView((View) finder.findRequiredView(source,
        R.id.collapsing_toolbar, "field 'collapsingToolbar'"), R.id.collapsing_toolbar,
        "field 'collapsingToolbar'");
    // user_icon is found once and that same view is both cast into the field and given a listener,
    // so its description names both uses.
    view = (View) finder.findRequiredView(source, R.id.user_icon, "field 'userIcon' and method 'onClick'");
    target.userIcon = (ImageView) finder.castView(view, R.id.user_icon, "field 'userIcon'");
    // DebouncingOnClickListener ignores clicks that arrive before it re-enables itself, so a
    // double tap does not open two dialogs or two screens.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clicked) {
        // Every listener in bind calls the same target.onClick, which tells the views apart by
        // their id.
        target.onClick(clicked);
      }
    });
    target.wxNumTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.wx_num_tv, "field 'wxNumTv'"),
        R.id.wx_num_tv, "field 'wxNumTv'");
    target.phoneNumTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.phone_num_tv,
        "field 'phoneNumTv'"), R.id.phone_num_tv, "field 'phoneNumTv'");
    target.qqNumTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.qq_num_tv, "field 'qqNumTv'"),
        R.id.qq_num_tv, "field 'qqNumTv'");
    target.rootCoor = (CoordinatorLayout) finder.castView((View) finder.findRequiredView(source, R.id.rootView,
        "field 'rootCoor'"), R.id.rootView, "field 'rootCoor'");
    target.topBgImg = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.backdrop, "field 'topBgImg'"),
        R.id.backdrop, "field 'topBgImg'");
    ((View) finder.findRequiredView(source, R.id.user_nikeName_lin, "method 'onClick'"))
        .setOnClickListener(new DebouncingOnClickListener() {
      // The row views from here on are looked up only to attach listeners and are not stored in
      // any field.
      @Override public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    ((View) finder.findRequiredView(source, R.id.userName_lin, "method 'onClick'"))
        .setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    ((View) finder.findRequiredView(source, R.id.user_phoneNum_lin, "method 'onClick'"))
        .setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    ((View) finder.findRequiredView(source, R.id.user_wxNum_lin, "method 'onClick'"))
        .setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    ((View) finder.findRequiredView(source, R.id.user_qqNum_lin, "method 'onClick'"))
        .setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    ((View) finder.findRequiredView(source, R.id.recharge_btn, "method 'onClick'"))
        .setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clicked) {
        // The recharge button goes through the same handler as the rows; its branch in onClick
        // opens the payment screen.
        target.onClick(clicked);
      }
    });
    ((View) finder.findRequiredView(source, R.id.achievement_board_lin, "method 'onClick'"))
        .setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    ((View) finder.findRequiredView(source, R.id.user_property_lin, "method 'onClick'"))
        .setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  /**
   * Nulls exactly the twelve fields assigned in bind; the listeners set in bind are not removed
   * here.
   */
  @Override public void unbind(T target) {
    target.userNikeNameTv = null;
    target.userNameTv = null;
    target.topNikeNameTv = null;
    target.resourceTv = null;
    target.toolbar = null;
    target.collapsingToolbar = null;
    target.userIcon = null;
    target.wxNumTv = null;
    target.phoneNumTv = null;
    target.qqNumTv = null;
    target.rootCoor = null;
    target.topBgImg = null;
  }
}
