/*
 * ButterKnife binder for MessageFragment: bind requires the message RecyclerView and the
 * pull-to-refresh layout with id swipReflash in the source and casts each into its field, failing
 * with the given description if one is missing. unbind nulls both fields.
 */
package com.syrenia.linking.other;

import android.view.View;

import butterknife.ButterKnife;

import com.syrenia.linking.R;

public class MessageFragment$$ViewBinder<T extends com.syrenia.linking.other.MessageFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.messageRecyclerView, "field 'messageRecyclerView'");
    target.messageRecyclerView = finder.castView(view, R.id.messageRecyclerView, "field 'messageRecyclerView'");
    view = finder.findRequiredView(source, R.id.swipReflash, "field 'swipeRefreshLayout'");
    target.swipeRefreshLayout = finder.castView(view, R.id.swipReflash, "field 'swipeRefreshLayout'");
  }

  @Override
  public void unbind(T target) {
    target.messageRecyclerView = null;
    target.swipeRefreshLayout = null;
  }
}
