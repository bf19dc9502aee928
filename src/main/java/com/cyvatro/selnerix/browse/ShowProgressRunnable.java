/*
 * Shows the list fragment's empty-result view and then refreshes its feed manager if one exists;
 * it is the reverse of the runnable that hides that view.
 */
package com.cyvatro.selnerix.browse;

import android.view.View;

class ShowProgressRunnable implements Runnable {
    final InstructableListFragment owner;

    ShowProgressRunnable(InstructableListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.emptyResultView.setVisibility(View.VISIBLE);
        if (owner.feedManager != null)
            owner.feedManager.refresh();
    }
}
