/*
 * Clamps a size field into range when the keyboard's done action is used in it.
 */
package com.calridor.output;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * The com.calridor.output.SizeEditorActionListener: the keyboard's done action
 * clamps the edited size field into range.
 */
class SizeEditorActionListener implements TextView.OnEditorActionListener {
	final CustomSaveActivity activity;

	SizeEditorActionListener(CustomSaveActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_DONE) {
			// Any view other than widthEdit is treated as the height field.
			if (v == activity.widthEdit) {
				activity.validateWidth();
			} else {
				activity.validateHeight();
			}
		}
		// The keyboard still handles the action.
		return false;
	}
}
