/*
 * Holds layout resource IDs passed to setContentView or an inflater; LoginActivity shows
 * immio_login this way.
 */
package com.calridor;

public final class Layouts {

    public static final int layout_filebrowser_header = 0x7f03005f;
    public static final int layout_filebrowser_row = 0x7f030060;
    public static final int custom_save = 0x7f03003c;
    public static final int collage_gallery = 0x7f03001e;
    public static final int collage_folder_item = 0x7f03001d;
    public static final int about = 0x7f030000;
    public static final int main = 0x7f030067;
    
    /**
     * This layout must include a back_app_icon view and a WebView with the ID login_webview,
     * because LoginActivity reads both without a null check.
     */
    public static final int immio_login = 0x7f030053;
    
    public static final int immio_login_dialog = 0x7f030054;
    public static final int save_size_options = 0x7f03007e;
    public static final int immio_export_dialog = 0x7f030052;
    public static final int new_immio_export_dialog = 0x7f03006b;
}
