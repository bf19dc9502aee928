/*
 * Runnable that BaseActivity.onStart posts one second ahead; it closes the splash dialog through
 * Util.dismissDialog.
 */
package com.cyvatro.selnerix.activity;

import android.app.Dialog;

import com.selnerix.android.stupid.Util;

class DismissSplashRunnable implements Runnable {
	final BaseActivity activity;
	private final Dialog dialog;

	DismissSplashRunnable(BaseActivity activity, final Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
    public void run() {
        Util.dismissDialog(dialog);
    }
}
