/*
 * Reacts to edits of the height field. An in-range value becomes the new output height; the width
 * follows from the aspect ratio, and the slider follows the width. An out-of-range value only
 * shows an error.
 */
package com.calridor.output;

import android.text.Editable;
import android.text.TextWatcher;

class HeightTextWatcher implements TextWatcher {
	final CustomSaveActivity activity;

	HeightTextWatcher(CustomSaveActivity activity) {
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
		String height = s.toString();
		int h = CustomSaveActivity.parseSize(activity, height);
		// Accepts minHeight through maxOutputHeight inclusive; unparseable text reads as 0. e.g.
		// ratio 2 and height 300: 600 is written to the width field and the slider is set from
		// 600.
		if (!(h > activity.maxOutputHeight) && !(h < activity.minHeight)) {
			activity.outputHeight = h;
			activity.outputWidth = activity.heightToWidth(h);
			activity.heightEdit.setError(null);
			activity.widthEdit.setText(String.valueOf(Math.round(activity.outputWidth)));
			CustomSaveActivity.applyWidth(activity, Math.round(activity.outputWidth));
			return;
		}
		activity.showRangeError(activity.heightEdit, Math.round(activity.minHeight), Math.round(activity.maxOutputHeight));
	}
}
