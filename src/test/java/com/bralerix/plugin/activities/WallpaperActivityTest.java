/*
 * Robolectric test that WallpaperActivity lists the local store's wallpapers in a GridView and
 * that picking one saves its URL and closes the activity. The grid is taken as the first child of
 * the content view. The test waits until the adapter holds the two wallpapers the server returns.
 */
package com.bralerix.plugin.activities;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.GridView;

import com.bralerix.plugin.TestSupport;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class WallpaperActivityTest {
    @Rule
    public final TestSupport.StoreServerRule mStore = new TestSupport.StoreServerRule();

    @Test
    public void listsTheStoresWallpapersAndAPickIsSaved() throws Exception {
        Activity activity = Robolectric.buildActivity(WallpaperActivity.class).setup().get();
        final GridView grid = (GridView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        TestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return grid.getAdapter().getCount() == 2;
            }
        });
        // Position 1 is the second wallpaper. Its full file URL is stored as "bg_path" in the
        // "locker" preferences, and the activity then finishes.
        grid.performItemClick(null, 1, 1);
        assertEquals("http://localhost:8765/files/wallpaper_bamboo.png",
                activity.getSharedPreferences("locker", Context.MODE_PRIVATE).getString("bg_path", null));
        assertTrue(activity.isFinishing());
    }
}
