/*
 * Links CompetitiveActivity's close, up and down views to its fields and sends their clicks to the
 * activity's one onClick, which switches on the view id. bind finds each view by id, fails with
 * the quoted description if a required view is absent, and casts it to the field's type. unbind
 * clears the fields so the activity stops holding the views.
 */
package com.syrenia.linking.competitive;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.syrenia.linking.R;

public class CompetitiveActivity$$ViewBinder<T extends com.syrenia.linking.competitive.CompetitiveActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.close, "field 'close' and method 'onClick'");
    target.close = finder.castView(view, R.id.close, "field 'close'");
    // DebouncingOnClickListener drops further clicks until the main thread has re-enabled it, so a
    // fast double tap reaches onClick once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(android.view.View v) {
          target.onClick(v);
        }
      });
    view = finder.findRequiredView(source, R.id.up, "field 'up' and method 'onClick'");
    target.up = finder.castView(view, R.id.up, "field 'up'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(android.view.View v) {
          target.onClick(v);
        }
      });
    view = finder.findRequiredView(source, R.id.down, "field 'down' and method 'onClick'");
    target.down = finder.castView(view, R.id.down, "field 'down'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(android.view.View v) {
          target.onClick(v);
        }
      });
  }

  @Override public void unbind(T target) {
    target.close = null;
    target.up = null;
    target.down = null;
  }
}
