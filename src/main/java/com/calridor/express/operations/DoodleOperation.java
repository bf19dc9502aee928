/*
 * Replays recorded strokes at the size of the bitmap it is given. The strokes go onto a fresh
 * transparent layer, which is then drawn over the bitmap and recycled. Parceling carries the
 * strokes as a parcelable array and copies them back into a Stroke array.
 */
package com.calridor.express.operations;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Parcel;
import android.os.Parcelable;

import com.calridor.express.Stroke;
import com.calridor.operations.Operation;
import com.calridor.output.SaveSizeCalculator;

/**
 * The doodle operation the BrushPanel pushes: replays the strokes on a
 * transparent layer (erasing strokes clear it) and draws the layer over the bitmap.
 */
public class DoodleOperation extends Operation {
    public static final Parcelable.Creator<DoodleOperation> CREATOR = new Parcelable.Creator<DoodleOperation>() {
        @Override
        public DoodleOperation createFromParcel(Parcel source) {
            Parcelable[] parcelables = source.readParcelableArray(Stroke.class.getClassLoader());
            Stroke[] strokes = new Stroke[parcelables.length];
            System.arraycopy(parcelables, 0, strokes, 0, parcelables.length);
            return new DoodleOperation(strokes);
        }

        @Override
        public DoodleOperation[] newArray(int size) {
            return new DoodleOperation[size];
        }
    };

    private final Stroke[] strokes;

    public DoodleOperation(Stroke[] strokes) {
        this.strokes = strokes;
    }

    @Override
    public Bitmap apply(Context context, Bitmap bitmap) {
        int width = bitmap.getWidth(), height = bitmap.getHeight();
        // A separate layer lets erasing strokes clear only doodle pixels; drawn straight on the
        // bitmap, they would erase the image itself.
        Bitmap layer = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas layerCanvas = new Canvas(layer);
        for (Stroke stroke : strokes)
            stroke.draw(layerCanvas, width, height);

        // A mutable input is drawn on in place and returned, and an immutable one is copied first.
        Bitmap result = bitmap.isMutable() ? bitmap : bitmap.copy(Bitmap.Config.ARGB_8888, true);
        new Canvas(result).drawBitmap(layer, 0, 0, null);
        layer.recycle();
        return result;
    }

    /**
     * Drawing keeps the bitmap size, so the size is left as it is.
     */
    @Override
    public void applyToSize(int[] size) {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelableArray(strokes, flags);
    }
}
