/*
 * Shifts red, green and blue by one rounded constant and leaves alpha alone; pack clamps the
 * results, so 250 + 10 becomes 255 and negative amounts darken down to 0.
 */
package com.calridor.actions;

/**
 * The "brightness" action: adds the amount (in 0..255 units) to each channel.
 */
public class BrightnessAction extends PixelAction {
    private final int amount;

    public BrightnessAction(int target, float amount) {
        super(target);
        this.amount = Math.round(amount);
    }

    @Override
    int filter(int argb) {
        return pack(argb, ((argb >> 16) & 0xFF) + amount, ((argb >> 8) & 0xFF) + amount,
                (argb & 0xFF) + amount);
    }
}
