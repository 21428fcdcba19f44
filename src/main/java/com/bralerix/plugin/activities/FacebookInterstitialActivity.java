/*
 * Shows a full-screen interstitial built from a preloaded native ad, whose slot index arrives in
 * the "facebook" intent extra. onCreate gets the native ad and its Ad record from AdManager and
 * reads the screen metrics. When the ad is loaded, inflateView binds its content and registers the
 * clickable views, then reLayout scales the margins to the screen. A click on the ad is tracked
 * and closes the page, as do back and the cancel icon. Every finish notifies the Ad's listener and
 * asks AdManager to load the same slot again.
 */
package com.bralerix.plugin.activities;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.emoji.ikeyboard.theme.LovelyPanda.R;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.bralerix.plugin.ad.Ad;
import com.bralerix.plugin.ad.AdConstants;
import com.bralerix.plugin.managers.AdManager;
import com.smartcross.app.LOG;

import java.util.LinkedList;
import java.util.List;

public class FacebookInterstitialActivity extends Activity {

    /**
     * Loaded native ad fetched from AdManager by slot index; null when the extra is missing or no
     * ad is held for that slot.
     */
    private NativeAd mNativeAd;
    /**
     * Ad record for the same index from AdManager.mAdMap; its listener hears onAdClosed, and it is
     * updated and tracked on click.
     */
    private Ad mAd;
    private ImageView mCancelView;
    private MediaView mNativeAdMediaView;
    private ImageView mNativeAdIcon;
    private LinearLayout mNativeAdBodyView;
    private TextView mNativeAdBody;
    private TextView mNativeAdTitle;
    private TextView mNativeAdCallToAction;
    private AdChoicesView mAdChoicesView;
    /**
     * Screen metrics filled in onCreate; getHeight and getWidth read it, so it must be set before
     * reLayout runs.
     */
    private DisplayMetrics mDm;
    private LinearLayout mNativeAdStarRating;
    /**
     * Slot index from the intent, or -1 when absent; used as an AdConstants.AdUnit ordinal and as
     * the AdManager key.
     */
    private int mAdId;
    /**
     * Set once the ad's views are registered, so onBackPressed unregisters only what was
     * registered.
     */
    private boolean isAdRegistered;

    @Override
    public void finish() {
        super.finish();
        if ( mAd != null && mAd.getAdListener() != null ) {
            mAd.getAdListener().onAdClosed();
        }
        AdManager.getInstance().loadAd(mAdId);
    }

    /**
     * Scales a size given for a 1920-pixel-tall reference layout to the real screen height,
     * truncating; on a 1280-pixel-high screen, getHeight(108) = 1280 * 108 / 1920 = 72.
     */
    public int getHeight(float value){
        return (int)(mDm.heightPixels * (value/1920.0f));
    }

    /**
     * Same scaling against a 1080-pixel-wide reference; on a 720-pixel-wide screen, getWidth(54) =
     * 720 * 54 / 1080 = 36.
     */
    public int getWidth(float value){
        return (int)(mDm.widthPixels * (value/1080.0f));
    }

    /**
     * Binds the ad's icon, media, title, body and call-to-action into the layout; needs mNativeAd
     * non-null and loaded, which onCreate checks before calling.
     */
    public void inflateView() {
        View view = findViewById(R.id.ad_unit);
        mNativeAdMediaView = (MediaView) findViewById(R.id.nativeAdMedia);
        mNativeAdIcon = (ImageView) findViewById(R.id.nativeAdIcon);
        mNativeAdTitle = (TextView) findViewById(R.id.nativeAdTitle);
        mNativeAdBody = (TextView) findViewById(R.id.nativeAdBody);
        // The call-to-action view is cast to Button and held as a TextView, which works because
        // Button extends TextView.
        mNativeAdCallToAction = (Button) findViewById(R.id.nativeAdCallToAction);
        mNativeAdBodyView = (LinearLayout)findViewById(R.id.nativeAdBodyView);
        mNativeAdStarRating = (LinearLayout)findViewById(R.id.nativeAdStarRating);

        NativeAd.downloadAndDisplayImage(mNativeAd.getAdIcon(), mNativeAdIcon);

        mNativeAd.getAdCoverImage();

        mNativeAdMediaView.setNativeAd(mNativeAd);
        mNativeAdTitle.setText(mNativeAd.getAdTitle());
        mNativeAdBody.setText(mNativeAd.getAdBody());
        // No extra spacing, with a 1.2 line-height multiplier for the body text.
        mNativeAdBody.setLineSpacing( 0, 1.2f );
        mNativeAdCallToAction.setText(mNativeAd.getAdCallToAction());

        // Create the AdChoicesView
        if ( mAdChoicesView == null) {
            // The null guard keeps a single AdChoicesView in the body container even if
            // inflateView runs again.
            mAdChoicesView = new AdChoicesView(FacebookInterstitialActivity.this, mNativeAd, true);
            mNativeAdBodyView.addView(mAdChoicesView);
        }

        // Only the media view, the body container and the call-to-action respond to clicks; the
        // whole ad_unit view is passed as the ad's container.
        List<View> clickableViews = new LinkedList<View>();
        clickableViews.add(mNativeAdMediaView);
        clickableViews.add(mNativeAdBodyView);
        clickableViews.add(mNativeAdCallToAction);
        // Clicks on these views reach the AdListener set in onCreate, which tracks them and closes
        // the page.
        mNativeAd.registerViewForInteraction(view, clickableViews);
        isAdRegistered = true;

        Log.e("Facebook","inflate");
    }

    @Override
    public void onBackPressed() {
        // Unregisters only when views were registered and the ad is still loaded, and clears the
        // flag before finishing.
        if ( isAdRegistered && mNativeAd != null && mNativeAd.isAdLoaded() ) {
            mNativeAd.unregisterView();
            isAdRegistered = false;
        }
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, or Android throws at runtime.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_facebook_interstitial);
        if (getActionBar() != null){
            getActionBar().hide();
        }

        // -1 marks a missing extra; all ad setup is then skipped and onResume closes the page.
        mAdId = getIntent().getIntExtra("facebook",-1);
        LOG.e(mAdId);
        if ( mAdId >= 0 ) {
            // mAdId indexes AdUnit.values() directly, so an index past the enum's size throws
            // ArrayIndexOutOfBoundsException.
            LOG.e(AdConstants.AdUnit.values()[mAdId].name());
            mNativeAd = AdManager.getInstance().getFbAd(mAdId);
            mAd = AdManager.mAdMap.get(mAdId);
            LOG.e(mNativeAd == null ? null : mNativeAd.getAdTitle());
            mDm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(mDm);
            // Content, layout and click handling are set up only for a present, loaded ad;
            // otherwise the layout stays unfilled until onResume closes it.
            if ( mNativeAd != null && mNativeAd.isAdLoaded() ) {
                inflateView();
                reLayout();
                Log.e("facebook", mAdId + "*" + mNativeAd.toString());
                // Replaces the listener on the ad object shared through AdManager; only
                // onAdClicked does anything.
                mNativeAd.setAdListener(new AdListener() {
                    @Override
                    public void onError(com.facebook.ads.Ad ad, AdError adError) {

                    }

                    @Override
                    public void onAdLoaded(com.facebook.ads.Ad ad) {
                    }

                    @Override
                    public void onAdClicked(com.facebook.ads.Ad ad) {
                        // Marks the Ad record as used and typed Facebook before tracking the
                        // "adIns"/"click" event, then closes.
                        mAd.setState(true);
                        mAd.setAdType(AdConstants.AdType.Facebook.name());
                        AdManager.getInstance().track("adIns", "click", mAd);
                        finish();
                    }
                });
            }
        }

        // The cancel icon is wired whatever the ad state, so the page can always be dismissed.
        mCancelView = (ImageView) findViewById(R.id.nativeAdCancel);
        mCancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume and closes the page when the id is invalid, the ad is missing or
        // the ad is no longer loaded.
        if ( mAdId < 0 || mNativeAd == null || !mNativeAd.isAdLoaded() ) {
            finish();
        }
    }



    /**
     * Applies reference-layout sizes through getHeight and getWidth; the casts require the star
     * rating, title and call-to-action to sit in LinearLayouts and the body container in a
     * FrameLayout, or a ClassCastException follows.
     */
    public void reLayout() {
        LinearLayout.LayoutParams nativeAdStarRatingLp = (LinearLayout.LayoutParams) mNativeAdStarRating.getLayoutParams();
        LinearLayout.LayoutParams nativeAdTitleLp = (LinearLayout.LayoutParams) mNativeAdTitle.getLayoutParams();
        LinearLayout.LayoutParams nativeAdCallToActionLp = (LinearLayout.LayoutParams) mNativeAdCallToAction.getLayoutParams();
        FrameLayout.LayoutParams nativeAdBodyViewLp = (FrameLayout.LayoutParams) mNativeAdBodyView.getLayoutParams();

        // On a 720x1280 screen this gives 36-pixel side margins and 72-pixel top and bottom
        // margins.
        nativeAdBodyViewLp.setMargins(getWidth(54),getHeight(108),getWidth(54),getHeight(108));
        mNativeAdBodyView.setLayoutParams(nativeAdBodyViewLp);

        mNativeAdIcon.setMaxHeight(getHeight(192));
        // Both limits use height scaling, so the icon bound is square: 192 on a 1920-high screen,
        // 128 on a 1280-high one.
        mNativeAdIcon.setMaxWidth(getHeight(192));

        nativeAdTitleLp.bottomMargin = getHeight(48);
        nativeAdTitleLp.topMargin = getHeight(60);
        mNativeAdTitle.setLayoutParams(nativeAdTitleLp);

        nativeAdStarRatingLp.setMargins(0,0,0,getHeight(48));
        mNativeAdStarRating.setLayoutParams(nativeAdStarRatingLp);

        // The chained assignment gives equal left and right margins.
        nativeAdCallToActionLp.leftMargin = nativeAdCallToActionLp.rightMargin = getWidth(30);
        nativeAdCallToActionLp.topMargin = getHeight(168);
        nativeAdCallToActionLp.bottomMargin = getHeight(108);
        mNativeAdCallToAction.setLayoutParams(nativeAdCallToActionLp);
        Log.e("Facebook", "reLayout");
    }


}
