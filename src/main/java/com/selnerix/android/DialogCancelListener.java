/*
 * When the dialog it is attached to is cancelled, it interrupts the activity's worker thread if
 * one is set, then finishes the authenticator activity.
 */
package com.selnerix.android;

import android.content.DialogInterface;
import android.util.Log;

class DialogCancelListener implements DialogInterface.OnCancelListener {

	final AuthenticatorActivity activity;

	DialogCancelListener(AuthenticatorActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		Log.i("auth", "dialog cancel has been invoked");
		// The guard covers the case where no worker thread has been assigned.
		if (activity.worker != null) {
			activity.worker.interrupt();
		}
		activity.finish();
	}

}
