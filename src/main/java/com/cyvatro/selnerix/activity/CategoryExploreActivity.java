/*
 * Browses categories in a ViewPager backed by CategoryPagerAdapter, opening at the index looked up
 * from the "category.name" launch extra. A submitted search and a channel picked from the
 * category's channel dialog narrow the listing through contentLoader. updateTitle rebuilds the bar
 * title from baseTitle plus the channel and keywords after each change. The keyword text and
 * category index are saved across recreation. Back first clears an active search or channel, and
 * only leaves the screen when neither is set.
 */
package com.cyvatro.selnerix.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.cyvatro.selnerix.R;
import com.cyvatro.selnerix.browse.InstructableListFragment;
import com.cyvatro.selnerix.data.Category;
import com.cyvatro.selnerix.data.CategoryUtil;
import com.cyvatro.selnerix.data.Channel;
import com.cyvatro.selnerix.utility.TrackingLogger;
import com.selnerix.android.api.ApiClient;
import com.selnerix.android.stupid.Util;

public class CategoryExploreActivity extends BaseActivity {
    private ViewPager viewPager;
    private CategoryPagerAdapter pagerAdapter;
    private String categoryName;
    Category category;
    Channel channel;
    private int categoryIndex;
    String keywords = "";
    InstructableListFragment contentLoader;
    String baseTitle;
    private ViewGroup rootLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootLayout = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.category_pager, null);
        setContentView(rootLayout);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        // An empty or missing name leaves category null and categoryIndex at 0, so the pager opens
        // on the first page and the channel menu shows nothing.
        categoryName = getIntent().getExtras().getString("category.name");

        if (!Util.isEmpty(categoryName)) {
            category = CategoryUtil.getCategoryByName(categoryName);
            categoryIndex = CategoryUtil.getCategoryIndex(categoryName);
        }
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(true);
        }

        // Saved values replace the index found from the name, so a recreated screen restores its
        // stored index and search text.
        if (savedInstanceState != null) {
            keywords = savedInstanceState.getString("keywords");
            categoryIndex = savedInstanceState.getInt("category.index");
        }

        pagerAdapter = new CategoryPagerAdapter(this, this.getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(categoryIndex);

        updateTitle();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("keywords", keywords);
        outState.putInt("category.index", categoryIndex);
    }

    /**
     * Always adds type=id and adds category=<name> only when a category is given; with null only
     * the type parameter goes into the built string.
     */
    protected String buildExploreUrl(Category category) {
        ApiClient client = ApiClient.create().param("type", "id");
        if (category != null) {
            client.param("category", category.getName());
        }
        return client.build();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getSupportMenuInflater();
        addSearchMenu(inflater, menu);
        inflater.inflate(R.menu.explore_channel, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Returns true at once, skipping super, and pre-fills the expanded search view with
            // the current keywords; passing false means the query is shown but not submitted.
            case R.id.search:
                if (getSearchView() != null) {
                    getSearchMenuItem().expandActionView();
                    getSearchView().setQuery(keywords, false);
                }
                return true;
            // Channel and home are handled here and then still fall through to super.
            case R.id.channel:
                showChannelDialog();
                break;
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onQueryTextChange(String newQueryText) {
        // Returning false leaves typing to the default handling, so the list is only filtered on
        // submit.
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // The query goes to the list first, then is kept in keywords so the title and saved state
        // reflect it.
        contentLoader.setKeywords(query);
        keywords = query;
        hideKeyboard();
        getSearchMenuItem().collapseActionView();
        updateTitle();
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back works in two stages: a press with keywords or a channel set clears both and resets
        // the list, and only a press with neither set leaves.
        if (Util.isEmpty(keywords) && channel == null)
            super.onBackPressed();
        else {
            // clear the active search and channel filter instead of leaving
            keywords = "";
            channel = null;
            contentLoader.setKeywordsAndCategory(null, null);
        }
        // Runs in both branches so a cleared filter drops out of the title.
        updateTitle();
    }

    /**
     * Example: baseTitle "Tech", channel "Arduino", keywords "led" gives "Tech/Arduino/led"; with
     * no channel it gives "Tech/led", and with neither it is just "Tech".
     */
    final void updateTitle() {
        StringBuilder nameBuilder = new StringBuilder();
        nameBuilder.append(baseTitle);
        if (channel != null) {
            nameBuilder.append("/");
            nameBuilder.append(channel.getDisplayName());
        }
        if (!Util.isEmpty(keywords)) {
            nameBuilder.append("/");
            nameBuilder.append(keywords);
        }
        final String title = nameBuilder.toString();
        // Uses the activity title when there is no support action bar.
        if (getSupportActionBar() != null)
            getSupportActionBar().setTitle(title);
        else
            setTitle(title);
    }

    private void showChannelDialog() {
        try {
            // No category or no channel list means no dialog at all.
            if (category == null || category.getChannels() == null)
                return;
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(category.getDisplayName());
            // Names are filled in getChannels() order, so dialog row i matches element i of that
            // list.
            String[] channelNames = new String[category.getChannels().size()];
            for (int i = 0; i < channelNames.length; i++) {
                channelNames[i] = ((Channel) category.getChannels().get(i)).getDisplayName();
            }
            builder.setItems(channelNames, new CategoryChannelClickListener(this));
            builder.show();
        } catch (Exception e) {
            TrackingLogger.logFatal(e);
        }
    }

    @Override
    protected int getIconResource() {
        // Uses the category's bar icon when a category is known, otherwise the base class icon.
        return category != null ? category.getBarIconResourceId() : super.getIconResource();
    }

    @Override
    protected void onDestroy() {
        // Drops the loader and adapter references and detaches every view from the pager and the
        // root layout.
        super.onDestroy();
        contentLoader = null;
        pagerAdapter = null;
        viewPager.removeAllViews();
        viewPager = null;
        rootLayout.removeAllViews();
    }
}
