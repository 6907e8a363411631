package com.pelreto.sony.cloudy2;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
