package com.obvovo.xyykp;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
