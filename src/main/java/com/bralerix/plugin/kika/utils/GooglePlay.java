/*
 * Opens store links, either by package name through AppUtils or by URL, trying the Google Play app
 * first and then any app that can view the link.
 */
package com.bralerix.plugin.kika.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.bralerix.plugin.utils.AppUtils;

public class GooglePlay {
    private static final String GOOGLE_PLAY_PACKAGE = "com.android.vending";

    public static void gotoGooglePlay(Context context, String packageName) {
        AppUtils.gotoGooglePlay(context, packageName);
    }

    /**
     * Opens the link in Google Play, else in the browser; answers whether anything could open it.
     */
    public static boolean startGooglePlayOrByBrowser(Context context, String url) {
        // A null context or empty link opens nothing and reports false.
        if (context == null || TextUtils.isEmpty(url)) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Starting an activity from a context that is not an Activity requires a new task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            // Restricts the intent to the Google Play app; if it is missing or cannot take the
            // link, startActivity throws and the fallback runs.
            intent.setPackage(GOOGLE_PLAY_PACKAGE);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            try {
                // Clearing the package lets any app, such as a browser, take the same intent.
                intent.setPackage(null);
                context.startActivity(intent);
                return true;
            } catch (Exception e1) {
                // Reached when no app at all could open the link.
                return false;
            }
        }
    }
}
