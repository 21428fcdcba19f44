/*
 * Binds a loaded Facebook NativeAd to an ad card. It sets the title, body and call-to-action
 * texts, the icon and the media, adds an AdChoices view in a chosen corner of
 * includeLayoutFbLayout, and registers that layout for interaction.
 */
package com.bralerix.plugin.kika.ad;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.emoji.ikeyboard.theme.LovelyPanda.R;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;

public class AdTasks {
    /** AdChoices corners, as adsFlagIconPosition gives them: 0 top right, 1 top left, 2 bottom left, 3 bottom right. */
    private static final int[] AD_CHOICES_GRAVITY = {
            Gravity.TOP | Gravity.RIGHT,
            Gravity.TOP | Gravity.LEFT,
            Gravity.BOTTOM | Gravity.LEFT,
            Gravity.BOTTOM | Gravity.RIGHT
    };

    /**
     * Fills the ad card of recommend_view_layout from a loaded native ad.
     */
    public static void inflateAd(NativeAd nativeAd, View view, Context context, int height, int adsFlagIconPosition) {
        // A null view, a null ad or an ad not yet loaded leaves the card untouched.
        if (nativeAd == null || view == null || !nativeAd.isAdLoaded()) {
            return;
        }
        ((TextView) view.findViewById(R.id.native_ad_title)).setText(nativeAd.getAdTitle());
        ((TextView) view.findViewById(R.id.native_ad_body)).setText(nativeAd.getAdBody());
        ((TextView) view.findViewById(R.id.nativeAdCallToAction)).setText(nativeAd.getAdCallToAction());
        NativeAd.downloadAndDisplayImage(nativeAd.getAdIcon(), (ImageView) view.findViewById(R.id.native_ad_icon));
        ((MediaView) view.findViewById(R.id.native_ad_media)).setNativeAd(nativeAd);

        ViewGroup adLayout = (ViewGroup) view.findViewById(R.id.includeLayoutFbLayout);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // abs and modulo wrap values past 3 onto the four corners: 5 gives 1 (top left), and -2
        // gives 2 (bottom left).
        params.gravity = AD_CHOICES_GRAVITY[Math.abs(adsFlagIconPosition) % AD_CHOICES_GRAVITY.length];
        adLayout.addView(new AdChoicesView(context, nativeAd, true), params);

        // Registered last, once the AdChoices view has been added, so the finished layout is what
        // the ad tracks.
        nativeAd.registerViewForInteraction(adLayout);
    }
}
