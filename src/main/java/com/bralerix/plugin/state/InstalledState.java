package com.bralerix.plugin.state;

import android.content.Context;
import android.content.Intent;

/**
 * The keyboard is installed: Activate opens it with this theme.
 */
public class InstalledState extends State {
    /** The extra that names the theme's package to the keyboard. */
    public static final String EXTRA_THEME_PACKAGE = "theme_package";

    public InstalledState(String imePkgName) {
        super(imePkgName);
    }

    @Override
    public void action(Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(imePkgName);
        if (intent == null) {
            return;
        }
        intent.putExtra(EXTRA_THEME_PACKAGE, context.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
