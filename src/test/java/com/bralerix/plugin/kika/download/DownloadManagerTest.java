/*
 * Robolectric test that DownloadManager keeps a running Downloader findable by its key and drops
 * it once the download ends. It also checks which listener events a success and a 404 produce.
 * recorder turns each event into a string in a shared list. waitUntilEnded waits until the manager
 * no longer returns the downloader for its key.
 */
package com.bralerix.plugin.kika.download;

import com.bralerix.plugin.TestSupport;
import com.bralerix.plugin.kika.model.app.Sticker;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {
    @Rule
    public final TestSupport.StoreServerRule mStore = new TestSupport.StoreServerRule();

    @Test
    public void aRunningDownloadIsFoundByItsKeyUntilItEnds() throws Exception {
        final List<String> events = new ArrayList<>();
        Sticker sticker = new Sticker();
        // With zipPackage set, the downloader is registered under the zipPackage and not under the
        // stickerKey, as the next two lookups show.
        sticker.channelType = 1;
        sticker.zipPackage = "com.sticker.pandahugs";
        sticker.stickerKey = "panda_hugs";
        sticker.downloadUrl = "http://localhost:8765/files/panda_hugs.zip";
        final Downloader downloader = Sticker.newDownloader(RuntimeEnvironment.getApplication(), sticker);
        downloader.putListener(recorder(events));
        DownloadManager.getInstance().start(downloader);
        assertSame(downloader, DownloadManager.getInstance().getDownloader("com.sticker.pandahugs"));
        assertNull(DownloadManager.getInstance().getDownloader("panda_hugs"));
        waitUntilEnded(downloader);
        assertEquals("success", events.get(events.size() - 1));
        // Progress arrives as percent strings such as "100%", and "success" is the last event.
        assertTrue(events.contains("100%"));
        // The downloaded file must be non-empty.
        assertTrue(downloader.getFile().length() > 0);

        events.clear();
        // This sticker has no zipPackage, so it is found under its stickerKey "missing".
        Sticker broken = new Sticker();
        broken.stickerKey = "missing";
        broken.downloadUrl = "http://localhost:8765/files/missing.zip";
        Downloader failing = Sticker.newDownloader(RuntimeEnvironment.getApplication(), broken);
        failing.putListener(recorder(events));
        DownloadManager.getInstance().start(failing);
        assertSame(failing, DownloadManager.getInstance().getDownloader("missing"));
        waitUntilEnded(failing);
        // A 404 gives exactly "prepared" then "failed 404", with no progress events in between.
        assertEquals("[prepared, failed 404]", events.toString());
    }

    private static void waitUntilEnded(final Downloader downloader) throws Exception {
        TestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return DownloadManager.getInstance().getDownloader(downloader.getKey()) == null;
            }
        });
    }

    /**
     * waited, paused and canceled record nothing, so they never appear in the event list.
     */
    private static DownloadListener recorder(final List<String> events) {
        return new DownloadListener() {
            @Override
            public void waited(DownloadInfo info) {
            }

            @Override
            public void prepared(DownloadInfo info) {
                events.add("prepared");
            }

            @Override
            public void processing(DownloadInfo info) {
                events.add(info.getPercent() + "%");
            }

            @Override
            public void success(Downloader downloader, DownloadInfo info) {
                events.add("success");
            }

            @Override
            public void paused(Downloader downloader, DownloadInfo info) {
            }

            @Override
            public void failed(Downloader downloader, DownloadInfo info, int errorCode) {
                events.add("failed " + errorCode);
            }

            @Override
            public void canceled(Downloader downloader, DownloadInfo info) {
            }
        };
    }
}
