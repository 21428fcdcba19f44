/*
 * Builds a recommendation view that holds a Facebook NativeAd. build tears down any earlier view
 * and ad, inflates the layout, starts the loading animation and logs an ad-show event. It then
 * asks AdManager to load the home native unit and registers itself as the ad's listener.
 * onAdLoaded fills the ad layout through AdTasks and swaps the loader for it. onError, which a
 * 3000 ms timeout also calls when no result arrives, notifies ObserverManager. The adLoadedOk
 * flag, shared by the timeout and both callbacks, keeps the timeout from firing after a result has
 * arrived.
 */
package com.bralerix.plugin.kika.ui.adapter.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.emoji.ikeyboard.theme.LovelyPanda.R;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.bralerix.plugin.ad.AdConstants;
import com.bralerix.plugin.event.KAE;
import com.bralerix.plugin.kika.ad.AdTasks;
import com.bralerix.plugin.kika.common.buriedpoint.BuriedPointEvent;
import com.bralerix.plugin.kika.common.notice.ObserverManager;
import com.bralerix.plugin.kika.common.service.HandlerService;
import com.bralerix.plugin.kika.widget.EmojiArtFaceBookAdLoadingView;
import com.bralerix.plugin.managers.AdManager;

/**
 * View builder of recommend view item.
 */
public class RecommendViewItemBuilder implements AdListener {

    private View view;
    private EmojiArtFaceBookAdLoadingView loadContainer;

    private View fbAdView;

    /**
     * Set false when a load starts and true by either callback. The timeout reads it to decide
     * whether to report a failure.
     */
    private boolean adLoadedOk = false;
    public boolean faceBookIsValid = false;
    NativeAd nativeAd;

    private int adsFlagIconPosition = 0;
    private BuriedPointEvent buriedPointEvent;

    /**
     * clear ad data.
     *
     * @param shouldCleanAdData should clean ad data
     */
    private void clear(boolean shouldCleanAdData) {
        clearAd(shouldCleanAdData);

        if (loadContainer != null) {
            // Stops the loading animation before the references are dropped, so a discarded view
            // does not keep animating.
            loadContainer.cancel();
        }
        loadContainer = null;
        view = null;
        fbAdView = null;
    }

    private void clearAd(boolean shouldCleanAdData) {
        if (nativeAd != null) {
            // Detaching the listener first means a late callback from the old ad cannot reach this
            // builder after it has been reset.
            nativeAd.setAdListener(null);
            nativeAd.unregisterView();
            nativeAd = null;
        }
    }

    /**
     * Only one of the two panes is visible at a time: true shows the ad and false shows the
     * loader. Nothing happens until both views exist.
     */
    private void dealView(boolean isShowAd) {
        if (fbAdView != null && loadContainer != null) {
            if (!isShowAd) {
                fbAdView.setVisibility(View.GONE);
                loadContainer.setVisibility(View.VISIBLE);
            } else {
                fbAdView.setVisibility(View.VISIBLE);
                loadContainer.setVisibility(View.GONE);
            }
        }
    }

    private View inflateAdView(final Context context) {

        // Inflated with a null parent, so the caller must add the returned view to its own
        // container.
        view = LayoutInflater.from(context).inflate(R.layout.recommend_view_layout, null);
        loadContainer = view.findViewById(R.id.load_container);
        fbAdView = view.findViewById(R.id.includeLayoutFbLayout);

        loadContainer.start();
        KAE.LogEvent(context, "home", "ad_show", "item");
        return inflateFaceBookAdView(context);
    }

    private View inflateFaceBookAdView(final Context context) {
        if (view == null) {
            return null;
        }
        try {
            // The listener is attached only if AdManager already holds an ad object for this unit
            // right after the load request. Otherwise only the timeout can end the wait.
            AdManager.getInstance().loadAd(AdConstants.AdUnit.Native_home.ordinal());
            nativeAd = AdManager.getInstance().getFbAd(AdConstants.AdUnit.Native_home.ordinal());
            if (nativeAd != null) {
                nativeAd.setAdListener(this);
            }
            adLoadedOk = false;
            // After 3000 ms, if neither callback has arrived, the listener is detached and onError
            // runs as a failure.
            HandlerService.getInstance().getMainHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!adLoadedOk) {
                        if (nativeAd != null) {
                            nativeAd.setAdListener(null);
                        }
                        onError(null, null);
                    }
                }
            }, 3000);

            if(adLoadedOk){
                AdTasks.inflateAd(nativeAd, view, context, view.getHeight(), adsFlagIconPosition);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    public View build(Context context) {
        // Each build discards the previous view, loader and ad, so one builder holds at most one
        // ad view at a time.
        clear(true);
        return inflateAdView(context);
    }

    public void clear() {
        clear(false);
    }



    @Override
    public void onAdLoaded(Ad ad) {

        // Callbacks that arrive after clear() find view null and are ignored.
        if (view == null || view.getContext() == null) {
            return;
        }

        adLoadedOk = true;
        try {
            AdTasks.inflateAd(nativeAd, view, view.getContext(), view.getHeight(), adsFlagIconPosition);
            if (loadContainer != null) {
                loadContainer.cancel();
            }
            dealView(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAdClicked(Ad ad) {

    }

    @Override
    public void onError(Ad ad, AdError adError) {
        if (view == null || view.getContext() == null) {
            return;
        }
        faceBookIsValid = false;
        // Marking the result as received stops the pending timeout from calling onError a second
        // time.
        adLoadedOk = true;

        ObserverManager.getInstance().notify(20001, 0L, 0L, null);
    }


    public void setAdsFlagIconPosition(int adsFlagIconPosition) {
        this.adsFlagIconPosition = adsFlagIconPosition;
    }

    public void setBuriedPointEvent( BuriedPointEvent buriedPointEvent ) {
        this.buriedPointEvent = buriedPointEvent;
    }
}
