/*
 * Horizontal scroller for the related-items row that fills its viewport, scrolls smoothly and
 * overlays its scrollbar at the edge. Each touch event is first given to the normal scroll
 * handling, then a new layout is requested, and the scroll result is returned unchanged.
 */
package com.cyvatro.selnerix.widget;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;

class RelatedScrollView extends HorizontalScrollView {
    final RelatedInstructableView owner;

    public RelatedScrollView(RelatedInstructableView relatedInstructableView,
	    Context context) {
	super(context);
	owner = relatedInstructableView;
	this.setFillViewport(true);
	this.setSmoothScrollingEnabled(true);
	this.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
	boolean result = super.onTouchEvent(ev);
	requestLayout();
	return result;
    }

}
