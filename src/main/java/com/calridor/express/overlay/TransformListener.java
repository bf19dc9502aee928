package com.calridor.express.overlay;

import android.graphics.RectF;

/**
 * Callbacks from TransformHandler. onTranslate and onScale are skipped during a pinch, which
 * reports once through onContentRectChanged. onRotate fires for every rotation, pinch steps
 * included.
 */
public interface TransformListener {

    /**
     * The handler just finished a translation.
     *
     * @param transX
     *            The translation offset performed in the x direction.
     * @param transY
     *            The translation offset performed in the y direction.
     * @param dirtyRect
     *            The area that needs update. Consists of area before and after all transformations.
     */
    void onTranslate(float transX, float transY, RectF dirtyRect);

    /**
     * The handler just finished a scale.
     *
     * @param delta
     *            The scale gesture just performed.
     * @param dirtyRect
     *            The area that needs update.
     */
    void onScale(float delta, RectF dirtyRect);

    /**
     * The handler just finished a rotation.
     *
     * @param delta
     *            The rotation gesture just performed.
     * @param rotationHandleBounds
     *            The bounds covering the rotated content.
     */
    void onRotate(float delta, RectF rotationHandleBounds);

    /**
     * The handler just finished a full-perform pinch (scale, rotate and translate).
     *
     * @param dirtyRect
     *            The area that needs update.
     */
    void onContentRectChanged(RectF dirtyRect);
}
