/*
 * Holds one content pack's metadata and on-disk state: its raw name, kind, tags, version and item
 * count, plus a load stage in which 0 means loaded. An operation code is set to 1 for downloading
 * or an external retry, 2 for updating and 0 after removal. Items live in a PackItemList, and
 * files live in a list of PackPart entries, each with a decoded file and an optional download file
 * under a storage Path. Removal and the full-load check both walk these parts.
 */
package com.calridor.model;

import android.content.Context;

import com.calridor.utilities.Logger;
import com.calridor.utilities.Path;
import com.calridor.utilities.StorageUtils;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Pattern;

public final class ContentPack {
    private String rawName;
	private String name;

	private int kind;
	private String description;
    private String[] tags;
    private int version;
    private int count;
	private int loadStage;
	private int operation;
	private boolean installed;
	private long installTime;
	private long updateTime;

    public String getRawName()
    {
        return rawName;
    }

    public int getVersion()
    {
        return version;
    }

    public String getTitle()
    {
        StringBuilder builder = new StringBuilder();
        // Splits on underscores and spaces and capitalizes the first letter of each word, so
        // "vintage_film pack" gives "Vintage Film Pack". An empty word, as from a leading or
        // doubled separator or an empty name, makes charAt(0) throw
        // StringIndexOutOfBoundsException.
        String[] parts = wordSeparator.split(rawName);
        for(int i =0;i < parts.length;i++)
        {
            if(i>0)
            {
                builder.append(" ");
            }
            builder.append(Character.toUpperCase(parts[i].charAt(0))).append(parts[i].substring(1));
        }
        return builder.toString();
    }

	public String getName() {
		return name;
	}
	public String getDescription() {
		return description;
	}
	public boolean isCustom() {
		return kind == 1;
	}

	private volatile AtomicInteger requestToken;
    private static final Pattern wordSeparator = Pattern.compile("[\\_\\ ]");

	public void requestRetry(boolean externalRequest) {
		if (externalRequest) {
			operation = 1;
		}
		// The token is reset to -1 on every call; the operation code changes only for external
		// requests.
		requestToken.set(-1);
	}
    public void remove(Context context) throws IOException {
        this.removeContent(context, true);
    }


    /**
	 * Remove the content pack.
	 */
	private void removeContent(Context context, boolean removePackFiles) {
		// The operation is cleared even when nothing gets deleted. Files are touched only while
		// the pack is not loaded (loadStage != 0). Decoded files are then always removed, while
		// download files and the whole pack folder go only when removePackFiles is set. A failed
		// folder delete is logged, not thrown.
		operation = 0;
		if (!isLoaded()) {
			// Delete all decoded files
			for (PackPart part : parts) {
				part.decodedFile.delete();
			}
			if (removePackFiles) {
				// Delete all downloaded files
				for (PackPart part : parts) {
					if (part.downloadFile != null) {
						part.downloadFile.delete();
					}
				}
				File dir = new File(storage.getDirectory(), storage.getFolderName());
				if (!StorageUtils.deleteRecursively(dir)) {
					Logger.error("Failed to delete the pack folder " + dir.getAbsolutePath());
				}
			}
		}
	}

    /**
     * Deletes the downloaded files of every part and keeps the unpacked content (DefaultPackDeleter).
     */
    public void deleteDownloadFiles() {
        for (PackPart part : parts) {
            if (part.downloadFile != null) {
                part.downloadFile.delete();
            }
        }
    }
    public String[] getTags() {
        return tags;
    }

    public boolean isInstalled() {
        return installed;
    }

    public int getCount()
    {
        return count;
    }

	public void markDownloading() {
		operation = 1;
	}

	public void markUpdating() {
		operation = 2;
	}

    public long getUpdateTime() {
        return updateTime;
    }

    public long getInstallTime() {
        return installTime;
    }

    public boolean isFullyLoaded()
    {
        if (this.isLoaded())
        {
            return true;
        }
        // A pack that is not loaded and has no parts counts as not fully loaded, since there is
        // nothing to be ready.
        if (parts.size() == 0)
        {
            return false;
        }
        for (PackPart part : parts)
        {
            if (!part.decodedFile.isReady())
            {
                return false;
            }
        }

        return true;
    }

    /**
	 * Checks if the pack has been loaded.
	 */
	private boolean isLoaded() {
		return loadStage == 0;
	}

	public int getLoadStage() {
		return loadStage;
	}

	public void splitItems(List<PackItem> items1, List<PackItem> items2)
    {
        // Disabled items are dropped; premium items (type 2) go to items1 and the rest to items2.
        // Both lists are appended to, not cleared.
        for(PackItem item : items)
        {
            if(item.isEnabled())
            {
                if(item.isPremium())
                {
                    items1.add(item);
                } else
                {
                    items2.add(item);
                }
            }
        }
    }

    public PackItemSource getItems()
    {
        return items;
    }

    private PackItemList<PackItem> items;

    private List<PackPart> parts;
    private Path storage;

	private static final long[] visitTimes = new long[5];
    private static final String[] visitTimeKeys = new String[]{
          "packs.visit.time.base",
          "packs.visit.time.light",
          "packs.visit.time.border",
          "packs.visit.time.font",
          "packs.visit.time.sticker",
          "packs.visit.time.collage"
    };


}
