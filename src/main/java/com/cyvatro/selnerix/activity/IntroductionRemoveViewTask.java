/*
 * Removes one view from the introduction page container when run; the child check makes a second
 * run, or a run after the view is gone, do nothing.
 */
package com.cyvatro.selnerix.activity;

import android.view.View;

/**
 * Just throwing away a view.
 */
class IntroductionRemoveViewTask implements Runnable {

    IntroductionRemoveViewTask(IntroductionPageTransition aa, View v) {
        outer = aa;
        view = v;
    }

    final IntroductionPageTransition outer;
    private final View view;

    public void run() {
        if (outer.activity.pageContainer.indexOfChild(view) != -1) {
            outer.activity.pageContainer.removeView(view);
        }
    }

}
