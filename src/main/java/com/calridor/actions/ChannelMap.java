/*
 * Maps a pixel through three 256-entry tables indexed by each channel's byte and keeps alpha. The
 * results are ORed together, so each table must keep its values inside its own byte.
 */
package com.calridor.actions;

/**
 * The per-channel lookup tables. The tables hold values already shifted to
 * their byte of a packed RGB int (red by 16, green by 8, blue by 0).
 */
public class ChannelMap {
    private final int[] red;
    private final int[] green;
    private final int[] blue;

    public ChannelMap(int[] red, int[] green, int[] blue) {
        this.red = red;
        this.green = green;
        this.blue = blue;
    }

    int map(int argb) {
        return (argb & 0xFF000000) | red[(argb >> 16) & 0xFF] | green[(argb >> 8) & 0xFF]
                | blue[argb & 0xFF];
    }
}
