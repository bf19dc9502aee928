/*
 * Calls the rotate tool's flipBy with 1 for the first axis and -1 for the second.
 */
package com.calridor.express.tools;

import android.view.View;

class FlipVerticalClickListener implements View.OnClickListener {
    final RotateTool owner;

    FlipVerticalClickListener(RotateTool owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.flipBy(1, -1);
    }
}
