/*
 * Pushes a mutable ARGB_8888 copy of the target layer, so later actions can change it without
 * touching the original.
 */
package com.calridor.actions;

import android.graphics.Bitmap;

/**
 * The "duplicate" action: pushes a mutable copy of the target layer.
 */
public class DuplicateAction extends Action {
    public DuplicateAction(int target) {
        super(target);
    }

    @Override
    public void run(BitmapContext context) {
        context.push(context.get(target).copy(Bitmap.Config.ARGB_8888, true));
    }

    @Override
    public void accumulate(ValueAccumulator accumulator) {
        // Each duplicate adds one live copy to the running count.
        accumulator.add(1);
    }
}
