/*
 * Keeps a crop frame as fractions of the bitmap and maps it through the canvas matrix into screen
 * coordinates for touch handling and drawing. After each drag it maps the frame back through the
 * inverse matrix. The option buttons call applyCropRatio, selectOption and updateOrientation.
 * onTouch decides on ACTION_DOWN whether a corner or the inside was hit and reshapes the frame on
 * each move. prepareApply turns the fractions into a pixel area, shows the cropped bitmap and
 * records the operation. setupViews must run first, because every option method dereferences the
 * four option views.
 */
package com.calridor.express.tools;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.calridor.express.LayoutIds;
import com.calridor.express.ViewIds;
import com.calridor.express.dimens.Dimens;
import com.calridor.express.operations.CropOperation;

/**
 * The com.calridor.express.tools.CropTool: a crop frame over the image with
 * four ratio options (free, 1:1, 4:3 / 3:4, 6:4 / 4:6; tapping a selected ratio option turns it
 * to the other orientation). A corner drags the frame's size, the inside moves it. The frame is
 * kept as fractions of the bitmap, so zooming the canvas does not disturb it. Applying crops the
 * bitmap and pushes a CropOperation.
 */
public class CropTool extends BaseImageTool {
    /**
     * These are read by the click listeners and by selectOption, and stay null until setupViews.
     */
    View firstOption, secondOption, thirdOption, fourthOption;

    private static final int DRAG_NONE = 0, DRAG_MOVE = 1, DRAG_CORNER = 2;

    /**
     * The crop frame as fractions of the bitmap width and height.
     */
    private final RectF crop = new RectF(0, 0, 1, 1);
    /**
     * This is the locked ratio, and 0 in either field means free. Corner drags read it to keep the
     * ratio, and isOptionSelected reads it to tell the orientation.
     */
    private int ratioWidth, ratioHeight;
    /**
     * Set by applyCropRatio; only a swappable ratio can report as selected in isOptionSelected.
     */
    private boolean swappable;

    /**
     * Chosen on ACTION_DOWN and reset on up, cancel or any other action, so moves only act within
     * the gesture that hit the frame.
     */
    private int dragMode = DRAG_NONE;
    /**
     * anchor is the fixed corner of a corner drag, in screen pixels; last is the previous touch
     * point, used for the move delta.
     */
    private float anchorX, anchorY, lastX, lastY;
    /**
     * Each sign is +1 when the dragged corner lies right of or below the anchor and -1 when it
     * lies left of or above it, so (touch - anchor) * sign is the frame size in that axis.
     */
    private int signX, signY;

    private final Paint dimPaint = new Paint();
    private final Paint borderPaint = new Paint();
    private final Paint handlePaint = new Paint();

    @Override
    public void setupViews(View menu, Bitmap bitmap) {
        firstOption = menu.findViewById(ViewIds.first_option);
        secondOption = menu.findViewById(ViewIds.second_option);
        thirdOption = menu.findViewById(ViewIds.third_option);
        fourthOption = menu.findViewById(ViewIds.fourth_option);
        firstOption.setOnClickListener(new FirstOptionClickListener(this));
        secondOption.setOnClickListener(new SecondOptionClickListener(this));
        thirdOption.setOnClickListener(new ThirdOptionClickListener(this));
        fourthOption.setOnClickListener(new FourthOptionClickListener(this));

        // Translucent black dims the image outside the frame.
        dimPaint.setColor(0x99000000);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2f);
        handlePaint.setColor(Color.WHITE);
        handlePaint.setAntiAlias(true);

        // Free ratio and the whole image to start with.
        applyCropRatio(0, 0, false);
        selectOption(firstOption);
    }

    @Override
    protected int getMenuId() {
        return LayoutIds.calridor_crop_menu;
    }

    /**
     * Fits the largest w:h frame centred in the image; 0:0 leaves the frame and frees the ratio.
     */
    void applyCropRatio(int w, int h, boolean swappable) {
        ratioWidth = w;
        ratioHeight = h;
        this.swappable = swappable;
        // A free ratio leaves the frame as it is and only changes the ratio fields.
        if (w > 0 && h > 0) {
            float bw = getBitmap().getWidth(), bh = getBitmap().getHeight();
            float aspect = (float) w / h;
            float cw, ch;
            // Example, a 400x300 bitmap at 1:1: 400/300 exceeds 1, so the height fills (300) and
            // the width is 300. That gives fractions 0.125, 0, 0.875, 1.
            if (bw / bh > aspect) {
                ch = bh;
                cw = bh * aspect;
            } else {
                cw = bw;
                ch = bw / aspect;
            }
            crop.set((bw - cw) / 2 / bw, (bh - ch) / 2 / bh, (bw + cw) / 2 / bw, (bh + ch) / 2 / bh);
        }
        refreshCanvas();
    }

    void selectOption(View option) {
        // Exactly one option ends up selected when option is one of the four; any other view
        // clears them all.
        firstOption.setSelected(firstOption == option);
        secondOption.setSelected(secondOption == option);
        thirdOption.setSelected(thirdOption == option);
        fourthOption.setSelected(fourthOption == option);
    }

    /**
     * True for a selected option still in its landscape ratio, so that the next tap turns it to
     * portrait.
     */
    boolean isOptionSelected(View option) {
        // Example: after 4:3 this returns true and after 3:4 it returns false. It is false
        // whenever swappable is false.
        return option.isSelected() && swappable && ratioWidth > ratioHeight;
    }

    /**
     * Shows the ratio now in use on the option, e.g. 4:3 or 3:4.
     */
    void updateOrientation(View option) {
        // Only text options show the ratio, and the label reads the stored ratio fields, so it
        // reflects the last applyCropRatio call.
        if (option instanceof TextView)
            ((TextView) option).setText(ratioWidth + ":" + ratioHeight);
    }

    private RectF getScreenRect() {
        Bitmap bitmap = getBitmap();
        // Fractions become bitmap pixels, then the canvas matrix maps them to screen pixels. Each
        // call builds a new rect, so callers may change it.
        RectF r = new RectF(crop.left * bitmap.getWidth(), crop.top * bitmap.getHeight(),
                crop.right * bitmap.getWidth(), crop.bottom * bitmap.getHeight());
        getCanvasMatrix().mapRect(r);
        return r;
    }

    private void setScreenRect(RectF r) {
        Matrix inverse = new Matrix();
        getCanvasMatrix().invert(inverse);
        // This reverses getScreenRect, mapping screen pixels back to bitmap pixels and then to
        // fractions, and it changes r in place.
        inverse.mapRect(r);
        Bitmap bitmap = getBitmap();
        // Edges are clamped to 0..1, so a rect that strays past the image still gives a frame
        // inside it.
        crop.set(Math.max(0f, r.left / bitmap.getWidth()), Math.max(0f, r.top / bitmap.getHeight()),
                Math.min(1f, r.right / bitmap.getWidth()), Math.min(1f, r.bottom / bitmap.getHeight()));
    }

    @Override
    public boolean onTouch(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        // A corner counts as hit when the touch is within half the minimum clickable size of it in
        // both x and y.
        float tolerance = Dimens.minimumClickableAreaSize * 0.5f;
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                RectF r = getScreenRect();
                dragMode = DRAG_NONE;
                float[] xs = { r.left, r.right }, ys = { r.top, r.bottom };
                // Corners are tried left-top, left-bottom, right-top, right-bottom, and the first
                // hit wins, which matters when the frame is smaller than the tolerance.
                for (int i = 0; i < 2 && dragMode == DRAG_NONE; i++) {
                    for (int j = 0; j < 2 && dragMode == DRAG_NONE; j++) {
                        if (Math.abs(x - xs[i]) < tolerance && Math.abs(y - ys[j]) < tolerance) {
                            // The opposite corner stays put.
                            dragMode = DRAG_CORNER;
                            anchorX = xs[1 - i];
                            anchorY = ys[1 - j];
                            // Example: the top-left corner (i=0, j=0) anchors at (right, bottom)
                            // with both signs -1.
                            signX = i == 0 ? -1 : 1;
                            signY = j == 0 ? -1 : 1;
                        }
                    }
                }
                // A touch inside the frame but away from the corners moves the whole frame;
                // anywhere else dragMode stays none.
                if (dragMode == DRAG_NONE && r.contains(x, y))
                    dragMode = DRAG_MOVE;
                lastX = x;
                lastY = y;
                // When nothing was hit this returns false, so the tool does not consume the event.
                return dragMode != DRAG_NONE;
            }
            case MotionEvent.ACTION_MOVE: {
                if (dragMode == DRAG_NONE)
                    return false;
                RectF bounds = getDrawingRectF();
                if (dragMode == DRAG_CORNER) {
                    // maxX and maxY are the room from the anchor to the drawing rect's edge on the
                    // dragged side, and each size is clamped between minSize and that room.
                    float minSize = tolerance * 2;
                    float maxX = signX > 0 ? bounds.right - anchorX : anchorX - bounds.left;
                    float maxY = signY > 0 ? bounds.bottom - anchorY : anchorY - bounds.top;
                    float dx = Math.max(minSize, Math.min(maxX, (x - anchorX) * signX));
                    float dy = Math.max(minSize, Math.min(maxY, (y - anchorY) * signY));
                    if (ratioWidth > 0 && ratioHeight > 0) {
                        float aspect = (float) ratioWidth / ratioHeight;
                        // The ratio is kept by shrinking whichever side is too long, so the frame
                        // never grows past either clamp. Example at 4:3 with dx 200 and dy 100: 2
                        // exceeds 1.333, so dx becomes 133.3.
                        if (dx / dy > aspect)
                            dx = dy * aspect;
                        else
                            dy = dx / aspect;
                    }
                    // With a negative sign the frame extends leftward or upward from the anchor.
                    float left = signX > 0 ? anchorX : anchorX - dx;
                    float top = signY > 0 ? anchorY : anchorY - dy;
                    setScreenRect(new RectF(left, top, left + dx, top + dy));
                } else {
                    RectF r = getScreenRect();
                    // The delta is clamped so no edge crosses the drawing rect. For example, with
                    // 10 pixels of room to the left, a 30-pixel move left becomes 10.
                    float dx = Math.max(bounds.left - r.left, Math.min(bounds.right - r.right, x - lastX));
                    float dy = Math.max(bounds.top - r.top, Math.min(bounds.bottom - r.bottom, y - lastY));
                    r.offset(dx, dy);
                    setScreenRect(r);
                }
                // These take the raw touch point rather than the clamped frame, so the next delta
                // follows the finger.
                lastX = x;
                lastY = y;
                refreshCanvas();
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                // The return value reports whether this gesture belonged to the tool.
                boolean dragging = dragMode != DRAG_NONE;
                dragMode = DRAG_NONE;
                return dragging;
            }
            default:
                // A second finger goes to the canvas for zooming.
                dragMode = DRAG_NONE;
                return false;
        }
    }

    /**
     * Dims the image outside the frame and draws the frame with its corner handles.
     */
    @Override
    public void drawOverlay(Canvas canvas, boolean isMoving) {
        RectF bounds = getDrawingRectF();
        RectF r = getScreenRect();
        // The dimming uses four strips: full-width bands above and below the frame, then the left
        // and right pieces between them. No area is dimmed twice.
        canvas.drawRect(bounds.left, bounds.top, bounds.right, r.top, dimPaint);
        canvas.drawRect(bounds.left, r.bottom, bounds.right, bounds.bottom, dimPaint);
        canvas.drawRect(bounds.left, r.top, r.left, r.bottom, dimPaint);
        canvas.drawRect(r.right, r.top, bounds.right, r.bottom, dimPaint);
        canvas.drawRect(r, borderPaint);
        // The handle radius is a fraction of the same base size that sets the touch tolerance.
        float handle = Dimens.minimumClickableAreaSize * 0.15f;
        canvas.drawCircle(r.left, r.top, handle, handlePaint);
        canvas.drawCircle(r.right, r.top, handle, handlePaint);
        canvas.drawCircle(r.left, r.bottom, handle, handlePaint);
        canvas.drawCircle(r.right, r.bottom, handle, handlePaint);
    }

    /**
     * Crops the attach bitmap to the frame, shows it fitted, and records the crop.
     */
    @Override
    public void prepareApply() {
        // A frame covering the whole image crops nothing and pushes no operation.
        if (crop.left <= 0 && crop.top <= 0 && crop.right >= 1 && crop.bottom >= 1)
            return;
        Bitmap bitmap = getBitmap();
        // getCropArea's result is passed to Bitmap.createBitmap as x, y, width and height in
        // pixels.
        int[] area = CropOperation.getCropArea(crop.left, crop.top, crop.right, crop.bottom,
                bitmap.getWidth(), bitmap.getHeight());
        fitImage(Bitmap.createBitmap(bitmap, area[0], area[1], area[2], area[3]));
        // The operation stores the fractions, not the pixel area.
        getOperationStack().push(new CropOperation(crop.left, crop.top, crop.right, crop.bottom));
    }
}
