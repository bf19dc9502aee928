/*
 * Applies brush slider values to the brush panel's radius and size, and restarts the size cursor
 * at full opacity.
 */
package com.calridor.express.tools;

import com.calridor.widget.ValueListener;

class RadiusSliderListener implements ValueListener {
    final BrushPanel owner;

    RadiusSliderListener(BrushPanel owner) {
        this.owner = owner;
    }

    @Override
    public void onValueChanged(float value) {
        // Live slider changes are handled exactly like settled ones.
        onValueSettled(value);
    }

    @Override
    public void onValueSettled(float value) {
        if (owner.mode == 0) {
            // Truncated, so 12.7 becomes 12; mode 0 sets the primary radius, any other mode the
            // secondary.
            owner.primaryRadius = (int)value;
        } else {
            owner.secondaryRadius = (int)value;
        }
        owner.brushSize = (int)value;

        // Start fading the cursor.
        owner.fading = true;

        owner.cursorAlpha = 255;
        // updateFadingCursor skips fading while fadeStartTime is -1, so the cursor stays at alpha
        // 255.
        owner.fadeStartTime = -1L;

        // Invalidate the area specified by the radius + some slop.
        float radius = owner.getCanvasMatrix().mapRadius(owner.getRadiusSlider().getMaxValue());
        owner.invalidateRegion(owner.getRadiusBounds(radius));
    }

}
