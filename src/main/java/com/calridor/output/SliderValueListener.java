/*
 * Turns a slider percentage into an output size on the activity, writing both fields and the
 * percentage label.
 */
package com.calridor.output;

import com.calridor.widget.ValueListener;

class SliderValueListener implements ValueListener {
	final CustomSaveActivity activity;
	
	SliderValueListener(CustomSaveActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onValueSettled(float value) {
		// A settled value is handled like any other change.
		onValueChanged(value);
	}

	@Override
	public void onValueChanged(float value) {
		// e.g. 25 of 2000 gives 500 and, at ratio 2, a height of 250.
		float desiredWidth = (activity.maxOutputWidth * value) / 100;
		activity.outputWidth = desiredWidth;
		activity.outputHeight = activity.widthToHeight(desiredWidth);
		activity.setSizes(desiredWidth, activity.outputHeight);
		activity.showPercent(value);
	}
}
