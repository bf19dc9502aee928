/*
 * Dialog cancel listener that finishes the hosting activity on cancel, but only when
 * finishOnCancel is set and the given context is an Activity.
 */
package com.selnerix.android;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

class CancelFinishListener implements DialogInterface.OnCancelListener {
	long startTime;
	private final boolean finishOnCancel;
	private final Context context;

	CancelFinishListener(boolean finishOnCancel,
			final Context context) {
		this.finishOnCancel = finishOnCancel;
		this.context = context;
		startTime = System.currentTimeMillis();
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		if (finishOnCancel && context instanceof Activity) {
			((Activity) context).finish();
		}
	}
}
