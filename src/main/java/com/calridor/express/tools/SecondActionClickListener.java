/*
 * Click handler that forwards the click to the brush panel's onSecondAction, with no checks of its
 * own.
 */
package com.calridor.express.tools;

import android.view.View;

class SecondActionClickListener implements View.OnClickListener {
    final BrushPanel owner;

    SecondActionClickListener(BrushPanel owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.onSecondAction();
    }
}
