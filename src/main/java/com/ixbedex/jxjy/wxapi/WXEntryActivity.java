/*
 * Receives the result of a WeChat authorization request and turns its code into an app login.
 * onCreate hands the launching intent to the shared App.wxApi, which calls back onResp. A denial,
 * a cancel or any other error code closes the screen, with a message for the first two, while
 * success passes the auth code to getOpenID on a new thread. getOpenID exchanges the code for an
 * openid and unionid, stores them in SPUtils, then posts an AES-encrypted JSON login request; a
 * reply with error code "1" marks the user logged in and opens H5Activity.
 */
package com.ixbedex.jxjy.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.ixbedex.YyPro.app.App;
import com.ixbedex.YyPro.bean.WeiXinBean;
import com.ixbedex.YyPro.commot.network.OkHttpUtils;
import com.ixbedex.YyPro.commot.utils.AESUtils;
import com.ixbedex.YyPro.commot.utils.SPUtils;
import com.ixbedex.YyPro.commot.utils.ToastUtils;
import com.ixbedex.YyPro.ui.activity.H5Activity;

import java.util.LinkedHashMap;

import org.json.JSONObject;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private static final String TAG = "WXEntryActivityLog";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The SDK parses the response carried by the launching intent and dispatches it to onResp
        // on this object.
        App.wxApi.handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp resp) {
        Log.d(TAG, "onResp: " + resp.errStr);
        Log.d(TAG, "onResp: 错误码" + resp.errCode);
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                Toast.makeText(this, "用户拒绝授权登录", Toast.LENGTH_SHORT).show();
                finish();
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                Toast.makeText(this, "用户取消授权登录", Toast.LENGTH_SHORT).show();

                finish();
                break;
            case BaseResp.ErrCode.ERR_OK:
                finish();
                // The cast assumes a successful response here comes from a login (SendAuth)
                // request, whose code is needed for the token exchange.
                SendAuth.Resp r = (SendAuth.Resp) resp;
                final String code = r.code;
                Log.d(TAG, "code: " +code);//code码
                // The token exchange starts on a separate thread so onResp returns without waiting
                // for it.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        getOpenID(code);
                    }
                }).start();


                break;
            default:
                finish();
                break;
        }
    }

    /**
     * Chains two requests: the second is sent only from the success callback of the first, and
     * only if the openid could be read.
     */
    private void getOpenID(String code) {
        String appid = "YOUR_WECHAT_APP_ID";
        String secret = "YOUR_WECHAT_APP_SECRET";

        // The response to this request carries openid and, when present, unionid.
        OkHttpUtils.get(this, "https://api.weixin.qq.com/sns/oauth2/access_token?appid=" + appid + "&secret=" + secret + "&code=" + code + "&grant_type=authorization_code", null, new OkHttpUtils.ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jobj = new JSONObject(response);
                    Log.e("openid", jobj.getString("openid"));
                    // The true argument makes fastjson keep insertion order, so the serialized
                    // data lists action, openid and apptype in that order.
                    com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject(true);
                    SPUtils.putString(App.getContext(), "openid", jobj.getString("openid"));
                    // optString stores an empty string when there is no unionid, whereas a missing
                    // openid makes getString throw and ends the login attempt.
                    SPUtils.putString(App.getContext(), "uinonid", jobj.optString("unionid"));
                    jsonObject.put("action", "openidlogin");
                    jsonObject.put("openid", jobj.getString("openid"));
                    jsonObject.put("apptype", "android");
                    String data = jsonObject.toString();
                    Log.e("微信登录",data);
                    // The JSON is AES-encrypted with a fixed key and sent as the only form field,
                    // token.
                    String token = AESUtils.encrypt( data,"YOUR_AES_KEY_16B");
                    LinkedHashMap<String, Object> map = new LinkedHashMap<>();
                    map.put("token", token);
                    OkHttpUtils.post(WXEntryActivity.this, "https://app.example/shanxih5/web/index.php?r=app/openidlogin", map, new OkHttpUtils.ResultCallback<String>() {
                        @Override
                        public void onSuccess(String response) {
                            try {
                                WeiXinBean weiXinBean = JSON.parseObject(response,WeiXinBean.class);
                                // A parse failure or a null error code lands in the catch below,
                                // which tells the user that the WeChat account is not yet bound.
                                if (weiXinBean.getErrorCode().equals("1")) {
                                    Intent intent = new Intent(App.getContext(), H5Activity.class);
                                    intent.putExtra("type", "wx");
                                    // The openid returned by the server overwrites the one saved
                                    // from the token response, and islogin is set to "1" before
                                    // H5Activity opens with type "wx".
                                    SPUtils.putString(App.getContext(), "openid", weiXinBean.getData().getOpenid());
                                    SPUtils.putString(App.getContext(),"islogin","1");

                                    startActivity(intent);

                                } else {
                                    ToastUtils.show(weiXinBean.getErrorMsg());
                                }
                            } catch (Exception e) {
                                ToastUtils.show("微信尚未绑定，请注册或用已注册的账号密码进行登录");
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(int code, String message) {

                        }
                    });

                } catch (Exception e) {
                    // A malformed token response stops the chain here, so no login request is
                    // sent.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int code, String message) {

            }
        });
    }
}
