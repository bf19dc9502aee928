/*
 * Supplies the three contest detail tabs (info, entries and prizes) with their icons and titles,
 * all keyed by positions 0 to 2. The entries tab is an API-backed list for the activity's
 * contestId. It is a ContestEntriesFragment when the weakly cached contest is CLOSED, and a plain
 * list with its query bar hidden otherwise. The entries list is added to
 * ContestDetailActivity.contestCache here; the info and prizes tabs add themselves in
 * ContestBaseFragment.onCreate. getItemPosition answers POSITION_NONE, so every page is recreated
 * on notifyDataSetChanged.
 */
package com.cyvatro.selnerix.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.cyvatro.selnerix.R;
import com.cyvatro.selnerix.browse.BaseFragment;
import com.cyvatro.selnerix.browse.ContestEntriesFragment;
import com.cyvatro.selnerix.browse.InstructableListFragment;
import com.cyvatro.selnerix.data.Contest;
import com.selnerix.android.api.ApiClient;

public class ContestPagerAdapter extends TabPagerAdapter {
    final ContestDetailActivity activity;

    public ContestPagerAdapter(ContestDetailActivity activity, FragmentManager fm) {
        super(activity, fm);
        this.activity = activity;
    }

    @Override
    public Fragment getItem(final int position) {
        BaseFragment fragment = null;
        switch (position) {
            case 0:
                fragment = new ContestInfoFragment();
                break;
            case 1:
                // Relies on contestId already being set; ContestLoadCallback sets it before
                // creating this adapter.
                ApiClient client = ApiClient.forMethod("getContestEntries").setId(activity.contestId);
                InstructableListFragment list = null;

                // cachedContest is weak and may be unset or cleared; then the regular list with a
                // hidden query bar is used.
                if (ContestDetailActivity.cachedContest != null &&
                        ContestDetailActivity.cachedContest.get() != null &&
                        ContestDetailActivity.cachedContest.get().getState() == Contest.State.CLOSED) {
                    list = ContestEntriesFragment.newInstance(client.toString(), false,
                            "entries", R.drawable.icon_no_closed, R.string.no_contest_entry);
                    list.setUserLoggedIn(true);
                } else {
                    list = InstructableListFragment.newInstance(client.toString(), false,
                            "entries", R.drawable.icon_no_closed, R.string.no_contest_entry);
                    list.setUserLoggedIn(true);
                    list.setHideQueryBar(true);
                }

                // Registered only while the cache exists, so the list can be reached later
                // alongside the other contest tabs.
                if (ContestDetailActivity.contestCache != null) {
                    ContestDetailActivity.contestCache.add(list);
                }
                fragment = list;
                break;
            case 2:
                fragment = new ContestPrizesFragment();
                break;
        }
        // Positions outside 0 to 2 yield null; getCount keeps the pager within that range.
        return fragment;
    }

    @Override
    public int getCount() {
        return 3;
    }

    @Override
    public int getIconResId(final int position) {
        switch (position) {
            case 0:
                return R.drawable.tab_info_normal;
            case 1:
                return R.drawable.tab_contests_normal;
            case 2:
                return R.drawable.tab_price_normal;
        }
        // Returns 0, which is never a valid resource id, for positions past the three tabs.
        return 0;
    }

    @Override
    public int getActiveIcon(final int position) {
        switch (position) {
            case 0:
                return R.drawable.tab_info_active;
            case 1:
                return R.drawable.tab_contests_active;
            case 2:
                return R.drawable.tab_price_active;
        }
        return 0;
    }

    @Override
    public CharSequence getPageTitle(final int position) {
        switch (position) {
            case 0:
                return activity.getString(R.string.label_content_info);
            case 1:
                return activity.getString(R.string.label_contest_entries);
            case 2:
                return activity.getString(R.string.label_contests_prizes);
        }
        return "";
    }

    @Override
    public int getItemPosition(final Object object) {
        // Tells the pager that no page keeps its place, so all pages are rebuilt whenever the data
        // set changes.
        return POSITION_NONE;
    }
}
