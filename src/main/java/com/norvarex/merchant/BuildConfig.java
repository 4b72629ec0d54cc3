package com.norvarex.merchant;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
