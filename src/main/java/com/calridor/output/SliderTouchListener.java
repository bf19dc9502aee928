/*
 * Takes focus away from the activity's width and height fields when a touch begins, and returns
 * false so the slider's own touch handling still runs.
 */
package com.calridor.output;

import android.view.MotionEvent;
import android.view.View;

/**
 * The com.calridor.output.SliderTouchListener: touching the slider takes the
 * focus off the size fields (detaching their watchers); the slider still gets the touch.
 */
class SliderTouchListener implements View.OnTouchListener {
	final CustomSaveActivity activity;

	SliderTouchListener(CustomSaveActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Only the first finger down of a gesture clears focus; moves and the release pass
		// straight through.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			activity.widthEdit.clearFocus();
			activity.heightEdit.clearFocus();
		}
		return false;
	}
}
