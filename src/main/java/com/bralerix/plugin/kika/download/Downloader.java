/*
 * Downloads one URL into mFile on a thread of its own and reports each stage to the listeners
 * through posts to the main handler. start first posts prepared, then runs download, which streams
 * the body in 8 KB chunks and posts progress after each chunk. A final post runs onEnd and then
 * success or failed for each listener. mLoadInfo is one shared object, and its percent is set
 * inside the posted runnables, on the main thread.
 */
package com.bralerix.plugin.kika.download;

import android.os.Handler;

import com.bralerix.plugin.kika.common.service.HandlerService;
import com.smartcross.app.LOG;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Downloads one URL to a local file on a background thread and tells its listeners, on the main
 * thread, that it is prepared, how far it has come, and that it succeeded or failed.
 */
public class Downloader {
    /** The error code of a failed connection; an HTTP error gives its status code. */
    public static final int ERROR_NETWORK = -1;

    private final String mKey;
    private final String mUrl;
    private final File mFile;
    private final DownloadInfo mLoadInfo = new DownloadInfo();
    /**
     * Copy-on-write lets the main thread iterate while listeners are added or removed, even from
     * inside a callback.
     */
    private final List<DownloadListener> mListeners = new CopyOnWriteArrayList<>();
    private final Handler mMainHandler = HandlerService.getInstance().getMainHandler();
    /**
     * An offset from normal thread priority. It is read only when start creates the thread, so it
     * must be set before start.
     */
    private int mPriority;

    public Downloader(String key, String url, File file) {
        mKey = key;
        mUrl = url;
        mFile = file;
    }

    public String getKey() {
        return mKey;
    }

    public File getFile() {
        return mFile;
    }

    public DownloadInfo getLoadInfo() {
        return mLoadInfo;
    }

    public void setPriority(int priority) {
        mPriority = priority;
    }

    public void putListener(DownloadListener listener) {
        // A listener that is already present is ignored, so it is never told of a stage twice.
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeListener(DownloadListener listener) {
        mListeners.remove(listener);
    }

    /** Downloads on a new thread; onEnd runs on the main thread before the listeners hear the end. */
    void start(final Runnable onEnd) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Both posts come from this worker, so prepared is queued before any progress post
                // and reaches the listeners first.
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        for (DownloadListener listener : mListeners) {
                            listener.prepared(mLoadInfo);
                        }
                    }
                });
                final int errorCode = download();
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // onEnd runs before the listeners. With DownloadManager's onEnd, a
                        // listener that restarts the same key in its callback is therefore not
                        // refused as already running.
                        onEnd.run();
                        for (DownloadListener listener : mListeners) {
                            // Zero means success. Anything else, an HTTP status or ERROR_NETWORK,
                            // goes to failed.
                            if (errorCode == 0) {
                                listener.success(Downloader.this, mLoadInfo);
                            } else {
                                listener.failed(Downloader.this, mLoadInfo, errorCode);
                            }
                        }
                    }
                });
            }
        }, "Downloader-" + mKey);
        // NORM_PRIORITY (5) plus mPriority, clamped to 1..10: 3 gives 8, 9 gives 10, and -10 gives
        // 1.
        thread.setPriority(Math.max(Thread.MIN_PRIORITY, Math.min(Thread.MAX_PRIORITY, Thread.NORM_PRIORITY + mPriority)));
        thread.start();
    }

    /** Answers 0 on success, else the error code. */
    private int download() {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(mUrl).openConnection();
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                // A non-200 status becomes the error code itself; for example, a 404 reaches
                // failed as 404.
                return connection.getResponseCode();
            }
            // This is -1 when the server sends no length. In that case no percentage can be worked
            // out, and only the final 100 is posted.
            long length = connection.getContentLength();
            mFile.getParentFile().mkdirs();
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(mFile);
            try {
                byte[] buffer = new byte[8192];
                long done = 0;
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    done += read;
                    if (length > 0) {
                        // Multiplies before dividing, in long arithmetic, so the result does not
                        // round to 0 early; 4096 of 10000 bytes gives 40.
                        progress((int) (done * 100 / length));
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            // Also covers an unknown length and a last chunk that rounded down, so a successful
            // download always posts 100.
            progress(100);
            return 0;
        } catch (IOException e) {
            LOG.e("download failed: " + mUrl + " " + e);
            return ERROR_NETWORK;
        } finally {
            // Runs on every exit from download, including the early return on a bad status.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Each call posts its own runnable. A large file therefore sends many updates, and some carry
     * the same percent.
     */
    private void progress(final int percent) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                mLoadInfo.setPercent(percent);
                for (DownloadListener listener : mListeners) {
                    listener.processing(mLoadInfo);
                }
            }
        });
    }
}
