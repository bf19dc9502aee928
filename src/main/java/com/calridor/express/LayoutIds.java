package com.calridor.express;

/**
 * Layout IDs
 */
public final class LayoutIds {

    /**
     * main content layout
     */
	public static final int main = 0x7f030067;

    /**
     * collage gallery layout
     */
    public static final int collage_gallery = 0x7f03001e;

    /**
     * collage item layout
     */
	public static final int collage_folder_item = 0x7f03001d;

    /**
     * IMMIO layouts
     */
	public static final int immio_export_dialog = 0x7f030052;
	public static final int immio_login = 0x7f030053;
	public static final int immio_login_dialog = 0x7f030054;
    public static final int new_immio_export_dialog = 0x7f03006b;

    /**
     * action bar menu layouts
     */
    public static final int calridor_entry_menu = 0x7f030074;
    /**
     * Each constant is a fixed layout resource ID. Two names must never share a value, or a lookup
     * by ID would inflate the wrong layout.
     */
    public static final int calridor_main_menu = 0x7f030076;
    public static final int calridor_apply_cancel = 0x7f030070;
    public static final int calridor_finish_menu = 0x7f030075;

	public static final int calridor_editor_main = 0x7f030073;

    public static final int calridor_actionbar = 0x7f03006f;

	/**
	 * Child tool menu
	 */
	public static final int calridor_crop_menu = 0x7f030071;
	/**
	 * Each tool's getMenuId returns one of these child menus. TextTool returns calridor_text_menu and
	 * looks up color_item and text_item in it.
	 */
	public static final int calridor_doodle_menu = 0x7f030072;
	public static final int calridor_rotate_menu = 0x7f030077;
	public static final int calridor_text_menu = 0x7f030078;

    /**
     * save size options
     */
	public static final int save_size_options = 0x7f03007e;

	public static final int about = 0x7f030000;

	/**
	 * Custom save
	 */
	public static final int custom_save = 0x7f03003c;

	/**
	 * File browser
	 */
	public static final int layout_filebrowser_header = 0x7f03005f;
	public static final int layout_filebrowser_row = 0x7f030060;

}
