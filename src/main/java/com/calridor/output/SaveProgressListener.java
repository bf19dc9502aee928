/*
 * Receives save progress and the final result code with its data bundle.
 */
package com.calridor.output;

import android.os.Bundle;

/**
 * The com.calridor.output.SaveProgressListener: receives save progress (0-100)
 * and the final result code with its bundle (1 saved, 2 error, 3 source not loaded, 4 out of memory).
 */
public interface SaveProgressListener {
	void onProgress(int progress);

	/**
	 * data is the bundle that goes with the result code.
	 */
	void onSaveResult(int resultCode, Bundle data);
}
