/*
 * Shows the contest list in a FrameLayout body and can also act as a picker. When launched or
 * recreated with "selectedContests", it restores the selection, checkbox label, locale and json,
 * and shows a Done menu item. Done, or back while any of these is set, returns the selected
 * contest names as a string array with RESULT_OK, logs the count and finishes. onSaveInstanceState
 * writes the same keys back so the picker state survives recreation. ContestListFragment is added
 * only on first creation.
 */
package com.cyvatro.selnerix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.cyvatro.selnerix.R;
import com.cyvatro.selnerix.utility.AppHelper;
import com.selnerix.android.stupid.Util;

import java.util.ArrayList;
import java.util.List;

public class ContestListActivity extends ActionBarSpinnerActivity {
    List<String> selectedContests;
    String checkboxLabel;
    /**
     * Starts with the app's default locale and is replaced only when a recreate bundle exists,
     * which falls back to "en_US" if it lacks the key.
     */
    String locale = AppHelper.getDefaultLocale();
    String json;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle recreateState = null;
        // Saved state takes priority only when it has the key; otherwise the launch extras are
        // used if they have it.
        if (savedInstanceState != null && savedInstanceState.containsKey("selectedContests")) {
            recreateState = savedInstanceState;
        } else if (getIntent() != null && getIntent().hasExtra("selectedContests")) {
            recreateState = getIntent().getExtras();
        }

        if (recreateState != null) {
            ArrayList<String> list = recreateState.getStringArrayList("selectedContests");
            // A missing or empty list becomes a new empty list, so selectedContests is non-null
            // whenever a recreate bundle was found, which shows Done and makes back submit.
            if (list != null && list.size() > 0) {
                selectedContests = list;
            } else {
                selectedContests = new ArrayList<String>();
            }

            checkboxLabel = recreateState.getString("checkboxLabel");
            locale = Util.getString(recreateState, "locale", "en_US");
            if (recreateState.containsKey("json")) {
                json = recreateState.getString("json");
            }
        }

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(true);
            getSupportActionBar().setTitle(getString(R.string.title_contests));
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setLogo(R.drawable.tab_contests);
        }

        FrameLayout layout = new FrameLayout(this);
        layout.setId(R.id.body);
        setContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // On recreation the fragment manager restores the fragment itself, and adding another
        // would stack a duplicate.
        if (savedInstanceState == null) {
            ContestListFragment fragment = new ContestListFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.body, fragment).commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getSupportMenuInflater().inflate(R.menu.contest_list, menu);
        // Done is shown only in picker mode, when selectedContests is non-null.
        menu.findItem(R.id.menu_done).setVisible(selectedContests != null);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_done:
                submitSelection();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void submitSelection() {
        Intent data = new Intent();
        // The result carries a String array, while the incoming extras and saved state use a
        // String ArrayList.
        data.putExtra("selectedContests", selectedContests.toArray(new String[selectedContests.size()]));
        setResult(RESULT_OK, data);
        // The analytics event is sent only when at least one contest was chosen; an empty
        // selection still returns RESULT_OK.
        if (selectedContests.size() > 0) {
            logGAEvent("contest choosed", "count", String.valueOf(selectedContests.size()));
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        // In picker mode back submits even an empty selection instead of cancelling.
        if (hasSelection()) {
            submitSelection();
        } else {
            super.onBackPressed();
        }
    }

    final boolean hasSelection() {
        return selectedContests != null || checkboxLabel != null || json != null;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (selectedContests != null) {
            // Copied into a new ArrayList because putStringArrayList needs an ArrayList and the
            // field is typed as a List.
            outState.putStringArrayList("selectedContests", new ArrayList<String>(selectedContests));
        }
        if (json != null) {
            outState.putString("json", json);
        }
        if (checkboxLabel != null) {
            outState.putString("checkboxLabel", checkboxLabel);
        }
        // The locale is always saved, even outside picker mode.
        outState.putString("locale", locale);
    }

}
