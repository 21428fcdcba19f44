/*
 * Tests the reminder flow. Opening MainActivity schedules an alarm about five hours ahead. Firing
 * that alarm's intent into ActiveNotificationService posts a notification whose tap starts
 * SplashActivity, and a second MainActivity launch schedules nothing more. Alarm and notification
 * intents are delivered by hand through fire. setUp resets ads, drops the DataCenter instance with
 * TestSupport.forgetInstance, and takes the alarm shadow.
 */
package com.bralerix.plugin.services;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.bralerix.plugin.TestSupport;
import com.bralerix.plugin.activities.MainActivity;
import com.bralerix.plugin.activities.SplashActivity;
import com.bralerix.plugin.managers.DataCenter;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ActiveNotificationServiceTest {
    @Rule
    public final TestSupport.StoreServerRule mStore = new TestSupport.StoreServerRule();
    private final Application mApp = RuntimeEnvironment.getApplication();
    private ShadowAlarmManager mAlarms;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetAds(false);
        TestSupport.forgetInstance(DataCenter.class);
        mAlarms = shadowOf((AlarmManager) mApp.getSystemService(Context.ALARM_SERVICE));
    }

    @Test
    public void homeSchedulesTheReminderWhichShowsOnceAndOpensTheSplash() throws Exception {
        long now = System.currentTimeMillis();
        Robolectric.buildActivity(MainActivity.class).setup();
        ShadowAlarmManager.ScheduledAlarm alarm = mAlarms.getNextScheduledAlarm();
        // The trigger must be 5 * 60 * 60 * 1000 = 18,000,000 ms after now, within 60,000 ms
        // either way.
        assertTrue(Math.abs(alarm.getTriggerAtMs() - now - 5 * 60 * 60 * 1000L) < 60 * 1000L);

        fire(shadowOf(alarm.operation).getSavedIntent());
        Notification notification = shadowOf(notifications()).getAllNotifications().get(0);
        fire(shadowOf(notification.contentIntent).getSavedIntent());
        assertEquals(SplashActivity.class.getName(),
                shadowOf(mApp).getNextStartedActivity().getComponent().getClassName());

        // The alarm count is taken after the reminder has shown, then compared after another
        // launch.
        int scheduled = mAlarms.getScheduledAlarms().size();
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(scheduled, mAlarms.getScheduledAlarms().size());
    }

    @Test
    public void theKeyboardCancelsTheReminderThroughTheOrderedBroadcast() {
        // Answers the ordered show-check broadcast with "canceled" set to true in its result
        // extras. With that answer, firing the alarm posts no notification.
        mApp.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Bundle extras = new Bundle();
                extras.putBoolean("canceled", true);
                setResultExtras(extras);
            }
        }, new IntentFilter("kika.theme.active_notification.show_check"));
        // Schedules directly, without an activity, so the only alarm is the reminder.
        ActiveNotificationService.trySchedule();
        fire(shadowOf(mAlarms.getNextScheduledAlarm().operation).getSavedIntent());
        assertEquals(0, shadowOf(notifications()).size());
    }

    private void fire(Intent intent) {
        // Creates the service with the saved intent and runs one start command (flags 0, startId
        // 1). It then idles so posted work finishes.
        Robolectric.buildService(ActiveNotificationService.class, intent).create().startCommand(0, 1);
        TestSupport.idle();
    }

    private NotificationManager notifications() {
        return (NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
