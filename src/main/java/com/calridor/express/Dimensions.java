/*
 * Lists the editor's dimension resource ids as constants, so layout and drawing code can pass them
 * to resource lookups. Each value must stay equal to the id fixed for that name in the resource
 * file, or a lookup would reach a different resource.
 */
package com.calridor.express;

/**
 * The editor's dimen id holder: fixed resource ids, pinned in res/values/public.xml.
 */
public final class Dimensions {

    /**
     * Holds the same value as DimenIds.actionBarHeight, so both constants name one resource and
     * must change together.
     */
    public static final int actionBarHeight = 0x7f0c002f;
    public static final int apply_bar_height = 0x7f0c0030;
    public static final int campaign_icon_horizontal_margin = 0x7f0c0031;
    public static final int campaign_icon_top_margin = 0x7f0c0032;
    public static final int campaign_tile_label_margin_top = 0x7f0c0033;
    public static final int edit_box_font_size = 0x7f0c0034;
    public static final int edit_box_height = 0x7f0c0035;
    public static final int edit_box_width = 0x7f0c0036;
    public static final int focal_blur_tolerance = 0x7f0c0037;
    public static final int label_big_font_size = 0x7f0c0038;
    /**
     * Its value comes just before actionBarHeight instead of in the ascending run the other names
     * follow, so ids here cannot be assumed to follow the order of the names.
     */
    public static final int label_font_size = 0x7f0c002e;
    public static final int label_margin_bottom = 0x7f0c0039;
    public static final int menu_thumbnail_height = 0x7f0c003a;
    public static final int menu_thumbnail_width = 0x7f0c003b;
    public static final int menu_view_margin = 0x7f0c003c;
    public static final int minmum_clickable_area_size = 0x7f0c003d;
    public static final int normal_tile_height = 0x7f0c003e;
    public static final int normal_tile_label_margin_top = 0x7f0c003f;
    public static final int normal_tile_width = 0x7f0c0040;
    public static final int pack_download_progress_bar_height = 0x7f0c0041;
    public static final int pack_download_progress_bar_width = 0x7f0c0042;
    public static final int pack_thumbnail_left_right_margin = 0x7f0c0043;
    public static final int pack_thumbnail_top_margin = 0x7f0c0044;
    public static final int small_tile_height = 0x7f0c0045;
    public static final int small_tile_width = 0x7f0c0046;
    public static final int tablet_apply_cancel_height = 0x7f0c0047;
    public static final int tablet_apply_cancel_width = 0x7f0c0048;
    public static final int text_default_font_size = 0x7f0c0049;
    public static final int text_editor_stroke_width = 0x7f0c004a;
    public static final int text_manipulator_padding = 0x7f0c004b;
    public static final int tile_radius = 0x7f0c004c;
    public static final int triangle_indicator_width = 0x7f0c004d;
}
