/*
 * Chooses one of four icon, title and subtitle resource sets for silent-user notifications by a
 * rotating index. The index is stored under "sp_last_res_index" and cached in a static field.
 * updateLastResIndex advances the index modulo 4 and clears the cache, so the next getter reads
 * the new value. The class also stores a last-used timestamp and per-day "notified" flags for days
 * 2, 5, 7 and 8, and setting a flag resets "sp_has_cleared_marks" to false.
 */
package com.bralerix.plugin.utils;

import android.content.Context;

import com.emoji.ikeyboard.theme.LovelyPanda.R;
import com.bralerix.plugin.kika.utils.SharedPreferencesUtils;
import com.smartcross.app.LOG;

public class SilentPushUtils {

    /**
     * -1 means not yet loaded; any other value is served by getLastResIndex without touching
     * preferences.
     */
    private static int sLastResIndex = -1;

    /**
     * A null context returns 0 instead of a resource id. Index 0, and any stored value outside
     * 1..3, selects the first icon through the default case.
     */
    public static int getIconRes(Context context){
        if(context == null){
            return 0;
        }
        int res;
        switch (getLastResIndex(context)) {
            case 1:
                res = R.drawable.silent_push_icon_index_2;
                break;
            case 2:
                res = R.drawable.silent_push_icon_index_3;
                break;
            case 3:
                res = R.drawable.silent_push_icon_index_4;
                break;
            case 0:
            default:
                res = R.drawable.silent_push_icon_index_1;
                break;
        }
        return res;
    }

    /**
     * Uses the same index mapping as getIconRes, so title, icon and content stay in the same set.
     */
    public static int getTitleRes(Context context){
        if(context == null){
            return 0;
        }
        int res;
        switch (getLastResIndex(context)) {
            case 1:
                res = R.string.silent_users_title_2;
                break;
            case 2:
                res = R.string.silent_users_title_3;
                break;
            case 3:
                res = R.string.silent_users_title_4;
                break;
            case 0:
            default:
                res = R.string.silent_users_title_1;
                break;
        }
        return res;
    }

    /**
     * Uses the same index mapping as getIconRes and getTitleRes.
     */
    public static int getContentRes(Context context){
        if(context == null){
            return 0;
        }
        int res;
        switch (getLastResIndex(context)) {
            case 1:
                res = R.string.silent_users_subtitle_2;
                break;
            case 2:
                res = R.string.silent_users_subtitle_3;
                break;
            case 3:
                res = R.string.silent_users_subtitle_4;
                break;
            case 0:
            default:
                res = R.string.silent_users_subtitle_1;
                break;
        }
        return res;
    }

    public static void updateLastResIndex(Context context) {
        if(context == null){
            return;
        }
        // If the stored index is 3, then 3+1 = 4 and 4%4 = 0, so the next call wraps back to the
        // first set. Values written here are always in 0..3.
        int index = getLastResIndex(context)+1;
        SharedPreferencesUtils.setSharedPreferencesInt(context, "sp_last_res_index", index%4);
        // The cache must be cleared after the write, or the getters would keep returning the old
        // index.
        clearsLastResIndex();
    }

    public static long getLastUsedTime(Context context) {
        if(context == null){
            return 0;
        }
        return SharedPreferencesUtils.getSharedPreferencesLong(context, "app_last_used_time");
    }

    public static void setLastUsedTime(Context context) {
        if(context == null){
            return;
        }
        SharedPreferencesUtils.setSharedPreferences(context, "app_last_used_time", System.currentTimeMillis());
        LOG.e("setLastUsedTime:"+ System.currentTimeMillis());
    }


    public static void markNotifiedDays(Context context, boolean notifiedStatus, int days) {
        if(context == null){
            return;
        }

        String key = null;
        // Only 2, 5, 7 and 8 map to keys. Any other day leaves key null, so nothing is written and
        // the cleared-marks flag is left alone.
        switch (days) {
            case 2:
                key = "sp_has_notified_two_days";
                break;
            case 5:
                key = "sp_has_notified_five_days";
                break;
            case 7:
                key = "sp_has_notified_seven_days";
                break;
            case 8:
                key = "sp_has_notified_eight_days";
                break;
            default:
                break;
        }
        if(key != null){
            SharedPreferencesUtils.setSharedPreferences(context, key, notifiedStatus);
            // Marking any supported day, true or false, sets the cleared-marks flag to false.
            markHasClearedMarks(context, false);
        }
    }


    public static boolean hasNotifiedDays(Context context, int days) {
        if(context == null){
            return false;
        }

        String key = null;
        // Same day-to-key mapping as markNotifiedDays; an unsupported day, or a key never written,
        // reads as false.
        switch (days) {
            case 2:
                key = "sp_has_notified_two_days";
                break;
            case 5:
                key = "sp_has_notified_five_days";
                break;
            case 7:
                key = "sp_has_notified_seven_days";
                break;
            case 8:
                key = "sp_has_notified_eight_days";
                break;
            default:
                break;
        }
        if(key != null){
            return SharedPreferencesUtils.getSharedPreferencesBoolean(context, key, false);
        }
        return false;
    }

    private static void markHasClearedMarks(Context context, boolean hasCleared) {
        if(context == null){
            return;
        }
        SharedPreferencesUtils.setSharedPreferencesBoolean(context, "sp_has_cleared_marks", hasCleared);
    }

    private static int getLastResIndex(Context context) {
        if(context == null){
            return 0;
        }
        // Preferences are read only while the cache holds the -1 sentinel; the value read then
        // stays cached until clearsLastResIndex runs.
        if(sLastResIndex == -1) {
            sLastResIndex = SharedPreferencesUtils.getSharedPreferencesInt(context, "sp_last_res_index");
        }
        return sLastResIndex;
    }

    private static void clearsLastResIndex() {
        sLastResIndex = -1;
    }

}
