package com.bralerix.plugin;

/**
 * Build constants of the iKeyboard flavour, written by hand as Gradle would generate them.
 */
public final class BuildConfig {
    public static final boolean SHOW_AD = true;
    public static final boolean KIKA_OR_PRO = false;
    public static final boolean STICKER = false;
    /** The theme store's server; it names this machine, where the server stand-in listens. */
    public static final String API_URL = "http://localhost:8765/";
}
