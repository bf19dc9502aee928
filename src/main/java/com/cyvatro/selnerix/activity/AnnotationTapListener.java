/*
 * Click handler that forwards every click to the annotation activity's noteCreater as a tap call.
 */
package com.cyvatro.selnerix.activity;

import android.view.View;

class AnnotationTapListener implements View.OnClickListener {
	final AnnotationActivity activity;

	AnnotationTapListener(AnnotationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.noteCreater.tap();
	}
}
