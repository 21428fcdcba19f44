/*
 * Shows a dialog asking the user to install the keyboard package given at construction, with the
 * title text chosen by build flavor. The "get" button opens the store page for imePkgName and the
 * "later" button only logs an event. Every button click dismisses the dialog, and showing it is
 * also logged.
 */
package com.bralerix.plugin.state;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.emoji.ikeyboard.theme.LovelyPanda.R;
import com.bralerix.plugin.utils.AppUtils;
import com.smartcross.app.Tracker;

public class NotInstalledState extends State {

    public NotInstalledState(String imePkgName) {
        super(imePkgName);
    }

    @Override
    public void action(final Context context) {
        View dialogView = View.inflate(context, R.layout.dialog_guide_install_ime, null);
        TextView tvGuideTitle = (TextView) dialogView.findViewById(R.id.tv_guide_title);
        // isForIkey is true when BuildConfig.KIKA_OR_PRO is false.
        if (AppUtils.isForIkey()) {
            tvGuideTitle.setText(R.string.guide_install_ikey_title);
        } else {
            tvGuideTitle.setText(R.string.guide_install_kika_title);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.MyDialog);
        builder.setView(dialogView);
        // The dialog is final so that the click listener below can dismiss it.
        final Dialog dialog = builder.create();
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One listener serves both buttons, so the two buttons are told apart by view id.
                switch (v.getId()) {
                    case R.id.btn_later:
                        Tracker.onEvent(context, "plugin_apk", "no_click");
                        break;
                    case R.id.btn_get:
                        AppUtils.gotoGooglePlay(context, imePkgName);
                        Tracker.onEvent(context, "plugin_apk", "yes_click");
                        break;
                }
                // Dismissal happens for any click, including ids not matched above.
                dialog.dismiss();
            }
        };
        dialogView.findViewById(R.id.btn_later).setOnClickListener(onClickListener);
        dialogView.findViewById(R.id.btn_get).setOnClickListener(onClickListener);
        dialog.show();
        Tracker.onEvent(context, "plugin_apk", "keyboardpage_show");
    }
}
