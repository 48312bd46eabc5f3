/*
 * Connects the views of the phone-number screen to the fields of a SetPhoneNumActivity and routes
 * its three clickable views to that activity's onClick. bind looks each view up by id in the
 * source with findRequiredView, so a missing id makes binding fail, and then casts it to the
 * field's type. The quoted text names the field in any failure message. unbind clears only the
 * view fields and leaves the click listeners attached to the views.
 */
package com.syrenia.linking.userCenter;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.syrenia.linking.R;

public class SetPhoneNumActivity$$ViewBinder<T extends SetPhoneNumActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title_tv, "field 'titleTv'");
    target.titleTv = finder.castView(view, R.id.title_tv, "field 'titleTv'");
    view = finder.findRequiredView(source, R.id.et_phone_num, "field 'etPhoneNum'");
    target.etPhoneNum = finder.castView(view, R.id.et_phone_num, "field 'etPhoneNum'");
    view = finder.findRequiredView(source, R.id.send_veri_code_et, "field 'sendVeriCodeEt'");
    target.sendVeriCodeEt = finder.castView(view, R.id.send_veri_code_et, "field 'sendVeriCodeEt'");
    view = finder.findRequiredView(source, R.id.veri_progress, "field 'veriProgress'");
    target.veriProgress = finder.castView(view, R.id.veri_progress, "field 'veriProgress'");
    // This button is both stored and wired to a listener. DebouncingOnClickListener drops clicks
    // that arrive right after one it has already handled, then passes the click to onClick, which
    // tells the buttons apart by view id.
    view = finder.findRequiredView(source, R.id.getVeriCode_btn, "field 'getVeriCodeBtn' and method 'onClick'");
    target.getVeriCodeBtn = finder.castView(view, R.id.getVeriCode_btn, "field 'getVeriCodeBtn'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
    view = finder.findRequiredView(source, R.id.send_veri_code_lin, "field 'sendVeriCodeLin'");
    target.sendVeriCodeLin = finder.castView(view, R.id.send_veri_code_lin, "field 'sendVeriCodeLin'");
    view = finder.findRequiredView(source, R.id.submit_progress, "field 'submitProgress'");
    target.submitProgress = finder.castView(view, R.id.submit_progress, "field 'submitProgress'");
    view = finder.findRequiredView(source, R.id.submit_btn, "field 'submitBtn' and method 'onClick'");
    target.submitBtn = finder.castView(view, R.id.submit_btn, "field 'submitBtn'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
    view = finder.findRequiredView(source, R.id.delay_time_tv, "field 'delayTimeTv'");
    target.delayTimeTv = finder.castView(view, R.id.delay_time_tv, "field 'delayTimeTv'");
    view = finder.findRequiredView(source, R.id.et_password, "field 'etPassword'");
    target.etPassword = finder.castView(view, R.id.et_password, "field 'etPassword'");
    view = finder.findRequiredView(source, R.id.pass_il, "field 'passIl'");
    target.passIl = finder.castView(view, R.id.pass_il, "field 'passIl'");
    // The close view has no field, so it is looked up only to attach the listener and has nothing
    // to clear in unbind.
    view = finder.findRequiredView(source, R.id.close, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
  }

  /**
   * Nulls the fields so the target stops holding its views. The list here has to cover every field
   * assigned in bind.
   */
  @Override public void unbind(T target) {
    target.titleTv = null;
    target.etPhoneNum = null;
    target.sendVeriCodeEt = null;
    target.veriProgress = null;
    target.getVeriCodeBtn = null;
    target.sendVeriCodeLin = null;
    target.submitProgress = null;
    target.submitBtn = null;
    target.delayTimeTv = null;
    target.etPassword = null;
    target.passIl = null;
  }
}
