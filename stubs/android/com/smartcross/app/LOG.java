/*
 * Stand-in for the SmartCross SDK's LOG (com.smartcross.app), which cannot be had:
 * it writes the message to the Android log.
 */
package com.smartcross.app;

import android.util.Log;

public class LOG {
    private static final String TAG = "SmartCross";

    public static void e(Object message) {
        Log.e(TAG, String.valueOf(message));
    }
}
