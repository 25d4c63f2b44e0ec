/*
 * Static screen with a back button that finishes the activity. initView must run before initEvent,
 * because t_back is only assigned there.
 */
package com.ixbedex.YyPro.ui.activity;

import android.widget.ImageView;

import com.ixbedex.YyPro.R;
import com.ixbedex.YyPro.base.activity.ToolbarBaseActivity;

public class CanzhaoActivity extends ToolbarBaseActivity {
    ImageView t_back;
    @Override
    protected int setContentLayout() {
        return R.layout.activity_canzhao;
    }

    @Override
    protected void initEvent() {
        t_back.setOnClickListener(view -> finish());
    }

    @Override
    protected void initView() {
        setStatusBar(R.id.t_status);
        t_back=findViewById(R.id.t_back);
    }

    @Override
    protected void obtainData() {

    }
}
