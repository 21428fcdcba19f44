package com.bralerix.plugin.kika.download;

import java.util.HashMap;
import java.util.Map;

/**
 * Runs downloads and keeps each under its key while it runs.
 */
public class DownloadManager {
    private static DownloadManager mInstance;
    private final Map<String, Downloader> mRunning = new HashMap<>();

    public static DownloadManager getInstance() {
        if (mInstance == null) {
            mInstance = new DownloadManager();
        }
        return mInstance;
    }

    /** The running download of that key, or null. */
    public Downloader getDownloader(String key) {
        return mRunning.get(key);
    }

    public void start(final Downloader downloader) {
        if (mRunning.containsKey(downloader.getKey())) {
            return;
        }
        mRunning.put(downloader.getKey(), downloader);
        downloader.start(new Runnable() {
            @Override
            public void run() {
                mRunning.remove(downloader.getKey());
            }
        });
    }
}
