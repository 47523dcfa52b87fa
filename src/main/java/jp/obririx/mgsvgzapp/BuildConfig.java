package jp.obririx.mgsvgzapp;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
