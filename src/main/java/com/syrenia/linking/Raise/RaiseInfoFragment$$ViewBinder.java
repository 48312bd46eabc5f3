/*
 * Connects RaiseInfoFragment's seven annotated view fields to views in its inflated layout by
 * resource id, and clears them again afterwards. ButterKnife.bind runs bind after inflation and
 * ButterKnife.unbind runs unbind in onDestroyView, so the fields hold views only between those two
 * calls.
 */
package com.syrenia.linking.Raise;

import android.view.View;

import butterknife.ButterKnife;

import com.syrenia.linking.R;

public class RaiseInfoFragment$$ViewBinder<T extends com.syrenia.linking.Raise.RaiseInfoFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails with the given field description when an id is missing from source, and
   * castView converts the found view to the field's declared type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.level_title, "field 'levelTitle'");
    target.levelTitle = finder.castView(view, R.id.level_title, "field 'levelTitle'");
    view = finder.findRequiredView(source, R.id.level_info_tv, "field 'levelInfoTv'");
    target.levelInfoTv = finder.castView(view, R.id.level_info_tv, "field 'levelInfoTv'");
    view = finder.findRequiredView(source, R.id.join_btn, "field 'joinBtn'");
    target.joinBtn = finder.castView(view, R.id.join_btn, "field 'joinBtn'");
    view = finder.findRequiredView(source, R.id.progress_tv, "field 'progressTv'");
    target.progressTv = finder.castView(view, R.id.progress_tv, "field 'progressTv'");
    view = finder.findRequiredView(source, R.id.level_img, "field 'levelImg'");
    target.levelImg = finder.castView(view, R.id.level_img, "field 'levelImg'");
    view = finder.findRequiredView(source, R.id.root_lin, "field 'rootLin'");
    target.rootLin = finder.castView(view, R.id.root_lin, "field 'rootLin'");
    view = finder.findRequiredView(source, R.id.raiseinfo_recycler, "field 'raiseInfoRecyclerView'");
    target.raiseInfoRecyclerView = finder.castView(view, R.id.raiseinfo_recycler, "field 'raiseInfoRecyclerView'");
  }

  /**
   * Only the references are dropped; the views themselves are left untouched.
   */
  @Override public void unbind(T target) {
    target.levelTitle = null;
    target.levelInfoTv = null;
    target.joinBtn = null;
    target.progressTv = null;
    target.levelImg = null;
    target.rootLin = null;
    target.raiseInfoRecyclerView = null;
  }
}
