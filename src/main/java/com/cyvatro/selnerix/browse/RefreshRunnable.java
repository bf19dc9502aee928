/*
 * Asks the list fragment's feed manager to refresh, and does nothing when the manager is null.
 */
package com.cyvatro.selnerix.browse;

class RefreshRunnable implements Runnable {
    final InstructableListFragment owner;

    RefreshRunnable(InstructableListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.feedManager != null) owner.feedManager.refresh();
    }
}
