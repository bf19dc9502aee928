package com.cyvatro.selnerix.utility;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;

import com.cyvatro.selnerix.R;
import com.selnerix.android.stupid.Util;

/**
 * A helper class to show and update progress of an operation
 */
public class ProgressHelper {

	ProgressDialog dialog;
	/**
	 * The handler binds to the looper of the thread that builds the helper. Construct the helper
	 * on the UI thread so dialog work runs there.
	 */
	private Handler handler = new Handler();

	public ProgressHelper(Context context) {
		dialog = new ProgressDialog(context);
		// The dialog cannot be cancelled, so the user cannot dismiss it while work continues.
		dialog.setCancelable(false);
		dialog.setMessage(context.getString(R.string.label_loading));
	}

	public void showDialog() {
		handler.post(new ShowDialogRunnable(this));
	}

	/**
	 * Updates the progress with the current status of the operation being performed(measured in terms of number of files)
	 * @param currentFile current number of files on which the operation is being performed
	 * @param total total number of files
	 * @param message the message indicating the current state of the operation
	 */
	public void updateProgress(int currentFile, int total, String message) {
		handler.post(new UpdateProgressRunnable(this, currentFile, total, message));
	}

	/**
	 * Closes the progress dialog
	 */
	public void dismissDialog() {
		Util.dismissDialog(dialog);
		// Queued runnables read ph.dialog when they run, so call cancelPendingUpdates after this.
		dialog = null;
	}

	/**
	 * Cancels all pending update requests
	 */
	public void cancelPendingUpdates() {
		try {
			// A null token removes every pending callback and message on this handler.
			handler.removeCallbacksAndMessages(null);
		} catch (Exception e) {
		}
	}
}
