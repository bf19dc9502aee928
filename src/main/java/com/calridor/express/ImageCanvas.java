package com.calridor.express;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;

import com.calridor.express.tools.Tool;

/**
 * An editing canvas for running {@link com.calridor.express.tools.Tool}s.
 */
public interface ImageCanvas {

    /**
     * TextTool calls this first in setupViews, before it builds its overlay and editor.
     */
    void clearImage();

    /**
     * Returns the bitmap shown by this canvas.
     * 
     * @return The bitmap shown by this canvas.
     */
    Bitmap getImage();

    /**
     * @return The width of the canvas (in pixels).
     */
    int getCanvasWidth();

    /**
     * @return The height of the canvas (in pixels).
     */
    int getCanvasHeight();

    /**
     * Fills a RectF with the area drawn to by the canvas.
     * @param rect 
     */
    void fillDrawingRect(RectF rect);

    /**
     * Retrieves a rect which describes the area drawn to by the canvas.
     * @param rect
     */
    void getDrawingRect(Rect rect);

    /**
     * Returns the matrix of the displayed image.
     * @return
     */
    Matrix getImageMatrix();

    void zoomAt(float x, float y, Matrix matrix);

    /**
     * Redraws the whole canvas. BaseImageTool.refreshCanvas uses it after larger view changes.
     */
    void invalidate();

    /**
     * Invalidate a designated rect of the Canvas.
     * @param rect
     */
    void invalidateRegion(RectF rect);

    /**
     * BaseImageTool.fitImage calls this, while replaceImage and revert call setImage instead.
     */
    void setImageAutoFit(Bitmap bitmap);

    /**
     * Sets the image to be edited via this canvas.
     * @param bitmap
     */
    void setImage(Bitmap bitmap);

    /**
     * Sets the active tool.
     * @param tool
     */
    void setTool(Tool tool);
}
