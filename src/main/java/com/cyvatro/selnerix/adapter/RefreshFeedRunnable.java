/*
 * Handed to each action bar that ThumbMenuClickListener opens. When run, it refreshes the
 * adapter's feed, but only if the page listener is a RefreshableInfiniteFeedManager; otherwise it
 * does nothing.
 */
package com.cyvatro.selnerix.adapter;

import com.cyvatro.selnerix.data.manager.RefreshableInfiniteFeedManager;

class RefreshFeedRunnable implements Runnable {
    final ThumbMenuClickListener listener;

    RefreshFeedRunnable(ThumbMenuClickListener thumbmenuclicklistener) {
        listener = thumbmenuclicklistener;
    }

    public void run()
    {
        if (listener.adapter.pageListener instanceof RefreshableInfiniteFeedManager) {
            ((RefreshableInfiniteFeedManager) listener.adapter.pageListener).refresh();
        }
    }
}
