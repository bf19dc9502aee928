/*
 * Posted to the UI thread after each opening tick to re-lay out the slide.
 */
package app.slide;

class OpenLayoutRequest implements Runnable {
    final SlideOpenTask task;

    OpenLayoutRequest(SlideOpenTask task) {
        this.task = task;
    }

    public void run() {
        task.slide.requestLayout();
    }
}
