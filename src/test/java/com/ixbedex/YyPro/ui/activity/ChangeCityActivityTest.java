/*
 * Checks the province chooser against the server's province list. A first-run choice saves the
 * province to SugarConst and preferences and opens login. A missing choice or an empty list shows
 * a toast. A choice made from login returns to it, and a stored login skips straight to the H5
 * home. The usual list has two provinces, which choose waits for.
 */
package com.ixbedex.YyPro.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.ixbedex.YyPro.R;
import com.ixbedex.YyPro.app.SugarConst;
import com.ixbedex.YyPro.commot.utils.SPUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class ChangeCityActivityTest extends AppTestBase {

    /** Waits for the provinces, then taps the one at position. */
    static void choose(ChangeCityActivity activity, int position) {
        RecyclerView recy = activity.findViewById(R.id.recy);
        // A count of two shows the server's list has been bound.
        waitFor(() -> recy.getAdapter().getItemCount() == 2);
        // RecyclerView creates view holders only during layout; without this measure and layout,
        // findViewHolderForAdapterPosition finds nothing.
        recy.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        recy.layout(0, 0, 480, 800);
        recy.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void choosingAProvinceFillsSugarConstAndOpensLogin() {
        ChangeCityActivity activity = start(ChangeCityActivity.class);
        choose(activity, 0);
        activity.findViewById(R.id.next).performClick();
        // Province 0 fills all five SugarConst values from its server entry, with type 0.
        assertEquals("1", SugarConst.id);
        assertEquals("陕西省", SugarConst.name);
        assertEquals(0, SugarConst.type);
        assertEquals("http://h5-server.example/shanxih5/web/index.php", SugarConst.h5url);
        assertEquals("http://h5-server.example/agreement.html", SugarConst.yonghu);
        // The chosen H5 address is also persisted under the "h5urln" key.
        assertEquals(SugarConst.h5url, SPUtils.getString(activity, "h5urln", ""));
        // Started on its own, the chooser hands on to login and finishes itself.
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void nextWithoutAChoiceAsksForOne() {
        ChangeCityActivity activity = start(ChangeCityActivity.class);
        // Waits for the list, so the toast comes from the missing choice and not from a list still
        // loading.
        waitFor(() -> ((RecyclerView) activity.findViewById(R.id.recy)).getAdapter().getItemCount() == 2);
        activity.findViewById(R.id.next).performClick();
        assertEquals("请选择城市", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());
    }

    @Test
    public void anEmptyListSaysSo() {
        // put returns the previous list, which the finally block restores so later tests in the
        // class see the usual two provinces.
        Object provinces = server.data.put("provinces", new JSONArray());
        try {
            start(ChangeCityActivity.class);
            waitForToast("没有相关数据");
        } finally {
            server.data.put("provinces", provinces);
        }
    }

    @Test
    public void fromLoginTheChoiceGoesBackAndLoginShowsIt() {
        // Gives login a province to start with; the choice below must replace it.
        SugarConst.name = "陕西省";
        LoginActivity login = start(LoginActivity.class);
        TextView register = login.findViewById(R.id.tv_register);
        // Register starts hidden and must turn visible once a province comes back from the
        // chooser.
        assertEquals(View.GONE, register.getVisibility());
        login.findViewById(R.id.ll_change).performClick();
        Intent intent = nextStarted();
        // Type "1" marks a chooser opened from login.
        assertEquals("1", intent.getStringExtra("type"));
        ChangeCityActivity activity = start(ChangeCityActivity.class, intent);
        choose(activity, 1);
        activity.findViewById(R.id.next).performClick();
        assertTrue(activity.isFinishing());
        // In that mode the chooser only finishes and starts nothing, while login updates itself
        // and shows province 1 inside 【】 brackets.
        assertNull(nextStarted());
        assertEquals("【甘肃省】", ((TextView) login.findViewById(R.id.cityname)).getText().toString());
        assertEquals(View.VISIBLE, register.getVisibility());
    }

    @Test
    public void aLoggedInUserGoesStraightToTheH5Home() {
        // uid plus islogin sends both the chooser and login on to H5 with type "phone".
        SPUtils.putString(RuntimeEnvironment.getApplication(), "uid", "1");
        SPUtils.putString(RuntimeEnvironment.getApplication(), "islogin", "1");
        ChangeCityActivity activity = start(ChangeCityActivity.class);
        Intent intent = nextStarted();
        assertEquals(H5Activity.class.getName(), intent.getComponent().getClassName());
        assertEquals("phone", intent.getStringExtra("type"));
        assertTrue(activity.isFinishing());
        start(LoginActivity.class);
        assertEquals("phone", nextStarted().getStringExtra("type"));

        SPUtils.removeString(RuntimeEnvironment.getApplication(), "uid");
        // Without uid but with an openid, the same redirect uses type "wx".
        SPUtils.putString(RuntimeEnvironment.getApplication(), "openid", "openid_demo");
        start(ChangeCityActivity.class);
        assertEquals("wx", nextStarted().getStringExtra("type"));
        start(LoginActivity.class);
        intent = nextStarted();
        assertEquals(H5Activity.class.getName(), intent.getComponent().getClassName());
        assertEquals("wx", intent.getStringExtra("type"));
    }
}
