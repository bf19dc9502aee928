/*
 * Sets the colour channels to all white or all black by comparing the luma with the value and
 * keeps alpha; a value of 0 makes every pixel white.
 */
package com.calridor.actions;

/**
 * The "threshold" action: pixels whose grey value reaches the value become
 * white, the others black.
 */
public class ThresholdAction extends PixelAction {
    private final int value;

    public ThresholdAction(int target, int value) {
        super(target);
        this.value = value;
    }

    @Override
    int filter(int argb) {
        return (argb & 0xFF000000) | (luma(argb) >= value ? 0x00FFFFFF : 0);
    }
}
