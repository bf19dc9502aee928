package com.calridor.express;

/**
 * Stand-in for the editor's missing dimen id holder: fixed resource ids, pinned in res/values/public.xml.
 */
public final class DimenIds {

    public static final int actionBarHeight = 0x7f0c002f;
}
