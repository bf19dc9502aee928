/*
 * Attaches the focused size field's text watcher and clamps a field when it loses focus.
 */
package com.calridor.output;

import android.view.View;

/**
 * The com.calridor.output.SizeFocusListener: only the focused size field
 * carries its text watcher, so a watcher rewriting the other field does not trigger the other
 * watcher; leaving a field clamps it into range.
 */
class SizeFocusListener implements View.OnFocusChangeListener {
	final CustomSaveActivity activity;

	SizeFocusListener(CustomSaveActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (v == activity.widthEdit) {
			if (hasFocus) {
				// Added only while focused, so text changes from code in an unfocused field do not
				// start its watcher.
				activity.widthEdit.addTextChangedListener(activity.widthWatcher);
			} else {
				// Removed before validating, so the clamped text written back does not run the
				// watcher again.
				activity.widthEdit.removeTextChangedListener(activity.widthWatcher);
				activity.validateWidth();
			}
		} else if (v == activity.heightEdit) {
			if (hasFocus) {
				activity.heightEdit.addTextChangedListener(activity.heightWatcher);
			} else {
				activity.heightEdit.removeTextChangedListener(activity.heightWatcher);
				activity.validateHeight();
			}
		}
	}
}
