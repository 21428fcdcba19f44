/*
 * A lazily created singleton that holds one Handler on the main Looper, so any thread can post
 * work to run on the UI thread.
 */
package com.bralerix.plugin.kika.common.service;

import android.os.Handler;
import android.os.Looper;

public class HandlerService {
    private static HandlerService mInstance;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public static HandlerService getInstance() {
        if (mInstance == null) {
            mInstance = new HandlerService();
        }
        return mInstance;
    }

    public Handler getMainHandler() {
        return mMainHandler;
    }
}
