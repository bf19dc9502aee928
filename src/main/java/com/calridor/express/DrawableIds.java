/*
 * Holds one fixed drawable resource id as a constant for the editor code.
 */
package com.calridor.express;

/**
 * The editor's drawable id holder: fixed resource ids, pinned in res/values/public.xml.
 */
public final class DrawableIds {

    public static final int calridor_logo = 0x7f020219;
}
