/*
 * Draws its bitmap scaled to fit and centered, dims it with a half-transparent black layer, and
 * then draws the notes of the attached FileInfo. setImage stores the FileInfo and starts loading
 * its biggest image through LoginHelper. setImageBitmap records the bitmap and its source
 * rectangle, and onMeasure keeps the destination rectangle in step with the view size. Nothing is
 * drawn unless a non-null, unrecycled bitmap was last set.
 */
package com.cyvatro.selnerix.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.cyvatro.selnerix.R;
import com.cyvatro.selnerix.data.FileInfo;
import com.cyvatro.selnerix.data.ImageNote;
import com.androidquery.AQuery;
import com.selnerix.android.LoginHelper;

/**
 * Widget drawing image notes over a dimmed image
 *
 */
public class ImageNoteView extends ImageView {
    /**
     * True when the last bitmap given to setImageBitmap was non-null and not recycled; it gates
     * measuring and drawing.
     */
    private boolean hasImage = false;
    private final Rect srcRect = new Rect();
    private final Rect dstRect = new Rect();
    private Paint paint = null;
    private Bitmap bitmap = null;
    private final RectF imageBounds = new RectF();
    private FileInfo fileInfo;
    private final Rect viewRect = new Rect();

    public ImageNoteView(Context context) {
        super(context);
        initPaint();
    }

    public ImageNoteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setFilterBitmap(true);
        paint.setAntiAlias(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec,
                             int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        viewRect.set(0, 0, width, height);
        if (hasImage)
            computeDestRect();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (hasImage) {
            // super.onDraw is not called. The bitmap is drawn by hand into dstRect and then
            // covered with black at alpha 128 of 255.
            canvas.drawBitmap(bitmap, srcRect, dstRect, paint);
            canvas.drawARGB(128, 0, 0, 0);
            if (hasImage)
                drawImageNotes(canvas);
        }
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        super.setImageBitmap(bitmap);
        this.bitmap = bitmap;
        updateBitmap(bitmap);
    }

    private void updateBitmap(Bitmap bitmap) {
        // A bitmap that is already recycled when set is handled the same as null.
        if (bitmap != null && !bitmap.isRecycled()) {
            hasImage = true;
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            srcRect.set(0, 0, width, height);
            // Before the first measure viewRect is empty, so this result is provisional; onMeasure
            // recomputes it once the size is known.
            computeDestRect();
            invalidate();
        } else {
            hasImage = false;
            invalidate();
        }
    }

    public void setImage(FileInfo fileInfo) {
        // fileInfo must be non-null here, because loadImage reads its biggest file.
        this.fileInfo = fileInfo;
        loadImage();
    }

    private void loadImage() {
        LoginHelper.loadImageWithCallback(new AQuery(this).id(R.id.image).getImageView(), fileInfo.getBiggest().toString(),
                null, new ImageNoteViewRefresher(this));
    }

    final void onLoaded() {
    }

    private void drawImageNotes(Canvas canvas) {
        // The null check sits in the loop condition, so without a FileInfo no notes are drawn.
        for (int i = 0; fileInfo != null && i < fileInfo.getImageNotes().size(); i++) {
            ImageNote note = (ImageNote) fileInfo.getImageNotes().get(i);
            drawImageNote(canvas, note);
        }
    }

    private void drawImageNote(Canvas canvas, ImageNote note) {
    }

    private void computeDestRect() {
        float bitmapAspect = srcRect.width() * 1.0f / srcRect.height();
        float viewAspect = viewRect.width() * 1.0f / viewRect.height();

        int width, height;
        // Fits the bitmap inside the view while keeping its aspect ratio. A 2000x1000 bitmap in a
        // 1000x1000 view is the wider one, so it becomes 1000x500 with top 250, giving dstRect (0,
        // 250, 1000, 750).
        if (bitmapAspect > viewAspect) {
            width = viewRect.width();
            height = (int) (width / (bitmapAspect));
        } else {
            height = viewRect.height();
            width = (int) (height * bitmapAspect);
        }

        int left = (viewRect.width() - width) / 2;
        int top = (viewRect.height() - height) / 2;
        dstRect.set(left, top, viewRect.width() - left, viewRect.height() - top);
    }

    public void addSampleNote() {
        ImageNote note = new ImageNote();
        note.setLeft(0.3f);
        note.setTop(0.3f);
        note.setWidth(0.4f);
        note.setHeight(0.4f);
        note.setText("Testing note");
        // Requires a FileInfo set earlier through setImage.
        fileInfo.getImageNotes().add(note);
    }

    public void clear() {

    }
}
