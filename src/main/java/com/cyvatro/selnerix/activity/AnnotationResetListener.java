/*
 * Click handler that resets the annotation activity's noteCreater and then invalidates it.
 */
package com.cyvatro.selnerix.activity;

import android.view.View;

class AnnotationResetListener implements View.OnClickListener {
	final AnnotationActivity activity;

	AnnotationResetListener(AnnotationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.noteCreater.reset();
		activity.noteCreater.invalidate();
	}
}
