/*
 * Dial lists four attribute IDs for obtainStyledAttributes; each Dial_ constant is an index into
 * that array, so reordering the array requires renumbering those constants.
 */
package com.calridor;

public final class Styleable {

    public static final int[] Dial = {
        0x7f010030, 0x7f010031, 0x7f010032, 0x7f010033
    };
    public static final int Dial_label = 0;
    public static final int Dial_valueMax = 1;
    public static final int Dial_valueMin = 2;
    public static final int Dial_valueDefault = 3;
}
