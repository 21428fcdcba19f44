/*
 * Loads, caches and shows ads for a fixed set of ad units, each keyed by the ordinal of the AdUnit
 * enum. init() maps units to string-resource names, createAd turns those names into Facebook and
 * AdMob unit ids, and loadAd or loadAdmobBannerAd store one Ad per unit in the shared static
 * mAdMap before requesting it. Load callbacks write state, duration and network into that Ad,
 * report it through track and, for the splash and recommend units, send a local broadcast. showAd
 * and showInterstitialAd later read the cached Ad and prefer a loaded Facebook native ad over an
 * AdMob interstitial, so a unit has to be loaded before it can be shown.
 */
package com.bralerix.plugin.managers;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.emoji.ikeyboard.theme.LovelyPanda.R;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.bralerix.plugin.BuildConfig;
import com.bralerix.plugin.activities.FacebookInterstitialActivity;
import com.bralerix.plugin.ad.Ad;
import com.bralerix.plugin.ad.AdConstants.AdStrategy;
import com.bralerix.plugin.ad.AdConstants.AdType;
import com.bralerix.plugin.ad.AdConstants.AdUnit;
import com.bralerix.plugin.kika.common.service.HandlerService;
import com.bralerix.plugin.kika.http.NetworkTools;
import com.bralerix.plugin.kika.utils.DeviceUtils;
import com.bralerix.plugin.kika.utils.PackageUtil;
import com.smartcross.app.LOG;
import com.smartcross.app.Tracker;

import java.util.HashMap;
import java.util.Map;

/**
 * The single instance is created on the first getInstance call, but the three maps are static, so
 * every caller shares the same cached ads and id tables.
 */
public class AdManager {
    /**
     * Separate from the isShowAd() method, which reads the build flag. Only Ins_active and
     * Ins_splash shows set this field. While it is true, the next showAd call shows nothing, calls
     * onAdClosed and clears it.
     */
    public static boolean isShowAd;
    private static AdManager mInstance;
    /**
     * Entries are reused by later loads of the same unit, so counters such as times and
     * reloadCount carry over from one load cycle to the next.
     */
    public static SparseArray<Ad> mAdMap = new SparseArray<Ad>();
    /**
     * Values are string-resource names, not ad ids; getAdUnitId resolves them when an Ad is
     * created.
     */
    public static SparseArray<String> mFbAdUnitId = new SparseArray<String>();
    public static SparseArray<String> mAdmobAdUnitId = new SparseArray<String>();
    /**
     * Compared against AdStrategy ordinals in loadAd. With Native_ins, every unit tries Facebook
     * first when it is installed; with any other value, only the native units do.
     */
    public int mStrategy = AdStrategy.Native_ins.ordinal();
    /**
     * Shared by all banner views. It becomes true after the first successful banner load; after
     * that, new banner loads no longer hide the view, and onAdStartLoad receives false.
     */
    boolean isInflate = false;
    /**
     * Because of this flag, the AdChoicesView is added to the back dialog only on its first
     * display.
     */
    boolean isBackShowed = false;//是否展示过回退广告
    private Context mContext;

    private AdManager() {
        mContext = App.getContext();
    }

    /**
     * Both the build flag and network connectivity must hold; the load and show entry points
     * return early otherwise.
     */
    private boolean checkShowAdCondition() {
        if (!isShowAd() || !NetworkTools.isNetworkConnected(mContext)) {
            LOG.e("cannot show load ad due to : isShowAd:" + isShowAd() + "is network connected:" + NetworkTools.isNetworkConnected(mContext));
            return false;
        }
        return true;
    }

    /**
     * Returns null for an ordinal outside AdUnit. A unit with no key for a network gets a null id
     * for it. For example, Banner_main has no Facebook key, so loadFbAd would log and return for
     * it. The type starts as Facebook, and the load methods overwrite it.
     */
    public static Ad createAd(int adUnitId) {
        if (adUnitId < 0 || adUnitId >= AdUnit.values().length) {
            return null;
        }
        Ad ad = new Ad();
        ad.setAdUnit(AdUnit.values()[adUnitId].name());
        ad.setFbAdUnitId(getAdUnitId(mFbAdUnitId.get(adUnitId)));
        ad.setAdmobAdUnitId(getAdUnitId(mAdmobAdUnitId.get(adUnitId)));
        ad.setAdType(AdType.Facebook.name());
        return ad;
    }

    /**
     * Resolves the key as a string resource in the app's own package. An empty key, or a name with
     * no such resource (identifier 0), yields null.
     */
    public static String getAdUnitId(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        String adId = null;
        int identifier = AdManager.getInstance().mContext.getResources().getIdentifier(key, "string", AdManager.getInstance().mContext.getPackageName());
        if (identifier != 0) {
            adId = AdManager.getInstance().mContext.getString(identifier);
        }
        return adId;
    }

    public static AdManager getInstance() {
        if (mInstance == null) {
            mInstance = new AdManager();
        }
        return mInstance;
    }

    /**
     * Applies the same range rule as createAd, but also logs the rejected value.
     */
    private boolean isAdUnitValid(int adUnit) {
        if (adUnit < 0 || adUnit >= AdUnit.values().length) {
            LOG.e("adUnit is invalid:" + adUnit + " ad size is:" + AdUnit.values().length);
            return false;
        }

        return true;
    }

    /**
     * Matches by ordinal, while the overload below matches the Ad's stored unit name, ignoring
     * case. Both must list the same three units.
     */
    private boolean isNativeAd(int adUnit) {
        return AdUnit.Native_recommend.ordinal() == adUnit
                || AdUnit.Native_back.ordinal() == adUnit
                || AdUnit.Native_home.ordinal() == adUnit;
    }

    private boolean isNativeAd(Ad ad) {
        return ad != null &&
                (AdUnit.Native_recommend.name().equalsIgnoreCase(ad.getAdUnit())
                        || AdUnit.Native_back.name().equalsIgnoreCase(ad.getAdUnit())
                        || AdUnit.Native_home.name().equalsIgnoreCase(ad.getAdUnit()));
    }

    /**
     * Records AdMob as the type before requesting, so tracking of this attempt is attributed to
     * AdMob even when it is a fallback from Facebook.
     */
    private void loadAdmobInterstitialAd(final Context context, final Ad ad) {
        if (ad == null) {
            return;
        }
        if (TextUtils.isEmpty(ad.getAdmobAdUnitId())) {
            LOG.e("getAdmobAdUnitId is null");
            return;
        }
        ad.setAdType(AdType.Admob.name());
        // A new InterstitialAd is built for each call, and it is stored on the Ad only once it
        // loads, so showInterstitialAd finds nothing from a failed attempt.
        final InterstitialAd interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(ad.getAdmobAdUnitId());
        final long startTime = System.currentTimeMillis();
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                ad.setState(true);
                ad.setAdType(AdType.Admob.name());
                ad.setDuration(System.currentTimeMillis() - startTime);
                ad.setAdmobAd(interstitialAd);
                track("adIns", "load", ad);
                notifyADState(ad);
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                ad.setState(false);
                ad.setDuration(System.currentTimeMillis() - startTime);
                ad.setAdType(AdType.Admob.name());
                track("adIns", "load", ad);
                notifyADState(ad);
                // reloadCount acts as a one-retry toggle. The first failure retries at once and
                // sets it to 1. A second consecutive failure resets it to 0, so the next load
                // cycle again gets a single retry.
                if (ad.getReloadCount() == 0) {
                    loadAdmobInterstitialAd(context, ad);
                    ad.setReloadCount(1);
                } else {
                    ad.setReloadCount(0);
                }
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                ad.setState(true);
                ad.setAdType(AdType.Admob.name());
                track("adIns", "click", ad);
            }
        });

        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("4022DD3D3A54BCF940AC1BDF80518A99")
                .build();
        interstitialAd.loadAd(adRequest);
        // times counts every request made for this Ad, retries included; notifyADState reads it to
        // decide which result to broadcast.
        ad.setTimes(ad.getTimes() + 1);
    }

    /**
     * A Facebook NativeAd is requested even for interstitial units; showFbInterstitialAd later
     * presents it through FacebookInterstitialActivity.
     */
    private void loadFbAd(final Context context, final Ad ad) {
        if (ad == null) {
            return;
        }
        if (TextUtils.isEmpty(ad.getFbAdUnitId())) {
            LOG.e("getFbAdUnitId is null");
            return;
        }
        ad.setAdType(AdType.Facebook.name());
        final NativeAd nativeAd = new NativeAd(context, ad.getFbAdUnitId());
        final long startTime = System.currentTimeMillis();
        nativeAd.setAdListener(new com.facebook.ads.AdListener() {
            @Override
            public void onAdLoaded(com.facebook.ads.Ad fbAd) {
                ad.setFbAd(fbAd);
                ad.setState(true);
                ad.setAdType(AdType.Facebook.name());
                ad.setDuration(System.currentTimeMillis() - startTime);
                track(isNativeAd(ad) ? "adNative" : "adIns", "load", ad);
                notifyADState(ad);
            }

            @Override
            public void onAdClicked(com.facebook.ads.Ad ad1) {
                LOG.e("onAdClicked: in adManager");
                ad.setFbAd(ad1);
                ad.setState(true);
                ad.setAdType(AdType.Facebook.name());
                track(isNativeAd(ad) ? "adNative" : "adIns", "click", ad);
                if (ad.getAdUnit().equalsIgnoreCase(AdUnit.Ins_splash.name()) || ad.getAdUnit().equalsIgnoreCase(AdUnit.Native_recommend.name())) {
                    loadFbAd(context, ad);
                }
            }

            @Override
            public void onError(com.facebook.ads.Ad ad1, AdError adError) {
                ad.setState(false);
                ad.setDuration(System.currentTimeMillis() - startTime);
                ad.setAdType(AdType.Facebook.name());
                track(isNativeAd(ad) ? "adNative" : "adIns", "load", ad);
                notifyADState(ad);
                // On a first failure, the listed error codes (including no fill) switch the same
                // Ad to AdMob, and any other code retries Facebook after 15000 ms on the main
                // handler. For example, Facebook reports no fill, so reloadCount becomes 1 and
                // AdMob loads. If AdMob then fails too, its handler sees 1, resets it to 0 and
                // stops.
                if (ad.getReloadCount() == 0) {
                    ad.setReloadCount(1);
                    switch (adError.getErrorCode()) {
                        case AdError.NO_FILL_ERROR_CODE:
                        case 1002:
                        case 1203:
                            loadAdmobInterstitialAd(context, ad);
                            //没有填充 fb的话先去加载admob的
                            break;
                        default:
                            HandlerService.getInstance().getMainHandler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    loadFbAd(context, ad);
                                }
                            }, 15000);
                            break;
                    }
                } else {
                    ad.setReloadCount(0);
                }
            }
        });
        nativeAd.loadAd();
        // Incremented after the request is issued, so a first request counts as times 1.
        ad.setTimes(ad.getTimes() + 1);
    }

    /**
     * For the splash unit, only the first request, or a second request made while a retry is
     * pending, is broadcast. For example, a failure at times 1 broadcasts ad_failed_to_load, and
     * the retry at times 2 with reloadCount 1 broadcasts again. A later loadAd on the cached Ad
     * starts past these counts and stays silent.
     */
    private void notifyADState(Ad ad) {
        if (AdUnit.Ins_splash.name().equals(ad.getAdUnit())) {
            if ((ad.getTimes() == 1) || ((ad.getTimes() == 2) && (ad.getReloadCount() != 0))) {
                if (ad.isState()) {
                    broadcast("ad_loaded");
                } else {
                    broadcast("ad_failed_to_load");
                }
            }
        } else if (AdUnit.Native_recommend.name().equals(ad.getAdUnit())) {
            // The recommend unit only announces success; failures produce no broadcast.
            if (ad.isState()) {
                broadcast("com.bralerix.plugin.ad_load_success");
            }

        }
    }

    /**
     * Replaces the load listener so that closing the interstitial is forwarded to the caller's
     * listener. The click tracking set at load time no longer fires after this.
     */
    private boolean showAdmobInterstitialAd(Ad ad) {
        try {
            LOG.e(ad.getAdUnit());
            // A wrong type or any exception from show is caught and falls through to the close
            // callback and a false return.
            final InterstitialAd interstitialAd = (InterstitialAd) ad.getAdmobAd();
            if (interstitialAd != null) {
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        if (ad.getAdListener() != null) {
                            ad.getAdListener().onAdClosed();
                        }
                    }
                });
                interstitialAd.show();
                ad.setState(true);
                ad.setAdType(AdType.Admob.name());
                track("adIns", "impression", ad);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (ad.getAdListener() != null) {
            ad.getAdListener().onAdClosed();
        }
        return false;
    }

    /**
     * The adUnit ordinal is passed to FacebookInterstitialActivity under the "facebook" extra. The
     * impression is tracked as soon as the activity is started.
     */
    private boolean showFbInterstitialAd(Ad ad, int adUnit) {
        try {
            LOG.e(ad.getAdUnit());
            NativeAd nativeAd = (NativeAd) ad.getFbAd();
            if (nativeAd != null) {
                Intent intent = new Intent(mContext, FacebookInterstitialActivity.class);
                intent.putExtra("facebook", adUnit);
                // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a
                // non-activity context.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
                ad.setState(true);
                ad.setAdType(AdType.Facebook.name());
                track("adIns", "impression", ad);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (ad.getAdListener() != null) {
            ad.getAdListener().onAdClosed();
        }
        return false;
    }

    /**
     * Local broadcasts reach only receivers registered with LocalBroadcastManager in this process.
     */
    public void broadcast(String action) {
        LOG.e(action);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent(action));
    }

    /**
     * Returns the cached Facebook ad only if it is a NativeAd; it does not check whether that ad
     * is loaded.
     */
    public NativeAd getFbAd(int adUnit) {
        NativeAd fbAd = null;
        Ad ad = mAdMap.get(adUnit);
        if (ad != null && ad.getFbAd() != null && ad.getFbAd() instanceof NativeAd) {
            fbAd = (NativeAd) ad.getFbAd();
        }
        return fbAd;
    }

    /**
     * Must run before createAd; otherwise every id lookup returns null. Coverage differs by
     * network. Ins_locker and the banners have only AdMob keys, the native units have only
     * Facebook keys, and Native_home has neither.
     */
    public void init() {
        mFbAdUnitId.put(AdUnit.Ins_splash.ordinal(), "fb_banner_ad_unit_id");
        mFbAdUnitId.put(AdUnit.Ins_active.ordinal(), "fb_banner_ad_unit_id_interstitial");
        mFbAdUnitId.put(AdUnit.Ins_more.ordinal(), "fb_banner_ad_unit_id_more");
        mFbAdUnitId.put(AdUnit.Native_recommend.ordinal(), "facebook_ad_unit_id_recommend");
        mFbAdUnitId.put(AdUnit.Native_back.ordinal(), "facebook_ad_unit_id_back");
        mAdmobAdUnitId.put(AdUnit.Ins_splash.ordinal(), "banner_ad_unit_id");
        mAdmobAdUnitId.put(AdUnit.Ins_active.ordinal(), "banner_ad_unit_id_interstitial");
        mAdmobAdUnitId.put(AdUnit.Ins_more.ordinal(), "banner_ad_unit_id_more");
        mAdmobAdUnitId.put(AdUnit.Ins_locker.ordinal(), "ad_lock_ad_unit_id");
        mAdmobAdUnitId.put(AdUnit.Banner_main.ordinal(), "banner_ad_unit_id_banner");
        mAdmobAdUnitId.put(AdUnit.Banner_detail.ordinal(), "banner_ad_unit_id_detail");
        mAdmobAdUnitId.put(AdUnit.Banner_locker.ordinal(), "ad_lock_ad_unit_id_banner");
    }

    public boolean isShowAd() {
        return BuildConfig.SHOW_AD;
    }

    /**
     * Reuses the cached Ad when one exists, so times is reset to 0 only the first time a unit is
     * created.
     */
    public void loadAd(int adUnit) {
        if (!checkShowAdCondition() || !isAdUnitValid(adUnit)) {
            return;
        }
        LOG.e("adUnit:" + AdUnit.values()[adUnit].name());

        Ad ad = null;
        if (mAdMap.get(adUnit) != null) {
            ad = mAdMap.get(adUnit);
        } else {
            ad = AdManager.createAd(adUnit);
        }

        if (ad == null) {
            return;
        }
        if (mAdMap.get(adUnit) == null) {
            ad.setTimes(0);
        }
        mAdMap.put(adUnit, ad);
        // Decision example: with Facebook installed and a strategy other than Native_ins,
        // Native_back loads from Facebook and Ins_more loads from AdMob. Without Facebook, every
        // unit goes to AdMob.
        if (PackageUtil.isFbInstalled) {
            if (mStrategy == AdStrategy.Native_ins.ordinal()) {
                loadFbAd(mContext, ad);
            } else if (isNativeAd(adUnit)) {
                loadFbAd(mContext, ad);
            } else {
                loadAdmobInterstitialAd(mContext, ad);
            }
        } else {
            loadAdmobInterstitialAd(mContext, ad);
        }
    }

    /**
     * Loads an AdMob smart banner into the caller's AdView and mirrors each event to the optional
     * bannerAdListener. The unit needs an AdMob key, or the call returns without loading.
     */
    public void loadAdmobBannerAd(int adUnit, final AdView adView, final com.bralerix.plugin.ad.AdListener bannerAdListener) {
        if (!checkShowAdCondition() || !isAdUnitValid(adUnit)) {
            return;
        }
        if (adView == null) {
            return;
        }
        LOG.e(AdUnit.values()[adUnit].name());

        Ad ad = null;
        if (mAdMap.get(adUnit) != null) {
            ad = mAdMap.get(adUnit);
        } else {
            ad = AdManager.createAd(adUnit);
        }

        final boolean notify = bannerAdListener != null;

        if (ad == null || TextUtils.isEmpty(ad.getAdmobAdUnitId())) {
            return;
        }

        if (mAdMap.get(adUnit) == null) {
            ad.setTimes(0);
        }
        mAdMap.put(adUnit, ad);

        // Until a banner has loaded once, the view stays hidden; onAdLoaded makes it visible.
        if (!isInflate) {
            adView.setVisibility(View.GONE);
        }

        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(ad.getAdmobAdUnitId());

        final long startTime = System.currentTimeMillis();
        final Ad finalAd = ad;
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdOpened() {
                super.onAdOpened();
                finalAd.setState(true);
                finalAd.setAdType(AdType.Admob.name());
                track("adBanner", "click", finalAd);
                if (notify) {
                    bannerAdListener.onAdClicked();
                }
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                finalAd.setState(false);
                finalAd.setDuration(System.currentTimeMillis() - startTime);
                finalAd.setAdType(AdType.Admob.name());
                track("adBanner", "load", finalAd);
                if (notify) {
                    bannerAdListener.onAdLoadFailed();
                }
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                finalAd.setState(true);
                finalAd.setAdType(AdType.Admob.name());
                finalAd.setDuration(System.currentTimeMillis() - startTime);
                track("adBanner", "load", finalAd);
                if (adView.getVisibility() != View.VISIBLE) {
                    adView.setVisibility(View.VISIBLE);
                }
                isInflate = true;
                if (notify) {
                    bannerAdListener.onAdLoaded();
                }
            }
        });

        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("4022DD3D3A54BCF940AC1BDF80518A99")
                .build();
        adView.loadAd(adRequest);
        if (notify) {
            // The argument is true only while no banner has loaded yet, which lets the caller show
            // a placeholder on the first load.
            bannerAdListener.onAdStartLoad(!isInflate);
        }
    }

    public void setAdStrategy(int adStrategy) {
        mStrategy = adStrategy;
    }

    /**
     * Checks run in order: conditions not met, then a pending isShowAd flag, then the actual show.
     * Each path that shows nothing calls onAdClosed so the caller can continue.
     */
    public void showAd(int adUnit, com.bralerix.plugin.ad.AdListener listener) {
        if (!checkShowAdCondition()) {
            isShowAd = false;
            if (listener != null) {
                listener.onAdClosed();
            }
            return;
        }

        // A true flag left by an earlier Ins_active or Ins_splash show makes this call skip
        // showing once and clear the flag.
        if (isShowAd) {
            LOG.e("cannot show load ad due to : isShowAd: false");
            if (listener != null) {
                listener.onAdClosed();
            }
            isShowAd = false;
            return;
        }

        boolean validShow = showInterstitialAd(adUnit, listener);
        if (!validShow && listener != null) {
            listener.onAdClosed();
        }
    }

    /**
     * unit is only range-checked; the dialog content always comes from the Native_back entry,
     * which must already be loaded. Returns false without showing the dialog in that case.
     */
    public boolean showFbNativeDialogAd(int unit, MaterialDialog dialog, DialogInterface.OnDismissListener dismiss, View.OnClickListener listener) {
        if (!checkShowAdCondition() || !isAdUnitValid(unit) || dialog == null) {
            return false;
        }

        NativeAd nativeAd = AdManager.getInstance().getFbAd(AdUnit.Native_back.ordinal());
        if (nativeAd == null || !nativeAd.isAdLoaded()) {
            return false;
        }
        if (dialog.getCustomView() != null) {
            ImageView image = (ImageView) dialog.getCustomView().findViewById(R.id.native_ad_icon);
            TextView title = (TextView) dialog.getCustomView().findViewById(R.id.native_ad_title);
            TextView description = (TextView) dialog.getCustomView().findViewById(R.id.native_ad_body);
            MediaView mediaView = (MediaView) dialog.getCustomView().findViewById(R.id.native_ad_media);
            // Taken from the dialog's root view rather than the custom view, and cast to
            // LinearLayout so the AdChoicesView can be inserted first.
            View guideEntranceView = dialog.getView().findViewById(R.id.ad_unit);
            View exit = dialog.getCustomView().findViewById(R.id.exit);

            // Setting the Text
            title.setText(nativeAd.getAdTitle());
            description.setText(nativeAd.getAdBody());

            // Downloading and setting the ad icon.
            NativeAd.downloadAndDisplayImage(nativeAd.getAdIcon(), image);

            nativeAd.getAdCoverImage();
            mediaView.setNativeAd(nativeAd);
            // Add the Ad choices icon
            if (!isBackShowed) {
                AdChoicesView adChoicesView = new AdChoicesView(mContext, nativeAd, true);
                ((LinearLayout) guideEntranceView).addView(adChoicesView, 0);
            }

            if (listener != null) {
                exit.setOnClickListener(listener);
            }
            if (dismiss != null) {
                dialog.setOnDismissListener(dismiss);
            }

            // Registers the whole ad_unit container, so a click anywhere in it counts as an ad
            // click.
            nativeAd.registerViewForInteraction(guideEntranceView);
        }
        dialog.show();
        // Tracks the Native_back entry, which is known to exist here because getFbAd found a
        // NativeAd in it.
        AdManager.getInstance().track("adNative", "impression", mAdMap.get(AdUnit.Native_back.ordinal()));
        isBackShowed = true;
        return true;
    }

    /**
     * Tries a loaded Facebook ad first, then a loaded AdMob interstitial; returns false if neither
     * is ready. Only Ins_active and Ins_splash record the result in isShowAd.
     */
    public boolean showInterstitialAd(int adUnit, com.bralerix.plugin.ad.AdListener listener) {
        if (!isAdUnitValid(adUnit)) {
            return false;
        }
        final Ad ad = mAdMap.get(adUnit);
        if (ad == null) {
            LOG.e("cannot show ad since ad is null");
            isShowAd = false;
            return false;
        }
        // The listener is attached before either show path, so the show helpers can send
        // onAdClosed on failure.
        ad.setAdListener(listener);

        if (ad.getFbAd() != null && ad.getFbAd() instanceof NativeAd) {
            NativeAd nativeAd = (NativeAd) ad.getFbAd();
            if (nativeAd.isAdLoaded()) {
                LOG.e("show fb ad");
                if (ad.getAdUnit().equalsIgnoreCase(AdUnit.Ins_active.name()) || ad.getAdUnit().equalsIgnoreCase(AdUnit.Ins_splash.name())) {
                    isShowAd = showFbInterstitialAd(ad, adUnit);
                    return isShowAd;
                } else {
                    return showFbInterstitialAd(ad, adUnit);
                }

            }
        }

        if (ad.getAdmobAd() != null && ad.getAdmobAd() instanceof InterstitialAd) {
            InterstitialAd admobInterstitialAd = (InterstitialAd) ad.getAdmobAd();
            if (admobInterstitialAd.isLoaded()) {
                LOG.e("show admob ad");
                if (ad.getAdUnit().equalsIgnoreCase(AdUnit.Ins_active.name()) || ad.getAdUnit().equalsIgnoreCase(AdUnit.Ins_splash.name())) {
                    isShowAd = showAdmobInterstitialAd(ad);
                    return isShowAd;
                } else {
                    return showAdmobInterstitialAd(ad);
                }
            }
        }
        return false;
    }

    /**
     * Sends one event carrying the Ad's current counters and state, so it must be called after
     * those fields are updated. The ad must not be null.
     */
    public void track(String layout, String item, Ad ad) {
        Map<String, String> params = new HashMap<>();
        params.put("lan", DeviceUtils.getLanguage(mContext));
        params.put("name", mContext.getString(R.string.app_name));
        params.put("duration", ad.getDuration() + "");
        params.put("state", ad.isState() + "");
        params.put("times", ad.getTimes() + "");
        params.put("adType", ad.getAdType());
        params.put("ad_unit", ad.getAdUnit());
        params.put("reload_count", ad.getReloadCount() + "");
        Tracker.onEvent(mContext, layout, item, params);

        LOG.e("layout:" + layout + "\nitem" + item + "\n" + ad.toString());
    }
}
