/*
 * Dialog button handler whose onClick does nothing, leaving only the dialog's own dismissal
 * behaviour.
 */
package com.selnerix.android;

import android.content.DialogInterface;

class NoOpClickListener implements DialogInterface.OnClickListener {
	final AuthenticatorActivity activity;

	NoOpClickListener(final AuthenticatorActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// NOOP for when the dialog is closed
    }
}
