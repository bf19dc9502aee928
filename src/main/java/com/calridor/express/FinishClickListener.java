/*
 * Confirm button of the discard dialog: ends the activity through finishActivity, so finish's
 * prompt is not shown again.
 */
package com.calridor.express;

import android.content.DialogInterface;

class FinishClickListener implements DialogInterface.OnClickListener {
	final ExpressActivity activity;
	
	FinishClickListener(ExpressActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.finishActivity();
	}
}
