/*
 * Confirm button of the export dialog: takes the typed description, closes dialog 7 on the host
 * and starts the save task with that description.
 */
package com.calridor.output;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.calridor.Ids;

class ExportConfirmListener implements View.OnClickListener {
	final SaveManager controller;
	private final Dialog dialog;

	ExportConfirmListener(SaveManager controller, Dialog dialog) {
		this.controller = controller;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		TextView description = (TextView) this.dialog.findViewById(Ids.description);
		String text = description.getText().toString();
		this.controller.host.dismissDialog(7);
		this.controller.startSaveTask(text);
	}
}
