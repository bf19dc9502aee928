/*
 * ListView that shows one instructable through an InstructableAdapter2, with pinch-to-resize text
 * and swipe detection added. showInstructable must run before setDisplayMode, getDisplayMode,
 * restoreSelection or advanceSelection, since they all use the adapter field. The font factor is
 * read from default shared preferences when the view is built. onInterceptTouchEvent chooses
 * between scaling, scrolling and leaving mostly horizontal drags to the children, while
 * onTouchEvent also feeds the list's own events to a SwipeGestureHandler. release swaps in a
 * StepsGridAdapter, cancels the old adapter's tasks and drops the adapter and scale detector.
 */
package com.cyvatro.selnerix.widget;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvatro.selnerix.activity.BaseActivity;
import com.cyvatro.selnerix.adapter.ExpandMode;
import com.cyvatro.selnerix.adapter.InstructableAdapter2;
import com.cyvatro.selnerix.adapter.OnReplyListener;
import com.cyvatro.selnerix.adapter.StepItem;
import com.cyvatro.selnerix.data.Instructable;

public class StepsGridView extends ListView {

    /**
     * Null until showInstructable runs and again after release.
     */
    InstructableAdapter2 adapter;
    private ScaleGestureDetector scaleDetector;
    /**
     * The text scale factor, package-private like its minimum of 1 and maximum of 1.8, so the
     * scale listener built with this view can reach it.
     */
    float fontFactor;
    float minFontFactor = 1f;
    float maxFontFactor = 1.8f;
    private boolean textSizeChanged = false;
    private boolean scaling = false;

    private SwipeGestureHandler gestureListener;
    private final GestureDetector gestureDetector;
    private float lastY;
    private float lastX;
    private float scrollDeltaY;
    private float scrollDeltaX;

    public StepsGridView(Context context) {
        super(context);
        initDetectors();
        gestureListener = new SwipeGestureHandler();
        gestureDetector = new GestureDetector(getContext(), gestureListener);
    }

    public StepsGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDetectors();
        gestureListener = new SwipeGestureHandler();
        gestureDetector = new GestureDetector(getContext(), gestureListener);
    }

    public StepsGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initDetectors();
        gestureListener = new SwipeGestureHandler();
        gestureDetector = new GestureDetector(getContext(), gestureListener);
    }

    public void showInstructable(Instructable instructable, int layoutId,
            OnReplyListener onReply) {
        // A transparent selector keeps the list from drawing its own highlight over tapped rows.
        setSelector(getResources().getDrawable(
                android.R.color.transparent));

        adapter = new InstructableAdapter2(getContext(), instructable,
                ExpandMode.Grouping, layoutId, onReply);

        setAdapter(adapter);

        adapter.notifyDataSetChanged();
    }

    public void setDisplayMode(ExpandMode mode) {
        // The item is captured before the mode change alters the rows; the posted runnable runs
        // after the next layout to select it again.
        StepItem item = getCurrentViewedItem();
        adapter.setExpandMode(mode);
        post(new StepsGridSelectRunnable(this, item));
    }

    private StepItem getCurrentViewedItem() {
        // The middle of the visible range: first position 4 and last position 10 give 7.
        int pos = (getFirstVisiblePosition() + getLastVisiblePosition()) / 2;
        Object item = adapter.getItem(pos);
        // Positions holding anything other than a StepItem yield null.
        if (item instanceof StepItem)
            return (StepItem) item;
        else
            return null;
    }

    public ExpandMode getDisplayMode() {
        return adapter.getExpandMode();
    }

    private void initDetectors() {
        scaleDetector = new ScaleGestureDetector(getContext(),
                new StepsGridScaleListener(this));
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        // 1f applies when no factor has been stored yet.
        fontFactor = preferences.getFloat("com.cyvatro.selnerix.fontFactor", 1f);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        scaleDetector.onTouchEvent(ev);
        // With two or more pointers the current factor is applied to each direct TextView child
        // and stored in the adapter, and false keeps the pinch from being taken over as a scroll.
        if (ev.getPointerCount() >= 2) {
                for (int i = 0; i < getChildCount(); i++) {
                    View view = getChildAt(i);
                    if (view instanceof TextView) {
                        ((TextView) view).setTextSize(TypedValue.COMPLEX_UNIT_PX, adapter
                                        .scale(fontFactor));
                        adapter.setFontFactor(fontFactor);
                        // The text-size event is logged at most once per instance of this view.
                        if (!textSizeChanged) {
                            textSizeChanged = true;
                            BaseActivity.logGAEvent("change text size");
                        }
                    }
                }

            scaling = true;
            return false;
        } else {
            // With one pointer, absolute movement since ACTION_DOWN is summed per axis; moves of
            // (5,2) then (6,1) give dx 11 and dy 3, so the drag counts as horizontal.
            switch (ev.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    scrollDeltaX = 0;
                    scrollDeltaY = 0;
                    lastX = ev.getX();
                    lastY = ev.getY();
                    scaling = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    float x = ev.getX();
                    float y = ev.getY();
                    scrollDeltaX += Math.abs(x - lastX);
                    scrollDeltaY += Math.abs(y - lastY);
                    lastX = x;
                    lastY = y;
                    // mostly horizontal movement is left to the children
                    if (scrollDeltaX > scrollDeltaY) {
                        return false;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // An up that ends a pinch is intercepted, so children receive a cancel instead
                    // of a click.
                    if (scaling) {
                        return true;
                    }
                    break;
                default:
                    break;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The swipe detector sees every event that reaches the list itself before normal list
        // handling.
        gestureDetector.onTouchEvent(event);
        return super.onTouchEvent(event);
    }

    public void restoreSelection() {
        // Selects the position whose index equals the adapter's expanded count.
        setSelection(adapter.getExpandedCount());
    }

    public void advanceSelection() {
        adapter.reloadRelated();
        // Related items are reloaded first, and then the selection lands one position past the
        // expanded count.
        setSelection(adapter.getExpandedCount() + 1);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void release() {
        // The placeholder adapter goes in before the old one is cancelled and dropped; after this
        // call, methods that use adapter must not run.
        setAdapter(new StepsGridAdapter(this));
        adapter.cancelTasks();
        adapter = null;
        scaleDetector = null;
    }
}
