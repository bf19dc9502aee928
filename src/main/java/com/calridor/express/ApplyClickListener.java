/*
 * Forwards an apply button click to the activity's current tool, doing nothing when no tool is
 * active.
 */
package com.calridor.express;

import android.view.View;

class ApplyClickListener implements View.OnClickListener {
	final ExpressActivity activity;
	
	ApplyClickListener(ExpressActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		if (activity.currentTool != null) {
			activity.currentTool.apply();
		}
	}
}
