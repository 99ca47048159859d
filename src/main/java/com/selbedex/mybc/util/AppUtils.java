/*
 * Reads this app's version code and name from PackageManager, with -1 or "" when the package info
 * cannot be read.
 */
package com.selbedex.mybc.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class AppUtils {

    /**
     * @return versionCode，读取不到时为-1
     */
    public static int getAppVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info != null ? info.versionCode : -1;
    }

    /**
     * @return versionName，读取不到时为空串
     */
    public static String getAppVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info != null && info.versionName != null ? info.versionName : "";
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // NameNotFoundException becomes null, so both getters fall back.
            return null;
        }
    }
}
