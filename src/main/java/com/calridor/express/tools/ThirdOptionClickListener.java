/*
 * Crop option handler: applies 3:4 if the view is selected, otherwise 4:3, then selects
 * thirdOption and updates the orientation.
 */
package com.calridor.express.tools;

import android.view.View;

class ThirdOptionClickListener implements View.OnClickListener {
    final CropTool owner;

    ThirdOptionClickListener(CropTool owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (owner.isOptionSelected(v)) {
            owner.applyCropRatio(3, 4, true);
        } else {
            owner.applyCropRatio(4, 3, true);
        }
        owner.selectOption(owner.thirdOption);
        owner.updateOrientation(v);
    }
}
