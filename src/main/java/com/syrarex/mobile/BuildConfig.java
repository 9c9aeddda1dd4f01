package com.syrarex.mobile;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
