/*
 * Binder that gives a bound client the UploaderService instance it was created with;
 * UploaderServiceConnection casts the IBinder it receives to this type.
 */
package com.selnerix.android;

import android.os.Binder;

public class UploaderBinder extends Binder {
	final UploaderService service;

	public UploaderBinder(UploaderService uploaderService) {
		service = uploaderService;
	}

	UploaderService getService() {
		return service;
	}
}
