/*
 * Coordinates saving an edited image and the share or upload that may follow. startSave computes
 * candidate output sizes, then saves one directly, shows the size dialog, or launches the
 * custom-size activity whose result returns via onActivityResult. saveWithSize shows progress and
 * posts a delayed runnable; performSave packs image and settings into an intent bound to
 * SaveService, whose outcome arrives in onSaveResult. onSaveFinished reports to the host, then
 * shows a toast or runs the share or upload chosen by saveMode. Dialogs are built in createDialog
 * and wired in prepareDialog by numeric id, while fields such as savedPath, mediaUri and saveSize
 * carry state between steps.
 */
package com.calridor.output;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.ClipboardManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.calridor.Ids;
import com.calridor.Layouts;
import com.calridor.Strings;
import com.calridor.Styles;
import com.calridor.framework.Image;
import com.calridor.utilities.NetworkUtils;
import com.calridor.operations.Operation;
import com.calridor.utilities.BitmapResizer;
import com.calridor.utilities.IntentUtils;
import com.calridor.utilities.Logger;
import com.calridor.utilities.SaveResult;
import com.calridor.utilities.StorageUtils;
import com.calridor.utilities.UiUtils;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * Listens both to the export task (ExportListener) and to the save service (SaveProgressListener);
 * the host supplies context, dialogs and result reporting.
 */
public class SaveManager implements ExportListener, SaveProgressListener
{

    /**
     * Indexed by saveMode: 0 save, 1 share, 2 and 3 the two upload flows in runPendingAction;
     * modeName turns the index into the label passed to host.exportFile.
     */
    private static final String[] modeNames = { "save", "share", "immio", "newImmio" };
    DialogHost host;
    private ProgressDialog progressDialog;

    private Image image;
    private Operation[] effects;
    
    /**
     * True once the service or the preview fallback has written a file; isAlreadySaved relies on
     * it to skip a repeat save of the same size, and startSave clears it when the image has
     * operations.
     */
    private boolean saveSucceeded;
    /**
     * Candidate sizes from prepareImage; the code treats the first entry as the smallest and the
     * last as the largest.
     */
    List<SaveSizeCalulator.SaveSize> sizes;

    /**
     * Size of the current or last save; onSaveResult replaces it with a modified copy on retry or
     * preview fallback, so entries in sizes are not altered.
     */
    SaveSizeCalulator.SaveSize saveSize;

    /**
     * Stays -1 until startSave runs; see modeNames for the values.
     */
    private int saveMode = -1;
    /**
     * Set by onSaveFinished for any mode other than 0 and cleared when runPendingAction consumes
     * it, so the follow-up action runs once.
     */
    private boolean pendingAction;
    /**
     * Absolute path of the last written file, used by isAlreadySaved, the upload, startSaveTask
     * and the success toast.
     */
    private String savedPath;
    /**
     * String form of the media URI returned by the save; shareImage parses it and postSaveAction
     * receives it.
     */
    private String mediaUri;
    private boolean showSuccessToast = true;
    private boolean addToMediaStore = true;
    /**
     * Fallback directory used when the source URI gives none, and the target of the preview
     * fallback.
     */
    private final String defaultDir;
    private float aspectRatio;
    /**
     * Source URI from startSave; only a file: URI contributes a directory and base name in
     * performSave.
     */
    private Uri sourceUri;
    private SaveListener listener;
    private SaveServiceConnection serviceLauncher;

    /**
     * When present and its handle returns true, the pending action is left for a later
     * runPendingAction call.
     */
    private PostSaveAction postSaveAction;

    private ExportTask saveTask;
    String immioUrl;
    /**
     * Title and message of the latest error or progress dialog, kept so prepareDialog can apply
     * them when that dialog is shown.
     */
    private Bundle progressBundle;
    /**
     * As passed to startSave: 0 to 2 pick a list entry, 4 opens the custom-size activity, 3 or
     * anything above 4 opens the size dialog.
     */
    private int sizeIndex = -1;

    public SaveManager(DialogHost host)
    {
        setHost(host);

        defaultDir = host.getFileName();
    }

    /**
     * Replaces the host used for context and dialogs; defaultDir keeps the value taken from the
     * constructor's host.
     */
    public void setHost(DialogHost host)
    {
        this.host = host;
    }

    public String getSavedPath()
    {
        return savedPath;
    }

    public void setAddToMediaStore(boolean addToMediaStore)
    {
        this.addToMediaStore = addToMediaStore;
    }

    /**
     * Works on a two-element copy, so the caller's array is untouched; each operation's
     * applyToSize adjusts the copy in turn, in array order.
     */
    private int[] applyOperations(int[] sizes, Operation[] operations)
    {
        int[] temp = new int[] { sizes[0], sizes[1] };
        for (Operation operation : operations)
        {
            operation.applyToSize(temp);

        }
        return temp;
    }

    private String modeName(int mode)
    {
        // Out-of-range modes, including the initial -1, map to "unknown" rather than throwing.
        return (mode < 0 || mode >= modeNames.length) ? "unknown" : modeNames[mode];
    }

    /**
     * Stores in scaleX/scaleY each entry's width and height after the image's operations; these
     * are the dimensions shown on the size buttons and sent as limits to the custom-size activity.
     */
    private void computeOutputSizes(List<SaveSizeCalulator.SaveSize> sizes, Operation[] operations)
    {
        for (int i = 0; i < sizes.size(); i++)
        {
            SaveSizeCalulator.SaveSize ss = sizes.get(i);
            int[] result = applyOperations(new int[] { ss.width, ss.height }, operations);
            ss.scaleX = result[0];
            ss.scaleY = result[1];

        }
    }

    private void prepareImage(Context context, Image image, Uri undoPath)
    {
        int[] size = image.getSize();
        // Width over height as a float, e.g. 4000 x 3000 gives 1.333; calculateSaveSizes receives
        // that ratio and the pixel count, 12,000,000 here.
        float aspectRatio = size[0] / (float) size[1];

        sizes = SaveSizeCalulator.calculateSaveSizes(context, size[0] * size[1], aspectRatio,
                image.getOperationArray());
        computeOutputSizes(sizes, image.getOperationArray());
        this.aspectRatio = aspectRatio;
        this.image = image;
        this.sourceUri = undoPath;
        
    }

    /**
     * The image is prepared before any branch runs, since each branch reads sizes, aspectRatio or
     * image.
     */
    public void startSave(Image image, int mode, int sizeIndex, Uri undoPath)
    {
        Context context = host.getContext();

        this.saveMode = mode;
        prepareImage(context, image, undoPath);
        
        // Clearing the flag makes isAlreadySaved return false, so a new file is written even when
        // the size matches the last save.
        if (image.hasOperations()) 
            saveSucceeded = false;

        // Stored before the local copy is clamped below, so onActivityResult sees the caller's
        // value.
        this.sizeIndex = sizeIndex;
        
        // With a single candidate the requested index is ignored and that size is saved.
        if (sizes.size() == 1)
            saveWithSize(context, sizes.get(0));
        else
        {
            if (sizeIndex == 4)
                openCustomSizeActivity();
            else
            {
                if (sizeIndex < 3)
                {
                    // Example: with two sizes, index 1 or 2 is clamped to 1, the largest entry;
                    // with three sizes index 2 is already the last.
                    if (sizeIndex >= sizes.size() - 1)
                        // output max size
                        sizeIndex = sizes.size() - 1;

                    saveWithSize(context, sizes.get(sizeIndex));
                }
                else
                {
                    // Index 3 or anything above 4 lets the user choose in the size dialog.
                    host.showDialog(5);
                }
            }

        }
    }

    /**
     * Clears the previous link so onExportFinished sets a fresh one, and exports the file at
     * savedPath, so a save must have finished first; the task reports back through this class's
     * ExportListener methods.
     */
    void startSaveTask(String description)
    {
        this.immioUrl = null;
        Context context = host.getContext();

        saveTask = new ExportTask(context, new File(this.savedPath),
                image.getNameOrDefault(context, description), this);
        saveTask.execute();
    }

    private void clearEffects()
    {
        // Clear local effects array.
        effects = null;
    }

    /**
     * Builds dialogs by id: 1 error, 2 progress, 3 description entry, 4 link, 5 size choice, 6 and
     * 7 further upload layouts; most button handlers are attached in prepareDialog, and unknown
     * ids return null.
     */
    public Dialog createDialog(Context context, int id)
    {
        Dialog dialog;
        switch (id)
        {
        case 1:
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(Strings.error);
            builder.setMessage(Strings.error_message);
            builder.setPositiveButton(android.R.string.ok, null);
            return builder.create();
        // The initial message comes from progressMessage; prepareDialog may override it from the
        // stored bundle and onProgress updates it.
        case 2:
            dialog = new ProgressDialog(context);
            ((ProgressDialog) dialog).setMessage(progressMessage());
            // Not cancelable, so the back key does not close it during a save; dismissProgress
            // closes it.
            dialog.setCancelable(false);
            return dialog;
        case 3:
            builder = new AlertDialog.Builder(context);

            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(Layouts.immio_export_dialog, null);
            builder.setView(view);

            builder.setPositiveButton(android.R.string.ok, null);
            // the handlers are set in prepareDialog
            builder.setNegativeButton(android.R.string.cancel, null);

            return builder.create();
        case 4:
            builder = new AlertDialog.Builder(context);
            // The text is replaced by immioUrl and both buttons are re-set with a listener in
            // prepareDialog.
            builder.setMessage("placeholder");
            builder.setTitle(Strings.immio_url);
            builder.setPositiveButton(Strings.open, null);
            builder.setNegativeButton(Strings.copy_link, null);
            return builder.create();
        case 5:

            // Plain dialog with its own style; prepareDialog fills the three size buttons and the
            // custom button.
            dialog = new Dialog(context, Styles.save_size_dialog);

            LayoutInflater inflater1 = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            dialog.setContentView(inflater1.inflate(Layouts.save_size_options, null));

            return dialog;
        case 6:
            builder = new AlertDialog.Builder(context);

            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(Layouts.immio_login_dialog, null);
            builder.setView(view);

            return builder.create();
        case 7:
            builder = new AlertDialog.Builder(context);

            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(Layouts.new_immio_export_dialog, null);
            builder.setView(view);
            
            return builder.create();

        }
        return null;
    }

    /**
     * Returns true only for request 17, the custom-size activity from openCustomSizeActivity, so
     * the caller can pass other results on.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data)
    {

        if (requestCode == 17)
        { // custom save size
            if (resultCode == Activity.RESULT_OK)
            {
                // Missing extras give a 0 x 0 size, format -1 and quality 100.
                int width = data.getIntExtra("com.calridor.extra.save.width", 0);
                int height = data.getIntExtra("com.calridor.extra.save.height", 0);
                int format = data.getIntExtra("com.calridor.extra.save.format", -1);

                int quality = data.getIntExtra("com.calridor.extra.save.quality", 100);

                SaveSizeCalulator.SaveSize ss = new SaveSizeCalulator.SaveSize(0, "Custom", width, height, format,
                        quality);
                saveWithSize(host.getContext(), ss);
            }
            else
            {
                // When startSave went straight to the activity (index 4), a cancel ends the flow;
                // when it came from the size dialog, handleCancel may reopen that dialog.
                if (sizeIndex != 4)
                    handleCancel(data);
            }

            return true;
        }
        return false;
    }
    
    /**
     * Needs sizes from prepareImage and a host context that is an Activity, since the result must
     * come back to onActivityResult with request code 17.
     */
    final void openCustomSizeActivity()
    {
        Context context = host.getContext();

        // build intent to start an activity
        Intent customSizeIntent = new Intent(context, CustomSaveActivity.class);

        // aspect ratio
        customSizeIntent.putExtra("com.calridor.extra.save.aspect.ratio", aspectRatio);

        // max save output size
        SaveSizeCalulator.SaveSize ssMax = sizes.get(sizes.size() - 1);

        // The maximum is sent both as source pixels and as post-operation output size; the minimum
        // only as output size.
        customSizeIntent.putExtra("com.calridor.extra.save.width.max", ssMax.width);
        customSizeIntent.putExtra("com.calridor.extra.save.height.max", ssMax.height);
        customSizeIntent.putExtra("com.calridor.extra.save.output.width.max", ssMax.scaleX);
        customSizeIntent.putExtra("com.calridor.extra.save.output.height.max", ssMax.scaleY);

        // min save output size

        SaveSizeCalulator.SaveSize ssMin = sizes.get(0);

        customSizeIntent.putExtra("com.calridor.extra.save.output.width.min", ssMin.scaleX);
        customSizeIntent.putExtra("com.calridor.extra.save.output.height.min", ssMin.scaleY);

        ((Activity) context).startActivityForResult(customSizeIntent, 17);

    }
    

    /**
     * Attaches state-bound handlers and text to a dialog built by createDialog, choosing by id.
     */
    public void prepareDialog(int id, Dialog dialog)
    {
        if (id == 1 || id == 2)
        {
            if (id == 2)
            {
                // Remembered so onProgress and dismissProgress can reach the live dialog.
                this.progressDialog = (ProgressDialog) dialog;
            }

            if (progressBundle != null)
            {
                // prepare dialog with last shown message and title
                String title = progressBundle.getString("progress_title");
                if (title != null && title.length() > 0)
                {
                    dialog.setTitle(title);
                }
                String message = progressBundle.getString("progress_message");
                // Dialogs 1 and 2 are both AlertDialog instances, ProgressDialog being a subclass,
                // so the cast holds for the ids of this branch.
                AlertDialog alertDialog = (AlertDialog) dialog;
                if (message != null && message.length() > 0)
                {
                    alertDialog.setMessage(message);
                }
            }
        }
        else if (id == 5)
        {
            dialog.setOnShowListener(new DialogShowListener(this));

            List<SaveSizeCalulator.SaveSize> sizes = this.sizes;

            if (sizes != null)
            {
                SaveSizeItemClickListener listener;
                // Children 0 to 2 of this layout are the size buttons; list entries beyond the
                // third are not offered.
                LinearLayout saveSizeLayout = (LinearLayout) dialog.findViewById(Ids.save_size);

                saveSizeLayout.findViewById(Ids.custom).setOnClickListener(new CustomSizeClickListener(this));
                
                listener = new SaveSizeItemClickListener(this);

                Context context = host.getContext();

                int total = sizes.size();
                for (int i = 0; i <= 2; i++)
                {
                    Button button = (Button) saveSizeLayout.getChildAt(i);
                    if (i < total)
                    {
                        button.setVisibility(View.VISIBLE);
                        SaveSizeCalulator.SaveSize size = sizes.get(i);

                        // Simplify output width/height to exclude float point.
                        button.setText(context.getString(size.labelResId) + " ("
                                + Math.round(size.scaleX) + " * " + Math.round(size.scaleY) + ")");

                        // The index is stored as the view tag; one shared listener serves all
                        // three buttons.
                        button.setTag(i);
                        button.setOnClickListener(listener);
                    }
                    else
                    {
                        // Unused buttons are hidden, e.g. with two sizes only buttons 0 and 1 stay
                        // visible.
                        button.setVisibility(View.GONE);
                    }
                }
            }
        }
        else if (id == 3)
        {
            Window window = dialog.getWindow();
            // Opens the soft keyboard with the dialog so the description can be typed at once.
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

            if (!(dialog instanceof AlertDialog))
            {
                throw new AssertionError("Expected type: AlertDialog, but we get "
                        + dialog.toString());
            }

            AlertDialog alertDialog = (AlertDialog) dialog;
            Context context = alertDialog.getContext();

            // Buttons are replaced here rather than in createDialog because the submit listener
            // needs this dialog instance to read the description field.
            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE,
                context.getText(android.R.string.ok), new DescriptionSubmitListener(this, alertDialog));

            alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, context.getText(android.R.string.cancel),
                new DialogCancelListener(this));

        }
        else if (id == 7)
        {
            
            Button button = (Button) dialog.findViewById(Ids.new_immmio_upload);
            // The upload button gets a listener tied to this dialog instance.
            button.setOnClickListener(new ExportConfirmListener(this, dialog));
            
        }
        else if (id == 6)
        {
            
            // Preparing dialog 6 immediately requests dialog 7 as well.
            host.showDialog(7);
            
        }
        else if (id == 4)
        {
            AlertDialog alertDialog = (AlertDialog) dialog;
            // Shows the link set by onExportFinished; both buttons share one
            // ExportDialogClickListener.
            alertDialog.setMessage(immioUrl);

            Context context = alertDialog.getContext();

            ExportDialogClickListener listener = new ExportDialogClickListener(this, context);
             alertDialog.setButton(AlertDialog.BUTTON_POSITIVE,
             context.getText(Strings.open), listener);
             alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE,
             context.getText(Strings.copy_link), listener);
        }

    }

    /**
     * A save is reused only if the last one succeeded and its size matches via isSameAs; a
     * recorded path whose file has vanished forces a new save, and an exception during that check
     * is printed before falling through to the flag test.
     */
    private boolean isAlreadySaved(SaveSizeCalulator.SaveSize ss)
    {
        boolean aboutTheSame = false;

        if (savedPath != null && savedPath.length() != 0)
            try
            {
                File file = new File(savedPath);
                if (!file.exists())
                {
                    // file was deleted
                    return false;
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

        if (saveSucceeded && ss.isSameAs(saveSize))
            aboutTheSame = true;
        return aboutTheSame;
    }

    /**
     * A listener may veto the save through shouldSave; with no listener it proceeds. A matching
     * earlier save skips the service and goes straight to onSaveFinished with the requested width
     * and height.
     */
    public void saveWithSize(Context context, SaveSizeCalulator.SaveSize size)
    {
        if (getListener() == null || getListener().shouldSave(size))
            if (isAlreadySaved(size))
            {
                onSaveFinished(context, new int[] { size.width, size.height });
            }
            else
            {
                // Set before beginSave because onSaveResult and onSaveFinished read it.
                saveSize = size;
                beginSave(context);
            }

    }

    /**
     * With a listener the cancel is reported to it; otherwise the size dialog is reopened unless
     * the returned intent carries the cancel_save_dialog action.
     */
    private void handleCancel(Intent data)
    {
        if (getListener() != null)
        {
            getListener().onSaveCancelled();
        }
        else
        {

            boolean err = (data != null)
                    && "com.calridor.express.cancel_save_dialog".equals(data.getAction());
            if (!err)
                host.showDialog(5);
        }
    }

    /**
     * Uses the android.text ClipboardManager, whose setText stores plain text.
     */
    void copyToClipboard(Context context, String url)
    {
        ClipboardManager clipboard = (ClipboardManager) context
                .getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setText(url);
    }

    private void showError(String message)
    {
        showDialogWithText(1, null, message);

    }

    private void showErrorDialog(String title, String message)
    {
        showDialogWithText(1, title, message);

    }

    private void showProgressResources(Context context, int titleId, int messageId)
    {
        showDialogWithText(2, context.getString(titleId),
            context.getString(messageId));
    }

    private void showProgress(Context context, String title, String message)
    {
        showDialogWithText(2, title, message);
    }

    private void dismissProgress()
    {
        // Clearing the reference makes later progress updates no-ops until dialog 2 is prepared
        // again.
        if (progressDialog != null && progressDialog.isShowing())
        {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }

    private void showDialogWithText(int dialogId, String title, String message)
    {
        // A fresh bundle per call; prepareDialog reads it for dialogs 1 and 2, so it must be
        // filled before showDialog. Null or empty values leave the dialog's own text.
        progressBundle = new Bundle();
        progressBundle.putString("progress_title", title);
        progressBundle.putString("progress_message", message);
        host.showDialog(dialogId);
    }

    /**
     * Connectivity is checked before asking for a description in dialog 3.
     */
    private void startImmioExport(Context context)
    {
            if (!NetworkUtils.isOnline(context))
                showError(context.getString(Strings.network_not_available));
            else
                host.showDialog(3);
    }

    private void beginSave(Context context)
    {
        // Without mounted storage an error dialog appears and nothing is saved.
        if (!StorageUtils.isStorageMounted())
            showError(context.getString(Strings.sdcard_not_available));
        else
        {
            showProgress(context, context.getString(Strings.save_title), progressMessage());

            // new Handler() binds to the calling thread's looper, so this must run on a thread
            // that has one, such as the UI thread.
            Handler handler = new Handler();

            // run the save after a short delay
            handler.postDelayed(new ExportRetryRunnable(this, context), 50);
        }
    }

    /**
     * Used for the first attempt and again by onSaveResult for an out-of-memory retry with a
     * smaller size.
     */
    void performSave(Context context, SaveSizeCalulator.SaveSize ss)
    {
        Bundle bundle = new Bundle();

        String dir = null;
        String name = null;

        // The image is packed first and may then add its own entries through onPrepareSave.
        bundle.putParcelable("com.calridor.extra.image", image);
        image.onPrepareSave(context, bundle);
        bundle.putParcelable("com.calridor.extra.save.size", ss);

        // Only a file: URI yields a directory and base name; other schemes fall back to defaultDir
        // and to what getNameOrDefault returns for a null name.
        if (sourceUri != null && sourceUri.getScheme() != null
                && sourceUri.getScheme().equals("file"))
        {
            String undoPath = sourceUri.getPath();
            if (undoPath != null && undoPath.length() > 0)
            {
                dir = UiUtils.getParentPath(undoPath);
                name = UiUtils.getFileBaseName(undoPath);
            }
        }

        if (dir == null || dir.length() < 1)
            dir = defaultDir;

        name = image.getNameOrDefault(host.getContext(), name);

        bundle.putString("com.calridor.extra.save.dir", dir);
        bundle.putString("com.calridor.extra.save.name", name);
        bundle.putBoolean("com.calridor.extra.save.add.mediastore", addToMediaStore);

        // Effects are sent only when set and non-empty; clearEffects drops them after each
        // finished save.
        if (effects != null && effects.length > 0)
        {
            bundle.putParcelableArray("com.calridor.extra.effects", effects);
        }

        Intent saveIntent = new Intent(context, SaveService.class);
        // The whole bundle travels inside the intent under one extra key.
        IntentUtils.putBundle(saveIntent, bundle, "com.calridor.extra.save.data");

        // The connection gets this manager as its listener; the outcome comes back in
        // onSaveResult.
        serviceLauncher = new SaveServiceConnection(host.getContext(), this);
        serviceLauncher.bind(saveIntent);
        
    }

    /**
     * Reports the mode name, size label and actual pixel size to the host. Saving (mode 0) ends
     * with an optional toast; other modes mark a pending action, which runs at once unless
     * postSaveAction handles the media URI.
     */
    private void onSaveFinished(Context context, int[] size)
    {
        host.exportFile(modeName(saveMode), saveSize.label, size);
        if (saveMode == 0)
        {
            if (showSuccessToast)
                UiUtils.showToast(context,
                    context.getString(Strings.save_success) + savedPath);
        }
        else
        {
            pendingAction = true;
        }

        if (postSaveAction == null || !postSaveAction.handle(mediaUri))
        {
            runPendingAction(context);
        }
    }

    /**
     * Can also be called from outside, e.g. after postSaveAction took the URI; the flag is cleared
     * first so the action runs at most once per save.
     */
    public void runPendingAction(Context context)
    {
        if (pendingAction)
        {
            pendingAction = false;
            if (saveMode == 0)
            {
                // nothing more to do after saving to the device
            }
            else if (saveMode == 1)
            {
                shareImage(context);
            }
            else if (saveMode == 2)
            {
                startImmioExport(context);
            }
            else if (saveMode == 3)
            {
                uploadToImmio(context);
            }
        }
    }

    /**
     * Sends the media URI of the saved file, so mediaUri must have been set by a successful save;
     * the text joins the sharing text and the app URL with " - ".
     */
    private void shareImage(Context context)
    {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);

        shareIntent.setType("image/*");

        Uri url = Uri.parse(mediaUri);
        shareIntent.putExtra(Intent.EXTRA_STREAM, url);
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, this.host.getContext().getResources()
                .getString(Strings.sharing_subject));
        shareIntent.putExtra(
            Intent.EXTRA_TEXT,
            String.format("%s - %s", this.host.getContext().getResources()
                    .getString(Strings.sharing_text), this.host.getContext().getResources()
                    .getString(Strings.about_more_apps_url)));

        context.startActivity(shareIntent);
    }

    /**
     * Needs a network connection and a savedPath from a finished save; the host is cast to
     * Activity for the exporter, so it must be one.
     */
    private void uploadToImmio(Context context)
    {
        if (!NetworkUtils.isOnline(context))
        {
            showError(context.getString(Strings.network_not_available));
        }
        else
        {
            String exportName = image.getName(context);
            new ImmioExporter((Activity)host, new ExportCallback(this), new File(savedPath), exportName)
                    .upload();
        }
    }
    
    /**
     * Reuses dialog 2 with the export title and message from resources.
     */
    @Override
    public void onExportStarted()
    {
        showProgressResources(host.getContext(), Strings.export,
            Strings.export_immio_progress_message);

    }

    @Override
    public void onExportFinished(String exportUrl, String error)
    {
        // The task reference is dropped first; an empty or null URL counts as failure, with the
        // error passed both to the host and to an error dialog.
        dismissProgress();
        saveTask = null;

        if (exportUrl == null || exportUrl.length() == 0)
        {
            host.showMessage(error);
            showError(error);
        }
        else
        {
            // open export dialog
            immioUrl = exportUrl;
            host.showDialog(4);
        }
    }

    /**
     * Subclasses can override this to supply a SaveListener; the field itself is not assigned in
     * this class.
     */
    protected SaveListener getListener()
    {
        return listener;
    }

    public void setProgressMessage(String message)
    {
        if (progressDialog != null)
        {
            progressDialog.setMessage(message);
        }
    }

    @Override
    public void onProgress(int progress)
    {
        // E.g. progress 42 shows the save message followed by "42%"; nothing happens when no
        // progress dialog is held.
        setProgressMessage(host.getContext().getString(Strings.save_message) + progress + "%");
    }

    /**
     * Result codes: 1 success with path and URI in the bundle, 3 fallback to saving the in-memory
     * bitmap, 4 out of memory and a retry, anything else failure. The finally block finishes every
     * outcome except 4, which keeps the progress dialog up for the retry.
     */
    @Override
    public void onSaveResult(int resultCode, Bundle bundle)
    {
        final Context context = host.getContext();
        // The connection has delivered its result; a retry creates a new one in performSave.
        serviceLauncher = null;

        try
        {
            if (resultCode == 1)
            {
                saveSucceeded = true;
                savedPath = bundle.getString("com.calridor.extra.save.saved.path");
                mediaUri = bundle.getString("com.calridor.extra.save.mediauri");
            }
            else if (resultCode == 3)
            {
                saveSucceeded = false;

                // save preview image
                try
                {
                    Image image = this.image;

                    // The bitmap is written directly to defaultDir with the chosen format and
                    // quality, and saveSize is rewritten so the host and toast see the bitmap's
                    // dimensions and the label Preview.
                    Bitmap bmp = image.getBitmap();

                    SaveResult result = BitmapResizer.saveBitmap(context, bmp, image.getMetadata(), defaultDir,
                        image.getName(context), saveSize.format, saveSize.quality);

                    saveSucceeded = true;
                    savedPath = result.getFile().getAbsolutePath();
                    mediaUri = result.getUri().toString();
                    // Copied so the list entry the user picked stays unchanged.
                    saveSize = saveSize.copy();
                    saveSize.label = "Preview";
                    saveSize.width = bmp.getWidth();
                    saveSize.height = bmp.getHeight();

                }
                catch (IOException e)
                {
                    // saveSucceeded stays false here, so the finally block shows the error.
                    Logger.log("Save preview also failed!");
                }
            }
            else if (resultCode == 4)
            {
                // out of memory: retry with a smaller size
                int newWidth = (int) (saveSize.width * 0.86);
                // Both sides shrink to 86%, e.g. 4000 x 3000 becomes 3440 x 2580, and a second
                // out-of-memory result gives 2958 x 2218.
                int newHeight = (int) (saveSize.height * 0.86);

                Logger.log("OutOfMemoryError: Retry to save with: " + newWidth + " " + newHeight);

                saveSize = saveSize.copy();

                // set new size dimension
                saveSize.width = newWidth;
                saveSize.height = newHeight;

                // The retry starts straight away, without the delayed runnable of beginSave.
                performSave(context, saveSize);
            }
            else
            {
                saveSucceeded = false;
            }
        }
        finally
        {
            if (resultCode != 4)
            {
                dismissProgress();

                if (saveSucceeded)
                {
                    // The service may report the saved dimensions; otherwise saveSize is used,
                    // which after the preview fallback holds the bitmap's size.
                    int[] size = bundle.getIntArray("com.calridor.extra.saved.image.size");
                    if (size == null)
                    {
                        size = new int[] { saveSize.width, saveSize.height };
                    }
                    onSaveFinished(context, size);
                }
                else
                {
                    // The raw message plus stack trace goes to host.showMessage, while the dialog
                    // shows the separate localized message stored under save_loc_error_msg.
                    String errorMessage = bundle.getString("save_error_msg");

                    String stackTrace = bundle
                            .getString("save_error_stack_trace");
                    if (stackTrace != null)
                    {
                        errorMessage += "\n" + stackTrace;
                    }

                    host.showMessage(errorMessage);

                    errorMessage = bundle.getString("save_loc_error_msg");

                    showErrorDialog(context.getString(Strings.save_failed), errorMessage);

                }
                // Effects are cleared after success or failure alike, but kept for an
                // out-of-memory retry.
                clearEffects();
            }

        }

    }

    /**
     * With operations to apply the message starts at 0%, which onProgress later updates; otherwise
     * three spaces follow the text.
     */
    private String progressMessage()
    {
        if (image != null && image.getOperationArray().length > 0)
        {
            return host.getContext().getString(Strings.save_message) + "0%";
        }
        else
        {
            return host.getContext().getString(Strings.save_message) + "   ";
        }
    }

}
