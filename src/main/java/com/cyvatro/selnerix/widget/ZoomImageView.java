/*
 * Displays a bitmap that the user can pan, pinch-zoom and double-tap zoom, with an optional
 * editing tool drawn over it. Every change to userMatrix goes through applyTransform, which
 * rebuilds imageMatrix, recomputes displayRect (the bitmap's on-screen bounds) and redraws. The
 * double-tap zoom is advanced frame by frame from onDraw. While the user pans or pinches, the view
 * tells an optional delegate whether ancestors may intercept the touches.
 */
package com.cyvatro.selnerix.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Movie;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ImageView;

import com.cyvatro.selnerix.activity.FullImageTouchInterceptor;
import com.calridor.express.Validator;
import com.calridor.express.tools.Tool;
import com.calridor.utilities.GeometryUtils;

public class ZoomImageView extends ImageView
{
    /**
     * The point a double-tap zoom-in scales about, set by setPivot.
     */
    private float pivotX = 0;
    private float pivotY = 0;
    long animStartTime;
    /**
     * Half the platform touch slop: the movement needed before a pinch or pan step counts.
     */
    private float touchSlop;
    private float lastTouchX;
    float startScale;
    float targetScale;
    private GestureDetector gestureDetector;
    private float lastTouchY;
    private GestureDetector.OnGestureListener gestureListener = new ZoomGestureListener(this);
    /**
     * Where the image center was when the zoom-out started; animateZoom slides that center toward
     * the view center.
     */
    float zoomCenterX;
    float zoomCenterY;
    private float lastPinchDistance;
    private static final float PINCH_ZOOM_OUT_FACTOR = 0.9259259f; // inverse of 1.08
    private Movie movie = null;
    private Bitmap image;

    /**
     * -1 means none, 0 pinch, 1 pan; any value other than -1 also makes drawImage use the tool's
     * preview bitmap.
     */
    private int touchMode = -1;
    /**
     * Fixed at the finger midpoint when a pinch starts, so the zoom does not drift as the fingers
     * move.
     */
    private float[] pinchCenter = new float[2];

    /**
     * Matrix used to maps the image coordinate space to the control's coordinate space
     */

    private Matrix fitMatrix = new Matrix();

    /**
     * Matrix used to apply translation and scale changes to the image
     */
    Matrix userMatrix = new Matrix();

    /**
     * Matrix concatenating the user and fit matrices
     */
    private Matrix imageMatrix = new Matrix();

    private Matrix inverseMatrix = new Matrix();

    private float[] matrixValues = new float[9];

    private final Paint paint = new Paint();

    private RectF imageRect = new RectF();

    RectF displayRect = new RectF();
    private RectF visibleRect = new RectF();
    /**
     * Old and new displayRect joined: the area redrawn after a change.
     */
    private RectF unionRect = new RectF();

    /**
     * While true, touches are ignored and each draw advances the zoom animation.
     */
    boolean animating = false;
    private Validator singleTapListener;
    private Tool tool;
    private FullImageTouchInterceptor delegate;

    public ZoomImageView(Context context)
    {
        super(context);
        init(context);
    }

    /**
     * Clamps the double-tap point into a band inside the image. On an axis where the image covers
     * less than a quarter of the view, it falls back to the image center. Example: for a view at
     * its parent's top that shows the image from y 300 to 700 out of 1000, the band is 400 to 600,
     * so a tap at 100 pivots at 400. An image 200 tall gives 800 < 1000, so it pivots at its
     * center.
     */
    void setPivot(final MotionEvent e)
    {
        pivotX = e.getX();
        pivotY = e.getY();

        float minY = displayRect.top - (getTop() - displayRect.top) / 3f;
        float maxY = displayRect.bottom - (getBottom() - displayRect.bottom) / 3f;

        float minX = displayRect.left - (getLeft() - displayRect.left) / 3f;
        float maxX = displayRect.right - (getRight() - displayRect.right) / 3f;

        if (pivotY < minY)
        {
            pivotY = minY;
        }
        else if (pivotY > maxY)
        {
            pivotY = maxY;
        }

        if (pivotX < minX)
        {
            pivotX = minX;
        }
        else if (pivotX > maxX)
        {
            pivotX = maxX;
        }

        if (displayRect.height() * 4 < getHeight())
        {   // if the image is small, return center
            pivotY = displayRect.centerY();
        }

        if (displayRect.width() * 4 < getWidth())
        {   // if the image is small, return center

            pivotX = displayRect.centerX();
        }


    }

    private void init(Context context)
    {

        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop() / 2f;
        gestureDetector = new GestureDetector(context, gestureListener);
        paint.setFilterBitmap(true);
    }

    public void setTool(Tool tool)
    {
        this.tool = tool;
        invalidate();
    }

    final void onToolTouch(MotionEvent e)
    {
        if (tool != null)
        {
            tool.handleTouch(e);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {

        boolean handled;

        /**
         * Ignore touches while a zoom animation is running
         */
        if (animating)
        {
            return false;
        }

        // Events the detector consumes, such as a double tap, skip the manual pan and pinch
        // handling below.
        if (gestureDetector != null && gestureDetector.onTouchEvent(event))
        {
            return true;
        }


        switch (event.getAction() & MotionEvent.ACTION_MASK)
        {

            case MotionEvent.ACTION_DOWN:
                touchMode = -1;
                lastTouchX = event.getX(0);
                lastTouchY = event.getY(0);
                handled = true;
                break;


            case MotionEvent.ACTION_POINTER_UP:
                snapBackIfZoomedOut();
                // The finger that stays: with two fingers down, lifting index 0 leaves index 1,
                // and lifting any other leaves 0. Resuming from it avoids a jump.
                int remaining = event.getActionIndex() == 0 ? 1 : 0;
                lastTouchX = event.getX(remaining);
                lastTouchY = event.getY(remaining);
                touchMode = -1;
                handled = true;
                break;

            // There is no break, so a cancel falls through to ACTION_UP and an aborted gesture
            // also snaps back.
            case MotionEvent.ACTION_CANCEL:
                touchMode = -1;
            case MotionEvent.ACTION_UP:
                ensureInBounds();
                snapBackIfZoomedOut();
                touchMode = -1;
                handled = true;
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger starts a pinch, so ancestors must not steal the gesture.
                setInterceptTouchStatus(true);
                touchMode = -1;
                lastPinchDistance = GeometryUtils.spacing(event);
                handled = true;
                break;

            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() > 1)
                {
                    setInterceptTouchStatus(true);
                    float distance = GeometryUtils.spacing(event);
                    float cx = (event.getX(0) + event.getX(1)) * 0.5f ;
                    float cy = (event.getY(0) + event.getY(1)) * 0.5f  ;

                    // Only spacing changes larger than touchSlop count, and each counted step
                    // resets the baseline.
                    if (Math.abs(distance - lastPinchDistance) > touchSlop)
                    {
                        // 0: pinch zoom
                        if (touchMode != 0)
                        {
                            touchMode = 0;
                            pinchCenter[0] = cx;
                            pinchCenter[1] = cy;
                        }
                        // Each step multiplies by 1.08 or its inverse, so the zoom speed depends
                        // on how many events cross the slop, not on how far the fingers move.
                        float scale = distance < lastPinchDistance ? PINCH_ZOOM_OUT_FACTOR : 1.08f;
                        scaleAbout(scale, pinchCenter[0], pinchCenter[1]);
                        lastPinchDistance = distance;
                        handled = true;
                    }
                }

                else if (event.getPointerCount() == 1)
                {
                    // Panning works only when zoomed past 1x; otherwise the delegate lets
                    // ancestors take the drag.
                    if (getScale(userMatrix) > 1.0f)
                    {
                        setInterceptTouchStatus(true);
                        float x = event.getX(0);
                        float y = event.getY(0);

                        float dx = x - lastTouchX;
                        float dy = y - lastTouchY;

                        // Moves under the slop are not applied and lastTouch stays where it was,
                        // so small moves add up until one passes the slop.
                        if (GeometryUtils.distance(lastTouchX, lastTouchY, x, y) > touchSlop)
                        {
                            // 1: pan
                            if (touchMode != 1)
                            {
                                touchMode = 1;
                            }
                            translate(dx, dy);
                            lastTouchX = x;
                            lastTouchY = y;
                            handled = true;
                        }
                    } else
                    {
                        setInterceptTouchStatus(false);
                    }

                }
                handled = true;
                break;


            default:
                handled = false;

        }

        if (!handled)
        {
            handled = super.onTouchEvent(event);
        }


        return handled;


    }

    /**
     * Trims the factor so the zoom stays between 0.5x and 6x. Example: at 5.8x, a factor of 1.08
     * would give 6.264, so the factor becomes 6/5.8 and the zoom lands exactly on 6.
     */
    private void scaleAbout(float factor, float pivotX, float pivotY)
    {
        float mScale = getScale(userMatrix);
        float newScale = mScale * factor;

        if (newScale > 6)
        {
            factor = 6 / mScale;
        }
        else if (newScale < 0.5)
        {
            factor = 0.5f / mScale;
        }
        userMatrix.postScale(factor, factor, pivotX, pivotY);
        applyTransform();
    }

    /**
     * Advances the double-tap zoom by one frame. Progress t runs linearly from 0 to 1 over 400 ms.
     * The wanted absolute scale is interpolated from startScale to targetScale, then divided by
     * the current scale to get this frame's factor. Example: zooming from 1x to 4x, 200 ms in, the
     * wanted scale is 2.5x; at 1.9x now, the factor is 2.5/1.9. Zoom-out scales about the image
     * center and moves it to the view center by t = 1.
     */
    private void animateZoom()
    {
        float currentScale = getScale(userMatrix);
        long since = System.currentTimeMillis() - animStartTime;
        float t = since / 400f;
        if (since > 400)
        {
            animating = false;
            t = 1;
        }
        float scale = startScale + (targetScale - startScale) * t;
        scale /= currentScale;
        if (targetScale > currentScale)
        {
            userMatrix.postScale(scale, scale, pivotX, pivotY);
        }
        else if (targetScale < currentScale)
        {
            userMatrix.postScale(scale, scale, displayRect.centerX(), displayRect.centerY());
            float cx = getWidth() / 2f;
            float cy = getCanvasHeight() / 2f  + getPaddingTop();
            float dx = cx - (cx - zoomCenterX) * (1 - t) - displayRect.centerX();
            float dy = cy - (1 - t) * (cy - zoomCenterY) - displayRect.centerY();
            userMatrix.postTranslate(dx, dy);
        }
        applyTransform();

    }

    /**
     * Returns the shift that keeps the image against the clip. On an axis where the clip is
     * larger, the image is centered. Otherwise, a gap on one side is closed by moving that image
     * edge to the clip's edge. Example: with a clip of 0 to 1000 and an image of 100 to 1500, x is
     * -100. The int casts truncate fractions.
     */
    private Point computeOffset(Rect clip)
    {
        Point offset = new Point(0, 0);

        if (clip.width() > displayRect.width())
        {
            offset.x = clip.centerX() - (int) displayRect.centerX();
        }
        else
        {
            if (displayRect.left > clip.left && displayRect.right > clip.right)
            {
                offset.x = clip.left - (int) displayRect.left;
            }

            if (displayRect.left < clip.left && displayRect.right < clip.right)
            {
                offset.x = clip.right - (int) displayRect.right;
            }
        }


        if (clip.height() > displayRect.height())
        {
            offset.y = clip.centerY() - (int) displayRect.centerY();
        }
        else
        {
            if (displayRect.top > clip.top && displayRect.bottom > clip.bottom)
            {
                offset.y = clip.top - (int) displayRect.top;
            }

            if (displayRect.top < clip.top && displayRect.bottom < clip.bottom)
            {
                offset.y = clip.bottom - (int) displayRect.bottom;
            }
        }

        return offset;

    }

    protected int getDisplayBottom() {
        return (getHeight() - getPaddingBottom());
    }


    /**
     * Recomputes the fit and clears the user zoom and pan, showing the whole image centered.
     */
    private void fitToView() {
        computeFitMatrix();
        resetMatrix();
        userMatrix.postScale(1, 1, getWidth() * .5f, getCanvasHeight() * .5f );
        applyTransform();
    }

    private void resetMatrix() {
        userMatrix.reset();
    }

    /**
     * Below 1x the image would be smaller than its fitted size, so it is refitted.
     */
    private void snapBackIfZoomedOut()
    {
        float scale = getScale(userMatrix);
        if (scale < 1)
        {
            fitToView();
            return;
        }

    }





    /**
     * Uses the whole view as the clip, so the image is recentered or pushed to the view edges.
     */
    private void ensureInBounds()
    {
        Point offset = computeOffset(new Rect(0, 0, getWidth(), getHeight()));
        if (offset.x != 0 || offset.y != 0)
        {
            translate(offset.x, offset.y);
        }

    }

    private void translate(float dx, float dy)
    {
        userMatrix.postTranslate(dx, dy);
        applyTransform();

    }

    /**
     * userMatrix only receives uniform scales and translations here, so its x scale is the zoom
     * relative to the fit.
     */
    float getScale(Matrix _matrix)
    {
        _matrix.getValues(matrixValues);
        return matrixValues[Matrix.MSCALE_X];
    }


    /**
     * Redrawing the union of the old and new bounds leaves no stale pixels where the image used to
     * be.
     */
    private void applyTransform()
    {
        concatMatrices();
        unionRect.set(displayRect);

        imageMatrix.mapRect(displayRect, imageRect);

        unionRect.union(displayRect);
        visibleRect.set(0, 0, getWidth(), getHeight());
        visibleRect.intersect(displayRect);
        invalidateRect(unionRect);
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        drawImage(canvas, true);
    }

    /**
     * Draws nothing until a bitmap is set. During a pan, a pinch or the animation, it draws the
     * tool's preview bitmap if there is one. Otherwise it draws the bitmap, unless a ready tool
     * takes over, and then the tool's overlay.
     */
    private void drawImage(Canvas canvas, boolean overlay)
    {
        if (image != null)
        {

            boolean paintedPreview = touchMode != -1;
            if (animating)
            {
                // Each animation step invalidates the view, so every frame schedules the next one
                // until the animation ends.
                animateZoom();
                paintedPreview = true;
            }
            if (paintedPreview && tool != null && tool.getPreviewBitmap() != null)
            {
                canvas.drawBitmap(tool.getPreviewBitmap(), imageMatrix, paint);
            }
            else
            {
                if ((tool == null || !tool.isReady()) && !image.isRecycled())
                {
                    canvas.drawBitmap(image, imageMatrix, paint);
                }
                if (tool != null)
                {
                    tool.drawOverlay(canvas, overlay);
                }
            }
        }
    }

    /**
     * With a tool set, hands it the change between the old and new imageMatrix: the old inverse
     * followed by the new matrix maps old screen points to new ones.
     */
    private void concatMatrices()
    {
        boolean invertTransform = tool != null;

        if (invertTransform)
        {
            imageMatrix.invert(inverseMatrix);
        }

        imageMatrix.setConcat(userMatrix, fitMatrix);

        if (invertTransform)
        {
            inverseMatrix.postConcat(imageMatrix);

            tool.onMatrixChanged(inverseMatrix);
        }
    }

    /**
     * Scales the bitmap uniformly and centers it: a 2000 by 1000 bitmap in a 1000 by 1000 view
     * scales by 0.5 and sits at y 250 to 750.
     */
    private void computeFitMatrix()
    {
        int pl = getPaddingLeft(), pt = getPaddingTop(), pr = getPaddingRight();

        fitMatrix.setRectToRect(imageRect, new RectF(pl, pt, getWidth() - pr, getDisplayBottom()),
                Matrix.ScaleToFit.CENTER);
    }

    /**
     * When zoomed, keeps the image's on-screen scale across a resize. userMatrix is rebuilt from
     * the old imageMatrix and the new fit's inverse, then shifted by half the size change.
     * displayRect still holds the old bounds here, so the clip is the new view moved back by that
     * shift: widening from 800 to 1000 tests against -100 to 900.
     */
    @Override
    protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh)
    {
        computeFitMatrix();
        if (!userMatrix.isIdentity())
        {
            fitMatrix.invert(userMatrix);
            userMatrix.setConcat(imageMatrix, userMatrix);
            userMatrix.postTranslate((w - oldw) * 0.5f, (h - oldh) * 0.5f);

            Rect clip = new Rect(0, 0, getWidth(), getHeight());
            clip.offset((oldw - w) / 2, (oldh - h) / 2);
            Point offset = computeOffset(clip);
            if (offset.x != 0 || offset.y != 0)
            {
                userMatrix.postTranslate(offset.x, offset.y);
            }

        }

        applyTransform();
    }

    public int getCanvasWidth()
    {
        return getWidth();
    }

    public int getCanvasHeight()
    {
        return getDisplayBottom() - getPaddingTop();
    }

    public void resetTransform()
    {
        resetMatrix();
        applyTransform();


    }

    /**
     * A null bitmap clears the image without a redraw; any other bitmap is fitted to the view and
     * shown unzoomed.
     */
    public void setImageAutoFit(Bitmap bitmap) {
        if (bitmap == null) {
            image = null;
        } else {
            updateImage(bitmap);
            computeFitMatrix();
            resetTransform();
        }
    }



    /**
     * The bitmap is not passed to ImageView, so only this class's drawing shows it.
     */
    @Override
    public void setImageBitmap(Bitmap bitmap) {
        setImageAutoFit(bitmap);
    }


    /**
     * Keeps fitMatrix and userMatrix, so the new bitmap is drawn through the current mapping.
     */
    public void setImage(Bitmap bitmap) {
        if (bitmap == null) {
            image = null;
        } else {
            updateImage(bitmap);
            invalidate();
        }
    }

    private void updateImage(Bitmap bitmap)
    {
        if (image != bitmap)
        {
            image = bitmap;
            imageRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
        }
    }

    public Bitmap getImage()
    {
        return image;
    }



    /**
     * Rounds outward so fractional edges are covered: 10.4 to 20.6 invalidates 10 to 21.
     */
    public void invalidateRect(RectF dirty) {
        invalidate((int) Math.floor(dirty.left), (int) Math.floor(dirty.top), (int) Math.ceil(dirty.right),
                (int) Math.ceil(dirty.bottom));

    }

    @Override
    public void setColorFilter(ColorFilter cf)
    {
        if (cf == paint.getColorFilter()) return;

        paint.setColorFilter(cf);
        invalidateRect(displayRect);
    }

    @Override
    public ColorFilter getColorFilter()
    {
        return paint.getColorFilter();
    }

    @Override
    public Matrix getImageMatrix()
    {
        return imageMatrix;
    }

    /**
     * Top and bottom padding read as 0 here and in the fit, so any vertical padding is ignored
     * when laying out the image.
     */
    @Override
    public int getPaddingBottom()
    {
        return 0;
    }

    @Override
    public int getPaddingTop()
    {
        return 0;
    }

    public void setOnSingleTapUpListener(Validator listener) {
        this.singleTapListener = listener;
    }

    /**
     * Consumes every single tap once a listener is set, whatever the listener returns.
     */
    final boolean handleSingleTap()
    {
        if (singleTapListener != null) {
            singleTapListener.isValid();
            return true;
        }
        return false;
    }

    public FullImageTouchInterceptor getDelegate()
    {
        return delegate;
    }

    public void setDelegate(final FullImageTouchInterceptor delegate)
    {
        this.delegate = delegate;
    }


    /**
     * True keeps ancestors from intercepting the gesture; false lets them intercept again.
     */
    private void setInterceptTouchStatus(final boolean status)
    {
        if (getDelegate() != null)
        {
            getDelegate().setDisallowInterceptTouch(status);
        }
    }
}
