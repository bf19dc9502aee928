/*
 * Base for tabbed screens. initViews inflates main_view and binds a tab indicator, an underline
 * indicator and a ViewPager. setPagerAdapter then attaches one adapter to the pager and to both
 * indicators. Page selections reach onPageChanged through PagerPageChangeListener, which is
 * registered on the underline indicator.
 */
package com.cyvatro.selnerix.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.cyvatro.selnerix.R;
import com.viewpagerindicator.UnderlinePageIndicator;
import com.viewpagerindicator.TabPageIndicator;

public class PagerActivity extends ActionBarSpinnerActivity {

	private UnderlinePageIndicator underlineIndicator;
	TabPageIndicator tabIndicator;
	private ViewPager viewPager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	/**
	 * Must run before setPagerAdapter, which dereferences the views looked up here.
	 */
	protected void initViews() {
		setContentView(R.layout.main_view);

		tabIndicator = (TabPageIndicator) findViewById(R.id.titles);
		viewPager = (ViewPager) findViewById(R.id.viewPager);

		underlineIndicator = (UnderlinePageIndicator) findViewById(R.id.titles_underline);
		underlineIndicator.setFades(false);
		underlineIndicator.setOnPageChangeListener(new PagerPageChangeListener(
				this));

		// Keeps two pages on each side of the current one built instead of the default one.
		viewPager.setOffscreenPageLimit(2);
	}

	public void setPagerAdapter(final TabPagerAdapter adapter) {
		viewPager.setAdapter(adapter);
		tabIndicator.setViewPager(viewPager);
		underlineIndicator.setViewPager(viewPager);
	}

	/**
	 * Empty hook; subclasses override it to react to the selected tab.
	 */
	protected void onPageChanged(int position) {

	}

	protected ViewPager getViewPager() {
		return viewPager;
	}

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the listener so the indicator no longer holds this activity.
        if (underlineIndicator != null) {
            underlineIndicator.setOnPageChangeListener(null);
        }
    }
}
