package ua.in.gvg.snowballfight;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
