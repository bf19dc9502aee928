/*
 * Shows the helper's dialog on the Handler's thread; ProgressHelper.showDialog posts this instead
 * of showing the dialog directly.
 */
package com.cyvatro.selnerix.utility;

import com.selnerix.android.stupid.Util;

/**
 * Thread runnable for showing progress dialog
 */
class ShowDialogRunnable implements Runnable {
	ShowDialogRunnable(ProgressHelper ph){
		this.ph = ph;
	}

	final ProgressHelper ph;

	@Override
	public void run() {
		Util.showDialog(ph.dialog);
	}
}
