/*
 * Returns the installed packages the package manager reports, with no extra details requested.
 */
package com.bralerix.plugin.kika.utils;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.util.List;

public class CommonUtils {

    public static List<PackageInfo> queryInstalledPackages(Context context) {
        return context.getPackageManager().getInstalledPackages(0);
    }
}
