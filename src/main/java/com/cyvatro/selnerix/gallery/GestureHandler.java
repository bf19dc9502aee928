/*
 * Turns gestures on a SortableGridLayout into drag and tap actions. A long press inside a cell
 * makes that cell the dragged view, brings it to the front and begins a drag. A single tap reports
 * either an added item or a position change, depending on where in the cell it lands. It writes
 * the layout's drag fields directly and relies on the layout for index lookup and cell geometry.
 */
package com.cyvatro.selnerix.gallery;

import android.graphics.Point;
import android.view.GestureDetector;
import android.view.MotionEvent;

class GestureHandler extends GestureDetector.SimpleOnGestureListener {

    final SortableGridLayout layout;

    GestureHandler(SortableGridLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        int index = layout.getIndexAt(e);
        // mapIndex lets a subclass refuse a drag; SortStepLayout maps index 0 to -1, so its first
        // cell cannot start one.
        index = layout.mapIndex(index);
        if (index != -1) {
            Point cellPosition = layout.getCellPosition(index);
            // Rejects presses beyond the cell's right or bottom edge, measured from the cell's
            // top-left corner.
            if (e.getX() - cellPosition.x < layout.cellWidth && (e.getY() - cellPosition.y) < layout.cellHeight) {
                // Any earlier dragged view is deselected before it is replaced.
                if (layout.draggedView != null) {
                    layout.draggedView.setSelected(false);
                }
                layout.draggedView = layout.findChildByIndex(index);
                if (layout.draggedView != null) {
                    layout.draggedView.setShowFrame(true);
                    layout.draggedView.setSelected(true);
                    layout.hoverIndex = layout.draggedView.getIndex();
                    layout.draggedView.bringToFront();
                    // animateToSlot runs later from the view's queue, after the drag start values
                    // below are set and beginDrag has run.
                    layout.draggedView.post(new SelectFrameRunnable(this));
                    layout.dragStartLeft = cellPosition.x;
                    layout.dragStartTop = cellPosition.y;
                    layout.beginDrag();
                }
            }
        }
        super.onLongPress(e);
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        int index = layout.getIndexAt(e);
        if (index != -1) {
            // A tap in the right third of the cell reports an added item, and anywhere else a
            // position change; both consume the tap. A tap outside any cell falls through to the
            // default, and mapIndex is not applied here.
            if (layout.isInRightThird(e, index)) {
                layout.notifyItemAdded(index);
            } else {
                layout.notifyPositionChanged(index);
            }
            return true;
        } else {
            return super.onSingleTapConfirmed(e);
        }
    }
}
