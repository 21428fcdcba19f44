/*
 * Holds one ad unit's data as plain fields behind getters and setters. These are its name, its
 * Facebook and AdMob unit ids, its type, a state flag, a duration, counts of times and reloads,
 * the loaded Facebook ad or AdMob InterstitialAd, and the AdListener to call. No method here acts
 * on another field; the code that loads the ad reads and writes them.
 */
package com.bralerix.plugin.ad;

import com.google.android.gms.ads.InterstitialAd;

/**
 * One ad unit's state: its ids on both networks, the loaded ad and the numbers that are tracked.
 */
public class Ad {
    private String mAdUnit;
    private String mFbAdUnitId;
    private String mAdmobAdUnitId;
    private String mAdType;
    private boolean mState;
    private long mDuration;
    private int mTimes;
    private int mReloadCount;
    /**
     * Fully qualified, because this class is itself named Ad and would hide the Facebook type.
     */
    private com.facebook.ads.Ad mFbAd;
    /**
     * AdMob's full-screen ad. The field above takes the Facebook SDK's more general Ad type
     * instead.
     */
    private InterstitialAd mAdmobAd;
    private AdListener mAdListener;

    public String getAdUnit() {
        return mAdUnit;
    }

    public void setAdUnit(String adUnit) {
        mAdUnit = adUnit;
    }

    public String getFbAdUnitId() {
        return mFbAdUnitId;
    }

    public void setFbAdUnitId(String fbAdUnitId) {
        mFbAdUnitId = fbAdUnitId;
    }

    public String getAdmobAdUnitId() {
        return mAdmobAdUnitId;
    }

    public void setAdmobAdUnitId(String admobAdUnitId) {
        mAdmobAdUnitId = admobAdUnitId;
    }

    public String getAdType() {
        return mAdType;
    }

    public void setAdType(String adType) {
        mAdType = adType;
    }

    public boolean isState() {
        return mState;
    }

    public void setState(boolean state) {
        mState = state;
    }

    public long getDuration() {
        return mDuration;
    }

    public void setDuration(long duration) {
        mDuration = duration;
    }

    public int getTimes() {
        return mTimes;
    }

    public void setTimes(int times) {
        mTimes = times;
    }

    public int getReloadCount() {
        return mReloadCount;
    }

    public void setReloadCount(int reloadCount) {
        mReloadCount = reloadCount;
    }

    public com.facebook.ads.Ad getFbAd() {
        return mFbAd;
    }

    public void setFbAd(com.facebook.ads.Ad fbAd) {
        mFbAd = fbAd;
    }

    public InterstitialAd getAdmobAd() {
        return mAdmobAd;
    }

    public void setAdmobAd(InterstitialAd admobAd) {
        mAdmobAd = admobAd;
    }

    public AdListener getAdListener() {
        return mAdListener;
    }

    public void setAdListener(AdListener adListener) {
        mAdListener = adListener;
    }

    @Override
    public String toString() {
        // Leaves out mFbAd, mAdmobAd and mAdListener, so logging an Ad prints only strings, flags
        // and numbers.
        return "Ad{adUnit=" + mAdUnit + ", fbAdUnitId=" + mFbAdUnitId + ", admobAdUnitId=" + mAdmobAdUnitId
                + ", adType=" + mAdType + ", state=" + mState + ", duration=" + mDuration
                + ", times=" + mTimes + ", reloadCount=" + mReloadCount + "}";
    }
}
