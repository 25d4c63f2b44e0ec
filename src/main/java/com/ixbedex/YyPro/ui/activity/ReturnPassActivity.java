/*
 * Runs the first step of password recovery: the user enters a phone number, asks for an SMS code,
 * then types that code. sendCode puts action and phone into JSON, AES-encrypts it into a single
 * "token" form field and posts it. A reply with errorCode 1 is kept in sendBean and starts the
 * resend countdown in time(). The next button checks the typed code against the content in that
 * stored reply. On a match it hands the member id to ReturnPassTwoActivity and closes this screen.
 */
package com.ixbedex.YyPro.ui.activity;

import android.content.Intent;
import android.os.Handler;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixbedex.YyPro.R;
import com.ixbedex.YyPro.base.activity.ToolbarBaseActivity;
import com.ixbedex.YyPro.bean.SendBean;
import com.ixbedex.YyPro.commot.network.OkHttpUtils;
import com.ixbedex.YyPro.commot.utils.AESUtils;
import com.ixbedex.YyPro.commot.utils.ToastUtils;
import com.ixbedex.YyPro.commot.utils.UnicodeDecoder;

import java.util.LinkedHashMap;

public class ReturnPassActivity extends ToolbarBaseActivity {
    EditText ed_phone, ll_yzm;
    TextView tv_send, tv_next;
    ImageView t_back;

    @Override
    protected int setContentLayout() {
        return R.layout.activity_return_pass;
    }


    @Override
    protected void initView() {
        setStatusBar(R.id.t_status);
        ed_phone = findViewById(R.id.ed_phone);
        tv_send = findViewById(R.id.tv_send);
        tv_next = findViewById(R.id.tv_next);
        ll_yzm = findViewById(R.id.ll_yzm);
        t_back = findViewById(R.id.t_back);
    }

    @Override
    protected void initEvent() {
        t_back.setOnClickListener(view -> {
            finish();
        });


        tv_next.setOnClickListener(view -> {
            String code = ll_yzm.getText().toString();
            if (ed_phone.getText().toString().equals("")) {
                ToastUtils.show("请输入手机号");
            } else if (code.equals("")) {
                ToastUtils.show("请输入验证码");
            } else {
                if (sendBean != null) {
                    // The "" + prefix turns the content into a String whatever its declared type,
                    // so a numeric 1234 in the reply matches the typed text "1234"; the comparison
                    // is exact, so leading or trailing spaces make it fail.
                    if (code.equals("" + sendBean.getData().getContent())) {
                        Intent intent = new Intent(getContext(), ReturnPassTwoActivity.class);
                        // The member id comes from the same stored reply and is read back by
                        // ReturnPassTwoActivity with getStringExtra("id"), where it becomes the
                        // userid of the reset request.
                        intent.putExtra("id", sendBean.getData().getMember_id());
                        startActivity(intent);
                        // Finishing here removes the code step from the back stack, so going back
                        // from step two does not return to it.
                        finish();
                    } else {
                        ToastUtils.show("验证码不正确");
                    }
                } else {
                    ToastUtils.show("请获取验证码");
                }
            }
        });
        tv_send.setOnClickListener(view -> {
            if (ed_phone.getText().toString().equals("")) {
                ToastUtils.show("请输入手机号");
            } else {
                sendCode();
            }
        });
    }

    @Override
    protected void obtainData() {

    }

    /**
     * Stays null until a send gets errorCode 1, which is why the next button asks for a code
     * first; a later successful send replaces it, so only the newest code is accepted.
     */
    SendBean sendBean;

    private void sendCode() {
        // fastjson's JSONObject(true) keeps insertion order, so the serialized text always lists
        // action before phone.
        JSONObject jsonObject = new JSONObject(true);
        jsonObject.put("action", "sendsms");
        jsonObject.put("phone", ed_phone.getText().toString());
        // Only the encrypted token reaches the server; the plain phone number is not sent as its
        // own field.
        String token = AESUtils.encrypt(jsonObject.toJSONString(), "YOUR_AES_KEY");
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("token", token);
        OkHttpUtils.post(this, "http://api.example/h5/web/index.php?r=app/sendsms", params, new OkHttpUtils.ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                // The raw response goes through UnicodeDecoder.decode before fastjson maps it onto
                // SendBean.
                String res = UnicodeDecoder.decode(response);
                SendBean sent = JSON.parseObject(res, SendBean.class);
                // Any other errorCode shows nothing and leaves an earlier sendBean and the
                // countdown untouched.
                if (sent.getErrorCode() == 1) {
                    sendBean = sent;
                    ToastUtils.show("发送成功");
                    time();
                }
            }

            @Override
            public void onFailure(int code, String msg) {

            }

        });

    }

    /**
     * Seconds left before another code can be requested; time() decrements it and resets it to 60
     * once it reaches zero.
     */
    private int count = 60;
    /**
     * Created during field initialization on the main thread, so the delayed countdown steps run
     * on the UI thread and may update tv_send.
     */
    private Handler handler = new Handler();

    // Counts down once per second, keeping the send button disabled until it reaches zero
    private void time() {
        // Once the activity is destroyed the chain stops here, so no further callbacks are posted.
        if (!isDestroyed()) {
            // Trace: count 60 shows "(60)" with the button disabled; each second it drops by one
            // until count is 0, which enables the button, restores its label and sets count back
            // to 60, giving 60 seconds disabled.
            boolean isEn = count <= 0;
            tv_send.setEnabled(isEn);
            tv_send.setTextColor(isEn ? getContext().getResources().getColor(R.color.colorWhite) :
                    getContext().getResources().getColor(R.color.colorGray9));
            if (isEn) {
                count = 60;
                tv_send.setText("获取验证码");
            } else {
                tv_send.setText("剩余时间" + " (" + count + ")");
                handler.postDelayed(() -> {
                    count--;
                    time();
                }, 1000);
            }
        }
    }
}
