/*
 * Stand-in for Facebook Audience Network's AdChoicesView (com.facebook.ads): a plain "AdChoices" label.
 */
package com.facebook.ads;

import android.content.Context;
import android.widget.TextView;

public class AdChoicesView extends TextView {

    /**
     * nativeAd and expandable are ignored here, unlike Facebook's view, which uses both.
     */
    public AdChoicesView(Context context, NativeAd nativeAd, boolean expandable) {
        super(context);
        setText("AdChoices");
        setTextSize(10);
    }
}
