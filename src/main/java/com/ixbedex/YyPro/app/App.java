/*
 * Sets up process-wide state once at start: keeps the application context for static access,
 * installs Logger's Android adapter, and creates and registers the WeChat API object in the static
 * wxApi field.
 */
package com.ixbedex.YyPro.app;

import android.app.Application;
import android.content.Context;

import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class App extends Application {

    private static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";

    private static Context context;
    public static IWXAPI wxApi;

    @Override
    public void onCreate() {
        super.onCreate();
        // Null until onCreate runs, so static callers such as ToastUtils need the application
        // started.
        context = getApplicationContext();
        Logger.addLogAdapter(new AndroidLogAdapter());
        wxApi = WXAPIFactory.createWXAPI(this, WX_APP_ID, true);
        wxApi.registerApp(WX_APP_ID);
    }

    public static Context getContext() {
        return context;
    }
}
