/*
 * Holds the fixed drawable ids for the text editor's background and button background as constants
 * that match the resource file.
 */
package com.calridor.express;

/**
 * The editor's drawable id holder: fixed resource ids, pinned in res/values/public.xml.
 */
public final class Drawables {

    public static final int text_editor_bg = 0x7f02021a;
    public static final int text_editor_btn_bg = 0x7f02021b;
}
