/*
 * Holds plain mutable settings; a fresh instance has mode, rotation and quality 0, keepSize false
 * and smooth true.
 */
package com.calridor.model.generator;

/**
 * The options handed to an ImageGenerator. rotation is the clockwise turn in
 * degrees applied to the decoded image (the EXIF orientation of a photo); keepSize keeps the
 * sampled decode as it is instead of scaling it exactly into the requested bounds; smooth filters
 * when scaling. mode and quality are chosen by the callers (image: 0/4, overlays: 0/2 and 1/3)
 * and are carried for the generators; BitmapResizer.decodeUri decodes at full colour for all.
 */
public class GenerationOptions {
    public int mode;
    public int rotation;
    public int quality;
    public boolean keepSize;
    public boolean smooth = true;
}
