/*
 * Launch screen that decides between a first-run agreement dialog and a timed splash. With no
 * "spfirst" preference stored it shows FirstSpDialog. Accepting the dialog stores the flag and
 * opens ChangeCityActivity; dismissing it just closes this screen. Otherwise the logo fades in
 * over three seconds and the end of the fade opens ChangeCityActivity. The tv_login button jumps
 * straight there at any time.
 */
package com.ixbedex.YyPro.ui.activity;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixbedex.YyPro.R;
import com.ixbedex.YyPro.base.activity.ToolbarBaseActivity;
import com.ixbedex.YyPro.commot.utils.SPUtils;
import com.ixbedex.YyPro.ui.dialog.FirstSpDialog;

public class WelcomeActivity extends ToolbarBaseActivity {

    TextView tv_login;
    ImageView ivLog;
    private FirstSpDialog firstSpDialog;

    @Override
    protected int setContentLayout() {
        return R.layout.activity_welcome;
    }


    @Override
    protected void initView() {
        tv_login = findViewById(R.id.tv_login);
        ivLog = findViewById(R.id.ivLog);
    }

    @Override
    protected void obtainData() {
        initAnimator();
    }

    @Override
    protected void initEvent() {
        tv_login.setOnClickListener(v -> {
            // Lets the user skip the splash wait; finishing keeps the welcome screen out of the
            // back stack.
            startActivity(ChangeCityActivity.class);
            finish();
        });
        // The listener is attached only if the dialog already exists when initEvent runs; on later
        // launches firstSpDialog stays null and this block is skipped.
        if (firstSpDialog != null) {
            firstSpDialog.setOnPersonListener(new FirstSpDialog.OnPersonListener() {
                @Override
                public void onSure() {
                    // Any non-empty value is enough, since initAnimator only tests for "" to
                    // detect a first launch.
                    SPUtils.putString(getContext(), "spfirst", "first");
                    startActivity(ChangeCityActivity.class);
                    finish();
                }

                @Override
                public void onDiss() {
                    // Nothing is stored here, so the dialog appears again on the next launch.
                    finish();
                }
            });
        }
    }


    // First launch shows the agreement dialog; later launches fade in the logo and continue
    private void initAnimator() {
        // A missing preference falls back to "", which is what marks the first launch.
        if (SPUtils.getString(getContext(), "spfirst", "").equals("")) {
            firstSpDialog = new FirstSpDialog(getContext());
            firstSpDialog.show();
        } else {
            // Opacity rises from 0.1 to 1.0 over 3000 ms; navigation waits for onAnimationEnd
            // rather than a separate timer.
            AlphaAnimation alphaAnimation = new AlphaAnimation(0.1f, 1.0f);
            alphaAnimation.setDuration(3000);
            alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    startActivity(ChangeCityActivity.class);
                    finish();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            ivLog.startAnimation(alphaAnimation);
        }
    }


}
