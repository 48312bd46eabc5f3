/*
 * Connects ChildCommentFragment's view fields to the views in a layout source and clears them
 * again. bind looks up nine views by id, requiring each one, casts each into the matching field on
 * the target, and attaches a SendCommentClickListener to the send button. unbind sets the same
 * nine fields back to null, so it belongs after the views are gone.
 */
package syrenia.AllComment;

import android.view.View;

import butterknife.ButterKnife;

import com.syrenia.linking.R;

public class ChildCommentFragment$$ViewBinder<T extends ChildCommentFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails instead of returning null when the id is absent, and the text
    // argument names the field in that failure message.
    view = finder.findRequiredView(source, R.id.comment_recycler, "field 'commentRecycler'");
    target.commentRecycler = finder.castView(view, R.id.comment_recycler, "field 'commentRecycler'");
    view = finder.findRequiredView(source, R.id.comment_et, "field 'commentEt'");
    target.commentEt = finder.castView(view, R.id.comment_et, "field 'commentEt'");
    view = finder.findRequiredView(source, R.id.delete_comment_im, "field 'deleteComment'");
    target.deleteComment = finder.castView(view, R.id.delete_comment_im, "field 'deleteComment'");
    view = finder.findRequiredView(source, R.id.send_comment_et, "field 'sendComment' and method 'onClick'");
    target.sendComment = finder.castView(view, R.id.send_comment_et, "field 'sendComment'");
    // The listener goes on the looked-up view itself and receives both this binder and the target;
    // the lookup text marks this view as bound to a field and to the method onClick.
    view.setOnClickListener(new SendCommentClickListener(this, target));
    view = finder.findRequiredView(source, R.id.user_icon, "field 'userIcon'");
    target.userIcon = finder.castView(view, R.id.user_icon, "field 'userIcon'");
    view = finder.findRequiredView(source, R.id.user_name_tv, "field 'userNameTv'");
    target.userNameTv = finder.castView(view, R.id.user_name_tv, "field 'userNameTv'");
    view = finder.findRequiredView(source, R.id.comment_content_tv, "field 'commentContentTv'");
    target.commentContentTv = finder.castView(view, R.id.comment_content_tv, "field 'commentContentTv'");
    view = finder.findRequiredView(source, R.id.comment_time_tv, "field 'commentTimeTv'");
    target.commentTimeTv = finder.castView(view, R.id.comment_time_tv, "field 'commentTimeTv'");
    view = finder.findRequiredView(source, R.id.comment_num, "field 'commentNum'");
    target.commentNum = finder.castView(view, R.id.comment_num, "field 'commentNum'");
  }

  @Override
  public void unbind(T target) {
    // Clearing every field drops the target's view references; ChildCommentFragment.onDestroyView
    // reaches this through ButterKnife.unbind.
    target.commentRecycler = null;
    target.commentEt = null;
    target.deleteComment = null;
    target.sendComment = null;
    target.userIcon = null;
    target.userNameTv = null;
    target.commentContentTv = null;
    target.commentTimeTv = null;
    target.commentNum = null;
  }
}
