/*
 * Returns a copy of a drawable resource tinted with a color resource.
 */
package com.bralerix.plugin.kika.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;

public class BitmapUtils {

    public static Drawable getColoredDrawable(Context context, int drawableRes, int colorRes) {
        // mutate gives this drawable its own state, so the tint does not change other drawables
        // loaded from the same resource.
        Drawable drawable = DrawableCompat.wrap(ContextCompat.getDrawable(context, drawableRes).mutate());
        DrawableCompat.setTint(drawable, ContextCompat.getColor(context, colorRes));
        return drawable;
    }
}
