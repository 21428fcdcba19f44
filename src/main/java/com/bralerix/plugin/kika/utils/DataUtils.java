package com.bralerix.plugin.kika.utils;

import android.content.pm.PackageManager;

import com.bralerix.plugin.kika.model.app.Item;
import com.bralerix.plugin.managers.App;

public class DataUtils {

    /** Whether the package is installed. */
    public static boolean hasDownloaded(String pkgName) {
        if (pkgName == null) {
            return false;
        }
        try {
            App.getContext().getPackageManager().getPackageInfo(pkgName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean hasDownloaded(Item item) {
        return item != null && hasDownloaded(item.pkgName);
    }
}
