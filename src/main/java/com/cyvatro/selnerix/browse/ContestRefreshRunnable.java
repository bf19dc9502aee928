/*
 * Forces ContestExploreFragment to refetch by clearing contestsLoaded before refresh(), which
 * sends ContestFeedManager.loadItems down the network path. It does nothing once the feed manager
 * is gone.
 */
package com.cyvatro.selnerix.browse;

class ContestRefreshRunnable implements Runnable {
    final ContestExploreFragment owner;
    
    ContestRefreshRunnable(ContestExploreFragment contestexplorefragment) {
        owner = contestexplorefragment;
    }
    
    @Override
    public void run() {
        if(owner.feedManager != null) {
            owner.contestsLoaded = false;
            owner.feedManager.refresh();
        }
    }
}
