/*
 * Positive-button handler for the delete dialog: it keeps the fragment and the reply's key, passes
 * the key to the fragment's deleteComment, then closes the dialog.
 */
package syrenia.AllComment;

import android.content.DialogInterface;

/** "确定" in the delete dialog deletes the reply. */
public class ConfirmDeleteListener implements DialogInterface.OnClickListener {
    private final ChildCommentFragment fragment;
    private final String keyId;

    public ConfirmDeleteListener(ChildCommentFragment fragment, String keyId) {
        this.fragment = fragment;
        this.keyId = keyId;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.deleteComment(keyId);
        dialog.dismiss();
    }
}
