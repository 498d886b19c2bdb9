package com.my.beep;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
