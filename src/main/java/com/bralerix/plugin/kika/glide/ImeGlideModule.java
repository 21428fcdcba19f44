/*
 * Configures Glide for the app: images decode in ARGB_8888, and no extra components are
 * registered. ImeRequestListener can be attached to a load to log its failures.
 */
package com.bralerix.plugin.kika.glide;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.module.GlideModule;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.smartcross.app.LOG;

/**
 * The app's Glide settings, registered in the manifest.
 */
public class ImeGlideModule implements GlideModule {

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        // ARGB_8888 uses 4 bytes per pixel, so a 1000x1000 image takes about 4 MB of memory.
        builder.setDecodeFormat(DecodeFormat.PREFER_ARGB_8888);
    }

    @Override
    public void registerComponents(Context context, Glide glide) {
    }

    /**
     * Logs a failed load and lets Glide go on (to the error drawable).
     */
    public static class ImeRequestListener<T, R> implements RequestListener<T, R> {

        @Override
        public boolean onException(Exception e, T model, Target<R> target, boolean isFirstResource) {
            LOG.e("image load failed: " + model + " " + e);
            return false;
        }

        @Override
        public boolean onResourceReady(R resource, T model, Target<R> target, boolean isFromMemoryCache,
                boolean isFirstResource) {
            // Returning false lets Glide put the resource on the target as usual.
            return false;
        }
    }
}
