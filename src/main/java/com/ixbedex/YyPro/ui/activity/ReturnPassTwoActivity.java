/*
 * Runs the second step of password recovery for the member id passed in by ReturnPassActivity. The
 * user types the new password twice, and each field has a delete icon and an eye icon; look and
 * look2 track each field's mask state separately. The confirm button requires both fields to be
 * non-empty and identical. It then AES-encrypts JSON holding action, userid and password into a
 * "token" field and posts it. A reply with errorCode "1" closes the screen; any other reply shows
 * the server's errorMsg.
 */
package com.ixbedex.YyPro.ui.activity;

import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ixbedex.YyPro.R;
import com.ixbedex.YyPro.base.activity.ToolbarBaseActivity;
import com.ixbedex.YyPro.commot.network.OkHttpUtils;
import com.ixbedex.YyPro.commot.utils.AESUtils;
import com.ixbedex.YyPro.commot.utils.ToastUtils;
import com.ixbedex.YyPro.commot.utils.UnicodeDecoder;

import java.util.LinkedHashMap;

public class ReturnPassTwoActivity extends ToolbarBaseActivity {
    ImageView del1, del2, t_back, im_1, im_2;
    TextView tv_sure;
    EditText ed_pass, ed_passtwo;
    @Override
    protected int setContentLayout() {
        return R.layout.activity_return_pass_two;
    }


    @Override
    protected void initView() {
        setStatusBar(R.id.t_status);
        del1 = findViewById(R.id.del1);
        del2 = findViewById(R.id.del2);
        tv_sure = findViewById(R.id.tv_sure);
        ed_pass = findViewById(R.id.ed_pass);
        ed_passtwo = findViewById(R.id.ed_passtwo);
        t_back = findViewById(R.id.t_back);
        im_1 = findViewById(R.id.im_1);
        im_2 = findViewById(R.id.im_2);
    }

    @Override
    protected void obtainData() {
        // The id is sent unchanged as userid in the reset request.
        id=getIntent().getStringExtra("id");
    }

    /**
     * The code treats 1 as shown in plain text and 0 as masked; both start at 1, so the first tap
     * on each eye icon masks its field and switches the icon to nolook.
     */
    int look = 1, look2 = 1;
    String id="";
    @Override
    protected void initEvent() {
        del1.setOnClickListener(view -> {
            ed_pass.setText("");
        });
        del2.setOnClickListener(view -> {
            ed_passtwo.setText("");
        });
        im_1.setOnClickListener(view -> {
            if (look == 1) {
                im_1.setImageResource(R.mipmap.nolook);
                ed_pass.setTransformationMethod(PasswordTransformationMethod.getInstance());
                look = 0;
            } else {
                im_1.setImageResource(R.mipmap.look);
                // HideReturnsTransformationMethod shows the typed characters and only hides
                // carriage returns, which makes the password readable.
                ed_pass.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                look = 1;
            }
        });
        im_2.setOnClickListener(view -> {
            if (look2 == 1) {
                im_2.setImageResource(R.mipmap.nolook);
                ed_passtwo.setTransformationMethod(PasswordTransformationMethod.getInstance());
                look2 = 0;
            } else {
                im_2.setImageResource(R.mipmap.look);
                ed_passtwo.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                look2 = 1;
            }
        });

        t_back.setOnClickListener(view -> {
            finish();
        });

        tv_sure.setOnClickListener(view -> {
            if (ed_pass.getText().toString().equals("")) {
                // Both empty-field checks show the same prompt, so the user is not told which
                // field is missing.
                ToastUtils.show("请输入完整");
            } else if (ed_passtwo.getText().toString().equals("")) {
                ToastUtils.show("请输入完整");
            } else {
                // The two entries must match exactly, including case; nothing beyond non-empty is
                // checked locally, so length or character rules are left to the server.
                if (ed_pass.getText().toString().equals(ed_passtwo.getText().toString())) {
                    // fastjson's ordered constructor keeps the keys in the order action, userid,
                    // password in the encrypted text.
                    JSONObject jsonObject = new JSONObject(true);
                    jsonObject.put("action", "resetpassword");
                    jsonObject.put("userid", id);
                    jsonObject.put("password", ed_pass.getText().toString());
                    String token = AESUtils.encrypt(jsonObject.toJSONString(), "YOUR_AES_KEY");
                    LinkedHashMap<String, Object> params = new LinkedHashMap<>();
                    params.put("token", token);
                    OkHttpUtils.post(this, "http://api.example/h5/web/index.php?r=app/resetpassword", params, new OkHttpUtils.ResultCallback<String>() {
                        @Override
                        public void onSuccess(String response) {
                            String decode = UnicodeDecoder.decode(response);
                            JSONObject jo = JSONObject.parseObject(decode);
                            // getString turns the value into text, so a numeric 1 and a string "1"
                            // both count as success.
                            if (jo.getString("errorCode").equals("1")) {
                                ToastUtils.show("找回成功");
                                // ReturnPassActivity already finished itself, so closing here
                                // leaves both recovery steps.
                                finish();
                            } else {
                                ToastUtils.show(jo.getString("errorMsg"));
                            }
                        }

                        @Override
                        public void onFailure(int code, String msg) {

                        }

                    });
                } else {
                    ToastUtils.show("两次密码不一致");
                }
            }
        });
    }
}
