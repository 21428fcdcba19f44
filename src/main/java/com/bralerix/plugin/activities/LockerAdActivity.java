/*
 * Shows the lock screen as an ad page that offers the locker, and turns the locker on when the
 * user returns with overlay permission. The first resume is skipped; later resumes either enable
 * the locker and close or show a failure toast.
 */
package com.bralerix.plugin.activities;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.Toast;

import com.emoji.ikeyboard.theme.LovelyPanda.R;
import com.bralerix.plugin.managers.App;
import com.bralerix.plugin.utils.LockScreenInterstitial;
import com.bralerix.plugin.views.LockScreen;

import net.afpro.lockerbase.LockConfig;

/**
 * Shows the lock screen as an ad page
 */
public class LockerAdActivity extends Activity {

    /**
     * Skips the resume that directly follows onCreate, so the permission check runs only on a
     * later return to this page.
     */
    private boolean firstStart = true;

    @TargetApi(Build.VERSION_CODES.M)
    private boolean checkPermission() {
        // Below API 23 the overlay permission needs no runtime grant, so the check passes.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Runnable finishAction = new Runnable() {
            @Override
            public void run() {
                finish();
            }
        };

        // The same finish action is passed for both callbacks, so either outcome closes the page.
        LockScreen.inflateToContent(this)
                .asAd(finishAction, finishAction);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // do nothing in first start, check permission and turn on locker when back to this page
        if (firstStart) {
            firstStart = false;
        } else if (checkPermission()) {
            App.waitAdForLock = true;
            LockConfig.setLockerEnabled(true);
            // If the interstitial cannot be shown, the lock screen is shown directly instead.
            if (!LockScreenInterstitial.instance.show()){
                LockConfig.locker.lock();
            }
            finish();
        } else {
            Toast.makeText(this, R.string.locker_grant_permission_fail, Toast.LENGTH_LONG)
                    .show();
        }
    }
}
