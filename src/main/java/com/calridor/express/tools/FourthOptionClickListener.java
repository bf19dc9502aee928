/*
 * Crop option handler for a ratio pair that flips orientation: it applies the ratio, then updates
 * the orientation, then selects fourthOption.
 */
package com.calridor.express.tools;

import android.view.View;

class FourthOptionClickListener implements View.OnClickListener {
    final CropTool owner;

    FourthOptionClickListener(CropTool owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // A selected view gets 4:6, otherwise 6:4.
        if (owner.isOptionSelected(v)) {
            owner.applyCropRatio(4, 6, true);
        } else {
            owner.applyCropRatio(6, 4, true);
        }
        owner.updateOrientation(v);
        owner.selectOption(owner.fourthOption);
    }
}
