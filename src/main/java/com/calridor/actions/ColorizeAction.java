/*
 * Turns each pixel into one tint scaled by its brightest channel and keeps alpha. The hue is first
 * wrapped into 0..359, e.g. -30 becomes 330, then converted once to an RGB tint at full value.
 */
package com.calridor.actions;

import android.graphics.Color;

/**
 * The "colorize" action: every pixel takes the hue (degrees) at half
 * saturation and keeps its brightness (the HSV value, its highest channel).
 */
public class ColorizeAction extends PixelAction {
    private final int tint;

    public ColorizeAction(int target, int hue) {
        super(target);
        this.tint = Color.HSVToColor(new float[]{((hue % 360) + 360) % 360, 0.5f, 1.0f});
    }

    @Override
    int filter(int argb) {
        int v = Math.max(Math.max((argb >> 16) & 0xFF, (argb >> 8) & 0xFF), argb & 0xFF);
        // Scaling by v/255 gives white the full tint and keeps black black.
        return pack(argb, ((tint >> 16) & 0xFF) * v / 255, ((tint >> 8) & 0xFF) * v / 255,
                (tint & 0xFF) * v / 255);
    }
}
