package com.calridor.express;

/**
 * Stand-in for the editor's missing color id holder: fixed resource ids, pinned in res/values/public.xml.
 */
public final class Colors {

    public static final int label_normal_color = 0x7f050000;
}
