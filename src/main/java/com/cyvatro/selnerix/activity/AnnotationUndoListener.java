/*
 * Click handler that forwards every click to the annotation activity's noteCreater as an undo
 * call.
 */
package com.cyvatro.selnerix.activity;

import android.view.View;

class AnnotationUndoListener implements View.OnClickListener {
	final AnnotationActivity activity;

	AnnotationUndoListener(AnnotationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.noteCreater.undo();
	}
}
