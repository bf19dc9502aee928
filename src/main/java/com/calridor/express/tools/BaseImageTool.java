package com.calridor.express.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.ViewGroup;

import com.calridor.express.ImageCanvas;
import com.calridor.express.ViewIds;
import com.calridor.framework.AppFramework;
import com.calridor.framework.Image;
import com.calridor.operations.OperationStack;

/**
 * The abstract base class for all tools which operate on the visible bitmap.
 */
public abstract class BaseImageTool extends BaseTool {
    /**
     * The active canvas
     */
    protected ImageCanvas imageCanvas;

    /**
     * The bitmap the tool was attached with; restored on revert.
     */
    private Bitmap bitmap;

    protected final Bitmap getCanvasImage() {
        return imageCanvas.getImage();
    }

    protected final Matrix getCanvasMatrix() {
        return imageCanvas.getImageMatrix();
    }

    @Override
    public final void applyChanges() {
        // prepareApply runs first, so a subclass can replace the canvas image before that image is
        // copied to the framework. Detaching afterwards stops the canvas from calling this tool.
        prepareApply();
        // Update the framework image with the canvas image.
        AppFramework.getInstance().getCurrentImage().setBitmap(getCanvasImage());
        detachTool();
    }

    /**
     * Returns the framework's current image.
     */
    public final Image getFrameworkImage() {
        return AppFramework.getInstance().getCurrentImage();
    }

    /**
     * Returns the current operation stack which is managed by the framework
     */
    public final OperationStack getOperationStack() {
        return getFrameworkImage().getOperationStack();
    }

    @Override
    public final void revert() {
        // Restore the image backup
        imageCanvas.setImage(bitmap);
        // The canvas is reset to the bitmap from attach before the base revert runs.
        super.revert();
    }

    /**
     * Returns the bitmap the tool was attached with.
     */
    protected final Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * Returns a copy of the image bitmap used by the current tool.
     */
    public final Bitmap copyBitmap() {
        // Returns a mutable copy in the same config. It may only be called between attach and
        // release, because bitmap is null outside that span.
        return bitmap.copy(bitmap.getConfig(), true);
    }

    @Override
    public final void attach(ViewGroup base, Context context, Bitmap bitmap) {
        // Put a backup of the initial image
        this.bitmap = bitmap;
        // The lookup comes before super.attach, so imageCanvas is already set for anything the
        // base attach triggers.
        imageCanvas = (ImageCanvas) base.findViewById(ViewIds.imageView1);
        super.attach(base, context, bitmap);

    }

    @Override
    protected final void detachTool() {
        // The canvas tool is cleared first, so the canvas stops calling into this tool once it is
        // detached.
        imageCanvas.setTool(null);
        super.detachTool();
    }

    @Override
    protected void release() {
        // The base release runs first, then the references are dropped. The canvas helpers here
        // must not be used afterwards.
        super.release();
        imageCanvas = null;
        bitmap = null;
    }

    /**
     * Returns the current drawing rect of the main image.
     * 
     * @return
     */
    protected Rect getDrawingBounds() {
        Rect bounds = new Rect();
        imageCanvas.getDrawingRect(bounds);
        return bounds;
    }

    /**
     * Returns the current drawing rect of the main image.
     * 
     * @return
     */
    protected RectF getDrawingRectF() {
        RectF bounds = new RectF();
        imageCanvas.fillDrawingRect(bounds);
        return bounds;
    }

    /**
     * Invalidates the entire canvas.
     */
    protected void refreshCanvas() {
        imageCanvas.invalidate();
    }

    /**
     * Invalidates a region of the canvas.
     * 
     * @param rect
     */
    protected void invalidateRegion(RectF rect) {
        imageCanvas.invalidateRegion(rect);
    }

    protected void fitImage(Bitmap bitmap) {
        imageCanvas.setImageAutoFit(bitmap);
    }

    protected void replaceImage(Bitmap bitmap) {
        imageCanvas.setImage(bitmap);
    }

    /**
     * Returns a rect which describes the bounding box around the slider.
     * 
     * @param radius
     * @return
     */
    protected RectF getRadiusBounds(float radius) {
        // The radius is mapped through the canvas matrix, and 60 units of slop are added on each
        // side after scaling. Example: with an identity matrix, radius 20 and center (100, 50)
        // give (20, -30, 180, 130).
        radius = getCanvasMatrix().mapRadius(radius);
        float thickness = getCanvasMatrix().mapRadius(60);
        float[] centerPoint = getCenterPoint();
        float left = centerPoint[0] - Math.round(radius) - thickness;
        float top = centerPoint[1] - Math.round(radius) - thickness;
        float right = centerPoint[0] + Math.round(radius) + thickness;
        float bottom = centerPoint[1] + Math.round(radius) + thickness;
        return new RectF(left, top, right, bottom);
    }

    private float[] getCenterPoint() {
        float[] centerPoint = new float[2];
        // height() / 3 is integer division. Example: drawing bounds 300 wide and 600 high from the
        // origin give the center (150, 100).
        centerPoint[0] = getDrawingBounds().centerX();
        // Position the cursor a third of the height above the center.
        centerPoint[1] = getDrawingBounds().centerY() - (getDrawingBounds().height() / 3);
        return centerPoint;
    }

    /**
     * Draws a cursor to indicate the current brush size.
     * 
     * @param canvas
     * @param radius
     * @param alpha
     */
    protected void drawCursor(Canvas canvas, float radius, int alpha) {
        // A white ring plus a black ring 3 pixels further out keeps the cursor visible over both
        // light and dark pixels.
        Paint cursorStyle = new Paint();
        cursorStyle.setAntiAlias(true);
        cursorStyle.setStyle(Paint.Style.STROKE);
        cursorStyle.setStrokeWidth(3.0f);
        cursorStyle.setColor(Color.WHITE);
        cursorStyle.setAlpha(alpha);
        float[] centerPoint = getCenterPoint();
        canvas.drawCircle(centerPoint[0], centerPoint[1], radius, cursorStyle);
        cursorStyle.setColor(Color.BLACK);
        cursorStyle.setStrokeWidth(1.5f);
        // setColor replaces the alpha as well, so the alpha is set again after each color change.
        cursorStyle.setAlpha(alpha);
        canvas.drawCircle(centerPoint[0], centerPoint[1], radius + 3, cursorStyle);

    }

    /**
     * Helper method which manages fading the brush cursor.
     */
    protected void updateFadingCursor(float radius) {
        // -1 means no fade is running, and nothing changes until fadeStartTime is set.
        if (fadeStartTime != -1) {
            // Example: with fadeDuration 500 and 125 ms elapsed, the alpha is (375 * 255) / 500 =
            // 191.
            long interval = System.currentTimeMillis() - fadeStartTime;
            // Time is up, shut the fading cursor off.
            if (interval > fadeDuration) {
                fading = false;
                // Clamping the interval lets the alpha land at exactly 0 instead of going
                // negative.
                interval = fadeDuration;
            }

            // Update the opacity value such that it lerps between 255 and 0
            // during the fading interval.
            cursorAlpha = (int) (((fadeDuration - interval) * 255) / fadeDuration);

            // Only the cursor's bounding area is redrawn on each step, not the whole canvas.
            invalidateRegion(getRadiusBounds(getCanvasMatrix().mapRadius(radius)));
        }

    }
}
