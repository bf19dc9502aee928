/*
 * Handles the buttons of the dialog that shows the uploaded link; both actions use the
 * controller's stored immioUrl.
 */
package com.calridor.output;

import android.content.Context;
import android.content.DialogInterface;

import com.calridor.framework.ImageUploader;

class ExportDialogClickListener implements DialogInterface.OnClickListener {
	final SaveManager controller;
	private final Context context;

	ExportDialogClickListener(SaveManager controller, Context context) {
		this.controller = controller;
		this.context = context;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// -1 is DialogInterface.BUTTON_POSITIVE (open) and -2 BUTTON_NEGATIVE (copy); any other
		// button does nothing.
		if (which == -1) {
			ImageUploader.openUrl(this.context, this.controller.immioUrl);
		} else if (which == -2) {
			this.controller.copyToClipboard(this.context, this.controller.immioUrl);
		}
	}
}
