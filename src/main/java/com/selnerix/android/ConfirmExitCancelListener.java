/*
 * Cancel handler for the leave-page dialog. It takes no action, so the activity stays open.
 */
package com.selnerix.android;

import android.content.DialogInterface;

class ConfirmExitCancelListener implements DialogInterface.OnClickListener {
	final ConfirmExitActivity activity;

	ConfirmExitCancelListener(ConfirmExitActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int id) {
	}
}
