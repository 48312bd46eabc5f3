/*
 * Butter Knife binder for PayActivity: bind looks up the list and toolbar views by id and casts
 * them into the activity's fields, failing if either is missing; unbind sets both fields back to
 * null.
 */
package com.syrenia.linking.pay;

import android.view.View;

import butterknife.ButterKnife;

import com.syrenia.linking.R;

public class PayActivity$$ViewBinder<T extends com.syrenia.linking.pay.PayActivity>
        implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.pay_list_rv, "field 'payList'");
        target.payList = finder.castView(view, R.id.pay_list_rv, "field 'payList'");
        view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
        target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    }

    @Override
    public void unbind(T target) {
        target.payList = null;
        target.toolbar = null;
    }
}
