package com.bralerix.plugin.utils;

import com.bralerix.plugin.ad.AdConstants.AdUnit;
import com.bralerix.plugin.ad.AdListener;
import com.bralerix.plugin.managers.AdManager;
import com.bralerix.plugin.managers.App;

import net.afpro.lockerbase.LockConfig;

/**
 * The locker's interstitial; when it closes while the locker waits for it, the screen locks.
 */
public class LockScreenInterstitial {
    public static LockScreenInterstitial instance = new LockScreenInterstitial();

    public void load() {
        AdManager.getInstance().loadAd(AdUnit.Ins_locker.ordinal());
    }

    /** Shows the interstitial when it has loaded; answers whether it did. */
    public boolean show() {
        return AdManager.getInstance().showInterstitialAd(AdUnit.Ins_locker.ordinal(), new AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdLoadFailed() {
            }

            @Override
            public void onAdClicked() {
            }

            @Override
            public void onAdClosed() {
                if (App.waitAdForLock) {
                    App.waitAdForLock = false;
                    LockConfig.locker.lock();
                }
            }

            @Override
            public void onAdStartLoad(boolean firstLoad) {
            }
        });
    }
}
