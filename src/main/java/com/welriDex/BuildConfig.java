package com.welriDex;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
