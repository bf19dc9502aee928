/*
 * Draws into Android bitmaps: color-matrix filtering, shader masks and fills, nine-patch style
 * stretching, scaled crops and layer compositing under many blend modes. All drawing goes through
 * one static Paint, Canvas and pair of Rects, so each method resets or rebinds them first, and
 * calls must not run concurrently. compositeLayer is the hub. Porter-Duff modes are drawn by the
 * canvas, which scales src into the target region. ADD, MULTIPLY, OVERLAY and SOFTLIGHT go to
 * blendPixels, which resizes src to the region, clips it against dst with computeClipRegions, then
 * blends either in a Java loop or in native routines, chosen by useNative.
 */
package com.calridor.processing;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Shader;

import com.calridor.utilities.BitmapResizer;

import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * Utilities for Bitmap operations and native operations on Bitmap memory.
 * Shared temporary objects are reused across calls.
 */
public class Util {

    /**
     * Chooses the blendPixels path: true uses the native add, multiply and overlay on ByteBuffers,
     * false uses the per-pixel Java loop. No native library is shipped or loaded, so it is false.
     */
    public static boolean useNative = false;

    /**
     * Convert Bitmap to ByteBuffer for native processing. The buffer is obtained from MemUtil.
     *
     * @param bmp source Bitmap to convert to a ByteBuffer
     * @return ByteBuffer holding the pixels of the Bitmap
     */
    public static ByteBuffer bitmapToBuffer(int FLAG, Bitmap bmp) {
        // rowBytes times height is exactly what copyPixelsToBuffer writes, row padding included; a
        // buffer smaller than that makes the copy throw.
        final ByteBuffer buffer = MemUtil.allocate(FLAG, bmp.getRowBytes() * bmp.getHeight());
        copyBitmapToBuffer(bmp, buffer);
        return buffer;
    }

    /**
     * Convenience wrapper method for copying a Bitmap into ByteBuffer.
     *
     * @param bmp    Bitmap to copy
     * @param buffer destination
     */
    public static void copyBitmapToBuffer(Bitmap bmp, ByteBuffer buffer) {
        ((Buffer) buffer).clear();
        // The clear before resets position to 0 and limit to capacity, so the pixels land at the
        // start. The copy then advances the position, and the clear after it rewinds to 0 so a
        // reader starts at the first pixel.
        bmp.copyPixelsToBuffer(buffer);
        ((Buffer) buffer).clear();
    }

    /**
     * Each channel is clamped before shifting, so an out-of-range value cannot spill into its
     * neighbour. For example, packArgb(255, 300, -5, 16) yields 0xFFFF0010.
     */
    public static int packArgb(int a, int r, int g, int b) {
        a = clampInt(a, 0, 255);
        r = clampInt(r, 0, 255);
        g = clampInt(g, 0, 255);
        b = clampInt(b, 0, 255);
        return (a << 24) | (r << 16) | (g << 8) | b;
    }

    /**
     * Values below min return min and values above max return max; for example, clampInt(300, 0,
     * 255) is 255.
     */
    public static int clampInt(int val, int min, int max) {
        if (val < min) return min;
        if (val > max) return max;
        return val;
    }

    // Shared objects reused across calls
    private static Paint paint = new Paint();
    /**
     * This canvas and the two Rects below are static and shared by every method here, along with
     * the Paint above. A method that calls another, like drawWithBlendMode calling compositeLayer,
     * leaves them in the callee's state.
     */
    private static Canvas canvas = new Canvas();
    private static Rect srcRect = new Rect();
    private static Rect dstRect = new Rect();

    /**
     * setMatrix(null) restores the identity transform, so a matrix left from an earlier use of the
     * same canvas cannot shift or scale the next drawing. The bitmap must be mutable for a canvas
     * to draw into it.
     */
    public static Canvas bindBitmap(Canvas cv, Bitmap bmp) {
        cv.setBitmap(bmp);
        cv.setMatrix(null);
        return cv;
    }

    /**
     * The one shared canvas is returned, still bound to bmp until the next call rebinds it.
     */
    private static Canvas canvasFor(Bitmap bmp) {
        return bindBitmap(canvas, bmp);
    }

    /**
     * The bitmap is drawn onto itself through the color filter, so its pixels are replaced in
     * place; bmp must be mutable.
     */
    public static void drawWithColorMatrix(Bitmap bmp, ColorMatrix cm) {
        paint.reset();
        paint.setColorFilter(cm.getColorFilter());
        Canvas canvas = canvasFor(bmp);
        canvas.drawBitmap(bmp, 0, 0, paint);
    }

    /**
     * DST_IN keeps each existing pixel scaled by the shader's alpha at that point, so where the
     * shader is transparent the bitmap becomes transparent.
     */
    public static void maskWithShader(Bitmap bmp, Shader shader) {
        paint.reset();
        Canvas canvas = canvasFor(bmp);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        fillShader(canvas, bmp.getWidth(), bmp.getHeight(), shader, paint);
    }

    /**
     * opacity, 0–255, becomes the paint alpha in both paths, so it scales the shader's
     * contribution before any blending.
     */
    public static void drawWithBlendMode(Bitmap bmp, Shader shader, BlendMode blendMode, int opacity) {
        paint.reset();
        // True only for NORMAL, LAYER, SCREEN, MULTIPLY, DARKEN, LIGHTEN and DST_IN; every other mode goes
        // through the layer path below.
        boolean supported = applyBlendMode(paint, blendMode);
        int width = bmp.getWidth();
        int height = bmp.getHeight();
        if (supported) {
            paint.setAlpha(opacity);
            Canvas canvas = canvasFor(bmp);
            fillShader(canvas, width, height, shader, paint);
        } else {
            // A mode the paint can't express is drawn in two steps. First the shader is filled
            // into a temporary ARGB_8888 layer of the same size; then that layer is composited
            // onto bmp by compositeLayer, and the layer is recycled afterwards.
            Bitmap layer = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = canvasFor(layer);
            // 0xFFFFFF has a zero alpha byte, so the new layer stays fully transparent wherever
            // the shader draws nothing.
            canvas.drawColor(0xFFFFFF);
            paint.setAlpha(opacity);
            fillShader(canvas, width, height, shader, paint);
            // Opacity is passed as 255 because it is already baked into the layer's alpha by the
            // fill above; passing it again would apply it twice.
            compositeLayer(bmp, layer, new Rect(0, 0, width, height), blendMode, 255, true);
            layer.recycle();
        }
    }

    // Stretches the bitmap like a nine-patch: the four corners are copied unscaled
    // and the edges between them are stretched to the new size.
    public static Bitmap stretchNinePatch(Bitmap src, int newWidth, int newHeight) {
        // Only the four corners and the four edge strips are drawn, so the centre of dest keeps
        // the transparent erase color.
        paint.reset();
        Bitmap dest = Bitmap.createBitmap(newWidth, newHeight, src.getConfig());
        // 0xFFFFFF has a zero alpha byte, so dest starts fully transparent rather than white.
        dest.eraseColor(0xFFFFFF);

        Canvas canvas = canvasFor(dest);
        int srcWidth = src.getWidth();
        int srcHeight = src.getHeight();
        // The corner size is a quarter of the shorter source side: a 100x80 source gives 20, so
        // each corner is a 20x20 square.
        int srcRadius = (srcWidth < srcHeight ? srcWidth : srcHeight) / 4;

        // TOPLEFT
        srcRect.set(0, 0, srcRadius, srcRadius);
        dstRect.set(0, 0, srcRadius, srcRadius);
        canvas.drawBitmap(src, srcRect, dstRect, paint);

        // TOPRIGHT
        srcRect.set(srcWidth - srcRadius, 0, srcWidth, srcRadius);
        // The right-hand corners are anchored to the new right edge. If newWidth is below twice
        // the radius, they overlap the left-hand corners and are drawn over them.
        dstRect.set(newWidth - srcRadius, 0, newWidth, srcRadius);
        canvas.drawBitmap(src, srcRect, dstRect, paint);

        // BOTTOMLEFT
        srcRect.set(0, srcHeight - srcRadius, srcRadius, srcHeight);
        dstRect.set(0, newHeight - srcRadius, srcRadius, newHeight);
        canvas.drawBitmap(src, srcRect, dstRect, paint);

        // BOTTOMRIGHT
        srcRect.set(srcWidth - srcRadius, srcHeight - srcRadius, srcWidth, srcHeight);
        dstRect.set(newWidth - srcRadius, newHeight - srcRadius, newWidth, newHeight);
        canvas.drawBitmap(src, srcRect, dstRect, paint);

        // Stretch x
        if (newWidth > 2 * srcRadius) {
            // When the target is no wider than the source, the middle strip is copied 1:1 and
            // cropped to fit. When it is wider, the whole source middle is stretched. For example,
            // a 100-wide source with radius 20 going to 200 stretches source x 20..80 (60 px)
            // across dest x 20..180 (160 px).
            if (newWidth <= srcWidth) {
                // TOP
                srcRect.set(srcRadius, 0, newWidth - srcRadius, srcRadius);
                dstRect.set(srcRadius, 0, newWidth - srcRadius, srcRadius);
            } else {
                // TOP
                srcRect.set(srcRadius, 0, srcWidth - srcRadius, srcRadius);
                dstRect.set(srcRadius, 0, newWidth - srcRadius, srcRadius);
            }
            canvas.drawBitmap(src, srcRect, dstRect, paint);

            if (newWidth <= srcWidth) {
                // BOTTOM
                srcRect.set(srcRadius, srcHeight - srcRadius, newWidth - srcRadius, srcHeight);
                dstRect.set(srcRadius, newHeight - srcRadius, newWidth - srcRadius, newHeight);
            } else {
                // BOTTOM
                srcRect.set(srcRadius, srcHeight - srcRadius, srcWidth - srcRadius, srcHeight);
                dstRect.set(srcRadius, newHeight - srcRadius, newWidth - srcRadius, newHeight);
            }
            canvas.drawBitmap(src, srcRect, dstRect, paint);

        }

        // Stretch y
        if (newHeight > 2 * srcRadius) {
            // Same rule as the horizontal edges: copy-and-crop when not taller than the source,
            // stretch the whole middle column when taller.
            if (newHeight <= srcHeight) {
                // LEFT
                srcRect.set(0, srcRadius, srcRadius, newHeight - srcRadius);
                dstRect.set(0, srcRadius, srcRadius, newHeight - srcRadius);
            } else {
                // LEFT
                srcRect.set(0, srcRadius, srcRadius, srcHeight - srcRadius);
                dstRect.set(0, srcRadius, srcRadius, newHeight - srcRadius);
            }
            canvas.drawBitmap(src, srcRect, dstRect, paint);

            if (newHeight <= srcHeight) {
                // RIGHT
                srcRect.set(srcWidth - srcRadius, srcRadius, srcWidth, newHeight - srcRadius);
                dstRect.set(newWidth - srcRadius, srcRadius, newWidth, newHeight - srcRadius);
            } else {
                // RIGHT
                srcRect.set(srcWidth - srcRadius, srcRadius, srcWidth, srcHeight - srcRadius);
                dstRect.set(newWidth - srcRadius, srcRadius, newWidth, newHeight - srcRadius);
            }
            canvas.drawBitmap(src, srcRect, dstRect, paint);
        }

        return dest;
    }

    /**
     * The caller sets the xfermode and alpha on the paint beforehand. This adds dither and the
     * shader, and covers the full width by height rectangle, so the shader's own coordinates
     * decide what lands where.
     */
    private static void fillShader(Canvas canvas, int width, int height, Shader shader, Paint paint) {

        paint.setDither(true);
        paint.setShader(shader);
        canvas.drawRect(0, 0, width, height, paint);
    }

    /**
     * Returns true when the paint alone can produce the mode. NORMAL leaves the freshly reset
     * paint's default source-over blending.
     */
    private static boolean applyBlendMode(Paint paint, BlendMode blendMode) {
        switch (blendMode) {
            case NORMAL: {
            }
            break;
            case LAYER: {
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
            }
            break;
            case SCREEN: {
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SCREEN));
            }
            break;
            case MULTIPLY: {
                if (paint.getAlpha() < 255) {
                    paint.setAlpha(255);
                }
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
            }
            break;
            case DARKEN: {
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DARKEN));
            }
            break;
            case LIGHTEN: {
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.LIGHTEN));
            }
            break;
            case DST_IN: {
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            }
            break;
            // false sends drawWithBlendMode down its temporary-layer path through compositeLayer.
            default:
                return false;
        }
        return true;
    }

    /**
     * SRC replaces every pixel, alpha included, instead of blending over it. A transparent color
     * therefore clears the bitmap rather than doing nothing.
     */
    public static void fillColor(Bitmap bmp, int color) {
        Canvas canvas = canvasFor(bmp);
        canvas.drawColor(color, PorterDuff.Mode.SRC);
    }

    /**
     * Copies the width by height rectangle at (x, y) of src into a new ARGB_8888 bitmap scaled by
     * scale, with sizes rounded: width 101 at scale 0.5 gives 51. SRC mode writes source pixels,
     * alpha included, without blending.
     */
    public static Bitmap cropScaled(Bitmap src, int x, int y, int width, int height, float scale) {
        paint.reset();
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));

        int w = Math.round(width * scale);
        int h = Math.round(height * scale);
        Bitmap dst = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        srcRect.set(x, y, x + width, y + height);
        dstRect.set(0, 0, w, h);
        Canvas canvas = canvasFor(dst);
        canvas.drawBitmap(src, srcRect, dstRect, paint);
        return dst;
    }

    /**
     * Shared static matrix that the HARDLIGHT case reconfigures on every call.
     */
    private static ColorMatrix saturationMatrix = new ColorMatrix();

    /**
     * Composites a bitmap layer onto another.
     *
     * @param dst        destination Bitmap
     * @param src        source Bitmap, does not need to be same size as dst
     * @param region     the placement of the composite
     * @param blendMode  equation used to composite
     * @param opacity    opacity of composited layer
     * @param recycleSrc whether to recycle the source bitmap after processing
     */
    public static void compositeLayer(Bitmap dst, Bitmap src, Rect region,
                                      BlendMode blendMode, int opacity, boolean recycleSrc) {

        // The canvas stays bound to dst for the whole switch. Canvas-drawn modes scale src from
        // srcRect into region, while the per-pixel modes in blendPixels resize src themselves.
        Canvas canvas = canvasFor(dst);

        paint.reset();
        paint.setAlpha(opacity);
        // srcRect covers the whole source, so the canvas modes map all of src onto region.
        srcRect.set(0, 0, src.getWidth(), src.getHeight());

        // Each case either sets a Porter-Duff xfermode and lets the canvas draw, or hands the work
        // to blendPixels; a mode with no case here draws nothing.
        switch (blendMode) {
            case NORMAL: {
                canvas.drawBitmap(src, srcRect, region, paint);
            }
            break;
            case LAYER: {
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
                canvas.drawBitmap(src, srcRect, region, paint);
            }
            break;
            case SCREEN: {
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SCREEN));
                canvas.drawBitmap(src, srcRect, region, paint);
            }
            break;
            case MULTIPLY: {
                // MULTIPLY, OVERLAY and ADD are computed per pixel in blendPixels, which reads the
                // paint alpha set above as the layer opacity.
                blendPixels(dst, src, region, blendMode, paint, recycleSrc);
            }
            break;
            case DARKEN: {
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DARKEN));
                canvas.drawBitmap(src, srcRect, region, paint);
            }
            break;
            case LIGHTEN: {
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.LIGHTEN));
                canvas.drawBitmap(src, srcRect, region, paint);
            }
            break;
            case OVERLAY: {
                blendPixels(dst, src, region, blendMode, paint, recycleSrc);
            }
            break;
            case ADD: {

                blendPixels(dst, src, region, blendMode, paint, recycleSrc);

            }
            break;
            case DST_IN: {
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
                canvas.drawBitmap(src, srcRect, region, paint);
            }
            break;
            case HARDLIGHT: {
                Bitmap processSrc = src;
                // drawWithColorMatrix draws into processSrc, which needs a mutable bitmap, so an
                // immutable source is copied first. The original is recycled right after the copy
                // when recycleSrc is set.
                boolean isMutable = src.isMutable();
                if (isMutable != true) {
                    processSrc = src.copy(src.getConfig(), true);
                    if (recycleSrc) {
                        src.recycle();
                    }
                }
                // Desaturate the fill
                ColorMatrix cm = saturationMatrix;
                cm.setSaturation(0.2f);
                drawWithColorMatrix(processSrc, cm);

                // Overlay the desaturated layer
                compositeLayer(dst, processSrc, region, BlendMode.OVERLAY, opacity, recycleSrc);

                // Recycle the copy
                if (isMutable != true) {
                    // Only the copy made above is recycled here. isMutable was captured before
                    // copying, so it still tells which branch ran.
                    processSrc.recycle();
                }

            }
            break;
            case SOFTLIGHT: {
                // SOFTLIGHT uses the same overlay arithmetic as OVERLAY on the original src,
                // without the desaturation step used by HARDLIGHT.
                blendPixels(dst, src, region, BlendMode.OVERLAY, paint, recycleSrc);
            }
            break;
        }

    }

    /**
     * The result is written into dst's color channels while each dst pixel keeps its own alpha.
     * The paint is used only for its alpha, the layer opacity.
     */
    private static void blendPixels(Bitmap dst, Bitmap src, Rect region, BlendMode blendMode, Paint paint, boolean recycleSrc) {
        boolean stretch = region.width() != src.getWidth() || region.height() != src.getHeight();

        if (stretch) {
            // Resizing makes src pixels line up 1:1 with region. The caller's bitmap is recycled
            // only if recycleSrc is set, and the resized copy belongs to this method and is
            // recycled after blending.
            Bitmap preprocessSrc = BitmapResizer.resize(src, region.width(), region.height());
            if (recycleSrc) {
                src.recycle();
            }
            src = preprocessSrc;
        }

        int[] fillSize = new int[2];
        int[] dstPos = new int[2];
        int[] srcPos = new int[2];

        // The three two-element arrays come back filled with the visible fill size, its position
        // in dst and its offset into src.
        computeClipRegions(dst.getWidth(), dst.getHeight(), region, fillSize, dstPos, srcPos);

        int fillWidth = fillSize[0];
        int fillHeight = fillSize[1];
        int dstX = dstPos[0];
        int dstY = dstPos[1];
        int fillX = srcPos[0];
        int fillY = srcPos[1];

        if (!useNative) {

            // Opacity set on the paint by compositeLayer, 0–255.
            int fillAlpha = paint.getAlpha();

            for (int y = 0; y < fillHeight; y++) {
                for (int x = 0; x < fillWidth; x++) {

                    int color = src.getPixel(x + fillX, y + fillY);
                    int sa = (color >>> 24) & 0xFF;
                    int sr = (color >>> 16) & 0xFF;
                    int sg = (color >>> 8) & 0xFF;
                    int sb = (color) & 0xFF;

                    int dcolor = dst.getPixel(x + dstX, y + dstY);
                    int da = (dcolor >>> 24) & 0xFF;
                    int dr = (dcolor >>> 16) & 0xFF;
                    int dg = (dcolor >>> 8) & 0xFF;
                    int db = (dcolor) & 0xFF;

                    int green = 0;
                    int blue = 0;
                    int red = 0;
                    // Channels add and saturate: 200 plus 100 gives 255.
                    if (blendMode == BlendMode.ADD) {
                        red = clampInt(sr + dr, 0, 255);
                        // green
                        green = clampInt(dg + sg, 0, 255);
                        // blue
                        blue = clampInt(sb + db, 0, 255);
                    } else if (blendMode == BlendMode.MULTIPLY) {
                        // Multiplies normalised channels: 128 times 128 gives 64, and a white
                        // channel (255) leaves the other unchanged.
                        red = sr * dr / 255;
                        // green
                        green = sg * dg / 255;
                        // blue
                        blue = sb * db / 255;
                    } else {
                        // Overlay branches on the dst channel: above 127 it screens, otherwise it
                        // doubles the multiply. dr 200 and sr 100 give 189; dr 64 and sr 100 give
                        // 50.
                        if (dr > 0x7F) {
                            red = 255 - ((255 - sr) * 2 * (255 - dr)) / 255;
                        } else {
                            red = sr * 2 * dr / 255;
                        }
                        // green
                        if (dg > 0x7F) {
                            green = 255 - ((255 - dg) * 2 * (255 - sg)) / 255;
                        } else {
                            green = sg * 2 * dg / 255;
                        }
                        // blue
                        if (db > 0x7F) {
                            blue = 255 - ((255 - sb) * 2 * (255 - db)) / 255;
                        } else {
                            blue = sb * 2 * db / 255;
                        }
                    }

                    // Opacity scales the source alpha: sa 255 with fillAlpha 128 becomes 128.
                    if (fillAlpha != 255) {
                        sa = sa * fillAlpha / 255;
                    }

                    // merge with src's alpha
                    if (sa != 255) {
                        // Linear mix of the blended color and the dst color by sa. With sa 128, a
                        // blended red of 189 and dr of 200, the result is (189*128 + 200*127)/255
                        // = 194.
                        red = (red * sa + dr * (255 - sa)) / 255;
                        green = (green * sa + dg * (255 - sa)) / 255;
                        blue = (blue * sa + db * (255 - sa)) / 255;
                    }

                    // da is written back unchanged, so blending never alters dst transparency;
                    // packArgb clamps any overshoot.
                    dst.setPixel(x + dstX, y + dstY, packArgb(da, red, green, blue));
                }
            }

            // Recycles only the resized copy made above, never the bitmap the caller passed in.
            if (stretch) {
                src.recycle();
            }

        } else {

            // Native acceleration
            if (dst.getConfig() != Bitmap.Config.ARGB_8888 ||
                    src.getConfig() != Bitmap.Config.ARGB_8888) {
                // Both bitmaps must be ARGB_8888, since the native routines read raw buffers; any
                // other config throws.
                throw new IllegalArgumentException("Support ARGB_8888 only.");
            }
            int sw = src.getWidth();
            int sh = src.getHeight();
            int cw = dst.getWidth();
            int ch = dst.getHeight();

            // src is copied into its buffer before the resized copy is recycled, so the native
            // routine reads from the buffer, not the bitmap.
            ByteBuffer srcBuffer = bitmapToBuffer(0, src);
            boolean srcHasAlpha = src.hasAlpha();
            if (stretch) {
                // Recycle preprocessSrc
                src.recycle();
            }
            ByteBuffer dstBuffer = bitmapToBuffer(1, dst);

            int fillAlpha = paint.getAlpha();
            boolean dstHasAlpha = dst.hasAlpha();
            // ADD and MULTIPLY go to their own routines, and any other mode reaching here,
            // OVERLAY, goes to overlay. The result lands in dstBuffer and is copied back into dst
            // afterwards.
            if (blendMode == BlendMode.ADD) {
                add(dstBuffer, dstHasAlpha, srcBuffer, srcHasAlpha, fillWidth, fillHeight, cw, ch, sw, sh, fillAlpha, dstX, dstY, fillX, fillY);
            } else if (blendMode == BlendMode.MULTIPLY) {
                multiply(dstBuffer, dstHasAlpha, srcBuffer, srcHasAlpha, fillWidth, fillHeight, cw, ch, sw, sh, fillAlpha, dstX, dstY, fillX, fillY);
            } else {
                overlay(dstBuffer, srcBuffer, fillWidth, fillHeight, cw, ch, sw, sh, fillAlpha, dstX, dstY, fillX, fillY);
            }

            // write result back to bitmap
            dst.copyPixelsFromBuffer(dstBuffer);
        }


        System.gc();
    }

    /**
     * Clips region against a cw by ch destination. For example, left -10, width 50 and cw 30 give
     * a fill width of 40, dst x 0 and src x 10; the right edge at 40 exceeds 30, so the fill width
     * becomes 30. A region entirely outside dst yields zero or negative sizes, so the Java loops
     * in blendPixels run no iterations.
     */
    private static void computeClipRegions(int cw, int ch, Rect region, int[] fillSize, int[] dstPos, int[] srcPos) {
        fillSize[0] = region.width();
        fillSize[1] = region.height();
        dstPos[0] = region.left;
        dstPos[1] = region.top;
        srcPos[0] = 0;
        srcPos[1] = 0;

        // outside of left or outside of right
        if (region.left < 0) {
            fillSize[0] = region.width() + region.left;
            dstPos[0] = 0;
            srcPos[0] = -region.left;
        }
        // Uses dstPos already adjusted for a negative left, so clipping on both sides in one call
        // combines correctly.
        if (region.right > cw) {
            fillSize[0] = cw - dstPos[0];
        }

        // outside of top or outside of bottom
        if (region.top < 0) {
            fillSize[1] = region.height() + region.top;
            dstPos[1] = 0;
            srcPos[1] = -region.top;
        }
        if (region.bottom > ch) {
            fillSize[1] = ch - dstPos[1];
        }
    }


    // Native implementations

    public static native void overlay(ByteBuffer dstBuffer,
                                      ByteBuffer srcBuffer,
                                      int width, int height,
                                      int cw, int ch,
                                      int sw, int sh,
                                      int alpha,
                                      int cx_dstPos, int cy_dstPos,
                                      int cx_srcPos, int cy_srcPos);

    /**
     * Takes the same values blendPixels computes: dst buffer and size (cw, ch), the resized src
     * buffer and size (sw, sh), the clipped fill size, the opacity, and the dst and src positions
     * from computeClipRegions. The result is written into dstBuffer.
     */
    public static native void multiply(ByteBuffer dstBuffer,
                                       boolean has_alpha_dst,
                                       ByteBuffer srcBuffer,
                                       boolean has_alpha_src,
                                       int width, int height,
                                       int cw, int ch,
                                       int sw, int sh,
                                       int alpha,
                                       int cx_dstPos, int cy_dstPos,
                                       int cx_srcPos, int cy_srcPos);

    /**
     * Same argument order as multiply. overlay above takes the same values without the two
     * has-alpha flags.
     */
    public static native void add(ByteBuffer dstBuffer,
                                  boolean has_alpha_dst,
                                  ByteBuffer srcBuffer,
                                  boolean has_alpha_src,
                                  int width, int height,
                                  int cw, int ch,
                                  int sw, int sh,
                                  int alpha,
                                  int cx_dstPos, int cy_dstPos,
                                  int cx_srcPos, int cy_srcPos);

    /**
     * Same argument layout as add and multiply.
     */
    public static native void subtract(ByteBuffer dstBuffer,
                                       boolean has_alpha_dst,
                                       ByteBuffer srcBuffer,
                                       boolean has_alpha_src,
                                       int width, int height,
                                       int cw, int ch,
                                       int sw, int sh,

                                       int alpha,
                                       int cx_dstPos, int cy_dstPos,
                                       int cx_srcPos, int cy_srcPos);


    public static native void blend(ByteBuffer dstBuffer,
                                    ByteBuffer srcBuffer,
                                    int width, int height,
                                    int alpha);

    public static native void copyAlpha(ByteBuffer dstBuffer,
                                        ByteBuffer srcBuffer,
                                        int width, int height,
                                        int mask);

    public static native void grayImage(ByteBuffer buffer,
                                        int width,
                                        int height,
                                        float r_rate,
                                        float g_rate,
                                        float b_rate);

    /**
     * Takes separate sizes for the destination (cw, ch) and the mask (mw, mh) plus a destination
     * position, the same sizing convention as the blend routines above.
     */
    public static native void setMask(ByteBuffer dstBuffer,
                                      ByteBuffer maskBuffer,
                                      int cw, int ch,
                                      int mw, int mh,
                                      int dstPosX, int dstPosY,
                                      int[] transparencyTable);
}
