/*
 * Click handler that forwards the click to the brush panel's onFirstAction, with no checks of its
 * own.
 */
package com.calridor.express.tools;

import android.view.View;

class FirstActionClickListener implements View.OnClickListener {
    final BrushPanel owner;

    FirstActionClickListener(BrushPanel owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.onFirstAction();
    }
}
