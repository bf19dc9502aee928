/*
 * Runs the first-run introduction. The page texts come from a string array, and
 * pageState.pageIndex selects the one shown. Flings on the page container and the back key call
 * showPage, which posts IntroductionLayoutTask to rebuild the page. updatePages adds the new page
 * and lets IntroductionPageTransition fade out and remove the old one. A successful sign-up
 * (request 255) ends in goToMain.
 */
package com.cyvatro.selnerix.activity;

import com.cyvatro.selnerix.R;
import android.content.Intent;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.TextView;

import com.cyvatro.selnerix.widget.SpotPageIndicator;

/**
 * First-run screen: BaseActivity.checkEula shows the agreement here. The introduction pages are
 * swiped through; login, sign-up and back lead on to the main screen.
 */
public class IntroductionActivity extends BaseActivity {

    ViewGroup pageContainer;
    GestureDetector gestureDetector;
    /**
     * The page index lives here so the posted layout task and the listeners can reach it through
     * the activity.
     */
    final IntroductionPageState pageState = new IntroductionPageState(this);
    private String[] pages;
    private View currentPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.introduction);
        pages = getResources().getStringArray(R.array.introduction_pages);
        pageContainer = (ViewGroup) findViewById(R.id.page_container);
        gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down event lets the detector see the rest of the gesture and report
                // the fling.
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // A leftward fling (negative x velocity) moves to the next page and a rightward
                // one moves back. From page 2 a left fling asks for page 3, and showPage drops
                // requests past either end.
                showPage(pageState.pageIndex + (velocityX < 0 ? 1 : -1));
                return true;
            }
        });
        pageContainer.setOnTouchListener(new IntroductionTouchListener(this));
        findViewById(R.id.login).setOnClickListener(new IntroductionLoginClickListener(this));
        findViewById(R.id.signup).setOnClickListener(new IntroductionSignupClickListener(this));
        findViewById(R.id.back).setOnClickListener(new IntroductionBackClickListener(this));
        updatePages();
    }

    /**
     * Moves to page index when it exists, and lays the pages out again.
     */
    void showPage(int index) {
        // Out-of-range indices and the current page are ignored, so a fling at either end does
        // nothing.
        if (index >= 0 && index < pages.length && index != pageState.pageIndex) {
            pageState.pageIndex = index;
            // The rebuild is posted to the container instead of being run at once.
            pageContainer.post(new IntroductionLayoutTask(this));
        }
    }

    /**
     * Puts the current page into the container; the page it replaces fades out and is removed.
     */
    void updatePages() {
        View oldPage = currentPage;
        // The new page is added before the old one goes, so both are on screen while the old one
        // fades.
        currentPage = LayoutInflater.from(this).inflate(R.layout.introduction_page, pageContainer, false);
        ((TextView) currentPage.findViewById(R.id.text)).setText(pages[pageState.pageIndex]);
        pageContainer.addView(currentPage);
        if (oldPage != null) {
            AlphaAnimation fade = new AlphaAnimation(1, 0);
            fade.setDuration(300);
            fade.setAnimationListener(new IntroductionPageTransition(this, oldPage));
            oldPage.startAnimation(fade);
        }
        ((SpotPageIndicator) findViewById(R.id.page_indicator)).setPageState(pages.length, pageState.pageIndex);
    }

    @Override
    public void onBackPressed() {
        // Back steps through the pages first. On the first page it acts like a tap on the back
        // button.
        if (pageState.pageIndex > 0) {
            showPage(pageState.pageIndex - 1);
        } else {
            findViewById(R.id.back).performClick();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 255 is the sign-up started by IntroductionSignupClickListener.
        if (requestCode == 255 && resultCode == RESULT_OK) {
            goToMain();
        }
    }

    void goToMain() {
        // As the task root, finish() itself opens MainActivity.
        if (!isTaskRoot()) {
            Intent intent = new Intent(this, MainActivity.class);
            // CLEAR_TOP reuses a MainActivity already in the task and closes what sits above it,
            // instead of stacking another copy.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        finish();
    }
}
