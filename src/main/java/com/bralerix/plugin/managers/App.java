package com.bralerix.plugin.managers;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;

import com.bralerix.plugin.kika.utils.PackageUtil;

public class App extends Application {
    public static boolean waitAdForLock;
    private static Context mContext;

    public static Context getContext() {
        return mContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = getApplicationContext();
        PackageUtil.isFbInstalled = isInstalled("com.facebook.katana");
        AdManager.getInstance().init();
    }

    private boolean isInstalled(String packageName) {
        try {
            getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
