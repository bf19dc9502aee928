/*
 * XORs the low 24 bits, which flips every colour bit and leaves alpha untouched; e.g. 0xFF102030
 * becomes 0xFFEFDFCF.
 */
package com.calridor.actions;

/**
 * The "invert" action: each colour channel becomes 255 minus itself.
 */
public class InvertAction extends PixelAction {
    public InvertAction(int target) {
        super(target);
    }

    @Override
    int filter(int argb) {
        return argb ^ 0x00FFFFFF;
    }
}
