/*
 * Grid of StepImageView thumbnails that places square cells in rows and lets the user drag one
 * cell to a new slot. onMeasure derives the column count and cell size from the measured width,
 * and onLayout places each cell by its index. During a drag, onTouchEvent moves the dragged view
 * with the finger and, as the hovered slot changes, asks subclasses through onItemMoved to
 * renumber cells, then animates the others from their old slots. On release the items list is
 * re-sorted and onItemDropped is called. Touch handling needs a scroll view and the gesture
 * detector, which exists only while the view is attached.
 */
package com.cyvatro.selnerix.gallery;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import com.cyvatro.selnerix.R;
import com.cyvatro.selnerix.utility.DimensionUtil;
import com.cyvatro.selnerix.widget.StepImageData;
import com.cyvatro.selnerix.widget.StepImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public abstract class SortableGridLayout extends RelativeLayout {
	
	private int padding;
	private int columns = 3;
	int cellWidth;
	int cellHeight;
	/**
	 * Becomes true once the hovered slot has changed during the current gesture; only then does
	 * ACTION_UP sort the data and report a drop.
	 */
	private boolean dragged = false;
	StepImageView draggedView;
	/**
	 * Slot the dragged cell now occupies, or -1 when no slot has been taken in this drag.
	 */
	int hoverIndex = -1;
	private boolean sortEnabled = true;
	private Rect cellRect = new Rect();
	private GalleryScrollView scrollView;
	private int startScrollY;
	private float touchDownX;
	private float touchDownY;
	private GestureDetector gestureDetector;
	List<StepImageData> items;
	int dragStartLeft;
	int dragStartTop;
	private LayoutCallback longPressListener;
	private SelectionListener managerListener;
	private GestureHandler gestureListener;
	private RectF dropRect = new RectF();
	/**
	 * Each cell's index, recorded before a renumbering and used afterwards as the start slot of
	 * its animation.
	 */
	private HashMap<StepImageView, Integer> originalIndices = new HashMap<StepImageView, Integer>();
	private List<StepImageView> shiftedViews = new ArrayList<StepImageView>();

	public SortableGridLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPadding();
	}

	public SortableGridLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPadding();
	}

	public SortableGridLayout(Context context) {
		super(context);
		initPadding();
	}

	/**
	 * Gets the listener for long-press events on this layout object.
	 * This is called when a step item is dragged around the step layout area.
	 * @return the current callback
	 */
	public LayoutCallback getLongPressListener() {
		return longPressListener;
	}

	/**
	 * Sets the listener for long-press events on this layout object.
	 * This is called when a step item is dragged around the step layout area.
	 * @param longPressListener the new callback
	 */
	public void setLongPressListener(LayoutCallback longPressListener) {
		this.longPressListener = longPressListener;
	}

	private void initPadding() {
		padding = DimensionUtil.getPixelSize(getContext(), R.dimen.padding);
		this.setPadding(padding, padding, padding, padding);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		gestureListener = new GestureHandler(this);
		gestureDetector = new GestureDetector(getContext(), gestureListener);
	}

	/**
	 * Gets the listener for selection events on this layout object.
	 * @return the current callback
	 */
	public SelectionListener getManagerListener() {
		return managerListener;
	}

	/**
	 * Sets the listener for selection events on this layout object.
	 * @param managerListener the new callback
	 */
	public void setManagerListener(SelectionListener managerListener) {
		this.managerListener = managerListener;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		gestureListener = null;
		gestureDetector = null;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		cellWidth = (int) getResources().getDimension(R.dimen.thumbnail_width);
		cellHeight = (int) getResources().getDimension(R.dimen.thumbnail_width);
		// Example: measured width 1000, thumbnail dimension 200 and padding 10 give columns = 1000
		// / 210 = 4, then cellWidth = (1000 - 5 * 10) / 4 = 237, so four cells and five paddings
		// fill the width.
		columns = Math.max(1, this.getMeasuredWidth() / (cellWidth + padding));// Determine number of columns to fill the full width
		cellWidth = (this.getMeasuredWidth() - (columns + 1) * padding) / columns;// Determine cell size to fill the full width
		cellHeight = cellWidth;
		if (items != null && items.size() > 0) {
			// With 10 items and 4 columns, rows = ceil(2.5) = 3 and height = 3 * (237 + 10) + 10 =
			// 751; the larger of this and the measured height is kept.
			int rows = (int) Math.ceil(items.size() * 1.0f / columns);
			int height = rows * (cellHeight + padding) + padding;// padding above first row
			if (getMeasuredHeight() > height)
				height = getMeasuredHeight();
			setMeasuredDimension(getMeasuredWidth(), height);// bottom padding is included
		}
	}

	/**
	 * Sets the steps to display. This replaces the data set.
	 * @param steps the steps to display
	 */
	public void setData(List<StepImageData> steps) {
		items = steps;
		// Children are rebuilt in a posted runnable, so they appear on a later turn of the UI
		// thread, not during this call.
		rebuildChildren();
	}

	protected List<StepImageData> getData() {
		return items;
	}

	protected void rebuildChildren() {
		this.post(new ThumbnailLoader2(this));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		repositionChildren();
	}

	protected void repositionChildren() {
		// layout cells in their new order
		for (int i = 0; i < this.getChildCount(); i++) {
			View child = this.getChildAt(i);
			// The dragged view is skipped so that a layout pass does not pull it away from the
			// finger.
			if (!(child instanceof StepImageView) || child == draggedView)
				continue;
			StepImageView cell = (StepImageView) child;
			cell.clearAnimation();
			// Setting lastIndex equal to index marks the cell as settled, so animateToSlot leaves
			// it alone until its index changes.
			cell.setLastIndex(cell.getIndex());
			placeView(cell);
		}
	}

	/** {@inheritDoc} */
	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		this.post(new ChildSizeUpdater(this));
	}

	final Point getCellPosition(int index) {
		// Cells go in row-major order: with 4 columns, cell size 237 and padding 10, index 5 is
		// row 1, column 1, at x = y = 1 * 247 + 10 = 257.
		int row = index / columns;
		int col = index % columns;
		int x = col * (cellWidth + padding) + padding;
		int y = row * (cellHeight + padding) + padding;
		return new Point(x, y);
	}

	void animateToSlot(StepImageView cell) {
		// animate from lastIndex to Index
		if (cell == draggedView)
			return;
		if (cell.getLastIndex() == cell.getIndex() || cell.getIndex() < 0) {
			return;
		}
		cell.clearAnimation();
		Point to = getCellPosition(cell.getIndex());
		Point from = getCellPosition(cell.getLastIndex());
		// The view is laid out at its old slot and the translation moves it by the difference;
		// with 3 columns, going from index 2 to 3 gives -2 * (cellWidth + padding) in x and
		// +(cellHeight + padding) in y.
		placeViewAtIndex(cell, cell.getLastIndex());
		TranslateAnimation anim = new TranslateAnimation(0, to.x - from.x, 0, to.y - from.y);
		anim.setDuration(400);
		cell.startAnimation(anim);
		cell.setLastIndex(cell.getIndex());
		Log.e("Animation", "From Index:" + cell.getLastIndex() + " To:" + cell.getIndex() + " display:"
				+ cell.getDisplayIndex());
		anim.setAnimationListener(new AnimationEndListener(this,cell));
	}

	void placeView(StepImageView cell) {
		if (cell != null)
			placeViewAtIndex(cell, cell.getIndex());
	}

	private void placeViewAtIndex(StepImageView cell, int atIndex) {
		Point pos = getCellPosition(atIndex);
		layoutViewAt(cell, pos.x, pos.y);
	}

	private void layoutViewAt(View cell, int left, int top) {
		if (cell == null)
			return;
		cell.clearAnimation();
		cell.layout(left, top, left + cellWidth, top + cellHeight);
	}

	private void animateAllChildren() {
		for (int i = 0; i < this.getChildCount(); i++) {
			StepImageView child = (StepImageView) this.getChildAt(i);
			animateToSlot(child);
		}
	}

	final StepImageView findChildByIndex(int newIndex) {
		for (int i = 0; i < getChildCount(); i++) {
			if (!(getChildAt(i) instanceof StepImageView))
				continue;
			StepImageView child = (StepImageView) getChildAt(i);
			if (child.getIndex() == newIndex)
				return child;
		}
		return null;
	}

	protected StepImageView createThumbnail(int index) {
		StepImageData item = items.get(index);
		StepImageView view = new StepImageView(getContext());
		view.setImageData(item);
		view.setShowIntroduction(false);
		return view;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!isSortEnabled() || scrollView == null)
			return false;
		gestureDetector.onTouchEvent(ev);
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			// A new touch clears any leftover selection; endDrag runs with draggedView already
			// null, so it only resets hoverIndex and turns long press and scrolling back on.
			if (draggedView != null) {
				draggedView.setSelected(false);
				draggedView = null;
			}
			touchDownX = ev.getX();
			touchDownY = ev.getY();
			startScrollY = scrollView.getScrollY();
			dragged = false;
			this.endDrag();
			break;
		}
		case MotionEvent.ACTION_MOVE: {
			// More than 10 pixels of scroll since touch-down, before any drag has begun, counts as
			// scrolling, and long press stays off until endDrag turns it back on.
			if (draggedView == null && Math.abs(scrollView.getScrollY() - startScrollY) > 10) {
				// if scrolling has started, stop the long-press event.
				gestureDetector.setIsLongpressEnabled(false);
				break;
			}
			if (draggedView != null) {
				// The view keeps its offset from the finger: its start position plus the distance
				// the finger has moved since touch-down.
				int left = Math.round(dragStartLeft + ev.getX() - touchDownX);
				int top = Math.round(dragStartTop + ev.getY() - touchDownY);
				layoutViewAt(draggedView, left, top);
				int newIndex = getIndexAt(ev);
				int mappedIndex = mapIndex(newIndex);
				// Cells are renumbered only when the finger enters a different valid slot; a
				// mapIndex result of -1 leaves everything unchanged.
				if (mappedIndex != -1 && mappedIndex != hoverIndex) {
					// Order matters: cells first snap to their current slots and their indices are
					// saved; then the old gap is closed, room is made at the new slot and the
					// dragged cell takes it. restoreIndices puts the saved indices back into
					// lastIndex, so animateAllChildren animates each moved cell from its old slot
					// to its new one.
					repositionChildren();
					saveIndices();
					if (hoverIndex != -1)
						shiftViewsAfter(hoverIndex);// Close the gap
					hoverIndex = mappedIndex;
					shiftViewsFrom(mappedIndex);// Make room
					onItemMoved(draggedView, mappedIndex);
					restoreIndices();
					animateAllChildren();
					dragged = true;
				}
			}
			break;
		}
		case MotionEvent.ACTION_UP: {
			if (dragged) {
				// endDrag commits the dragged cell to hoverIndex before sortData reorders items
				// and onItemDropped is called.
				endDrag();
				sortData();
				onItemDropped();
				dragged = false;
			}
			if (draggedView != null) {
				draggedView.setSelected(false);
				draggedView = null;
			}
			repositionChildren();
			break;
		}
		default: {
			repositionChildren();
			break;
		}
		}
		return true;
	}

	private void saveIndices() {
		for (int i = 0; i < this.getChildCount(); i++) {
			if (!(this.getChildAt(i) instanceof StepImageView))
				continue;
			StepImageView child = (StepImageView) this.getChildAt(i);
			originalIndices.put(child, child.getIndex());
		}
	}

	private void restoreIndices() {
		for (int i = 0; i < this.getChildCount(); i++) {
			if (!(this.getChildAt(i) instanceof StepImageView))
				continue;
			StepImageView child = (StepImageView) this.getChildAt(i);
			int originalIndex = originalIndices.get(child);
			child.setLastIndex(originalIndex);
		}
	}

	private void shiftViewsAfter(int gapIndex) {
		// Close the gap
		for (int newIndex = gapIndex + 1; newIndex < getChildCount(); newIndex++) {
			// Ascending order moves gapIndex + 1 into the gap first and then the next cell into
			// the slot just left, so if onItemMoved renumbers cells, each lookup still finds the
			// cell that held that index before the shift.
			StepImageView child = findChildByIndex(newIndex);
			int adjacentIndex = newIndex - 1;
			onItemMoved(child, adjacentIndex);
		}
	}

	private void shiftViewsFrom(int newIndex) {
		// Shift the views to make room
		shiftedViews.clear();
		// All cells from newIndex on are collected before any is moved, so a lookup cannot find an
		// already moved cell; each then gets its index plus one, for example 3, 4 and 5 become 4,
		// 5 and 6.
		for (int i = newIndex; i < getChildCount(); i++) {
			StepImageView child = findChildByIndex(i);
			if (child == null)
				continue;
			shiftedViews.add(child);
		}
		for (int i = 0; i < shiftedViews.size(); i++) {
			StepImageView child = shiftedViews.get(i);
			onItemMoved(child, newIndex + i + 1);
		}
		shiftedViews.clear();
	}

	// Whether the touch lies in the top-right third of the cell at index
	boolean isInRightThird(MotionEvent pos, int index) {
		Point cell = getCellPosition(index);
		// This is the top-right third of the cell: for a cell at x 257 that is 240 wide, the
		// region spans x 417 to 497 and covers the top third of the height.
		dropRect.left = cell.x + cellWidth * 2.0f / 3.0f;
		dropRect.top = (float) cell.y;
		dropRect.right = (float) (cell.x + cellWidth);
		dropRect.bottom = cell.y + cellHeight / 3.0f;
		return dropRect.contains(pos.getX(), pos.getY());
	}

	protected int getIndexAt(MotionEvent ev) {
		int index;
		int touchX = (int) ev.getX();
		int touchY = (int) ev.getY();
		// Integer division by the cell pitch picks the column and row; with cellWidth 237 and
		// padding 10, a touch at (300, 50) gives column 1, row 0, index 1.
		int col = touchX / (cellWidth + padding);
		int row = touchY / (cellHeight + padding);
		if (col < columns && items != null) {
			index = row * columns + col;
			if (index < items.size()) {
				int cellLeft = col * (cellWidth + padding) + padding;
				int cellTop = row * (cellHeight + padding) + padding;
				int cellBottom = cellTop + cellHeight;
				int cellRight = cellLeft + cellWidth;
				// The hit box is the cell shrunk by padding on each side, here x 267 to 484 and y
				// 20 to 237, so (300, 50) counts; a touch in the margin keeps the current
				// hoverIndex instead of jumping to a neighbour.
				cellRect.left = cellLeft + padding;
				cellRect.right = cellRight - padding;
				cellRect.top = cellTop + padding;
				cellRect.bottom = cellBottom - padding;
				if (!cellRect.contains(touchX, touchY))
					return hoverIndex;
				return index;

			}
			else if (draggedView != null){
				// Past the last item during a drag, the last child position is returned, so
				// dropping below the grid goes to the end.
				return getChildCount() - 1;
			}
		}
		return -1;
	}

	/**
	 * Sets the scroll view used to scroll this grid
	 * @param scroll the scroll view
	 */
	public void setScrollView(GalleryScrollView scroll) {
		scrollView = scroll;
	}

	/**
	 * Gets whether sorting (via drag/drop) is enabled
	 * @return true if the user can drag and drop the items to re-arrange them; otherwise, false.
	 */
	public boolean isSortEnabled() {
		return sortEnabled;
	}

	/**
	 * Sets whether sorting (via drag/drop) is enabled
	 * @param enable set to true if the user should be able to drag and drop the items to re-arrange them; otherwise, set to false.
	 */
	public void setEnableSort(boolean enable) {
		sortEnabled = enable;
	}

	protected void beginDrag() {
		gestureDetector.setIsLongpressEnabled(false);
		scrollView.setScrollEnabled(false);
		if (this.getLongPressListener() != null)
			this.getLongPressListener().onDragStart();
	}

	protected void endDrag() {
		if (draggedView != null) {
			onItemMoved(draggedView, hoverIndex);
			draggedView.setShowFrame(false);
			placeView(draggedView);
			draggedView = null;
		}
		hoverIndex = -1;
		gestureDetector.setIsLongpressEnabled(true);
		scrollView.setScrollEnabled(true);
		if (this.getLongPressListener() != null)
			this.getLongPressListener().onDragEnd();
		this.repositionChildren();
	}

	protected void notifyPositionChanged(int index) {
		if (getManagerListener() != null)
			getManagerListener().onItemDeselected(index);
	}

	final void notifyItemAdded(int index) {
		if (getManagerListener() != null)
			getManagerListener().onItemSelected(index);
	}

	protected void sortData() {
		Collections.sort(items, new ImageOrderComparator(this));
	}

	protected abstract void onItemMoved(StepImageView cell, int newIndex);

	protected abstract void onItemDropped();
	
	/**
	 * Hook that lets subclasses remap a hovered slot, where -1 means the slot is ignored; the
	 * default returns the index unchanged.
	 */
	protected int mapIndex(int index) {
		return index;
	}

}
