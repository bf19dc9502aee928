/*
 * Posted by BaseActivity when the search item expands; it swaps the action bar logo for the search
 * icon until collapse restores the normal icon.
 */
package com.cyvatro.selnerix.activity;

import com.cyvatro.selnerix.R;

class SetSearchLogoRunnable implements Runnable {
	final BaseActivity activity;

	SetSearchLogoRunnable(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
    public void run() {
        activity.getSupportActionBar().setLogo(
                R.drawable.action_search);
    }
}
