package com.bralerix.plugin.managers;

import android.app.Application;
import android.content.Context;

import com.bralerix.plugin.kika.utils.DataUtils;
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
        PackageUtil.isFbInstalled = DataUtils.hasDownloaded("com.facebook.katana");
        AdManager.getInstance().init();
    }
}
