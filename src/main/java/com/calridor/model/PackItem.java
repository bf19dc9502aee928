/*
 * One entry of a content pack: its name, type, the Processor that applies it, the ThumbLoader for
 * its preview, and the manifest and archive files it comes from. Type 2 marks a premium item,
 * which ContentPack.splitItems uses to sort items.
 */
package com.calridor.model;

import com.calridor.Strings;
import com.calridor.model.generator.DownloadableFile;
import com.calridor.utilities.Logger;

public class PackItem {

    private static int[] displayNameIds = {
        Strings.effect_display_name,
        Strings.overlay_display_name,
        Strings.border_display_name,
        Strings.font_display_name,
        Strings.sticker_display_name,
    };

    public static String getDisplayName(int type) {
        // Indexes ModelJson.TYPE_NAMES directly, so an out-of-range type throws
        // ArrayIndexOutOfBoundsException.
        return ModelJson.TYPE_NAMES[type];
    }

    private final String name;
    private final ThumbLoader thumb;
    private final Processor processor;
    private boolean enabled = true;

    private int type = 1;

    private final DownloadableFile archiveFile;

    private final DownloadableFile manifestFile;

    public PackItem(Processor processor, ThumbLoader thumb, String name, int type,
             DownloadableFile mf, DownloadableFile zip) {
        super();
        this.name = name;
        this.type = type;
        this.processor = processor;
        this.thumb = thumb;
        archiveFile = zip;
        manifestFile = mf;
    }

    public Processor getProcessor() {
        return processor;
    }

    public String getName() {
        return name;
    }

    public ThumbLoader getThumb() {
        // The assertion fails when the item was built without a thumbnail loader.
        Logger.assertTrue(thumb != null,
                "Thumbnail can not be null, make sure a thumbnail is created when creating a PackItem");
        return thumb;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isPremium() {
        return type == 2;
    }
}
