/*
 * Replaces red, green and blue with the pixel's luma from PixelAction, so the layer turns grey
 * while alpha stays.
 */
package com.calridor.actions;

/**
 * The "desaturate" action: each pixel becomes its grey (luma) value.
 */
public class DesaturateAction extends PixelAction {
    public DesaturateAction(int target) {
        super(target);
    }

    @Override
    int filter(int argb) {
        int l = luma(argb);
        return pack(argb, l, l, l);
    }
}
