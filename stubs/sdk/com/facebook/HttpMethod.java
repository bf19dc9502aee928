// Stand-in for com.facebook.HttpMethod (Facebook Android SDK 3.x).
package com.facebook;

public enum HttpMethod {
	/**
	 * Only POST exists here; the SDK enum also has GET and DELETE.
	 */
	POST
}
