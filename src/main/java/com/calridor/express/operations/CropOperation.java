/*
 * Crops a bitmap to a frame stored as fractions of its size. getCropArea turns the fractions into
 * a clamped pixel rectangle, and apply and applyToSize both use it, so the size predicted for a
 * save matches the bitmap a replay produces. Parceling writes and reads the four edges in the same
 * order.
 */
package com.calridor.express.operations;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import com.calridor.operations.Operation;
import com.calridor.output.SaveSizeCalculator;

/**
 * The crop operation the CropTool pushes: crops to a frame given as
 * fractions of the bitmap, so it replays at any save size.
 */
public class CropOperation extends Operation {
    public static final Parcelable.Creator<CropOperation> CREATOR = new Parcelable.Creator<CropOperation>() {
        @Override
        public CropOperation createFromParcel(Parcel source) {
            return new CropOperation(source.readFloat(), source.readFloat(), source.readFloat(), source.readFloat());
        }

        @Override
        public CropOperation[] newArray(int size) {
            return new CropOperation[size];
        }
    };

    private final float left, top, right, bottom;

    public CropOperation(float left, float top, float right, float bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    /**
     * The frame in pixels of a width x height bitmap: {x, y, w, h}, at least 1 x 1 and inside the
     * bitmap.
     */
    public static int[] getCropArea(float left, float top, float right, float bottom, int width, int height) {
        // x and y are clamped to the last column or row so at least one pixel remains, and w and h
        // are then cut to what is left and kept at 1 or more. For example, width 1000, left 0.1
        // and right 0.6 give x 100 and w min(900, 500) = 500, and a right edge below the left edge
        // still gives w 1.
        int x = Math.min(width - 1, Math.max(0, Math.round(left * width)));
        int y = Math.min(height - 1, Math.max(0, Math.round(top * height)));
        int w = Math.max(1, Math.min(width - x, Math.round(right * width) - x));
        int h = Math.max(1, Math.min(height - y, Math.round(bottom * height) - y));
        return new int[] { x, y, w, h };
    }

    @Override
    public Bitmap apply(Context context, Bitmap bitmap) {
        int[] area = getCropArea(left, top, right, bottom, bitmap.getWidth(), bitmap.getHeight());
        return Bitmap.createBitmap(bitmap, area[0], area[1], area[2], area[3]);
    }

    @Override
    public void applyToSize(int[] size) {
        int[] area = getCropArea(left, top, right, bottom, size[0], size[1]);
        // Only the frame size is kept, since the offsets do not affect the output size.
        size[0] = area[2];
        size[1] = area[3];
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(left);
        dest.writeFloat(top);
        dest.writeFloat(right);
        dest.writeFloat(bottom);
    }
}
