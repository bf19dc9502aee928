/*
 * Posted to the UI thread by AsyncResultRunnable when processResult throws. It hands the captured
 * error, key, result and status to the callback's onException.
 */
package com.selnerix.android;

class ExceptionRunnable implements Runnable {
	final AsyncResultRunnable runner;
	private final Throwable error;
	private final String key;
	private final Object result;
	private final com.androidquery.callback.AjaxStatus response;

	ExceptionRunnable(AsyncResultRunnable asyncResultRunnable,
			Throwable error, String key, Object result,
			com.androidquery.callback.AjaxStatus response) {
		runner = asyncResultRunnable;
		this.error = error;
		this.key = key;
		this.result = result;
		this.response = response;
	}

	@Override
	public void run() {
		runner.asyncCallback.onException(error, key, result, response);
	}
}
