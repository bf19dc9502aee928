/*
 * Saves at the preset size chosen in dialog 5 and closes the chooser.
 */
package com.calridor.output;

import android.view.View;

/**
 * The com.calridor.output.SaveSizeItemClickListener: a preset button of the
 * size chooser saves at the size its tag indexes, and closes the chooser.
 */
class SaveSizeItemClickListener implements View.OnClickListener {
	final SaveManager saveManager;

	SaveSizeItemClickListener(SaveManager saveManager) {
		this.saveManager = saveManager;
	}

	@Override
	public void onClick(View v) {
		// The tag must be an Integer index into sizes; a null tag fails when unboxed.
		int index = (Integer) v.getTag();
		// Dismissed before saving so the chooser is gone while the save runs.
		saveManager.host.dismissDialog(5);
		saveManager.saveWithSize(saveManager.host.getContext(), saveManager.sizes.get(index));
	}
}
