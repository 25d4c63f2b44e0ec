/*
 * Shows the phone-and-password login screen, sends a user who is already signed in straight to
 * H5Activity, and checks the server for a newer app version. initView binds the views and
 * registers for EventBus. obtainData then decides whether to redirect, and initEvent wires the
 * buttons. A login posts the credentials as AES ciphertext; on success it stores uid and islogin
 * through SPUtils, and the next obtainData reads them to skip this screen. SugarConst holds the
 * chosen province, which sets the label, the register button and the province check on login.
 */
package com.ixbedex.YyPro.ui.activity;

import android.content.Intent;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.kongzue.wechatsdkhelper.WeChatLoginUtil;
import com.kongzue.wechatsdkhelper.interfaces.OnWXLoginListener;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.ixbedex.YyPro.R;
import com.ixbedex.YyPro.app.App;
import com.ixbedex.YyPro.app.SugarConst;
import com.ixbedex.YyPro.base.activity.ToolbarBaseActivity;
import com.ixbedex.YyPro.bean.LoginBean;
import com.ixbedex.YyPro.bean.UpdateBean;
import com.ixbedex.YyPro.commot.network.OkHttpUtils;
import com.ixbedex.YyPro.commot.utils.AESUtils;
import com.ixbedex.YyPro.commot.utils.EventBusUtils;
import com.ixbedex.YyPro.commot.utils.PhoneUtils;
import com.ixbedex.YyPro.commot.utils.SPUtils;
import com.ixbedex.YyPro.commot.utils.ToastUtils;
import com.ixbedex.YyPro.commot.utils.UnicodeDecoder;
import com.ixbedex.YyPro.ui.dialog.UpdateAppDialog;

import java.util.LinkedHashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoginActivity extends ToolbarBaseActivity {

    ImageView im_weixin,t_back;
    TextView tvForget,tvRegister,tvLogin,cityname;
    ImageView im_look,im_qc,im_qc2;
    EditText edPhone,edPass;
    LinearLayout ll_change;
    CheckBox checkBox;
    TextView tv_userAgreement,tv_privacyPolicy;
    /**
     * Holds 1 while the password shows as plain text and 0 while it is masked; the eye icon flips
     * it.
     */
    int look=1;
    LoginBean loginBean;
    /**
     * Kept in a field so authorizationSuccess can start the download once permission request 3 is
     * granted.
     */
    UpdateAppDialog updateAppDialog;
    UpdateBean updateBean;
    @Override
    protected void initView() {
        // Registered here and unregistered in onDestroy, so strings() receives posted messages
        // only while the screen exists.
        EventBusUtils.register(this);
        setStatusBar(R.id.t_status);
        im_weixin=findViewById(R.id.im_weixin);
        t_back=findViewById(R.id.t_back);
        tvForget=findViewById(R.id.tv_forget);
        tvRegister=findViewById(R.id.tv_register);
        tvLogin=findViewById(R.id.tv_login);
        im_look=findViewById(R.id.im_look);
        edPhone=findViewById(R.id.ed_phone);
        edPass=findViewById(R.id.ed_pass);
        im_qc=findViewById(R.id.im_qc);
        im_qc2=findViewById(R.id.im_qc2);
        ll_change=findViewById(R.id.ll_change);
        cityname=findViewById(R.id.cityname);
        tv_userAgreement=findViewById(R.id.tv_userAgreement);
        tv_privacyPolicy=findViewById(R.id.tv_privacyPolicy);
        checkBox=findViewById(R.id.check);
    }

    @Override
    protected void obtainData() {
        // An empty province name leaves the label and the register button at their layout
        // defaults.
        if(!SugarConst.name.equals("")){
            cityname.setText("【"+SugarConst.name+"】");
            // For this one province name the register button is hidden; any other name shows it.
            if(SugarConst.name.equals("陕西省")){
                tvRegister.setVisibility(View.GONE);
            }else {
                tvRegister.setVisibility(View.VISIBLE);
            }
        }
        // Redirects only when an identity is stored (uid or openid) and islogin is also set. When
        // islogin is empty the method returns early, so the update check below is skipped as well.
        if(!SPUtils.getString(getContext(),"uid","").equals("")||!SPUtils.getString(getContext(),"openid","").equals("")){
            if (SPUtils.getString(getContext(),"islogin","").equals("")) {
                return;
            }
            // With no uid, the stored identity is the openid, so the H5 page opens in wx mode;
            // otherwise it opens in phone mode.
            if(SPUtils.getString(getContext(),"uid","").equals("")){
                Intent intent = new Intent(getContext(), H5Activity.class);
                intent.putExtra("type", "wx");

                startActivity(intent);
            }else {
                Intent intent = new Intent(getContext(), H5Activity.class);
                intent.putExtra("type", "phone");
                startActivity(intent);
            }
        }

        update();
    }

    /**
     * Fetches the server's version info and offers the update dialog; a failed request is ignored.
     */
    private void update(){
        OkHttpUtils.post(this, "https://api.example/h5/web/index.php?r=app/version",  null, new OkHttpUtils.ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                updateBean = JSON.parseObject(response, UpdateBean.class);
                // The test is inequality, not greater-than, so a server number lower than the
                // installed version code also shows the dialog. The version string must parse as
                // an integer: for example "12" against code 11 shows it.
                if (Integer.parseInt(updateBean.getData().getVersion()) != PhoneUtils.getVersionCode(getContext())) {
                    updateAppDialog = new UpdateAppDialog(getContext())
                            .setData(updateBean.getData().getUrl())
                            .setOnDownloadListener(() -> {
                                // Request code 3 is matched in authorizationSuccess, which starts
                                // the download only after the permission is granted.
                                requestPermissions(3, externals);
                            });
                    updateAppDialog.show();
                }


            }
            @Override
            public void onFailure(int code, String msg) {
            }
        });
    }

    @Override
    protected void initEvent() {
        tv_userAgreement.setOnClickListener(view -> {
            Intent intent = new Intent(getContext(), WebTextActivity.class);
            intent.putExtra("title", "用户协议");
            intent.putExtra("url", SugarConst.yonghu);
            getContext().startActivity(intent);
        });
        tv_privacyPolicy.setOnClickListener(view -> {
            Intent intent = new Intent(getContext(), WebTextActivity.class);
            intent.putExtra("title", "隐私政策");
            intent.putExtra("url", SugarConst.yinsi);
            getContext().startActivity(intent);
        });
        ll_change.setOnClickListener(view -> {
            Intent intent=new Intent(getContext(),ChangeCityActivity.class);
            intent.putExtra("type","1");
            startActivity(intent);
        });

        t_back.setOnClickListener(view -> finish());
//眼睛的点击事件
        im_look.setOnClickListener(view -> {
            // When the text is currently shown, the tap masks it and switches the icon; otherwise
            // it unmasks.
            if(look==1){
                im_look.setImageResource(R.mipmap.nolook);
                edPass.setTransformationMethod(PasswordTransformationMethod.getInstance());
                look=0;
            }else {
                im_look.setImageResource(R.mipmap.look);
                edPass.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                look=1;
            }
        });


        im_qc.setOnClickListener(view -> {
            edPhone.setText("");
        });
        im_qc2.setOnClickListener(view -> {
            edPass.setText("");
        });
//注册功能
        tvRegister.setOnClickListener(view -> {
                startActivity(RegisterActivity.class);
        });

        // The agreement checkbox gates login before any field check or network call.
        tvLogin.setOnClickListener(view -> {
            if(!checkBox.isChecked()){
                ToastUtils.show("请阅读用户协议和隐私政策");
                return;
            }
            login();
        });

        tvForget.setOnClickListener(view -> {
            startActivity(ReturnPassActivity.class);
        });

        im_weixin.setOnClickListener(view -> {
                wxLogin1();
        });

    }

        //登录
    private void login() {
        Map<String, Object> params = new LinkedHashMap<>();

        if(edPhone.getText().toString().equals("")){

            ToastUtils.show("请输入账号");
            return;
        }
        if(edPass.getText().toString().equals("")){
            ToastUtils.show("请输入密码");
            return;
        }

        // Shown only after both fields pass the empty checks; both callbacks dismiss it.
        showProgress("", false, true);
        // The ordered JSONObject keeps user_name before password in the text that gets encrypted.
        JSONObject datas = new JSONObject(true);
        datas.put("user_name",edPhone.getText().toString());
        datas.put("password",edPass.getText().toString());
        // The credentials leave the device only as this ciphertext, sent as the single token
        // parameter.
        String enStr = AESUtils.encrypt(datas.toString(), "AES_KEY_16_BYTES");

        params.put("token", enStr);
        OkHttpUtils.post(this, "https://api.example/h5/web/index.php?r=app/login",  params, new OkHttpUtils.ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                            // Unicode escapes in the body are decoded before parsing, so server
                            // messages show as readable text.
                            response = UnicodeDecoder.decode(response);
                dismissProgress();
                try{
                loginBean = JSON.parseObject(response, LoginBean.class);
                Log.e("登录的",SugarConst.id);
                // The account's province id must match the selected one before the error code is
                // considered. A mismatch shows the province toast even when the credentials are
                // right.
                if(SugarConst.id.equals(loginBean.getData().getFk_const_provid())){

                    // errorCode "1" means success: uid and islogin are stored so obtainData
                    // redirects next time, then H5Activity opens in phone mode. Calling finish()
                    // first still lets the intent launch.
                    if(loginBean.getErrorCode().equals("1")){
                        finish();
                        Intent intent = new Intent(getContext(), H5Activity.class);
                        intent.putExtra("type", "phone");
                        SPUtils.putString(getContext(),"uid",loginBean.getData().getId());
                        SPUtils.putString(getContext(),"islogin","1");
                        startActivity(intent);

                    }else {
                        ToastUtils.show(loginBean.getErrorMsg());
                    }
                }else {

                    ToastUtils.show("您不是该省份的学员，请检查你注册时填写的省份和当前选择的省份是否一致");
                }


                    }catch (Exception e){

                    // Any exception while parsing or reading fields, for example a response with
                    // no data object, ends in this generic toast.
                    ToastUtils.show("账号密码错误");
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(int code, String msg) {
                dismissProgress();
            }
        });
    }
    //微信登录
    private void wxLogin1(){
        // When the client is missing, only a toast is shown. Otherwise an auth request with
        // user-info scope is sent; sendReq gives no result here, and nothing in this class handles
        // the reply.
        if (!App.wxApi.isWXAppInstalled()) {
            Toast.makeText(LoginActivity.this, "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
        } else {
            final SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "skit_wx_login";
            App.wxApi.sendReq(req);
        }
    }
    /**
     * The code returned by WeChatLoginUtil is only logged, and returnCode answers true. The
     * result, cancel and error callbacks do nothing.
     */
    private void wxLogin() {
        WeChatLoginUtil.doLogin(this, new OnWXLoginListener() {
            @Override
            public boolean returnCode(String code) {
                Log.e("微信登录返回code", code);
                return true;
            }

            @Override
            public void onSuccess(Map<String, String> loginResult) {
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(int errorCode) {
            }
        });
    }

    @Override
    protected void authorizationSuccess(int requestCode) {
        super.authorizationSuccess(requestCode);
        // Only request code 3, from the update dialog, is handled. The null check covers a grant
        // that arrives when no dialog was created.
        switch(requestCode){
            case 3:
                if(updateAppDialog!=null){
                    updateAppDialog.download();
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusUtils.unregister(this);
    }

    /**
     * Runs on the main thread for any posted String. Only "change" is acted on, and it reads
     * SugarConst afresh.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void strings(String msg) {
        switch (msg) {
            case "change":// 切换城市
                cityname.setText("【"+ SugarConst.name +"】");
                // Here the register button follows SugarConst.type (0 hides it), while obtainData
                // decides by province name.
                if(SugarConst.type==0){
                    tvRegister.setVisibility(View.GONE);
                }else {
                    tvRegister.setVisibility(View.VISIBLE);
                }
                break;
            default:
        }
    }

    @Override
    protected int setContentLayout() {
        return R.layout.activity_login;
    }
}
