/*
 * Sends analytics events to Tracker. The two shorter LogEvent forms build a params map and call
 * the Map form, which copies it and adds the type.
 */
package com.bralerix.plugin.event;

import android.content.Context;

import com.smartcross.app.Tracker;

import java.util.HashMap;
import java.util.Map;

/**
 * Analytics events: each form hands the event, its type and its extra params to Tracker.
 */
public class KAE {

    public static void LogEvent(Context context, String layout, String item, String type) {
        LogEvent(context, layout, item, type, new HashMap<String, String>());
    }

    public static void LogEvent(Context context, String layout, String item, String type, String key, String value) {
        Map<String, String> params = new HashMap<>();
        params.put(key, value);
        LogEvent(context, layout, item, type, params);
    }

    public static void LogEvent(Context context, String layout, String item, String type, Map<String, String> extra) {
        // The map is copied, so adding type leaves the caller's map unchanged. A type key already
        // in extra is overwritten.
        Map<String, String> params = new HashMap<>(extra);
        params.put("type", type);
        Tracker.onEvent(context, layout, item, params);
    }
}
