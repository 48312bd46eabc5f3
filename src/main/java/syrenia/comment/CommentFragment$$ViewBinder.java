/*
 * Binds CommentFragment's comment list to its field and sends clicks on the to_read view to a
 * ToReadClickListener. unbind clears only the list field, because that is the one view it stores.
 */
package syrenia.comment;

import android.view.View;

import butterknife.ButterKnife;

import com.syrenia.linking.R;

public class CommentFragment$$ViewBinder<T extends syrenia.comment.CommentFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    target.commentRecycler = finder.castView(view = finder.findRequiredView(source, R.id.comment_recycler, "field 'commentRecycler'"), R.id.comment_recycler, "field 'commentRecycler'");
    view = finder.findRequiredView(source, R.id.to_read, "method 'onClick'");
    view.setOnClickListener(new ToReadClickListener(this, target));
  }

  @Override
  public void unbind(T target) {
    target.commentRecycler = null;
  }
}
