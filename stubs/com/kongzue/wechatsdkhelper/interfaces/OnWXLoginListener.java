// Stand-in for com.kongzue.wechatsdkhelper (not served by any registry): the sign-in callbacks.
package com.kongzue.wechatsdkhelper.interfaces;

import java.util.Map;

public interface OnWXLoginListener {
    boolean returnCode(String code);

    void onSuccess(Map<String, String> loginResult);

    void onCancel();

    void onError(int errorCode);
}
