/*
 * Wires CommentActivity's views to its fields. bind looks each view up by id in source, casts it
 * to the field's type, stores it on the target and attaches the send button's click handler.
 * unbind clears the same five fields, so the activity keeps no view references afterwards.
 */
package syrenia.comment;

import android.view.View;

import butterknife.ButterKnife;

import com.syrenia.linking.R;

public class CommentActivity$$ViewBinder<T extends syrenia.comment.CommentActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    target.commentEt = finder.castView(view = finder.findRequiredView(source, R.id.comment_et, "field 'commentEt'"), R.id.comment_et, "field 'commentEt'");
    target.backdrop = finder.castView(view = finder.findRequiredView(source, R.id.backdrop, "field 'backdrop'"), R.id.backdrop, "field 'backdrop'");
    target.toolbar = finder.castView(view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'"), R.id.toolbar, "field 'toolbar'");
    target.collapsingToolbar = finder.castView(view = finder.findRequiredView(source, R.id.collapsing_toolbar, "field 'collapsingToolbar'"), R.id.collapsing_toolbar, "field 'collapsingToolbar'");
    // The send button is looked up once, and that one view serves both the field and the click
    // listener.
    view = finder.findRequiredView(source, R.id.send_comment_et, "field 'sendCommentEt' and method 'onClick'");
    target.sendCommentEt = finder.castView(view, R.id.send_comment_et, "field 'sendCommentEt'");
    view.setOnClickListener(new SendCommentClickListener(this, target));
  }

  @Override
  public void unbind(T target) {
    target.commentEt = null;
    target.backdrop = null;
    target.toolbar = null;
    target.collapsingToolbar = null;
    target.sendCommentEt = null;
  }
}
