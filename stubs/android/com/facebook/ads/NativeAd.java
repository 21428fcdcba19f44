/*
 * Stand-in for Facebook Audience Network's NativeAd (com.facebook.ads), which cannot be had: an ad
 * network is not rebuilt. As the SDK's test mode does, loadAd() answers on the main looper with a
 * plain test ad (fixed placeholder texts, blank images); the views given to
 * registerViewForInteraction report onAdClicked. A test may set noFill to get the no-fill error.
 */
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NativeAd implements Ad {
    /** When set, every load fails with the no-fill error (1001). */
    public static boolean noFill;

    private final String mPlacementId;
    private final List<View> mRegisteredViews = new ArrayList<>();
    private AdListener mAdListener;
    private boolean mLoaded;

    public static class Image {
    }

    public NativeAd(Context context, String placementId) {
        mPlacementId = placementId;
    }

    public void setAdListener(AdListener adListener) {
        mAdListener = adListener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mLoaded = !noFill;
                if (mAdListener == null) {
                    return;
                }
                if (mLoaded) {
                    mAdListener.onAdLoaded(NativeAd.this);
                } else {
                    mAdListener.onError(NativeAd.this, new AdError(AdError.NO_FILL_ERROR_CODE, "No fill"));
                }
            }
        });
    }

    public boolean isAdLoaded() {
        return mLoaded;
    }

    public void registerViewForInteraction(View view) {
        registerViewForInteraction(view, Collections.singletonList(view));
    }

    public void registerViewForInteraction(View view, List<View> clickableViews) {
        unregisterView();
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAdListener != null) {
                    mAdListener.onAdClicked(NativeAd.this);
                }
            }
        };
        for (View clickableView : clickableViews) {
            clickableView.setOnClickListener(onClickListener);
            mRegisteredViews.add(clickableView);
        }
    }

    public void unregisterView() {
        for (View view : mRegisteredViews) {
            view.setOnClickListener(null);
        }
        mRegisteredViews.clear();
    }

    public Image getAdIcon() {
        return new Image();
    }

    public Image getAdCoverImage() {
        return new Image();
    }

    public String getAdTitle() {
        return "Test Ad";
    }

    public String getAdBody() {
        return "This is a test ad for " + mPlacementId;
    }

    public String getAdCallToAction() {
        return "Install Now";
    }

    public static void downloadAndDisplayImage(Image image, ImageView imageView) {
        if (imageView != null) {
            imageView.setImageDrawable(new ColorDrawable(Color.LTGRAY));
        }
    }
}
