// Plain stand-in for com.kongzue.wechatsdkhelper (not served by any registry): WeChat sign-in is
// an outside service that is not rebuilt here, so doLogin always reports that WeChat is not there.
package com.kongzue.wechatsdkhelper;

import android.content.Context;

import com.kongzue.wechatsdkhelper.interfaces.OnWXLoginListener;

public class WeChatLoginUtil {

    public static final int ERROR_NO_WECHAT = -1;

    public static void doLogin(Context context, OnWXLoginListener listener) {
        listener.onError(ERROR_NO_WECHAT);
    }
}
