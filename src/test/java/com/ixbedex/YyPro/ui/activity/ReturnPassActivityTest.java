/*
 * Covers password recovery across its two screens. ReturnPassActivity sends a code to a phone
 * number, checks the typed code against the sendBean it got back, and passes an account id to
 * ReturnPassTwoActivity, which saves the new password once it has been typed twice. The full test
 * proves the change by logging in with the old password and then the new one. The other tests walk
 * through the field checks one failure at a time, in the order the screens apply them.
 */
package com.ixbedex.YyPro.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;
import android.widget.TextView;

import com.ixbedex.YyPro.R;
import com.ixbedex.YyPro.app.SugarConst;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class ReturnPassActivityTest extends AppTestBase {

    private static void type(android.app.Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /**
     * Starts a fresh login screen as demo, with SugarConst.id set to "1" first. A success shows as
     * the screen finishing, and a failure as the wrong-password toast.
     */
    private void login(String password, boolean succeeds) {
        SugarConst.id = "1";
        LoginActivity login = start(LoginActivity.class);
        logIn(login, "demo", password);
        if (succeeds) {
            waitFor(login::isFinishing);
        } else {
            waitForToast("密码错误");
        }
    }

    @Test
    public void resettingThePasswordChangesTheLogin() {
        ReturnPassActivity activity = start(ReturnPassActivity.class);
        type(activity, R.id.ed_phone, "13800000000");
        activity.findViewById(R.id.tv_send).performClick();
        waitForToast("发送成功");
        // The expected code is read from the response the activity kept, so the test works with
        // whatever code is sent.
        type(activity, R.id.ll_yzm, activity.sendBean.getData().getContent());
        activity.findViewById(R.id.tv_next).performClick();
        Intent intent = nextStarted();
        // The next screen receives the account id as a string extra, and this screen closes.
        assertEquals("1", intent.getStringExtra("id"));
        assertTrue(activity.isFinishing());

        // The test starts the second screen itself from the captured intent, since the first
        // screen only asked for it.
        ReturnPassTwoActivity two = start(ReturnPassTwoActivity.class, intent);
        type(two, R.id.ed_pass, "newpass1");
        type(two, R.id.ed_passtwo, "newpass1");
        two.findViewById(R.id.tv_sure).performClick();
        waitForToast("找回成功");
        assertTrue(two.isFinishing());

        // The old password now fails and the new one works, which shows the reset was stored.
        login("123456", false);
        login("newpass1", true);
    }

    @Test
    public void nextChecksTheCode() {
        ReturnPassActivity activity = start(ReturnPassActivity.class);
        // The checks run in this order: phone typed, code typed, code fetched, and code matching.
        activity.findViewById(R.id.tv_next).performClick();
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        type(activity, R.id.ed_phone, "13800000000");
        activity.findViewById(R.id.tv_next).performClick();
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        type(activity, R.id.ll_yzm, "000000");
        activity.findViewById(R.id.tv_next).performClick();
        assertEquals("请获取验证码", ShadowToast.getTextOfLatestToast());
        type(activity, R.id.ed_phone, "1380000");
        activity.findViewById(R.id.tv_send).performClick();
        // A short number gets no code back. One real second is allowed for its answer before next
        // is tried again.
        long answered = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > answered);
        activity.findViewById(R.id.tv_next).performClick();
        assertEquals("请获取验证码", ShadowToast.getTextOfLatestToast());
        type(activity, R.id.ed_phone, "13800000000");
        activity.findViewById(R.id.tv_send).performClick();
        waitForToast("发送成功");
        // The x prefix keeps the typed code wrong whatever value was sent.
        type(activity, R.id.ll_yzm, "x" + activity.sendBean.getData().getContent());
        activity.findViewById(R.id.tv_next).performClick();
        assertEquals("验证码不正确", ShadowToast.getTextOfLatestToast());
        // A wrong code starts no screen.
        assertNull(nextStarted());
    }

    @Test
    public void theNewPasswordMustBeTypedTwiceAlike() {
        // The id 99 names no existing account, so the save passes the field checks and ends with
        // the user-not-found toast.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReturnPassTwoActivity.class).putExtra("id", "99");
        ReturnPassTwoActivity two = start(ReturnPassTwoActivity.class, intent);
        two.findViewById(R.id.tv_sure).performClick();
        assertEquals("请输入完整", ShadowToast.getTextOfLatestToast());
        type(two, R.id.ed_pass, "newpass1");
        type(two, R.id.ed_passtwo, "newpass2");
        two.findViewById(R.id.tv_sure).performClick();
        assertEquals("两次密码不一致", ShadowToast.getTextOfLatestToast());
        // A mismatch keeps the screen open so the user can correct it.
        assertTrue(!two.isFinishing());
        type(two, R.id.ed_passtwo, "newpass1");
        two.findViewById(R.id.tv_sure).performClick();
        waitForToast("用户不存在");
        assertTrue(!two.isFinishing());

        EditText pass = two.findViewById(R.id.ed_pass);
        // The eye button toggles the field: the first click hides the text and the second shows it
        // again.
        two.findViewById(R.id.im_1).performClick();
        assertTrue(pass.getTransformationMethod() instanceof PasswordTransformationMethod);
        two.findViewById(R.id.im_1).performClick();
        assertTrue(pass.getTransformationMethod() instanceof HideReturnsTransformationMethod);
        // Each clear button empties its own field.
        two.findViewById(R.id.del1).performClick();
        two.findViewById(R.id.del2).performClick();
        assertEquals("", pass.getText().toString());
        assertEquals("", ((EditText) two.findViewById(R.id.ed_passtwo)).getText().toString());
    }
}
