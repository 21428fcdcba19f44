/*
 * Covers how AdManager loads and shows ads for its units. This includes the Facebook-backed
 * interstitial screen when the Facebook app is installed, AdMob as the chosen type otherwise and
 * after a Facebook no-fill, the native exit dialog, and the AdMob banner. It also covers invalid
 * units and a missing network, and the splash unit's broadcasts with one retry. mListener logs
 * each callback as a short string in mEvents, so a test compares the whole callback order as one
 * joined list. setUp calls resetAds(false) before each test. AdManager.mAdMap is read and cleared
 * directly, and the static NativeAd.noFill and AdRequest.noFill fields are set to make loads come
 * back empty.
 */
package com.bralerix.plugin.managers;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bralerix.plugin.activities.FacebookInterstitialActivity;
import com.bralerix.plugin.ad.AdConstants.AdType;
import com.bralerix.plugin.ad.AdConstants.AdUnit;
import com.bralerix.plugin.ad.AdListener;
import com.bralerix.plugin.kika.utils.PackageUtil;
import com.emoji.ikeyboard.theme.LovelyPanda.R;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static com.bralerix.plugin.TestSupport.idle;
import static com.bralerix.plugin.TestSupport.resetAds;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {
    private final List<String> mEvents = new ArrayList<>();
    /**
     * Turns each callback into one entry; onAdStartLoad records its flag, such as "start:true".
     */
    private final AdListener mListener = new AdListener() {
        @Override
        public void onAdLoaded() {
            mEvents.add("loaded");
        }

        @Override
        public void onAdLoadFailed() {
            mEvents.add("failed");
        }

        @Override
        public void onAdClicked() {
            mEvents.add("clicked");
        }

        @Override
        public void onAdClosed() {
            mEvents.add("closed");
        }

        @Override
        public void onAdStartLoad(boolean firstLoad) {
            mEvents.add("start:" + firstLoad);
        }
    };
    private Application mApp;

    @Before
    public void setUp() throws Exception {
        resetAds(false);
        mApp = RuntimeEnvironment.getApplication();
    }

    @Test
    public void withFacebookInstalledTheInterstitialIsAFacebookNativeAd() {
        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        shadowOf(mApp.getPackageManager()).installPackage(facebook);
        // Runs application startup again after the package is registered, and the assertion shows
        // it sets PackageUtil.isFbInstalled from that.
        mApp.onCreate();
        assertTrue(PackageUtil.isFbInstalled);

        int unit = AdUnit.Ins_more.ordinal();
        AdManager.getInstance().loadAd(unit);
        idle();
        // For this unit, showAd starts FacebookInterstitialActivity instead of drawing the ad
        // itself. The started intent is then used to build that activity here, since Robolectric
        // does not launch it.
        AdManager.getInstance().showAd(unit, mListener);

        Intent intent = shadowOf(mApp).getNextStartedActivity();
        assertEquals(FacebookInterstitialActivity.class.getName(), intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(FacebookInterstitialActivity.class, intent).setup().get();
        assertEquals("Test Ad", text(activity, R.id.nativeAdTitle));
        assertFalse(text(activity, R.id.nativeAdBody).isEmpty());
        assertEquals("Install Now", text(activity, R.id.nativeAdCallToAction));
        assertTrue(activity.findViewById(R.id.nativeAdMedia).isShown());
        // The cancel button finishes the screen and reports one close. A second instance closed
        // with back adds another, so both close paths call onAdClosed.
        activity.findViewById(R.id.nativeAdCancel).performClick();
        assertTrue(activity.isFinishing());
        assertEquals("[closed]", mEvents.toString());
        Robolectric.buildActivity(FacebookInterstitialActivity.class, intent).setup().get().onBackPressed();
        assertEquals("[closed, closed]", mEvents.toString());
    }

    @Test
    public void adMobServesWithoutFacebookAndAfterFacebooksNoFill() throws Exception {
        int unit = AdUnit.Ins_more.ordinal();
        AdManager.getInstance().loadAd(unit);
        idle();
        // Without the Facebook app the loaded unit is typed Admob.
        assertEquals(AdType.Admob.name(), AdManager.mAdMap.get(unit).getAdType());

        // Even after resetAds(true), a Facebook no-fill still ends with an Admob ad in the map.
        resetAds(true);
        NativeAd.noFill = true;
        AdManager.getInstance().loadAd(unit);
        idle();
        assertEquals(AdType.Admob.name(), AdManager.mAdMap.get(unit).getAdType());
        // Showing the AdMob interstitial starts no activity, and the listener gets only a close.
        AdManager.getInstance().showAd(unit, mListener);
        idle();
        assertNull(shadowOf(mApp).getNextStartedActivity());
        assertEquals("[closed]", mEvents.toString());
    }

    @Test
    public void exitDialogShowsTheLoadedBackAd() throws Exception {
        resetAds(true);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MaterialDialog dialog = new MaterialDialog.Builder(activity)
                .customView(R.layout.facebook_native_ad, false).build();
        int unit = AdUnit.Native_back.ordinal();
        // Showing the dialog fails before the unit has loaded. After loading, it succeeds, shows
        // the dialog and fills in the ad title.
        assertFalse(AdManager.getInstance().showFbNativeDialogAd(unit, dialog, null, null));

        AdManager.getInstance().loadAd(unit);
        idle();
        assertTrue(AdManager.getInstance().showFbNativeDialogAd(unit, dialog, null, null));
        assertTrue(dialog.isShowing());
        assertEquals("Test Ad", ((TextView) dialog.getCustomView().findViewById(R.id.native_ad_title)).getText());
    }

    @Test
    public void bannerShowsWhenLoaded() {
        AdView adView = new AdView(mApp);
        AdManager.getInstance().loadAdmobBannerAd(AdUnit.Banner_main.ordinal(), adView, mListener);
        // The banner stays hidden until the load completes on idle. It then turns visible after
        // the callbacks "start:true" and "loaded", and a click adds "clicked" as the third event.
        assertEquals(View.GONE, adView.getVisibility());
        idle();
        assertEquals(View.VISIBLE, adView.getVisibility());
        assertEquals("[start:true, loaded]", mEvents.toString());
        adView.performClick();
        assertEquals("clicked", mEvents.get(2));
    }

    @Test
    public void nothingLoadsWithoutNetworkOrForAnInvalidUnit() {
        // -1 and values().length sit just outside the valid ordinals 0 to length-1. The final size
        // check shows that neither of them, nor the offline load, put anything in mAdMap.
        AdManager.getInstance().loadAd(-1);
        AdManager.getInstance().loadAd(AdUnit.values().length);
        // Started with no unit in its intent, the interstitial screen finishes at once.
        Activity noUnit = Robolectric.buildActivity(FacebookInterstitialActivity.class).setup().get();
        assertTrue(noUnit.isFinishing());

        ConnectivityManager connectivity = (ConnectivityManager) mApp.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, loading the Ins_more unit adds no entry.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        AdManager.getInstance().loadAd(AdUnit.Ins_more.ordinal());
        assertEquals(0, AdManager.mAdMap.size());
    }

    @Test
    public void splashUnitBroadcastsItsResultAndRetriesOnce() {
        final List<String> actions = new ArrayList<>();
        IntentFilter filter = new IntentFilter("ad_loaded");
        filter.addAction("ad_failed_to_load");
        LocalBroadcastManager.getInstance(mApp).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                actions.add(intent.getAction());
            }
        }, filter);
        int unit = AdUnit.Ins_splash.ordinal();

        // With no fill, the splash unit broadcasts a failure twice, and its getTimes reads 2: the
        // first try plus one retry.
        AdRequest.noFill = true;
        AdManager.getInstance().loadAd(unit);
        idle();
        assertEquals("[ad_failed_to_load, ad_failed_to_load]", actions.toString());
        assertEquals(2, AdManager.mAdMap.get(unit).getTimes());

        // Clears the map and the recorded actions so the second load starts with no entry for the
        // unit, and the list holds only its own broadcast.
        AdManager.mAdMap.clear();
        actions.clear();
        AdRequest.noFill = false;
        AdManager.getInstance().loadAd(unit);
        idle();
        assertEquals("[ad_loaded]", actions.toString());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
