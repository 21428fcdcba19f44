/*
 * Callbacks for the stages of one download. Downloader calls prepared, processing, success and
 * failed, each through a post to the main handler; it does not call the other three.
 */
package com.bralerix.plugin.kika.download;

/**
 * Told, on the main thread, how a download goes.
 */
public interface DownloadListener {
    void waited(DownloadInfo info);

    void prepared(DownloadInfo info);

    void processing(DownloadInfo info);

    void success(Downloader downloader, DownloadInfo info);

    void paused(Downloader downloader, DownloadInfo info);

    void failed(Downloader downloader, DownloadInfo info, int errorCode);

    void canceled(Downloader downloader, DownloadInfo info);
}
