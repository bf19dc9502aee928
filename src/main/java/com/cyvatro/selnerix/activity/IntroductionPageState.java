package com.cyvatro.selnerix.activity;

/**
 * Store a page index and scrolling coordinates within a page.
 */
class IntroductionPageState {
    /**
     * All three fields start at zero.
     */
    IntroductionPageState(IntroductionActivity a) {
        this.activity = a;
    }

    final IntroductionActivity activity;

    int pageIndex;
    int scrollX;
    int scrollY;
}
