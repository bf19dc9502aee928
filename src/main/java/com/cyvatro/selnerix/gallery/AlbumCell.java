/*
 * Shows one Album as a square tile. The tile has a cropped thumbnail inside a frame rectangle, two
 * faded, rotated copies of the frame behind it, a border whose color and width follow the
 * highlight flag, and a title line ending in the image count. onMeasure derives the frame and text
 * geometry from the album, so setAlbum must have given a non-null album before the first measure.
 * setAlbum also starts an async thumbnail load through ThumbnailLoader and passes the cell itself
 * as the ImageData source.
 */
package com.cyvatro.selnerix.gallery;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cyvatro.selnerix.R;
import com.selnerix.android.stupid.Util;

public class AlbumCell extends RelativeLayout implements ImageData {

    private Album album;
    private Paint framePaint;
    private Paint titlePaint;
    private ImageView thumbnail;
    private Rect frameRect;
    private float textX;
    private float textY;
    /**
     * Pending thumbnail load for the current album, kept so it can be aborted when the album
     * changes.
     */
    ThumbnailLoader imageLoadRequest;
    private String label;
    private int halfPadding;

    public AlbumCell(Context context) {
        super(context);
        initCell();
    }

    private void initCell() {
        setBackgroundColor(0xFF333333);
        thumbnail = new ImageView(getContext());
        thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(thumbnail);

        titlePaint = new Paint();
        titlePaint.setColor(Color.RED);
        frameRect = new Rect();
        framePaint = new Paint();
        halfPadding = getResources().getDimensionPixelSize(R.dimen.default_half_padding);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);
        // Forces a square, so getMeasuredHeight below returns the width.
        setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
        // The frame spans 15% to 85% of the width and 10% to 60% of the height; a 200px cell gives
        // left 30, right 170, top 20, bottom 120.
        frameRect.left = (int) (getMeasuredWidth() * 0.15f);
        frameRect.right = getMeasuredWidth() - frameRect.left;
        frameRect.top = (int) (getMeasuredHeight() * 0.1f);
        frameRect.bottom = (int) (getMeasuredHeight() * 0.6f);

        // Text size is 15% of the height, which is 30px for a 200px cell.
        titlePaint.setTextSize(getMeasuredHeight() * 0.15f);
        // The count suffix, such as " (12)", is measured separately so that only the title is
        // shortened and the count always stays whole. The title must be non-null here.
        String countText = String.format(" (%s)", album.getCount());
        label = album.getTitle();
        float countWidth = titlePaint.measureText(countText);
        float labelWidth = titlePaint.measureText(label);
        
        int l = album.getTitle().length();
        // Drops one title character per pass and appends "..." until title plus count fit in 90%
        // of the width or l reaches 0. The first pass keeps the whole title and only adds the
        // ellipsis, and the shortest result is the first character plus "...". labelWidth is
        // re-measured on each pass so that textX below centers the final text.
        while (countWidth + labelWidth > getMeasuredWidth() * 0.9 && l > 0) {
            label = album.getTitle().substring(0, l) + "...";
            labelWidth = titlePaint.measureText(label);
            l -= 1;
        }
        
        label += countText;
        // Centers the combined text; with width 200 and a total text width of 120, textX is 40.
        textX = (getMeasuredWidth() - countWidth - labelWidth) / 2;
        // The baseline sits half the default padding above the bottom edge.
        textY = getMeasuredHeight() - Util.getDefaultPadding() / 2;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The thumbnail is placed only when the layout changed, filling the frameRect computed in
        // onMeasure.
        if (changed) {
            thumbnail.layout(frameRect.left, frameRect.top, frameRect.right, frameRect.bottom);
        }
    }

    public void setAlbum(Album album) {
        this.album = album;
        if (album != null) {

            // Any load started for an earlier album is stopped before a new one begins.
            if (imageLoadRequest != null) {
                imageLoadRequest.abort();
                imageLoadRequest = null;
            }
            // The loader is used as an AQuery bitmap callback: the URL comes from the loader, the
            // target is the thumbnail view, file and memory caching are on, and the load runs
            // asynchronously.
            imageLoadRequest = new ThumbnailLoader(getContext(), this);
            ((com.androidquery.callback.BitmapAjaxCallback) ((com.androidquery.callback.BitmapAjaxCallback) ((com.androidquery.callback.BitmapAjaxCallback) imageLoadRequest.url(imageLoadRequest.getUrl())).imageView(thumbnail).fileCache(true)).memCache(true)).async(getContext());
        }
        // Redraws even when album is null.
        invalidate();
    }

    public Album getAlbum() {
        return album;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Each save/restore pair keeps a rotation from reaching the later drawing. The fainter
        // frame is tilted -20 degrees, the lighter one -10 degrees, and the upright border is
        // drawn last on top of both.
        canvas.drawColor(0xFF333333);
        // draw background
        framePaint.reset();
        framePaint.setAntiAlias(true);
        framePaint.setColor(0x55ffffff);
        framePaint.setStyle(Paint.Style.FILL);
        canvas.save();
        canvas.rotate(-20f, frameRect.centerX(), frameRect.centerY());
        canvas.drawRect(frameRect, framePaint);
        canvas.restore();
        
        canvas.save();
        framePaint.setColor(0xaaffffff);
        framePaint.setStyle(Paint.Style.FILL);
        canvas.rotate(-10f, frameRect.centerX(), frameRect.centerY());
        canvas.drawRect(frameRect, framePaint);
        canvas.restore();

        // draw border
        framePaint.setColor(isHighlighted() ? getResources().getColor(R.color.theme_color) : Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        // A highlighted border is also wider, 1.5 times the half padding instead of the half
        // padding itself.
        framePaint.setStrokeWidth(isHighlighted() ? halfPadding * 1.5f : halfPadding);
        canvas.drawRect(frameRect, framePaint);
        
        titlePaint.setAntiAlias(true);
        titlePaint.setColor(Color.WHITE);
        titlePaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        // label already carries the count suffix appended in onMeasure.
        canvas.drawText(label, textX, textY, titlePaint);
    }

    /**
     * These two getters fulfil ImageData with the album's own values.
     */
    public int getMediaId() {
        return album.getMediaId();
    }

    public int getOrientation() {
        return album.getOrientation();
    }

    /**
     * Set by AlbumClickListener; setIsHighLight redraws so that onDraw picks up the new border.
     */
    private boolean highlighted = false;

    public boolean isHighlighted() {
        return highlighted;
    }

    public void setIsHighLight(boolean highLight) {
        highlighted = highLight;
        invalidate();
    }
}
