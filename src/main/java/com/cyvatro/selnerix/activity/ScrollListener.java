/*
 * Turns list scroll events into scrolled-up and scrolled-down calls on the detail screen by
 * comparing the first visible item with its value from the previous event.
 */
package com.cyvatro.selnerix.activity;

import android.widget.AbsListView;

class ScrollListener implements AbsListView.OnScrollListener {

    final DetailActivity activity;

    /**
     * -1 means no scroll event has been seen yet.
     */
    int lastFirstVisibleItem;

    ScrollListener(final DetailActivity activity) {
        this.activity = activity;
        this.lastFirstVisibleItem = -1;
    }

    @Override
    public void onScrollStateChanged(final AbsListView view, final int scrollState) {
    }

    @Override
    public void onScroll(final AbsListView view, final int firstVisibleItem,
            final int visibleItemCount, final int totalItemCount) {
        // Normally when listview scrolling down, firstVisibleItem increases
        if (this.lastFirstVisibleItem == -1) {
            // The first event only records the position, as there is nothing to compare it with.
            this.lastFirstVisibleItem = firstVisibleItem;
        } else {
            // With firstVisibleItem 7, 3 items visible and 10 in total, 7 + 3 == 10 takes this
            // branch whichever way the list moved.
            if ((visibleItemCount + firstVisibleItem) == totalItemCount) {
                // at the end of the list it is treated as scrolling up
                this.activity.onScrolledUp();
            } else if (this.lastFirstVisibleItem > firstVisibleItem) {
                // scrolling up
                this.activity.onScrolledUp();
            } else if (this.lastFirstVisibleItem < firstVisibleItem) {
                // scrolling down
                this.activity.onScrolledDown();
            }
            // The stored value is updated on every later event; an unchanged first item, say 4
            // then 4, calls neither method.
            this.lastFirstVisibleItem = firstVisibleItem;
        }
    }

}
