/*
 * OK handler for the leave-page dialog. It finishes the owning activity, completing the exit the
 * back press asked for.
 */
package com.selnerix.android;

import android.content.DialogInterface;

class ConfirmExitOkListener implements DialogInterface.OnClickListener {
	final ConfirmExitActivity activity;

	ConfirmExitOkListener(ConfirmExitActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int id) {
		activity.finish();
	}
}
