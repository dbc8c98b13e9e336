package com.example.expert;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
