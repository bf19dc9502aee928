/*
 * Stretches each colour channel around 128 by a fixed factor per pixel and keeps alpha.
 */
package com.calridor.actions;

/**
 * The "contrast" action: channels move away from (or towards) mid grey by
 * the factor 1 + amount, so 0 changes nothing and -1 gives flat grey.
 */
public class ContrastAction extends PixelAction {
    private final float factor;

    public ContrastAction(int target, float amount) {
        super(target);
        this.factor = 1.0f + amount;
    }

    private int apply(int c) {
        // Example: amount 0.5 and channel 200 give round(72 * 1.5) + 128 = 236; out-of-range
        // results are clamped later by pack.
        return Math.round((c - 128) * factor) + 128;
    }

    @Override
    int filter(int argb) {
        return pack(argb, apply((argb >> 16) & 0xFF), apply((argb >> 8) & 0xFF), apply(argb & 0xFF));
    }
}
