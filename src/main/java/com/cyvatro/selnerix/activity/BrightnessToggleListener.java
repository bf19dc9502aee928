/*
 * Toggles the detail screen's controls, using the brightness control's visibility as the current
 * state: visible hides them, anything else shows them.
 */
package com.cyvatro.selnerix.activity;

import android.view.View;

import com.cyvatro.selnerix.R;
import com.cyvatro.selnerix.widget.BrightnessControl;

class BrightnessToggleListener implements View.OnClickListener {

    final DetailActivity activity;

    BrightnessToggleListener(final DetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View v) {
        final BrightnessControl brightnessControl = (BrightnessControl) this.activity
                .findViewById(R.id.brightness_control);
        // When the layout has no brightness control, the click does nothing.
        if (brightnessControl != null) {
            if (brightnessControl.getVisibility() == View.VISIBLE) {
                this.activity.showControls(false);
            } else {
                this.activity.showControls(true);
            }
        }
    }

}
