/*
 * Posted to the UI thread by AsyncResultRunnable after processResult ends, whether or not it
 * failed. It calls the callback's onFinally with the same key, result and status.
 */
package com.selnerix.android;

class FinallyRunnable implements Runnable {
	final AsyncResultRunnable runner;
	private final String key;
	private final Object result;
	private final com.androidquery.callback.AjaxStatus response;

	FinallyRunnable(AsyncResultRunnable asyncResultRunnable, String key,
			Object result, com.androidquery.callback.AjaxStatus response) {
		runner = asyncResultRunnable;
		this.key = key;
		this.result = result;
		this.response = response;
	}

	@Override
	public void run() {
		runner.asyncCallback.onFinally(key, result, response);
	}
}
