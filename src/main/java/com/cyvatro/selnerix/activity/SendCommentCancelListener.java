/*
 * Cancel handler for the comment screen: it sets RESULT_CANCELED before finishing, so the calling
 * activity receives a cancellation.
 */
package com.cyvatro.selnerix.activity;

import android.app.Activity;
import android.content.DialogInterface;

class SendCommentCancelListener implements DialogInterface.OnClickListener {
	final SendCommentActivity activity;

	SendCommentCancelListener(SendCommentActivity activity) {
		this.activity = activity;
	}

	@Override
    public void onClick(DialogInterface dialog, int which) {
        activity.setResult(Activity.RESULT_CANCELED);
        activity.finish();

    }
}
