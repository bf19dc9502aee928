/*
 * Toggles a collapsible panel. The panel expands when its content view is anything other than
 * VISIBLE, including INVISIBLE or GONE, and collapses otherwise.
 */
package com.calridor.express.tools;

import android.view.View;

class VisibilityToggleListener implements View.OnClickListener {
    final CollapsiblePanel owner;

    VisibilityToggleListener(CollapsiblePanel owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (owner.getContentView().getVisibility() != View.VISIBLE) {
            owner.setExpanded(true);
        } else {
            owner.setExpanded(false);
        }
    }
}
