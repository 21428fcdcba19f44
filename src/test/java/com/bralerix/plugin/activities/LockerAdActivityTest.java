/*
 * Robolectric tests of LockerAdActivity, whose root-view click has two outcomes. If drawing over
 * other apps is not allowed, the click opens the overlay-permission settings. If it is allowed,
 * the click turns the locker on and leads to a lock screen. ShadowSettings switches the
 * permission. Calling pause() then resume() on the controller mimics the user leaving for settings
 * and coming back. setUp clears the ad state through TestSupport and resets the static
 * App.waitAdForLock flag, so no test starts with values left by another.
 */
package com.bralerix.plugin.activities;

import android.app.Activity;
import android.app.Application;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.bralerix.plugin.TestSupport;
import com.bralerix.plugin.managers.App;
import com.bralerix.plugin.utils.LockScreenInterstitial;
import com.emoji.ikeyboard.theme.LovelyPanda.R;

import net.afpro.lockerbase.LockConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LockerAdActivityTest {
    private final Application mApp = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestSupport.resetAds(false);
        // waitAdForLock is static and is left true partway through the second test, so it must be
        // cleared here.
        App.waitAdForLock = false;
    }

    @Test
    public void withoutThePermissionAClickOpensItsSettingsAndComingBackTellsItFailed() {
        ShadowSettings.setCanDrawOverlays(false);
        ActivityController<LockerAdActivity> controller = Robolectric.buildActivity(LockerAdActivity.class).setup();
        Activity activity = controller.get();
        assertEquals(View.GONE, activity.findViewById(R.id.battery).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.close).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.action).getVisibility());
        // The clock text must look like "09:05": two digits, a colon, two digits.
        assertTrue(((TextView) activity.findViewById(R.id.time_time)).getText().toString().matches("\\d\\d:\\d\\d"));

        activity.findViewById(R.id.root).performClick();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(mApp).getNextStartedActivity().getAction());
        assertEquals(mApp.getString(R.string.locker_setting_guide), ShadowToast.getTextOfLatestToast());

        // The permission is still off on return, so the activity reports the failure and the
        // locker stays disabled.
        controller.pause().resume();
        assertEquals(mApp.getString(R.string.locker_grant_permission_fail), ShadowToast.getTextOfLatestToast());
        assertFalse(LockConfig.isLockerEnabled());
    }

    @Test
    public void withThePermissionAClickEnablesTheLockerShowsTheInterstitialThenLocks() {
        ShadowSettings.setCanDrawOverlays(true);
        // The interstitial is loaded and the looper idled before the activity starts, so the ad is
        // ready when the click happens.
        LockScreenInterstitial.instance.load();
        TestSupport.idle();
        Activity activity = Robolectric.buildActivity(LockerAdActivity.class).setup().get();
        activity.findViewById(R.id.root).performClick();
        assertTrue(LockConfig.isLockerEnabled());
        assertTrue(activity.isFinishing());
        // Right after the click the lock screen is held back while the flag is true, so none is
        // shown yet.
        assertTrue(App.waitAdForLock);
        assertEquals(0, TestSupport.lockScreens().size());

        // Idling runs the pending work, which clears the flag and shows exactly one lock screen.
        TestSupport.idle();
        assertFalse(App.waitAdForLock);
        assertEquals(1, TestSupport.lockScreens().size());
    }

    @Test
    public void comingBackWithThePermissionEnablesTheLocker() {
        ShadowSettings.setCanDrawOverlays(false);
        ActivityController<LockerAdActivity> controller = Robolectric.buildActivity(LockerAdActivity.class).setup();
        // Granting the permission while the activity is paused means the resume alone enables the
        // locker, with no second click.
        ShadowSettings.setCanDrawOverlays(true);
        controller.pause().resume();
        assertTrue(LockConfig.isLockerEnabled());
        assertTrue(controller.get().isFinishing());
        assertEquals(1, TestSupport.lockScreens().size());
    }
}
