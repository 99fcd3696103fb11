package com.garvora.mari;

public final class BuildConfig {
    public static final boolean DEBUG = true;

}
