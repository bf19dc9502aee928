// Stand-in for com.facebook.Session (Facebook Android SDK 3.x): the session that
// UiLifecycleHelper makes active is never opened; only the members the app calls.
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class Session {

	static Session activeSession;

	public static Session getActiveSession() {
		return activeSession;
	}

	public boolean onActivityResult(Activity currentActivity, int requestCode, int resultCode, Intent data) {
		return false;
	}

	public void close() {
	}

	public void closeAndClearTokenInformation() {
	}

	/**
	 * Always false here, whereas the SDK returns true once the session is opened.
	 */
	public boolean isOpened() {
		return false;
	}

	public String getAccessToken() {
		return "";
	}

	public List<String> getPermissions() {
		return new ArrayList<String>();
	}

	public void requestNewPublishPermissions(NewPermissionsRequest newPermissionsRequest) {
	}

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	public static class NewPermissionsRequest {
		public NewPermissionsRequest(Activity activity, List<String> permissions) {
		}
	}
}
