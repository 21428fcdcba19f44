/*
 * Stand-in for Google Mobile Ads (com.google.android.gms.ads), which cannot be had: an ad network is
 * not rebuilt. AdListener is told what a banner or an interstitial does.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }
}
