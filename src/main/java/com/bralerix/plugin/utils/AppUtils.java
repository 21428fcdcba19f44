/*
 * Static helpers for querying input methods and packages. They find the package of the current
 * default keyboard, match enabled or installed packages against ImeStateManager's preload list,
 * read version codes, and check whether a package is installed. Other helpers open a store listing
 * and test whether the locale reads right to left. Lookups that find nothing return an empty
 * string, false or 0 rather than null.
 */
package com.bralerix.plugin.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.emoji.ikeyboard.theme.LovelyPanda.R;
import com.bralerix.plugin.BuildConfig;
import com.bralerix.plugin.kika.utils.CommonUtils;
import com.bralerix.plugin.managers.ImeStateManager;

import java.util.List;

public class AppUtils {

    /**
     * The default input method id from secure settings is compared with each enabled method's id.
     * If the setting is unset or names a method that is not enabled, the result is "".
     */
    public static String getActivatedIMEPackageName(Context context) {
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        String curImeId = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.DEFAULT_INPUT_METHOD);
        List<InputMethodInfo> inputMethodList = manager.getEnabledInputMethodList();
        for (InputMethodInfo info : inputMethodList) {
            if (info.getId().equals(curImeId)) {
                return info.getPackageName();
            }
        }
        return "";
    }

    /**
     * Get preload package name which is in IME list
     */
    public static String getHitIMEPreloadPkgName(Context context, List<InputMethodInfo> inputMethodInfoList) {
        // The first match in list order wins; an empty list gives "".
        for (InputMethodInfo imeInfo : inputMethodInfoList) {
            if (ImeStateManager.getInstance().isPreloadPkg(imeInfo.getPackageName())) {
                return imeInfo.getPackageName();
            }
        }
        return "";
    }

    /**
     * return list of enabled InputMethodInfo
     *
     * @param context application context
     * @return List of InputMethodInfo
     */
    public static List<InputMethodInfo> getIMEList(Context context) {
        InputMethodManager imeManager = (InputMethodManager)
                context.getSystemService(Context.INPUT_METHOD_SERVICE);
        return imeManager.getEnabledInputMethodList();
    }

    /**
     * Reads versionCode through a context created for the target package; if the package is not
     * found, the result is 0.
     */
    public static int getPackageVersion(Context context, String pkgName) {
        int version = 0;
        try {
            PackageInfo packageInfo = context.createPackageContext(pkgName,
                    Context.CONTEXT_INCLUDE_CODE | Context.CONTEXT_IGNORE_SECURITY)
                    .getPackageManager().getPackageInfo(pkgName, 0);
            version = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return version;
    }

    /**
     * Checks the installed packages for a preload IME package and returns its pkg name
     *
     * @param context application context
     * @return the first installed preload pkg name, if none of these appears on device, return empty String
     */
    public static String getUnEnabledImePkgName(Context context) {
        List<PackageInfo> packageInfoList = CommonUtils.queryInstalledPackages(context);
        if (packageInfoList == null || packageInfoList.size() == 0) {
            return "";
        }
        // Returns the first preload package in the order the query returned them.
        for (PackageInfo packageInfo : packageInfoList) {
            if (ImeStateManager.getInstance().isPreloadPkg(packageInfo.packageName)) {
                return packageInfo.packageName;
            }
        }
        return "";
    }

    public static boolean isForIkey() {
        return !BuildConfig.KIKA_OR_PRO;
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        boolean isInstalled;
        try {
            // Only NameNotFoundException is treated as "not installed".
            context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            isInstalled = true;
        } catch (PackageManager.NameNotFoundException e) {
            isInstalled = false;
        }
        return isInstalled;
    }

    public static void gotoGooglePlay(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName) || context == null) {
            return;
        }
        Intent intent = new Intent();
        try {
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://details?id=" + packageName + "&referrer=utm_source%3D" + context.getString(R.string.app_name)));
            intent.setPackage("com.android.vending");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            try {
                intent.setPackage(null);
                context.startActivity(intent);
            } catch (Exception e1) {
                Toast.makeText(context, context.getResources().getString(R.string.no_market), Toast.LENGTH_SHORT).show();
            }
        }
    }

    public static boolean isRTL(Context context) {
        // The first character of the locale's display name decides the result; both the plain and
        // the Arabic right-to-left classes count.
        final byte directionality = Character.getDirectionality(context.getResources().getConfiguration()
                .locale.getDisplayName().charAt(0));
        return (directionality == Character.DIRECTIONALITY_RIGHT_TO_LEFT
                || directionality == Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC);
    }
}
