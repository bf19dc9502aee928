/*
 * Repeats a save through the controller; saveSize is read when run, not when constructed.
 */
package com.calridor.output;

import android.content.Context;

class ExportRetryRunnable implements Runnable {
	final SaveManager controller;
	private final Context context;

	ExportRetryRunnable(SaveManager controller, Context context) {
		this.controller = controller;
		this.context = context;
	}

	@Override
	public void run() {
		this.controller.performSave(this.context, this.controller.saveSize);
	}
}
