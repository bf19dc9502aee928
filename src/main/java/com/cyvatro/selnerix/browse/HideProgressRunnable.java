/*
 * Hides the list fragment's empty-result view and then, if the fragment has a feed manager, asks
 * it to refresh.
 */
package com.cyvatro.selnerix.browse;

import android.view.View;

class HideProgressRunnable implements Runnable {
    final InstructableListFragment owner;

    HideProgressRunnable(InstructableListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.emptyResultView.setVisibility(View.GONE);
        if (owner.feedManager != null) owner.feedManager.refresh();
    }
}
