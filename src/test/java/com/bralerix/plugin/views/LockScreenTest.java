/*
 * Robolectric tests that lock the screen through LockConfig.locker, run pending work with
 * TestSupport.idle, and then inspect the one view listed by TestSupport.lockScreens. The first
 * test checks the clock, battery, background and banner ad, then checks that a partial slide keeps
 * the lock and a full slide removes it. The second test checks that the wallpapers button unlocks
 * and opens WallpaperActivity, and that a saved "bg_path" makes the next lock screen show an image
 * instead of its default background. Each test calls lock() before lockedView(), so it finds
 * exactly one lock screen.
 */
package com.bralerix.plugin.views;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralerix.plugin.TestSupport;
import com.bralerix.plugin.activities.WallpaperActivity;
import com.emoji.ikeyboard.theme.LovelyPanda.R;
import com.google.android.gms.ads.AdView;

import net.afpro.lockerbase.LockConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LockScreenTest {
    private final Application mApp = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Runs before every test so the ad state left by one test does not carry into the next.
        TestSupport.resetAds(false);
    }

    @Test
    public void lockShowsTheLockScreenAndASlideUnlocks() {
        // A sticky broadcast stays registered, so it is sent before lock() and the screen built
        // later can still receive it; a level of 80 is expected below as "Battery 80%".
        mApp.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 80));
        LockConfig.locker.lock();
        TestSupport.idle();
        View screen = lockedView();
        // Accepts values such as "09:41", "March 5" and "Monday".
        assertTrue(text(screen, R.id.time_time).matches("\\d\\d:\\d\\d"));
        assertTrue(text(screen, R.id.time_date).matches("[A-Z][a-z]+ \\d+"));
        assertTrue(text(screen, R.id.time_week).endsWith("day"));
        assertEquals("Battery 80%", text(screen, R.id.battery));
        assertNotNull(screen.findViewById(R.id.background).getBackground());
        ViewGroup ads = (ViewGroup) screen.findViewById(R.id.ads_container);
        assertEquals(View.VISIBLE, ads.getVisibility());
        assertTrue(ads.getChildAt(0) instanceof AdView);

        View bar = screen.findViewById(R.id.slide_bar);
        // Half the bar's width must leave the lock in place; only a slide across the full width
        // unlocks it.
        slide(bar, bar.getWidth() / 2f);
        assertEquals(1, TestSupport.lockScreens().size());
        slide(bar, bar.getWidth());
        assertEquals(0, TestSupport.lockScreens().size());
    }

    @Test
    public void wallpapersButtonUnlocksAndAChosenWallpaperIsTheNextBackground() {
        LockConfig.locker.lock();
        TestSupport.idle();
        lockedView().findViewById(R.id.wallpapers).performClick();
        assertEquals(0, TestSupport.lockScreens().size());
        Intent wallpapers = shadowOf(mApp).getNextStartedActivity();
        assertEquals(WallpaperActivity.class.getName(), wallpapers.getComponent().getClassName());

        // The preference is written with apply() before the second lock() so that the new screen
        // sees it. The first test showed a default background; with an image set, the background
        // is null and a drawable appears instead.
        mApp.getSharedPreferences("locker", Context.MODE_PRIVATE).edit()
                .putString("bg_path", "http://localhost:8765/files/wallpaper_panda.png").apply();
        LockConfig.locker.lock();
        TestSupport.idle();
        ImageView background = (ImageView) lockedView().findViewById(R.id.background);
        assertNull(background.getBackground());
        assertNotNull(background.getDrawable());
    }

    private static void slide(View bar, float distance) {
        long now = SystemClock.uptimeMillis();
        // DOWN is sent at x 0, and MOVE and UP are sent at x = distance, all at y 10 with one
        // timestamp; each event is recycled after it is dispatched.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(now, now, action, action == MotionEvent.ACTION_DOWN ? 0 : distance, 10, 0);
            bar.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    private static View lockedView() {
        // Asserting the count first turns a missing or duplicated lock screen into a clear failure
        // instead of an index error.
        assertEquals(1, TestSupport.lockScreens().size());
        return TestSupport.lockScreens().get(0);
    }

    private static String text(View screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
