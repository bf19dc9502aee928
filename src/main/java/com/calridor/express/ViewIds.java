/*
 * Lists the editor's view ids as constants. Layouts and code find views by them, so each must
 * equal the id fixed for its name in the resource file.
 */
package com.calridor.express;

/**
 * The editor's view id holder: fixed resource ids, pinned in res/values/public.xml.
 */
public final class ViewIds {

    public static final int apply_button = 0x7f08017f;
    public static final int apply_cancel = 0x7f080180;
    public static final int calridor_tool = 0x7f080181;
    public static final int cancel_button = 0x7f080182;
    public static final int color_item = 0x7f080183;
    /**
     * crop_tool, rotate_tool, text_tool and doodle_tool are the main-menu buttons that
     * ToolMenuClickListener turns into tool keys.
     */
    public static final int crop_tool = 0x7f080184;
    public static final int doodle_tool = 0x7f080185;
    public static final int edit_box = 0x7f080186;
    public static final int finish_menus = 0x7f080187;
    public static final int home = 0x7f080188;
    /**
     * BaseTool.refreshOverlay invalidates the view with this id to redraw a tool's overlay.
     */
    public static final int imageView1 = 0x7f080189;
    public static final int rotate_tool = 0x7f08018a;
    public static final int save_button = 0x7f08018b;
    public static final int text_item = 0x7f08018c;
    public static final int text_tool = 0x7f08018d;
    public static final int title = 0x7f080056;
    /**
     * BaseTool.attach inflates each tool's menu into the ViewGroup with this id.
     */
    public static final int tool_menus = 0x7f08018e;
    public static final int top_menus = 0x7f08018f;

    // Tool menus: calridor_crop_menu, calridor_rotate_menu, calridor_doodle_menu.
    public static final int first_option = 0x7f0801c0;
    public static final int second_option = 0x7f0801c1;
    public static final int third_option = 0x7f0801c2;
    public static final int fourth_option = 0x7f0801c3;
    public static final int rotate_button = 0x7f0801c4;
    public static final int flip_horizontal = 0x7f0801c5;
    public static final int flip_vertical = 0x7f0801c6;
    /**
     * BrushPanel reads its brush size slider through this id, and its draw, erase and undo buttons
     * through first_action to third_action.
     */
    public static final int radius_slider = 0x7f0801c7;
    public static final int first_action = 0x7f0801c8;
    public static final int second_action = 0x7f0801c9;
    public static final int third_action = 0x7f0801ca;
    public static final int panel_toggle = 0x7f0801cb;
    public static final int panel_content = 0x7f0801cc;
}
