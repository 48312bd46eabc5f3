/*
 * Binds SartFragment's imLauncher field to the im_launcher view found in source, failing at bind
 * time if that id is missing; unbind sets the field back to null.
 */
package syrenia.activity;

import android.view.View;

import com.syrenia.linking.R;

public class SartFragment$$ViewBinder<T extends syrenia.activity.SartFragment> implements butterknife.ButterKnife.ViewBinder<T> {
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.im_launcher, "field 'imLauncher'");
    target.imLauncher = finder.castView(view, R.id.im_launcher, "field 'imLauncher'");
  }

  @Override public void unbind(T target) {
    target.imLauncher = null;
  }
}
