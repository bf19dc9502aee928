/*
 * Holds string resource IDs that code passes to getString or to views taking a text resource;
 * LoginActivity reads immio_auth_scheme this way to build and match its login redirect.
 */
package com.calridor;

public final class Strings {

    /**
     * All values share the upper half 0x7f09 and are unique; since each is a compile-time
     * constant, changing one requires recompiling every class that uses it.
     */
    public static final int version_number = 0x7f09001d;
    /**
     * Must resolve to a bare URI scheme: LoginActivity appends the encoded separator itself and
     * compares the value with Uri.getScheme ignoring case, and LoginWebViewClient tests redirect
     * URLs against it with startsWith.
     */
    public static final int immio_auth_scheme = 0x7f09001b;
    
    public static final int shared_by_immio = 0x7f09001c;
    public static final int overlays = 0x7f09004b;
    public static final int apply = 0x7f090078;
    public static final int sdcard_not_available = 0x7f090054;
    public static final int save_warning = 0x7f090053;
    public static final int save_title = 0x7f090052;
    public static final int save_error_unknown = 0x7f090051;
    public static final int error_out_of_memory = 0x7f09002c;
    public static final int error = 0x7f090027;
    public static final int save_failed = 0x7f09004e;
    public static final int choose_size = 0x7f09004c;
    /**
     * small, medium, large, original and custom form one set of size labels; Ids has small,
     * medium, large and custom too, with other values, so passing Ids.large to getString looks up
     * a different resource or throws Resources.NotFoundException.
     */
    public static final int medium = 0x7f090043;
    public static final int large = 0x7f090044;
    public static final int sharing_subject = 0x7f09006a;
    public static final int about_get_more_apps = 0x7f090065;
    public static final int about_more_apps = 0x7f090064;
    public static final int about_more_apps_url = 0x7f090066;
    /**
     * network_not_available, tip_network_not_available and error_network_not_available are three
     * distinct IDs, so each call site picks which wording it shows.
     */
    public static final int network_not_available = 0x7f090040;
    /**
     * immio_url is a separate resource from the login address LoginActivity builds, which comes
     * from ImageUploader.getServiceUrl rather than from this string.
     */
    public static final int immio_url = 0x7f09003f;
    
    public static final int none = 0x7f09006c;
    
    public static final int error_mkdir = 0x7f090029;
    /**
     * The export_new_immio_ entries name the texts of one export flow, from the username and
     * password hints through login, signup, upload, progress, success, failure and logout; each
     * one is looked up on its own.
     */
    public static final int export_new_immio_description = 0x7f090032;
    public static final int export_new_immio_password_hint = 0x7f090034;
    public static final int export_new_immio_username_hint = 0x7f090033;
    public static final int export_new_immio_login = 0x7f090037;
    public static final int export_new_immio_signup = 0x7f090036;
    public static final int export_new_immio_upload = 0x7f090039;
    public static final int export_new_immio_logout = 0x7f090038;
    public static final int export_new_immio_login_as = 0x7f09003a;
    public static final int export_new_immio_failed = 0x7f09003d;
    public static final int export_new_immio_in_process = 0x7f09003b;
    public static final int export_new_immio_success = 0x7f09003c;
    public static final int export_new_immio_login_title = 0x7f09003e;
    
    public static final int loading = 0x7f09007f;
    public static final int setting_immio_logout = 0x7f09007b;
    public static final int valid_between = 0x7f09007a;
    public static final int label_cancel = 0x7f09007e;
    public static final int error_save_image = 0x7f09002b;
    
    
    
    /**
     * immio_logout_title and immio_logout_summary form a title and summary pair, as do the
     * setting_ title and summary entries further down; each side is its own ID.
     */
    public static final int immio_logout_summary = 0x7f09007d;
    public static final int immio_logout_title = 0x7f09007c;
    
    public static final int tips_debug_mode_on = 0x7f090080;
    public static final int tips_connecting_stage_server = 0x7f090081;
    public static final int original = 0x7f090046;
    public static final int tip_network_not_available = 0x7f090041;
    public static final int open_error = 0x7f09004a;
    public static final int file_can_not_write = 0x7f09006e;
    public static final int setting_save_path_dialog_title = 0x7f09006d;
    public static final int custom = 0x7f090045;
    public static final int no_camera_app = 0x7f090047;
    public static final int border_display_name = 0x7f090073;
    public static final int effect_display_name = 0x7f09006f;
    public static final int sticker_display_name = 0x7f090072;
    public static final int export_immio_progress_message = 0x7f090035;
    public static final int quality = 0x7f090079;
    public static final int export = 0x7f09002f;
    public static final int export_immio_failed = 0x7f090030;
    public static final int export_immio_hint = 0x7f090031;
    public static final int setting = 0x7f090055;
    public static final int sharing_text = 0x7f09006b;
    public static final int setting_save_size_title = 0x7f090057;
    public static final int high = 0x7f090077;
    public static final int error_invalid_username_password = 0x7f09002d;
    public static final int error_create_file = 0x7f09002a;
    public static final int effects_not_available = 0x7f090026;
    public static final int download_error = 0x7f090023;
    public static final int font_display_name = 0x7f090071;
    public static final int install_immio_message = 0x7f090075;
    public static final int software_eula = 0x7f090021;
    public static final int overlay_display_name = 0x7f090070;
    /**
     * software_agreement_accept, software_agreement_reject and software_agreement_title, along
     * with software_eula, are spread through this list; the order here has no effect, only each
     * value does.
     */
    public static final int software_agreement_reject = 0x7f090020;
    public static final int error_message = 0x7f090028;
    public static final int effects = 0x7f090025;
    public static final int setting_save_size_summary = 0x7f090058;
    public static final int setting_about_title = 0x7f090063;
    public static final int setting_save = 0x7f090056;
    public static final int copy_link = 0x7f09004d;
    public static final int save_message = 0x7f09004f;
    public static final int error_network_not_available = 0x7f09002e;
    public static final int small = 0x7f090042;
    public static final int about_calridor_com_url = 0x7f090068;
    public static final int save_success = 0x7f090050;
    public static final int software_agreement_accept = 0x7f09001f;
    public static final int download_invalid = 0x7f090024;
    public static final int about_legal_privacy_title = 0x7f090069;
    public static final int setting_save_path_unavailable_summary = 0x7f09005b;
    public static final int low = 0x7f090076;
    public static final int borders = 0x7f090022;
    public static final int about_visit_calridor_com = 0x7f090067;
    public static final int install_immio_ok = 0x7f090074;
    public static final int not_photo_app = 0x7f090048;
    public static final int open = 0x7f090049;
    public static final int setting_camera_mode = 0x7f090060;
    /**
     * setting_camera_start_on and setting_camera_start_off are separate IDs, so code must choose
     * which one to show from its own state.
     */
    public static final int setting_camera_start_off = 0x7f090062;
    public static final int setting_camera_start_on = 0x7f090061;
    public static final int setting_camera_title = 0x7f09005f;
    public static final int setting_data_collection = 0x7f09005c;
    public static final int setting_data_collection_summary = 0x7f09005e;
    public static final int setting_data_collection_title = 0x7f09005d;
    public static final int setting_save_path_summary = 0x7f09005a;
    public static final int setting_save_path_title = 0x7f090059;
    public static final int software_agreement_title = 0x7f09001e;
}
