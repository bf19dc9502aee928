package com.calridor.express.overlay;

import android.view.View;

/**
 * Reads the owner's listener at click time, so a listener set later still applies. With no
 * listener, a click does nothing.
 */
class OkClickListener implements View.OnClickListener {
    final LimitedTextEditor owner;

    OkClickListener(LimitedTextEditor owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        //null pointer check cannot be moved to constructor because listener will be set after
        if (owner.listener != null) {
            owner.listener.onEditDone();
        }
    }
}
