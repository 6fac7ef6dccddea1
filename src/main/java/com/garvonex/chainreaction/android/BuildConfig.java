package com.garvonex.chainreaction.android;

/**
 * Debug build flag.
 *
 */
public final class BuildConfig {
    public static final boolean DEBUG = true;
}
