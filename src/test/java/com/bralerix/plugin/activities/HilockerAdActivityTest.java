/*
 * Checks that HilockerAdActivity shows the wallpaper drawable and that its action opens a Google
 * Play market link for com.hilocker and finishes the activity.
 */
package com.bralerix.plugin.activities;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.emoji.ikeyboard.theme.LovelyPanda.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HilockerAdActivityTest {

    @Test
    public void showsTheWallpaperAndOpensHiLockerOnGooglePlay() {
        Activity activity = Robolectric.buildActivity(HilockerAdActivity.class).setup().get();
        // The wallpaper is found by position, as the first child of the action view's parent, so
        // reordering the layout breaks this lookup.
        ImageView wallpaper = (ImageView) ((ViewGroup) activity.findViewById(R.id.action).getParent()).getChildAt(0);
        assertEquals(R.drawable.wallpaper, shadowOf(wallpaper.getDrawable()).getCreatedFromResId());

        activity.findViewById(R.id.action).performClick();
        // With no activity started the result is null and the test fails; the "&" expects further
        // query parameters after the id.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString()
                .startsWith("market://details?id=com.hilocker&"));
        assertTrue(activity.isFinishing());
    }
}
