/*
 * Stores the view pager and tab layout of a RaiseMainFragment's inflated layout in its
 * raiseViewPager and tabLayout fields, with each lookup required; unbind sets both fields back to
 * null.
 */
package com.syrenia.linking.Raise;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;

import com.syrenia.linking.R;

public class RaiseMainFragment$$ViewBinder<T extends RaiseMainFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The source here is the root view that RaiseMainFragment passes to ButterKnife.bind.
    view = finder.findRequiredView(source, R.id.indie_viewPager, "field 'raiseViewPager'");
    target.raiseViewPager = finder.castView(view, R.id.indie_viewPager, "field 'raiseViewPager'");
    view = finder.findRequiredView(source, R.id.tabLayout, "field 'tabLayout'");
    target.tabLayout = finder.castView(view, R.id.tabLayout, "field 'tabLayout'");
  }

  @Override public void unbind(T target) {
    target.raiseViewPager = null;
    target.tabLayout = null;
  }
}
