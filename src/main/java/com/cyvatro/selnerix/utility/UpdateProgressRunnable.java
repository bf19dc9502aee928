package com.cyvatro.selnerix.utility;

/**
 * Thread runnable for updating the progress and message of progress dialog
 */
class UpdateProgressRunnable implements Runnable {
	UpdateProgressRunnable(ProgressHelper ph, int currentFile, int total, String message) {
		this.ph = ph;
		// The values are captured at post time, so each queued update shows its own count and
		// message.
		this.progress = currentFile;
		this.total = total;
		this.message = message;
	}

	final ProgressHelper ph;
	private final int progress;
	private final int total;
	private final String message;

	@Override
	public void run() {
		ph.dialog.setProgress(progress);
		ph.dialog.setMax(total);
		ph.dialog.setMessage(message);
	}
}
