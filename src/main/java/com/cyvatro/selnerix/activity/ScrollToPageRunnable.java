/*
 * Moves the create screen's pager to a given page, animating unless the jump goes back by more
 * than three pages.
 */
package com.cyvatro.selnerix.activity;

class ScrollToPageRunnable implements Runnable {

    final CreateActivity activity;

    private final int position;

    ScrollToPageRunnable(final CreateActivity activity, final int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void run() {
        // From page 8 to page 2 the gap is 6, so the move is instant; from 4 to 2, or any forward
        // move, it animates.
        if (this.activity.pager.getCurrentItem() - this.position > 3) {
            this.activity.pager.setCurrentItem(this.position, false);
        } else {
            this.activity.pager.setCurrentItem(this.position, true);
        }
    }

}
