/*
 * Reacts to edits of the width field. An in-range value becomes the new output width; the height
 * field is rewritten from the aspect ratio and the slider is moved. Otherwise the field shows the
 * allowed range.
 */
package com.calridor.output;

import android.text.Editable;
import android.text.TextWatcher;

class WidthTextWatcher implements TextWatcher {
	final CustomSaveActivity activity;

	WidthTextWatcher(CustomSaveActivity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		String width = s.toString();
		int w = CustomSaveActivity.parseSize(activity, width);
		// Accepts minWidth through maxOutputWidth inclusive; empty or non-numeric text reads as 0.
		// e.g. ratio 2 and width 500: the height field shows 250 and the slider 25% of 2000.
		if (!(w > activity.maxOutputWidth) && !(w < activity.minWidth)) {
			activity.widthEdit.setError(null);
			activity.outputWidth = w;
			activity.outputHeight = activity.widthToHeight(w);
			activity.heightEdit.setText(String.valueOf(Math.round(activity.outputHeight)));
			CustomSaveActivity.applyWidth(activity, w);
			return;
		}
		activity.showRangeError(activity.widthEdit, Math.round(activity.minWidth), Math.round(activity.maxOutputWidth));
	}
}
