/*
 * Gives editor tools a shared frame. attach stores the editor root and context, adds the tool's
 * menu, and calls setupViews and onEnter; detachTool undoes this through onHide, onRemove and
 * release. Touches pass through a gesture detector and onTouch. One reusable runnable on a handler
 * runs commitPending after a delay to start the cursor fade.
 */
package com.calridor.express.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;

import com.calridor.express.ViewIds;

/**
 * The com.calridor.express.tools.BaseTool: the life cycle of an editor tool.
 * attach inflates the tool's menu into tool_menus; apply and cancel detach the tool and hand back
 * to the ActionCallback.
 */
public abstract class BaseTool implements Tool {
    /**
     * Cursor fade state used by the brush tools: fadeStartTime -1 means no fade is running, and
     * fadeDuration (ms) divides the elapsed time.
     */
    protected boolean fading;
    /**
     * 255 is fully opaque, and BrushPanel.setMode resets it to 255 when the cursor is shown again.
     */
    protected int cursorAlpha = 255;
    protected long fadeStartTime = -1;
    protected long fadeDuration = 500;
    protected int textSize;

    /**
     * True between attach and detach.
     */
    boolean active;

    private ActionCallback actionCallback;
    private ViewGroup base;
    private Context context;
    private View menu;
    private View selectedMenuItem;
    private GestureDetector gestureDetector;
    /**
     * The no-argument Handler binds to the looper of the thread that creates the tool, so tools
     * must be built on a thread with a looper.
     */
    private final Handler handler = new Handler();
    /**
     * A single instance is kept so that removeCallbacks can find and drop the pending post.
     */
    private final Runnable deferredAction = new DeferredActionRunnable(this);

    public void setActionCallback(ActionCallback callback) {
        actionCallback = callback;
    }

    /**
     * base is the editor root (a RelativeLayout holding tool_menus and the image canvas).
     */
    public void attach(ViewGroup base, Context context, Bitmap bitmap) {
        // base and context are set before setupViews, which may call getContext or
        // getOverlayLayout.
        this.base = base;
        this.context = context;
        gestureDetector = new GestureDetector(context, new ToolTapGestureListener(this));

        ViewGroup toolMenus = (ViewGroup) base.findViewById(ViewIds.tool_menus);
        // Inflating with attachToRoot false uses the container's layout params without adding the
        // view, and addView then adds it exactly once.
        menu = LayoutInflater.from(context).inflate(getMenuId(), toolMenus, false);
        toolMenus.addView(menu);

        setupViews(menu, bitmap);
        onEnter();
        active = true;
    }

    /**
     * Applies the tool's changes and returns to the main menu.
     */
    public void apply() {
        applyChanges();
        if (actionCallback != null)
            actionCallback.onActionRequested();
    }

    /**
     * Drops the tool's changes and returns to the main menu.
     */
    public void cancel() {
        revert();
        if (actionCallback != null)
            actionCallback.onActionRequested();
    }

    public abstract void applyChanges();

    /**
     * By default, cancelling only detaches the tool.
     */
    public void revert() {
        detachTool();
    }

    public abstract void prepareApply();

    public abstract void setupViews(View menu, Bitmap bitmap);

    public String getName() {
        return null;
    }

    public boolean onTouch(MotionEvent event) {
        return false;
    }

    protected abstract int getMenuId();

    /**
     * Hides, then removes the tool's own views; the menu itself is cleared by the activity.
     */
    protected void detachTool() {
        // The pending fade is dropped first, because if it ran after release, commitPending would
        // call refreshOverlay with base null.
        handler.removeCallbacks(deferredAction);
        onHide();
        onRemove();
        active = false;
        release();
    }

    protected void release() {
        selectedMenuItem = null;
        menu = null;
        gestureDetector = null;
        base = null;
        context = null;
    }

    protected void onRemove() {
    }

    protected void onHide() {
    }

    protected void onEnter() {
    }

    protected Context getContext() {
        return context;
    }

    protected RelativeLayout getOverlayLayout() {
        return (RelativeLayout) base;
    }

    /**
     * Marks the menu item with this id as selected; 0 clears the selection.
     */
    protected void selectMenuItem(int id) {
        if (selectedMenuItem != null)
            selectedMenuItem.setSelected(false);
        // A missing menu or an id of 0 leaves nothing selected, and the previous item is always
        // unselected first.
        selectedMenuItem = (id != 0 && menu != null) ? menu.findViewById(id) : null;
        if (selectedMenuItem != null)
            selectedMenuItem.setSelected(true);
    }

    protected void dismissInput() {
        // Needs the tool attached, since context and base are null after release.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(base.getWindowToken(), 0);
    }

    /**
     * Redraws the canvas the overlay is drawn on.
     */
    protected void refreshOverlay() {
        View canvas = base.findViewById(ViewIds.imageView1);
        if (canvas != null)
            canvas.invalidate();
    }

    /**
     * Runs commitPending after the delay, replacing any earlier request.
     */
    protected void postPending(long delay) {
        handler.removeCallbacks(deferredAction);
        handler.postDelayed(deferredAction, delay);
    }

    /**
     * The deferred action: starts the cursor fade.
     */
    void commitPending() {
        // Only a fading cursor records a start time. BrushPanel's drawOverlay then stops reposting
        // and fades from that time.
        if (fading) {
            fadeStartTime = System.currentTimeMillis();
            refreshOverlay();
        }
    }

    boolean handleTap(MotionEvent event) {
        return false;
    }

    @Override
    public boolean isReady() {
        return false;
    }

    @Override
    public void drawOverlay(Canvas canvas, boolean isMoving) {
    }

    @Override
    public void onMatrixChanged(Matrix matrix) {
    }

    @Override
    public boolean handleTouch(MotionEvent event) {
        // The detector sees every event first, but onTouch is still always called, and the event
        // counts as handled if either one used it. After release the detector is null and only
        // onTouch is asked.
        boolean tapped = gestureDetector != null && gestureDetector.onTouchEvent(event);
        return onTouch(event) || tapped;
    }

    @Override
    public Bitmap getPreviewBitmap() {
        return null;
    }
}
