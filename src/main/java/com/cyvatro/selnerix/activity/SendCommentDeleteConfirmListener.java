/*
 * Removes one attachment from the comment after the user confirms, refreshes the grid and posts
 * deletion of its local files.
 */
package com.cyvatro.selnerix.activity;

import android.content.DialogInterface;

import com.cyvatro.selnerix.data.FileInfo;

class SendCommentDeleteConfirmListener implements DialogInterface.OnClickListener {

    SendCommentDeleteConfirmListener(SendCommentImageListener aa, int p) {
        outer = aa;
        position = p;
    }

    final SendCommentImageListener outer;
    private final int position;

    public void onClick(DialogInterface dialog, int which) {
        // The list may have changed since the dialog was shown: with 3 files, position 2 removes
        // the last one and position 3 is ignored.
        if (position < outer.activity.commentData.getFiles().size()) {
            FileInfo sacrifice = (FileInfo) outer.activity.commentData.getFiles().get(position);
            outer.activity.commentData.getFiles().remove(position);
            outer.activity.refreshAttachments();
            outer.activity.fileGrid.post(new SendCommentDeleteTask(this, sacrifice));
        }
    }

}
