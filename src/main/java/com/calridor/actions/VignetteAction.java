/*
 * Paints a radial gradient over the target layer through Util.drawWithBlendMode: transparent in
 * the middle and the full colour at the corners.
 */
package com.calridor.actions;

import android.graphics.Bitmap;
import android.graphics.RadialGradient;
import android.graphics.Shader;

import com.calridor.processing.BlendMode;
import com.calridor.processing.Util;

/**
 * The "vignette" action: darkens (or tints) the corners with the colour.
 * Size is the percentage of the half diagonal, measured from the corners, that the colour fades
 * over.
 */
public class VignetteAction extends Action {
    private final int color;
    private final int size;

    public VignetteAction(int target, int color, int size) {
        super(target);
        this.color = color;
        this.size = size;
    }

    @Override
    public void run(BitmapContext context) {
        Bitmap bitmap = context.get(target);
        float cx = bitmap.getWidth() * 0.5f;
        float cy = bitmap.getHeight() * 0.5f;
        // Half the diagonal reaches the corners; the max with 1 keeps the radius positive for an
        // empty bitmap.
        float radius = Math.max(1.0f, (float) Math.hypot(cx, cy));
        // inner is where the fade starts, as a fraction of the radius: size 30 gives 0.7. size is
        // first clamped to 0..100.
        float inner = 1.0f - Math.max(0, Math.min(size, 100)) * 0.01f;
        // The first two stops are the colour with alpha 0, so nothing is drawn inside the inner
        // ring, and the same RGB then fades in without a shift in hue.
        Shader shader = new RadialGradient(cx, cy, radius,
                new int[]{color & 0x00FFFFFF, color & 0x00FFFFFF, color},
                new float[]{0.0f, inner, 1.0f}, Shader.TileMode.CLAMP);
        Util.drawWithBlendMode(bitmap, shader, BlendMode.NORMAL, 255);
    }
}
