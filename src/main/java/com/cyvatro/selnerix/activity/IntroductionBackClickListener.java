package com.cyvatro.selnerix.activity;

import android.view.View;

/**
 * The standard back button goes to the Main Activity if the launching intent asks for it, and otherwise just ends
 * the activity.
 */
class IntroductionBackClickListener implements View.OnClickListener {

    IntroductionBackClickListener(IntroductionActivity a) {
        this.activity = a;
    }

    final IntroductionActivity activity;

    /**
     * A missing app.go.back.to.main extra reads as false. The preferences screen sends false so
     * that Back returns there.
     */
    @Override
    public void onClick(View v) {
        //back button, exit & go to main screen
        if (activity.getIntent().getExtras().getBoolean("app.go.back.to.main")) {
            activity.goToMain();
        } else {
            activity.finish();
        }
    }
}
