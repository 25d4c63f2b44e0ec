/*
 * Covers the launch screen. On first launch a FirstSpDialog asks for agreement: agreeing stores
 * "first" under spfirst and opens ChangeCityActivity, while refusing just closes the screen. Once
 * spfirst is set no dialog shows, and the screen moves on after a delay, or at once through the
 * skip button.
 */
package com.ixbedex.YyPro.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ixbedex.YyPro.R;
import com.ixbedex.YyPro.commot.utils.SPUtils;
import com.ixbedex.YyPro.ui.dialog.FirstSpDialog;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

public class WelcomeActivityTest extends AppTestBase {

    @Test
    public void firstLaunchAgreeStoresItAndOpensTheProvinces() {
        WelcomeActivity activity = start(WelcomeActivity.class);
        FirstSpDialog dialog = (FirstSpDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.tv_sure).performClick();
        // This stored flag is what lets later launches skip the dialog.
        assertEquals("first", SPUtils.getString(activity, "spfirst", ""));
        assertEquals(ChangeCityActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void firstLaunchDisagreeClosesTheApp() {
        WelcomeActivity activity = start(WelcomeActivity.class);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_diss).performClick();
        assertTrue(activity.isFinishing());
        // Refusing starts nothing and stores nothing, so the dialog appears again on the next
        // launch.
        assertNull(nextStarted());
        assertEquals("", SPUtils.getString(activity, "spfirst", ""));
    }

    @Test
    public void laterLaunchFadesInThenOpensTheProvinces() {
        SPUtils.putString(RuntimeEnvironment.getApplication(), "spfirst", "first");
        WelcomeActivity activity = start(WelcomeActivity.class);
        assertNull(ShadowDialog.getLatestDialog());
        // Four seconds of looper time cover the delay before the next screen opens.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(ChangeCityActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void skipOpensTheProvincesAtOnce() {
        SPUtils.putString(RuntimeEnvironment.getApplication(), "spfirst", "first");
        WelcomeActivity activity = start(WelcomeActivity.class);
        // tv_login acts as the skip button here and needs no looper time.
        activity.findViewById(R.id.tv_login).performClick();
        assertEquals(ChangeCityActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
