/*
 * Gives the display's width in pixels from the context's resources.
 */
package com.ixbedex.YyPro.commot.utils;

import android.content.Context;

public class StatusBarUtils {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
