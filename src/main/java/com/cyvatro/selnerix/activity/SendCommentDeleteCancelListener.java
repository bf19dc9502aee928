package com.cyvatro.selnerix.activity;

import android.content.DialogInterface;

/**
 * Cancel button of the delete dialog; the file list stays unchanged.
 */
class SendCommentDeleteCancelListener implements DialogInterface.OnClickListener {

    SendCommentDeleteCancelListener(SendCommentImageListener a) {
        outer = a;
    }

    final SendCommentImageListener outer;

    public void onClick(DialogInterface dialog, int which) {
        //don't do anything - it is a cancel button
    }

}
