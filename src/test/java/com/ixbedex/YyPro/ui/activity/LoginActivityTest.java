/*
 * Exercises the login screen against the server. A good password login stores the user and opens
 * the H5 home. The local checks run in a fixed order before any request. Each server refusal ends
 * in its own toast, with nothing stored or opened. The eye, clear, link and back controls each do
 * one job. Every test opens a fresh login screen with a province and agreement links already in
 * SugarConst.
 */
package com.ixbedex.YyPro.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;
import android.widget.ImageView;

import com.ixbedex.YyPro.R;
import com.ixbedex.YyPro.app.SugarConst;
import com.ixbedex.YyPro.commot.utils.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class LoginActivityTest extends AppTestBase {

    private LoginActivity activity;

    @Before
    public void open() {
        // Province 1 is the one the "demo" account logs into successfully; the two addresses are
        // what the agreement and privacy links must pass on.
        SugarConst.id = "1";
        SugarConst.name = "陕西省";
        SugarConst.yonghu = "http://h5-server.example/agreement.html";
        SugarConst.yinsi = "http://h5-server.example/privacy.html";
        activity = start(LoginActivity.class);
    }

    private void login(String account, String password) {
        logIn(activity, account, password);
    }

    @Test
    public void passwordLoginStoresTheUserAndOpensTheH5Home() {
        login("demo", "123456");
        // The request is asynchronous, so the activity finishing is the sign that the answer was
        // handled.
        waitFor(() -> activity.isFinishing());
        Intent intent = nextStarted();
        assertEquals(H5Activity.class.getName(), intent.getComponent().getClassName());
        assertEquals("phone", intent.getStringExtra("type"));
        // These two keys are what later make the chooser and login skip straight to H5.
        assertEquals("1", SPUtils.getString(activity, "uid", ""));
        assertEquals("1", SPUtils.getString(activity, "islogin", ""));
    }

    @Test
    public void loginChecksTheAgreementAndTheFieldsFirst() {
        ((EditText) activity.findViewById(R.id.ed_phone)).setText("demo");
        // With the box unticked and the password empty, the agreement toast appears, so the
        // agreement is checked before the fields.
        activity.findViewById(R.id.tv_login).performClick();
        assertEquals("请阅读用户协议和隐私政策", ShadowToast.getTextOfLatestToast());
        // logIn ticks the box, so the field checks are reached from here; an empty account is
        // reported before an empty password.
        login("", "123456");
        assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());
        login("demo", "");
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        // The local checks are synchronous and none of them starts a screen.
        assertNull(nextStarted());
    }

    @Test
    public void anAccountOfAnotherProvinceIsRefused() {
        // Province 2 does not match the "demo" account, so the app refuses the login once the
        // server answers.
        SugarConst.id = "2";
        login("demo", "123456");
        waitForToast("您不是该省份的学员，请检查你注册时填写的省份和当前选择的省份是否一致");
        // A refused login leaves no uid behind.
        assertEquals("", SPUtils.getString(activity, "uid", ""));
    }

    @Test
    public void aWrongPasswordShowsTheServersMessage() {
        // The toast shows the server's own message for a wrong password, and the screen stays
        // open.
        login("demo", "wrong");
        waitForToast("密码错误");
        assertTrue(!activity.isFinishing());
    }

    @Test
    public void anUnreadableAnswerSaysTheAccountIsWrong() {
        // The "nobody" account must end in the app's generic account-or-password toast and open
        // nothing.
        login("nobody", "123456");
        waitForToast("账号密码错误");
        assertNull(nextStarted());
    }

    @Test
    public void theControlsOfTheLoginScreen() {
        EditText pass = activity.findViewById(R.id.ed_pass);
        ImageView look = activity.findViewById(R.id.im_look);
        // The password starts visible with the look icon. Each tap on the eye toggles the
        // transformation and swaps the icon, and the second tap sets HideReturns rather than
        // removing the transformation.
        assertFalse(pass.getTransformationMethod() instanceof PasswordTransformationMethod);
        assertEquals(R.mipmap.look, shadowOf(look.getDrawable()).getCreatedFromResId());
        look.performClick();
        assertTrue(pass.getTransformationMethod() instanceof PasswordTransformationMethod);
        assertEquals(R.mipmap.nolook, shadowOf(look.getDrawable()).getCreatedFromResId());
        look.performClick();
        assertTrue(pass.getTransformationMethod() instanceof HideReturnsTransformationMethod);
        assertEquals(R.mipmap.look, shadowOf(look.getDrawable()).getCreatedFromResId());

        ((EditText) activity.findViewById(R.id.ed_phone)).setText("demo");
        pass.setText("123456");
        // im_qc clears the account field and im_qc2 the password field.
        activity.findViewById(R.id.im_qc).performClick();
        activity.findViewById(R.id.im_qc2).performClick();
        assertEquals("", ((EditText) activity.findViewById(R.id.ed_phone)).getText().toString());
        assertEquals("", pass.getText().toString());

        activity.findViewById(R.id.tv_userAgreement).performClick();
        // Each click's intent is popped straight away, so the next nextStarted reads the following
        // click's intent.
        Intent intent = nextStarted();
        assertEquals(WebTextActivity.class.getName(), intent.getComponent().getClassName());
        // The title and url extras are fixed titles and the SugarConst addresses set in open.
        assertEquals("用户协议", intent.getStringExtra("title"));
        assertEquals(SugarConst.yonghu, intent.getStringExtra("url"));
        activity.findViewById(R.id.tv_privacyPolicy).performClick();
        intent = nextStarted();
        assertEquals("隐私政策", intent.getStringExtra("title"));
        assertEquals(SugarConst.yinsi, intent.getStringExtra("url"));
        activity.findViewById(R.id.tv_forget).performClick();
        assertEquals(ReturnPassActivity.class.getName(), nextStarted().getComponent().getClassName());
        activity.findViewById(R.id.tv_register).performClick();
        assertEquals(RegisterActivity.class.getName(), nextStarted().getComponent().getClassName());
        // Back only finishes the screen.
        activity.findViewById(R.id.t_back).performClick();
        assertTrue(activity.isFinishing());
    }
}
