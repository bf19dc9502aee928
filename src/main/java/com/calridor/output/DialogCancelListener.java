/*
 * Closes description dialog 3 through the save manager's host when its cancel button is pressed.
 */
package com.calridor.output;

import android.content.DialogInterface;

/**
 * The com.calridor.output.DialogCancelListener: the cancel button of the
 * description dialog (3) closes it without uploading.
 */
class DialogCancelListener implements DialogInterface.OnClickListener {
	final SaveManager saveManager;

	DialogCancelListener(SaveManager saveManager) {
		this.saveManager = saveManager;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Dismisses by dialog id through the host, whichever button was pressed.
		saveManager.host.dismissDialog(3);
	}
}
