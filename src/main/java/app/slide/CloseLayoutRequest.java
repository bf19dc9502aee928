/*
 * Posted to the UI thread after each closing tick to re-lay out the slide.
 */
package app.slide;

class CloseLayoutRequest implements Runnable {
    final SlideCloseTask task;

    CloseLayoutRequest(SlideCloseTask task) {
        this.task = task;
    }

    public void run() {
        task.slide.requestLayout();
    }
}
