/*
 * Clears LeftMenuView's refreshing and pending-refresh flags, then redraws its profile view.
 */
package com.cyvatro.selnerix.ui;

class ResetToggleRunnable implements Runnable {

	final LeftMenuView toggleView;

	ResetToggleRunnable(LeftMenuView toggleView) {
		this.toggleView = toggleView;
	}

	@Override
	public void run() {
		toggleView.refreshing = false;
		toggleView.pendingRefresh = false;
		toggleView.updateProfileView();
	}
}
