package com.teldalia.EasySocialSites;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
