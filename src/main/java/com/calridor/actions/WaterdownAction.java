/*
 * Averages each channel with 255 by adding and halving, e.g. 0 becomes 127 and 255 stays 255;
 * alpha is kept.
 */
package com.calridor.actions;

/**
 * The "waterdown" action: washes the colours out by mixing each channel half
 * way towards white.
 */
public class WaterdownAction extends PixelAction {
    public WaterdownAction(int target) {
        super(target);
    }

    @Override
    int filter(int argb) {
        return pack(argb, (((argb >> 16) & 0xFF) + 255) >> 1, (((argb >> 8) & 0xFF) + 255) >> 1,
                ((argb & 0xFF) + 255) >> 1);
    }
}
