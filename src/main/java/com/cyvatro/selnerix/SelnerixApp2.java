/*
 * Empty final class: it declares no members and cannot be extended.
 */
package com.cyvatro.selnerix;

public final class SelnerixApp2 {}
