package com.ixbedex.YyPro.ui.activity;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.ixbedex.YyPro.R;
import com.ixbedex.YyPro.app.SugarConst;
import com.ixbedex.YyPro.base.activity.ToolbarBaseActivity;
import com.ixbedex.YyPro.bean.ChangeCityBean;
import com.ixbedex.YyPro.commot.network.OkHttpUtils;
import com.ixbedex.YyPro.commot.utils.EventBusUtils;
import com.ixbedex.YyPro.commot.utils.SPUtils;
import com.ixbedex.YyPro.commot.utils.ToastUtils;
import com.ixbedex.YyPro.commot.utils.UnicodeDecoder;
import com.ixbedex.YyPro.ui.adapter.ChangeCityAdapter;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

public class ChangeCityActivity extends ToolbarBaseActivity {

    RecyclerView recy;
    TextView next;
    ChangeCityAdapter changeCityAdapter;
    int type=-1;
    List<ChangeCityBean> list;

    private String intotype="";

    @Override
    protected int setContentLayout() {
        return R.layout.activity_change_city;
    }

    @Override
    protected void initEvent() {
        // The next button relies on type: -1 means nothing has been tapped, so the user is
        // prompted and nothing is saved.
        next.setOnClickListener(view -> {
            if(type==-1){
                ToastUtils.show("请选择城市");
                return;
            }else{
                // The chosen H5 domain is stored before the branch, so both paths persist it.
                SPUtils.putString(getContext(), "h5urln", changeCityAdapter.getItem(positions).getH5_domain());
                // Both branches copy the same six fields into the SugarConst statics and post
                // "change". The only difference is that intotype "1" just closes, while any other
                // value opens LoginActivity first.
                if(intotype.equals("1")){
                    SugarConst.id = changeCityAdapter.getItem(positions).getProvid();
                    SugarConst.name = changeCityAdapter.getItem(positions).getProv();
                    SugarConst.type = changeCityAdapter.getItem(positions).getNeedreg();
                    SugarConst.h5url = changeCityAdapter.getItem(positions).getH5_domain();
                    SugarConst.yinsi = changeCityAdapter.getItem(positions).getPrivateurl();
                    SugarConst.yonghu = changeCityAdapter.getItem(positions).getAgreeurl();
                    EventBusUtils.postEvent("change");
                    finish();
                }else{
                    SugarConst.id = changeCityAdapter.getItem(positions).getProvid();
                    SugarConst.name = changeCityAdapter.getItem(positions).getProv();
                    SugarConst.type = changeCityAdapter.getItem(positions).getNeedreg();
                    SugarConst.h5url = changeCityAdapter.getItem(positions).getH5_domain();
                    SugarConst.yinsi = changeCityAdapter.getItem(positions).getPrivateurl();
                    SugarConst.yonghu = changeCityAdapter.getItem(positions).getAgreeurl();
                    EventBusUtils.postEvent("change");
                    startActivity(LoginActivity.class);
                    finish();
                }
            }
        });
        // The lambda parameter shadows the field, hence this.positions. The index is handed to the
        // adapter and every item is redrawn, and setting type to 1 unlocks the next button.
        changeCityAdapter.setOnRecyclerItemListener((view, positions) -> {
            this.positions=positions;
            changeCityAdapter.setIndex(positions);
            type=1;
            changeCityAdapter.notifyDataSetChanged();
        });
    }

    /**
     * Starts at 0 but is only read after a tap has set type to 1, so this default is never used to
     * save a choice.
     */
    int positions=0;

    @Override
    protected void initView() {
        list=new ArrayList<>();
        recy = findViewById(R.id.recy);
        next = findViewById(R.id.next);
        // The adapter starts with an empty list and is filled by replaceData once obtainData's
        // request succeeds.
        changeCityAdapter=new ChangeCityAdapter(this,new ArrayList<>());
        recy.setLayoutManager(new GridLayoutManager(this,2));
        recy.setAdapter(changeCityAdapter);

        // Without the extra, intotype stays "", so equals("1") is false and the next button takes
        // the login path.
        if(getIntent().getStringExtra("type")!=null){
           intotype=getIntent().getStringExtra("type");
        }
        // With a stored uid or openid and a non-empty islogin, the picker is skipped and
        // H5Activity opens. It gets "wx" when only openid is stored and "phone" when uid is
        // present. An empty islogin returns here and keeps the picker.
        if(!SPUtils.getString(getContext(), "uid", "").equals("")||!SPUtils.getString(getContext(), "openid", "").equals("")){
            if(SPUtils.getString(getContext(), "islogin", "").equals("")) {
                return;
            }else{
                if(SPUtils.getString(getContext(), "uid", "").equals("")) {
                    Intent intent = new Intent(getContext(), H5Activity.class);
                    intent.putExtra("type", "wx");
                    startActivity(intent);
                    finish();
                }else{
                    Intent intent = new Intent(getContext(), H5Activity.class);
                    intent.putExtra("type", "phone");
                    startActivity(intent);
                    finish();
                }
            }
        }
    }

    @Override
    protected void obtainData() {
        // The current millisecond time is appended as t, so each request URL differs from the
        // previous one.
        Date date = new Date();
        final long time = date.getTime();
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();

        OkHttpUtils.get(this, "https://app.example/shanxih5/web/index.php?r=app/provlist&t="+time, params,
                new OkHttpUtils.ResultCallback<String>() {
                    @Override
                    public void onSuccess(String response) {
                        // Escaped unicode in the body is decoded before parsing, so the JSON
                        // parser sees the real characters.
                        String str = UnicodeDecoder.decode(response);
                        Log.e("传输",str);
                        JSONArray jsonArray = JSON.parseArray(str);
                        // An empty array shows a toast and leaves the grid empty, so next can
                        // never pass its check.
                        if(jsonArray.size()==0){
                            ToastUtils.show("没有相关数据");
                            return ;
                        }
                        // Each array element is turned back into text and parsed into a
                        // ChangeCityBean, e.g. a 3-element array yields 3 beans appended in order.
                        for (int i = 0; i < jsonArray.size(); i++) {
                            ChangeCityBean model=JSON.parseObject(jsonArray.getJSONObject(i).toString(),ChangeCityBean.class);
                            // list is created once in initView and never cleared here, so every
                            // successful response appends to it before replaceData.
                            list.add(model);
                        }
                        changeCityAdapter.replaceData(list);
                    }

                    // Failures are ignored: no message is shown and the grid stays empty.
                    @Override
                    public void onFailure(int code, String message) {
                    }
                });
    }
}
