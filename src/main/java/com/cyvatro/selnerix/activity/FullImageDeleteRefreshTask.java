package com.cyvatro.selnerix.activity;

/**
 * Refresh the ViewPager after deleting an image.
 */
class FullImageDeleteRefreshTask implements Runnable {

    FullImageDeleteRefreshTask(FullImageDeleteConfirmListener aa) {
        outer = aa;
    }

    final FullImageDeleteConfirmListener outer;

    /**
     * Runs later from the pager's message queue, not inside the delete click.
     */
    public void run() {
        outer.activity.updateCurrentPage();
    }
}
