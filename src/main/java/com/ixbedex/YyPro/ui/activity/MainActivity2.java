/*
 * Opens the profile page of the web front end inside an embedded web view, using the user ids
 * saved at login. It reads uid, openid and unionid from SPUtils, takes the base address stored
 * under "h5urln", and builds a signed URL that it loads straight away.
 */
package com.ixbedex.YyPro.ui.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.ixbedex.YyPro.R;
import com.ixbedex.YyPro.app.App;
import com.ixbedex.YyPro.app.SugarConst;
import com.ixbedex.YyPro.commot.utils.AndroidWebView;
import com.ixbedex.YyPro.commot.utils.MD5Utils;
import com.ixbedex.YyPro.commot.utils.SPUtils;

public class MainActivity2 extends AppCompatActivity {

    long timestamp = 0;

    String key = "";

    String uid = "";

    String wxopenid = "" ;

    String wxunid = "";


    AndroidWebView webView;

    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);
       webView = findViewById(R.id.web_view);

        uid = SPUtils.getString(App.getContext(), "uid", "");
        wxopenid = SPUtils.getString(App.getContext(), "openid", "");
        // The key "uinonid" must match the key WXEntryActivity writes the unionid under, or this
        // reads the empty default.
        wxunid = SPUtils.getString(App.getContext(), "uinonid", "");

        SugarConst.h5url = SPUtils.getString(App.getContext(),"h5urln","");

        // The timestamp is in whole seconds, and this one value feeds both the hash and the
        // timestr parameter, so the two must stay equal.
        timestamp = System.currentTimeMillis() / 1000;
        // signature: middle 16 chars of double MD5 over the user ids and timestamp
         key =uid + wxunid + wxopenid + timestamp;
         key = MD5Utils.encode(MD5Utils.encode(key));
        // Keeps the characters at indexes 8 through 23, which is 16 characters.
        key = key.substring(8, 24);
        webView.loadUrl(SugarConst.h5url + "?r=mine%2Fmine&uid="+uid+"&timestr="+timestamp+"&key="+key+"&apptype=android");

    }
}
