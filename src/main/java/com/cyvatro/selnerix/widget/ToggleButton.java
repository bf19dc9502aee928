/*
 * Segmented control built on a LinearLayout whose children act as equal-width slots with one
 * selected child. A touch maps its x position to a slot: downs and moves mark that slot pressed,
 * and an up on another slot selects it and notifies the IndexChangeListener. setCurrentIndex and
 * attachment to a window reapply the selection without notifying.
 */
package com.cyvatro.selnerix.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

public class ToggleButton extends LinearLayout {

    /**
     * Starts at 0, so the first child is selected when the view attaches unless setCurrentIndex
     * ran earlier.
     */
    private int selectedIndex = 0;
    private int itemWidth;
    private IndexChangeListener listener;

    public ToggleButton(Context context) {
	super(context);
    }

    public ToggleButton(Context context, AttributeSet attrs) {
	super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	// Recomputed on every measure, so the touch mapping follows the latest width and child count.
	itemWidth = getMeasuredWidth() / getChildCount();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
	// Maps x to a slot: width 300 with 3 children gives a slot width of 100, and x=150 gives
	// ceil(1.5)-1 = 1. Touches on the selected slot or outside the range, and a cancelled
	// gesture, are consumed and only clear the pressed state.
	int index = (int) Math.ceil(event.getX() / itemWidth) - 1;
	int action = event.getAction() & MotionEvent.ACTION_MASK;
	if (index == selectedIndex || index < 0 || index > getChildCount() - 1
		|| action == MotionEvent.ACTION_CANCEL) {
	    pressIndex(-1);
	    return true;
	}
	if (action == MotionEvent.ACTION_UP) {
	    selectIndex(index, true);
	} else {
	    pressIndex(index);
	}
	return true;
    }

    public IndexChangeListener getListener() {
	return listener;
    }

    public void setListener(IndexChangeListener listener) {
	this.listener = listener;
    }

    private void selectIndex(int index, boolean notify) {
	for (int i = 0; i < getChildCount(); i++) {
	    View child = getChildAt(i);
	    // Clearing the pressed state here removes the highlight left by pressIndex during the
	    // gesture.
	    if (index == i) {
		child.setSelected(true);
		child.setPressed(false);
		selectedIndex = index;
		if (listener != null && notify)
		    listener.onIndexChanged(index);
	    } else {
		child.setSelected(false);
	    }
	}
    }

    private void pressIndex(int index) {
	for (int i = 0; i < getChildCount(); i++) {
	    View child = getChildAt(i);
	    if (index == i) {
		child.setPressed(true);
	    } else {
		child.setPressed(false);
	    }
	}
    }

    @Override
    protected void onAttachedToWindow() {
	super.onAttachedToWindow();
	// Selection is reapplied on attach, without notifying, so children added after setCurrentIndex
	// still show the stored index.
	selectIndex(selectedIndex, false);
    }

    public void setCurrentIndex(int curIndex) {
	// The index is stored even when no child matches it, and in that case every child ends up
	// unselected.
	selectedIndex = curIndex;
	selectIndex(curIndex, false);
    }
}
