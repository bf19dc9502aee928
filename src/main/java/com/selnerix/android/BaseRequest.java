/*
 * Shared base for the requests and callbacks in this package. storeConfig records the URL, result
 * type, parameters and refresh flag; doRequest builds an AQuery AjaxCallback from them, adds
 * cookies and the session token, and runs it asynchronously. Responses pass through
 * RetryingResponseHandler, which decides whether to retry or to call the subclass's doCallback.
 * storeConfig must run before doRequest, because doRequest reads the stored fields.
 */
package com.selnerix.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.http.cookie.Cookie;

public abstract class BaseRequest<T> {
	private Context ctx;
	private Map<String, Object> params;
	private boolean refresh;
	private Class type;
	String url;
	/**
	 * RetryingResponseHandler increments this on every response and picks the next 401 recovery
	 * step from its value.
	 */
	int retryCount = 0;
	/**
	 * This pool is shared by all requests: 3 core threads, up to 10 threads, idle threads kept for
	 * 300 seconds, and at most 100 queued tasks.
	 */
	static Executor executor = new ThreadPoolExecutor(3,10,300,TimeUnit.SECONDS,new ArrayBlockingQueue<Runnable>(100));

	public Context getCtx() {
		return ctx;
	}
	
	public void storeConfig(final Context ctx, Class type,
			String url, Map<String, Object> params, boolean refresh) {
		this.ctx = ctx;
		this.type = type;
		this.url = url;
		this.params = params;
		this.refresh = refresh;
	}
	
	public BaseRequest<T> doRequest(Context context,
			boolean requireLogin, String sessionToken) {
		com.androidquery.callback.AjaxCallback callback = new RetryingResponseHandler(this, requireLogin, context, this, sessionToken);
    	Log.i("aqsux", type+" "+url+" "+refresh);

	    ((com.androidquery.callback.AjaxCallback)((com.androidquery.callback.AjaxCallback)((com.androidquery.callback.AjaxCallback)((com.androidquery.callback.AjaxCallback) callback.type(type)).url(url)).memCache(false)).fileCache(!refresh)).refresh(refresh);
		if(params != null) {
			callback.params(params);
		}
		callback.header("X-Requested-With", "XMLHttpRequest");
		
		for(Cookie c : LoginHelper.getCookies()) {
			Log.i("net", "Set cookie: "+c.getName()+" = <REDACTED>");
			callback.cookie(c.getName(), c.getValue());
		}
		if (sessionToken !=null) {
			if (!LoginHelper.isFacebookToken(sessionToken)) {
				Log.i("auth", "Requesting "+url+" authy is <REDACTED>");
			    callback.cookie("authy", sessionToken);
			} else {
				// For a Facebook token, only the second '='-separated part is sent, in the fbat
				// cookie.
				String[] parts = sessionToken.split("=");
			    callback.cookie("fbat_FACEBOOK_APP_ID", parts[1]);
			}
		}

		// Falls back to the application context when the caller passes none.
		context = (context == null) ? SelnerixApp.getAppContext() : context;
		callback.async(context);
		return this;
	}

	public abstract void doCallback(String url, T result,
			com.androidquery.callback.AjaxStatus transactionId);
	
}
