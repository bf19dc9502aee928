// Stand-in for com.facebook.Request (Facebook Android SDK 3.x); nothing is sent over the network,
// RequestAsyncTask completes it with an error Response.
package com.facebook;

import android.os.Bundle;

public class Request {
	final Callback callback;

	/**
	 * Only the callback is kept and the other arguments are dropped, whereas the SDK Request keeps
	 * them to build the call.
	 */
	public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
		this.callback = callback;
	}

	public interface Callback {
		void onCompleted(Response response);
	}
}
