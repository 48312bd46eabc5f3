/*
 * Binds SettingFragment's linClear and btnOutlogin fields and sends clicks on those two views and
 * on the check_new_version view to target.onClick, each through a DebouncingOnClickListener. The
 * version-check view gets only a listener, so unbind clears just the two fields; the listeners
 * stay on the views.
 */
package syrenia.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;
import butterknife.internal.DebouncingOnClickListener;

import com.syrenia.linking.R;

public class SettingFragment$$ViewBinder<T extends SettingFragment> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lin_clear_cache, "field 'linClear' and method 'onClick'");
    target.linClear = finder.castView(view, R.id.lin_clear_cache, "field 'linClear'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_outlogin, "field 'btnOutlogin' and method 'onClick'");
    target.btnOutlogin = finder.castView(view, R.id.btn_outlogin, "field 'btnOutlogin'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The description names only the method, since this view has no field in the fragment.
    view = finder.findRequiredView(source, R.id.check_new_version, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    target.linClear = null;
    target.btnOutlogin = null;
  }
}
