/*
 * Shows a one-time reminder notification about five hours after trySchedule, controlled by a
 * "shown" flag in the private "active_notification_service" preferences. trySchedule sets an alarm
 * that later starts this service with the show action, then broadcasts a cancel action carrying
 * this package's name. On the show action the service sends an ordered check broadcast, and unless
 * a receiver puts "canceled" true into the result extras, it records the show and posts the
 * notification. Tapping the notification starts the service again with the click action, which
 * opens SplashActivity. cancel drops the pending alarm and the notification, and may set "shown"
 * so nothing is scheduled again.
 */
package com.bralerix.plugin.services;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

import com.emoji.ikeyboard.theme.LovelyPanda.R;
import com.bralerix.plugin.activities.SplashActivity;
import com.bralerix.plugin.managers.App;
import com.smartcross.app.Tracker;

public class ActiveNotificationService extends Service {

    /**
     * getSchedule(false) returns null when no alarm is pending. "shown" is then written only if an
     * alarm was pending or force is true, so an unforced call with nothing scheduled leaves
     * trySchedule free to run later. The notification id matches the one used in show().
     */
    public static void cancel(boolean force) {
        Tracker.onEvent(App.getContext(), "ActiveNotificationService", "cancel");
        PendingIntent schedule = getSchedule(false);
        if (schedule != null) {
            schedule.cancel();
        }
        if (schedule != null || force) {
            getSp().edit().putBoolean("shown", true).apply();
        }
        NotificationManagerCompat.from(App.getContext()).cancel(ActiveNotificationService.class.getName().hashCode());
    }

    private static String getAppType() {
        return "theme";
    }

    /**
     * The action, the request code 0 and the target class identify the PendingIntent.
     * FLAG_CANCEL_CURRENT replaces any existing one, while FLAG_NO_CREATE only looks one up and
     * yields null if none exists.
     */
    private static PendingIntent getSchedule(boolean cancelCurrent) {
        Intent intent = new Intent(App.getContext(), ActiveNotificationService.class);
        intent.setAction("kika.theme.active_notification.show");
        return PendingIntent.getService(App.getContext(), 0, intent, cancelCurrent ? PendingIntent.FLAG_CANCEL_CURRENT : PendingIntent.FLAG_NO_CREATE);
    }

    public static SharedPreferences getSp() {
        return App.getContext().getSharedPreferences("active_notification_service", MODE_PRIVATE);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent arrives when the system restarts this sticky service; there is nothing to
        // do then.
        if (intent == null) {
            return START_STICKY;
        }
        if ("kika.theme.active_notification.show".equals(intent.getAction())) {
            // The ordered broadcast starts with RESULT_OK and no extras, so earlier receivers can
            // veto the show through the result extras; the anonymous receiver gets the final
            // result.
            sendOrderedBroadcast(new Intent("kika.theme.active_notification.show_check"), null, new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    Bundle bundle = getResultExtras(false);
                    // getResultExtras(false) is null when no receiver created extras, which counts
                    // as not canceled.
                    if (bundle == null || !bundle.getBoolean("canceled", false)) {
                        Tracker.onEvent(context, "ActiveNotificationService", "show");
                        getSp().edit().putBoolean("shown", true).putLong("shown.time", System.currentTimeMillis()).apply();
                        show();
                    }
                    // The service stops whether the notification was shown or vetoed.
                    stopSelf();
                }
            }, null, Activity.RESULT_OK, null, null);
        } else if ("kika.theme.active_notification.click".equals(intent.getAction())) {
            Tracker.onEvent(this, "ActiveNotificationService", "click");
            Intent click = new Intent(this, SplashActivity.class);
            click.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(click);
            stopSelf();
        }
        return START_STICKY;
    }

    private void show() {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        builder.setContentTitle(getString(R.string.app_name));
        builder.setContentText(getString(R.string.active_notification_content, getAppType()));
        builder.setSmallIcon(R.drawable.ic_icon);
        builder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_icon));
        Intent intent = new Intent(this, ActiveNotificationService.class);
        intent.setAction("kika.theme.active_notification.click");
        // The tap goes back into onStartCommand with the click action.
        builder.setContentIntent(PendingIntent.getService(this, 0, intent, 0));
        NotificationManagerCompat.from(this).notify(ActiveNotificationService.class.getName().hashCode(), builder.build());
    }

    /**
     * Each call made while "shown" is false replaces the pending alarm, so the delay counts from
     * the latest call: 5*60*60*1000 = 18,000,000 ms. RTC does not wake the device.
     */
    public static void trySchedule() {
        SharedPreferences sp = getSp();
        if (sp.getBoolean("shown", false)) {
            return;
        }
        Tracker.onEvent(App.getContext(), "ActiveNotificationService", "schedule");
        PendingIntent schedule = getSchedule(true);
        ((AlarmManager) App.getContext().getSystemService(ALARM_SERVICE)).set(
                AlarmManager.RTC,
                System.currentTimeMillis() + 5 * 60 * 60 * 1000L,
                schedule);

        Intent intent = new Intent("kika.theme.active_notification.cancel");
        intent.putExtra("source", App.getContext().getPackageName());
        App.getContext().sendBroadcast(intent);
    }
}
