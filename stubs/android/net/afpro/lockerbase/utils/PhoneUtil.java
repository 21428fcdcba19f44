/*
 * Stand-in for the locker library's PhoneUtil (net.afpro.lockerbase.utils): the display's size.
 */
package net.afpro.lockerbase.utils;

import android.content.Context;

public class PhoneUtil {

    public static int getDisplayWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getDisplayHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
