/*
 * Two-pane sliding drawer: the first child is a fixed-width panel at the left, and the last child
 * fills the full width, shifted right by offset to reveal the panel. open and close start a Timer
 * whose task steps offset every 16 ms and posts relayouts to the UI thread, so onLayout moves the
 * view each frame. An open requested before the first measure is remembered and replayed after
 * onMeasure.
 */
package app.slide;

import android.content.Context;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.selnerix.android.stupid.Util;

import java.util.Timer;

public class SlideLayout extends ViewGroup {

    private boolean open = false;
    /**
     * Left edge of the last child, from 0 when closed to slideWidth when open; written by timer
     * tasks off the UI thread.
     */
    int offset = 0;
    int slideWidth = 0;
    private boolean measured;
    /**
     * Set when open is called before measurement; onMeasure then posts the open.
     */
    private boolean pendingOpen;
    /**
     * Replaced on each open or close after the previous one is cancelled, so the old task stops
     * stepping offset.
     */
    Timer timer;
    public SlideLayout(Context context) {
        super(context);
        setup();
    }

    public boolean isOpen() {
        return open;
    }

    public synchronized void open(boolean isInstant) {
        if (open) return;
        if (!measured) {
            pendingOpen = true;
            return;
        }
        // slide view visible

        getChildAt(0).setVisibility(View.VISIBLE);
        // Instant opens start at full width, so the first tick clamps and stops; otherwise offset
        // grows from 0 by slideWidth/10 per tick.
        offset = isInstant ? slideWidth : 0;
        if (timer != null) timer.cancel();

        timer = new Timer();
        timer.schedule(new SlideOpenTask(this), 16, 16);
        // gradually hide remaining view

        open = true;
        pendingOpen = false;
    }

    public synchronized void close() {
        if (!open) return;
        if (timer != null) timer.cancel();

        timer = new Timer();
        // offset is not reset, so a close during opening slides back from where the view is.
        timer.schedule(new SlideCloseTask(this), 16, 16);
        open = false;
   }

    private void setup() {
        setChildrenDrawingOrderEnabled(true);
        measured = false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int fullWidth = MeasureSpec.getSize(widthMeasureSpec);
        int fullHeight = MeasureSpec.getSize(heightMeasureSpec);
        // Example: a width of 1080 gives 864, unless Util.getPixels(300) is smaller.
        slideWidth = Math.min(fullWidth * 4 / 5, Util.getPixels(300));

        measured = true;
        setMeasuredDimension(fullWidth, fullHeight);

        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            // last child should take the rest of the screen
            if (i == count-1) {
                measureChild(child,
                        MeasureSpec.makeMeasureSpec(fullWidth, MeasureSpec.EXACTLY),
                        heightMeasureSpec);
            } else {
	            // first child is for the slide, and should be scaled to a predtemined width
                measureChild(child,
                        MeasureSpec.makeMeasureSpec(slideWidth, MeasureSpec.EXACTLY),
                        heightMeasureSpec);
            }

        }
        // if something wants to be opened, schedule it to be opened after the current layout process ends
        if (pendingOpen) {
            post(new OpenRunnable(this));
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {

        int width = right - left;
        int height = bottom - top;

        int count = getChildCount();
        for (int j = 0; j < count; j++) {
            View child = getChildAt(j);
            if (j == count-1) {
                // Full width is kept, so shifting right by offset leaves the slide panel visible
                // to its left.
                child.layout(offset, 0, offset + width, height);
            } else {
                child.layout(0, 0, slideWidth, height);
            }

        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Only a touch-down right of offset while open is taken: it closes the drawer and is
        // consumed instead of reaching the children.
        if (((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN)
                && isOpen() && event.getX() > offset) {
            Log.i("slide", String.format("Swallowing touch at %f (> %d) to slid-away activity.", event.getX(), offset));
            close();
            return true;
        } else {
            return super.onInterceptTouchEvent(event);
        }
    }

}
