package com.bralerix.plugin;

import android.os.Looper;

import com.bralerix.plugin.kika.utils.PackageUtil;
import com.bralerix.plugin.managers.AdManager;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.AdRequest;

import java.lang.reflect.Field;

import static org.robolectric.Shadows.shadowOf;

/** Resets the ad layer's static state, which Robolectric keeps from one test to the next. */
public class AdTestSupport {

    public static void resetAds(boolean fbInstalled) throws Exception {
        Field instance = AdManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        AdManager.mAdMap.clear();
        AdManager.isShowAd = false;
        AdManager.getInstance().init();
        NativeAd.noFill = false;
        AdRequest.noFill = false;
        PackageUtil.isFbInstalled = fbInstalled;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
