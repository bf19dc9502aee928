/*
 * Shows a bitmap through displayMatrix, the product of userMatrix, holding pinch zoom and
 * two-finger pan, and baseMatrix, which fits the bitmap centered between the paddings. Every
 * matrix change goes through updateBounds, which recomputes the content rectangle, tells the
 * attached Tool how screen positions moved and invalidates the affected area. Touches reach the
 * tool first, then a GestureDetector, then the view's own two-finger handling; on release the
 * content snaps back into view. While animating is true each draw advances a 600 ms zoom and
 * touches are ignored.
 */
package com.calridor.express;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.calridor.express.tools.Tool;
import com.calridor.express.dimens.Dimens;
import com.calridor.utilities.GeometryUtils;

public class ToolImageView extends View implements ImageCanvas {
	/**
	 * Scale values an animated zoom interpolates between, measured on userMatrix alone.
	 */
	float endScale;
	float startScale;

	float targetX;

	float targetY;

	long animStartTime;

	private Matrix baseMatrix = new Matrix();

	private GestureDetector gestureDetector;

	private Bitmap bitmap;
	/**
	 * Zoom and pan on top of baseMatrix; scaleAt keeps its x scale between 0.5 and 6.
	 */
	Matrix userMatrix = new Matrix();
	/**
	 * Set by a second finger and cleared on up or cancel; while set the tool gets no touch events.
	 */
	private boolean multiTouch;

	private float touchX;
	private float touchY;

	/**
	 * userMatrix times baseMatrix, mapping bitmap pixels to view pixels; contentRect is imageRect
	 * mapped through it.
	 */
	private Matrix displayMatrix = new Matrix();
	RectF contentRect = new RectF();
	private final Paint paint = new Paint();

	private Matrix inverseMatrix = new Matrix();
	private RectF imageRect = new RectF();

	/**
	 * visibleRect is the part of the content inside the view; boundsRect covers old and new
	 * contentRect for invalidation.
	 */
	private RectF visibleRect = new RectF();
	private RectF boundsRect = new RectF();
	private float[] matrixValues = new float[9];
	private float[] focusPoint = new float[2];
	private float lastSpan;
	private float lastFocusX;
	private float lastFocusY;
	private int gestureMode = -1;
	private GestureDetector.OnGestureListener gestureListener = new ImageZoomGestureListener(this);

	private Tool tool;
	boolean animating = false;

	public ToolImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ToolImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private float touchSlop;

	/**
	 * Each limit moves a visible edge by a third of its gap to the matching view edge: visible top
	 * 100 and view top 0 give 100 - (0 - 100) / 3 ≈ 133, so touches above that are pulled down to
	 * it. Content shorter or narrower than a quarter of the view pins that axis to its centre.
	 */
	void clampTouchPoint(MotionEvent event) {
		touchX = event.getX();
		touchY = event.getY();

		float delta = 3f;
		float t = visibleRect.top - (getTop() - visibleRect.top) / delta;
		float b = visibleRect.bottom - (getBottom() - visibleRect.bottom) / delta;
		float l = visibleRect.left - (getLeft() - visibleRect.left) / delta;
		float r = visibleRect.right - (getRight() - visibleRect.right) / delta;

		if (touchY < t)
			touchY = t;
		else if (touchY > b)
			touchY = b;

		if (touchX < l)
			touchX = l;
		else if (touchX > r)
			touchX = r;

		if (visibleRect.height() * 4 < getHeight())
			touchY = visibleRect.centerY();	// force to stay absolute center vertically
		if (visibleRect.width() * 4 < getWidth())
			touchX = visibleRect.centerX();
	}

	private void init(Context context) {
		ViewConfiguration config = ViewConfiguration.get(context);
		touchSlop = config.getScaledTouchSlop() / 2f;

		gestureDetector = new GestureDetector(context, gestureListener);

		paint.setFilterBitmap(true);
	}

	@Override
	public void setTool(Tool tool) {
		this.tool = tool;
		invalidate();
	}

	/**
	 * Rewrites the event's action to CANCEL in place so the tool abandons what it started with the
	 * first finger.
	 */
	void cancelTool(MotionEvent event) {
		if (tool != null) {
			event.setAction(MotionEvent.ACTION_CANCEL);
			tool.handleTouch(event);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (animating)
			return false;

		boolean handled = false;
		if (tool != null && !multiTouch)
			handled = tool.handleTouch(event);

		if (!handled && gestureDetector != null)
			handled = gestureDetector.onTouchEvent(event);

		if (!handled) {
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN:
					handled = true;
					break;
				// The second finger takes over from the tool; span and midpoint of pointers 0 and
				// 1 become the baseline for later moves.
				case MotionEvent.ACTION_POINTER_DOWN:
					multiTouch = true;
					cancelTool(event);
					gestureMode = DEFAULT;
					lastSpan = GeometryUtils.spacing(event);
					lastFocusX = (event.getX(0) + event.getX(1)) * 0.5f;
					lastFocusY = (event.getY(0) + event.getY(1)) * 0.5f;
					handled = true;
					break;

				case MotionEvent.ACTION_MOVE:
					if (event.getPointerCount() > 1) {
						float span = GeometryUtils.spacing(event);
						float focusX = (event.getX(0) + event.getX(1)) * 0.5f;
						float focusY = (event.getY(0) + event.getY(1)) * 0.5f;

						float dx = focusX - lastFocusX;
						float dy = focusY - lastFocusY;

						float dspan = Math.abs(span - lastSpan);
						float dfocus = GeometryUtils.distance(lastFocusX, lastFocusY, focusX, focusY);
						// Whichever changed more decides the gesture: finger distance means zoom,
						// midpoint movement means pan.
						if (dspan > dfocus) {
							// zooming
							if (dspan > touchSlop) {
								float factor;
								if (gestureMode != SCALE) {
									gestureMode = SCALE;
									focusPoint[0] = focusX;
									focusPoint[1] = focusY;
								}

								// Each step is a fixed 1.2 zoom in or 1/1.2 zoom out around the
								// focus point fixed when scaling began, not the ratio of the
								// spans.
								factor = span < lastSpan ? 0.8333333f : 1.2f;
								scaleAt(factor, focusPoint[0], focusPoint[1]);
								lastFocusX = focusX;
								lastFocusY = focusY;
								lastSpan = span;
								handled = true;
							}
						} else {
							// panning
							if (dfocus > touchSlop) {
								if (gestureMode != TRANSLATE) {
									gestureMode = TRANSLATE;
								}
								translateBy(dx, dy);
								lastFocusX = focusX;
								lastFocusY = focusY;
								lastSpan = span;
								handled = true;
							}
						}
					}
					// Every move counts as handled, even under the slop, so none reaches super.
					handled = true;

					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					snapToBounds();
					gestureMode = DEFAULT;
					multiTouch = false;
					handled = true;
					break;
			}

			if (!handled)
				handled = super.onTouchEvent(event);
		}

		return handled;
	}

	/**
	 * Clamps the resulting scale: at scale 5.5 a factor 1.2 would give 6.6, so it becomes 6 / 5.5
	 * ≈ 1.09 and the scale lands on 6.
	 */
	private void scaleAt(float factor, float anchorX, float anchorY) {
		float curScale = getScale(userMatrix);
		float newScale = curScale * factor;
		if (newScale > 6f) {
			factor = 6f / curScale;
		} else if (newScale < 0.5f) {
			factor = 0.5f / curScale;
		}

		userMatrix.postScale(factor, factor, anchorX, anchorY);
		updateBounds();
	}

	private static final int DEFAULT = -1;
	private static final int SCALE = 0;
	private static final int TRANSLATE = 1;

	/**
	 * Progress is elapsed time over 600 ms, forced to 1 once past it, which also ends the
	 * animation. The interpolated scale divided by the current one gives a relative factor:
	 * halfway from 1 to 2 at current 1.2 gives 1.5 / 1.2 = 1.25. Zoom-in anchors at the last
	 * touch; zoom-out anchors at the content centre and slides it from target toward the canvas
	 * centre. The invalidate in updateBounds schedules the next step.
	 */
	private void animateZoom() {
		float curScale = getScale(userMatrix);
		long curTime = System.currentTimeMillis();
		long elapsed = curTime - animStartTime;
		float animDelta = elapsed / 600f;
		if (elapsed > 600) {
			animDelta = 1f;
			animating = false;
		}

		float animScale = (startScale + (endScale - startScale) * animDelta) / curScale;
		if (endScale > curScale) {
			userMatrix.postScale(animScale, animScale, touchX, touchY);
		} else if (endScale < curScale) {
			userMatrix.postScale(animScale, animScale, contentRect.centerX(), contentRect.centerY());

			float dst_x = getWidth() * 0.5f;
			float dst_y = this.getCanvasHeight() * 0.5f + getPaddingTop();
			dst_x = dst_x - (dst_x - targetX) * (1 - animDelta);
			dst_y = dst_y - (dst_y - targetY) * (1 - animDelta);

			userMatrix.postTranslate(dst_x - contentRect.centerX(), dst_y - contentRect.centerY());
		}

		updateBounds();
	}

	/**
	 * Per axis: content smaller than the clip is centred in it; otherwise, when content leaves a
	 * gap on one side, the edge that left the gap moves onto the clip edge. Clip 0..1000 and
	 * content 100..1200 give x = 0 - 100 = -100.
	 */
	private Point computeOffset(Rect clip) {
		Point p = new Point(0, 0);
		if (clip.width() > contentRect.width()) {
			p.x = clip.centerX() - (int)contentRect.centerX();
		} else {
			if (contentRect.left > clip.left && contentRect.right > clip.right)
				p.x = clip.left - (int)contentRect.left;

			if (contentRect.left < clip.left && contentRect.right < clip.right)
				p.x = clip.right - (int)contentRect.right;
		}

		if (clip.height() > contentRect.height()) {
			p.y = clip.centerY() - (int)contentRect.centerY();
		} else {
			if (contentRect.top > clip.top && contentRect.bottom > clip.bottom)
				p.y = clip.top - (int)contentRect.top;

			if (contentRect.top < clip.top && contentRect.bottom < clip.bottom)
				p.y = clip.bottom - (int)contentRect.bottom;
		}

		return p;
	}

	protected int getDisplayBottom() {
		return this.getHeight() - getPaddingBottom();
	}

	/**
	 * Fits the bitmap again and shows it at 80% of the fit, scaled around half the width and half
	 * the canvas height.
	 */
	private void resetZoom() {
		updateBaseMatrix();
		resetMatrix();
		userMatrix.postScale(0.8f, 0.8f, getWidth() * 0.5f, getCanvasHeight() * 0.5f);
		updateBounds();
	}

	private void resetMatrix() {
		userMatrix.reset();
	}

	private void snapToBounds() {
		float curScale = getScale(userMatrix);
		if (curScale < 0.8f) {
			resetZoom();	// snap back.
			return;
		}

		Rect clip = new Rect(getLeft(), getPaddingTop(), getRight(), getDisplayBottom());
		Point offset = computeOffset(clip);
		if (offset.x != 0 || offset.y != 0) {
			translateBy(offset.x, offset.y);
		}
	}

	private void translateBy(float dx, float dy) {
		userMatrix.postTranslate(dx, dy);
		updateBounds();
	}

	/**
	 * Current view transform rotated by angle and scaled by factor about the display center.
	 * @param matrix Return value
	 */
	@Override
	public void zoomAt(float angle, float factor, Matrix matrix) {
		matrix.set(this.userMatrix);
		float anchorX = this.getWidth() * 0.5f;
		float anchorY = this.getDisplayBottom() * 0.5f;
		matrix.preRotate(angle, anchorX, anchorY);
		matrix.postScale(factor, factor, anchorX, anchorY);
		matrix.preConcat(this.baseMatrix);
	}

	float getScale(Matrix matrix) {
		matrix.getValues(matrixValues);
		return matrixValues[Matrix.MSCALE_X];
	}

	/**
	 * boundsRect takes the old contentRect before remapping, so the redraw covers where the image
	 * was and where it is now. With no overlap, intersect leaves visibleRect as the full view.
	 */
	private void updateBounds() {
		updateDisplayMatrix();
		boundsRect.set(contentRect);
		displayMatrix.mapRect(contentRect, imageRect);

		boundsRect.union(contentRect);

		visibleRect.set(0f, 0f, getWidth(), getHeight());
		visibleRect.intersect(contentRect);
		invalidateRegion(boundsRect);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		drawContent(canvas, true);
	}

	/**
	 * The tool's preview is drawn during an animation or gesture when it has one; otherwise the
	 * bitmap is drawn unless the tool reports ready or the bitmap is recycled, followed by the
	 * tool's overlay.
	 */
	private void drawContent(Canvas canvas, boolean drawOverlay) {
		if (this.bitmap != null) {
			boolean usePreview = true;
			if (animating)
				animateZoom();
			else
				usePreview = gestureMode != DEFAULT;

			if (usePreview && tool != null && tool.getPreviewBitmap() != null) {
				canvas.drawBitmap(tool.getPreviewBitmap(), displayMatrix, this.paint);
			} else {
				if ((tool == null || tool.isReady() == false) && !this.bitmap.isRecycled())
					canvas.drawBitmap(this.bitmap, displayMatrix, this.paint);

				if (tool != null) {
					tool.drawOverlay(canvas, drawOverlay);
				}
			}
		}
	}

	/**
	 * The tool receives new display times inverse of old, which moves a point from its old screen
	 * position to its new one for the same bitmap pixel.
	 */
	private void updateDisplayMatrix() {
		boolean hasTool = tool != null;
		if (hasTool)
			displayMatrix.invert(inverseMatrix);	// inverse of the previous display matrix

		displayMatrix.setConcat(userMatrix, baseMatrix);

		if (hasTool) {
			inverseMatrix.postConcat(displayMatrix);
			tool.onMatrixChanged(inverseMatrix);	// change from the previous to the new display matrix
		}
	}

	private void updateBaseMatrix() {
		float deviceHeight = getDisplayBottom();
		RectF deviceRect = new RectF(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), deviceHeight);
		this.baseMatrix.setRectToRect(this.imageRect, deviceRect, Matrix.ScaleToFit.CENTER);
	}

	/**
	 * A non-identity user matrix becomes old display times inverse new base, keeping the content
	 * where it was; it then shifts by half the size change, e.g. width 800 to 1200 moves it 200 px
	 * right, and computeOffset pulls it back into the clip.
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		updateBaseMatrix();

		if (!userMatrix.isIdentity()) {
			baseMatrix.invert(userMatrix);
			userMatrix.setConcat(displayMatrix, userMatrix);
			userMatrix.postTranslate((w - oldw) * 0.5f, (h - oldh) * 0.5f);

			Rect clip = new Rect(getLeft(), getTop(), getRight(), getHeight());
			clip.offset((oldw - w) / 2, (oldh - h) / 2);
			Point offset = computeOffset(clip);
			if (offset.x != 0 || offset.y != 0)
				userMatrix.postTranslate(offset.x, offset.y);
		}

		updateBounds();
	}

	@Override
	public int getCanvasWidth() {
		return getWidth();
	}

	@Override
	public int getCanvasHeight() {
		return getDisplayBottom() - getPaddingTop();
	}

	/**
	 * Dropping the user matrix shows the bitmap at the plain base fit, without the 80% reduction
	 * of resetZoom.
	 */
	@Override
	public void clearImage() {
		resetMatrix();
		updateBounds();
	}

	@Override
	public void setImageAutoFit(Bitmap image) {
		if (image == null) {
			this.bitmap = image;
		} else {
			setBitmapInternal(image);
			updateBaseMatrix();
			this.clearImage();
		}
	}

	@Override
	public void setImage(Bitmap image) {
		if (image == null) {
			this.bitmap = image;
		} else {
			setBitmapInternal(image);
			invalidate();
		}
	}

	private void setBitmapInternal(Bitmap image) {
		if (bitmap != image) {
			bitmap = image;
			imageRect.set(0, 0, image.getWidth(), image.getHeight());
		}
	}

	@Override
	public Bitmap getImage() {
		return this.bitmap;
	}

	@Override
	public void invalidateRegion(RectF r) {
		invalidate((int) Math.floor(r.left), (int) Math.floor(r.top), (int) Math.ceil(r.right), (int) Math.ceil(r.bottom));
	}

	public void setColorFilter(ColorFilter cf) {
		ColorFilter oldCf = paint.getColorFilter();
		if (cf != oldCf) {
			paint.setColorFilter(cf);
			invalidateRegion(contentRect);
		}
	}

	public ColorFilter getColorFilter() {
		return paint.getColorFilter();
	}

	/**
	 * Returns the live displayMatrix field, so changes a caller makes to it affect drawing.
	 */
	@Override
	public Matrix getImageMatrix() {
		return displayMatrix;
	}

	@Override
	public void fillDrawingRect(RectF rect) {
		rect.set(contentRect);
	}

	/**
	 * Adds the bottom slot height to the view's own padding; all bottom-edge math uses this.
	 */
	@Override
	public int getPaddingBottom() {
		return super.getPaddingBottom() + Dimens.tileSlotHeight;
	}

	/**
	 * Ignores the view's own top padding and uses the action bar height dimension instead.
	 */
	@Override
	public int getPaddingTop() {
		return getResources().getDimensionPixelSize(DimenIds.actionBarHeight);
	}

	private Validator singleTapListener;
	public void setOnSingleTapUpListener(Validator singleTapListener) {
		this.singleTapListener = singleTapListener;
	}

	final boolean handleSingleTap() {
		if (singleTapListener != null) {
			singleTapListener.isValid();
			return true;
		}
		return false;
	}
}
