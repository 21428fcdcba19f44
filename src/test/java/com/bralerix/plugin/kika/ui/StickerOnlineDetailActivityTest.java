/*
 * Drives the sticker detail screen under Robolectric in its two launch modes. One passes a full
 * parcelled Sticker under "sticker_data"; the other passes only a key under "key_item", and the
 * screen fills itself in from that key. The download tests click the download button and then poll
 * with TestSupport.waitUntil, because the download finishes after the click returns, not inside
 * it. The StoreServerRule field wraps every test. Stickers built here take their download URL from
 * localhost port 8765.
 */
package com.bralerix.plugin.kika.ui;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.bralerix.plugin.TestSupport;
import com.bralerix.plugin.kika.download.DownloadManager;
import com.bralerix.plugin.kika.model.app.Sticker;
import com.emoji.ikeyboard.theme.LovelyPanda.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class StickerOnlineDetailActivityTest {
    @Rule
    public final TestSupport.StoreServerRule mStore = new TestSupport.StoreServerRule();
    private final Application mApp = RuntimeEnvironment.getApplication();

    @Test
    public void openedWithAStickerDownloadsIt() throws Exception {
        // Name and description come straight from the parcelled sticker, so they are checked
        // before any click.
        final Activity activity = open(sticker("panda_hugs", "panda_hugs.zip"));
        assertEquals("Panda Hugs", text(activity, R.id.sticker_name));
        assertEquals("Pandas that hug.", text(activity, R.id.description));

        activity.findViewById(R.id.btn_download).performClick();
        // The progress layout is visible at once after the click, but the downloaded button
        // appears only when the background download ends, hence the wait before the 100% check.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_download).getVisibility());
        waitUntilVisible(activity, R.id.btn_downloaded);
        assertEquals("100%", text(activity, R.id.text_download_percent));
        assertEquals(View.GONE, activity.findViewById(R.id.btn_download).getVisibility());
    }

    @Test
    public void openedWithAKeyFetchesTheSticker() throws Exception {
        // Only the key is passed here. The name "Bamboo Snacks" is never set in this file, so it
        // can only come from the activity's own lookup.
        final Activity activity = Robolectric.buildActivity(StickerOnlineDetailActivity.class,
                new Intent(mApp, StickerOnlineDetailActivity.class).putExtra("key_item", "bamboo_snacks")).setup().get();
        TestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(activity, R.id.sticker_name).equals("Bamboo Snacks");
            }
        });
        // Once the fetched sticker is shown, the download button is offered.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_download).getVisibility());
    }

    @Test
    public void aFailedDownloadOffersTheDownloadAgain() throws Exception {
        // The URL for this sticker ends in "/files/missing.zip", so the download fails.
        Activity activity = open(sticker("broken", "missing.zip"));
        activity.findViewById(R.id.btn_download).performClick();
        // Waits until the DownloadManager holds no downloader for "com.sticker.broken". Only then
        // is the screen checked for its reset state, with the download button back and both
        // progress views gone.
        TestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return DownloadManager.getInstance().getDownloader("com.sticker.broken") == null;
            }
        });
        waitUntilVisible(activity, R.id.btn_download);
        assertEquals(View.GONE, activity.findViewById(R.id.layout_download).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.btn_downloaded).getVisibility());
    }

    private Activity open(Sticker sticker) {
        return Robolectric.buildActivity(StickerOnlineDetailActivity.class,
                new Intent(mApp, StickerOnlineDetailActivity.class).putExtra("sticker_data", sticker)).setup().get();
    }

    /**
     * Every sticker built here has the same name and description; only the key, package and zip
     * vary. For example, key "broken" gives package "com.sticker.broken" and a URL ending in
     * "/files/missing.zip".
     */
    private static Sticker sticker(String key, String zip) {
        Sticker sticker = new Sticker();
        sticker.channelType = 1;
        sticker.stickerKey = key;
        sticker.zipPackage = "com.sticker." + key;
        sticker.name = "Panda Hugs";
        sticker.description = "Pandas that hug.";
        sticker.downloadUrl = "http://localhost:8765/files/" + zip;
        return sticker;
    }

    /**
     * Polls instead of asserting once, since the visibility changes only after background work.
     */
    private static void waitUntilVisible(final Activity activity, final int id) throws Exception {
        TestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.findViewById(id).getVisibility() == View.VISIBLE;
            }
        });
    }

    /**
     * Throws ClassCastException if the view with this id is not a TextView.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
