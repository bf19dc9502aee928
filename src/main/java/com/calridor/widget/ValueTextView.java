/*
 * Extends a TextView so that a numeric value is drawn centred in the upper part of the view, above
 * the view's own text. init reads the label, range and starting value from the Dial attributes and
 * makes sure a top compound drawable exists to reserve that space. setValue checks the range and
 * stores the value and its text through setValuePrivate, and onDraw draws that text with the
 * shared paint. setDisplayStyle switches between hiding the value and showing it as an integer or
 * with one decimal.
 */
package com.calridor.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.calridor.Dimens;
import com.calridor.Drawables;
import com.calridor.Styleable;

// --------------------------------------------------
// ValueTextView: a text view that also draws a numeric
// value above its label, using the "Dial" attributes.
// There is a concept of "0" that will appear if close enough.
// Display styles: 0 = none, 1 = integer, 2 = one decimal.
// --------------------------------------------------

public class ValueTextView extends TextView
{
	/**
	 * Text drawn by drawContent, kept in step with value by setValuePrivate.
	 */
	protected String valueText = "0";
	protected float value;
	protected int displayStyle = 1;
	protected int minValue = 0;
	protected int maxValue = 100;
	protected Paint paint = new Paint();
	protected static final int defaultColor = Color.argb(255, 255, 255, 255);

	// private
	private float zeroThreshold = .05f;
	/**
	 * The compound drawables the view had when init ran, before the placeholder was added, so
	 * style 0 can put them back.
	 */
	private Drawable[] drawables = null;
	
	public ValueTextView(Context context)
	{
		super(context);
		init(context, null);
	}

	public ValueTextView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context, attrs);
	}

	public ValueTextView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	public void setDisplayStyle(int style)
	{
		if (style == 0)
		{
			// Restoring the original drawables removes the placeholder that reserved room for the
			// value.
			if (drawables != null && drawables.length == 4)
				setCompoundDrawablesWithIntrinsicBounds(drawables[0], drawables[1], drawables[2], drawables[3]);

			displayStyle = 0;
		}
		else
		{
			// Turn on
			setCompoundDrawablesWithIntrinsicBounds(
					drawables[0],
					getResources().getDrawable(Drawables.placeholder),
					drawables[2],
					drawables[3]);

			if (style == 2)
				displayStyle = 2;
			else
				displayStyle = 1;
		}
	}
	
	public float getMinValue() { return minValue; }
	public float getMaxValue() { return maxValue; }

	public void setMinValue(int _minValue)
	{
		minValue = _minValue;
		if (minValue <= value) invalidate();
	}

	public void setMaxValue(int _maxValue)
	{
		maxValue = _maxValue;
		if (maxValue >= value) invalidate();
	}

	public float getValue()	{ return value; }

	protected void init(Context context, AttributeSet attrs)
	{
		// Look up attributes
		if (attrs != null)
		{
			// Get attrs
			TypedArray a = context.obtainStyledAttributes(attrs, Styleable.Dial);
			String label = a.getString(0);
			if (label != null) setLable(label);
			// Attribute indices are 0 label, 1 max, 2 min and 3 value; a max of 0 keeps the
			// default of 100.
			minValue = a.getInteger(2, 0);
			int maxV = a.getInteger(1, 100);
			if (maxV != 0) maxValue = maxV;
			// displayStyle is still 1 here, so the starting value is cut to an integer.
			setValuePrivate(a.getInteger(3, 0));

			// Done.
			a.recycle();
		}

		drawables = getCompoundDrawables();
		// With no top drawable, a placeholder is set there to reserve the space that onDraw paints
		// the value into.
		if (drawables[1] == null)
		{
			// Turn on
			setCompoundDrawablesWithIntrinsicBounds(
					drawables[0],
					getResources().getDrawable(Drawables.placeholder),
					drawables[2],
					drawables[3]);
		}

		// Setup graphics...
		paint.setColor(defaultColor);
		paint.setAntiAlias(true);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(context.getResources().getDimension(Dimens.label_font_size));

		// Enable click and long
		setClickable(true);
		setLongClickable(true);
	}

	/**
	 * Stores the value and its display text. In the decimal style, values
	 * within the zero threshold are shown as "0".
	 */
	protected void setValuePrivate(float _value)
	{
		if (displayStyle == 2)
		{
			value = _value;

			// Special case detecting "zero"
			if (Math.abs(value) < zeroThreshold)
				valueText = "0";
			else
				valueText = String.format("%.1f", _value);
		}
		else
		{
			// The cast cuts toward zero, so 3.9 is stored as 3 and -3.9 as -3.
			value = (int) _value;
			valueText = Integer.toString((int) value);
		}
	}

	public void setValue(float _value, boolean set_alpha)
	{
		// Range check
		if (_value > maxValue)
			throw new IllegalArgumentException("Cannot set value that is larger than the max value.");
		if (_value < minValue)
			throw new IllegalArgumentException("Cannot set value that is smaller than the min value.");

		// Same value?
		if (_value != value)
		{
			setValuePrivate(_value);
			invalidate();
		}
	}

	public void setLable(String t)
	{
		setText(t);
	}
	
	@Override
	public void setTextColor(int color) 
	{
	    super.setTextColor(color);
	    // Keeps the value text the same colour as the label.
	    paint.setColor(color);
	}

	@Override
	protected void onDraw(Canvas c)
	{
		if (displayStyle == 0)
		{
			super.onDraw(c);
		}
		else
		{
			super.onDraw(c);
			
			// Content Rect
			float dwidth = getWidth();
			float dheight = getHeight();
			// For a height of 112, the content box starts at 3 and is 80 tall, ending at 83.
			float cont_t = dheight * 0.026785715f;
			float cont_h = dheight * 0.71428571f;
			drawContent(c, 0, cont_t, dwidth, cont_t + cont_h );
		}
	}
	
	protected void drawContent(Canvas c, float left, float top, float right, float bottom)
	{
		float cwidth = right - left;
		float cheight = bottom - top;
		// Half the smaller side of the box sets the font size; for a box 200 by 80 this is 40,
		// giving a font of 25.
		float baseline = cwidth > cheight ? cheight : cwidth;
		baseline *= 0.5f;
		float cx = (left + right) / 2;
		float cy = (bottom + top) / 2;

		drawLabel(c, valueText, 0.625f * baseline, cx, cy, paint);
	}

	protected void drawLabel(Canvas c, String text, float fontSize, float posX, float posY, Paint p)
	{
		// Replaces the text size that init set from the dimension resource.
		p.setTextSize(fontSize);
		float offX = posX;
		// drawText places the baseline at y, so moving it down by half the font size roughly
		// centres the text on posY.
		c.drawText(text, offX, posY + fontSize * 0.5f, p);
	}
}
