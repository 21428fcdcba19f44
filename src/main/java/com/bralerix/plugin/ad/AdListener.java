/*
 * Events of one ad: load start, loaded, load failed, click and close.
 */
package com.bralerix.plugin.ad;

public interface AdListener {
    void onAdLoaded();

    void onAdLoadFailed();

    void onAdClicked();

    void onAdClosed();

    void onAdStartLoad(boolean firstLoad);
}
