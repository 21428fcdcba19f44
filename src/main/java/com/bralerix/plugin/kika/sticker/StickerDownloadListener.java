/*
 * Finishes a sticker download: only success does any work, and the other callbacks are left empty.
 * With the file that Sticker.newDownloader names (stickers/KEY.zip under the app's files), success
 * unpacks it into stickers/KEY. It then records the resulting path and the downloaded flag on the
 * sticker and passes the sticker to StickerManager to save.
 */
package com.bralerix.plugin.kika.sticker;

import com.bralerix.plugin.kika.download.DownloadInfo;
import com.bralerix.plugin.kika.download.DownloadListener;
import com.bralerix.plugin.kika.download.Downloader;
import com.bralerix.plugin.kika.model.app.Sticker;
import com.smartcross.app.LOG;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Saves a downloaded sticker: unpacks its zip beside it (or keeps the file when it is no zip) and
 * marks the sticker downloaded.
 */
public class StickerDownloadListener implements DownloadListener {

    @Override
    public void success(Downloader downloader, DownloadInfo info) {
        // The download object must be a Sticker; anything else throws ClassCastException.
        Sticker sticker = (Sticker) info.getDownloadObj();
        File file = downloader.getFile();
        // With the key "panda", the file is stickers/panda.zip and the folder is stickers/panda.
        File folder = new File(file.getParentFile(), downloader.getKey());
        // unzip deletes the zip when it succeeds, so the file path is kept only when unpacking
        // failed.
        sticker.localPath = unzip(file, folder) ? folder.getPath() : file.getPath();
        sticker.hasDownload = true;
        StickerManager.getInstance().saveLocalSticker(sticker);
    }

    private static boolean unzip(File zip, File folder) {
        try {
            ZipFile zipFile = new ZipFile(zip);
            try {
                Enumeration<? extends ZipEntry> entries = zipFile.entries();
                while (entries.hasMoreElements()) {
                    ZipEntry entry = entries.nextElement();
                    File target = new File(folder, entry.getName());
                    // The separator is appended so that a folder "panda2" does not pass as lying
                    // inside "panda"; an entry such as "../a.png" resolves outside the folder and
                    // aborts the whole unzip.
                    if (!target.getCanonicalPath().startsWith(folder.getCanonicalPath() + File.separator)) {
                        throw new IOException("entry outside the sticker folder: " + entry.getName());
                    }
                    if (entry.isDirectory()) {
                        target.mkdirs();
                        continue;
                    }
                    // Zips may leave out directory entries, so the parent is created for each
                    // file.
                    target.getParentFile().mkdirs();
                    try (InputStream in = zipFile.getInputStream(entry);
                         OutputStream out = new FileOutputStream(target)) {
                        byte[] buffer = new byte[8192];
                        int read;
                        while ((read = in.read(buffer)) != -1) {
                            out.write(buffer, 0, read);
                        }
                    }
                }
            } finally {
                zipFile.close();
            }
            zip.delete();
            return true;
        } catch (IOException e) {
            LOG.e("not a sticker zip: " + zip + " " + e);
            return false;
        }
    }

    @Override
    public void waited(DownloadInfo info) {
    }

    @Override
    public void prepared(DownloadInfo info) {
    }

    @Override
    public void processing(DownloadInfo info) {
    }

    @Override
    public void paused(Downloader downloader, DownloadInfo info) {
    }

    @Override
    public void failed(Downloader downloader, DownloadInfo info, int errorCode) {
    }

    @Override
    public void canceled(Downloader downloader, DownloadInfo info) {
    }
}
