/*
 * Dialog button handler that only dismisses the dialog. The fragment passed to the constructor is
 * not kept.
 */
package syrenia.comment;

import android.content.DialogInterface;

/** "取消" closes the dialog. */
public class DeleteCancelListener implements DialogInterface.OnClickListener {

    public DeleteCancelListener(CommentFragment fragment) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
