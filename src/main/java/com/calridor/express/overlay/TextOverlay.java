/*
 * Draws one string as a StaticLayout placed and rotated by the TransformHandler matrix. Each text,
 * bounds or pinch change rebuilds the layout and sets the content rect to the layout's size, so
 * hit tests and dirty rects follow the text. Text size follows bounds-width changes and pinch
 * deltas, and scale multiplies the pinch deltas onto the reciprocal of the first non-empty bounds
 * width.
 */
package com.calridor.express.overlay;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.calridor.express.operations.TextOperation;

public class TextOverlay extends TransformHandler {
    private float scale = 1.0f;
    private TextPaint textPaint;
    private StaticLayout layout;
    private Layout.Alignment alignment = Layout.Alignment.ALIGN_NORMAL;
    private String text = "";

    public TextOverlay(Context context, RectF bounds) {
        super(context, bounds);

        setupPaint(context);

        // Reset scale value if draw overlay first time
        if (!bounds.isEmpty()) {
            // Example: bounds 400 wide give scale 0.0025; empty bounds leave this step to
            // onBoundsChanged.
            scale = (scale / bounds.width());
        }
    }

    private void setupPaint(Context context) {
        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(com.calridor.express.dimens.Dimens.textDefaultFontSize);
        textPaint.setColor(Color.WHITE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Needs a layout from setText or a bounds change before the first draw.
        layout.draw(canvas);
    }

    @Override
    protected void onBoundsChanged(RectF oldBounds, RectF newBounds) {
        if (oldBounds.isEmpty()) {
            // Assume size of overlay to be 1 at first time of drawing
            scale = (scale / newBounds.width());
        } else {
            // Example: bounds widening from 200 to 300 turn a 20px text into a 30px text.
            float wRatio = newBounds.width() / oldBounds.width();
            textPaint.setTextSize(wRatio * textPaint.getTextSize());
        }
        updateLayout();
    }

    private void updateLayout() {
        if (text != null) {
            int textWidth = TextOperation.measureTextWidth(text, textPaint);
            layout = new StaticLayout(text, textPaint, textWidth, alignment, 1f, 0f, true);
            // The content rect starts at 0,0 with the layout's size, which the base class uses for
            // placement, hit tests and dirty rects.
            setContentRect(0, 0, layout.getWidth(), layout.getHeight());
        }
    }

    @Override
    protected boolean onScale(float delta) {
        // Don't set constraints to text overlay scale, users can choose to make it too small to see or too big to fit in the bounds
        scale *= delta;
        // Returning true tells scaleContent to mark the matrix dirty and notify the listener.
        textPaint.setTextSize(textPaint.getTextSize() * delta);
        updateLayout();
        return true;
    }

    public void setText(String text) {
        this.text = text;
        updateLayout();
    }

    public String getText() {
        return text;
    }

    public void setTextColor(int color) {
        textPaint.setColor(color);
    }

    public float getScale() {
        return scale;
    }
}
