/*
 * Keeps one shared registry of effect packs in five groups. Each group has an installed list, a
 * download list and a built stack of selectable items that starts with a "None" item. Download
 * results arrive through the nested ServiceReceiver, which looks up the pack in pendingDownloads
 * and files it into its group's lists. It then rebuilds that group's stack and notifies the
 * refresh, context and download listeners. Campaigns are filtered by availability or found by name
 * from effectPackages. When the image changes or is reset, group 0's thumbnails are recycled after
 * the effect thumb source bitmap is updated.
 */
package com.calridor.framework;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.widget.Toast;

import com.calridor.Strings;
import com.calridor.model.ContentPack;
import com.calridor.model.EffectThumb;
import com.calridor.model.PackItem;
import com.calridor.model.PackItemList;
import com.calridor.model.PackItemSource;
import com.calridor.model.PackList;
import com.calridor.model.PackSequence;
import com.calridor.model.ThumbLoader;
import com.calridor.model.campaign.Campaign;
import com.calridor.model.effect.NoneEffect;
import com.calridor.utilities.Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class EffectsManager
        implements ImageStateListener, ImageResetListener {
    
    /**
     * Holds one "None" item per group, shared by every stack built for that group; its length of 5
     * sets how many lists and stacks the constructor creates.
     */
    private static final PackItem[] defaultEffects = new PackItem[5];
    /**
     * Created lazily by getInstance and then reused for every later call.
     */
    private static EffectsManager instance;
    
    private RefreshListener refreshListener;
    /**
     * Receives each result whose pack id is in pendingDownloads, except when a code 2 result
     * returns early for a custom pack while showPremium is set.
     */
    DownloadCallback downloadCallback;
    
    private EffectPackageSelectionListener selectionListener;
    
    /**
     * A set, so a listener added twice is still called once; the receiver calls these listeners
     * before and after each stack rebuild.
     */
    private final Set<ContextListener> listeners = new HashSet<>();
    final PackDeleter deleter = new DefaultPackDeleter();
    /**
     * Keyed by the "download.pack.aid" string of result bundles. Results whose id is not in the
     * map are ignored entirely.
     */
    final Map<String, ContentPack> pendingDownloads = Collections
            .synchronizedMap(new HashMap<>());
    /**
     * The no-argument Handler binds to the Looper of the thread that builds the manager, so the
     * first getInstance call needs a thread with a Looper.
     */
    private final ResultReceiver receiver = new ServiceReceiver(this, new Handler());
    
    private List<PackItemSource> effectStacks;
    List<PackList> installedCategories;
    List<PackList> downloadCategories;
    
    private final boolean[] loadedFlags = new boolean[5];
    private boolean initialized = false;
    
    private List<Campaign> effectPackages;
    
    boolean showPremium;
    
    /**
     * Read by the receiver for toasts and deletes, and by getAvailablePackages; the constructor
     * does not set it, so it is null until assigned.
     */
    Context context;
    
    static {
        // Builds one "None" item per group; group 0 uses an EffectThumb loader and the other
        // groups use a plain ThumbLoader.
        for (int i = 0; i < 5; i++) {
            NoneEffect noneEffect = new NoneEffect(i);
            ThumbLoader loader = i == 0 ? new EffectThumb(noneEffect, "None")
                                        : new ThumbLoader(noneEffect, "None");
            defaultEffects[i] = new PackItem(noneEffect, loader, null, 0, null,
                                             null);
        }
    }
    
    /**
     * Starts every group with empty pack lists and a stack of its "None" item; downloads add to
     * them.
     */
    private EffectsManager() {
        effectStacks = new ArrayList<>();
        installedCategories = new ArrayList<>();
        downloadCategories = new ArrayList<>();
        // The download list for index i has to be added before buildStack(i) runs, because
        // buildStack reads that list.
        for (int i = 0; i < defaultEffects.length; i++) {
            installedCategories.add(new PackList());
            downloadCategories.add(new PackList());
            effectStacks.add(buildStack(i));
        }
    }
    
    /**
     * Does nothing when no refresh listener is set.
     */
    final void notifyRefreshed() {
        if (refreshListener != null) {
            refreshListener.refresh();
        }
    }
    
    /**
     * Static entry points that the receiver uses to run resume and pause on the listener set.
     */
    static void notifyResume(EffectsManager manager, Context context) {
        manager.resumeListeners(context);
    }
    
    private void resumeListeners(final Context context) {
        for (ContextListener listener : listeners) {
            listener.onResume(context);
        }
    }
    
    static void notifyPause(EffectsManager manager, Context context) {
        manager.pauseListeners(context);
    }
    
    private void pauseListeners(final Context context) {
        for (ContextListener listener : listeners) {
            listener.onPause(context);
        }
    }
    
    /**
     * Forwards the campaign to the current selection listener. No listener is stored here, and
     * nothing happens when none is set.
     */
    public void setSelectionListener(Campaign campaign) {
        if (selectionListener != null) {
            selectionListener.onEffectPackageSelected(campaign);
        }
    }
    
    /**
     * Called by Campaign once all its files and packs are downloaded; forwards like
     * setSelectionListener.
     */
    public void onCampaignCompleted(Campaign campaign) {
        setSelectionListener(campaign);
    }
    /**
     * The first call runs the private constructor; later calls return the same object.
     */
    public static EffectsManager getInstance() {
        if (instance == null) {
            instance = new EffectsManager();
        }
        return instance;
    }
    
    /**
     * groupIndex must be in 0..4; other values make the list access throw
     * IndexOutOfBoundsException.
     */
    public PackItemSource getEffectStack(int groupIndex) {
        return effectStacks.get(groupIndex);
    }
    
    /**
     * Replaces the group's stack with a fresh build, so items of packs installed since the last
     * build appear in it.
     */
    final void refreshStack(int groupIndex) {
        PackItemSource packs = buildStack(groupIndex);
        effectStacks.set(groupIndex, packs);
    }
    
    public PackSequence getInstalledCategory(int groupIndex) {
        return installedCategories.get(groupIndex);
    }
    
    public PackSequence getDownloadCategory(int groupIndex) {
        return downloadCategories.get(groupIndex);
    }
    
    public static Object getInstanceObject() {
        return getInstance();
    }
    
    /**
     * An IOException from remove is logged with the pack title and not rethrown, so the caller
     * carries on.
     */
    final void deletePack(final Context context, ContentPack pack) {
        try {
            pack.remove(context);
        } catch (IOException e) {
            Logger.error("Error deleting " + pack.getTitle());
        }
    }
    
    /**
     * Orders the stack as the None item, then every custom item, then every standard item. For
     * example, installed packs A (custom a1, standard a2) and B (custom b1, standard b2) give
     * [None, a1, b1, a2, b2].
     */
    private PackItemSource buildStack(int groupIndex) {
        List<PackItem> customList = new ArrayList<>();
        List<PackItem> standardList = new ArrayList<>();
        
        customList.add(defaultEffects[groupIndex]);
        
        // Only packs that report isInstalled contribute items; the others are skipped.
        for (ContentPack pack1 : downloadCategories.get(groupIndex)) {
            if (pack1.isInstalled()) {
                pack1.splitItems(customList, standardList);
            }
        }
        
        customList.addAll(standardList);
        
        return new PackItemList<PackItem>(customList);
    }
    
    /**
     * Returns an empty list when no campaigns are loaded. Each campaign is kept only if
     * isAvailable accepts the current context and showPremium flag.
     */
    public List<Campaign> getAvailablePackages() {
        List<Campaign> available = new ArrayList<>();
        if (effectPackages != null) {
            for (Campaign camp : effectPackages) {
                if (camp.isAvailable(context, showPremium)) {
                    available.add(camp);
                }
            }
        }
        return available;
    }
    
    /**
     * Returns the first campaign whose name equals the argument exactly, or null when none matches
     * or no campaigns are loaded.
     */
    public Campaign findPackage(String name) {
        if (effectPackages != null) {
            for (Campaign camp : effectPackages) {
                if (camp.getName().equals(name)) return camp;
            }
        }
        return null;
    }
    
    private static void disposePacks(PackSequence sequence) {
        for (ContentPack pack : sequence) {
            pack.getItems().recycleThumbs();
        }
    }
    
    /**
     * Only group 0 is touched. The new image's bitmap becomes the EffectThumb source, and then
     * thumbnails are recycled in the bitmap recycler, both pack lists, the stack and group 0 of
     * each available campaign.
     */
    private void refreshEffects(Image image) {
        if (image != null) {
            EffectThumb.setSourceBitmap(image.getBitmap());
        }
        BitmapRecycler.getInstance().recycle(0);
        disposePacks(getDownloadCategory(0));
        disposePacks(getInstalledCategory(0));
        getEffectStack(0).recycleThumbs();
        for (Campaign camp : getAvailablePackages()) {
            disposePacks(camp.getGroups().get(0));
        }
    }
    
    @Override
    public void onImageChanged(final Image image) {
        refreshEffects(image);
    }
    
    @Override
    public void onImageReset(final Image image) {
        refreshEffects(image);
    }

    /**
     * Handles download service results on the manager's Handler thread, updating the manager's
     * lists and listeners for the pack named in the bundle.
     */
    static class ServiceReceiver
            extends ResultReceiver {
    
        final EffectsManager manager;
    
        public ServiceReceiver(EffectsManager manager,
                final Handler handler) {
            super(handler);
            this.manager = manager;
        }
    
        @Override
        protected void onReceiveResult(int resultCode, final Bundle resultData) {
        
            final String packAid = resultData
                    .getString("download.pack.aid");
            // An id that is not pending gives null, and then nothing below runs, not even the
            // download callback.
            ContentPack pack = manager.pendingDownloads.get(packAid);
        
            if (pack != null) {
                // A code 3 result skips all processing and leaves the pack pending; only the
                // download callback runs.
                if (resultCode != 3) {
                    if (resultCode == 2) {
                        // For code 2, requestRetry gets false. A custom pack while showPremium is
                        // set returns at once, skipping the toast, the pending removal and the
                        // callback.
                        pack.requestRetry(false);
                        if (manager.showPremium && pack.isCustom()) {
                            return;
                        }
                        Toast.makeText(
                                manager.context,
                                String.format(
                                        manager.context.getResources()
                                                .getString(Strings.download_error),
                                        pack.getTitle(),
                                        manager.context.getResources()
                                                .getString(Strings.download_invalid)),
                                Toast.LENGTH_LONG).show();
                    } else {
                        // Any code other than 2 or 3 calls requestRetry with true. Non-custom
                        // packs are filed into their group; custom packs are passed to their
                        // campaign.
                        pack.requestRetry(true);
                        if (!pack.isCustom()) {
                            manager.deleter.deleteFile(manager.context, pack);
                            // The pack's count is used as the group index, so it must be in 0..4.
                            int groupIndex = pack.getCount();
                            PackList downloadCategory = manager.installedCategories
                                    .get(groupIndex);
                            ContentPack installedPack = pack;
                            // If the installed list does not hold this exact pack, findPack looks
                            // for a match. A match with the same version is marked downloading and
                            // reused; a different version marks the new pack updating; with no
                            // match, the new pack is used.
                            if (!downloadCategory.containsPack(installedPack)) {
                                installedPack = downloadCategory.findPack(pack);
                                if (installedPack != null) {
                                    if (installedPack.getVersion() == pack
                                            .getVersion()) {
                                        installedPack.markDownloading();
                                    } else {
                                        pack.markUpdating();
                                        installedPack = pack;
                                    }
                                } else {
                                    installedPack = pack;
                                }
                            }
                            PackList downloadCategory1 = manager.downloadCategories
                                    .get(groupIndex);
                            // Type 0 appends the pack. Type 1 deletes and replaces the matching
                            // entry in place, or logs and appends when none matches. Any other
                            // type leaves the download list unchanged.
                            int type = resultData.getInt("download.type");
                            if (type == 0) {
                                downloadCategory1.addPack(installedPack);
                            } else if (type == 1) {
                                int index = downloadCategory1
                                        .indexOfPack(installedPack);
                            
                                if (index != -1) {
                                    // delete the previous pack
                                    manager.deletePack(manager.context,
                                                       downloadCategory1.getPack(index));
                                    downloadCategory1.setPack(index, installedPack);
                                } else {
                                    Logger.error("Cannot find the pack to update");
                                    downloadCategory1.addPack(installedPack);
                                }
                            }
                            // The refresh listener is told first; the stack rebuild then runs
                            // between the resume and pause calls to the context listeners.
                            manager.notifyRefreshed();
                            EffectsManager.notifyResume(manager, manager.context);
                            manager.refreshStack(groupIndex);
                            EffectsManager.notifyPause(manager, manager.context);
                            // The download callback then receives the resolved pack rather than
                            // the one from the pending map.
                            pack = installedPack;
                        } else {
                            // A custom pack's description is used as the name of the campaign it
                            // belongs to; an unknown name is ignored.
                            String description = pack.getDescription();
                            Campaign campaign = manager.findPackage(description);
                            if (campaign != null) {
                                campaign.onItemDownloaded(manager.showPremium);
                            }
                        }
                    }
                    // Removing the id means a later result with the same id is ignored.
                    manager.pendingDownloads.remove(packAid);
                }
                if (manager.downloadCallback != null) {
                    manager.downloadCallback.onPackDownloaded(pack);
                }
            }
        }
    }
}
