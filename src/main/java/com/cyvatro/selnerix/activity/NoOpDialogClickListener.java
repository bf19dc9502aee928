/*
 * Dialog button listener that takes no action; the AlertDialog still closes itself after the
 * click.
 */
package com.cyvatro.selnerix.activity;

import android.content.DialogInterface;

class NoOpDialogClickListener implements DialogInterface.OnClickListener {
	final SendCommentActivity activity;

	NoOpDialogClickListener(SendCommentActivity activity) {
		this.activity = activity;
	}

	@Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
