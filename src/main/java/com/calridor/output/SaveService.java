/*
 * Bound service that saves an image and reports back through Messenger messages. Its handler calls
 * handleSave, which unpacks the image from the intent extras, marks which operation results must
 * be kept, saves, and replies with the result code as "what" and error details in the data bundle.
 * Progress goes out as "what" 255. After an out-of-memory result, and on destroy, the service
 * kills its own process.
 */
package com.calridor.output;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.calridor.Strings;
import com.calridor.exceptions.ExceptionUtils;
import com.calridor.exceptions.ImageLoadException;
import com.calridor.framework.Image;
import com.calridor.operations.Operation;
import com.calridor.processing.MemUtil;
import com.calridor.utilities.IntentUtils;
import com.calridor.utilities.Logger;

import java.io.IOException;

public class SaveService extends Service implements SaveProgressListener {
	/**
	 * Reused for every progress message; only save_progress changes.
	 */
	private Bundle progressBundle = new Bundle();
	Intent intent;
	final Messenger messenger = new Messenger(new SaveServiceHandler(this));
	Messenger replyTo;

	@Override
	public IBinder onBind(Intent intent) {
		this.intent = intent;
		return this.messenger.getBinder();
	}

	@Override
	public void onDestroy() {
		Logger.debug("SaveService onDestroy");
		super.onDestroy();
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	private int performSave(Intent intent, Bundle resultBundle) {
		// Result codes: 1 saved, 2 error, 3 source not loaded, 4 out of memory
		int save = 2;
		try {
			try {
				processImage(intent, resultBundle);
				save = 1;
			} catch (ImageLoadException e) {
				Logger.error("Failed to open source " + e.toString());
				save = 3;
				resultBundle.putString("save_error_msg", e.getMessage());
				resultBundle.putString("save_loc_error_msg", e.getLocalizedMessage());
			} catch (OutOfMemoryError e) {
				Logger.error(e.toString());
				System.gc();
				Logger.error("OutOfMemoryError: Will retry to save with smaller size");
				save = 4;
				resultBundle.putString("save_error_msg", "Application run out of memory. Please try smaller sizes to save.");
				resultBundle.putString("save_loc_error_msg", getString(Strings.error_out_of_memory));
			} catch (Exception e) {
				e.printStackTrace();
				String error = ExceptionUtils.getMessage(e);
				resultBundle.putString("save_error_msg", error);
				resultBundle.putString("save_error_stack_trace", ExceptionUtils.getStackTrace(e, error == null ? 0 : error.length()));
				resultBundle.putString("save_loc_error_msg", ExceptionUtils.getLocalizedMessage(e));
			}
			return save;
		} finally {
			// Runs after every outcome, OutOfMemoryError included.
			MemUtil.freeMemory();
		}
	}

	// Accessor used by the message handler.
	static void handleSave(SaveService service, Intent intent) {
		service.handleSave(intent);
	}

	void handleSave(Intent intent) {
		System.gc();
		Bundle resultBundle = new Bundle();
		int result = performSave(intent, resultBundle);
		onSaveResult(result, resultBundle);
		// The result is sent first, so the client hears of the failure before the process ends.
		if(result == 4) {
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}

	private void processImage(Intent intent, Bundle result) throws IOException {
		// Missing save data or a missing image both become ImageLoadException, reported as code 3.
		Bundle extra = (Bundle) IntentUtils.getParcelableExtra(intent, "com.calridor.extra.save.data", Bundle.class.getClassLoader());
		if (extra == null) {
			throw new ImageLoadException("Failed to get save data.");
		}
		// The app's class loader is needed to rebuild the Image parcelable from the bundle.
		extra.setClassLoader(getClass().getClassLoader());
		Image image = (Image) extra.getParcelable("com.calridor.extra.image");
		if (image == null) {
			throw new ImageLoadException("Failed to get Image object.");
		}

		prepareOperations(image);
		image.save(this, extra, result, this);
		// Reached only after a successful save; an exception skips it.
		Operation.clearCache();
	}

	/**
	 * Every operation discards its result except one whose successor needs the previous result.
	 * Operation i is reset before operation i+1 can mark it, so a true flag is never overwritten.
	 * e.g. three operations where only the third needs its input: only the second keeps its
	 * result.
	 */
	private void prepareOperations(Image image) {
		Operation[] operations = image.getOperationArray();
		if (operations.length > 0) {
			operations[0].setKeepResult(false);
		}
		for (int i = 1; i < operations.length; i++) {
			operations[i].setKeepResult(false);
			if (operations[i].needsPreviousResult()) {
				operations[i - 1].setKeepResult(true);
			}
		}
	}

	@Override
	public void onSaveResult(int resultCode, Bundle data) {
		Message result;
		try {
			// replyTo must already be set, since results are sent to it directly.
			result = Message.obtain(null, resultCode);
			result.setData(data);
			replyTo.send(result);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onProgress(int progress) {
		if (replyTo != null) {
			try {
				Message m = Message.obtain(null, 255);
				progressBundle.putInt("save_progress", progress);
				m.setData(progressBundle);
				replyTo.send(m);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}
}
