package com.pelrovo.calllocator;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
