package com.bralerix.plugin.kika.utils;

/**
 * Mutable global state; tests set isFbInstalled directly through TestSupport.resetAds.
 */
public class PackageUtil {
    /** Whether the Facebook app is installed; App sets it at start. */
    public static boolean isFbInstalled;
}
