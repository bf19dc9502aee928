package com.calridor.framework;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.widget.Toast;

import com.calridor.Strings;
import com.calridor.model.ContentPack;
import com.calridor.model.PackList;
import com.calridor.model.campaign.Campaign;
import com.calridor.utilities.Logger;

/**
 * Receives download service results on the manager's Handler thread and merges finished packs into
 * the manager's lists.
 */
class EffectsManager$ServiceReceiver
        extends ResultReceiver {
    
    final EffectsManager manager;
    
    public EffectsManager$ServiceReceiver(EffectsManager manager,
            final Handler handler) {
        super(handler);
        this.manager = manager;
    }
    
    @Override
    protected void onReceiveResult(int resultCode, final Bundle resultData) {
        
        // Ids that are not in pendingDownloads are ignored completely, including the callback.
        final String packAid = resultData
                .getString("download.pack.aid");
        ContentPack pack = manager.pendingDownloads.get(packAid);
        
        if (pack != null) {
            // Code 3 leaves the pack pending and only forwards it to the callback. Every other
            // code removes it from pendingDownloads.
            if (resultCode != 3) {
                if (resultCode == 2) {
                    pack.requestRetry(false);
                    // Custom packs show no error toast while showPremium is set.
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
                    pack.requestRetry(true);
                    if (!pack.isCustom()) {
                        manager.deleter.deleteFile(manager.context, pack);
                        // getCount() serves as the group index. It must be a valid index into both
                        // installedCategories and downloadCategories.
                        int groupIndex = pack.getCount();
                        PackList downloadCategory = manager.installedCategories
                                .get(groupIndex);
                        ContentPack installedPack = pack;
                        // When a matching pack is already listed, the same version is reused and
                        // marked as downloading. A different version makes the new pack an update.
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
                        int type = resultData.getInt("download.type");
                        // Type 0 appends the pack. Type 1 replaces the matching entry after
                        // deleting the old pack's files, or appends when no entry matches. Any
                        // other type leaves the lists unchanged but still refreshes.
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
                        // Listeners are resumed before the stack rebuild and paused after it.
                        manager.notifyRefreshed();
                        EffectsManager.notifyResume(manager, manager.context);
                        manager.refreshStack(groupIndex);
                        EffectsManager.notifyPause(manager, manager.context);
                        // The callback gets the listed instance, which may be the pre-existing
                        // pack rather than the downloaded one.
                        pack = installedPack;
                    } else {
                        // Custom packs are not added to the lists. Their campaign is looked up by
                        // the pack's description.
                        String description = pack.getDescription();
                        Campaign campaign = manager.findPackage(description);
                        if (campaign != null) {
                            campaign.onItemDownloaded(manager.showPremium);
                        }
                    }
                }
                manager.pendingDownloads.remove(packAid);
            }
            if (manager.downloadCallback != null) {
                manager.downloadCallback.onPackDownloaded(pack);
            }
        }
    }
}
