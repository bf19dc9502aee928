/*
 * Hands a click on the custom size screen's apply button to the activity's apply.
 */
package com.calridor.output;

import android.view.View;

/**
 * The com.calridor.output.ApplyClickListener: the custom size screen's apply
 * button returns the chosen size.
 */
class ApplyClickListener implements View.OnClickListener {
	final CustomSaveActivity activity;

	ApplyClickListener(CustomSaveActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Runs on the UI thread and reads the size from the activity itself.
		activity.apply();
	}
}
