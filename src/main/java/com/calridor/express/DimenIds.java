/*
 * Holds one fixed dimension resource id as a compile-time constant for the editor code.
 */
package com.calridor.express;

/**
 * The editor's dimen id holder: fixed resource ids, pinned in res/values/public.xml.
 */
public final class DimenIds {

    public static final int actionBarHeight = 0x7f0c002f;
}
