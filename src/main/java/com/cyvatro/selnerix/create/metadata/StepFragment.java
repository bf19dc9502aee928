/*
 * Edits one step of an instructable, meaning its title, description and attached files, with step
 * index 0 treated as the introduction. bindStep or a restored index selects the step, and
 * updateViews redraws the inflated layout from it whenever the step or the view changes. New
 * photos come from the add-photos dialog by camera capture or gallery pick; both paths fill
 * pendingImageUris, which importPendingFiles hands to ImageImportTask, and FileImportHandler
 * appends the results to the step. Navigation, save and publish are sent to CreateActivity as
 * integer action codes, and saveStepEdits copies the edit fields back into the step before save,
 * publish and image deletion.
 */
package com.cyvatro.selnerix.create.metadata;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.cyvatro.selnerix.R;
import com.cyvatro.selnerix.activity.CreateActivity;
import com.cyvatro.selnerix.activity.FullImageNavigateActivity;
import com.cyvatro.selnerix.data.FileInfo;
import com.cyvatro.selnerix.data.Instructable;
import com.cyvatro.selnerix.data.Step;
import com.cyvatro.selnerix.gallery.GalleryScrollView;
import com.cyvatro.selnerix.gallery.LayoutCallback;
import com.cyvatro.selnerix.gallery.SelectionListener;
import com.cyvatro.selnerix.gallery.SortableGridLayout;
import com.cyvatro.selnerix.utility.ImageImportHelper;
import com.cyvatro.selnerix.utility.ImageImportTask;
import com.cyvatro.selnerix.widget.StepImageSummaryView;
import com.selnerix.android.SelnerixApp;
import com.selnerix.android.stupid.Util;
import com.selnerix.json.JsonModel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class StepFragment extends BaseCreateFragment implements SelectionListener, LayoutCallback {
    /**
     * Request codes for the gallery pick and camera capture; REQUEST_CAMERA is also kept in
     * stepMode to mark a capture running across the pause.
     */
    static final int REQUEST_BROWSE = 65297;
    static final int REQUEST_CAMERA = 65298;
    /**
     * Request code for the full-image editor, started by onItemDeselected and handled in
     * onActivityResult.
     */
    public static final int REQUEST_EDIT = 4081;
    /**
     * Owner of the step; supplies the step count for the flag, the delete range check and refresh.
     */
    private Instructable instructable;
    /**
     * Created once and reattached to the image summary on every updateViews call.
     */
    private View.OnClickListener addImageClickListener = new AddPhotosClickListener(this);
    /**
     * Index the fragment was bound to; state restore and refresh use it to look the step up again
     * in the instructable.
     */
    private int currentStepIndex;
    /**
     * Views that setChromeVisible hides in landscape; ids missing from the layout are skipped.
     */
    private int[] hideableViewIds = {R.id.label_title, R.id.bottom_bar, R.id.label_description, R.id.flag, R.id.label_photos};
    /**
     * Looked up in updateViews; UpdateImageViewRunnable reads it, so it is null until the view has
     * been built with a step.
     */
    StepImageSummaryView imageSummary;
    /**
     * URIs waiting for import; importPendingFiles swaps in an empty list after each run.
     */
    private List<Uri> pendingImageUris;
    private View rootView;
    Step step;
    /**
     * 0 normally, REQUEST_CAMERA from a camera start until the next onResume; saved in instance
     * state so the mark survives recreation.
     */
    int stepMode = 0;

    /**
     * Links the step back to its instructable and records its index; the views are redrawn only if
     * onCreateView has already run.
     */
    public void bindStep(Instructable instructable, Step step) {
        this.instructable = instructable;
        this.step = step;
        this.step.setInstructable(this.instructable);
        this.currentStepIndex = this.step.getStepIndex();
        updateViews();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Restores only when nothing was bound before onCreate: the instructable is read again
        // from CreateActivity and the step is picked by the saved index, defaulting to 0.
        if (savedInstanceState != null && this.step == null) {
            this.currentStepIndex = savedInstanceState.getInt("create.step.index", 0);
            this.stepMode = savedInstanceState.getInt("create.step.mode", 0);
            this.instructable = ((CreateActivity) getActivity()).getInstructable();
            bindStep(this.instructable, this.instructable.getSteps().get(this.currentStepIndex));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Needs a bound step; only its index is saved, and onCreate looks the step up again from
        // it.
        outState.putInt("create.step.index", this.step.getStepIndex());
        outState.putInt("create.step.mode", this.stepMode);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.create_step_new, container, false);
        // A bindStep call before this point drew nothing, so the step is drawn here once the
        // layout exists.
        updateViews();
        return this.rootView;
    }

    final void updateViews() {
        // Does nothing until both the layout and a step exist; each call resets texts, hints,
        // listeners and visibility from the step.
        if (this.rootView != null && this.step != null) {
            com.androidquery.AQuery finder = new com.androidquery.AQuery(this.rootView);
            // The flag shows the introduction label for index 0, otherwise the index over the step
            // count without the introduction, e.g. index 3 in a 6-entry list shows 3/5.
            String flag = this.step.getStepIndex() == 0 ? getString(R.string.label_introduction) : String.format("%s/%s", new Object[]{Integer.valueOf(this.step.getStepIndex()), Integer.valueOf(this.instructable.getSteps().size() - 1)});
            finder.id(R.id.label_title).getView().setVisibility(View.VISIBLE);
            finder.id(R.id.step_title).getView().setVisibility(View.VISIBLE);
            finder.id(R.id.step_title).getTextView().setText(this.step.getTitle());
            if (this.step.getStepIndex() == 0) {
                finder.id(R.id.step_title).getEditText().setHint(R.string.hint_instructable_title);
                finder.id(R.id.step_description).getEditText().setHint(R.string.hint_instructable_description);
            } else {
                finder.id(R.id.step_title).getEditText().setHint(R.string.hint_step_title);
                finder.id(R.id.step_description).getEditText().setHint(R.string.hint_step_description);
            }
            // on x86 devices, turn off text suggestions in the edit fields
            if (Build.CPU_ABI.equals("x86")) {
                // OR-ing the flag keeps the field's other input-type bits.
                finder.id(R.id.step_title).getEditText().setInputType(finder.id(R.id.step_title).getEditText().getInputType() | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
                finder.id(R.id.step_description).getEditText().setInputType(finder.id(R.id.step_description).getEditText().getInputType() | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
            }
            Util.loadHtmlForView(getActivity(), new com.androidquery.AQuery(finder.id(R.id.step_description).getView()), this.step.getBody());
            finder.id(R.id.flag).getTextView().setText(flag);
            // Undoes the disable done by AddStepClickListener2, and a new listener replaces the
            // old one.
            finder.id(R.id.add_step).getView().setEnabled(true);
            if (this.step.getStepIndex() == 0) {
                finder.id(R.id.add_step).getTextView().setText(R.string.label_create_next);
            } else {
                finder.id(R.id.add_step).getTextView().setText(R.string.title_add_steps);
            }
            finder.id(R.id.add_step).getView().setOnClickListener(new AddStepClickListener2(this));
            this.imageSummary = (StepImageSummaryView) finder.id(R.id.image_container).getView();
            this.imageSummary.setStep(this.step);
            this.imageSummary.setAddImageListener(this.addImageClickListener);
            // Only a SortableGridLayout gets this fragment as its long-press and manager listener,
            // plus the gallery scroll view.
            if ((this.imageSummary.findViewById(R.id.image_grid) instanceof SortableGridLayout)) {
                ((SortableGridLayout) this.imageSummary.findViewById(R.id.image_grid)).setLongPressListener(this);
                ((SortableGridLayout) this.imageSummary.findViewById(R.id.image_grid)).setScrollView((GalleryScrollView) this.rootView.findViewById(R.id.gallery_scroll));
                ((SortableGridLayout) this.imageSummary.findViewById(R.id.image_grid)).setManagerListener(this);
            }
            // The chrome is shown in portrait and hidden in landscape, and the menu items follow
            // the same orientation.
            setChromeVisible(!SelnerixApp.isPortrait());
            updateMenuItems(SelnerixApp.isPortrait());
        }
    }

    /**
     * Opens a full-window translucent chooser with camera, gallery and cancel buttons.
     */
    final void showAddPhotosDialog() {
        Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
        // MATCH_PARENT, so the translucent dialog covers the whole window.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        View dialogLayout = LayoutInflater.from(getActivity()).inflate(R.layout.create_add_photos, null);
        dialog.addContentView(dialogLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Drops leftovers, so only images chosen through this dialog end up pending.
        this.pendingImageUris = new ArrayList<>();
        dialogLayout.findViewById(R.id.camera).setOnClickListener(new CameraClickListener(this, dialog));
        dialogLayout.findViewById(R.id.gallery).setOnClickListener(new GalleryClickListener(this, dialog));
        dialogLayout.findViewById(R.id.cancel).setOnClickListener(new DismissDialogListener(this, dialog));
        Util.showDialog(dialog);
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        // The orientation is read from the new configuration passed in.
        boolean isPortrait = config.orientation == Configuration.ORIENTATION_PORTRAIT;
        setChromeVisible(!isPortrait);
        updateMenuItems(isPortrait);
    }

    /**
     * true hides the hideable views and shows the add-step menu item; false shows the
     * views. label_photos reappears whenever the step has files. rootView and step must be set
     * before calling.
     */
    private void setChromeVisible(boolean landscape) {
        int visibility = landscape ? View.GONE : View.VISIBLE;
        for (int id : this.hideableViewIds) {
            if (!(this.rootView == null || this.rootView.findViewById(id) == null)) {
                this.rootView.findViewById(id).setVisibility(visibility);
            }
        }
        // In portrait label_photos is hidden by default; the file check at the end can still show
        // it.
        if (!landscape) {
            this.rootView.findViewById(R.id.label_photos).setVisibility(View.GONE);
        }
        if (!landscape) {
            // WRAP_CONTENT, so the description grows with its text in portrait.
            this.rootView.findViewById(R.id.step_description).getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        // Both callers run updateMenuItems right after this, which can override it, e.g. it hides
        // add-step on the introduction step in landscape.
        if (!(getMenu() == null || getMenu().findItem(R.id.menu_add_step) == null)) {
            getMenu().findItem(R.id.menu_add_step).setVisible(landscape);
        }
        if (this.step.getFiles().size() > 0) {
            this.rootView.findViewById(R.id.label_photos).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The gallery's picked URIs replace the pending list and are imported
        // right away.
        if (requestCode == REQUEST_BROWSE && data != null && data.getExtras() != null && resultCode == Activity.RESULT_OK) {
            this.pendingImageUris = (List) data.getExtras().getParcelableArrayList("com.cyvatro.selnerix.gallery.images");
            importPendingFiles();
        } else if (requestCode == REQUEST_EDIT && resultCode == Activity.RESULT_OK && data != null && data.getExtras() != null) {
            // The editor returns the step's images as a JSON array in the "result" extra; an empty
            // result leaves the step untouched.
            String result = data.getStringExtra("result");
            if (!Util.isEmpty(result)) {
                List<FileInfo> mediaFiles = new ArrayList<>();
                try {
                    mediaFiles.addAll(JsonModel.fromJSONArray(new JSONArray(result), FileInfo.class));
                } catch (Exception e) {
                    // If the JSON cannot be parsed, the current images are kept, so the edit is
                    // dropped and no images are lost.
                    mediaFiles.addAll(this.step.getImages());
                }
                // Non-image files go after the images, so images take the editor's order and all
                // other files move to the end.
                mediaFiles.addAll(this.step.getNoneImageFiles());
                postIfAttached(new RefreshStepRunnable(this));
                this.step.setFiles(mediaFiles);
                this.step.clean();
                updateViews();
            }
        } else if (requestCode == 3 && resultCode == Activity.RESULT_OK && data != null && data.getExtras() != null) {
            Bitmap photo = (Bitmap) data.getExtras().get("data");
            if (photo != null) {
                Uri uri = ImageImportHelper.saveBitmap(getActivity(), "camera_temp_", photo, true);
                int angle = 0;
                // Unreadable EXIF data leaves the angle at 0.
                try {
                    angle = Util.getRotationAngle(new ExifInterface(uri.getSchemeSpecificPart()));
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
                FileInfo fileInfo = new FileInfo();
                fileInfo.setImage(true);
                ImageImportHelper.importFile(getActivity(), uri.getPath(), fileInfo, angle, false);
                this.step.getFiles().add(fileInfo);
                notifyActivityOnly(248);
                updateViews();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Back from a camera capture: the URIs CameraCapture collected become pending, capture
        // stops, and the mode is reset so this runs once per capture.
        if (this.stepMode == REQUEST_CAMERA) {
            this.stepMode = 0;
            this.pendingImageUris = CameraCapture.getCapturedUris(getActivity());
            CameraCapture.stopCapture();
        }
        notifyActivityOnly(3858);
        // Runs on every resume; with nothing pending it only resets the list.
        importPendingFiles();
    }

    private void importPendingFiles() {
        // The import runs asynchronously and FileImportHandler adds the results to the step when
        // it finishes.
        if (this.pendingImageUris != null && this.pendingImageUris.size() > 0) {
            Util.executeAsyncTask(new ImageImportTask(getActivity(), new FileImportHandler(this)), new List[]{this.pendingImageUris});
        }
        // The task keeps the old list object, and the field gets a fresh one so a later resume
        // cannot import the same URIs again.
        this.pendingImageUris = new ArrayList<>();
    }

    final void addStep() {
        // Sends action 2 with the current index; unlike notifyActivity, this casts the host
        // without checking it.
        if (this.step != null) {
            ((CreateActivity) getActivity()).dispatchAction(2, this.step.getStepIndex());
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.create_navigate, menu);
        // The items are set right after inflation, because updateViews may have run before the
        // menu existed.
        updateMenuItems(SelnerixApp.isPortrait());
    }

    private void updateMenuItems(boolean isPortrait) {
        if (this.step != null && getMenu() != null) {
            // The introduction step shows only overview and next; other steps show delete,
            // overview, publish and save-to-cloud, plus add-step in landscape.
            if (this.step.getStepIndex() == 0) {
                setMenuItemVisible(R.id.menu_delete, false);
                setMenuItemVisible(R.id.menu_overview, true);
                setMenuItemVisible(R.id.menu_next, true);
                setMenuItemVisible(R.id.menu_add_step, false);
                setMenuItemVisible(R.id.menu_publish, false);
                setMenuItemVisible(R.id.menu_save_cloud, false);
            } else if (isPortrait) {
                setMenuItemVisible(R.id.menu_delete, true);
                setMenuItemVisible(R.id.menu_overview, true);
                setMenuItemVisible(R.id.menu_next, false);
                setMenuItemVisible(R.id.menu_add_step, false);
                setMenuItemVisible(R.id.menu_publish, true);
                setMenuItemVisible(R.id.menu_save_cloud, true);
            } else {
                setMenuItemVisible(R.id.menu_delete, true);
                setMenuItemVisible(R.id.menu_overview, true);
                setMenuItemVisible(R.id.menu_next, false);
                setMenuItemVisible(R.id.menu_add_step, true);
                setMenuItemVisible(R.id.menu_publish, true);
                setMenuItemVisible(R.id.menu_save_cloud, true);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = false;
        switch (item.getItemId()) {
            case R.id.menu_next:
            case R.id.menu_overview:
                ((CreateActivity) getActivity()).dispatchAction(4);
                ret = true;
                break;
            case R.id.menu_save_cloud:
                // The fields are copied into the step first, so the step holds the current text
                // when save (4081) or publish (3856) is sent.
                saveStepEdits();
                notifyActivityOnly(4081);
                ret = true;
                break;
            case R.id.menu_publish:
                saveStepEdits();
                notifyActivityOnly(3856);
                ret = true;
                break;
            case R.id.menu_delete:
                confirmDeleteStep();
                ret = true;
                break;
            case R.id.menu_add_step:
                addStep();
                ret = true;
                break;
            default:
                ret = super.onOptionsItemSelected(item);
                break;
        }
        return ret;
    }

    private void confirmDeleteStep() {
        // Only real steps can be deleted: index 0 and indexes outside the list open no dialog.
        if (this.step != null && this.step.getStepIndex() > 0 && this.step.getStepIndex() < this.instructable.getSteps().size()) {
            Util.confirm(getActivity(), getActivity().getString(R.string.label_delete_step), getActivity().getString(R.string.message_q_delete_step), getActivity().getString(R.string.label_delete), new StepDialogConfirmListener(this), getActivity().getString(R.string.label_cancel), new DialogCancelListener(this));
        }
    }

    @Override
    public void onDragStart() {
        notifyActivityOnly(245);
    }

    @Override
    public void onDragEnd() {
        notifyActivityOnly(246);
    }

    @Override
    protected boolean shouldRefreshOnResume() {
        return true;
    }

    @Override
    public void refresh() {
        super.refresh();
        // Re-fetches the step by the bound index when the step's own index has changed, or always
        // on the introduction, as long as the bound index is still in the list; e.g. bound index 2
        // whose step now reports 3 loads entry 2 again.
        if ((this.step.getStepIndex() != this.currentStepIndex || this.step.getStepIndex() == 0) && this.currentStepIndex < this.instructable.getSteps().size()) {
            this.step = this.instructable.getSteps().get(this.currentStepIndex);
            updateViews();
        }
    }

    @Override
    public void onItemDeselected(int index) {
        FileInfo file = this.step.getFiles().get(index);
        // An image opens the full-image editor over all of the step's images, starting at this one
        // or at 0 if it is not among them; other files open in an external app.
        if (file.getImage()) {
            int startIndex = this.step.getImages().indexOf(file);
            if (startIndex < 0) {
                startIndex = 0;
            }
            startActivityForResult(FullImageNavigateActivity.createIntent(getActivity(), this.step.getImages(), startIndex, this.step.getTitle(), true), REQUEST_EDIT);
            notifyActivityOnly(3857);
            return;
        }
        Util.openExternalFile(getActivity(), file);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Action 3858 is sent on both start and resume.
        notifyActivityOnly(3858);
    }

    @Override
    public void onStepsCleared() {
        notifyActivityOnly(247);
        // Sends action 247 before cleaning the step.
        this.step.clean();
    }

    @Override
    public void onItemSelected(int index) {
        // Edits are saved first, because confirming the delete redraws the fields from the step
        // and would otherwise overwrite unsaved text.
        saveStepEdits();
        Util.confirm(getActivity(), getActivity().getString(R.string.label_delete_image), getActivity().getString(R.string.message_q_delete_image), getActivity().getString(R.string.label_delete), new DeleteImageConfirmListener(this, index), getActivity().getString(R.string.label_cancel), new CancelDialogListener(this));
    }

    @Override
    public void reloadContent() {
        super.reloadContent();
        // Redraws everything from the step's current data.
        updateViews();
    }

    @Override
    public void saveContent() {
        super.saveContent();
        saveStepEdits();
    }

    protected void saveStepEdits() {
        // Needs rootView once a step is bound; a blank description is stored as an empty body, any
        // other text with its newlines escaped by CreateActivity.escapeNewlines.
        if (this.step != null) {
            TextView title = (TextView) this.rootView.findViewById(R.id.step_title);
            this.step.setTitle(title.getText().toString());
            TextView description = (TextView) this.rootView.findViewById(R.id.step_description);
            if (!Util.isEmpty(description.getText())) {
                this.step.setBody(CreateActivity.escapeNewlines(description.getText().toString()));
            } else {
                this.step.setBody("");
            }
            // On the introduction step the title and body become the instructable's own title and
            // body as well.
            if (this.step.getStepIndex() == 0) {
                this.instructable.setTitle(this.step.getTitle());
                this.instructable.setBody(this.step.getBody());
            }
        }
    }
}
