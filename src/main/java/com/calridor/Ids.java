/*
 * Holds view IDs that activities pass to findViewById to reach widgets inside an inflated layout;
 * LoginActivity uses back_app_icon, back and login_webview from here.
 */
package com.calridor;

public final class Ids {

    /**
     * Some names, such as large, small, apply and cancel, also appear in Strings or Drawables with
     * other values; all are plain ints, so using the wrong class compiles but finds no view or a
     * different one.
     */
    public static final int immio_login_header = 0x7f080111;
    /**
     * LoginActivity checks back for null before adding a listener, so a layout may leave it out;
     * back_app_icon gets no such check, so its layout must contain it.
     */
    public static final int back = 0x7f080112;
    public static final int back_app_icon = 0x7f080114;
    
    /**
     * LoginActivity casts this view to WebView, so the view with this ID must be a WebView or
     * onCreate fails with a ClassCastException.
     */
    public static final int login_webview = 0x7f080115;
    public static final int new_immio_login = 0x7f080119;
    public static final int new_immio_signup = 0x7f080118;
    public static final int username = 0x7f080116;
    public static final int password = 0x7f080117;
    public static final int description = 0x7f080110;
    public static final int apply = 0x7f0800d4;
    public static final int cancel = 0x7f0800a3;
    public static final int large = 0x7f08000e;
    
    public static final int new_immmio_upload = 0x7f080148;
    public static final int new_immio_logout = 0x7f080147;
    public static final int login_as = 0x7f080145;
    public static final int login_as_user_name = 0x7f080146;
    public static final int about = 0x7f08014e;
    public static final int list = 0x7f08006e;
    public static final int filebrowser_header = 0x7f080127;
    public static final int filebrowser_header_button_up = 0x7f080128;
    public static final int filebrowser_header_folder_name = 0x7f080129;
    public static final int filebrowser_item = 0x7f08012a;
    public static final int filebrowser_item_icon = 0x7f08012b;
    public static final int filebrowser_item_name = 0x7f08012c;
    public static final int filebrowser_item_size = 0x7f08012d;
    public static final int save_size = 0x7f08017c;
    public static final int thumbnails = 0x7f08006f;
    public static final int back_arrow = 0x7f080113;
    public static final int slider = 0x7f0800ce;
    public static final int png = 0x7f0800ca;
    public static final int jpeg = 0x7f0800c9;
    public static final int percentage = 0x7f0800cd;
    public static final int edit_height = 0x7f0800cc;
    public static final int edit_width = 0x7f0800cb;
    public static final int label_quality = 0x7f0800cf;
    public static final int quality_options = 0x7f0800d0;
    /**
     * low, medium and high hold consecutive values, while custom sits apart near save_size.
     */
    public static final int low = 0x7f0800d1;
    public static final int high = 0x7f0800d3;
    public static final int medium = 0x7f0800d2;
    public static final int custom = 0x7f08017e;
    
    
    
    public static final int image = 0x7f080067;
    public static final int text = 0x7f080068;
    public static final int selectedImageScrollView = 0x7f08006b;
    public static final int selected_container = 0x7f08006c;
    public static final int go_to_collage = 0x7f08006a;
    public static final int topLayout = 0x7f08006d;
    public static final int bottomLayout = 0x7f080069;
    
    public static final int middle = 0x7f08017d;
    public static final int title = 0x7f080056;
    
    public static final int small = 0x7f08000d;
}
