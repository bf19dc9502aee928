/*
 * Click handler that forwards the click to the brush panel's onThirdAction, with no checks of its
 * own.
 */
package com.calridor.express.tools;

import android.view.View;

class ThirdActionClickListener implements View.OnClickListener {
    final BrushPanel owner;

    ThirdActionClickListener(BrushPanel owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.onThirdAction();
    }
}
