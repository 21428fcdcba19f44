/*
 * Shows the activity_hilocker_ad layout, which has two buttons. The action button hands
 * HILOCKER_PACKAGE to AppUtils.gotoGooglePlay and then finishes; the close button only finishes.
 * Either tap ends the activity.
 */
package com.bralerix.plugin.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.bralerix.plugin.utils.AppUtils;
import com.emoji.ikeyboard.theme.LovelyPanda.R;

/**
 * Promotes HiLocker with the theme's wallpaper.
 */
public class HilockerAdActivity extends Activity {
    private static final String HILOCKER_PACKAGE = "com.hilocker";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hilocker_ad);
        findViewById(R.id.action).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After the package is handed on, finish() drops this screen, so Back does not
                // return to the ad.
                AppUtils.gotoGooglePlay(HilockerAdActivity.this, HILOCKER_PACKAGE);
                finish();
            }
        });
        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
