/*
 * Waits for whichever comes first: a local ad_loaded broadcast, a local ad_failed_to_load
 * broadcast, or MAX_WAIT_MS passing on the shared main handler. Then it starts MainActivity and
 * finishes. onCreate registers the receiver, starts both loads and posts the timeout; onDestroy
 * removes the receiver and the timeout again.
 */
package com.bralerix.plugin.activities;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.bralerix.plugin.ad.AdConstants.AdUnit;
import com.bralerix.plugin.kika.common.service.HandlerService;
import com.bralerix.plugin.managers.AdManager;
import com.bralerix.plugin.managers.DataCenter;

/**
 * The launcher: loads the splash interstitial and the recommended themes, then opens the home
 * screen once the ad has loaded or failed, or after a few seconds.
 */
public class SplashActivity extends Activity {
    /**
     * This is 3000 ms. If no ad broadcast arrives in that time, mTimeout opens the home screen
     * anyway.
     */
    private static final long MAX_WAIT_MS = 3000L;
    /**
     * Set by the first openMain call. Both the receiver and the timeout can fire, and this flag
     * keeps MainActivity from being started twice.
     */
    private boolean mMainOpened;

    private final BroadcastReceiver mAdReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            openMain();
        }
    };

    private final Runnable mTimeout = new Runnable() {
        @Override
        public void run() {
            openMain();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter filter = new IntentFilter("ad_loaded");
        filter.addAction("ad_failed_to_load");
        // The receiver is registered before loadAd, so a broadcast sent during the load call is
        // not missed.
        LocalBroadcastManager.getInstance(this).registerReceiver(mAdReceiver, filter);
        DataCenter.getInstance().getRecommendData();
        AdManager.getInstance().loadAd(AdUnit.Ins_splash.ordinal());
        HandlerService.getInstance().getMainHandler().postDelayed(mTimeout, MAX_WAIT_MS);
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mAdReceiver);
        HandlerService.getInstance().getMainHandler().removeCallbacks(mTimeout);
        super.onDestroy();
    }

    private void openMain() {
        if (mMainOpened) {
            return;
        }
        mMainOpened = true;
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
