/*
 * Lists drawable resource IDs as int constants; code hands them to view methods such as
 * setBackgroundResource or setImageResource, which load the image or state list the ID names.
 */
package com.calridor;

public final class Drawables {

    /**
     * Many images come in size families sharing a stem, as in apply, apply_normal, apply_large and
     * apply_xlarge; each suffix is its own ID, so a caller must name the size it wants explicitly.
     */
    public static final int cancel_large = 0x7f0200fe;
    public static final int apply_large = 0x7f0200b5;
    
    
    public static final int apply = 0x7f0200b4;
    public static final int cancel = 0x7f0200fd;
    
    /**
     * The collage_tile_bg entries are five distinct IDs for one tile in different states; swapping
     * one for another still compiles, since every constant is a plain int.
     */
    public static final int collage_tile_bg = 0x7f020111;
    public static final int collage_tile_bg_focused = 0x7f020112;
    public static final int collage_tile_bg_normal = 0x7f020113;
    public static final int collage_tile_bg_pressed = 0x7f020114;
    public static final int collage_tile_bg_selected = 0x7f020115;

    public static final int filebrowser_folder = 0x7f02018b;
    public static final int filebrowser_folder_back = 0x7f02018c;

    public static final int back_arrow = 0x7f0200b9;
    /**
     * Background-and-hover pairs sit beside a _selector entry, here and in the common_apply_cancel
     * group; each is a separate ID, so code that sets the selector and code that sets a single
     * background get different drawables.
     */
    public static final int save_size_button_bg = 0x7f020216;
    public static final int save_size_button_bg_hover = 0x7f020217;
    public static final int save_size_button_selector = 0x7f020218;
    public static final int common_left_rounded_rect_black = 0x7f020145;
    public static final int common_right_rounded_rect_black = 0x7f02014a;
    public static final int common_rounded_rect_black = 0x7f02014c;
    public static final int common_rounded_rect_black_border = 0x7f02014d;
    public static final int common_left_rounded_rect_gray = 0x7f020146;
    public static final int common_right_rounded_rect_gray = 0x7f02014b;
    public static final int common_rounded_rect_gray = 0x7f02014e;
    public static final int common_rounded_slider_black = 0x7f02014f;
    public static final int common_rect_gray = 0x7f020148;
    public static final int common_rect_gray2 = 0x7f020149;
    public static final int common_rect_black = 0x7f020147;
    public static final int common_apply_cancel_bg_hover = 0x7f020142;
    public static final int common_apply_cancel_bg = 0x7f020141;
    public static final int common_apply_cancel_selector = 0x7f020143;
    public static final int common_toggle_button_selector = 0x7f020168;
    
    /**
     * These entries repeat stems from above with other suffixes; all values stay unique within
     * this class, which is what keeps each name pointing at its own drawable.
     */
    public static final int apply_normal = 0x7f0200b6;
    public static final int next_normal = 0x7f0201e0;
    public static final int next = 0x7f0201de;
    public static final int next_large = 0x7f0201df;
    public static final int next_xlarge = 0x7f0201e1;
    public static final int cancel_normal = 0x7f0200ff;
    public static final int apply_xlarge = 0x7f0200b7;
    public static final int cancel_xlarge = 0x7f020100;
    public static final int clg_gallery_delete = 0x7f020104;
    public static final int clg_gallery_delete_large = 0x7f020105;
    public static final int clg_gallery_delete_normal = 0x7f020106;
    public static final int clg_gallery_delete_xlarge = 0x7f020107;
    public static final int clg_gallery_folder = 0x7f020108;
    public static final int clg_gallery_folder_large = 0x7f020109;
    public static final int clg_gallery_folder_normal = 0x7f02010a;
    public static final int clg_gallery_folder_select = 0x7f02010b;
    public static final int clg_gallery_folder_select_large = 0x7f02010c;
    public static final int clg_gallery_folder_select_normal = 0x7f02010d;
    public static final int clg_gallery_folder_select_xlarge = 0x7f02010e;
    public static final int clg_gallery_folder_xlarge = 0x7f02010f;
    public static final int placeholder_large = 0x7f0201f1;
    public static final int placeholder_normal = 0x7f0201f2;
    public static final int placeholder_xlarge = 0x7f0201f3;
    public static final int placeholder = 0x7f0201f0;
    public static final int collage_bg_normal = 0x7f020110;
    /**
     * common_toggle_button_selector_left and _right pair with common_toggle_button_selector above,
     * in the same way the left and right rounded rects pair within the common_ group.
     */
    public static final int common_edittext_selector = 0x7f020144;
    public static final int common_toggle_button_selector_left = 0x7f020169;
    public static final int common_toggle_button_selector_right = 0x7f02016a;
}
