/*
 * Scales each channel's distance from the pixel's luma by the factor and adds the luma back, and
 * pack clamps the result. Example: red 200, luma 100 and factor 1.5 give 250.
 */
package com.calridor.actions;

/**
 * The "saturation" action: each channel moves from the pixel's grey value by
 * the factor (1 keeps the image, 0 gives grey, above 1 boosts colour).
 */
public class SaturationAction extends PixelAction {
    private final float saturation;

    public SaturationAction(int target, float saturation) {
        super(target);
        this.saturation = saturation;
    }

    @Override
    int filter(int argb) {
        int l = luma(argb);
        return pack(argb, l + Math.round((((argb >> 16) & 0xFF) - l) * saturation),
                l + Math.round((((argb >> 8) & 0xFF) - l) * saturation),
                l + Math.round(((argb & 0xFF) - l) * saturation));
    }
}
