/*
 * Builds an Android shader from the colour stops and paints it over the whole target layer with
 * Util.drawWithBlendMode, at normal blend and full alpha.
 */
package com.calridor.actions;

import android.graphics.Bitmap;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.RadialGradient;
import android.graphics.Shader;

import com.calridor.processing.BlendMode;
import com.calridor.processing.Util;

/**
 * The "gradient" action: draws a gradient of the ARGB stops at the ratios
 * (0..1) over the layer. Type 0 is linear, left to right, turned by the degrees around the
 * centre; type 1 is radial from the centre to the corners.
 */
public class GradientAction extends Action {
    private final int type;
    private final int degree;
    private final int[] colors;
    private final float[] ratios;

    public GradientAction(int target, int type, int degree, int[] colors, float[] ratios) {
        super(target);
        this.type = type;
        this.degree = degree;
        this.colors = colors;
        this.ratios = ratios;
    }

    @Override
    public void run(BitmapContext context) {
        Bitmap bitmap = context.get(target);
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Positions are used only when there is one per colour; otherwise null lets the shader
        // space the colours evenly.
        float[] positions = ratios.length == colors.length ? ratios : null;
        Shader shader;
        if (type == 0) {
            // The line runs across the vertical middle from x 0 to the width, and CLAMP repeats
            // the end colours beyond it.
            shader = new LinearGradient(0, height * 0.5f, width, height * 0.5f, colors, positions,
                    Shader.TileMode.CLAMP);
            Matrix matrix = new Matrix();
            // Rotating around the centre keeps the gradient centred for any angle; e.g. 90 makes
            // it run from top to bottom.
            matrix.setRotate(degree, width * 0.5f, height * 0.5f);
            shader.setLocalMatrix(matrix);
        } else {
            // The radius is half the diagonal, so the last stop lands on the corners. The max with
            // 1 keeps the radius positive for an empty bitmap, because RadialGradient needs a
            // radius above 0.
            shader = new RadialGradient(width * 0.5f, height * 0.5f,
                    Math.max(1.0f, (float) Math.hypot(width * 0.5f, height * 0.5f)), colors,
                    positions, Shader.TileMode.CLAMP);
        }
        Util.drawWithBlendMode(bitmap, shader, BlendMode.NORMAL, 255);
    }
}
