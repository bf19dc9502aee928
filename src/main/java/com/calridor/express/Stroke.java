/*
 * Records a brush stroke as a flat list of x, y fractions and draws it on any canvas by
 * multiplying them by the canvas size, either whole or only its newest piece. The paint width
 * scales with the canvas width in the same way, so a replay at another size keeps its proportions.
 */
package com.calridor.express;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * The com.calridor.express.Stroke: one doodle stroke, kept relative to the
 * bitmap (points as fractions of width and height, radius as a fraction of the width) so that the
 * save process can replay it at any size. An erasing stroke clears the doodle layer.
 */
public class Stroke implements Parcelable {
    public static final Parcelable.Creator CREATOR = new StrokeCreator();

    private final int color;
    private final float radius;
    private final boolean erase;
    /**
     * Pairs of x then y; 16 floats hold 8 points before the first growth.
     */
    private float[] points = new float[16];
    private int count;

    public Stroke(int color, float radius, boolean erase) {
        this.color = color;
        this.radius = radius;
        this.erase = erase;
    }

    /**
     * Reads in the order writeToParcel writes. Since only the used floats were written, the whole
     * array read back counts as used.
     */
    Stroke(Parcel parcel) {
        color = parcel.readInt();
        radius = parcel.readFloat();
        erase = parcel.readInt() != 0;
        points = parcel.createFloatArray();
        count = points.length;
    }

    /**
     * Adds a point given as fractions of the bitmap width and height.
     */
    public void addPoint(float x, float y) {
        // Doubles the capacity when the next pair does not fit: with 16 floats full, the ninth
        // point grows the array to 32.
        if (count + 2 > points.length) {
            float[] grown = new float[points.length * 2];
            System.arraycopy(points, 0, grown, 0, count);
            points = grown;
        }
        points[count++] = x;
        points[count++] = y;
    }

    /**
     * Draws the stroke on a canvas of the given size.
     */
    public void draw(Canvas canvas, int width, int height) {
        if (count == 0)
            return;
        Paint paint = createPaint(width);
        // A tap gives one point and no segment, so it is drawn as a dot, which the round cap makes
        // a circle of the stroke width.
        if (count == 2) {
            canvas.drawPoint(points[0] * width, points[1] * height, paint);
            return;
        }
        Path path = new Path();
        path.moveTo(points[0] * width, points[1] * height);
        for (int i = 2; i < count; i += 2)
            path.lineTo(points[i] * width, points[i + 1] * height);
        canvas.drawPath(path, paint);
    }

    /**
     * Draws only the newest point or segment, for drawing while the stroke grows.
     */
    public void drawLastSegment(Canvas canvas, int width, int height) {
        if (count == 0)
            return;
        Paint paint = createPaint(width);
        // Otherwise the line runs from the previous pair at count-4 to the newest pair at count-2.
        if (count == 2)
            canvas.drawPoint(points[0] * width, points[1] * height, paint);
        else
            canvas.drawLine(points[count - 4] * width, points[count - 3] * height,
                    points[count - 2] * width, points[count - 1] * height, paint);
    }

    private Paint createPaint(int width) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        // The width is the diameter: a radius fraction of 0.01 on an 800-pixel-wide canvas gives
        // 16 px, and the width is never less than 1 px.
        paint.setStrokeWidth(Math.max(1f, radius * width * 2));
        // CLEAR wipes the pixels under the stroke, so on a separate layer it removes earlier
        // strokes there and not the image beneath.
        if (erase)
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        return paint;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(color);
        dest.writeFloat(radius);
        dest.writeInt(erase ? 1 : 0);
        float[] used = new float[count];
        System.arraycopy(points, 0, used, 0, count);
        dest.writeFloatArray(used);
    }
}
