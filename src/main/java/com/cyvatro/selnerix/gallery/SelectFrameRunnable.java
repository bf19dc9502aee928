/*
 * Moves the layout's current dragged view into its slot; GestureHandler posts it once a long press
 * has started a drag.
 */
package com.cyvatro.selnerix.gallery;

class SelectFrameRunnable implements Runnable {
    final GestureHandler gestureHandler;

    SelectFrameRunnable(GestureHandler gestureHandler) {
        this.gestureHandler = gestureHandler;
    }

    @Override
    public void run() {
        gestureHandler.layout.animateToSlot(gestureHandler.layout.draggedView);
    }
}
