/*
 * Connection callback for UploaderServiceBinder. On connect, it stores the service taken from
 * UploaderBinder and runs the owner's onConnected hook; on disconnect, it clears the stored
 * service.
 */
package com.selnerix.android;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

class UploaderServiceConnection implements ServiceConnection {

	final UploaderServiceBinder owner;

	UploaderServiceConnection(UploaderServiceBinder owner) {
		this.owner = owner;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		// The cast works only for a local UploaderBinder, so the service must run in the caller's
		// process.
		owner.service = ((UploaderBinder) service).getService();
		owner.onConnected.run();
	}
	
	@Override
	public void onServiceDisconnected(ComponentName name) {
		owner.service = null;
	}
}
