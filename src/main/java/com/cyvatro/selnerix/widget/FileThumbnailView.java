/*
 * Shows one file's image in a FrameLayout. The progress bar is added before the image view, and an
 * ImageNoteView2 overlay is added on top when the file has image notes. setSource swaps in a new
 * file and then posts a delayed ImageLoadRunnable. That runnable reads this view's fileId,
 * attached and loading fields to decide whether the load still applies. Attaching to a window
 * schedules another load, so reattaching retries a load that was skipped while detached. Static
 * helpers work out thumbnail sizes from a file's aspect ratio and the screen orientation.
 */
package com.cyvatro.selnerix.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.cyvatro.selnerix.R;
import com.cyvatro.selnerix.data.FileInfo;
import com.cyvatro.selnerix.data.ViewSize;
import com.cyvatro.selnerix.utility.DimensionUtil;
import com.selnerix.android.SelnerixApp;

import java.util.List;

public class FileThumbnailView extends FrameLayout {

    ImageView imageView;
    ProgressBar progressBar;
    FileInfo fileInfo;
    /**
     * Holds the current file's id. The posted runnable compares it with the id captured when the
     * load was scheduled, so a load for a replaced source is skipped.
     */
    String fileId;
    /**
     * Cleared on detach; a pending load that finds this false does nothing.
     */
    boolean attached = true;
    /**
     * Set by ImageLoadRunnable when it starts a load and reset by setSource, so one source is not
     * loaded twice.
     */
    boolean loading = false;
    private ImageNoteView2 previewView = null;

    public FileThumbnailView(Context context) {
	super(context);
	init();
    }

    private void init() {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * In portrait, height is the larger of result's initial height and computeHeight's capped
     * value; in landscape, it is the given height minus bar_size. Width is then recomputed from
     * that height and the file's width/height ratio, so the passed width only feeds computeHeight.
     * Example: a height of 600 with a 1200x800 file gives width 600 * 1.5 = 900.
     */
    public static ViewSize computeSize(int width, int height, FileInfo fileInfo) {
	ViewSize result = new ViewSize();
	result.width = width;
	if (SelnerixApp.isPortrait()) {
	    int maxHeight = computeHeight(width, fileInfo);
	    result.height = result.height > maxHeight ? result.height : maxHeight;
	} else {
	    result.height = height - DimensionUtil.getDimen(R.dimen.bar_size);
	}
	result.width = (int) ((float) result.height
		* (1.0f * fileInfo.getWidth() / fileInfo.getHeight()));
	return result;
    }

    /**
     * In portrait, height becomes the tallest capped height over all files in the list, and width
     * stays as passed. In landscape, height is the given height minus thumbnail_scroll_height. In
     * portrait, an empty list leaves height at ViewSize's initial value.
     */
    public static ViewSize computeListSize(int width, int height,
	    List<FileInfo> list) {
	ViewSize result = new ViewSize();
	result.width = width;
	if (SelnerixApp.isPortrait()) {
	    for (int i = 0; i < list.size(); i++) {
		int maxHeight = computeHeight(width, list.get(i));
		result.height = result.height > maxHeight ? result.height
			: maxHeight;
	    }
	} else {
	    result.height = height
		    - DimensionUtil
			    .getDimen(R.dimen.thumbnail_scroll_height);
	}
	return result;
    }

    /**
     * Scales width by the file's height/width ratio, rounded up, then caps it at screen height
     * minus two thumbnail_scroll_height values and 1.5 toolbar heights. Example: width 300 and a
     * 400x300 file give ceil(300 * 300 / 400) = 225 before the cap.
     */
    public static int computeHeight(int width, FileInfo fileInfo) {
	int maxHeight = (int) Math.ceil((float) width * fileInfo.getHeight()
		/ fileInfo.getWidth());
	int maxHeightLimit = (int) (SelnerixApp.getScreenHeight()
		- DimensionUtil.getDimen(R.dimen.thumbnail_scroll_height)
		- DimensionUtil.getDimen(R.dimen.toolbar_height) * 1.5f - DimensionUtil
		    .getDimen(R.dimen.thumbnail_scroll_height));
	maxHeight = maxHeight <= maxHeightLimit ? maxHeight : maxHeightLimit;
	return maxHeight;
    }

    public void setSource(FileInfo fileInfo) {
	this.fileInfo = fileInfo;
	this.fileId = fileInfo.getId();

	// Children are created once and reused across setSource calls.
	if (progressBar == null) {
	    progressBar = new ProgressBar(getContext());
	}
	if (imageView == null) {
	    imageView = new ImageView(getContext());
	}

	// add the progress bar while the image view is not yet attached
	if (indexOfChild(imageView) == -1) {
	    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
		    FrameLayout.LayoutParams.WRAP_CONTENT,
		    FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
	    progressBar.setLayoutParams(layoutParams);
	    addView(progressBar);
	}

	// The image view is added after the progress bar, so it draws on top of it.
	if (indexOfChild(imageView) == -1) {
	    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
		    FrameLayout.LayoutParams.MATCH_PARENT,
		    FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER);
	    imageView.setLayoutParams(layoutParams);
	    addView(imageView);
	    imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
	    imageView.setAdjustViewBounds(true);
	}

	// The note overlay is added last, above the image, and is re-added if an earlier call removed
	// it. Its layout params and file are reset on every call.
	if (ImageNoteView2.hasImageNotes(fileInfo)) {
	    if (previewView == null) {
		previewView = new ImageNoteView2(getContext());
		this.addView(previewView);
	    } else if (indexOfChild(previewView) == -1) {
		this.addView(previewView);
	    }

	    FrameLayout.LayoutParams imageLayoutParams = new FrameLayout.LayoutParams(
		    FrameLayout.LayoutParams.MATCH_PARENT,
		    FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER);
	    previewView.setLayoutParams(imageLayoutParams);
	    previewView.requestLayout();
	    previewView.setFileInfo(fileInfo);

	} else {
	    // Without notes, the overlay is detached, its note listener unregistered, and then
	    // dropped, so a later source with notes builds a fresh one.
	    if (previewView != null && indexOfChild(previewView) != -1) {
		this.removeView(previewView);
		previewView.unregisterNoteListener();
	    }
	    previewView = null;
	}

	// Blanks the previous file's image, and resets loading so the new source's runnable is not
	// turned away.
	imageView.setImageBitmap(null);
	loading = false;
	scheduleImageLoad();
    }

    private void scheduleImageLoad() {
	// Captures the id now: if setSource runs again within 150 ms, the runnable sees a different
	// fileId and returns.
	final String expectedId = fileId;

	// Don't immediately load images - if user is flipping through,
	// don't load it for them anyway.
	postDelayed(new ImageLoadRunnable(this, expectedId), 150);
    }

    @Override
    protected void onAttachedToWindow() {
	super.onAttachedToWindow();
	// Reattaching schedules a fresh load, which the runnable skips if one is already in progress.
	attached = true;
	scheduleImageLoad();
    }

    @Override
    protected void onDetachedFromWindow() {
	super.onDetachedFromWindow();
	attached = false;
    }

}
