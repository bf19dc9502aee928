/*
 * Builds the prizes tab in code as a padded ListView with transparent gap dividers, filled by a
 * PrizeListAdapter over the contest's prizes. refreshContent runs from onCreateView and again on
 * each completed callback, replacing the adapter each time.
 */
package com.cyvatro.selnerix.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.cyvatro.selnerix.R;
import com.selnerix.android.stupid.Util;

public class ContestPrizesFragment extends ContestBaseFragment {
    private ListView listView = null;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {
        listView = new ListView(getActivity());
        final ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        listView.setLayoutParams(params);
        listView.setBackgroundColor(getActivity().getResources().getColor(
                R.color.background_color));
        // The same default padding is both the top and bottom inset and, through the transparent
        // divider, the gap between prize rows.
        listView.setPadding(0, Util.getDefaultPadding(), 0, Util.getDefaultPadding());
        listView.setDivider(getResources().getDrawable(android.R.color.transparent));
        listView.setDividerHeight(Util.getDefaultPadding());
        refreshContent();
        return listView;
    }

    @Override
    public void refreshContent() {
        // Does nothing until both the list view exists and the host holds a contest.
        if (getContest() == null || listView == null) {
            return;
        }

        listView.setAdapter(new PrizeListAdapter(this, getContest().getPrizes()));
    }
}
