/*
 * Builds the main screen's four tab pages with their icons and titles; in every method positions 0
 * to 3 mean explore, categories, contests and following. The explore page is stored on the
 * activity as exploreFragment and, like the contest page, added to the feed bus; destroyItem
 * clears that field again. Both list pages report POSITION_NONE so the pager rebuilds them on a
 * data change, while the other pages keep the parent adapter's answer.
 */
package com.cyvatro.selnerix.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.cyvatro.selnerix.R;
import com.cyvatro.selnerix.browse.CategoryGridFragment;
import com.cyvatro.selnerix.browse.ContestExploreFragment;
import com.cyvatro.selnerix.browse.InstructableListFragment;
import com.cyvatro.selnerix.utility.AppHelper;
import com.selnerix.android.api.ApiClient;

/**
 * Specify the page setup for the main activity. It is created with four tabs that are all of the major pages.
 */
public class MainPagerAdapter extends TabPagerAdapter {
    public MainPagerAdapter(MainActivity aa, FragmentManager fm) {

        super(aa, fm);
        activity = aa;
        fragmentManager = fm;
    }

    final MainActivity activity;
    FragmentManager fragmentManager = null;

    @Override
    public Fragment getItem(int pos) {
        // Any position outside 0 to 3 leaves this null, and null is returned.
        Fragment fragment = null;
        switch (pos) {
            case 0:
                // The feed query passed on is this client's toString() after adding the type
                // parameter.
                ApiClient client = ApiClient.create().addParam("type", "id");
                activity.exploreFragment = InstructableListFragment.newInstance(client.toString(), false, "items", R.drawable.icon_no_published, R.string.no_result_search);
                // Added to the feed bus; the same fragment is reachable through
                // activity.exploreFragment, which MainTabSelectTask uses to forward a page index.
                EventBusHolder.getFeedBus().add(activity.exploreFragment);
                fragment = activity.exploreFragment;
                break;
            case 1:
                fragment = new CategoryGridFragment();
                break;
            // Case order does not matter here; each position maps to the same page as in the icon
            // and title switches.
            case 3:
                fragment = createFollowingFeed();
                break;
            case 2: {
                ContestExploreFragment contestFragment = new ContestExploreFragment();
                fragment = contestFragment;
                EventBusHolder.getFeedBus().add(contestFragment);
                break;
            }
        }
        return fragment;
    }

    private InstructableListFragment createFollowingFeed() {
        InstructableListFragment aFragment = InstructableListFragment.newInstance(ApiClient.forMethod("getIblesBySubscriptions")
                .addParams(AppHelper.getLocaleMap()).toString(), true, "selnerix", R.drawable.icon_no_following, R.string.no_following_feed);

        // The following feed is built already flagged as logged in and without a query bar.
        aFragment.setUserLoggedIn(true);
        aFragment.setHideQueryBar(true);
        return aFragment;
    }

    @Override
    public int getItemPosition(Object object) {
        // -2 is PagerAdapter.POSITION_NONE: the explore and following list pages are dropped and
        // recreated on notifyDataSetChanged.
        return object instanceof InstructableListFragment ? -2 : super.getItemPosition(object);
    }

    @Override
    public int getCount() {
        // Must stay in step with the cases in getItem, getIconResId, getActiveIcon and
        // getPageTitle.
        return 4;
    }

    @Override
    public int getIconResId(int position) {
        // Positions outside 0 to 3 return 0, which is not a valid resource id.
        int lDrawableResId = 0;
        switch (position) {
            case 0:
                lDrawableResId = R.drawable.tab_explore_normal;
                break;
            case 1:
                lDrawableResId = R.drawable.tab_categories_normal;
                break;
            case 2:
                lDrawableResId = R.drawable.tab_contests_normal;
                break;
            case 3:
                lDrawableResId = R.drawable.tab_following_normal;
                break;
        }
        return lDrawableResId;
    }

    @Override
    public int getActiveIcon(int position) {
        // Same mapping as getIconResId, but for the selected tab's icon.
        int lDrawableResId = 0;
        switch (position) {
            case 0:
                lDrawableResId = R.drawable.tab_explore_active;
                break;
            case 1:
                lDrawableResId = R.drawable.tab_categories_active;
                break;
            case 2:
                lDrawableResId = R.drawable.tab_contests_active;
                break;
            case 3:
                lDrawableResId = R.drawable.tab_following_active;
                break;
        }
        return lDrawableResId;
    }

    @Override
    public CharSequence getPageTitle(int i) {
        // Positions outside 0 to 3 get an empty title.
        String title = "";
        switch (i) {
            case 0:
                title = activity.getString(R.string.lm_explore);
                break;
            case 1:
                title = activity.getString(R.string.label_category);
                break;
            case 2:
                title = activity.getString(R.string.lm_contests);
                break;
            case 3:
                title = activity.getString(R.string.lm_following);
                break;
        }
        return title;
    }


    @Override
    public void destroyItem(View container, int position, Object object) {
        // Clearing the field stops MainTabSelectTask from forwarding a page index to an explore
        // fragment the pager has destroyed.
        if (position == 0) {
            activity.exploreFragment = null;
        }
        super.destroyItem(container, position, object);
    }
}
