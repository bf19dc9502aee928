/*
 * Horizontal slider view that maps a touch's x position onto a value between minValue and
 * maxValue. It draws a bar, a diamond thumb and, optionally, a notch-shaped indicator.
 * updateLayout derives every rectangle from baseSize, triangleInset and the view width, and
 * rebuilds the gradients for the highlight and rainbow styles from barRect. The shared state is
 * fraction: setValue, the bound setters and touch handling write it, and onDraw reads it to place
 * the thumb and the fill. While dragging, each move is reported through onValueSettled;
 * onValueChanged fires on release only if the value moved off previousValue, and activeListener
 * brackets the gesture with onDragStart and onDragEnd.
 */
package com.calridor.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.calridor.utilities.GeometryUtils;
import com.calridor.utilities.UiUtils;

public class Slider extends View implements GestureDetector.OnGestureListener, DialEvent {
    protected float value;
    private float minValue = 0;
    private float maxValue = 100;

    /**
     * Last value that was reported or set in code; a release compares against it, so a drag that
     * ends where it started reports no change.
     */
    protected float previousValue = 0;

    /**
     * Position of value within the range, from 0 to 1 once set; it stays -1 until updateFraction
     * or a touch writes it.
     */
    protected float fraction = -1;

    protected final int[] rainbowColors = {
            0xffff0000, 0xffffff00, 0xff00ff00, 0xff00ffff, 0xff0000ff, 0xffff00ff, 0xffff0000
    };
    protected final int accentColor = Color.argb(255, 0, 174, 239);
    protected final int whiteColor = Color.argb(255, 255, 255, 255);
    protected int color = whiteColor;

    private Paint trackPaint = new Paint();
    private Paint paint;
    private Paint shadowPaint = new Paint();
    protected Paint labelPaint = new Paint();

    private RectF boundsRect = new RectF();
    private RectF displayRect = new RectF();
    private RectF barRect = new RectF();
    private RectF clipRect = new RectF();
    private RectF thumbRect = new RectF();
    /**
     * Corner radius in pixels, used for the track, the bar and the progress background.
     */
    private int cornerRadius = 6;

    private Paint trackBgPaint = new Paint();
    private Paint indicatorPaint = new Paint();
    /**
     * The low byte picks the draw style: 1 progress, 2 highlight, 3 rainbow, and anything else
     * progress. The full value picks the highlight gradient, so 258 and 514 both draw the
     * highlight bar (each masks to 2) but with different colours.
     */
    private int sliderMode = 1;
    private DialListener activeListener;
    private int layoutSize;
    private int padding;
    private int barHeight;
    private int viewWidth = 0;
    /**
     * XOR mode lets the first indicator square cut a hole in the track layer instead of painting
     * over it.
     */
    private PorterDuffXfermode xferMode = new PorterDuffXfermode(PorterDuff.Mode.XOR);
    private Point indicatorPoint = new Point(0, 0);
    private boolean needDrawTriangle = false;
    private boolean layoutDone = false;
    private boolean hasFixedWidth = false;
    /**
     * Set on touch down and cleared by the next move, which is then not turned into a value.
     */
    private boolean ignoreNextMove;
    private ValueListener valueChangedListener;

    private int triangleSize;

    private int triangleInset;

    private int baseSize;

    private boolean dragging;

    private int[] defaultGradientColors = new int[] {
            0xff202020, 0xffffffff
    };

    /**
     * A positive vWidth pins the width, so onMeasure lays out once and stops following the measure
     * spec. initPaints applies the new colour and recomputes the layout at once.
     */
    public void setSizes(int vWidth, int size, int inset, int base, int color) {
        if(vWidth > 0) hasFixedWidth = true;
        viewWidth = vWidth;
        triangleSize = size;
        baseSize = base;
        triangleInset = inset;
        this.color = color ;
        initPaints(getContext(), null);
    }

    public float getValue() {
        return value;
    }

    public Slider(Context context) {
        super(context);
        initDimens();
    }

    /**
     * Changes the caller's point: y is forced to the display rect height, the bottom edge of the
     * track, and only x is kept.
     */
    public void setTriangleIndicatorPoint(Point point) {
        point.y = Math.round(displayRect.height());
        indicatorPoint = point;
    }

    /**
     * The gradient is rebuilt because the full mode value picks its colours.
     */
    public void setSliderBarMode(int mode) {
        sliderMode = mode;
        updateHighlightGradient();
    }

    public void setNeedDrawTriangleIndicator(boolean b) {
        needDrawTriangle = b;
    }

    /**
     * With a fixed width, layout is computed only on the first measure pass; otherwise the width
     * comes from the default measure and layout is redone on every pass. The reported size is
     * clipRect, so the height is barHeight, plus padding when the triangle is drawn.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (hasFixedWidth) {
            if (!layoutDone) {
                updateLayout();
                layoutDone = true;
            }
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            viewWidth = getMeasuredWidth();
            updateLayout();
        }
        setMeasuredDimension((int) clipRect.width(), (int) clipRect.height());
    }

    public void setOnValueChangedListener(ValueListener listener) {
        valueChangedListener = listener;
    }

    public ValueListener getOnValueChangedListener() {
        return valueChangedListener;
    }

    public void setOnActiveListener(DialListener listener) {
        activeListener = listener;
    }

    public Slider(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initDimens();

    }

    public Slider(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDimens();
    }

    /**
     * Defaults: 60dp base size and 4dp inset. triangleSize stays 0 until setSizes.
     */
    private void initDimens() {
        baseSize = UiUtils.dpToPx(getContext(), 60);
        triangleInset = UiUtils.dpToPx(getContext(), 4);
    }

    public float getMinValue() {
        return minValue;
    }

    public float getMaxValue() {
        return maxValue;
    }

    /**
     * Example: min 0, max 200 and value 50 give 0.25. This also schedules a redraw.
     */
    private void updateFraction() {
        fraction = 1.0f * (value - minValue) / (maxValue - minValue);
        invalidate();
    }

    /**
     * The fraction is recomputed only while the new bound still contains value; otherwise neither
     * value nor fraction changes.
     */
    public void setMinValue(float min) {
        minValue = min;
        if (minValue <= value) {
            updateFraction();
        }
    }

    public void setMaxValue(float max) {
        maxValue = max;
        if (maxValue >= value) {
            updateFraction();
        }
    }

    /**
     * Only the low byte, so the high bits that choose the highlight gradient don't affect the draw
     * style.
     */
    public int getSliderMode() {
        return sliderMode & 0xff;
    }

    protected void initPaints(Context context, AttributeSet attrs) {
        indicatorPaint.setAntiAlias(true);
        indicatorPaint.setColor(color);
        trackBgPaint.setColor(Color.argb(255, 74, 70, 70));
        trackPaint.setColor(color);
        shadowPaint.setARGB(0xff, 82, 83, 83);
        shadowPaint.setAntiAlias(true);
        labelPaint.setAntiAlias(true);
        labelPaint.setTextAlign(Paint.Align.CENTER);
        labelPaint.setColor(accentColor);
        updateLayout();
    }

    /**
     * Worked numbers: baseSize 150 and inset 6 give barHeight 91. The display rect spans 0 to
     * width minus 12 and 0 to 91. The bar is inset by 27.3 on each side, so it is about 36 pixels
     * tall.
     */
    protected void updateLayout() {

        layoutSize = baseSize;
        padding = triangleInset;
        barHeight = (int) (layoutSize * 0.61);
        displayRect.right = viewWidth - padding * 2;
        displayRect.bottom = barHeight;
        if (needDrawTriangle) {
            clipRect.right = viewWidth - padding * 2;
            clipRect.bottom = barHeight + padding;
        } else {
            clipRect.right = viewWidth - padding * 2;
            clipRect.bottom = barHeight;
        }

        float inset = displayRect.height() * 0.3f;
        barRect.left = displayRect.left + inset;
        barRect.right = displayRect.right - inset;
        barRect.top = displayRect.top + inset;
        barRect.bottom = displayRect.bottom - inset;

        updateHighlightGradient();
        updateRainbowGradient();
    }

    private final int[] highlightGradientColors = new int[] {
            0xff3f3f3f, 0xff606060, 0xffffffff
    };
    private final int[] fullGradientColors = new int[] {
            0xff3f3f3f, 0xff32393c, 0xff1f4b5c, 0xff0d7ca5, accentColor
    };

    /**
     * Switches on the full mode value, not the masked one, so only exactly 258 or 514 change the
     * colours. The gradient runs horizontally across barRect, so it must be rebuilt whenever
     * barRect changes.
     */
    private void updateHighlightGradient() {
        int[] colors;

        switch (sliderMode) {
            case 258:
                colors = highlightGradientColors;
                break;

            case 514:
                colors = fullGradientColors;
                break;

            default:
                colors = defaultGradientColors;
        }

        Shader highlightSliderGradient = new LinearGradient(barRect.left, barRect.top,
                barRect.right, barRect.top,
                colors, null,
                Shader.TileMode.CLAMP);
        highlightPaint.setShader(highlightSliderGradient);
    }

    private Paint highlightPaint = new Paint();

    /**
     * A new Paint is created on each layout, because the shader is tied to the current barRect
     * edges.
     */
    private void updateRainbowGradient() {
        Shader shader = new LinearGradient(barRect.left, barRect.top,
                barRect.right, barRect.top,
                rainbowColors, null,
                Shader.TileMode.CLAMP);
        paint = new Paint();
        paint.setShader(shader);
    }

    /**
     * Also updates previousValue, so a value set in code becomes the baseline for the next release
     * check.
     */
    private void setValuePrivate(float value) {
        this.value = value;
        previousValue = this.value;
    }

    /**
     * Out-of-range values throw. A value nearly equal to the current one is a no-op, with no
     * redraw and no callback.
     */
    public void setValue(float newValue, boolean notify) {
        if (newValue > maxValue) {
            throw new IllegalArgumentException("Cannot set value that is larger than the max value.");
        } else if (newValue < minValue) {
            throw new IllegalArgumentException("Cannot set value that is smaller than the min value.");
        } else if (!GeometryUtils.nearlyEquals(newValue, value)) {
            setValuePrivate(newValue);
            updateFraction();

            if (notify && valueChangedListener != null) {
                valueChangedListener.onValueChanged(value);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float progress = event.getX();

        // The x position alone drives the value; y is checked only on touch down.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // Returning false on a down outside the display rect means this view gets none of
                // the rest of that gesture.
                if (!displayRect.contains(event.getX(), event.getY())) {
                    return false;
                }
                notifyActiveStart();
                dragging = true;
                ignoreNextMove = true;
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Example: barRect.left 18, width 200 and x 118 give fraction 0.5, which in a 0 to
                // 100 range is value 50. Positions past either end clamp to 0 or 1.
                fraction = 1.0f * (progress - barRect.left) / (barRect.width());
                if (fraction > 1) {
                    fraction = 1.0f;
                } else if (fraction < 0) {
                    fraction = 0;
                }
                value = fraction * (maxValue - minValue) + minValue;

                // The comparison is against previousValue, not the value before this event, so
                // moves that changed value still trigger one onValueChanged here.
                if (!GeometryUtils.nearlyEquals(previousValue, value)) {
                    dispatchValueChanged(value);
                    invalidate();
                    previousValue = value;
                }

                onTouchReleased();

                break;

            case MotionEvent.ACTION_MOVE:
                // The first move after a touch down is skipped
                if (ignoreNextMove) {
                    ignoreNextMove = false;
                } else {
                    fraction = 1.0f * (progress - barRect.left) / (barRect.width());
                    if (fraction > 1) {
                        fraction = 1.0f;
                    } else if (fraction < 0) {
                        fraction = 0;
                    }
                    value = fraction * (maxValue - minValue) + minValue;

                    // Drag updates go to onValueSettled, not onValueChanged.
                    dispatchValueDragged(value);
                }

                // The redraw happens even for the skipped first move.
                invalidate();
                break;
        }

        // Every action that gets this far is consumed, including ones not handled in the switch.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Half of a square's side whose diagonal equals the bar height: a side of sqrt(2)/2 times
        // h, rotated 45 degrees, spans exactly h.
        float sqrt2_4 = (float) (Math.sqrt(2) / 4);

        float triangleSide = triangleSize;
        if (needDrawTriangle) {
            // The track is drawn into its own layer so the XOR square below only cuts into the
            // track and leaves the rest of the canvas alone.
            canvas.saveLayer(displayRect, trackPaint, Canvas.ALL_SAVE_FLAG);
            canvas.clipRect(clipRect);
            canvas.drawRoundRect(displayRect, cornerRadius, cornerRadius, trackPaint);
            indicatorPaint.reset();
            indicatorPaint.setColor(Color.argb(255, 255, 255, 255));
            indicatorPaint.setStyle(Paint.Style.FILL);
            indicatorPaint.setAntiAlias(true);
            thumbRect.top = indicatorPoint.y - triangleSide;
            thumbRect.bottom = indicatorPoint.y + triangleSide;
            thumbRect.left = indicatorPoint.x - triangleSide;
            thumbRect.right = indicatorPoint.x + triangleSide;
            indicatorPaint.setXfermode(xferMode);
            // The square is rotated about the indicator point into a diamond and shifted by the
            // inset, so its upper corner cuts a notch at the track's bottom edge.
            canvas.rotate(45, indicatorPoint.x, indicatorPoint.y);
            canvas.translate(triangleInset, triangleInset);
            canvas.drawRect(thumbRect, indicatorPaint);
            canvas.restore();
            canvas.save();
            indicatorPaint.reset();
            indicatorPaint.setStyle(Paint.Style.FILL);
            indicatorPaint.setAntiAlias(true);
            indicatorPaint.setColor(color);
            // A second diamond in the slider colour, shifted further (1.9 times the inset), sits
            // inside the notch as the indicator.
            canvas.rotate(45, indicatorPoint.x, indicatorPoint.y);
            canvas.translate(triangleInset * 1.9f, triangleInset * 1.9f);
            canvas.drawRect(thumbRect, indicatorPaint);
            canvas.restore();
        } else {
            canvas.drawRoundRect(displayRect, cornerRadius, cornerRadius, trackPaint);
        }

        drawByMode(canvas);
        canvas.save();
        // The thumb centre starts half a bar height above the bar's top, at the x position given
        // by fraction.
        float newX = barRect.left + (barRect.right - barRect.left) * fraction;
        float newY = barRect.top - barRect.height() / 2;
        float halfSide = sqrt2_4 * barRect.height();

        thumbRect.top = newY - halfSide;
        thumbRect.bottom = newY + halfSide;
        thumbRect.left = newX - halfSide;
        thumbRect.right = newX + halfSide;

        canvas.rotate(45, newX, newY);
        // The shift is applied after the rotation, so (d, d) moves straight down by d times
        // sqrt(2). With d equal to the square's side, that is exactly the bar height, which puts
        // the diamond centre on the bar's vertical middle.
        canvas.translate(thumbRect.height(), thumbRect.height());

        indicatorPaint.reset();
        indicatorPaint.setAntiAlias(true);
        indicatorPaint.setColor(color);
        indicatorPaint.setStyle(Paint.Style.FILL);
        canvas.drawRect(thumbRect, indicatorPaint);

        // A 1px white outline is drawn over the filled thumb.
        indicatorPaint.reset();
        indicatorPaint.setAntiAlias(true);
        indicatorPaint.setStrokeWidth(1f);
        indicatorPaint.setColor(Color.argb(255, 255, 255, 255));
        indicatorPaint.setStyle(Paint.Style.STROKE);
        canvas.drawRect(thumbRect, indicatorPaint);
        canvas.restore();
    }

    protected void drawByMode(Canvas canvas) {
        switch (getSliderMode()) {
            case 1:
                drawProgressBar(canvas);
                break;

            case 2:
                drawHighlightBar(canvas);
                break;

            case 3:
                drawRainbowBar(canvas);
                break;
            default:
                drawProgressBar(canvas);
                break;
        }
    }

    /**
     * Fills from the position of value 0 to the thumb: with min -50, max 50, a 200px bar and left
     * 20, zero sits at 120. The fill then runs right of 120 for positive values and, after the
     * swap, left of it for negative ones.
     */
    protected void drawProgressBar(Canvas canvas) {
        // The rounded background is drawn in its own layer so that the SRC_IN fill only paints
        // where that background is opaque, which keeps the fill's corners rounded.
        canvas.saveLayer(barRect, trackBgPaint, Canvas.ALL_SAVE_FLAG);
        canvas.drawRoundRect(barRect, cornerRadius, cornerRadius, trackBgPaint);
        float rightX = barRect.left + (barRect.right - barRect.left) * fraction;
        int originXPoint = (int) (barRect.left + (0.0f - getMinValue()) * 1.0f / (getMaxValue() - getMinValue()) * (barRect.right - barRect.left));
        if (originXPoint > rightX) {
            float temp = rightX;
            rightX = originXPoint;
            originXPoint = (int) temp;
        }
        fillRect.left = originXPoint;
        fillRect.top = barRect.top;
        fillRect.right = rightX;
        fillRect.bottom = barRect.bottom;
        labelPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        labelPaint.setColor(accentColor);
        canvas.drawRect(fillRect, labelPaint);
        canvas.restore();
    }

    protected void drawHighlightBar(Canvas canvas) {
        canvas.drawRoundRect(barRect, cornerRadius, cornerRadius, highlightPaint);
    }

    protected void drawRainbowBar(Canvas canvas) {
        canvas.drawRoundRect(barRect, cornerRadius, cornerRadius, paint);
    }

    public RectF getDisplayRect() {
        return displayRect;
    }

    private RectF fillRect = new RectF();

    /**
     * Runs on every touch up or cancel, after any value dispatch. It ends the drag and notifies
     * onDragEnd.
     */
    @Override
    public void onTouchReleased() {
        onTapped();

        if (dragging) {
            dragging = false;
        }
        if (activeListener != null) {
            activeListener.onDragEnd(this);
        }
        invalidate();
    }

    private void notifyActiveStart() {
        if (activeListener != null) {
            activeListener.onDragStart(this);
        }
        invalidate();
    }

    /**
     * The gesture callbacks return false or do nothing; touch handling happens in onTouchEvent.
     */
    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return onTapped();
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    /**
     * Forwards each drag value to the listener's onValueSettled, if a listener is set.
     */
    public void dispatchValueDragged(float value) {
        if (valueChangedListener != null) {
            valueChangedListener.onValueSettled(value);
        }
    }

    public void dispatchValueChanged(float value) {
        if (valueChangedListener != null) {
            valueChangedListener.onValueChanged(value);
        }
    }

    /**
     * A hook run on each release and each single tap; here it only returns true.
     */
    public boolean onTapped() {
        return true;
    }
}
