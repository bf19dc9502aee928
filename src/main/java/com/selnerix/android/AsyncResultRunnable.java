/*
 * Runs an AsyncResultCallback's processResult on a worker thread, then hands the exception handler
 * and the finally handler to the UI thread of the callback's context.
 */
package com.selnerix.android;

import android.app.Activity;

class AsyncResultRunnable implements Runnable {
	final AsyncResultCallback asyncCallback;
	private final String key;
	private final Object result;
	private final com.androidquery.callback.AjaxStatus response;

	AsyncResultRunnable(AsyncResultCallback asyncCallback, String key,
			Object result, com.androidquery.callback.AjaxStatus response) {
		this.asyncCallback = asyncCallback;
		this.key = key;
		this.result = result;
		this.response = response;
	}

	@Override
	public void run() {
		try {
			asyncCallback.processResult(key, result, response);
		} catch (final Throwable e) {
			// With no stored context, neither onException nor onFinally is called. The context is
			// cast to Activity, so it must be one.
			if(asyncCallback.getCtx() != null) {
				((Activity)asyncCallback.getCtx()).runOnUiThread(new ExceptionRunnable(this, e, key, result, response));
			}
		} finally {
			// This is posted after any exception runnable on the same UI thread, so onException
			// runs before onFinally.
			if(asyncCallback.getCtx() != null) {
				((Activity)asyncCallback.getCtx()).runOnUiThread(new FinallyRunnable(this, key, result, response));
			}
		}
	}
}
