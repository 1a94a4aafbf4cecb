package com.welveria.barr.codee.base;

/**
 * As a compile-time constant, noAds is inlined into callers, so changing it needs them recompiled.
 */
public final class AppFlags {
    /** The ads belong to the unpaid app; nothing turns them off. */
    public static final boolean noAds = false;

    private AppFlags() {
    }
}
