/*
 * Reads the app's versionCode from the PackageManager, wrapping the checked NameNotFoundException
 * in an IllegalStateException so callers need no try block.
 */
package com.ixbedex.YyPro.commot.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class PhoneUtils {

    /** The versionCode of the app's manifest. */
    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
