/*
 * Holds a campaign's time window, optional files and pack groups, decides whether it may be shown,
 * and reacts to finished downloads. Each onItemDownloaded call checks that every present file and
 * every pack item is loaded. Once all are, it marks the items downloading again, sets state to 0
 * and, when asked, notifies the shared EffectsManager.
 */
package com.calridor.model.campaign;

import android.content.Context;

import com.calridor.framework.EffectsManager;
import com.calridor.model.ContentPack;
import com.calridor.model.PackList;
import com.calridor.model.generator.DownloadableFile;
import com.calridor.utilities.Logger;
import com.calridor.utilities.NetworkUtils;

import java.util.List;

public class Campaign {
    private String name;
    
    private String title;
    
    private boolean enabled;
    
    private boolean timed;
    
    // defines for how long this campaign is going to be in effect
    private long startMillis;
    private long endMillis;

    private List<PackList> groups;
    
    private static String lastKey = null;
    
    // defines what files need to get downloaded
    private DownloadableFile primaryFile;
    private DownloadableFile secondaryFile;
    private DownloadableFile tertiaryFile;
    
    public String getName() {
        return name;
    }
    
    /**
     * resetState sets 0. isAvailable treats 1 as always hidden and 2 as hidden only when
     * overExpired is true.
     */
    private int state;

    /**
     * Determine whether this campaign can currently be shown.
     */
    public boolean isAvailable(Context context, boolean overExpired) {
        if (state == 1 || (state == 2 && overExpired)) {
          return false;
        }
        // An enabled campaign is available only if it is timed and now falls inside
        // startMillis..endMillis, both ends inclusive. Example: with start 1000 and end 2000, now
        // 2000 gives true and now 2001 gives false. When enabled is false the time fields are
        // ignored and being online alone decides.
        if (enabled) {
            long now = System.currentTimeMillis();
            boolean windowOn = (now >= startMillis && now <= endMillis);
            return timed && windowOn;
        }
        return NetworkUtils.isOnline(context);
    }
    
    public String getTitle() {
        return title;
    }

    public boolean hasPrimaryFile() {
        return primaryFile != null;
    }

    public boolean hasSecondaryFile() {
        return secondaryFile != null;
    }
    
    private boolean hasTertiaryFile() {
        return tertiaryFile != null;
    }
    
    public List<PackList> getGroups() {
        return groups;
    }
    
    private boolean isComplete() {
        return filesDownloaded() && allItemsDownloaded();
    }
    
    /**
     * A missing file counts as downloaded, so a campaign with no files depends only on its items.
     */
    private boolean filesDownloaded() {
        return (!hasPrimaryFile() || primaryFile.isDownloaded())
                && (!hasSecondaryFile() || secondaryFile.isDownloaded())
                && (!hasTertiaryFile() || tertiaryFile.isDownloaded());
    }
    
    /**
     * groups must be non-null. An empty list, or groups with no items, makes this true.
     */
    private boolean allItemsDownloaded() {
        for (PackList group : groups) {
            for (ContentPack item : group) {
                if (!item.isFullyLoaded()) {
                    return false;
                }
            }
        }
        return true;
    }
    
    private void resetState() {
        for (PackList group : groups) {
            for (ContentPack item : group) {
                item.markDownloading();
            }
        }
        state = 0;
    }
    
    public void onItemDownloaded(boolean hasManager) {
        Logger.log("Campaign onItemDownloaded");
        if (isComplete()){            
            // after the download, the campaign is completed
            Logger.log("Succeeded downloading campaign: " + getTitle());
            
            // Runs before the manager is notified, so onCampaignCompleted sees state 0 and every
            // item already marked downloading again.
            resetState();

            if (hasManager) {
                EffectsManager manager = EffectsManager.getInstance();
                manager.onCampaignCompleted(this);
            }
        }
    }
}
