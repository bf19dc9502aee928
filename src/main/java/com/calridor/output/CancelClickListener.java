/*
 * Hands a click on the custom size screen's cancel button to the activity's cancel.
 */
package com.calridor.output;

import android.view.View;

/**
 * The com.calridor.output.CancelClickListener: the custom size screen's cancel
 * button.
 */
class CancelClickListener implements View.OnClickListener {
	final CustomSaveActivity activity;

	CancelClickListener(CustomSaveActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// The activity decides what cancelling means for its caller.
		activity.cancel();
	}
}
