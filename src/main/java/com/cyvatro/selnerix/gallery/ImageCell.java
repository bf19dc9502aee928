/*
 * Shows one image as a 4:3 thumbnail with a border and a selection indicator in the top-right
 * corner. setImageData stores the ImageData whose media id and orientation this cell forwards, and
 * starts an async thumbnail load into the view itself. The two indicator bitmaps are static: each
 * is built from a drawable on first use and shared by every cell until recycleIndicators releases
 * them. The border color follows the view's selected and pressed states, while the indicator
 * follows a separate flag set through setSelectedIndicator.
 */
package com.cyvatro.selnerix.gallery;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.widget.ImageView;

import com.cyvatro.selnerix.R;
import com.cyvatro.selnerix.utility.DimensionUtil;
import com.cyvatro.selnerix.utility.DrawableUtil;

public class ImageCell extends ImageView implements ImageData {

    private Paint borderPaint = new Paint();
    private Rect borderRect;
    ThumbnailLoader imageLoadRequest;
    private int borderWidth;
    private Paint indicatorPaint = new Paint();
    private Rect indicatorDstRect = new Rect();
    private Rect indicatorSrcRect = new Rect();
    private static Bitmap selectedIndicator = null;
    private static Bitmap normalIndicator = null;
    ImageData imageData;
    /**
     * Drives only the indicator; the border reads View's own selected state through isSelected(),
     * which this field does not change.
     */
    private boolean selected = false;
    private int padding;

    /**
     * Synchronized on the class; each field is nulled so that the lazy getters rebuild its bitmap
     * on next use.
     */
    public static synchronized void recycleIndicators() {
        if (selectedIndicator != null && !selectedIndicator.isRecycled()) {
            selectedIndicator.recycle();
            selectedIndicator = null;
        }
        if (normalIndicator != null && !normalIndicator.isRecycled()) {
            normalIndicator.recycle();
            normalIndicator = null;
        }
    }

    private Bitmap getSelectedIndicator() {
        if (selectedIndicator == null) {
            selectedIndicator = DrawableUtil.createBitmapFromDrawable(getContext(), R.drawable.photo_select);
        }
        return selectedIndicator;
    }

    private Bitmap getNormalIndicator() {
        if (normalIndicator == null) {
            normalIndicator = DrawableUtil.createBitmapFromDrawable(getContext(), R.drawable.photo_deselect);
        }
        return normalIndicator;
    }

    public ImageCell(Context context) {
        super(context);
        initCell();
    }

    private void initCell() {
        setScaleType(ScaleType.CENTER_CROP);
        setBackgroundColor(Color.GRAY);
        borderWidth = DimensionUtil.dpToPx(getContext(), 5);
        borderRect = new Rect();
        borderPaint.setStrokeWidth(borderWidth);
        borderPaint.setStyle(Paint.Style.STROKE);
        padding = getResources().getDimensionPixelSize(R.dimen.padding);
        indicatorPaint.setFilterBitmap(true);
        indicatorSrcRect.left = 0;
        // The source rect covers the whole selected bitmap, and the normal bitmap is drawn with
        // this same rect. Building the cell creates the selected bitmap if it is absent.
        indicatorSrcRect.right = getSelectedIndicator().getWidth();
        indicatorSrcRect.top = 0;
        indicatorSrcRect.bottom = getSelectedIndicator().getHeight();
    }

    protected int getBorderColor() {
        // Selected wins over pressed: blue, then the theme color while pressed, otherwise white.
        return isSelected() ? Color.BLUE : (isPressed() ? getResources().getColor(R.color.theme_color) : Color.WHITE);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);
        // Height is 3/4 of the width, so a 400px width gives 300px; the border covers the whole
        // view.
        setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth() * 3 / 4);
        borderRect.left = 0;
        borderRect.top = 0;
        borderRect.right = getMeasuredWidth();
        borderRect.bottom = getMeasuredHeight();
        // A square indicator runs from 3/4 of the width to the right edge, both sides moved left
        // by half the padding, and is as tall as it is wide. With width 400 and padding 16, this
        // gives left 292, right 392, top 8, bottom 108.
        indicatorDstRect.left = getMeasuredWidth() * 3 / 4 - padding / 2;
        indicatorDstRect.right = getMeasuredWidth() - padding / 2;
        indicatorDstRect.top = padding / 2;
        indicatorDstRect.bottom = padding / 2 + indicatorDstRect.width();
    }

    public int getMediaId() {
        return imageData.getMediaId();
    }

    public int getOrientation() {
        return imageData.getOrientation();
    }

    /**
     * Any pending load is aborted before a new one starts; the loader receives this cell as its
     * ImageData.
     */
    public void setImageData(ImageData imageData) {
        this.imageData = imageData;
        if (imageLoadRequest != null) {
            imageLoadRequest.abort();
            imageLoadRequest = null;
        }
        imageLoadRequest = new ThumbnailLoader(getContext(), this);
        ((com.androidquery.callback.BitmapAjaxCallback) ((com.androidquery.callback.BitmapAjaxCallback) ((com.androidquery.callback.BitmapAjaxCallback) imageLoadRequest.url(imageLoadRequest.getUrl())).imageView(this).fileCache(true)).memCache(true)).async(getContext());
    }

    public ImageData getImageData() {
        return imageData;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // ImageView draws the image first; the border and indicator then go on top.
        super.onDraw(canvas);
        borderPaint.setColor(getBorderColor());
        canvas.drawRect(borderRect, borderPaint);
        if (shouldDrawIndicator()) {
            Bitmap image;
            if (isSelectedIndicator()) {
                image = getSelectedIndicator();
            } else {
                image = getNormalIndicator();
            }
            // Skips drawing if the bitmap is null or already recycled.
            if (image != null && !image.isRecycled()) {
                canvas.drawBitmap(image, indicatorSrcRect, indicatorDstRect, indicatorPaint);
            }
        }
    }

    /**
     * Hook for subclasses; here the indicator is always drawn.
     */
    protected boolean shouldDrawIndicator() {
        return true;
    }

    public boolean isSelectedIndicator() {
        return selected;
    }

    public void setSelectedIndicator(boolean selected) {
        this.selected = selected;
        invalidate();
    }
}
