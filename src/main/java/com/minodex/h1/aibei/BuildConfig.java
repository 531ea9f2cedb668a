package com.minodex.h1.aibei;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
