/*
 * Binds an activity to UploaderService and exposes the connected service. Its connection fills in
 * service and runs the onConnected hook once binding completes.
 */
package com.selnerix.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;

public class UploaderServiceBinder {
	private ServiceConnection connection = new UploaderServiceConnection(
			this);

	private Activity activity;
	UploaderService service;
	private boolean bound;
	Runnable onConnected;

	UploaderServiceBinder(Activity activity) {
		this.activity = activity;
	}

	public void bind(Runnable onConnected) {
		this.onConnected = onConnected;
		if (!activity.bindService(new Intent(
				SelnerixApp.getAppContext(),
				UploaderService.class), connection,
				Context.BIND_AUTO_CREATE)) {
			// When bindService returns false, the hook still runs right away, while getService
			// returns whatever was set before.
			onConnected.run();
			unbind();
		}
		bound = true;
	}

	public void unbind() {
		// The flag check means unbindService is called only while bound is set.
		if (bound) {
			activity.unbindService(connection);
			bound = false;
		}
	}

	public UploaderService getService() {
		return service;
	}
}
