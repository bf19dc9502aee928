/*
 * Holds the editor's fixed string resource ids as constants. Each value must stay equal to the id
 * fixed for its name in the resource file.
 */
package com.calridor.express;

/**
 * The editor's string id holder: fixed resource ids, pinned in res/values/public.xml.
 */
public final class StringIds {

    public static final int collage_close_alert = 0x7f090082;
    public static final int edit_by_pex = 0x7f090083;
    public static final int install_pex = 0x7f090084;
    public static final int install_pex_no = 0x7f090085;
    public static final int install_pex_yes = 0x7f090086;
    public static final int open_error = 0x7f09004a;
    public static final int storage_folder = 0x7f090087;
}
