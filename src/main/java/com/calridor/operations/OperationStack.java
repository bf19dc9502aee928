/*
 * Keeps an ordered list of operations, replays it on a bitmap and parcels it. push adds to the end
 * and apply runs the list in that same order on a private copy. The parcel is one array, so the
 * order survives a trip into the save process.
 */
package com.calridor.operations;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The list of the operations applied to an image, in order.
 */
public class OperationStack implements Parcelable {
    private final List<Operation> operations = new ArrayList<Operation>();

    public static final Parcelable.Creator<OperationStack> CREATOR =
            new Parcelable.Creator<OperationStack>() {
                @Override
                public OperationStack createFromParcel(Parcel in) {
                    OperationStack stack = new OperationStack();
                    // Uses this class's loader so the concrete Operation subclasses can be found;
                    // each item is cast, and a non-Operation throws ClassCastException.
                    Parcelable[] items = in.readParcelableArray(OperationStack.class.getClassLoader());
                    // A null array leaves the stack empty rather than failing.
                    if (items != null) {
                        for (Parcelable item : items) {
                            stack.push((Operation) item);
                        }
                    }
                    return stack;
                }

                @Override
                public OperationStack[] newArray(int size) {
                    return new OperationStack[size];
                }
            };

    public OperationStack() {
    }

    /**
     * True when there are operations to apply.
     */
    public boolean isActive() {
        // Currently the same test as hasOperations.
        return hasOperations();
    }

    public boolean hasOperations() {
        return !operations.isEmpty();
    }

    public void push(Operation operation) {
        operations.add(operation);
    }

    public void reset() {
        operations.clear();
    }

    public Operation[] toArray() {
        // Returns a new array, so changing it does not change the stack.
        return operations.toArray(new Operation[operations.size()]);
    }

    /**
     * Applies every operation, in order, to a mutable copy of bitmap; bitmap itself is left as it
     * is and never returned. Intermediate bitmaps are recycled.
     */
    public Bitmap apply(Context context, Bitmap bitmap) throws IOException {
        // A mutable ARGB_8888 copy lets operations edit in place without touching the caller's
        // bitmap; with no operations this copy is returned as it is.
        Bitmap current = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        // Bitmap.copy returns null when it fails, for example when memory runs short.
        if (current == null) {
            throw new IOException("Cannot copy the image");
        }
        for (Operation operation : operations) {
            Bitmap next = operation.apply(context, current);
            if (next != current) {
                // current is at first the private copy, so only bitmaps this method made are ever
                // recycled, never the caller's.
                current.recycle();
                current = next;
            }
        }
        return current;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the operations as one array in stack order, which createFromParcel pushes back in
        // the same order.
        dest.writeParcelableArray(toArray(), flags);
    }
}
