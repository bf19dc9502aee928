/*
 * Rotates the rotate tool's image by 90 degrees on each click.
 */
package com.calridor.express.tools;

import android.view.View;

class RotateClickListener implements View.OnClickListener {
    final RotateTool owner;

    RotateClickListener(RotateTool owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.rotateBy(90);
    }
}
