/*
 * AQuery response handler installed by BaseRequest.doRequest. It stores cookies, clears bad cached
 * copies and acts on each status before the request sees it. A -403 or -500 either reissues the
 * request without login or is passed on. A 401 invalidates the session and re-logs in through
 * LoginHelper on the first two responses. Every other status goes to the request's doCallback.
 */
package com.selnerix.android;

import android.content.Context;
import android.util.Log;

import java.io.File;

class RetryingResponseHandler extends
		com.androidquery.callback.AjaxCallback {
	final BaseRequest request;
	private final boolean requireLogin;
	private final Context context;
	private final BaseRequest callback;
	private final String sessionToken;

	RetryingResponseHandler(BaseRequest request,
			boolean requireLogin, Context context,
			BaseRequest callback, String sessionToken) {
		this.request = request;
		this.requireLogin = requireLogin;
		this.context = context;
		this.callback = callback;
		this.sessionToken = sessionToken;
	}

	@Override
	public void callback(String url, Object obj,
			com.androidquery.callback.AjaxStatus transactionId) {
		// Incremented on every response, so a value of 1 means this is the first reply for the
		// request; the 401 escalation below depends on it.
		request.retryCount++;
    	Log.i("net", " Request for "+url+" returned.");

		LoginHelper.storeCookies(transactionId);
		
		// A null result invalidates the status and deletes any file-cache copy, so that copy is
		// not read again.
		if (obj == null) {
			Log.w("net", "**** ajax callback didn't return anything! "+url);
			transactionId.invalidate();
			clearCacheFile();
		}

		// On -403 or -500 with login not required, the request is reissued without login. With
		// login required, the status is passed on to the request.
		if (transactionId.getCode() == -403
				|| transactionId.getCode() == -500) {
			if (!requireLogin) {
	   	    		Log.i("auth", "had auth failure, but login not required, so doing non-logged-in req instead.");
					LoginHelper.requestWithAccount(context, callback, false);
			} else {
				request.doCallback(url, obj,
						transactionId);
			}
		} else if (transactionId.getCode() == 401) {
			Log.i("auth", "got 401, invalidating session");

			// The rejected token is invalidated, and this handler's caching is switched off with
			// refresh turned on.
			LoginHelper.invalidateAuthToken(sessionToken);
			transactionId.invalidate();
			super.memCache(false);
			super.fileCache(false);
			super.refresh(true);	    			

			// For example, the first 401 (retryCount 1) only re-logs in; the second (2) clears the
			// stored password first; the third or any later one hands the 401 to the request.
			if (request.retryCount == 1){
				Log.i("auth", "just doing relogin");
				LoginHelper.requestWithAccount(context, callback, requireLogin);
			} else if(request.retryCount == 2){
				Log.i("auth", "clearing password");
				LoginHelper.clearStoredPassword();
				LoginHelper.requestWithAccount(context, callback, requireLogin);
			} else {
				Log.i("auth", "hit third retry, just passing the 401 on");
		   		request.doCallback(url, obj,
						transactionId);
			}
		} else {
			// Other error statuses are removed from the cache but still reach the request.
			if(transactionId.getCode() >= 400) {
				transactionId.invalidate();
				
				clearCacheFile();
			}
			Log.i("auth", "no 401, executing callback normally");
	   		request.doCallback(url, obj,
					transactionId);
		}
	}

	private void clearCacheFile() {
		// Looks up the file-cache entry for the request's URL. A missing file is ignored, and a
		// failed delete is only logged.
		File cached = new com.androidquery.AQuery(context).getCachedFile(request.url);
		if (cached != null) {
			if(!cached.delete()) {
				Log.w("net", "Could not clear cache file on error!");
			}
		}
	}
}
