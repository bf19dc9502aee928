/*
 * Applies BoxBlurAction.blur to its target layer with the given radius and a pass count clamped
 * into 1..3.
 */
package com.calridor.actions;

/**
 * The "blur" action: repeated box blurs approximate a gaussian; quality is
 * the number of passes (at least 1, at most 3).
 */
public class BlurAction extends Action {
    private final int amount;
    private final int quality;

    public BlurAction(int target, int amount, int quality) {
        super(target);
        this.amount = amount;
        this.quality = quality;
    }

    @Override
    public void run(BitmapContext context) {
        // Example: quality 0 gives 1 pass and quality 5 gives 3.
        BoxBlurAction.blur(context.get(target), amount, Math.max(1, Math.min(quality, 3)));
    }
}
