/*
 * Folds the top layer back into the stack. The layer is popped, cut by the mask with DST_IN if a
 * mask is set, composited onto the chosen layer, and then recycled.
 */
package com.calridor.actions;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.calridor.processing.BlendMode;
import com.calridor.processing.Util;

/**
 * The "merge" action: pops the top layer and composites it onto the target
 * layer with the blend mode and alpha 0..255; -1, or the popped layer's own index, means the
 * layer below it. A mask (layer index, -1 = none) first limits the popped layer to the mask's
 * alpha.
 */
public class MergeAction extends Action {
    private final BlendMode blendMode;
    private final int alpha;
    private final int mask;

    public MergeAction(int target, BlendMode blendMode, int alpha, int mask) {
        super(target);
        this.blendMode = blendMode;
        this.alpha = alpha;
        this.mask = mask;
    }

    @Override
    public void run(BitmapContext context) {
        // The mask is fetched before the pop, so its index refers to the stack with the top layer
        // still on it.
        Bitmap maskBitmap = mask >= 0 ? context.get(mask) : null;
        Bitmap layer = context.pop();
        // A target naming the popped layer itself also merges onto the layer below it.
        Bitmap dst = context.get(target < context.size() ? target : -1);
        if (maskBitmap != null) {
            Util.compositeLayer(layer, maskBitmap, new Rect(0, 0, layer.getWidth(), layer.getHeight()),
                    BlendMode.DST_IN, 255, false);
        }
        Util.compositeLayer(dst, layer, new Rect(0, 0, dst.getWidth(), dst.getHeight()),
                blendMode, alpha, false);
        layer.recycle();
    }

    @Override
    public void accumulate(ValueAccumulator accumulator) {
        // The pop drops one live copy, which balances DuplicateAction's +1.
        accumulator.add(-1);
    }
}
