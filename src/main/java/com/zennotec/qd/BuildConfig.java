package com.zennotec.qd;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
