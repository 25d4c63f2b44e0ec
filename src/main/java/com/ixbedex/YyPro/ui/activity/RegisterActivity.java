/*
 * Runs a registration form: it checks single fields against the server as the user moves between
 * them, sends an SMS code, and lets the user pick options, a city and certificate dates before
 * submitting everything in one registration request. Every server call follows the same path. An
 * insertion-ordered fastjson object holding an "action" and its values is serialized and passed
 * through AESUtils.encrypt with a fixed key literal. The result is posted as a single "token" form
 * parameter through OkHttpUtils. The reply is passed through UnicodeDecoder.decode and parsed with
 * fastjson. Choices from the option dialog and the city picker are kept in string fields, which
 * getRegistered reads back together with the text of the views.
 */
package com.ixbedex.YyPro.ui.activity;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.orhanobut.logger.Logger;
import com.ixbedex.YyPro.R;
import com.ixbedex.YyPro.app.SugarConst;
import com.ixbedex.YyPro.base.activity.ToolbarBaseActivity;
import com.ixbedex.YyPro.bean.NewShengBean;
import com.ixbedex.YyPro.bean.NewsCityBean;
import com.ixbedex.YyPro.bean.RegisterBean;
import com.ixbedex.YyPro.bean.SendBean;
import com.ixbedex.YyPro.commot.network.OkHttpUtils;
import com.ixbedex.YyPro.commot.utils.AESUtils;
import com.ixbedex.YyPro.commot.utils.AndroidBug5497Workaround;
import com.ixbedex.YyPro.commot.utils.SPUtils;
import com.ixbedex.YyPro.commot.utils.ToastUtils;
import com.ixbedex.YyPro.commot.utils.UnicodeDecoder;
import com.ixbedex.YyPro.ui.dialog.ListDialog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Form state lives in two places. Free text stays in the views and is read only when Register is
 * tapped. Dialog and picker choices are copied into the fk_const_* ids and cityId, whose
 * empty-string defaults the submit checks treat as "not chosen".
 */
public class RegisterActivity extends ToolbarBaseActivity {

    EditText edName;
    EditText edUserName;
    TextView tvCity;
    TextView zyChioce;
    TextView zsChioce;
    TextView sexChioce;
    TextView tvRegister;
    RegisterBean registerBean;
    ListDialog listDialog;
    /**
     * Set by the list-dialog callback when arrayType is "1" (the gender list from getSex); it
     * starts as "" and is sent as it stands, because neither submit branch tests it.
     */
    String fk_const_genderid = "";
    ImageView t_back;
    /**
     * Set by the list-dialog callback for arrayType "2" (getCardTypeId); both submit branches
     * refuse an empty value.
     */
    String fk_const_cardtypeid = "";
    /**
     * Set by the list-dialog callback for arrayType "3" (getTypeId); the matching label text also
     * decides which certificate fields are shown and which submit branch runs.
     */
    String fk_const_typeid = "";
    TextView tvR;
    TextView tvZ;
    TextView tvQ;
    EditText edPass;
    EditText edPassTwo;
    TextView tv1;
    TextView tv2;
    TextView tv_send;
    TextView tv_year;
    LinearLayout ll_zstwo;
    LinearLayout ll_zsnftwo;
    EditText ed_zsbh1;
    TextView ed_zsnf1;
    EditText edPhone;
    EditText ed_zsbh2;
    TextView ed_zsnf2;
    EditText ll_yzm;
    /**
     * Stays null until a sendsms reply with errorCode 1 arrives; getRegistered then compares the
     * typed code with this bean's data content.
     */
    SendBean sendBean;
    /**
     * Built once in initAddressDialog; its data lists are attached again on every tap of tvCity.
     */
    private OptionsPickerView<String> pvOptions;

    /**
     * First picker level. Index i here lines up with index i of options3Items, so both lists must
     * always grow together and in the same order.
     */
    private List<String> options2Items = new ArrayList<>();
    /**
     * Second picker level, one list of city names for each first-level entry.
     */
    private List<List<String>> options3Items = new ArrayList<>();
    private String provinceId = "";
    /**
     * Filled only by the picker callback; an empty value makes either submit branch stop with the
     * choose-city message.
     */
    private String cityId = "";
    private NewsCityBean cityBean;
    EditText ed_code;
    EditText ed_danwei;
    TextView tv_cz;
    /**
     * Reply of getNew; the picker callback takes the chosen city's id from its data list by the
     * second-level index.
     */
    NewShengBean newsCityBean;

    @Override
    protected int setContentLayout() {
        // Layout whose view ids are looked up in initView.
        return R.layout.activity_register;
    }

    @Override
    protected void initView() {
        setStatusBar(R.id.t_status);
        AndroidBug5497Workaround.assistActivity(this);
        // Building the picker before the views are looked up is harmless, because its callback
        // only touches tvCity and newsCityBean when the user confirms a selection.
        initAddressDialog();
        ed_code = findViewById(R.id.ed_code);

        ed_danwei = findViewById(R.id.ed_danwei);
        tv_cz = findViewById(R.id.tv_cz);
        ll_yzm = findViewById(R.id.ll_yzm);
        t_back = findViewById(R.id.t_back);
        // One dialog instance is reused for the gender, certificate-type and professional-type
        // lists, told apart by the arrayType tag each loader passes to setList.
        listDialog = new ListDialog(getContext());
        tvRegister = findViewById(R.id.tv_register);
        edPassTwo = findViewById(R.id.ed_passtwo);
        zsChioce = findViewById(R.id.zs_chioce);
        tvCity = findViewById(R.id.tv_city);
        edPass = findViewById(R.id.ed_pass);
        tv_year = findViewById(R.id.tv_year);
        tv1 = findViewById(R.id.tv_1);
        tv2 = findViewById(R.id.tv_2);
        tvR = findViewById(R.id.tv_ruo);
        tvZ = findViewById(R.id.tv_zhong);
        tvQ = findViewById(R.id.tv_qiang);
        sexChioce = findViewById(R.id.tv_sex);
        zyChioce = findViewById(R.id.tv_zhuany);
        edUserName = findViewById(R.id.ed_username);
        edName = findViewById(R.id.ed_name);
        ll_zstwo = findViewById(R.id.ll_zstwo);
        ll_zsnftwo = findViewById(R.id.ll_zsnftwo);
        ed_zsbh1 = findViewById(R.id.ed_zsbh1);
        ed_zsnf1 = findViewById(R.id.ed_zsnf1);
        edPhone = findViewById(R.id.ed_phone);
        ed_zsbh2 = findViewById(R.id.ed_zsbh2);
        ed_zsnf2 = findViewById(R.id.ed_zsnf2);
        tv_send = findViewById(R.id.tv_send);
    }

    @Override
    protected void obtainData() {
        // Shows the province name from SugarConst before any city is picked; getNew then loads the
        // cities of SugarConst.id into the picker lists.
        tvCity.setText(SugarConst.name);
        getNew();
    }

    @Override
    protected void initEvent() {
        // Fires both when the field gains and when it loses focus, because the boolean argument is
        // never checked; an empty field sends nothing. The four listeners below follow the same
        // pattern, each with its own action name.
        ed_zsbh2.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (ed_zsbh2.getText().toString().equals("")) {

                } else {
                    // The true argument makes the fastjson object keep insertion order, so
                    // "action" is serialized before "value".
                    JSONObject jsonObject = new JSONObject(true);
                    jsonObject.put("action", "checkcardno2");
                    jsonObject.put("value", ed_zsbh2.getText().toString());
                    String msg = jsonObject.toString();
                    Log.e("加密前", msg);
                    // The whole JSON string is encrypted, and the server sees only the resulting
                    // token.
                    String encrypt = AESUtils.encrypt(msg, "YOUR_AES_KEY_16B");
                    LinkedHashMap<String, Object> params = new LinkedHashMap<>();
                    params.put("token", encrypt);
                    // Sends the encrypted payload as the only form field "token"; the answer
                    // arrives in one of the two callbacks below.
                    OkHttpUtils.post(getContext(), "http://api.example/shanxih5/web/index.php?r=app/checkcardno2", params, new OkHttpUtils.ResultCallback<String>() {
                        @Override
                        public void onSuccess(String response) {
                            String decode = UnicodeDecoder.decode(response);
                            Log.e("用户名是否可用", decode);
                            JSONObject jo = JSON.parseObject(decode);
                            String errorCode = jo.getString("errorCode");
                            String errorMsg = jo.getString("errorMsg");
                            // An errorCode of "1" counts as success and shows nothing; any other
                            // code shows the server's errorMsg as a toast.
                            if (!errorCode.equals("1")) {
                                ToastUtils.show(errorMsg);
                            }
                            // Called in both callbacks, so whatever progress indicator the request
                            // shows is closed on success and on failure alike.
                            dismissProgress();

                        }

                        @Override
                        public void onFailure(int code, String msg) {
                            dismissProgress();
                        }
                    });
                }

            }
        });


        // Same check as above, but for the first certificate number field, using the checkcardno1
        // action.
        ed_zsbh1.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (ed_zsbh1.getText().toString().equals("")) {

                } else {
                    JSONObject jsonObject = new JSONObject(true);
                    jsonObject.put("action", "checkcardno1");
                    jsonObject.put("value", ed_zsbh1.getText().toString());
                    String msg = jsonObject.toString();
                    Log.e("加密前", msg);
                    String encrypt = AESUtils.encrypt(msg, "YOUR_AES_KEY_16B");
                    LinkedHashMap<String, Object> params = new LinkedHashMap<>();
                    params.put("token", encrypt);
                    OkHttpUtils.post(getContext(), "http://api.example/shanxih5/web/index.php?r=app/checkcardno1", params, new OkHttpUtils.ResultCallback<String>() {
                        @Override
                        public void onSuccess(String response) {
                            String decode = UnicodeDecoder.decode(response);
                            Log.e("用户名是否可用", decode);
                            JSONObject jo = JSON.parseObject(decode);
                            String errorCode = jo.getString("errorCode");
                            String errorMsg = jo.getString("errorMsg");
                            if (!errorCode.equals("1")) {
                                ToastUtils.show(errorMsg);
                            }
                            dismissProgress();

                        }

                        @Override
                        public void onFailure(int code, String msg) {
                            dismissProgress();
                        }
                    });
                }

            }
        });




        // Checks the phone number on each focus change with the checkmobilephone action; this runs
        // separately from the SMS send, which only tests for an empty field.
        edPhone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (edPhone.getText().toString().equals("")) {

                } else {
                    JSONObject jsonObject = new JSONObject(true);
                    jsonObject.put("action", "checkmobilephone");
                    jsonObject.put("value", edPhone.getText().toString());
                    String msg = jsonObject.toString();
                    Log.e("加密前", msg);
                    String encrypt = AESUtils.encrypt(msg, "YOUR_AES_KEY_16B");
                    LinkedHashMap<String, Object> params = new LinkedHashMap<>();
                    params.put("token", encrypt);
                    OkHttpUtils.post(getContext(), "http://api.example/shanxih5/web/index.php?r=app/checkmobilephone", params, new OkHttpUtils.ResultCallback<String>() {
                        @Override
                        public void onSuccess(String response) {
                            String decode = UnicodeDecoder.decode(response);
                            Log.e("用户名是否可用", decode);
                            JSONObject jo = JSON.parseObject(decode);
                            String errorCode = jo.getString("errorCode");
                            String errorMsg = jo.getString("errorMsg");
                            if (!errorCode.equals("1")) {
                                ToastUtils.show(errorMsg);
                            }
                            dismissProgress();

                        }

                        @Override
                        public void onFailure(int code, String msg) {
                            dismissProgress();
                        }
                    });
                }

            }
        });


        // Checks the ID-card field with the checkmoidcard action whenever focus changes and the
        // field is not empty.
        ed_code.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (ed_code.getText().toString().equals("")) {

                } else {
                    JSONObject jsonObject = new JSONObject(true);
                    jsonObject.put("action", "checkmoidcard");
                    jsonObject.put("value", ed_code.getText().toString());
                    String msg = jsonObject.toString();
                    Log.e("加密前", msg);
                    String encrypt = AESUtils.encrypt(msg, "YOUR_AES_KEY_16B");
                    LinkedHashMap<String, Object> params = new LinkedHashMap<>();
                    params.put("token", encrypt);
                    OkHttpUtils.post(getContext(), "http://api.example/shanxih5/web/index.php?r=app/checkmoidcard", params, new OkHttpUtils.ResultCallback<String>() {
                        @Override
                        public void onSuccess(String response) {
                            String decode = UnicodeDecoder.decode(response);
                            Log.e("用户名是否可用", decode);
                            JSONObject jo = JSON.parseObject(decode);
                            String errorCode = jo.getString("errorCode");
                            String errorMsg = jo.getString("errorMsg");
                            if (!errorCode.equals("1")) {
                                ToastUtils.show(errorMsg);
                            }
                            dismissProgress();

                        }

                        @Override
                        public void onFailure(int code, String msg) {
                            dismissProgress();
                        }
                    });
                }

            }
        });


        // Checks whether the user name is accepted, with the checkusername action; the reply toast
        // is the only feedback.
        edUserName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (edUserName.getText().toString().equals("")) {

                } else {
                    JSONObject jsonObject = new JSONObject(true);
                    jsonObject.put("action", "checkusername");
                    jsonObject.put("value", edUserName.getText().toString());
                    String msg = jsonObject.toString();
                    Log.e("加密前", msg);
                    String encrypt = AESUtils.encrypt(msg, "YOUR_AES_KEY_16B");
                    LinkedHashMap<String, Object> params = new LinkedHashMap<>();
                    params.put("token", encrypt);
                    OkHttpUtils.post(getContext(), "http://api.example/shanxih5/web/index.php?r=app/checkusername", params, new OkHttpUtils.ResultCallback<String>() {
                        @Override
                        public void onSuccess(String response) {
                            String decode = UnicodeDecoder.decode(response);
                            Log.e("用户名是否可用", decode);
                            JSONObject jo = JSON.parseObject(decode);
                            String errorCode = jo.getString("errorCode");
                            String errorMsg = jo.getString("errorMsg");
                            if (!errorCode.equals("1")) {
                                ToastUtils.show(errorMsg);
                            }
                            dismissProgress();

                        }

                        @Override
                        public void onFailure(int code, String msg) {
                            dismissProgress();
                        }
                    });
                }

            }
        });
        // Runs on every edit, deletions included, and posts the current text under the key
        // "user_name" without an "action" key; typing five characters sends five requests, and
        // each reply is only logged.
        edUserName.addTextChangedListener(new TextWatcher() {
                                              @Override
                                              public void beforeTextChanged(CharSequence s, int start,
                                                                            int count, int after) {

                                              }
                                              @Override
                                              public void onTextChanged(CharSequence s, int start, int before,
                                                                        int count) {

                                              }
                                              @Override
                                              public void afterTextChanged(Editable s) {
                                                  JSONObject jsonObject = new JSONObject(true);
                                                  jsonObject.put("user_name", s.toString());
                                                  String msg = jsonObject.toString();
                                                  Log.e("加密前", msg);
                                                  String encrypt = AESUtils.encrypt(msg, "YOUR_AES_KEY_16B");
                                                  LinkedHashMap<String, Object> params = new LinkedHashMap<>();
                                                  params.put("token", encrypt);
                                                  OkHttpUtils.post(getContext(), "http://api.example/shanxih5/web/index.php?r=app/check", params, new OkHttpUtils.ResultCallback<String>() {
                                                      @Override
                                                      public void onSuccess(String response) {
                                                          Log.e("注册", response);
                                                          dismissProgress();

                                                      }

                                                      @Override
                                                      public void onFailure(int code, String msg) {
                                                          dismissProgress();
                                                      }
                                                  });
                                              }
                                          });

        // Opens CanzhaoActivity; nothing is passed to it and nothing comes back into this form.
        tv_cz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(CanzhaoActivity.class);
            }
        });
        // Refuses to send only when the phone field is empty; the number's format is left to the
        // server.
        tv_send.setOnClickListener(view -> {
            if (edPhone.getText().toString().equals("")) {
                ToastUtils.show("请输入手机号");
            } else {
                sendCode();
            }
        });
        // Today's date is read once, when the listeners are registered, so both date pickers
        // always open on that date rather than on the last chosen one.
        Calendar calendar = Calendar.getInstance();//获取日历对象
        int year = calendar.get(Calendar.YEAR);//获取系统年份。
        int month = calendar.get(Calendar.MONTH);//获取系统月份
        int day = calendar.get(Calendar.DAY_OF_MONTH);//获取系统日期。
        t_back.setOnClickListener(v -> {
            finish();
        });
        ed_zsnf2.setOnClickListener(v -> {
            // Opens a date picker for the second certificate date; the chosen value goes straight
            // into ed_zsnf2 as text.
            new DatePickerDialog(RegisterActivity.this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                    Logger.i("赋值的" + year + "m" + month + "d" + dayOfMonth);
                    // DatePicker months count from 0, hence month + 1. Month index 2 with day 7
                    // gives "-03-07", and month index 11 with day 15 gives "-12-15", so both parts
                    // are always two digits.
                    String str = year + "-" + (month + 1 > 9 ? "" : "0") + (month + 1) + "-" + (dayOfMonth > 9 ? "" : "0") + (dayOfMonth);
                    ed_zsnf2.setText(str);
                }
            }, year, month, day).show();
        });
        // Same date picker for the first certificate date field, which every submit sends as the
        // certificate day.
        ed_zsnf1.setOnClickListener(v -> {
            new DatePickerDialog(RegisterActivity.this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                    Logger.i("赋值的" + year + "m" + month + "d" + dayOfMonth);

                    String str = year + "-" + (month + 1 > 9 ? "" : "0") + (month + 1) + "-" + (dayOfMonth > 9 ? "" : "0") + (dayOfMonth);
                    ed_zsnf1.setText(str);
                }
            }, year, month, day).show();
        });
        // One callback serves all three lists; arrayType tells which list the chosen label and id
        // came from.
        if (listDialog != null) {
            listDialog.setOnPersonListener(new ListDialog.OnPersonListener() {

                @Override
                public void onSure(String type, String id, String arrayType) {
                    Log.e("type", type + ",,," + arrayType + ",,," + id);
                    // "1" is the tag getSex passes to setList.
                    if (arrayType.equals("1")) {
                        sexChioce.setText(type);
                        fk_const_genderid = id;
                    }

                    // "2" is the tag getCardTypeId passes to setList.
                    if (arrayType.equals("2")) {
                        zsChioce.setText(type);
                        fk_const_cardtypeid = id;
                    }
                    // "3" comes from getTypeId. Besides storing the id, this case relabels the
                    // certificate fields and shows or hides the second certificate block.
                    if (arrayType.equals("3")) {
                        zyChioce.setText(type);
                        fk_const_typeid = id;
                        // Only this combined type shows the second number and date rows. The tv1
                        // text set in the three cases decides the branch getRegistered takes, so
                        // changing these labels changes what gets submitted.
                        if (type.equals("药学与中药学")) {
                            ll_zstwo.setVisibility(View.VISIBLE);
                            ll_zsnftwo.setVisibility(View.VISIBLE);
                            tv1.setText("药学证书管理号");
                            tv2.setText("中药学证书管理号");
                            tv_year.setText("证书批准时间");
                        } else if (type.equals("药学")) {
                            ll_zstwo.setVisibility(View.GONE);
                            ll_zsnftwo.setVisibility(View.GONE);
                            tv_year.setText("证书批准时间");
                            tv1.setText("药学证书管理号");
                            tv2.setText("证书管理号");
                        } else {
                            ll_zstwo.setVisibility(View.GONE);
                            ll_zsnftwo.setVisibility(View.GONE);
                            tv_year.setText("证书批准时间");
                            tv1.setText("中药学证书管理号");
                            tv2.setText("证书管理号");

                        }
                    }

                }
            });
        }
        // Each tap fetches the list again from the server before the dialog opens; nothing is
        // cached.
        zyChioce.setOnClickListener(view -> {
            getTypeId();
        });
        // Fetches the certificate types with the "2" tag, so the choice fills zsChioce and
        // fk_const_cardtypeid.
        zsChioce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getCardTypeId();
            }
        });

        // Fetches the gender list with the "1" tag.
        sexChioce.setOnClickListener(view -> {
            getSex();
        });
        // Colours three strength bars (tvR, tvZ, tvQ) from the result of checkPassword; the
        // background colorCC marks a bar as off and color90 marks it as lit.
        edPass.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Clears all three bars on empty text, but afterTextChanged runs next and rates ""
                // as weak (it matches \d*), which lights tvR again.
                if (s.toString().equals("")) {
                    tvQ.setBackgroundColor(getContext().getResources().getColor(R.color.colorCC));
                    tvZ.setBackgroundColor(getContext().getResources().getColor(R.color.colorCC));
                    tvR.setBackgroundColor(getContext().getResources().getColor(R.color.colorCC));
                }


            }

            @Override
            public void afterTextChanged(Editable s) {
                // checkPassword is evaluated up to three times per edit. It always returns exactly
                // one of the three labels, so exactly one bar ends up lit.
                if (checkPassword("" + s).equals("弱")) {
                    tvQ.setBackgroundColor(getContext().getResources().getColor(R.color.colorCC));
                    tvZ.setBackgroundColor(getContext().getResources().getColor(R.color.colorCC));
                    tvR.setBackgroundColor(getContext().getResources().getColor(R.color.color90));
                }
                if (checkPassword("" + s).equals("中")) {
                    tvQ.setBackgroundColor(getContext().getResources().getColor(R.color.colorCC));
                    tvZ.setBackgroundColor(getContext().getResources().getColor(R.color.color90));
                    tvR.setBackgroundColor(getContext().getResources().getColor(R.color.colorCC));
                }
                if (checkPassword("" + s).equals("强")) {
                    tvQ.setBackgroundColor(getContext().getResources().getColor(R.color.color90));
                    tvZ.setBackgroundColor(getContext().getResources().getColor(R.color.colorCC));
                    tvR.setBackgroundColor(getContext().getResources().getColor(R.color.colorCC));
                }

            }
        });
        tvRegister.setOnClickListener(view -> {
            getRegistered();
        });
        // The lists are handed to the picker on each tap, so cities that getNew adds after the
        // screen opens show up on the next tap.
        tvCity.setOnClickListener(v -> {
            pvOptions.setPicker(options2Items, options3Items);//添加数据源
            pvOptions.show();
        });
    }

    /**
     * Validates the form and posts the "reg" action. The label in tv1 picks one of two rule sets:
     * the one-certificate branch also requires the ID card, work unit and province, while the
     * other branch sends both certificate pairs. Checks run in order and stop at the first
     * failure, which is shown as a toast.
     */
    private void getRegistered() {
        String user_name = edUserName.getText().toString();
        String true_name = edName.getText().toString();
        String cardnotwo = ed_zsbh1.getText().toString();
        String carddaytwo = ed_zsnf1.getText().toString();
        String phone = edPhone.getText().toString();
        String cardnoone = ed_zsbh2.getText().toString();
        String carddayone = ed_zsnf2.getText().toString();
        String password = edPass.getText().toString();
        String passwordtwo = edPassTwo.getText().toString();
        String code = ll_yzm.getText().toString();
        String idcard = ed_code.getText().toString();
        String workorgname = ed_danwei.getText().toString();
        // This label is set by the professional-type callback for the types that are neither of
        // the two pharmacy types named there.
        if (tv1.getText().toString().equals("中药学证书管理号")) {
            // Runs before the empty-field checks. Once a code has been sent, any mismatch is
            // reported first. Before any code is sent, sendBean is null and the next check catches
            // an empty code.
            if (sendBean != null && !code.equals("" + sendBean.getData().getContent())) {

                ToastUtils.show("验证码不正确");
            } else if (code.equals("")) {
                ToastUtils.show("请获取验证码");
            } else if (user_name.equals("")) {
                ToastUtils.show("用户名不能为空");

            } else if (true_name.equals("")) {
                ToastUtils.show("真实姓名不能为空");

            } else if (ed_code.getText().toString().trim().equals("")) {
                ToastUtils.show("身份证号不能为空");
            } else if (ed_danwei.getText().toString().trim().equals("")) {
                ToastUtils.show("工作单位不能为空");
            } else if (fk_const_cardtypeid.equals("")) {
                ToastUtils.show("证书类型不能为空");
            } else if (fk_const_typeid.equals("")) {
                ToastUtils.show("专业类型不能为空");

            } else if (cardnotwo.equals("")) {
                ToastUtils.show("证书编号不能为空");

            } else if (carddaytwo.equals("")) {
                ToastUtils.show("证书日期不能为空");

            } else if (password.equals("")) {
                ToastUtils.show("密码不能为空");

            } else if (phone.equals("")) {
                ToastUtils.show("手机不能为空");

            } else if (SugarConst.id.equals("")) {
                ToastUtils.show("请选择省份");

            } else if (cityId.equals("")) {
                ToastUtils.show("请选择城市");

            } else if (!password.equals(passwordtwo)) {
                ToastUtils.show("两次输入密码不一致");

            } else {
                // The ordered object keeps this key order in the JSON that gets encrypted.
                JSONObject jsonObject = new JSONObject(true);
                jsonObject.put("action", "reg");
                jsonObject.put("apptype", "android");
                jsonObject.put("user_name", user_name);
                jsonObject.put("true_name", true_name);
                jsonObject.put("idcard", idcard);
                jsonObject.put("workorgname", workorgname);
                jsonObject.put("fk_const_genderid", fk_const_genderid);
                jsonObject.put("fk_const_cardtypeid", fk_const_cardtypeid);
                jsonObject.put("fk_const_typeid", fk_const_typeid);
                // In this branch the first certificate row (ed_zsbh1, ed_zsnf1) is sent under the
                // cardno2 keys, and no cardno1 keys are sent.
                jsonObject.put("cardno2", cardnotwo);
                jsonObject.put("cardno2day", carddaytwo);
                jsonObject.put("fk_const_provid", SugarConst.id);
                jsonObject.put("fk_const_cityid", cityId);
                jsonObject.put("password", password);
                jsonObject.put("mobilephone", phone);
                jsonObject.put("code", code);
                // Both values are read from SPUtils storage and fall back to "" when nothing is
                // stored under those names.
                jsonObject.put("openid", SPUtils.getString(getContext(), "openid", ""));
                jsonObject.put("uinonid", SPUtils.getString(getContext(), "uinonid", ""));
                String msg = jsonObject.toJSONString();
                String encrypt = AESUtils.encrypt(msg, "YOUR_AES_KEY_16B");
                LinkedHashMap<String, Object> params = new LinkedHashMap<>();
                params.put("token", encrypt);
                OkHttpUtils.post(this, "https://api.example/shanxih5/web/index.php?r=app/reg", params, new OkHttpUtils.ResultCallback<String>() {
                    @Override
                    public void onSuccess(String response) {
                        String decode = UnicodeDecoder.decode(response);
                        JSONObject jo = JSON.parseObject(decode);
                        String errorCode = jo.getString("errorCode");
                        String errorMsg = jo.getString("errorMsg");
                        // Only errorCode "1" closes the screen; any other code keeps the form
                        // filled in and shows the server message.
                        if (errorCode.equals("1")) {
                            ToastUtils.show("注册成功");
                            finish();
                        } else {
                            ToastUtils.show(errorMsg);

                        }

                    }

                    // A transport failure does nothing, so the form stays as it is and the user
                    // gets no message.
                    @Override
                    public void onFailure(int code, String msg) {

                    }
                });
            }
        } else {
            // Branch for the other two professional-type labels: the same checks as above without
            // the ID card, work unit and province tests.
            if (sendBean != null && !code.equals("" + sendBean.getData().getContent())) {

                ToastUtils.show("验证码不正确");
            } else if (code.equals("")) {
                ToastUtils.show("请获取验证码");
            } else if (user_name.equals("")) {
                ToastUtils.show("用户名不能为空");

            } else if (true_name.equals("")) {
                ToastUtils.show("真实姓名不能为空");
            } else if (fk_const_cardtypeid.equals("")) {
                ToastUtils.show("证书类型不能为空");
            } else if (fk_const_typeid.equals("")) {
                ToastUtils.show("专业类型不能为空");

            } else if (cardnotwo.equals("")) {
                ToastUtils.show("证书编号不能为空");

            } else if (carddaytwo.equals("")) {
                ToastUtils.show("证书日期不能为空");

            } else if (password.equals("")) {
                ToastUtils.show("密码不能为空");

            } else if (phone.equals("")) {
                ToastUtils.show("手机不能为空");

            } else if (cityId.equals("")) {
                ToastUtils.show("请选择城市");

            } else if (!password.equals(passwordtwo)) {
                ToastUtils.show("两次输入密码不一致");

            } else {
                JSONObject jsonObject = new JSONObject(true);
                jsonObject.put("action", "reg");
                jsonObject.put("apptype", "android");
                jsonObject.put("user_name", user_name);
                jsonObject.put("idcard", idcard);
                jsonObject.put("workorgname", workorgname);
                jsonObject.put("true_name", true_name);
                jsonObject.put("fk_const_genderid", fk_const_genderid);
                jsonObject.put("fk_const_cardtypeid", fk_const_cardtypeid);
                jsonObject.put("fk_const_typeid", fk_const_typeid);
                // Here the first row maps to cardno1 and the second row (ed_zsbh2, ed_zsnf2) maps
                // to cardno2. The second row is sent even when its layout rows are hidden, in
                // which case it is usually empty.
                jsonObject.put("cardno1", cardnotwo);
                jsonObject.put("cardno1day", carddaytwo);
                jsonObject.put("cardno2", cardnoone);
                jsonObject.put("cardno2day", carddayone);
                jsonObject.put("fk_const_provid", SugarConst.id);
                jsonObject.put("fk_const_cityid", cityId);
                jsonObject.put("password", password);
                jsonObject.put("mobilephone", phone);
                jsonObject.put("code", code);
                jsonObject.put("openid", SPUtils.getString(getContext(), "openid", ""));
                jsonObject.put("uinonid", SPUtils.getString(getContext(), "uinonid", ""));
                String msg = jsonObject.toJSONString();
                String encrypt = AESUtils.encrypt(msg, "YOUR_AES_KEY_16B");
                LinkedHashMap<String, Object> params = new LinkedHashMap<>();
                params.put("token", encrypt);
                OkHttpUtils.post(this, "https://api.example/shanxih5/web/index.php?r=app/reg", params, new OkHttpUtils.ResultCallback<String>() {
                    @Override
                    public void onSuccess(String response) {
                        String decode = UnicodeDecoder.decode(response);
                        JSONObject jo = JSON.parseObject(decode);
                        String errorCode = jo.getString("errorCode");
                        String errorMsg = jo.getString("errorMsg");
                        if (errorCode.equals("1")) {
                            ToastUtils.show("注册成功");
                            finish();
                        } else {
                            ToastUtils.show(errorMsg);

                        }

                    }

                    @Override
                    public void onFailure(int code, String msg) {

                    }
                });
            }
        }


    }

    /**
     * Rates a password with whole-string regex matches tried in a fixed order; the first match
     * wins. \w means only ASCII letters, digits and underscore, so CJK characters and spaces count
     * as \W.
     */
    public String checkPassword(String passwordStr) {
        String regexZ = "\\d*";
        String regexS = "[a-zA-Z]+";
        String regexT = "\\W+$";
        String regexZT = "\\D*";
        String regexST = "[\\d\\W]*";
        String regexZS = "\\w*";
        String regexZST = "[\\w\\W]*";

        // Only one character class gives "弱": "123456" matches \d*, "abcDEF" matches [a-zA-Z]+,
        // "!!!" matches \W+. The empty string also matches \d* and is rated weak.
        if (passwordStr.matches(regexZ)) {
            return "弱";
        }
        if (passwordStr.matches(regexS)) {
            return "弱";
        }
        if (passwordStr.matches(regexT)) {
            return "弱";
        }
        // Two classes give "中": "abc!" has no digit (\D*), "12!@" has no letter ([\d\W]*), and
        // "ab12" has no symbol (\w*).
        if (passwordStr.matches(regexZT)) {
            return "中";
        }
        if (passwordStr.matches(regexST)) {
            return "中";
        }
        if (passwordStr.matches(regexZS)) {
            return "中";
        }
        // [\w\W]* matches any string, so a mix such as "a1!" that fails all earlier tests is rated
        // "强".
        if (passwordStr.matches(regexZST)) {
            return "强";
        }
        return passwordStr;
    }

    /**
     * Loads the gender options and opens the shared dialog tagged "1". The selection comes back
     * through onSure into fk_const_genderid.
     */
    private void getSex() {
        JSONObject jsonObject = new JSONObject(true);
        jsonObject.put("action", "getgenderid");
        String msg = jsonObject.toJSONString();
        String encrypt = AESUtils.encrypt(msg, "YOUR_AES_KEY_16B");
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("token", encrypt);
        OkHttpUtils.post(this, "http://api.example/shanxih5/web/index.php?r=app/getgenderid", params, new OkHttpUtils.ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                String decode = UnicodeDecoder.decode(response);
                // The decoded reply text is handed over whole; parsing it into list items is
                // ListDialog's job.
                listDialog.setList(decode, "1");
                listDialog.show();
            }

            @Override
            public void onFailure(int code, String msg) {

            }
        });
    }

    /**
     * Loads the certificate types for the shared dialog tagged "2"; a failed request leaves the
     * dialog closed with no message.
     */
    private void getCardTypeId() {
        JSONObject jsonObject = new JSONObject(true);
        jsonObject.put("action", "getcardtypeid");
        String msg = jsonObject.toJSONString();
        String encrypt = AESUtils.encrypt(msg, "YOUR_AES_KEY_16B");
        Logger.e("json: " + msg + "\nencrypt: " + encrypt);
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("token", encrypt);
        OkHttpUtils.post(this, "http://api.example/shanxih5/web/index.php?r=app/getcardtypeid", params, new OkHttpUtils.ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                String decode = UnicodeDecoder.decode(response);
                Log.e("获取证书,", decode);
                listDialog.setList(decode, "2");
                listDialog.show();

            }

            @Override
            public void onFailure(int code, String msg) {

            }
        });
    }

    /**
     * Loads the professional types for the shared dialog tagged "3", whose choice also relabels
     * the certificate fields.
     */
    private void getTypeId() {
        JSONObject jsonObject = new JSONObject(true);
        jsonObject.put("action", "gettypeid");
        String msg = jsonObject.toJSONString();
        String encrypt = AESUtils.encrypt(msg, "YOUR_AES_KEY_16B");
        Logger.e("json: " + msg + "\nencrypt: " + encrypt);
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("token", encrypt);
        OkHttpUtils.post(this, "http://api.example/shanxih5/web/index.php?r=app/gettypeid", params, new OkHttpUtils.ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                String decode = UnicodeDecoder.decode(response);
                Log.e("获取专业类型接口,", decode);
                listDialog.setList(decode, "3");
                listDialog.show();
            }

            @Override
            public void onFailure(int code, String msg) {
            }
        });
    }

    /**
     * Loads the cities of the province in SugarConst.id and adds them to the picker lists as one
     * first-level entry (the province name) with its cities as the second level.
     */
    private void getNew() {
        JSONObject jsonObject = new JSONObject(true);
        jsonObject.put("action", "getcityid");
        jsonObject.put("provid", SugarConst.id);
        String msg = jsonObject.toString();
        String encrypt = AESUtils.encrypt(msg, "YOUR_AES_KEY_16B");

        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("token", encrypt);
        OkHttpUtils.post(this, "http://api.example/shanxih5/web/index.php?r=app/getcityid", params, new OkHttpUtils.ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                String decode = UnicodeDecoder.decode(response);
                Log.e("新的获取省市接口,", decode);
                // Appends rather than replaces; the province name and the city list below are
                // added as a pair, which keeps the two picker lists index-aligned.
                options2Items.add(SugarConst.name);
                newsCityBean = JSON.parseObject(decode, NewShengBean.class);
                List<String> ce = new ArrayList<>();
                // City names are added in the reply's order; the picker callback relies on this
                // order to map the second-level index back to newsCityBean's ids.
                for (int j = 0; j < newsCityBean.getData().size(); j++) {
                    ce.add(newsCityBean.getData().get(j).getName());
                }
                options3Items.add(ce);

            }

            @Override
            public void onFailure(int code, String msg) {
            }
        });
    }

    /**
     * Fetches the full province and city tree and appends every province with its cities to the
     * picker lists. The appending runs on a plain background thread, outside the main thread.
     */
    private void getProvcity() {
        JSONObject jsonObject = new JSONObject(true);
        jsonObject.put("action", "getprovcity");
        String msg = jsonObject.toJSONString();
        String encrypt = AESUtils.encrypt(msg, "YOUR_AES_KEY_16B");
        Logger.e("json: " + msg + "\nencrypt: " + encrypt);
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("token", encrypt);
        OkHttpUtils.post(this, "http://api.example/shanxih5/web/index.php?r=app/getprovcity", params, new OkHttpUtils.ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                String decode = UnicodeDecoder.decode(response);
                Log.e("获取省市接口,", decode);
                cityBean = JSON.parseObject(decode, NewsCityBean.class);
                // The parsed bean is walked on a new thread; the picker lists it appends to are
                // the same ones tvCity hands to the picker.
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        // Reads the bundled city.json asset into a local string; the lists below
                        // are built only from cityBean.
                        String zoneJson = getAddressJson(getContext(), "city.json");
                        List<NewsCityBean.DataBean> province = cityBean.getData();
                        List<String> proList = new ArrayList<>();
                        for (int i = 0; i < province.size(); i++) {
                            proList.add(province.get(i).getTitle());
                        }
                        // All province titles are appended first, then one city list per province
                        // in the same order, so index i of both picker lists refers to the same
                        // province.
                        options2Items.addAll(proList);
                        for (int i = 0; i < province.size(); i++) {//遍历省份
                            List<String> cityList = new ArrayList<>();//该省的城市列表（第二级）
                            for (int j = 0; j < province.get(i).getTree().size(); j++) {//遍历该省份的所有城市
                                cityList.add(province.get(i).getTree().get(j).getTitle());
                            }
                            options3Items.add(cityList);
                        }
                    }
                }.start();


            }

            @Override
            public void onFailure(int code, String msg) {

            }
        });
    }

    /**
     * Builds the two-level city picker. On confirmation it shows "province  city" in tvCity and
     * stores the chosen city's id in cityId.
     */
    private void initAddressDialog() {
        pvOptions = new OptionsPickerBuilder(this, (options1, options2, options3, v) -> {
            // options1 picks the first-level entry and options2 the city inside it; with province
            // "A" and city "B" the text is "A  B", joined by two spaces.
            String tx = options2Items.get(options1) + "  " + options3Items.get(options1).get(options2);
            // The id is read from newsCityBean by the second-level index alone, which matches the
            // city list getNew built for its single first-level entry.
            cityId = newsCityBean.getData().get(options2).getId() + "";
            tvCity.setText(tx);
        })
                .setLineSpacingMultiplier(3.0f)
                .setDecorView(getWindow().getDecorView().findViewById(android.R.id.content))
                .setOutSideCancelable(false)
                .build();
    }

    /**
     * Reads a text asset as UTF-8 and returns its lines joined without separators, which leaves
     * JSON content valid.
     */
    public static String getAddressJson(Context context, String assetsFileName) {
        StringBuilder stringBuilder = new StringBuilder();
        try {
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(context.getAssets().open(assetsFileName), "UTF-8"));
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                stringBuilder.append(line);
            }
            bufferedReader.close();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            // On an encoding or read error, the stack trace is printed and null comes back instead
            // of partial text, so callers must be ready for null.
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return stringBuilder.toString();
    }

    /**
     * Asks the server to send an SMS code to the current phone field text.
     */
    private void sendCode() {
        JSONObject jsonObject = new JSONObject(true);
        jsonObject.put("action", "sendsms");
        jsonObject.put("phone", edPhone.getText().toString());
        String msg = jsonObject.toJSONString();
        String encrypt = AESUtils.encrypt(msg, "YOUR_AES_KEY_16B");
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("token", encrypt);
        OkHttpUtils.post(this, "http://api.example/shanxih5/web/index.php?r=app/sendsms", params, new OkHttpUtils.ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                String decode = UnicodeDecoder.decode(response);
                SendBean sent = JSON.parseObject(decode, SendBean.class);
                // Only errorCode 1 stores the reply for the later code comparison and starts the
                // countdown; any other reply is ignored without a message.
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
     * Seconds left in the resend countdown; time() resets it to 60 once it reaches 0.
     */
    private int count = 60;
    /**
     * Created as the activity is constructed, so the delayed countdown ticks run on the thread
     * that built the activity.
     */
    private Handler handler = new Handler();

    /**
     * Each call either shows the remaining seconds and schedules the next tick one second later,
     * or re-enables the button. Starting from 60, the button shows "(60)" down to "(1)" over 60
     * seconds, then count reaches 0, the button turns white and clickable, and count goes back to
     * 60.
     */
    private void time() {
        // Stops the self-rescheduling chain once the activity is destroyed, so pending ticks do
        // not touch views of a finished screen.
        if (isDestroyed()) {
            return;
        } else {
            boolean isEn = count <= 0;
            // While count is above zero the button is disabled, so a second tap cannot start a
            // second countdown chain.
            tv_send.setEnabled(isEn);
            tv_send.setTextColor(isEn ? getContext().getResources().getColor(R.color.colorWhite) : getContext().getResources().getColor(R.color.colorGray9));
            if (isEn) {
                count = 60;
                tv_send.setText("获取验证码");
            } else {
                tv_send.setText("剩余时间 (" + count + ")");
                handler.postDelayed(() -> {
                    count--;
                    time();
                }, 1000);
            }
        }
    }

}
