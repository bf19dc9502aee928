/*
 * Draws one block of text on the bitmap it is given. The paint size follows the bitmap width, and
 * the layout is as wide as the widest line. A matrix rotates the block about its centre and puts
 * that centre on the anchor.
 */
package com.calridor.express.operations;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.calridor.operations.Operation;
import com.calridor.output.SaveSizeCalculator;

/**
 * The com.calridor.express.operations.TextOperation: draws text the way
 * TextTool.prepareApply does, at the size of the bitmap it is given. The font size is
 * size x scale x bitmap width, the anchor (x, y) is a fraction of the bitmap, and the text is
 * rotated by angle degrees about its centre. The font is kept as a family name.
 */
public class TextOperation extends Operation {
    public static final Parcelable.Creator<TextOperation> CREATOR = new Parcelable.Creator<TextOperation>() {
        @Override
        public TextOperation createFromParcel(Parcel source) {
            // The reads must follow writeToParcel's order exactly, and the alignment travels by
            // name and comes back through valueOf.
            return new TextOperation(source.readString(), source.readString(),
                    Layout.Alignment.valueOf(source.readString()), source.readInt(), source.readFloat(),
                    source.readFloat(), source.readFloat(), source.readFloat(), source.readFloat());
        }

        @Override
        public TextOperation[] newArray(int size) {
            return new TextOperation[size];
        }
    };

    private final String text;
    private final String font;
    private final Layout.Alignment alignment;
    private final int color;
    private final float size, scale, x, y, angle;

    public TextOperation(String text, String font, Layout.Alignment alignment, int color, float size,
            float scale, float x, float y, float angle) {
        this.text = text;
        this.font = font;
        this.alignment = alignment;
        this.color = color;
        this.size = size;
        this.scale = scale;
        this.x = x;
        this.y = y;
        this.angle = angle;
    }

    /**
     * The width of the widest line, rounded up.
     */
    public static int measureTextWidth(String text, TextPaint paint) {
        float width = 0;
        // The limit -1 keeps empty trailing lines, so text that ends in a newline still has its
        // last, empty line counted. The widest width is rounded up so no line is wrapped by a
        // fraction of a pixel.
        for (String line : text.split("\n", -1))
            width = Math.max(width, paint.measureText(line));
        return (int) Math.ceil(width);
    }

    @Override
    public Bitmap apply(Context context, Bitmap bitmap) {
        Bitmap result = bitmap.isMutable() ? bitmap : bitmap.copy(Bitmap.Config.ARGB_8888, true);
        int bWidth = result.getWidth(), bHeight = result.getHeight();

        TextPaint paint = new TextPaint();
        paint.setAntiAlias(true);
        // With no font name, the paint keeps its default typeface.
        if (font != null)
            paint.setTypeface(Typeface.create(font, Typeface.NORMAL));
        // For example, size 0.05 and scale 2 on a 1000-px-wide bitmap give a 100 px font, and 200
        // px on a 2000-px bitmap.
        paint.setTextSize(size * scale * bWidth);
        paint.setColor(color);

        // The layout width is the measured widest line, so StaticLayout breaks lines only at the
        // newlines in the text.
        StaticLayout layout = new StaticLayout(text, paint, measureTextWidth(text, paint), alignment, 1.0f, 0.0f, true);
        RectF bounds = new RectF(0, 0, layout.getWidth(), layout.getHeight());
        Matrix matrix = new Matrix();
        // Points go through the rotation first and the two translations after. The block's centre
        // stays put while rotating, is shifted by the anchor and then back by half the block size,
        // and so lands exactly on (x*bWidth, y*bHeight). For example, x 0.5 on a 1000-px bitmap
        // centres the text at 500.
        matrix.preRotate(angle, bounds.centerX(), bounds.centerY());
        matrix.postTranslate(x * bWidth, y * bHeight);
        matrix.postTranslate(-(bounds.width() * 0.5f), -(bounds.height() * 0.5f));
        Canvas canvas = new Canvas(result);
        canvas.setMatrix(matrix);
        layout.draw(canvas);
        return result;
    }

    /**
     * Text is drawn inside the bitmap, so the size does not change.
     */
    @Override
    public void applyToSize(int[] size) {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(text);
        dest.writeString(font);
        dest.writeString(alignment.name());
        dest.writeInt(color);
        dest.writeFloat(size);
        dest.writeFloat(scale);
        dest.writeFloat(x);
        dest.writeFloat(y);
        dest.writeFloat(angle);
    }
}
