/*
 * Runs a deferred instant open once the current layout pass ends.
 */
package app.slide;

class OpenRunnable implements Runnable {
    final SlideLayout slide;

    OpenRunnable(SlideLayout slide) {
        this.slide = slide;
    }

    public void run() {
        slide.open(true);
    }
}
