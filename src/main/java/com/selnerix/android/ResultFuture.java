/*
 * Request callback that turns an asynchronous response into a blocking Future. doCallback stores
 * the result and status and wakes all waiting threads; get and getResponse wait on this object's
 * monitor until that has happened. It cannot be cancelled. get must not be called on the thread
 * that delivers the callback, or it waits forever.
 */
package com.selnerix.android;

import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public class ResultFuture<T> extends BaseRequest<T> implements
		Future<T> {
	T result;
	com.androidquery.callback.AjaxStatus response;
	private boolean done;

	private synchronized void awaitDone() throws InterruptedException {
		// The loop re-checks done after each wakeup, so a spurious wakeup cannot return before
		// doCallback has run.
		while (!done) {
			this.wait();
		}
	}

	public com.androidquery.callback.AjaxStatus getResponse() throws InterruptedException {
		awaitDone();
		return response;
	}

	@Override
	public boolean cancel(boolean mayInterruptIfRunning) {
		return false;
	}

	@Override
	public boolean isCancelled() {
		return false;
	}

	@Override
	public boolean isDone() {
		return done;
	}

	@Override
	public T get() throws InterruptedException {
		awaitDone();
		return result;
	}

	@Override
	public T get(long timeout, TimeUnit unit) {
		throw new UnsupportedOperationException(
				"Implement this if you want it!");
	}

	@Override
	public synchronized void doCallback(String key, T result,
			com.androidquery.callback.AjaxStatus response) {
		this.result = result;
		this.response = response;
		done = true;
		this.notifyAll();
	}
}
