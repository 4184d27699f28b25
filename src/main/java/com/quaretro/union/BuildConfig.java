package com.quaretro.union;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
