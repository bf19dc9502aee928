/*
 * Crop option handler: applies ratio 1 by 1 with false as the third argument, then selects
 * secondOption.
 */
package com.calridor.express.tools;

import android.view.View;

class SecondOptionClickListener implements View.OnClickListener {
    final CropTool owner;

    SecondOptionClickListener(CropTool owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.applyCropRatio(1, 1, false);
        owner.selectOption(owner.secondOption);
    }
}
