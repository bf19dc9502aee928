/*
 * Is a show listener for size-chooser dialog 5 that does nothing.
 */
package com.calridor.output;

import android.content.DialogInterface;

/**
 * The com.calridor.output.DialogShowListener, set on the size chooser (dialog
 * 5). What it did on show is not recorded; the chooser needs nothing more once prepared.
 */
class DialogShowListener implements DialogInterface.OnShowListener {
	final SaveManager saveManager;

	DialogShowListener(SaveManager saveManager) {
		this.saveManager = saveManager;
	}

	@Override
	public void onShow(DialogInterface dialog) {
	}
}
