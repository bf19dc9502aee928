/*
 * Runnable that finishes the given SplashActivity whenever a handler runs it.
 */
package com.cyvatro.selnerix.activity;

class FinishSplashRunnable implements Runnable {
	final SplashActivity activity;

	FinishSplashRunnable(SplashActivity activity) {
		this.activity = activity;
	}

	@Override
    public void run() {
        activity.finish();
    }
}
