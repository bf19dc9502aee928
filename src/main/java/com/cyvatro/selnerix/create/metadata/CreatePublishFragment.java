/*
 * Shows the publish screen for an instructable: a thumbnail from the first step's first file, the
 * title, a byline, the category and channel, and editable keywords. The inflated layout sits
 * inside a FrameLayout, so an orientation change swaps in the portrait or landscape layout under
 * the same root view. Each inflate and each refresh re-runs populateViews, which fills the views
 * and attaches fresh click and text listeners that write back into the shared instructable field.
 * Publishing is started from the menu or the button and is gated by the static canPublish flag.
 * The contest picker's result, under request code 3, replaces the instructable's contest list.
 */
package com.cyvatro.selnerix.create.metadata;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.cyvatro.selnerix.R;
import com.cyvatro.selnerix.activity.CreateActivity;
import com.cyvatro.selnerix.activity.DetailActivity;
import com.cyvatro.selnerix.data.Category;
import com.cyvatro.selnerix.data.CategoryUtil;
import com.cyvatro.selnerix.data.Channel;
import com.cyvatro.selnerix.data.Instructable;
import com.selnerix.android.SelnerixApp;
import com.selnerix.android.LoginHelper;
import com.selnerix.android.stupid.SquareLayout;
import com.selnerix.android.stupid.Util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CreatePublishFragment extends BaseCreateFragment {

    /**
     * Static, so this flag is shared with PublishClickListener and by every instance; once false,
     * both the menu item and the button ignore publish until onCreate resets it or CreateActivity
     * refuses the publish.
     */
    public static boolean canPublish = true;
    /**
     * Package-visible so this package's click listeners and the keywords watcher can read and
     * change it; while it is null, populateViews does nothing.
     */
    Instructable instructable;

    /**
     * layout that wraps whatever is our actual layout
     */
    private FrameLayout container;
    /**
     * The layout currently inside the container; it stays null until onCreateView, so earlier
     * setInstructable calls only store the instructable.
     */
    private View contentView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The flag is static and shared by every instance, so each new fragment starts able to
        // publish again.
        canPublish = true;
        setHasOptionsMenu(true);
        if (savedInstanceState != null) {
            instructable = getInstructable();
        }
    }

    /**
     * @param instructable the instructable to show
     */
    public void setInstructable(Instructable instructable) {
        this.instructable = instructable;
        // Does nothing before the view exists; in that case onCreateView fills the views later
        // through inflateLayout.
        populateViews();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup vg,
                             Bundle savedInstanceState) {

        container = new FrameLayout(vg.getContext());
        // force the root view to fill the space that we're given
        container.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        // The first inflate takes its orientation from SelnerixApp; later changes come from
        // onConfigurationChanged.
        inflateLayout(SelnerixApp.isPortrait());
        return container;
    }

    @Override
    protected boolean shouldRefreshOnResume() {
        // refresh below is overridden to re-run populateViews, so a true return keeps the shown
        // data current.
        return true;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-inflates only the inner layout; the container returned from onCreateView stays the
        // fragment's root.
        inflateLayout(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT);
    }

    private void inflateLayout(boolean portraitMode) {
        int laidOutViewRes = portraitMode ? R.layout.create_publish : R.layout.land_create_publish;
        contentView = LayoutInflater.from(getActivity()).inflate(laidOutViewRes, null);
        SquareLayout thumbLayout = (SquareLayout) contentView.findViewById(R.id.thumb);
        // The thumbnail's factor is 0.9 in portrait and 1.0 in landscape.
        thumbLayout.setDefinedFactor(portraitMode ? 0.9f : 1.0f);
        // Clearing first keeps exactly one layout in the container; otherwise the old
        // orientation's layout would remain beside the new one.
        container.removeAllViews();
        container.addView(contentView);
        // The new views have no data or listeners yet, so they are filled again here.
        populateViews();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.create_publish, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;

        if (item.getItemId() == R.id.menu_preview) {
            ((CreateActivity) (getActivity())).saveInstructable();
            DetailActivity.start(getActivity(), instructable, 1);
            result = true;
        } else if (item.getItemId() == R.id.menu_publish) {
            // Once publish has been requested, later taps are consumed without doing anything.
            if (!canPublish) {
                result = true;
            } else {
                // The flag is cleared before notifying, so a second tap during the publish is
                // ignored.
                canPublish = false;
                notifyActivityOnly(3856);
                result = true;
            }
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    private void populateViews() {
        if (contentView == null || instructable == null) {
            return;
        }
        AQuery vf = new AQuery(contentView);
        // Each check guards the next lookup; for example, a first step with no files falls through
        // to the default large image.
        if (instructable.getSteps().size() > 0
                && instructable.getSteps().get(0) != null
                && instructable.getSteps().get(0).getFiles().size() > 0
                && instructable.getSteps().get(0).getFiles().get(0) != null) {

            LoginHelper.loadImageFromUri(vf.id(R.id.image).getImageView(),
                    instructable.getSteps().get(0).getFiles().get(0).getLargeUrl(),
                    vf.id(R.id.progress).getView());
        } else {
            vf.id(R.id.image).getImageView().setImageResource(R.drawable.default_instructable_large);
            vf.id(R.id.image).getImageView().invalidate();
        }
        vf.id(R.id.title).getTextView().setText(instructable.getTitle());

        // An empty screen name is replaced by the title_you string in the byline.
        String screenName = Util.isEmpty(LoginHelper.getCurrentScreenName()) ? getString(R.string.title_you) : LoginHelper.getCurrentScreenName();
        vf.id(R.id.author).getTextView().setText(getString(R.string.label_byline, screenName));

        // An unknown category name leaves the category, icon and channel views unchanged. A
        // channel is shown, in parentheses, only when it is found within that category.
        if (CategoryUtil.getCategoryByName(instructable.getCategory()) != null) {
            Category oCategory = CategoryUtil.getCategoryByName(instructable.getCategory());

            vf.id(R.id.category_icon).getImageView().setImageResource(oCategory.getIconResourceId());
            vf.id(R.id.category).getTextView().setText(oCategory.getDisplayName());

            Channel subcategory = CategoryUtil.getCategoryChannelByName(oCategory, instructable.getChannel());
            if (subcategory != null) {
                vf.id(R.id.channel).getTextView().setText("(" + subcategory.getDisplayName() + ")");
            }
        }

        vf.id(R.id.enter_contest).getView().setOnClickListener(new EnterContestClickListener(this));
        // The publish listener is attached only when the inflated layout has a publish view.
        if (vf.id(R.id.publish).getView() != null) {
            vf.id(R.id.publish).getView().setOnClickListener(new PublishClickListener(this));
        }
        vf.id(R.id.thumb).getView().setOnClickListener(new PreviewClickListener(this));
        vf.id(R.id.change_category).getView().setOnClickListener(new ChangeCategoryClickListener(this));

        if (instructable.getKeywords() != null && instructable.getKeywords().size() > 0) {
            // The keywords are shown joined with ASCII commas.
            vf.id(R.id.keywords).getTextView().setText(Util.join(instructable.getKeywords(), ","));
        }
        vf.id(R.id.keywords).getTextView().addTextChangedListener(new KeywordsTextWatcher(this));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // result of the contest list
        if (requestCode == 3) {
            if (resultCode == Activity.RESULT_OK) {
                final String[] contests = data.getStringArrayExtra("selectedContests");
                final List<String> contestList = new ArrayList<String>();
                // A null or empty array gives an empty list, so the earlier selection is always
                // replaced. Two returned contests give the entered-contests toast with 2; none
                // gives the no-contests toast.
                if (contests != null && contests.length > 0) {
                    contestList.addAll(Arrays.asList(contests));
                }
                instructable.setContestList(contestList);
                final String toastMessage;
                if (instructable.getContestList() != null
                        && instructable.getContestList().size() == 0) {
                    toastMessage = getActivity().getString(R.string.message_no_contests_entered);
                } else {
                    toastMessage = getActivity().getString(R.string.message_entered_contests, instructable.getContestList().size());
                }
                Toast.makeText(getActivity(), toastMessage, Toast.LENGTH_LONG).show();
                // A returned selection always marks the model changed, even if it matches the old
                // one.
                instructable.setModelChanged(true);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void refresh() {
        super.refresh();
        populateViews();
    }

}
