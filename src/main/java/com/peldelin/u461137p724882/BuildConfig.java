package com.peldelin.u461137p724882;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
