/*
 * Stand-in for the SmartCross SDK's cross-promotion (com.smartcross.app), which cannot be had: it
 * shows the apps a push message promotes in a plain dialog; a click opens the app on Google Play.
 */
package com.smartcross.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.smartcross.app.models.PushMsgContentSmartCrossList;

public class SmartCross {

    public static void show(final Activity activity, final PushMsgContentSmartCrossList message, View anchor) {
        if (message == null || message.apps == null || message.apps.isEmpty()) {
            return;
        }
        String[] names = new String[message.apps.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = message.apps.get(i).name;
        }
        new AlertDialog.Builder(activity)
                .setTitle(message.title)
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
                                "https://play.google.com/store/apps/details?id=" + message.apps.get(which).packageName)));
                    }
                })
                .show();
    }
}
