package com.cynetor.bleferraricar.Helper;

import android.content.Context;
import android.content.pm.PackageManager;

public class Public {

    /**
     * The manifest's versionName, or an empty string when the package cannot be read.
     */
    public static String getAppVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
