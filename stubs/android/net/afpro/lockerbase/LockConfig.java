/*
 * Stand-in for the locker library (net.afpro.lockerbase), which cannot be had. It keeps whether the
 * locker is enabled in its SharedPreferences and holds the locker; the app gives it, at start, the
 * way to make the lock screen view. While the locker is enabled it locks when the screen goes off.
 */
package net.afpro.lockerbase;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;

public class LockConfig {
    private static final String KEY_ENABLED = "locker_enabled";
    public static Locker locker;
    private static SharedPreferences sPreferences;

    public static void init(Context context, Locker.ViewFactory viewFactory) {
        Context appContext = context.getApplicationContext();
        sPreferences = appContext.getSharedPreferences("lockerbase", Context.MODE_PRIVATE);
        locker = new Locker(appContext, viewFactory);
        appContext.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (isLockerEnabled()) {
                    locker.lock();
                }
            }
        }, new IntentFilter(Intent.ACTION_SCREEN_OFF));
    }

    public static boolean isLockerEnabled() {
        return sPreferences.getBoolean(KEY_ENABLED, false);
    }

    public static void setLockerEnabled(boolean enabled) {
        sPreferences.edit().putBoolean(KEY_ENABLED, enabled).apply();
    }
}
