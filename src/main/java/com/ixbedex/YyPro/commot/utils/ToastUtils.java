/*
 * Shows a short toast through the application context, so callers need no activity.
 */
package com.ixbedex.YyPro.commot.utils;

import android.widget.Toast;

import com.ixbedex.YyPro.app.App;

public class ToastUtils {

    public static void show(String message) {
        Toast.makeText(App.getContext(), message, Toast.LENGTH_SHORT).show();
    }
}
