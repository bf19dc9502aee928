/*
 * Supplies one list page per category, in CategoryUtil's category order, and moves the activity's
 * shared state onto whichever page the pager settles on: contentLoader, channel, category,
 * baseTitle and the action bar logo. getItem builds each page's list fragment seeded with the
 * activity's keywords. setPrimaryItem acts only when the position actually changes. It clears the
 * channel filter on the old loader before switching to the new one, so the page being left is not
 * stuck with a channel filter.
 */
package com.cyvatro.selnerix.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.cyvatro.selnerix.R;
import com.cyvatro.selnerix.browse.InstructableListFragment;
import com.cyvatro.selnerix.data.Category;
import com.cyvatro.selnerix.data.CategoryUtil;
import com.selnerix.android.stupid.Util;

/*
 * Purposes of this class are to set up manage pages of selnerix belonging
 * to a given category.
 */
class CategoryPagerAdapter extends FragmentStatePagerAdapter {
    final CategoryExploreActivity activity;

    /**
     * Starts at -1, which no page has, so the first setPrimaryItem call always takes the change
     * branch.
     */
    int currentPosition =
    -1;

    public CategoryPagerAdapter(CategoryExploreActivity activity, FragmentManager fm) {
        super(fm);
        this.activity = activity;
    }

    // Creates a fragment that contains a view associated with a category
    @Override
    public Fragment getItem(int position) {
        // Position n is category n here, in getCount and in setPrimaryItem, so all three must keep
        // reading the same list.
        Category category = (Category) CategoryUtil.getCategories().get(position);
        InstructableListFragment fragment = InstructableListFragment.newInstance(
                activity.buildExploreUrl(category), false, "items", R.drawable.icon_no_published,
                R.string.no_result_search);
        fragment.setKeywords(activity.keywords);
        return fragment;
    }

    @Override
    public int getCount() {
        return CategoryUtil.getCategories().size();
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);

        // The pager can call this repeatedly for the same page; this guard limits the reset below
        // to once per page change.
        if (currentPosition != position) {
            currentPosition = position;

            // Reset back to the all channel, on the page left as well, whose list the channel
            // filters
            if (activity.channel != null) {
                // contentLoader still refers to the previous page's fragment at this point, so
                // that fragment is the one unfiltered.
                activity.contentLoader.setKeywordsAndCategory(activity.keywords, null);
            }
            activity.channel = null;

            // Only a list fragment becomes the loader; for any other object the previous loader
            // reference stays.
            if (object instanceof InstructableListFragment) {
                activity.contentLoader = (InstructableListFragment) object;
            }

            if (activity.contentLoader != null) {
                // Keywords are pushed to the new page only when they differ. Example: page "lamp"
                // with activity "wood" is updated, and so is page "lamp" with empty activity
                // keywords. Page empty with activity "wood" is updated, but page empty with
                // activity empty is left alone.
                if ((!Util.isEmpty(activity.contentLoader.getKeywords()) &&
                        !activity.contentLoader.getKeywords().equals(activity.keywords)) ||
                        (Util.isEmpty(activity.contentLoader.getKeywords()) &&
                                !Util.isEmpty(activity.keywords))) {
                    activity.contentLoader.setKeywords(activity.keywords);
                }
            }

            // Remember the category of the page now shown
            activity.category = (Category) CategoryUtil.getCategories().get(currentPosition);

            // With no action bar, neither the logo nor baseTitle nor the title changes.
            if (activity.category != null) {
                if (activity.getSupportActionBar() != null) {
                    activity.getSupportActionBar().setLogo(
                            activity.category.getBarIconResourceId());
                    activity.baseTitle = activity.category.getDisplayName();
                    activity.updateTitle();
                }
            }
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
        // Calls onDestroy on list pages right after the state adapter removes them.
        if (object instanceof InstructableListFragment) {
            ((InstructableListFragment)object).onDestroy();
        }
    }
}
