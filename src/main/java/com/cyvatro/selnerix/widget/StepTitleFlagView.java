/*
 * TextView that paints its text onto a flag-shaped banner with a small notch below its left edge,
 * instead of the TextView's own drawing. onMeasure sizes the flag from the text width and size and
 * rebuilds both paths; onDraw fills them and draws the text at the padding and baseline computed
 * there. Drawing therefore depends on a measure pass having already run.
 */
package com.cyvatro.selnerix.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.cyvatro.selnerix.R;

public class StepTitleFlagView extends TextView {
    private Path flagPath;
    private Path notchPath;
    private Paint textPaint = new Paint();

    private float textBaseline;
    private float textPadding;
    private int flagWidth;
    private int flagHeight;

    protected Paint fillPaint = new Paint();

    public StepTitleFlagView(Context context) {
        super(context);
        initPaint();
    }

    public StepTitleFlagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public StepTitleFlagView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint();
    }

    protected void initPaint() {
        fillPaint.setAntiAlias(true);
        fillPaint.setColor(getContext().getResources().getColor(R.color.theme_color));
        fillPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightSpec) {
        super.onMeasure(widthMeasureSpec, heightSpec);
        float textSize = getTextSize();

        textPaint.setTextSize(textSize);
        float textWidth = textPaint.measureText(getText().toString());
        textPadding = textSize;
        // The width covers the text plus one padding on each side and a 0.707 × padding inset for
        // the V cut. With size 20 and text width 100 it is 100+20+20+14.14, which truncates to
        // 154.
        flagWidth = (int) (textWidth + textPadding + textPadding + textPadding * 0.707f);
        flagHeight = (int) (textSize * 2);
        // This centers the text vertically: with size 20, flagHeight is 40 and the baseline is 20
        // + (40-20)/2 = 30.
        textBaseline = textSize + (flagHeight - textSize) / 2;

        // The measured size is 20% larger than the flag (154 × 40 becomes 184 × 48), which leaves
        // room below for the notch.
        setMeasuredDimension((int) (flagWidth * 1.2f), (int) (flagHeight * 1.2f));

        buildPaths();
    }

    private void buildPaths() {
        if (flagPath == null) {
            flagPath = new Path();
        } else {
            flagPath.reset();
        }
        flagPath.moveTo(0, 0);
        flagPath.lineTo(flagWidth, 0);
        // The right edge steps inward by 0.707 × padding at mid-height, which cuts a V into the
        // flag's right end.
        flagPath.lineTo(flagWidth - textPadding * 0.707f, flagHeight * 0.5f);
        flagPath.lineTo(flagWidth, flagHeight);
        flagPath.lineTo(0, flagHeight);
        flagPath.lineTo(0, 0);
        flagPath.close();

        if (notchPath == null) {
            notchPath = new Path();
        } else {
            notchPath.reset();
        }
        // 10 is used when the padding dimension cannot be read; otherwise the notch is half of
        // that dimension.
        float notch = 10f;
        try {
            notch = getContext().getResources().getDimension(R.dimen.padding) / 2;
        } catch (Exception e) {
            // keep the default notch size
        }
        // A right triangle hanging below the flag's bottom-left corner, with sides of length
        // notch.
        notchPath.moveTo(0, flagHeight);
        notchPath.lineTo(notch, flagHeight);
        notchPath.lineTo(notch, flagHeight + notch);
        notchPath.close();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The fill color is reset on every draw because the notch step below changes the same
        // Paint.
        fillPaint.setColor(getContext().getResources().getColor(R.color.theme_color));
        canvas.drawPath(flagPath, fillPaint);

        fillPaint.setColor(0xffd29d00);
        canvas.drawPath(notchPath, fillPaint);

        textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.WHITE);
        textPaint.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        textPaint.setColor(getContext().getResources().getColor(R.color.white_color));

        // The text starts one padding in from the left edge, at the baseline computed in
        // onMeasure.
        canvas.drawText(getText().toString(), textPadding, textBaseline, textPaint);
    }
}
