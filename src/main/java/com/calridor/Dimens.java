/*
 * Holds dimension resource IDs as int constants that code passes to the platform's Resources
 * lookups, such as getDimensionPixelSize, to get sizes defined outside Java.
 */
package com.calridor;

/**
 * Every field is static final with a literal value, so it is a compile-time constant that callers
 * copy in when they compile; if a value changes, code that uses it must be recompiled.
 */
public final class Dimens {

    /**
     * All values in this class share the upper half 0x7f0c, and each lower half appears only once;
     * giving two names the same value would make both read the same size.
     */
    public static final int immio_login_title_height = 0x7f0c0011;
    public static final int about_text_padding = 0x7f0c000d;
    public static final int collage_gallery_done_tile_radius = 0x7f0c0026;
    public static final int collage_gallery_menu_view_margin = 0x7f0c002c;
    public static final int collage_gallery_normal_tile_height = 0x7f0c002b;
    public static final int collage_gallery_normal_tile_width = 0x7f0c002a;
    public static final int collage_gallery_selected_layout_height = 0x7f0c0028;
    public static final int collage_gallery_selected_stroke_width = 0x7f0c002d;
    public static final int collage_gallery_thumb_height = 0x7f0c0027;
    public static final int collage_gallery_thumb_out_frame_width = 0x7f0c0029;
    public static final int common_shape_radius = 0x7f0c0018;
    public static final int common_view_margin = 0x7f0c0019;
    /**
     * The _small variants are separate IDs from their base names, so a caller picks one or the
     * other; nothing in this class chooses between them by screen size.
     */
    public static final int custom_save_button_text_size = 0x7f0c001e;
    public static final int custom_save_button_text_size_small = 0x7f0c001f;
    public static final int custom_save_horizontal_padding = 0x7f0c001a;
    public static final int custom_save_vertical_margin = 0x7f0c001b;
    public static final int custom_save_widget_height = 0x7f0c001d;
    public static final int custom_save_widget_height_small = 0x7f0c001c;
    public static final int default_thumb_height = 0x7f0c000f;
    public static final int default_thumb_width = 0x7f0c000e;
    public static final int filebrowser_header_text_size = 0x7f0c0015;
    public static final int filebrowser_row_height = 0x7f0c0017;
    public static final int filebrowser_row_text_size = 0x7f0c0016;
    public static final int immio_dialog_margin = 0x7f0c0010;
    public static final int immio_login_back_app_icon_height = 0x7f0c0012;
    public static final int immio_login_back_arrow_width = 0x7f0c0013;
    public static final int immio_login_header_margin = 0x7f0c0014;
    public static final int label_font_size = 0x7f0c002e;
    public static final int save_size_button_radius = 0x7f0c0022;
    public static final int save_size_button_text_size = 0x7f0c0024;
    public static final int save_size_margin = 0x7f0c0021;
    public static final int save_size_padding = 0x7f0c0020;
    public static final int save_size_text_size = 0x7f0c0025;
    public static final int save_size_widget_height = 0x7f0c0023;
}
