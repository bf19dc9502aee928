/*
 * Pairs the downloaded file of one content-pack part with the file it is decoded into.
 */
package com.calridor.model;

import com.calridor.model.generator.DownloadableFile;

/**
 * The pack part: the file downloaded for a part of a content pack and the
 * file it is decoded (unpacked) into.
 */
class PackPart {
    DownloadableFile downloadFile;
    DownloadableFile decodedFile;
}
