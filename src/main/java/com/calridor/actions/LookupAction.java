/*
 * Maps each channel through a table taken from the data. The green and blue offsets select the
 * second and third blocks when there are three, or 0 to reuse the first.
 */
package com.calridor.actions;

/**
 * The "lookup" action. With at least 768 entries the data holds the red,
 * green and blue tables one after the other; otherwise one 256-entry table serves all channels.
 */
public class LookupAction extends PixelAction {
    private final int[] data;
    private final int greenOffset;
    private final int blueOffset;

    public LookupAction(int target, int[] data) {
        super(target);
        this.data = data;
        boolean perChannel = data.length >= 768;
        greenOffset = perChannel ? 256 : 0;
        blueOffset = perChannel ? 512 : 0;
    }

    @Override
    int filter(int argb) {
        // The table values are plain 0..255 channels that pack clamps, unlike ChannelMap's
        // pre-shifted tables.
        return pack(argb, data[(argb >> 16) & 0xFF], data[greenOffset + ((argb >> 8) & 0xFF)],
                data[blueOffset + (argb & 0xFF)]);
    }
}
