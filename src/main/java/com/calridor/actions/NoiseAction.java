/*
 * Adds grain by shifting all three colour channels of a pixel by one random number drawn for that
 * pixel; pack clamps the sums and alpha stays.
 */
package com.calridor.actions;

import java.util.Random;

/**
 * The "noise" action: adds the same random offset in -amount..amount to the
 * three channels of each pixel.
 */
public class NoiseAction extends PixelAction {
    private final int amount;
    private final Random random = new Random();

    public NoiseAction(int target, int amount) {
        super(target);
        this.amount = amount;
    }

    @Override
    int filter(int argb) {
        // nextInt(2 * amount + 1) - amount spans -amount..amount; an amount of 0 or less adds
        // nothing.
        int n = amount > 0 ? random.nextInt(2 * amount + 1) - amount : 0;
        return pack(argb, ((argb >> 16) & 0xFF) + n, ((argb >> 8) & 0xFF) + n, (argb & 0xFF) + n);
    }
}
