/*
 * Reads and writes strings in the private "config" preferences file. putString and removeString
 * use apply, so they return before the disk write ends, while later reads already see the change.
 */
package com.ixbedex.YyPro.commot.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SPUtils {

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("config", Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String defValue) {
        return preferences(context).getString(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        preferences(context).edit().putString(key, value).apply();
    }

    public static void removeString(Context context, String key) {
        preferences(context).edit().remove(key).apply();
    }
}
