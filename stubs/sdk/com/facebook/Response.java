// Stand-in for com.facebook.Response (Facebook Android SDK 3.x); only error responses exist.
package com.facebook;

import com.facebook.model.GraphObject;

public class Response {
	private final FacebookRequestError error;

	Response(FacebookRequestError error) {
		this.error = error;
	}

	public final GraphObject getGraphObject() {
		return null;
	}

	public final FacebookRequestError getError() {
		return error;
	}
}
