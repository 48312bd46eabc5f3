/*
 * Stateless dialog listener; the fragment passed to the constructor is not kept.
 */
package syrenia.AllComment;

import android.content.DialogInterface;

/** "取消" closes the delete dialog. */
public class CancelDeleteListener implements DialogInterface.OnClickListener {

    public CancelDeleteListener(ChildCommentFragment fragment) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
