/*
 * Binds LoginActivity's four annotated view fields to their layout IDs and routes clicks on five
 * other views to the activity's single onClick method, which switches on the view ID.
 * findRequiredView fails with an error naming the field or method when an ID is missing from the
 * layout, so bind has to run after setContentView.
 */
package com.syrenia.linking.login;

import android.support.design.widget.TextInputEditText;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.syrenia.linking.R;

public class LoginActivity$$ViewBinder<T extends LoginActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string is only used in the error message raised when the view is missing or
    // of the wrong type.
    view = finder.findRequiredView(source, R.id.et_userName, "field 'userNameEt'");
    target.userNameEt = finder.castView(view, R.id.et_userName, "field 'userNameEt'");
    view = finder.findRequiredView(source, R.id.et_password, "field 'passwordEt'");
    target.passwordEt = finder.castView(view, R.id.et_password, "field 'passwordEt'");
    view = finder.findRequiredView(source, R.id.progress, "field 'progressBar'");
    target.progressBar = finder.castView(view, R.id.progress, "field 'progressBar'");
    view = finder.findRequiredView(source, R.id.submit_btn, "field 'submitBtn'");
    target.submitBtn = finder.castView(view, R.id.submit_btn, "field 'submitBtn'");
    // Each listener is a DebouncingOnClickListener, so rapid repeated taps are collapsed before
    // they reach onClick, which keeps a double tap from starting a QQ or WeChat login twice.
    view = finder.findRequiredView(source, R.id.wx_login_lin, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.qq_login_lin, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.signUp_tv, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.forgot_passWord_et, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.close, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Only the four fields are cleared; the click listeners stay attached to their views.
   */
  @Override public void unbind(T target) {
    target.userNameEt = null;
    target.passwordEt = null;
    target.progressBar = null;
    target.submitBtn = null;
  }
}
