/*
 * Sets up process-wide state at start: it keeps the application context for static access and
 * records whether one package is installed. It then starts the ad manager and gives the locker
 * library a factory that builds each lock view from a LockScreen.
 */
package com.bralerix.plugin.managers;

import android.app.Application;
import android.content.Context;
import android.view.View;

import com.bralerix.plugin.kika.utils.PackageUtil;
import com.bralerix.plugin.utils.AppUtils;
import com.bralerix.plugin.views.LockScreen;

import net.afpro.lockerbase.LockConfig;
import net.afpro.lockerbase.Locker;

public class App extends Application {
    /**
     * LockScreenInterstitial reads this when its ad closes; if it is set, it clears it and locks
     * the screen.
     */
    public static boolean waitAdForLock;
    private static Context mContext;

    public static Context getContext() {
        return mContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = getApplicationContext();
        PackageUtil.isFbInstalled = AppUtils.isPackageInstalled(this, "com.facebook.katana");
        AdManager.getInstance().init();
        LockConfig.init(this, new Locker.ViewFactory() {
            @Override
            public View create(Context context) {
                return LockScreen.inflate(context).asLocker();
            }
        });
    }
}
