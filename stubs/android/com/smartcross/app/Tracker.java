/*
 * Stand-in for the SmartCross SDK's analytics Tracker (com.smartcross.app), which cannot be had:
 * an analytics service is not rebuilt, each event and its params are written to the Android log.
 */
package com.smartcross.app;

import android.content.Context;
import android.util.Log;

import java.util.Collections;
import java.util.Map;

public class Tracker {
    private static final String TAG = "Tracker";

    public static void onEvent(Context context, String layout) {
        onEvent(context, layout, null, Collections.<String, String>emptyMap());
    }

    public static void onEvent(Context context, String layout, String item) {
        onEvent(context, layout, item, Collections.<String, String>emptyMap());
    }

    public static void onEvent(Context context, String layout, String item, Map<String, String> params) {
        Log.i(TAG, layout + (item == null ? "" : "/" + item) + " " + params);
    }
}
