/*
 * Moves the create screen's pager to page 1, the first step page after the metadata editor, with
 * animation.
 */
package com.cyvatro.selnerix.activity;

class ShowFirstPageRunnable implements Runnable {

    final CreateActivity activity;

    ShowFirstPageRunnable(final CreateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.pager.setCurrentItem(1, true);
    }
}
