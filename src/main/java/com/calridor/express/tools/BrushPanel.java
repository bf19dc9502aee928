/*
 * Keeps a doodle as a list of Stroke objects and a transparent layer bitmap that matches the
 * attached image. Touch events extend the current stroke and draw only its newest segment on the
 * layer, while undo and a cancelled touch rebuild the whole layer from the list. drawOverlay shows
 * the layer through the canvas matrix and, after a mode change, shows the brush cursor until it
 * fades.
 */
package com.calridor.express.tools;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import com.calridor.express.LayoutIds;
import com.calridor.express.Stroke;
import com.calridor.express.ViewIds;
import com.calridor.express.operations.DoodleOperation;
import com.calridor.utilities.UiUtils;
import com.calridor.widget.Slider;

import java.util.ArrayList;

/**
 * The com.calridor.express.tools.BrushPanel: the doodle brush. Strokes are
 * drawn on a transparent layer the size of the attach bitmap, shown over the image. The first
 * action draws (mode 0, primaryRadius), the second erases doodle strokes (mode 1,
 * secondaryRadius), the third undoes the last stroke. The radius slider works in bitmap pixels;
 * after a change the brush cursor shows and then fades. Applying draws the layer onto a copy of
 * the bitmap and pushes the strokes as a DoodleOperation.
 */
public class BrushPanel extends BaseImageTool {
    /**
     * 0 draws and 1 erases; setMode sets it.
     */
    int mode;
    int primaryRadius = 8;
    int secondaryRadius = 20;
    /**
     * The radius in bitmap pixels for new strokes. It starts at primaryRadius, and setMode
     * replaces it with the radius of the chosen mode.
     */
    int brushSize = primaryRadius;
    protected int brushColor = Color.RED;

    private Slider radiusSlider;
    private Bitmap layer;
    private Canvas layerCanvas;
    private final ArrayList<Stroke> strokes = new ArrayList<Stroke>();
    private Stroke currentStroke;
    private final Paint layerPaint = new Paint(Paint.FILTER_BITMAP_FLAG);

    @Override
    public void setupViews(View menu, Bitmap bitmap) {
        layer = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        layerCanvas = new Canvas(layer);

        radiusSlider = (Slider) menu.findViewById(ViewIds.radius_slider);
        radiusSlider.setSizes(0, 0, UiUtils.dpToPx(getContext(), 4), UiUtils.dpToPx(getContext(), 60), Color.WHITE);
        radiusSlider.setMaxValue(50);
        radiusSlider.setValue(brushSize, false);
        radiusSlider.setMinValue(2);
        radiusSlider.setOnValueChangedListener(new RadiusSliderListener(this));

        menu.findViewById(ViewIds.first_action).setOnClickListener(new FirstActionClickListener(this));
        menu.findViewById(ViewIds.second_action).setOnClickListener(new SecondActionClickListener(this));
        menu.findViewById(ViewIds.third_action).setOnClickListener(new ThirdActionClickListener(this));
        selectMenuItem(ViewIds.first_action);
    }

    @Override
    protected int getMenuId() {
        return LayoutIds.calridor_doodle_menu;
    }

    Slider getRadiusSlider() {
        return radiusSlider;
    }

    /**
     * Draw mode.
     */
    void onFirstAction() {
        setMode(0, primaryRadius, ViewIds.first_action);
    }

    /**
     * Erase mode.
     */
    void onSecondAction() {
        setMode(1, secondaryRadius, ViewIds.second_action);
    }

    /**
     * Undoes the last stroke.
     */
    void onThirdAction() {
        if (strokes.isEmpty())
            return;
        strokes.remove(strokes.size() - 1);
        redrawLayer();
    }

    private void setMode(int mode, int radius, int itemId) {
        this.mode = mode;
        brushSize = radius;
        radiusSlider.setValue(radius, false);
        selectMenuItem(itemId);
        // Show the cursor at the new size, then let it fade.
        fading = true;
        cursorAlpha = 255;
        // -1 makes drawOverlay post commitPending again, so the cursor stays at full alpha until
        // that wait ends.
        fadeStartTime = -1L;
        refreshCanvas();
    }

    private void redrawLayer() {
        // Every stroke is cleared and replayed after one is removed, because erase strokes and
        // overlaps cannot be taken back on the layer itself.
        layer.eraseColor(Color.TRANSPARENT);
        for (Stroke stroke : strokes)
            stroke.draw(layerCanvas, layer.getWidth(), layer.getHeight());
        refreshCanvas();
    }

    /**
     * Maps a touch point on the canvas to fractions of the bitmap.
     */
    private float[] toBitmapFraction(float x, float y) {
        Matrix inverse = new Matrix();
        // The inverse of the canvas matrix takes view coordinates to bitmap pixels, which are then
        // divided by the layer size. With the canvas scaled by 2, a touch at (200, 100) maps to
        // (100, 50), which on a 400 x 200 layer gives (0.25, 0.25).
        getCanvasMatrix().invert(inverse);
        float[] point = { x, y };
        inverse.mapPoints(point);
        point[0] /= layer.getWidth();
        point[1] /= layer.getHeight();
        return point;
    }

    @Override
    public boolean onTouch(MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                // A touch hides the cursor until the next mode change.
                fading = false;
                // The radius is stored as a fraction of the width: 8 px on an 800-px layer gives
                // 0.01, so a replay at 1600 px draws a 16 px radius.
                currentStroke = new Stroke(brushColor, (float) brushSize / layer.getWidth(), mode == 1);
                float[] point = toBitmapFraction(event.getX(), event.getY());
                currentStroke.addPoint(point[0], point[1]);
                currentStroke.drawLastSegment(layerCanvas, layer.getWidth(), layer.getHeight());
                // The stroke joins the list at once, so undo and layer rebuilds include it while
                // it is still being drawn.
                strokes.add(currentStroke);
                refreshCanvas();
                return true;
            }
            case MotionEvent.ACTION_MOVE: {
                if (currentStroke == null)
                    return false;
                float[] point = toBitmapFraction(event.getX(), event.getY());
                currentStroke.addPoint(point[0], point[1]);
                currentStroke.drawLastSegment(layerCanvas, layer.getWidth(), layer.getHeight());
                refreshCanvas();
                return true;
            }
            case MotionEvent.ACTION_UP:
                currentStroke = null;
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A second finger turned the touch into a zoom: drop the stroke just begun.
                if (currentStroke != null) {
                    // The stroke was already drawn piece by piece on the layer, so the layer is
                    // rebuilt without it.
                    strokes.remove(currentStroke);
                    currentStroke = null;
                    redrawLayer();
                }
                return true;
            default:
                // A second finger goes to the canvas for zooming.
                return false;
        }
    }

    @Override
    public void drawOverlay(Canvas canvas, boolean isMoving) {
        if (layer == null)
            return;
        canvas.drawBitmap(layer, getCanvasMatrix(), layerPaint);
        if (fading) {
            // mapRadius turns the radius in bitmap pixels into screen pixels at the current zoom.
            drawCursor(canvas, getCanvasMatrix().mapRadius(brushSize), cursorAlpha);
            // While no fade has started, each redraw reposts commitPending, so the 700 ms count
            // from the last redraw before the cursor begins to fade.
            if (fadeStartTime == -1)
                postPending(700);
            else
                updateFadingCursor(brushSize);
        }
    }

    @Override
    public void prepareApply() {
        // With no strokes, nothing is replaced or pushed, so applying an empty doodle leaves the
        // image and the operation stack as they were.
        if (strokes.isEmpty())
            return;
        Bitmap result = copyBitmap();
        new Canvas(result).drawBitmap(layer, 0, 0, null);
        replaceImage(result);
        // toArray gives a new array, so clearing strokes in onRemove leaves the pushed operation's
        // strokes intact.
        getOperationStack().push(new DoodleOperation(strokes.toArray(new Stroke[strokes.size()])));
    }

    @Override
    protected void onRemove() {
        // After this, drawOverlay finds layer null and draws nothing.
        if (layer != null)
            layer.recycle();
        layer = null;
        layerCanvas = null;
        strokes.clear();
    }
}
