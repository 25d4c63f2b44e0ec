/*
 * Feeds WeChat sign-in answers straight into WXEntryActivity.onResp as SendAuth.Resp objects built
 * by answer. An accepted code closes the screen at once and later opens H5Activity with type wx,
 * after storing the openid, the unionid under uinonid, and islogin. Denied and cancelled answers
 * only show a toast and close. The openPlatform flag in server.data decides whether a unionid is
 * stored.
 */
package com.ixbedex.jxjy.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.ixbedex.YyPro.R;
import com.ixbedex.YyPro.commot.utils.SPUtils;
import com.ixbedex.YyPro.ui.activity.AppTestBase;
import com.ixbedex.YyPro.ui.activity.H5Activity;
import com.ixbedex.YyPro.ui.activity.LoginActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class WXEntryActivityTest extends AppTestBase {

    private static SendAuth.Resp answer(int errCode, String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        return resp;
    }

    @Test
    public void anAcceptedSignInOfABoundAccountOpensTheH5Home() {
        Application app = RuntimeEnvironment.getApplication();
        WXEntryActivity activity = start(WXEntryActivity.class);
        activity.onResp(answer(BaseResp.ErrCode.ERR_OK, "demo"));
        // The screen closes before the account lookup returns, so the test waits for the next
        // start.
        assertTrue(activity.isFinishing());
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent intent = nextStarted();
        assertEquals(H5Activity.class.getName(), intent.getComponent().getClassName());
        assertEquals("wx", intent.getStringExtra("type"));
        assertEquals("openid_demo", SPUtils.getString(app, "openid", ""));
        assertEquals("unionid_demo", SPUtils.getString(app, "uinonid", ""));
        assertEquals("1", SPUtils.getString(app, "islogin", ""));

        // With openPlatform false, the unionid is stored as empty; the null default shows the key
        // is still written rather than skipped. The flag is set back to true for later tests.
        server.data.put("openPlatform", false);
        start(WXEntryActivity.class).onResp(answer(BaseResp.ErrCode.ERR_OK, "demo"));
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals("wx", nextStarted().getStringExtra("type"));
        assertEquals("", SPUtils.getString(app, "uinonid", null));
        server.data.put("openPlatform", true);
    }

    @Test
    public void aDeniedOrCancelledSignInIsToldAndCloses() {
        WXEntryActivity activity = start(WXEntryActivity.class);
        activity.onResp(answer(BaseResp.ErrCode.ERR_AUTH_DENIED, null));
        assertEquals("用户拒绝授权登录", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        activity.onResp(answer(BaseResp.ErrCode.ERR_USER_CANCEL, null));
        assertEquals("用户取消授权登录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theWeChatButtonWithoutWeChatSaysSo() {
        LoginActivity login = start(LoginActivity.class);
        login.findViewById(R.id.im_weixin).performClick();
        // Without a WeChat client the button does nothing but show this toast.
        assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast());
    }
}
