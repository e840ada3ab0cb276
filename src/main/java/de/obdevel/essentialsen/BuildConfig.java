package de.obdevel.essentialsen;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
