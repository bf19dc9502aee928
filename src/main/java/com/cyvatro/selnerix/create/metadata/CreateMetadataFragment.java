/*
 * Edits an instructable's metadata (language, title, category and channel) and the title of its
 * first step, using spinners and a text field from the create_metadata layout. refreshViews
 * rebuilds the whole form and runs only once the view is inflated and a step is bound, so
 * onCreateView and bindInstructable may come in either order. The category listener fills or
 * clears the channel spinner through populateChannels and clearChannels, and each listener writes
 * its choice straight into the shared instructable field. saveContent copies the typed title into
 * the instructable and the step, and the Next button or menu item hands control to CreateActivity.
 */
package com.cyvatro.selnerix.create.metadata;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.cyvatro.selnerix.R;
import com.cyvatro.selnerix.activity.CreateActivity;
import com.cyvatro.selnerix.data.Category;
import com.cyvatro.selnerix.data.CategoryUtil;
import com.cyvatro.selnerix.data.Instructable;
import com.cyvatro.selnerix.data.Step;
import com.cyvatro.selnerix.utility.AppHelper;
import com.cyvatro.selnerix.widget.SimpleSpinner;
import com.selnerix.android.SelnerixApp;
import com.selnerix.android.stupid.SimpleTextWatcher;
import com.selnerix.android.stupid.Util;

import java.util.ArrayList;

public class CreateMetadataFragment extends BaseCreateFragment {
    /**
     * Label views toggled by setLabelsVisible; any id missing from the current layout is skipped.
     */
    private int[] labelIds = {
            R.id.label_title,
            R.id.label_language,
            R.id.label_category,
            R.id.flag,
            R.id.label_channel
    };

    /**
     * Package-visible so the selection listeners can read the spinners and write the chosen
     * locale, category and channel into the instructable.
     */
    Instructable instructable;
    SimpleSpinner channelSpinner, categorySpinner;

    /**
     * First step of the instructable; saveContent copies the instructable's title onto it.
     */
    private Step step;
    /**
     * Kept from onCreateOptionsMenu so updateNextButtons can reach menu_next; it is null until the
     * menu is built.
     */
    private Menu optionsMenu;
    private EditText titleField;
    private View inflatedView;

    public CreateMetadataFragment() {
        this.setRetainInstance(false);
        this.setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated without attaching; refreshViews returns early here unless bindInstructable has
        // already supplied a step.
        inflatedView = inflater.inflate(R.layout.create_metadata, container, false);
        refreshViews();

        return inflatedView;
    }

    /**
     * Also sets the step's back-reference to the instructable, and fills the form at once if the
     * view already exists.
     */
    public void bindInstructable(Instructable ible, Step step) {
        instructable = ible;
        this.step = step;
        step.setInstructable(ible);
        refreshViews();
    }

    private void refreshViews() {
        // Both the view and the bound step are needed; whichever of onCreateView or
        // bindInstructable comes second does the work.
        if (inflatedView == null || step == null) {
            return;
        }

        // Language select

        SimpleSpinner languageSpinner = (SimpleSpinner) inflatedView.findViewById(R.id.language);

        languageSpinner.setItems(
                getActivity().getResources().getStringArray(R.array.user_locales),
                getActivity().getResources().getStringArray(R.array.user_locale_map)
        );


        // An instructable with no locale gets the app default, so the spinner always has a value
        // to select.
        if (Util.isEmpty(instructable.getLocale())) {
            instructable.setLocale(AppHelper.getDefaultLocale());
        }

        languageSpinner.setSelectedItem(instructable.getLocale());
        languageSpinner.setOnItemSelectedListener(new LocaleSelectedListener(this, languageSpinner));

        // Title

        if (titleWatcher != null) {
            // Removes the watcher from the previous refresh so repeated refreshes do not stack
            // watchers on the title field.
            titleField.removeTextChangedListener(titleWatcher);
            titleWatcher = null;
        }

        titleField = (EditText) inflatedView.findViewById(R.id.title);
        titleField.setText(instructable.getTitle());

        if (!Util.isEmpty(instructable.getTitle())) {
            hideKeyboard();
        }

        // Attached after setText, so loading the stored title does not fire this watcher.
        titleWatcher = new TitleTextWatcher(this, titleField);
        titleField.addTextChangedListener(titleWatcher);

        // Category

        categorySpinner = (SimpleSpinner) inflatedView.findViewById(R.id.category);

        ArrayList<String> catDisplayNames = new ArrayList<String>();
        ArrayList<String> catKeys = new ArrayList<String>();

        // Position 0 is a placeholder whose display text and key are the same prompt, so spinner
        // position i maps to category i - 1, the offset CategorySelectedListener relies on.
        catDisplayNames.add(getString(R.string.label_choose_category));
        catKeys.add(getString(R.string.label_choose_category));

        // With only the six default categories, this fills positions 1 to 6.
        for (int i = 1; i < CategoryUtil.getCategories().size() + 1; ++i) {
            catDisplayNames.add(CategoryUtil.getCategories().get(i - 1).getDisplayName());
            catKeys.add(CategoryUtil.getCategories().get(i - 1).getName());
        }

        categorySpinner.setItems(catDisplayNames.toArray(new String[catDisplayNames.size()]),
                catKeys.toArray(new String[catKeys.size()]));

        categorySpinner.setOnItemSelectedListener(new CategorySelectedListener(this));

        // --- Channel

        channelSpinner = (SimpleSpinner) inflatedView.findViewById(R.id.channel);

        // channelSpinner is looked up before the stored category is restored, because the category
        // listener fills that spinner.
        if (!Util.isEmpty(instructable.getCategory())) {
            categorySpinner.setSelectedItem(instructable.getCategory());
        }

        if (inflatedView.findViewById(R.id.next) != null) {
            inflatedView.findViewById(R.id.next).setOnClickListener(nextClickListener);
        }

        updateNextButtons();

        // Passing !isPortrait() shows the labels in portrait and hides them in landscape, as
        // traced in setLabelsVisible.
        setLabelsVisible(!SelnerixApp.isPortrait());
        // One listener hides the soft keyboard on touches to the background and to both spinners.
        // It returns false, so the touch still reaches the view.
        HideKeyboardTouchListener hideKb = new HideKeyboardTouchListener(this);
        inflatedView.setOnTouchListener(hideKb);
        channelSpinner.setOnTouchListener(hideKb);
        categorySpinner.setOnTouchListener(hideKb);
    }

    @Override
    protected boolean shouldRefreshOnResume() {
        return true;
    }

    /**
     * Current title watcher or null, tracked so refreshViews and clearListeners can remove it from
     * titleField.
     */
    private SimpleTextWatcher titleWatcher;

    @Override
    public void refresh() {
        super.refresh();
        refreshViews();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the listeners on detach stops spinner and text callbacks from reaching this
        // fragment.
        clearListeners();
    }

    private void clearListeners() {
        if (categorySpinner != null) {
            categorySpinner.setOnItemSelectedListener(null);
        }
        if (channelSpinner != null) {
            channelSpinner.setOnItemSelectedListener(null);
        }
        // Errors while removing the title watcher are swallowed so detaching carries on.
        try {
            if (titleWatcher != null) {
                titleField.removeTextChangedListener(titleWatcher);
                titleWatcher = null;
            }
        } catch (Exception e) {
        }

    }

    /**
     * Rebuilds the channel spinner for the given category with the same placeholder-at-0 layout as
     * the category list. It then reselects the instructable's stored channel, if any, and only
     * afterwards attaches the channel listener.
     */
    void populateChannels(Category cat) {
        ArrayList<String> catDisplayNames = new ArrayList<String>();
        ArrayList<String> catKeys = new ArrayList<String>();

        catDisplayNames.add(getString(R.string.label_choose_channel));
        catKeys.add(getString(R.string.label_choose_channel));

        for (int i = 1; i < cat.getChannels().size() + 1; ++i) {

            catDisplayNames.add(cat.getChannels().get(i - 1).getDisplayName());
            catKeys.add(cat.getChannels().get(i - 1).getName());
        }

        channelSpinner.setItems(catDisplayNames.toArray(new String[catDisplayNames.size()]),
                catKeys.toArray(new String[catKeys.size()]));

        if (!Util.isEmpty(instructable.getChannel())) {
            channelSpinner.setSelectedItem(instructable.getChannel());
        }

        channelSpinner.setOnItemSelectedListener(new ChannelSelectedListener(this));
        channelSpinner.post(new EmptyRunnable(this));

    }

    // provide a way to reset the choose channel label
    final void clearChannels() {
        // Leaves the channel spinner with only its placeholder entry; CategorySelectedListener
        // calls this when position 0 is chosen.
        ArrayList<String> catDisplayNames = new ArrayList<String>();
        ArrayList<String> catKeys = new ArrayList<String>();

        catDisplayNames.add(getString(R.string.label_choose_channel));
        catKeys.add(getString(R.string.label_choose_channel));

        channelSpinner.setItems(catDisplayNames.toArray(new String[catDisplayNames.size()]),
                catKeys.toArray(new String[catKeys.size()]));
    }

    final void hideKeyboard() {
        try {
            // Any failure is caught and the call then does nothing, for example a null current
            // focus when no view holds focus.
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
        } catch (Exception ignored) {

        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Uses the orientation from the new configuration rather than
        // SelnerixApp.isPortrait(), which refreshViews reads.
        setLabelsVisible(newConfig.orientation != Configuration.ORIENTATION_PORTRAIT);
    }

    private void setLabelsVisible(boolean show) {
        // true yields GONE and false yields VISIBLE. onConfigurationChanged passes true for
        // landscape, which hides the labels, matching refreshViews.
        int vis = !show ? View.VISIBLE : View.GONE;
        // The loop does nothing before the view is inflated.
        for (int i = 0; inflatedView != null && i < labelIds.length; i++) {
            int labelId = labelIds[i];
            if (inflatedView.findViewById(labelId) != null) {
                inflatedView.findViewById(labelId).setVisibility(vis);
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.create_meta, menu);
        // Saved so later selection and title changes can enable or disable menu_next.
        optionsMenu = menu;
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Called after every category, channel and title change. It sets both the menu item and the
     * in-layout Next button from canProceed.
     */
    final void updateNextButtons() {
        if (optionsMenu != null) {
            if (optionsMenu.findItem(R.id.menu_next) != null) {
                optionsMenu.findItem(R.id.menu_next).setEnabled(canProceed());
            }
        }

        inflatedView.findViewById(R.id.next).setEnabled(canProceed());

    }

    private boolean canProceed() {
        return true;
    }

    /**
     * Created with the fragment; each refreshViews attaches this same instance to the Next button.
     */
    private View.OnClickListener nextClickListener = new NextButtonClickListener(this);

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_next) {
            goToNextStep();
            return true;

        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Passes action code 1 to the host; the cast requires the fragment to live in a
     * CreateActivity.
     */
    final void goToNextStep() {
        ((CreateActivity) getActivity()).dispatchAction(1);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on restore: the instructable comes from getInstructable and is bound with its first
        // step, so it must have at least one step.
        if (savedInstanceState != null) {
            instructable = getInstructable();
            bindInstructable(instructable, instructable.getSteps().get(0));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void reloadContent() {
        super.reloadContent();
        // Reloading content rebuilds the whole form from the instructable.
        refreshViews();
    }

    @Override
    public void saveContent() {
        super.saveContent();

        // The instructable is set first because the step's title is then copied from it.
        instructable.setTitle(titleField.getText().toString());
        step.setTitle(instructable.getTitle());
    }

}
