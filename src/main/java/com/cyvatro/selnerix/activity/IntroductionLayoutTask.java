package com.cyvatro.selnerix.activity;

/**
 * Update the pages and request a new layout/render pass on the page container.
 */
class IntroductionLayoutTask implements Runnable {

    IntroductionLayoutTask(IntroductionActivity a) {
        activity = a;
    }

    final IntroductionActivity activity;

    /**
     * Pages are updated first so that the layout and redraw that follow see the new state.
     */
    public void run() {
        activity.updatePages();
        activity.pageContainer.requestLayout();
        activity.pageContainer.invalidate();
    }
}
