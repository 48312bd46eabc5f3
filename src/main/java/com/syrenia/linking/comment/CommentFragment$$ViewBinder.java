/*
 * Connects CommentFragment's view fields to the views in its layout by id, and routes taps on the
 * subscribe button to the fragment's onClick. bind must run after the layout is inflated, because
 * it looks every view up in the given source. unbind undoes the same six fields.
 */
package com.syrenia.linking.comment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.syrenia.linking.R;

public class CommentFragment$$ViewBinder<T extends CommentFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Each findRequiredView call throws, citing the quoted field description, if the id is absent.
   * So every one of these six views must exist in the layout passed as source.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {

    View view;
    view = finder.findRequiredView(source, R.id.comment_recycler, "field 'commentRecycler'");
    target.commentRecycler = finder.castView(view, R.id.comment_recycler, "field 'commentRecycler'");
    view = finder.findRequiredView(source, R.id.book_group_recyclerView, "field 'bookGroupRecyclerView'");
    target.bookGroupRecyclerView = finder.castView(view, R.id.book_group_recyclerView, "field 'bookGroupRecyclerView'");
    view = finder.findRequiredView(source, R.id.to_read, "field 'toRead'");
    target.toRead = finder.castView(view, R.id.to_read, "field 'toRead'");
    view = finder.findRequiredView(source, R.id.look_num, "field 'visitNum_tv'");
    target.visitNum_tv = finder.castView(view, R.id.look_num, "field 'visitNum_tv'");
    view = finder.findRequiredView(source, R.id.comment_num, "field 'commentNum_tv'");
    target.commentNum_tv = finder.castView(view, R.id.comment_num, "field 'commentNum_tv'");
    view = finder.findRequiredView(source, R.id.subscribe, "field 'subscribe' and method 'onClick'");
    target.subscribe = finder.castView(view, R.id.subscribe, "field 'subscribe'");
    // The debouncing listener drops taps that arrive too close together, so rapid repeated presses
    // on subscribe do not start several readers or dialogs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View clickedView
      ) {
        target.onClick();
      }
    });
  }

  /**
   * After this runs, fragment code that touches these fields sees null. This is why methods such
   * as parseBookGroups and hideBookGroup check the views before using them.
   */
  @Override public void unbind(T target) {
    target.commentRecycler = null;
    target.bookGroupRecyclerView = null;
    target.toRead = null;
    target.visitNum_tv = null;
    target.commentNum_tv = null;
    target.subscribe = null;
  }
}
