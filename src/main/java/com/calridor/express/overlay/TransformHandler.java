/*
 * Moves, scales and rotates a content rect inside a bounds rect, driven by touch events. Position
 * is kept in pixels and also as an anchor fraction of the bounds, so transformBounds keeps the
 * content at the same relative spot. A cached matrix, rebuilt only when matrixDirty is set,
 * rotates the content about its center and puts that center on position; drawing, hit tests and
 * dirty rects all read it. A drag starting on the content pans, a drag elsewhere rotates, and two
 * fingers scale, pan and rotate together.
 */
package com.calridor.express.overlay;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.Region;
import android.view.MotionEvent;

import com.calridor.express.dimens.Dimens;
import com.calridor.utilities.ActivityHelper;
import com.calridor.utilities.GeometryUtils;

/**
 * TransformHandler provides common logic for translate, scale and rotate.
 */
public abstract class TransformHandler {
    /**
     * Used as a pixel distance in rotateFromDrag and as the tolerance passed to isNear for
     * snapping.
     */
    private static final int THRESHOLD = 10;
    /**
     * Floor for the pinch distance, so fingers almost touching can't turn tiny moves into huge
     * scale ratios; also the most the pinch center may drift in one move.
     */
    private static final int MIN_PINCH_DISTANCE = 30;
    /**
     * Example: a distance jump from 100 to 190 halves to 45, which is over 40, so handleMultiTouch
     * drops that move.
     */
    private static final int MAX_PINCH_DISTANCE_INCREASE = 40;

    protected RectF bounds = new RectF();
    protected TransformListener listener;

    /**
     * 0 means idle or a touch that missed the content, 1 a touch on the content that pans, and 2 a
     * pinch, which mutes the per-step listener calls until the fingers lift.
     */
    private int touchState = 0;

    private float lastTouchX;
    private float lastTouchY;

    // Used for resolving pinch and rotation.
    private float pinchDistance = 0.0f;
    private float pinchAngle = 0.0f;
    private float pinchCenterX, pinchCenterY;

    private RectF contentRect = new RectF();

    /**
     * Shared buffer returned by getPaddedContentRect; callers copy it or read it at once, because
     * the next call overwrites it.
     */
    private RectF tempRect = new RectF();

    /**
     * Position of the content rect.
     */
    protected float[] position = new float[2];

    /**
     * Anchor of the content rect. The rotation pivot point.
     */
    protected float[] anchor = new float[2];

    private Matrix transformMatrix;

    /**
     * User set rotation value.
     */
    protected float rotation = 0.0f;
    /**
     * Rotation displayed on the screen.
     */
    private float displayRotation = 0.0f;

    private boolean matrixDirty = false;

    private boolean snapped = false;
    /**
     * snapped holds the shown angle on a right angle; snapFlag records that a snap already engaged
     * in this gesture, so it engages at most once until ACTION_DOWN, UP or CANCEL clears it.
     */
    private boolean snapFlag=false;

    private boolean enabled = true;

    public TransformHandler(Context context, RectF updatedBounds) {
        setBounds(updatedBounds);
        init(context);
    }

    /**
     * Keeps the passed RectF itself, not a copy, and recenters the content by resetting the anchor
     * to the middle.
     */
    protected void setBounds(RectF updatedBounds) {
        bounds = updatedBounds;

        anchor[0] = 0.5f;
        anchor[1] = 0.5f;

        position[0] = bounds.centerX();
        position[1] = bounds.centerY();
    }

    private void init(Context context) {
    }

    public void setListener(TransformListener listener) {
        this.listener = listener;
    }

    public void draw(Canvas canvas) {
        if (isEnabled()) {
            // Clips to the bounds, then setMatrix replaces the canvas matrix with the transform;
            // restore undoes both.
            canvas.save();
            canvas.clipRect(bounds, Region.Op.INTERSECT);
            canvas.setMatrix(getTransformMatrix());
            onDraw(canvas);
            canvas.restore();
        }
    }

    protected abstract void onDraw(Canvas canvas);

    protected void setContentRect(float left, float top, float right, float bottom) {
        matrixDirty = true;

        contentRect.left = left;
        contentRect.top = top;
        contentRect.right = right;
        contentRect.bottom = bottom;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Net effect: move the content center to the origin, rotate, move it back, then shift by
     * position minus half the size. Example: content 0,0,100,40 with position 300,200 puts its
     * center 50,20 at 300,200 at any rotation.
     */
    protected Matrix getTransformMatrix() {
        if (transformMatrix == null || matrixDirty) {
            transformMatrix = new Matrix();

            transformMatrix.setTranslate(contentRect.centerX(), contentRect.centerY());

            // While snapped, the shown angle sticks to a right angle and rotation keeps tracking
            // the real drag.
            if(snapped){
                displayRotation = nearestSnapAngle();
            }else {
                displayRotation = rotation;
            }
            transformMatrix.preRotate(displayRotation);

            transformMatrix.preTranslate(-contentRect.centerX(), -contentRect.centerY());

            float transX = position[0] - contentRect.width() * 0.5f;
            float transY = position[1] - contentRect.height() * 0.5f;
            transformMatrix.postTranslate(transX, transY);

            matrixDirty = false;
        }
        return transformMatrix;
    }

    public boolean onTouchEvent(MotionEvent event) {
        float touchX = event.getX();
        float touchY = event.getY();

        int action = event.getAction();

        switch (action & MotionEvent.ACTION_MASK) {
        case MotionEvent.ACTION_DOWN:
            // Check whether the touch hits the content
            touchState = 0;
            snapFlag=false;
            if (hitTest(touchX, touchY)) {
                touchState = 1;
            }
            lastTouchX = touchX;
            lastTouchY = touchY;
            break;

        case MotionEvent.ACTION_POINTER_UP:
            if (event.getPointerCount() == 2) {
                // The leaving finger is still counted at POINTER_UP, so the remaining index is 1
                // minus the leaving one, and the next single-finger move measures from it without
                // a jump.
                int p = 1 - event.getActionIndex();
                lastTouchX = event.getX(p);
                lastTouchY = event.getY(p);
            }
            break;

        case MotionEvent.ACTION_POINTER_DOWN:
            // Initialize parameters for resolving multi touch later
            pinchDistance = Math.max(MIN_PINCH_DISTANCE, GeometryUtils.pointerDistance(event));
            pinchCenterX = (event.getX(0) + event.getX(1)) * 0.5f;
            pinchCenterY = (event.getY(0) + event.getY(1)) * 0.5f;
            pinchAngle = GeometryUtils.pointerAngle(event);
            break;

        case MotionEvent.ACTION_MOVE:
            // Deal with action move individualy
            if (event.getPointerCount() == 2) {
                handleMultiTouch(event);
            } else {
                if (touchState == 1) {
                    pan(touchX, touchY, lastTouchX, lastTouchY);
                } else {
                    rotateFromDrag(touchX, touchY);
                }
            }
            lastTouchX = touchX;
            lastTouchY = touchY;
            break;

        case MotionEvent.ACTION_CANCEL:
        case MotionEvent.ACTION_UP:
            touchState = 0;
            pinchDistance = 0.0f;
            pinchAngle = 0.0f;
            pinchCenterX = 0.0f;
            pinchCenterY = 0.0f;
            snapFlag=false;
            break;
        }

        return true;
    }

    public void transformBounds(RectF updatedBounds, Matrix deltaMatrix) {
        // mapRect changes updatedBounds in place; onBoundsChanged runs before bounds is replaced
        // so subclasses see old and new, and position is then rebuilt from the anchor.
        deltaMatrix.mapRect(updatedBounds);
        onBoundsChanged(bounds, updatedBounds);
        bounds = updatedBounds;
        updatePositionFromAnchor();
        matrixDirty = true;
    }

    /**
     * Apply anchor point changes to position, should only be called in {@link #transformBounds(RectF, Matrix)}
     */
    protected void updatePositionFromAnchor() {
        // Example: anchor 0.5 in bounds with left 100 and width 400 gives x 300.
        position[0] = anchor[0] * bounds.width() + bounds.left;
        position[1] = anchor[1] * bounds.height() + bounds.top;
    }

    protected abstract void onBoundsChanged(RectF oldBounds, RectF newBounds);

    public float[] getAnchor() {
        return anchor;
    }

    public float getDisplayRotation() {
        return displayRotation;
    }

    public RectF getTouchBounds() {
        RectF rect = getPaddedContentRect();
        float margin = 20.0f;
        // The padded content plus 20px on each side, mapped to the screen; rotated content yields
        // the axis-aligned box around it.
        RectF touchRect = new RectF(rect.left - margin, rect.top - margin, rect.right + margin, rect.bottom + margin);

        getTransformMatrix().mapRect(touchRect);
        return touchRect;
    }

    private void handleMultiTouch(MotionEvent event) {
        float distance = Math.max(MIN_PINCH_DISTANCE, GeometryUtils.pointerDistance(event));
        float centerX = (event.getX(0) + event.getX(1)) * 0.5f;
        float centerY = (event.getY(0) + event.getY(1)) * 0.5f;
        float angle = GeometryUtils.pointerAngle(event);

        // A center drift over 30px or a half-distance change over 40px counts as a glitch: the new
        // values become the baseline and nothing is applied.
        if (Math.abs(centerX - pinchCenterX) > MIN_PINCH_DISTANCE || Math.abs(centerY - pinchCenterY) > MIN_PINCH_DISTANCE ||
                (Math.abs(distance - pinchDistance)*0.5f) > MAX_PINCH_DISTANCE_INCREASE) {
            // Drop wrong pinch distance, wrong angle and wrong pinch center
            pinchDistance = distance;
            pinchAngle = angle;
            pinchCenterX = centerX;
            pinchCenterY = centerY;
            return;
        }

        applyPinch(distance, centerX, centerY, angle);

        pinchDistance = distance;
        pinchAngle = angle;
        pinchCenterX = centerX;
        pinchCenterY = centerY;
    }

    protected void applyPinch(float distance, float centerX, float centerY, float angle) {
        // Stays 2 until the fingers lift, so these steps report once, through
        // onContentRectChanged, with the union of the before and after areas; rotateBy still calls
        // onRotate.
        touchState = 2;

        // Create the dirty rect
        RectF dirtyRect = new RectF(getPaddedContentRect());
        getTransformMatrix().mapRect(dirtyRect);

        applyScale(distance);

        // pinchCenterX and pinchCenterY still hold the previous event's center, because
        // handleMultiTouch updates them only after this call.
        pan(centerX, centerY, pinchCenterX, pinchCenterY);

        updateRotation(angle);

        if (this.listener != null) {
            RectF updatedRect = new RectF(getPaddedContentRect());
            getTransformMatrix().mapRect(updatedRect);
            dirtyRect.union(updatedRect);
            this.listener.onContentRectChanged(dirtyRect);
        }
    }

    protected void pan(float currentTouchX, float currentTouchY, float lastTouchX, float lastTouchY) {
        float transX = currentTouchX - lastTouchX;
        float transY = currentTouchY - lastTouchY;
        translateBy(transX, transY);
    }

    protected void translateBy(float transX, float transY) {
        position[0] += transX;
        position[1] += transY;

        updateAnchorFromPosition();
        if (touchState != 2 && listener != null) {
            listener.onTranslate(transX, transY, computeDirtyRect(transX, transY));
        }
        matrixDirty = true;
    }

    /**
     * Apply position changes to anchor point, should only be called in {@link #translateBy(float, float)}
     */
    protected void updateAnchorFromPosition() {
        // Example: x 300 in bounds with left 100 and width 400 gives 0.5; zero-width bounds divide
        // by zero and give an infinite or NaN anchor.
        anchor[0] = (position[0] - bounds.left) / bounds.width();
        anchor[1] = (position[1] - bounds.top) / bounds.height();
    }

    /**
     * While the cached matrix still holds the old placement (matrixDirty is set after this call),
     * the first rect offset by the move is the new area, the second is the old one, and the union
     * covers both.
     */
    private RectF computeDirtyRect(float transX, float transY) {
        RectF dirtyRect = new RectF(getPaddedContentRect());
        getTransformMatrix().mapRect(dirtyRect);
        dirtyRect.offset(transX, transY);
        RectF updatedRect = new RectF(getPaddedContentRect());
        getTransformMatrix().mapRect(updatedRect);
        dirtyRect.union(updatedRect);
        return dirtyRect;
    }

    private void applyScale(float distance) {
        // Zero means no baseline yet, so the first distance is only stored.
        if (pinchDistance == 0.0f) {
            pinchDistance = distance;
        } else {
            // Example: fingers going from 100 to 120 apart give delta 1.2. Growth stops once
            // content width or height reaches twice the screen height, but shrinking still passes.
            float delta = distance / pinchDistance;
            pinchDistance = distance;

            if(isLargeEnoughToScale() && delta > 1.0f) {
                return;
            }

            scaleContent(delta);
        }
    }

    /**
     * Be invoked when scale is triggered, only do data changes, like changing anchor point, content rect, etc.
     *
     * @return false to prevent {@link #scaleContent(float)} from continue changing matrix.
     */
    protected boolean onScale(float delta) {
        return false;
    }

    protected void scaleContent(float delta) {
        RectF dirtyRect = new RectF(getPaddedContentRect());
        // Mapped before onScale resizes the content, so the later union covers both areas; a false
        // from onScale leaves the matrix and listener untouched.
        getTransformMatrix().mapRect(dirtyRect);

        if (onScale(delta)) {
            if (touchState != 2 && listener != null) {
                RectF updatedRect = new RectF(getPaddedContentRect());
                getTransformMatrix().mapRect(updatedRect);
                dirtyRect.union(updatedRect);
                listener.onScale(delta, dirtyRect);
            }
            matrixDirty = true;
        }
    }

    private void updateRotation(float angle) {
        if (pinchAngle == 0.0f) {
            pinchAngle = angle;
        } else {
            float delta = angle - pinchAngle;
            rotateBy(delta);
        }
    }

    /**
     * Estimates the angle the drag sweeps around the content's screen center as atan of the
     * movement across the longer radius axis over that radius. Example: a last touch 100px right
     * of center and a 10px drag down give atan(0.1), about 5.7 degrees.
     */
    private void rotateFromDrag(float touchX, float touchY) {
        RectF rect = getPaddedContentRect();
        float[] centerPoint = new float[] { rect.centerX(), rect.centerY() };
        getTransformMatrix().mapPoints(centerPoint);

        float deltaX = touchX - lastTouchX;
        float deltaY = touchY - lastTouchY;

        int radiusX = (int) (lastTouchX - centerPoint[0]);
        int radiusY = (int) (lastTouchY - centerPoint[1]);

        // If the distance between center point and last touch point too short,
        // even a small drag (or movement down to pixel level) may sway angle massively
        if ((Math.abs(radiusX) + Math.abs(radiusY)) < THRESHOLD) {
            return;
        }

        double rotationAngle;

        if (Math.abs(radiusX) > Math.abs(radiusY)) {
            rotationAngle = Math.atan(deltaY / (lastTouchX - centerPoint[0]));
        } else {
            rotationAngle = Math.atan(deltaX / (centerPoint[1] - lastTouchY));
        }

        rotateBy((float) Math.toDegrees(rotationAngle));

    }

    protected void rotateBy(float delta) {
        // Example: 20 minus 50 gives -30, Java's % keeps the sign, and adding 360 gives 330, so
        // rotation stays in 0 up to but not including 360.
        rotation += delta;
        rotation %= 360.0f;
        if (rotation < 0.0f) {
            rotation += 360.0f;
        }

        snapRotation();

        if (listener != null) {
            listener.onRotate(delta, getRotationHandleBounds());
        }
        matrixDirty = true;
    }

    /**
     * Engages near 0, 90, 180, 270 or 360 if no snap has happened in this gesture, and releases
     * only when near none of them; the 360 check covers values just below 360.
     */
    private void snapRotation() {
        if (!snapped) {
            if ((GeometryUtils.isNear(0.0f, rotation, THRESHOLD) || GeometryUtils.isNear(90.0f, rotation, THRESHOLD)
                    || GeometryUtils.isNear(180.0f, rotation, THRESHOLD) || GeometryUtils.isNear(270.0f, rotation, THRESHOLD)
                    || GeometryUtils.isNear(360.0f, rotation, THRESHOLD))&&!snapFlag) {
                snapped = true;
                snapFlag=true;
            }
        } else {
            if (!GeometryUtils.isNear(0.0f, rotation, THRESHOLD) && !GeometryUtils.isNear(90.0f, rotation, THRESHOLD)
                    && !GeometryUtils.isNear(180.0f, rotation, THRESHOLD) && !GeometryUtils.isNear(270.0f, rotation, THRESHOLD)
                    && !GeometryUtils.isNear(360.0f, rotation, THRESHOLD)) {
                    snapped = false;
            }
        }
    }

    private float nearestSnapAngle() {
        float snapAngle = rotation;
        if (GeometryUtils.isNear(0.0f, rotation, THRESHOLD)
                || GeometryUtils.isNear(360.0f, rotation, THRESHOLD)) {
            // Angles near 360 show as 0, in the same range rotateBy keeps rotation in.
            snapAngle = 0.0f;
        } else if (GeometryUtils.isNear(90.0f, rotation, THRESHOLD)) {
            snapAngle = 90.0f;
        } else if (GeometryUtils.isNear(180.0f, rotation, THRESHOLD)) {
            snapAngle = 180.0f;
        } else if (GeometryUtils.isNear(270.0f, rotation, THRESHOLD)) {
            snapAngle = 270.0f;
        }
        return snapAngle;
    }

    /**
     * Square bounds centered on the position, with half the content rect's diagonal as radius.
     *
     * @return The bounds covering the content at any rotation
     */
    private RectF getRotationHandleBounds() {
        // Distance from the center to a corner, which is half the diagonal: content 60 by 80 gives
        // radius 50.
        float radius = GeometryUtils.distance(contentRect.centerX(), contentRect.centerY(), contentRect.left, contentRect.bottom);
        return new RectF(position[0] - radius, position[1] - radius, position[0] + radius, position[1] + radius);
    }

    protected RectF getPaddedContentRect() {
        // Each side grows by three textManipulatorPadding; the result is the shared tempRect.
        tempRect.left = contentRect.left - (Dimens.textManipulatorPadding * 3);
        tempRect.top = contentRect.top - (Dimens.textManipulatorPadding * 3);
        tempRect.right = contentRect.right + (Dimens.textManipulatorPadding * 3);
        tempRect.bottom = contentRect.bottom + (Dimens.textManipulatorPadding * 3);
        return tempRect;
    }

    protected float[] inverseMapPoint(float x, float y) {
        Matrix mapMatrix = new Matrix();
        getTransformMatrix().invert(mapMatrix);
        float[] point = new float[] {x, y};
        mapMatrix.mapPoints(point);
        return point;
    }

    protected boolean hitTest(float x, float y) {
        // The inverse matrix turns a screen point into unrotated content coordinates, so an
        // axis-aligned area can test rotated content.
        float[] point = inverseMapPoint(x, y);
        return getClickableArea().contains(point[0], point[1]);
    }

    private RectF getClickableArea(){
        float minWidthHeight=Dimens.minimumClickableAreaSize;
        float clickWidth;
        float clickHeight;
        // 70% of the content width and the full height, each raised to at least
        // minimumClickableAreaSize and centered on content at 0,0. Example: 200 by 30 content with
        // a minimum of 48 gives 30,-9 to 170,39.
        if(contentRect.width()*0.7f>minWidthHeight){
            clickWidth=contentRect.width()*0.7f;
        }else{
            clickWidth=minWidthHeight;
        }
        if(contentRect.height()>minWidthHeight){
            clickHeight=contentRect.height();
        }else{
            clickHeight=minWidthHeight;
        }
        float deltaX=contentRect.width()-clickWidth;
        float deltaY=contentRect.height()-clickHeight;
        RectF clickableArea=new RectF(deltaX*0.5f,deltaY*0.5f,clickWidth+deltaX*0.5f,clickHeight+deltaY*0.5f);
        return clickableArea;
    }

    private boolean isLargeEnoughToScale(){
        // Both sides are measured against twice the screen height; reaching it in either counts as
        // large.
        float minWidthHeight = ActivityHelper.getScreenHeight()*2.0f;
        return contentRect.width()>=minWidthHeight||contentRect.height()>=minWidthHeight;
    }
}
