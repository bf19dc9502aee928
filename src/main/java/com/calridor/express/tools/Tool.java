package com.calridor.express.tools;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.view.MotionEvent;

/**
 * The interface of a tool used by the image canvas.
 */
public interface Tool {
    /**
     * The canvas uses these calls to draw the tool's overlay, pass on matrix changes and route
     * touch events.
     */
    public boolean isReady();

    void drawOverlay(Canvas canvas, boolean isMoving);

    void onMatrixChanged(Matrix matrix);

    boolean handleTouch(MotionEvent event);

    /**
     * Returns the current preview bitmap
     * 
     * @return
     */
    Bitmap getPreviewBitmap();
}
