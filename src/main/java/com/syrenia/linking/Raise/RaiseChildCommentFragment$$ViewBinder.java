/*
 * Connects RaiseChildCommentFragment's annotated fields to views in its inflated layout. Each
 * lookup is required, so a missing id fails with the quoted field name, and castView converts the
 * found view to the field's type. The send icon also gets a click listener that calls the
 * fragment's onClick. unbind nulls all five fields and is reached through ButterKnife.unbind in
 * the fragment's onDestroyView.
 */
package com.syrenia.linking.Raise;

import android.support.design.widget.TextInputEditText;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.syrenia.linking.R;
import com.syrenia.linking.utils.recyclerViewUtils.PtrClassicFrameLayout;

public class RaiseChildCommentFragment$$ViewBinder<T extends RaiseChildCommentFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    target.mainLl = finder.castView((View) finder.findRequiredView(source, R.id.main_ll, "field 'mainLl'"), R.id.main_ll, "field 'mainLl'");
    View view;
    // One lookup serves both the sendCommentIv field and the click binding, which is why its
    // description names the field and the method.
    view = (View) finder.findRequiredView(source, R.id.send_comment_im, "field 'sendCommentIv' and method 'onClick'");
    target.sendCommentIv = finder.castView(view, R.id.send_comment_im, "field 'sendCommentIv'");
    // The debouncing listener limits how often quick repeated taps reach onClick, so a burst of
    // taps is less likely to send the same comment more than once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.onClick();
      }
    });
    target.commentRecycler = finder.castView((View) finder.findRequiredView(source, R.id.comment_recycler, "field 'commentRecycler'"), R.id.comment_recycler, "field 'commentRecycler'");
    target.commentEt = finder.castView((View) finder.findRequiredView(source, R.id.comment_et, "field 'commentEt'"), R.id.comment_et, "field 'commentEt'");
    target.mSwipRefresh = finder.castView((View) finder.findRequiredView(source, R.id.swipReflash, "field 'mSwipRefresh'"), R.id.swipReflash, "field 'mSwipRefresh'");
  }

  @Override
  public void unbind(T target) {
    target.mainLl = null;
    target.sendCommentIv = null;
    target.commentRecycler = null;
    target.commentEt = null;
    target.mSwipRefresh = null;
  }
}
