/*
 * Holds style resource IDs as int constants, passed wherever the platform takes a style, such as a
 * theme or a view's default style.
 */
package com.calridor;

public final class Styles {

    public static final int common_toggle_button = 0x7f0d0005;
    public static final int common_edit_text = 0x7f0d0006;
    public static final int CollageTileFont = 0x7f0d0009;
    
    public static final int about_text = 0x7f0d000a;
    public static final int save_size_dialog = 0x7f0d0007;
    public static final int save_size_button = 0x7f0d0008;
}
