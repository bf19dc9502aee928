/*
 * Drives the editor for a step-by-step Instructable. It loads the model from inline JSON, a draft
 * file or a remote fetch, shows it in a ViewPager of pages (title, introduction, steps, step
 * overview, publish) and keeps drafts as JSON files in app-private storage. Pages report back
 * through dispatchAction, whose integer codes edit the step list, move the pager, save or publish,
 * and model edits reach registered fragments through notifyModelChanged. The shared instructable
 * field and its model-changed flag decide when onPause saves and when onBackPressed asks before
 * leaving. Static helpers serialize, name, find, load and delete draft files, and start this
 * editor from other screens with a local or remote source.
 */
package com.cyvatro.selnerix.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.cyvatro.selnerix.R;
import com.cyvatro.selnerix.create.metadata.BaseCreateFragment;
import com.cyvatro.selnerix.create.metadata.CreatePublishFragment;
import com.cyvatro.selnerix.create.metadata.UploadFragment;
import com.cyvatro.selnerix.data.FileInfo;
import com.cyvatro.selnerix.data.Instructable;
import com.cyvatro.selnerix.data.Step;
import com.cyvatro.selnerix.service.UploaderServiceConnection;
import com.cyvatro.selnerix.utility.AppHelper;
import com.cyvatro.selnerix.utility.ImageImportHelper;
import com.cyvatro.selnerix.utility.ShareUtil;
import com.cyvatro.selnerix.utility.TrackingLogger;
import com.selnerix.android.HelpActivity;
import com.selnerix.android.SelnerixApp;
import com.selnerix.android.LoginHelper;
import com.selnerix.android.api.ApiClient;
import com.selnerix.android.stupid.Util;
import com.selnerix.json.JsonModel;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

public class CreateActivity extends BaseActivity {
    /**
     * Key for the serialized model, used both in intent extras and in the saved instance state;
     * every key carries the canonical class name as a prefix so it cannot collide with other
     * extras.
     */
    private final static String argJson = CreateActivity.class.getCanonicalName() + ".arg.json";
    public final static String argFilename = CreateActivity.class.getCanonicalName() + ".arg.filename";
    public final static String argUrlString = CreateActivity.class.getCanonicalName() + ".arg.urlString";
    public final static String argSource = CreateActivity.class.getCanonicalName() + ".arg.source";
    public final static String argStartPoint = CreateActivity.class.getCanonicalName() + ".arg.start.point";
    public final static String argUploading = CreateActivity.class.getCanonicalName() + ".arg.uploading";
    public final static String argIsPublishing = CreateActivity.class.getCanonicalName() + ".ispublishing";

    /**
     * Model shared by every page; null until initialization, and set back to null when
     * initInstructable rejects a type other than step-by-step.
     */
    Instructable instructable;
    /**
     * Set by finish() and cleared again in onStart.
     */
    private boolean finished = false;
    ViewPager pager;
    /**
     * Page to open first, read from argStartPoint; setupPager maps the special values -5 and -6 to
     * the last and second-to-last page.
     */
    private int startPage = 0;
    private StepPagerAdapter pagerAdapter;
    /**
     * Every action code passed to dispatchAction is OR-ed into this value; nothing in this class
     * clears it.
     */
    int changeFlags = 0;
    /**
     * Turned off and on by action codes 3857 and 3858; it gates the "saved locally" toast shown in
     * onPause for unpublished drafts.
     */
    private boolean showLocalSaveMessage = true;
    boolean isNewInstructable = false;
    /**
     * Cleared in onCreate; while true, onBackPressed leaves without the confirmation dialog.
     */
    private boolean leaveConfirmed = false;
    /**
     * Pager page recorded by saveAndRetainPage just before an upload starts, exposed through
     * getCurrentPage.
     */
    private int currentPage;


    /**
     * Fragments are held by weak references, so a fragment that is never unregistered can still be
     * collected; cleared entries are pruned in hasListener.
     */
    private final List<WeakReference<BaseCreateFragment>> listeners = new ArrayList<WeakReference<BaseCreateFragment>>();

    public Instructable getInstructable() {
        return instructable;
    }

    /**
     * hasListener compares by identity and also prunes cleared references, so the same fragment is
     * registered at most once.
     */
    public void addListener(BaseCreateFragment l) {
        if (!hasListener(l)) {
            listeners.add(new WeakReference<BaseCreateFragment>(l));
        }
    }

    public void removeListenerIfPresent(BaseCreateFragment l) {
        if (hasListener(l)) {
            removeListener(l);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        finished = false;
    }

    /**
     * Removes only the first entry whose referent is the same object as l; the loop stops after
     * iterator.remove().
     */
    public void removeListener(BaseCreateFragment l) {
        try {
            Iterator<WeakReference<BaseCreateFragment>> iterator = listeners.iterator();
            while (iterator.hasNext()) {
                WeakReference<BaseCreateFragment> weakReference = iterator.next();
                BaseCreateFragment step = weakReference.get();
                if (step == l) {
                    iterator.remove();
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Works in two passes: the iterator pass drops cleared references, then the indexed pass looks
     * for l by identity. For example, with entries [A, cleared, B], the first pass leaves [A, B]
     * and a query for B returns true.
     */
    public boolean hasListener(BaseCreateFragment l) {
        boolean rv = false;
        try {
            Iterator<WeakReference<BaseCreateFragment>> iterator = listeners.iterator();
            while (iterator.hasNext()) {
                WeakReference<BaseCreateFragment> weakReference = iterator.next();
                BaseCreateFragment f = weakReference.get();
                if (f == null) {
                    iterator.remove();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        for (int i = 0; i < listeners.size(); i++) {
            WeakReference<BaseCreateFragment> step = listeners.get(i);
            if (step.get() == l) {
                rv = true;
                break;
            }
        }
        return rv;
    }


    /**
     * Refreshes every live listener, then re-derives the title and body from the steps and marks
     * the model changed, so the next onPause saves it and Back asks for confirmation.
     */
    public void notifyModelChanged() {
        for (int i = 0; i < listeners.size(); i++) {
            WeakReference<BaseCreateFragment> step = listeners.get(i);
            if (step != null) {
                BaseCreateFragment listener = step.get();
                if (listener != null) {
                    listener.refresh();
                }
            }
        }
        syncStepBodies();
        instructable.setModelChanged(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The model is parsed before super.onCreate, so it is already set when the superclass
        // restores its state, including any fragments it recreates.
        if (savedInstanceState != null) {
            Log.i("CreateActivity", "restoring previous state");
            instructable = parseInstructable(savedInstanceState.getString(argJson), instructable);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.create_main);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setLogo(R.drawable.action_create);
            getSupportActionBar().setTitle(R.string.lm_create);
        }
        leaveConfirmed = false;
        Bundle extras = getIntent().getExtras();
        // getInt defaults to 0, so an intent without argUploading takes the normal setup path.
        if (extras != null && extras.getInt(argUploading, 0) == 1) {
            showFragment(extras.getBoolean(argIsPublishing));
        } else {
            initFromIntent(savedInstanceState);
        }
    }

    /**
     * Sets up the instructable from the intent extras or the saved state.
     * Skipped when the activity is recreated into the upload fragment.
     */
    private void initFromIntent(Bundle savedInstanceState) {
        // Only a fresh launch reads the intent; a recreated activity already holds the model
        // parsed from the saved bundle and goes straight to initInstructable.
        if (savedInstanceState == null) {
            final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
            // The help screen opens once; the flag is written as false right after the launch, so
            // later starts skip it.
            boolean showHelp = prefs.getBoolean("show_help", true);
            if (showHelp) {
                Intent i = new Intent(this, HelpActivity.class);
                startActivity(i);
                SharedPreferences.Editor edit = prefs.edit();
                edit.putBoolean("show_help", false);
                edit.commit();
            }
            Bundle b = getIntent().getExtras();
            if (b != null) {
                // editVersion is -1 when argSource is absent; it is only passed on to
                // CreateSaveCallback.
                final int editVersion = b.getInt(argSource, -1);
                startPage = b.getInt(argStartPoint, 0);
                // Sources are checked in priority order: inline JSON first, then a draft file
                // name, then a remote id.
                if (b.containsKey(argJson)) {
                    instructable = parseInstructable(getIntent().getStringExtra(argJson), instructable);
                    initInstructable();
                } else if (b.containsKey(argFilename)) {
                    try {
                        // If the file fails to load, the user sees an error toast, the failure is
                        // logged and the activity closes.
                        instructable = loadFromFile(this, b.getString(argFilename), instructable);
                        initInstructable();
                    } catch (Exception e) {
                        LoginHelper.showErrorToast(CreateActivity.this, null, getString(R.string.error_ible_load));
                        TrackingLogger.logFatal(e);
                        finish();
                    }
                } else if (b.containsKey(argUrlString)) {
                    // The URL with the raw id is kept as a fallback in case URL-encoding the id
                    // throws.
                    String url = ApiClient.forMethod("showInstructable").withId(b.getString(argUrlString)).toString();
                    try {
                        url = ApiClient.forMethod("showInstructable").withId(URLEncoder.encode(b.getString(argUrlString), "utf-8")).toString();
                    } catch (Exception ignored) {
                        TrackingLogger.logError(ignored);
                    }
                    // The remote load is asynchronous: CreateSaveCallback receives the JSON and
                    // closes the loading dialog, so the pager is not built while the fetch runs.
                    final Dialog wdia = LoginHelper.showLoadingDialog(CreateActivity.this, true);
                    LoginHelper.fetchJsonWithOptions(url, CreateActivity.this, true, true, new CreateSaveCallback(CreateActivity.this, wdia, editVersion));
                }
            } else {
                logGAEvent("Ible_Create", "status", "start");
                initInstructable();
            }
        } else {
            initInstructable();
        }
    }

    /**
     * The pager is rebuilt from the current model; an offscreen limit of 1 keeps only the pages
     * next to the visible one alive.
     */
    private void setupPager() {
        pager = (ViewPager) findViewById(R.id.pager);
        pager.setOffscreenPageLimit(1);
        pager.setAlwaysDrawnWithCacheEnabled(false);
        pagerAdapter = new StepPagerAdapter(this, getSupportFragmentManager());
        pager.setAdapter(pagerAdapter);
        // negative start points address pages counted from the end
        if (startPage == -5) {
            pager.setCurrentItem(pagerAdapter.getCount() - 1);
        } else if (startPage == -6) {
            pager.setCurrentItem(pagerAdapter.getCount() - 2);
        } else {
            pager.setCurrentItem(startPage);
        }
        pager.setOnPageChangeListener(new CreatePageChangeListener(this));
        // The listener misses the start page, so its title is set here.
        updateTitle();
        // The flag is cleared after setup so that only opening the editor neither triggers a save
        // in onPause nor the leave prompt.
        instructable.setModelChanged(false);
    }

    /**
     * Checks page 0 and page 1 before the last two pages, and uses a step label for every other
     * page; the step number is the page minus 1. For example, with 7 pages, page 3 shows step 2,
     * page 5 the overview and page 6 publish.
     */
    final void updateTitle() {
        if (pager != null) {
            int currentPage = pager.getCurrentItem();
            if (currentPage == 0) {
                getSupportActionBar().setTitle(R.string.lm_create);
            } else if (currentPage == 1) {
                getSupportActionBar().setTitle(R.string.label_introduction);
            } else if (currentPage == pagerAdapter.getCount() - 1) {
                getSupportActionBar().setTitle(R.string.label_publish);
            } else if (currentPage == pagerAdapter.getCount() - 2) {
                getSupportActionBar().setTitle(R.string.menu_step_overview);
            } else {
                getSupportActionBar().setTitle(String.format(getString(R.string.label_step_num), currentPage - 1));
            }
        }
    }

    /**
     * Builds a fresh Instructable from the "ible" object when one is present; otherwise it keeps
     * the one passed in, or creates an empty one. A non-empty "filename" then overrides the stored
     * name. Any parse error is logged and the method returns null, not the passed-in model. The
     * decode and deserialize times are logged separately.
     */
    public static Instructable parseInstructable(String json, Instructable instructable) {
        try {
            long t = System.currentTimeMillis();
            JSONObject obj = new JSONObject(json);
            Log.i("CreateActivity", "json decode took " + (System.currentTimeMillis() - t));
            t = System.currentTimeMillis();
            JSONObject jsonIble = obj.optJSONObject("ible");
            if (jsonIble != null) {
                instructable = new Instructable();
                instructable.fromJSON(jsonIble);
            }
            if (instructable == null) {
                instructable = new Instructable();
            }
            String file = obj.optString("filename");
            if (file != null && file.length() > 0) {
                instructable.setFilename(file);
            }
            Log.i("CreateActivity", "json deserialize took " + (System.currentTimeMillis() - t));
            return instructable;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Handles an action code sent by the create pages; param is the step or
     * page the action refers to.
     */
    public void dispatchAction(int notifyModelChanged, int param) {
        // The code is recorded in changeFlags before the switch, even for codes that have no case.
        changeFlags = changeFlags | notifyModelChanged;
        switch (notifyModelChanged) {
            case 247:
                notifyModelChanged();
                break;
            case 248:
                notifyModelChanged();
                break;
            case 9:
                // deleteStep ignores position 0 and any index out of range.
                deleteStep(param);
                break;
            case 2:
                // The new step goes right after step param and the steps are renumbered.
                // Navigating to it is posted, so it runs after the pager has handled the adapter
                // change.
                Step newStep = new Step();
                insertStep(param + 1, newStep);
                pagerAdapter.notifyDataSetChanged();
                instructable.setModelChanged(true);
                pager.post(new GoToStepRunnable(this, newStep));
                break;
            case 10:
                saveInstructable();
                break;
            case 249:
                // Steps back one page, then refreshes the adapter and every listener.
                pager.setCurrentItem(pager.getCurrentItem() - 1);
                pagerAdapter.notifyDataSetChanged();
                notifyModelChanged();
                break;
            case 3:
                // param 0 and param 1 both land on page 1; any other value goes to page param + 1,
                // so param 3 opens page 4.
                if (param == 0) {
                    scrollToPage(1);
                } else {
                    scrollToPage(param + 1);
                }
                break;
            case 3856:
                publish();
                break;
            case 1:
                // Ends the new-draft state, re-derives the bodies, refreshes the pages, then posts
                // the jump to the first page.
                isNewInstructable = false;
                syncStepBodies();
                pagerAdapter.notifyDataSetChanged();
                // Posted, like the other navigation, so it runs after the pager has handled
                // notifyDataSetChanged.
                pager.post(new ShowFirstPageRunnable(this));
                break;
            case 6:
                scrollToPage(param);
                break;
            case 3857:
                showLocalSaveMessage = false;
                break;
            case 3858:
                showLocalSaveMessage = true;
                break;
            case 4081:
                saveAndRetainPage();
                break;
            case 4:
                // Second-to-last page: the step overview.
                scrollToPage(pagerAdapter.getCount() - 2);
                break;
            case 245:
                // Codes 245 and 246 stop and allow the pager's parents from intercepting touch
                // events, so a child view can handle a gesture on its own.
                pager.requestDisallowInterceptTouchEvent(true);
                break;
            case 246:
                pager.requestDisallowInterceptTouchEvent(false);
                break;
            case 5:
                scrollToPage(0);
                break;
            default:
                break;
        }
    }

    public void dispatchAction(int notifyModelChanged) {
        dispatchAction(notifyModelChanged, 0);
    }

    /**
     * Non-forced save: it writes only when the model is flagged as changed, and failures are
     * logged, not thrown.
     */
    public void saveInstructable() {
        try {
            saveLocally(false);
        } catch (Exception e) {
            TrackingLogger.logFatal(e);
        }
    }

    /**
     * Only failures of the local save or of starting the category fetch land in this catch; the
     * upload itself goes on in RemoteSaveCallback.
     */
    private void saveRemote(boolean retainData, String[] topics) {
        try {
            uploadRemote(retainData, topics);
            logGAEvent("Ible_Create", "operation", "remove save");
        } catch (Exception e) {
            e.printStackTrace();
            logGAEvent("Ible_Create", "operation", "remote save failed");
            LoginHelper.showErrorToast(CreateActivity.this, null, getString(R.string.message_upload_fail));
        }
    }

    /**
     * Every step from pos to the end is renumbered, so each step index again equals its list
     * position. Inserting at 2 into 4 steps gives the steps at 2, 3 and 4 the indexes 2, 3 and 4.
     * An out-of-range pos throws from List.add.
     */
    private void insertStep(int pos, Step step) {
        instructable.getSteps().add(pos, step);
        int offset = pos;
        while (offset < instructable.getSteps().size()) {
            instructable.getSteps().get(offset).setStepIndex(offset);
            offset++;
        }
    }


    /**
     * The scroll is posted to the pager's queue, so it runs after pending adapter and layout
     * changes.
     */
    private void scrollToPage(int pageNum) {
        int index = pageNum;
        pager.post(new ScrollToPageRunnable(this, index));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The visible page saves its fields into the model first, so its edits count in the
        // changed check below.
        if (pagerAdapter != null && pagerAdapter.currentFragment != null) {
            pagerAdapter.currentFragment.saveContent();
        }
        if (instructable == null || instructable.isModelChanged()) {
            try {
                saveLocally(false);
                // The toast is shown only for drafts without an id, and only while action 3857 has
                // not muted it.
                if (!isPublished(instructable) && showLocalSaveMessage) {
                    Toast.makeText(this, getString(R.string.message_ible_saved_locally), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                TrackingLogger.logFatal(e);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        Log.i("CreateActivity", "saving instance state");
        super.onSaveInstanceState(outState);
        if (instructable != null) {
            // The whole model goes into argJson as JSON, which onCreate parses back before calling
            // super.onCreate.
            outState.putAll(toBundle(null, instructable, instructable.getFilename()));
        }
    }

    /**
     * Clears the bitmap cache and forces a local write, so the draft file exists and is current.
     * It then fetches the categories fresh, and RemoteSaveCallback carries on with retainData and
     * topics.
     */
    private void uploadRemote(final boolean retainData, final String[] topics) throws IOException {
        flushPendingRequests();
        saveLocally(true);
        LoginHelper.loadCategoriesFresh(this, true, new RemoteSaveCallback(this, retainData, topics));
    }

    /**
     * Swaps the whole layout for a bare FrameLayout with the body id and puts an UploadFragment in
     * it; the pager is not created on this path.
     */
    private void showFragment(boolean publishing) {
        FrameLayout fl = new FrameLayout(this);
        fl.setId(R.id.body);
        setContentView(fl, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        UploadFragment frag = new UploadFragment();
        frag.setPublishing(publishing);
        getSupportFragmentManager().beginTransaction().replace(R.id.body, frag).commit();
    }

    /**
     * A missing model becomes a new local draft: one empty step, the BY_NC_SA license, the current
     * user as author and the default locale.
     */
    final void initInstructable() {
        if (instructable == null) {
            instructable = new Instructable();
            instructable.getSteps().add(new Step());
            instructable.setLicense("BY_NC_SA");
            instructable.setAuthor(LoginHelper.getCurrentUser());
            instructable.setType("Step by Step");
            instructable.setLocale(AppHelper.getDefaultLocale());
            instructable.setIsLocal(true);
            isNewInstructable = true;
        }
        // An empty type passes; any other type except "Step by Step" (case-insensitive) nulls the
        // model and closes the activity.
        if (!Util.isEmpty(instructable.getType()) && !"Step by Step".equalsIgnoreCase(instructable.getType())) {
            LoginHelper.showErrorToast(CreateActivity.this, null, getString(R.string.error_sbs_only));
            instructable = null;
            finish();
        } else {
            setupPager();
        }
    }

    /**
     * The step bodies are synced first, so the derived title and body are written too; force
     * writes even an unchanged model.
     */
    private void saveLocally(boolean force) throws IOException {
        syncStepBodies();
        if (instructable.isModelChanged() || force) {
            saveToFile(this, instructable);
            instructable.setModelChanged(false);
        }
    }

    /**
     * Writes the model as JSON to an app-private file and overwrites any earlier content.
     */
    public static void saveToFile(ContextWrapper activity, Instructable instructable) throws IOException {
        FileOutputStream fos = null;
        try {
            // When a published draft still has a local file, the file is renamed to the id-based
            // name, unless a file by that name already exists. For example, "ible_<uuid>.json" for
            // id abc becomes "ible_abc.json".
            if (isPublished(instructable) && hasLocalFile(instructable)) {
                File f = activity.getFileStreamPath(instructable.getFilename());
                File parent = f.getParentFile();
                File newFn = new File(parent, defaultFilename(instructable));
                if (!newFn.exists()) {
                    f.renameTo(newFn);
                }
            }
            instructable.setFilename(defaultFilename(instructable));
            fos = activity.openFileOutput(instructable.getFilename(), Context.MODE_PRIVATE);
            OutputStreamWriter out = new OutputStreamWriter(fos);
            String json = toJsonString(null, instructable, instructable.getFilename());
            out.write(json);
            out.flush();
        } finally {
            fos.flush();
            fos.close();
        }
    }

    /**
     * A model counts as published when its id is not null and not empty.
     */
    public static boolean isPublished(Instructable i) {
        return i != null && i.getId() != null && i.getId().length() != 0;
    }

    /**
     * getLocalFile may replace the model's filename with the default one as a side effect.
     */
    public static boolean hasLocalFile(Instructable i) {
        File localFile = getLocalFile(i);
        return localFile.exists();
    }

    /** Published online with no local draft file. */
    public static boolean isOnlineOnly(Instructable i) {
        return isPublished(i) && !hasLocalFile(i);
    }

    /**
     * Uses the file's modification time when a local draft exists, otherwise the publish date.
     */
    public static Date getLastModified(Instructable i) {
        Date rv;
        if (!hasLocalFile(i)) {
            rv = i.getPublishDate();
        } else {
            File localFile = getLocalFile(i);
            Log.i("CreateActivity", "Got mtime of " + localFile.lastModified());
            rv = new Date(localFile.lastModified());
        }
        return rv;
    }

    /**
     * Falls back to the default-name path when the stored name is empty or not on disk, and adopts
     * that name. For an unpublished, unnamed model the default is a random UUID name.
     */
    public static File getLocalFile(Instructable i) {
        File rv = null;
        if (i.getFilename() != null && i.getFilename().length() != 0) {
            rv = SelnerixApp.getAppContext().getFileStreamPath(i.getFilename());
        }
        if (rv == null || !rv.exists()) {
            rv = SelnerixApp.getAppContext().getFileStreamPath(defaultFilename(i));
            if (rv != null) {
                i.setFilename(defaultFilename(i));
            }
        }
        return rv;
    }

    /**
     * Joins key:value pieces into one object in the order unusedImages, ible, filename; null
     * arguments are left out, so passing all nulls gives "{}". The keys are unquoted, which
     * org.json's parser accepts.
     */
    public static String toJsonString(List<FileInfo> unused, Instructable ible, String filename) {
        List<String> objects = new ArrayList<String>();
        if (unused != null) {
            objects.add("unusedImages:" + JsonModel.toJSONArray(unused, false));
        }
        if (ible != null) {
            objects.add("ible:" + JsonModel.toJSON(ible, false));
        }
        if (filename != null) {
            objects.add("filename:\"" + filename + "\"");
        }
        return "{" + Util.join(objects, ",") + "}";
    }

    /**
     * Order of choice: "ible_<id>.json" when published, else the existing filename, else a new
     * random UUID name, so each call for an unnamed draft yields a different name.
     */
    public static String defaultFilename(Instructable i) {
        return isPublished(i) ? "ible_" + i.getId() + ".json" : (i.getFilename() != null && i.getFilename().length() != 0) ? i.getFilename() : "ible_" + UUID.randomUUID() + ".json";
    }

    public static Bundle toBundle(List<FileInfo> unused, Instructable ible, String filename) {
        Bundle output = new Bundle();
        output.putString(argJson, toJsonString(unused, ible, filename));
        return output;
    }

    /**
     * Whatever the JSON says, the result takes the requested name as its filename and is marked as
     * local.
     */
    public static Instructable loadFromFile(Context c, String file, Instructable passedIn) throws IOException {
        FileInputStream fis = null;
        try {
            fis = openInputStream(file, c);
            passedIn = parseInstructable(Util.readTextStream(fis), passedIn);
            passedIn.setFilename(file);
            passedIn.setIsLocal(true);
        } finally {
            if (fis != null) {
                fis.close();
            }
        }
        return passedIn;
    }

    /**
     * A name containing a path separator is opened as a file path; a plain name is opened from the
     * app's private files directory.
     */
    private static FileInputStream openInputStream(String file, Context c) throws FileNotFoundException {
        FileInputStream fis;
        if (file.contains(File.separator)) {
            File f = new File(file);
            fis = new FileInputStream(f);
        } else {
            fis = c.openFileInput(file);
        }
        return fis;
    }

    /**
     * Fills the image URLs and copies the first step's title to the model. It turns newlines into
     * <br> in every non-empty step body, and the first step's converted body also becomes the
     * model body. "a\nb" becomes "a<br>b"; converted text has no newlines left, so syncing again
     * changes nothing.
     */
    private void syncStepBodies() {
        ShareUtil.fillImageUrls(instructable);
        if (instructable.getSteps() != null && instructable.getSteps().size() > 0) {
            instructable.setTitle(instructable.getSteps().get(0).getTitle());
            for (int i = 0; i < instructable.getSteps().size(); i++) {
                Step s = instructable.getSteps().get(i);
                if (!Util.isEmpty(s.getBody())) {
                    String body = escapeNewlines(s.getBody());
                    if (i == 0) {
                        instructable.setBody(body);
                    }
                    s.setBody(body);
                }
            }
        }
    }

    public static String escapeNewlines(String body) {
        return body.replaceAll("\n", "<br>");
    }

    /**
     * Picks the source: local only opens the draft file, remote only loads by id, and a model that
     * is neither opens nothing.
     */
    public static void edit(Context c, Instructable i, int stepIndex) {
        boolean remote = isPublished(i);
        boolean local = hasLocalFile(i);
        if (remote && local) {
            //We have an online version and a local version; fetch the online one first.
            showRemoteEdit(c, i, stepIndex);
        } else if (local) {
            startEditor(c, i, stepIndex, false);
        } else if (remote) {
            startEditor(c, i, stepIndex, true);
        }
    }

    /**
     * The fetched JSON and the loading dialog are handed to InstructableLoadCallback, which gets
     * the model and step index.
     */
    private static void showRemoteEdit(final Context c, final Instructable i, final int stepIndex) {
        String url = ApiClient.forMethod("showInstructable").withId(i.getId()).toString();
        final Dialog progressDialog = LoginHelper.showLoadingDialog(c, true);
        LoginHelper.fetchJsonWithOptions(url, c, true, true, new InstructableLoadCallback(progressDialog, i, c, stepIndex));
    }

    /**
     * The OK button goes to OnlineChoiceListener with the inflated layout, so the listener can
     * read the choice made in it; Cancel only dismisses.
     */
    static void showEditChoice(final Context c, final Instructable i, final int stepIndex) {
        final View container = LayoutInflater.from(c).inflate(R.layout.edit_ible_choice, null);
        container.setPadding(0, 10, 0, 0);
        final AlertDialog.Builder builder = new AlertDialog.Builder(c);
        builder.setInverseBackgroundForced(true);
        builder.setMessage(c.getString(R.string.label_edit_confirm));
        builder.setView(container);
        builder.setNegativeButton(android.R.string.cancel, new DismissOnClickListener());
        builder.setPositiveButton(android.R.string.ok, new OnlineChoiceListener(container, c, i, stepIndex));
        builder.show();
    }

    public static void startEditor(Context c, Instructable i, int stepIndex, boolean remote){
        // Refuses to open a draft whose filename matches, case-insensitively, the one the uploader
        // is currently handling.
        if(!Util.isEmpty(i.getFilename()) && i.getFilename().equalsIgnoreCase(UploaderServiceConnection.currentIble)){
            Toast.makeText(c, c.getString(R.string.error_remote_save_busy), Toast.LENGTH_LONG).show();
        }else{
            Intent intent = new Intent(c, CreateActivity.class);
            if(!remote)
                intent.putExtra(CreateActivity.argFilename, i.getFilename());
            else
                intent.putExtra(CreateActivity.argUrlString, i.getId());
            // initInstructable reads this value as editVersion.
            intent.putExtra(CreateActivity.argSource, 1);
            // A start point of 0 or less, such as the -1 passed by edit, opens the step overview
            // (-6); the -5 of editLastStep opens the publish page.
            if(stepIndex > 0 || stepIndex == -5)
                intent.putExtra(CreateActivity.argStartPoint, stepIndex);
            else
                intent.putExtra(CreateActivity.argStartPoint, -6);
            c.startActivity(intent);
            // A DetailActivity that starts the editor is closed.
            if(c instanceof DetailActivity){
                ((DetailActivity) c).finish();
            }
        }
    }

    /**
     * -1 becomes the step-overview start point in startEditor.
     */
    public static void edit(Context c, Instructable i) {
        edit(c, i, -1);
    }

    /**
     * -5 opens the publish page.
     */
    public static void editLastStep(Context c, Instructable i) {
        edit(c, i, -5);
    }

    /**
     * Goes straight to startEditor on the publish page, with the caller choosing remote or local
     * instead of the checks in edit.
     */
    public static void edit(Context c, Instructable i, boolean remote) {
        startEditor(c, i, -5, remote);
    }

    /**
     * Returns null when the file does not exist or cannot be loaded; otherwise it sets the
     * last-modified date from the file's modification time.
     */
    public static Instructable loadMetadata(String filename) {
        Instructable i = null;
        Context context = SelnerixApp.getAppContext();
        FileInputStream fis = null;
        try {
            File f = context.getFileStreamPath(filename);
            if (!f.exists()) {
                Log.w("CreateActivity", "Tried to get metadata from non-existing ible file " + filename);
                return null;
            }
            fis = openInputStream(filename, context);
            i = loadFromFile(context, filename, null);
            if (i != null) {
                i.setFilename(filename);
                i.setLastModified(getLastModified(i));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return i;
    }

    /**
     * Removes each step's local image files first, then the draft JSON when one exists.
     */
    public static void deleteInstructable(Instructable i) {
        for (Step s : i.getSteps()) {
            for (FileInfo f : s.getFiles()) {
                ImageImportHelper.deleteLocalFiles(f);
            }
        }
        if (hasLocalFile(i)) {
            SelnerixApp.getAppContext().deleteFile(i.getFilename());
        }
    }

    /**
     * Checks run in this order, and the first failure scrolls to the page holding the field, shows
     * a toast and returns false. Publishing needs a title, an introduction body, at least two
     * keywords, a category, and at least one file on the first step for the cover image.
     */
    private boolean validatePublish() {
        if (Util.isEmpty(instructable.getTitle())) {
            scrollToPage(0);
            Toast.makeText(this, R.string.error_publish_title, Toast.LENGTH_LONG).show();
            return false;
        } else if (Util.isEmpty(instructable.getBody())) {
            scrollToPage(1);
            Toast.makeText(this, R.string.error_publish_introduction_empty, Toast.LENGTH_LONG).show();
            return false;
        } else if (instructable.getKeywords() == null || instructable.getKeywords().size() < 2) {
            scrollToPage(pagerAdapter.getCount() - 1);
            Toast.makeText(this, R.string.error_publish_keywords, Toast.LENGTH_LONG).show();
            return false;
        } else if (Util.isEmpty(instructable.getCategory())) {
            scrollToPage(0);
            Toast.makeText(this, R.string.error_publish_category, Toast.LENGTH_LONG).show();
            return false;
        } else if (instructable.getSteps().size() == 0 || instructable.getSteps().get(0).getFiles().size() == 0) {
            scrollToPage(1);
            Toast.makeText(this, R.string.error_publish_cover_image, Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    /**
     * The body sync runs before validation, so the check sees the current title and introduction.
     */
    protected void publish() {
        syncStepBodies();
        if (validatePublish()) {
           String[] contestTagsArray = new String[instructable.getContestList().size()];
            // The contest list is sent as the upload topics, and retainData is true.
            saveRemote(true, instructable.getContestList().toArray(contestTagsArray));
        } else {
            // After a failed validation, the publish page can try again.
            CreatePublishFragment.canPublish = true;
        }
    }

    /**
     * Position 0 is never deleted, because syncStepBodies takes the title and introduction from
     * the first step. The following steps are renumbered, and the removed step is handed to
     * StepRunnable on the task handler.
     */
    private void deleteStep(int pos) {
        if (pos > 0 && pos < instructable.getSteps().size()) {
            Step s = instructable.getSteps().get(pos);
            instructable.getSteps().remove(pos);
            int offset = pos;
            while (offset < instructable.getSteps().size()) {
                instructable.getSteps().get(offset).setStepIndex(offset);
                offset++;
            }
            mTaskHandler.post(new StepRunnable(this, s));
        }
    }

    /**
     * Records the visible page, then uploads with retainData false and no topics; errors are only
     * printed.
     */
    private void saveAndRetainPage() {
        try {
            currentPage = pager.getCurrentItem();
            uploadRemote(false, new String[]{});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void flushPendingRequests() {
        com.androidquery.callback.BitmapAjaxCallback.clearCache();
    }

    /**
     * The visible page is paused before the check, then Back asks for confirmation while the model
     * holds unsaved changes and leaving has not been confirmed.
     */
    @Override
    public void onBackPressed() {
        if (pagerAdapter != null) {
            pagerAdapter.pauseCurrentFragment();
        }
        if (!leaveConfirmed && instructable != null && instructable.isModelChanged()) {
            // CreateCancelListener handles the continue button and CreateFinishListener the leave
            // button.
            Util.confirm(this, getString(R.string.label_leave_create), getString(R.string.label_create_leave_message), getString(R.string.label_continue), new CreateCancelListener(this), getString(R.string.label_confirm_leave_create), new CreateFinishListener(this));
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void finish() {
        super.finish();
        // Set after super.finish(); onStart clears it again.
        finished = true;
    }

    /**
     * Returns the page recorded by the last saveAndRetainPage call, or 0 before any such call.
     */
    public int getCurrentPage() {
        return currentPage;
    }
}
