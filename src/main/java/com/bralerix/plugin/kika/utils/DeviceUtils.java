/*
 * Returns the language code of the configuration's primary locale, such as "en".
 */
package com.bralerix.plugin.kika.utils;

import android.content.Context;

public class DeviceUtils {

    public static String getLanguage(Context context) {
        return context.getResources().getConfiguration().locale.getLanguage();
    }
}
