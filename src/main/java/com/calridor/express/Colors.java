/*
 * Holds one colour resource id as a compile-time constant that callers build in directly.
 */
package com.calridor.express;

/**
 * The editor's color id holder: fixed resource ids, pinned in res/values/public.xml.
 */
public final class Colors {

    public static final int label_normal_color = 0x7f050000;
}
