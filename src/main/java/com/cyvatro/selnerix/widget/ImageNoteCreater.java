/*
 * Draws an image scaled with FIT_CENTER and outlines every non-deleted ImageNote on top of it.
 * setImage binds the FileInfo whose note list all methods change in place. tap adds a centred
 * note, undo removes the latest note added in this session, and reset removes this session's notes
 * and flags the older ones deleted. Each change calls invalidate, and onDraw maps the fractional
 * rectangles through the image matrix.
 */
package com.cyvatro.selnerix.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.cyvatro.selnerix.data.FileInfo;
import com.cyvatro.selnerix.data.ImageNote;
import com.selnerix.android.LoginHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows an image and lets the user add rectangular notes to it (AnnotationActivity). Note
 * positions are fractions of the image size, as in ImageNote.
 */
public class ImageNoteCreater extends ImageView {
    /**
     * Shared with the caller: its note list is changed directly, so the changes reach whoever
     * holds the same FileInfo.
     */
    private FileInfo fileInfo;
    /**
     * Notes added here, newest last, so undo can take them back.
     */
    private final List<ImageNote> addedNotes = new ArrayList<ImageNote>();
    /**
     * One Paint and RectF are reused so onDraw does not allocate per note.
     */
    private final Paint notePaint = new Paint();
    private final RectF noteRect = new RectF();

    public ImageNoteCreater(Context context) {
        super(context);
        initPaint();
    }

    public ImageNoteCreater(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    private void initPaint() {
        setScaleType(ScaleType.FIT_CENTER);
        notePaint.setAntiAlias(true);
        notePaint.setStyle(Paint.Style.STROKE);
        notePaint.setStrokeWidth(3);
        // Opaque, 3-pixel, antialiased outlines with no fill, so the image stays visible inside
        // each note.
        notePaint.setColor(0xffffcc00);
    }

    public void setImage(FileInfo fileInfo) {
        this.fileInfo = fileInfo;
        // Creating the list here lets tap, undo, reset and onDraw skip null checks.
        if (fileInfo.getImageNotes() == null) {
            fileInfo.setImageNotes(new ArrayList<ImageNote>());
        }
        // Session tracking restarts per image, so undo never takes back notes that came with the
        // file.
        addedNotes.clear();
        // The largest version of the image is loaded; no callback is given, so drawing waits for
        // the drawable to arrive.
        LoginHelper.loadImageWithCallback(this, fileInfo.getBiggest().toString(), null, null);
    }

    /**
     * Adds a note over the middle of the image.
     */
    public void tap() {
        // Fractions 0.3 and 0.4 give a box spanning 30% to 70% of the image on both axes, with
        // empty text.
        ImageNote note = new ImageNote();
        note.setLeft(0.3f);
        note.setTop(0.3f);
        note.setWidth(0.4f);
        note.setHeight(0.4f);
        note.setText("");
        fileInfo.getImageNotes().add(note);
        addedNotes.add(note);
        invalidate();
    }

    /**
     * Takes back the note added last.
     */
    public void undo() {
        if (addedNotes.size() > 0) {
            // Removes the same object from both lists, so an equal-looking older note stays.
            fileInfo.getImageNotes().remove(addedNotes.remove(addedNotes.size() - 1));
            invalidate();
        }
    }

    /**
     * Removes the notes added here and marks the earlier ones deleted.
     */
    public void reset() {
        // Session notes are dropped entirely, while older notes only get the deleted flag, so the
        // deletion can still be sent with the file.
        fileInfo.getImageNotes().removeAll(addedNotes);
        addedNotes.clear();
        for (ImageNote note : fileInfo.getImageNotes()) {
            note.setIsDeleted(true);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Drawable d = getDrawable();
        if (fileInfo == null || d == null) {
            return;
        }
        // Intrinsic size is the drawable's own pixel size, before any scaling.
        int w = d.getIntrinsicWidth();
        int h = d.getIntrinsicHeight();
        for (ImageNote note : fileInfo.getImageNotes()) {
            if (note.isDeleted()) {
                continue;
            }
            // Example: on a 1000×500 image, left 0.3, width 0.4, top 0.3, height 0.4 give x
            // 300–700 and y 150–350 in image pixels.
            noteRect.set(note.getLeft() * w, note.getTop() * h, (note.getLeft() + note.getWidth()) * w, (note.getTop() + note.getHeight()) * h);
            // The matrix maps image pixels to the fitted view area; the padding offset is added
            // next, because ImageView draws its content inside the padding.
            getImageMatrix().mapRect(noteRect);
            noteRect.offset(getPaddingLeft(), getPaddingTop());
            canvas.drawRect(noteRect, notePaint);
        }
    }
}
