/*
 * Crop option handler: applies ratio 0 by 0 with false as the third argument, then selects
 * firstOption.
 */
package com.calridor.express.tools;

import android.view.View;

class FirstOptionClickListener implements View.OnClickListener {
    final CropTool owner;

    FirstOptionClickListener(CropTool owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.applyCropRatio(0, 0, false);
        owner.selectOption(owner.firstOption);
    }
}
