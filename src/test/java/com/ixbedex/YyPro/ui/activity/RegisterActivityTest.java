/*
 * Drives the registration screen end to end under Robolectric. Fields are filled through
 * findViewById, choices go through the ListDialog, date and city pickers the screen opens, and the
 * main looper is advanced to run the code button's countdown. The main test registers a new
 * account and then logs in with it, so it depends on the registration being stored where the login
 * later reads it. Each test starts from a fresh RegisterActivity created in open, with
 * SugarConst.id and name set first.
 */
package com.ixbedex.YyPro.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ixbedex.YyPro.R;
import com.ixbedex.YyPro.app.SugarConst;
import com.ixbedex.YyPro.ui.dialog.ListDialog;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

public class RegisterActivityTest extends AppTestBase {

    private RegisterActivity activity;

    @Before
    public void open() {
        // These are set before start so the activity sees them while it is created; the name shows
        // up again as the province part of the city field in the city assertion below.
        SugarConst.id = "2";
        SugarConst.name = "甘肃省";
        activity = start(RegisterActivity.class);
    }

    private void type(int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Builds the row view from the adapter and clicks it, passing the position as the row id too,
     * so the list's item-click listener gets the same value for both.
     */
    private static void pick(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /** Opens a ListDialog with the field at id and picks the item at position. */
    private void choose(int id, int position) {
        activity.findViewById(id).performClick();
        // A dialog may open only after an asynchronous load, so this waits until the newest dialog
        // is a ListDialog that is showing. Its ListView is the first child of the dialog's content
        // view.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ListDialog && ShadowDialog.getLatestDialog().isShowing());
        ViewGroup content = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        pick((ListView) content.getChildAt(0), position);
    }

    private void date(int id, int year, int month, int day) {
        activity.findViewById(id).performClick();
        // The date field opens its DatePickerDialog at once, so the newest dialog is taken without
        // waiting.
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(year, month, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the queued main-thread work so the picked date is written into the field before the
        // caller reads it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the city picker once the cities have come and confirms the city at position. */
    private void city(int position) {
        // A one-element array lets the lambda hand the panel it found back out.
        ViewGroup[] panel = new ViewGroup[1];
        waitFor(() -> {
            // The click is repeated on every poll because the cities may not have loaded yet. The
            // panel is the last view added to the content root, with its columns at child 1 and
            // the city column at column index 1.
            activity.findViewById(R.id.tv_city).performClick();
            ViewGroup content = activity.findViewById(android.R.id.content);
            panel[0] = (ViewGroup) ((ViewGroup) content.getChildAt(content.getChildCount() - 1)).getChildAt(0);
            ViewGroup columns = (ViewGroup) panel[0].getChildAt(1);
            // Two entries in the city column show that loading has finished.
            return ((ListView) columns.getChildAt(1)).getAdapter().getCount() == 2;
        });
        pick((ListView) ((ViewGroup) panel[0].getChildAt(1)).getChildAt(1), position);
        // Child 0 of the panel is clicked to confirm the choice.
        panel[0].getChildAt(0).performClick();
    }

    private int color(int id) {
        // Each strength bar is read through its background, which must be a ColorDrawable or the
        // cast fails.
        return ((ColorDrawable) activity.findViewById(id).getBackground()).getColor();
    }

    @Test
    public void registeringMakesAnAccountThatCanLogIn() {
        type(R.id.ed_username, "newuser");
        type(R.id.ed_name, "张三");
        type(R.id.ed_code, "620100199001011234");
        type(R.id.ed_danwei, "兰州医院");
        choose(R.id.tv_sex, 1);
        assertEquals("女", text(R.id.tv_sex));
        choose(R.id.zs_chioce, 0);
        assertEquals("执业药师资格证书", text(R.id.zs_chioce));
        choose(R.id.tv_zhuany, 1);
        assertEquals("中药学证书管理号", text(R.id.tv_1));
        type(R.id.ed_zsbh1, "ZY2020001");
        // The picker counts months from zero, so month 4 shows as the fifth month in the field's
        // text.
        date(R.id.ed_zsnf1, 2020, 4, 6);
        assertEquals("2020-05-06", text(R.id.ed_zsnf1));
        // The city at position 1 is shown after the province name, separated by two spaces.
        city(1);
        assertEquals("甘肃省  天水市", text(R.id.tv_city));
        type(R.id.ed_phone, "13900000001");
        activity.findViewById(R.id.tv_send).performClick();
        waitForToast("发送成功");
        // After a successful send the button is disabled and counts down from 60.
        assertFalse(activity.findViewById(R.id.tv_send).isEnabled());
        assertEquals("剩余时间 (60)", text(R.id.tv_send));
        // The code is read from the activity's own sendBean, the response to the send request, so
        // the test never needs to know the code in advance.
        type(R.id.ll_yzm, activity.sendBean.getData().getContent());
        type(R.id.ed_pass, "abc123!");
        type(R.id.ed_passtwo, "abc123!");
        activity.findViewById(R.id.tv_register).performClick();
        waitForToast("注册成功");
        assertTrue(activity.isFinishing());

        // Runs the looper past the 60-second countdown started above before the login screen
        // opens.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        LoginActivity login = start(LoginActivity.class);
        // Logging in with the new credentials and then being sent on to H5Activity shows that the
        // account really exists.
        logIn(login, "newuser", "abc123!");
        waitFor(login::isFinishing);
        assertEquals(H5Activity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void theCodeButtonCountsDownFromSixty() {
        activity.findViewById(R.id.tv_send).performClick();
        waitForToast("请输入手机号");
        type(R.id.ed_phone, "1390000");
        activity.findViewById(R.id.tv_send).performClick();
        // A short number gets no code back. One second of real time is allowed for any answer
        // before register is tried.
        long answered = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > answered);
        activity.findViewById(R.id.tv_register).performClick();
        // With no code fetched, registration stops at this check.
        assertEquals("请获取验证码", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        type(R.id.ed_phone, "13900000002");
        activity.findViewById(R.id.tv_send).performClick();
        waitForToast("发送成功");
        // After 30 seconds the countdown is still running and the button stays disabled. After 61
        // seconds in all, the button is back to its first label and enabled again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertTrue(text(R.id.tv_send).startsWith("剩余时间 ("));
        assertFalse(activity.findViewById(R.id.tv_send).isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertEquals("获取验证码", text(R.id.tv_send));
        assertTrue(activity.findViewById(R.id.tv_send).isEnabled());
    }

    @Test
    public void thePasswordStrengthBars() {
        // color90 marks a lit bar and colorCC an unlit one.
        int weak = activity.getResources().getColor(R.color.color90);
        // In these cases digits alone count as weak, letters with digits as medium, and adding a
        // symbol as strong. Each level lights its own bar, and at medium the weak bar goes back to
        // unlit.
        type(R.id.ed_pass, "123456");
        assertEquals(weak, color(R.id.tv_ruo));
        type(R.id.ed_pass, "abc123");
        assertEquals(weak, color(R.id.tv_zhong));
        assertEquals(activity.getResources().getColor(R.color.colorCC), color(R.id.tv_ruo));
        type(R.id.ed_pass, "abc123!");
        assertEquals(weak, color(R.id.tv_qiang));
        // checkPassword returns the level word directly. Letters alone are weak, and symbols with
        // letters are medium.
        assertEquals("弱", activity.checkPassword("abcdef"));
        assertEquals("中", activity.checkPassword("!@#abc"));
    }

    @Test
    public void theMajorSetsTheCertificateRowsAndTheValidationBranch() {
        activity.findViewById(R.id.tv_register).performClick();
        assertEquals("请获取验证码", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // Major position 2 takes two certificates, so the second row is shown and both labels are
        // set. Position 1 takes one, and the second year row is hidden.
        choose(R.id.tv_zhuany, 2);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_zstwo).getVisibility());
        assertEquals("药学证书管理号", text(R.id.tv_1));
        assertEquals("中药学证书管理号", text(R.id.tv_2));
        choose(R.id.tv_zhuany, 1);
        assertEquals(View.GONE, activity.findViewById(R.id.ll_zsnftwo).getVisibility());
        // Once a code is typed, validation gets past the code and stops at the empty ID number
        // field.
        type(R.id.ll_yzm, "123456");
        type(R.id.ed_username, "someone");
        type(R.id.ed_name, "李四");
        activity.findViewById(R.id.tv_register).performClick();
        assertEquals("身份证号不能为空", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aTakenUserNameIsToldWhenTheFieldIsLeft() {
        type(R.id.ed_username, "demo");
        View field = activity.findViewById(R.id.ed_username);
        // Calling the focus listener with false stands for the user leaving the field, which
        // starts the name check; demo is a name already taken.
        field.getOnFocusChangeListener().onFocusChange(field, false);
        waitForToast("用户名已被注册");
        activity.findViewById(R.id.tv_cz).performClick();
        // The button only sends an intent, so the test starts the reference screen itself from
        // that intent.
        CanzhaoActivity canzhao = start(CanzhaoActivity.class, nextStarted());
        canzhao.findViewById(R.id.t_back).performClick();
        assertTrue(canzhao.isFinishing());
    }
}
