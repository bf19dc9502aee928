/*
 * Sets up the tab pager through PagerActivity, then wraps the inflated screen in a SlideLayout so
 * a side menu sits beside it. The home button and the back key both go through slideLayout, and
 * back closes an open menu before doing anything else. The starting tab and page come from the
 * "tab" and "page" extras, both 0 when absent, and a task posted to the task handler selects them.
 */
package com.cyvatro.selnerix.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import app.slide.SlideLayout;

import com.actionbarsherlock.view.MenuItem;
import com.cyvatro.selnerix.browse.InstructableListFragment;
import com.cyvatro.selnerix.ui.LeftMenuView;

/**
 * The launcher: four tabs (explore, categories, contests, following) under a side menu that the
 * action bar's home button slides open.
 */
public class MainActivity extends PagerActivity {

    InstructableListFragment exploreFragment;
    MainPagerAdapter pagerAdapter;
    private SlideLayout slideLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        pagerAdapter = new MainPagerAdapter(this, getSupportFragmentManager());
        setPagerAdapter(pagerAdapter);

        // The side menu is child 0 of the slide layout, the tabs its last child.
        ViewGroup content = (ViewGroup) findViewById(android.R.id.content);
        // The screen inflated so far is taken out of the content frame so it can become the slide
        // layout's second child.
        View main = content.getChildAt(0);
        content.removeView(main);
        slideLayout = new SlideLayout(this);
        LeftMenuView leftMenu = new LeftMenuView(this);
        // The menu starts hidden.
        leftMenu.setVisibility(View.GONE);
        slideLayout.addView(leftMenu);
        slideLayout.addView(main);
        setContentView(slideLayout);

        // Posted instead of run now, so the tab is selected after onCreate has finished building
        // the layout.
        getTaskHandler().post(new MainTabSelectTask(this, getIntent().getIntExtra("tab", 0),
                getIntent().getIntExtra("page", 0)));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Home toggles the menu: it closes the menu when open and opens it otherwise.
            if (slideLayout.isOpen()) {
                hideMenu();
            } else {
                slideLayout.open(false);
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        if (slideLayout.isOpen()) {
            hideMenu();
        } else {
            super.onBackPressed();
        }
    }

    public void hideMenu() {
        slideLayout.close();
    }

    ViewPager getPager() {
        return getViewPager();
    }
}
