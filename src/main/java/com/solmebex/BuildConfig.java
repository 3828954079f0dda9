package com.solmebex;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
