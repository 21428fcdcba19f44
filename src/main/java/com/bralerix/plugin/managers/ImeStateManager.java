/*
 * Reports, on each call, whether the theme's keyboard package is installed. It returns a fresh
 * InstalledState or NotInstalledState for that package, so the answer follows installs and
 * removals between calls.
 */
package com.bralerix.plugin.managers;

import android.content.Context;

import com.bralerix.plugin.state.InstalledState;
import com.bralerix.plugin.state.NotInstalledState;
import com.bralerix.plugin.state.State;
import com.bralerix.plugin.utils.AppUtils;

/**
 * Knows the keyboard that applies this theme (iKeyboard) and its state.
 */
public class ImeStateManager {
    private static final String IME_PACKAGE = "com.emoji.ikeyboard";
    private static ImeStateManager mInstance;

    public static ImeStateManager getInstance() {
        if (mInstance == null) {
            mInstance = new ImeStateManager();
        }
        return mInstance;
    }

    public State getState(Context context) {
        if (!AppUtils.isPackageInstalled(context, IME_PACKAGE)) {
            return new NotInstalledState(IME_PACKAGE);
        }
        return new InstalledState(IME_PACKAGE);
    }

    public boolean isPreloadPkg(String packageName) {
        // Comparing from the constant makes a null name give false.
        return IME_PACKAGE.equals(packageName);
    }
}
