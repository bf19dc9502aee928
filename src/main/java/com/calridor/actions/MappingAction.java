/*
 * Passes every pixel of the target layer to a ChannelMap, so the table contents alone decide the
 * result, and alpha is kept.
 */
package com.calridor.actions;

/**
 * The "mapping" / "levels" action: each channel goes through its table.
 */
public class MappingAction extends PixelAction {
    private final ChannelMap map;

    public MappingAction(int target, ChannelMap map) {
        super(target);
        this.map = map;
    }

    @Override
    int filter(int argb) {
        return map.map(argb);
    }
}
