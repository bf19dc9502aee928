/*
 * Draws a row of dots, one per page, with the current page in opaque white and the others in
 * half-transparent white. setPageState stores the count and the current page and asks for a new
 * measure and a redraw. onMeasure makes the view large enough for the dots and works out the
 * spacing, the first x position and the vertical centre that onDraw uses. Until setPageState is
 * called, 5 pages are assumed.
 */
package com.cyvatro.selnerix.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.cyvatro.selnerix.R;
import com.cyvatro.selnerix.utility.DimensionUtil;

public class SpotPageIndicator extends View {

	private int pageCount;
	private int currentPage;
	private Paint paint;
	private int startX;
	private int centerY;
	private int dotSpacing;
	private int dotRadius;

	public SpotPageIndicator(Context context) {
		super(context);
		init();
	}

	public SpotPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SpotPageIndicator(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		paint = new Paint();
		paint.setAntiAlias(true);
		// The dot radius is half of R.dimen.padding.
		dotRadius = DimensionUtil.getDimen(getContext(), R.dimen.padding) / 2;
		pageCount = 5;
	}

	/**
	 * Asks for a new measure pass, where size and spacing follow the new page count.
	 */
	public void setPageState(int count, int currentPage) {
		this.pageCount = count;
		this.currentPage = currentPage;
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int w = getMeasuredWidth();
		int h = getMeasuredHeight();
		// Each page is given 4 radii of width, plus one extra slot. With radius 5 and 5 pages the
		// minimum is 120 pixels wide and 20 pixels high.
		int minW = dotRadius * 4 * (pageCount + 1);
		if (w < minW) {
			w = minW;
		}
		int minH = dotRadius * 4;
		if (h < minH) {
			h = minH;
		}
		setMeasuredDimension(w, h);
		// The dots spread evenly from 2r to w - 2r. For w 120 and r 5 the spacing is 25, which
		// puts the dots at 10, 35, 60, 85 and 110. With a single page the spacing is 0, which
		// avoids dividing by zero.
		dotSpacing = pageCount != 1 ? (w - dotRadius * 4) / (pageCount - 1) : 0;
		startX = dotRadius * 2;
		centerY = h / 2;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for (int i = 0; i < this.pageCount; i++) {
			int iX = startX + dotSpacing * i;
			// A currentPage outside 0..pageCount-1 matches no dot, so every dot is drawn dim.
			if (i == this.currentPage) {
				paint.setColor(Color.WHITE);
				paint.setAlpha(255);
				canvas.drawCircle(iX, centerY, dotRadius, paint);
			} else {
				paint.setColor(Color.WHITE);
				paint.setAlpha(128);
				canvas.drawCircle(iX, centerY, dotRadius, paint);
			}
		}
	}
}
