/*
 * Rotates or mirrors a bitmap by a 2x2 integer matrix. transform builds a Matrix from the four
 * entries and lets Bitmap.createBitmap render the result, and applyToSize predicts the output size
 * without touching pixels. The entries are parceled in the order a, b, c, d.
 */
package com.calridor.express.operations;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Parcel;
import android.os.Parcelable;

import com.calridor.operations.Operation;
import com.calridor.output.SaveSizeCalculator;

/**
 * The rotate / flip operation the RotateTool pushes: quarter turns and
 * mirroring as one 2x2 matrix (x' = a x + b y, y' = c x + d y) of -1, 0 and 1 entries.
 */
public class RotateOperation extends Operation {
    public static final Parcelable.Creator<RotateOperation> CREATOR = new Parcelable.Creator<RotateOperation>() {
        @Override
        public RotateOperation createFromParcel(Parcel source) {
            return new RotateOperation(source.readInt(), source.readInt(), source.readInt(), source.readInt());
        }

        @Override
        public RotateOperation[] newArray(int size) {
            return new RotateOperation[size];
        }
    };

    private final int a, b, c, d;

    public RotateOperation(int a, int b, int c, int d) {
        this.a = a;
        this.b = b;
        this.c = c;
        this.d = d;
    }

    /**
     * The bitmap transformed by the matrix; the result starts at the origin.
     */
    public static Bitmap transform(Bitmap bitmap, int a, int b, int c, int d) {
        Matrix matrix = new Matrix();
        // setValues takes the matrix row by row, so the row a, b, 0 gives x' and the row c, d, 0
        // gives y'. For example, a 0, b -1, c 1, d 0 is a quarter turn, and a -1, b 0, c 0, d 1
        // mirrors horizontally.
        matrix.setValues(new float[] { a, b, 0, c, d, 0, 0, 0, 1 });
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    @Override
    public Bitmap apply(Context context, Bitmap bitmap) {
        return transform(bitmap, a, b, c, d);
    }

    /**
     * A quarter turn swaps width and height.
     */
    @Override
    public void applyToSize(int[] size) {
        // With entries of -1, 0 and 1, an a of 0 means x' depends only on y, which is a quarter
        // turn: 400 x 300 becomes 300 x 400. A flip leaves the size as it is.
        if (a == 0) {
            int w = size[0];
            size[0] = size[1];
            size[1] = w;
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(a);
        dest.writeInt(b);
        dest.writeInt(c);
        dest.writeInt(d);
    }
}
