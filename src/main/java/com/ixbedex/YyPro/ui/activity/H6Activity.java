/*
 * Shows one fixed external page in an X5 web view. Its view setup, teardown, back handling,
 * "Sugar" bridge and update-check method match the H5 screen. obtainData loads a hard-coded
 * address and then installs MyX5WebViewClient. That client opens the register or login screen for
 * two absolute URLs and keeps this activity open. Its request-based overload blocks any URL
 * containing a fixed substring and shows a toast.
 */
package com.ixbedex.YyPro.ui.activity;

import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSON;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.WebView;
import com.ycbjie.webviewlib.BridgeWebView;
import com.ycbjie.webviewlib.InterWebListener;
import com.ycbjie.webviewlib.VideoWebListener;
import com.ycbjie.webviewlib.WebProgress;
import com.ycbjie.webviewlib.X5WebChromeClient;
import com.ycbjie.webviewlib.X5WebView;
import com.ycbjie.webviewlib.X5WebViewClient;
import com.ixbedex.YyPro.R;
import com.ixbedex.YyPro.base.activity.ToolbarBaseActivity;
import com.ixbedex.YyPro.bean.UpdateBean;
import com.ixbedex.YyPro.commot.network.OkHttpUtils;
import com.ixbedex.YyPro.commot.utils.PhoneUtils;
import com.ixbedex.YyPro.commot.utils.SPUtils;
import com.ixbedex.YyPro.commot.utils.ToastUtils;
import com.ixbedex.YyPro.ui.dialog.UpdateAppDialog;

public class H6Activity extends ToolbarBaseActivity{

    X5WebView webview;
    private WebProgress progress;
    private X5WebChromeClient x5WebChromeClient;
    private X5WebViewClient x5WebViewClient;
    String key="";
    String uid="" ;
    String wxopenid="";
    String wxunid="";
    UpdateAppDialog updateAppDialog;
    UpdateBean updateBean;
    String type="";


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first leaves a full-screen custom view, then steps back in web history, and only
        // then closes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (x5WebChromeClient != null && x5WebChromeClient.inCustomView()) {
                x5WebChromeClient.hideCustomView();
                return true;

                //webview是否有返回历史
            }  if (webview.canGoBack()) {
                webview.goBack();
                return true;
            }
            // The activity closes when there is nothing to go back to; returning false leaves the
            // event unconsumed.
            handleFinish();

        }
        return false;
    }
    public void handleFinish() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            finishAfterTransition();
        } else {
            finish();
        }
    }



    @Override
    protected void initView() {
        // The ids and type are read the same way as on the H5 screen, but obtainData here builds
        // no URL from them.
        type=getIntent().getStringExtra("type");
        uid= SPUtils.getString(getContext(),"uid","");
        wxopenid= SPUtils.getString(getContext(),"openid","");
        wxunid= SPUtils.getString(getContext(),"uinonid","");
        setStatusBar(R.id.t_status);
        webview = findViewById(R.id.webview);
        progress = findViewById(R.id.progress);
        progress.show();
        progress.setColor(getResources().getColor(R.color.colorAccent));
        // Both web clients share one listener, so either one can advance or hide the progress bar.
        x5WebChromeClient = webview.getX5WebChromeClient();
        x5WebViewClient = webview.getX5WebViewClient();
        x5WebChromeClient.setWebListener(interWebListener);
        x5WebViewClient.setWebListener(interWebListener);
        webview.setShowCustomVideo(false);
        // The video callbacks are all empty, so full-screen video changes nothing here.
        x5WebChromeClient.setVideoWebListener(new VideoWebListener() {
            @Override
            public void showWebView() {

            }

            @Override
            public void hindWebView() {

            }

            @Override
            public void showVideoFullView() {

            }

            @Override
            public void hindVideoFullView() {

            }
        });
    }

    @Override
    protected void onDestroy() {
        try {
            if (x5WebChromeClient != null) {
                x5WebChromeClient.removeVideoView();
            }
            // The view is detached and emptied before destroy, and the field is nulled afterwards.
            if (webview != null) {
                ViewGroup parent = (ViewGroup) webview.getParent();
                if (parent != null) {
                    parent.removeView(webview);
                }
                webview.removeAllViews();
                webview.destroy();
                webview = null;
            }
        } catch (Exception e) {
            Log.e("X5WebViewActivity",e.getMessage());
        }
        // Runs whether or not teardown threw, because exceptions above are only logged.
        super.onDestroy();
    }

    @Override
    protected void obtainData() {
        // A fixed address is loaded with no signing parameters, unlike obtainData on the H5
        // screen.
        webview.loadUrl("https://p.pinduoduo.com/mV2FsG06");
        // The custom client replaces the default one after the load is issued.
        MyX5WebViewClient myX5WebViewClient = new MyX5WebViewClient(webview, this);
        webview.setWebViewClient(myX5WebViewClient);

    }


    @Override
    protected void initEvent() {
        // Page script reaches this activity as "Sugar", but only through methods marked
        // @JavascriptInterface.
        webview.addJavascriptInterface(this, "Sugar");
    }
    /**
     * Closes the screen, sets the stored uid to an empty string, and opens LoginActivity.
     */
    @JavascriptInterface
    public void toAppScene() {
        finish();
        SPUtils.putString(getContext(), "uid", "");
        startActivity(LoginActivity.class);

    }
    @Override
    public void onBackPressed() {
        onBack();
    }

    private void onBack() {
        // System back skips the custom-view check in onKeyDown.
        if (webview.canGoBack()) {
            webview.goBack();
        } else {
            supportFinishAfterTransition();
        }
    }

    @Override
    protected int setContentLayout() {
        return R.layout.activity_h5;
    }


    /**
     * Forwards load progress to the bar and hides it when done. Titles and errors are ignored.
     */
    private InterWebListener interWebListener = new InterWebListener() {

        @Override
        public void showTitle(String title) {
        }

        @Override
        public void startProgress(int newProgress) {
            progress.setWebProgress(newProgress);
        }

        @Override
        public void hindProgressBar() {
            progress.hide();
        }

        @Override
        public void showErrorView(int type) {
            switch (type) {
                default:
                    break;
            }
        }
    };

    private boolean isCanShow=false;
    long timestamp=0;
    /**
     * Unlike the H5 client, it matches full absolute URLs instead of SugarConst.h5url, and it
     * never finishes this activity.
     */
    private class MyX5WebViewClient extends X5WebViewClient {
        public MyX5WebViewClient(BridgeWebView webView, Context context) {
            super(webView, context);
        }
        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            Log.d("网络拦截--------1------", url);
            if (url.equals("http://h5-server.example/shanxih5/web/index.php?r=index%2Fsignup")){
                startActivity(RegisterActivity.class);
                // Loads the mine page with an empty uid plus the current key and timestamp fields,
                // then defers to default handling.
                webview.loadUrl("http://h5-server.example/shanxih5/web/index.php?r=mine%2Fmine&uid=&timestr="+timestamp+"&key="+key+"&apptype=android");
                return super.shouldOverrideUrlLoading(webView, url);
            }else  if (url.equals("http://h5-server.example/shanxih5/web/index.php?r=index%2Flogin")){
                // Clears uid and openid before opening LoginActivity; the union id stays stored.
                SPUtils.removeString(getContext(),"uid");
                SPUtils.removeString(getContext(),"openid");
                startActivity(LoginActivity.class);
                webview.loadUrl("http://h5-server.example/shanxih5/web/index.php?r=mine%2Fmine&uid=&timestr="+timestamp+"&key="+key+"&apptype=android");
                return super.shouldOverrideUrlLoading(webView, url);
            }else {
                return super.shouldOverrideUrlLoading(webView, url);
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest request) {
            Log.d("网络拦截--------2------", request.getUrl().toString());
            // Any URL containing the substring is consumed by returning true, so the web view does
            // not load it.
            if ( request.getUrl().toString().contains("baidu")){
                ToastUtils.show("你好啊");
             return true;
            }else {
                return super.shouldOverrideUrlLoading(webView, request);
            }
        }
    }



    @Override
    protected void authorizationSuccess(int requestCode) {
        super.authorizationSuccess(requestCode);
        switch (requestCode){
            // Code 3 matches the permission request made by the update dialog's download listener,
            // so the grant starts its download.
            case 3:
                if (updateAppDialog!=null){
                    updateAppDialog.download();
                }
                break;
        }
    }


    private void update() {
        OkHttpUtils.post(this, "https://h5-server.example/shanxih5/web/index.php?r=app/version", null, new OkHttpUtils.ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {

                updateBean=JSON.parseObject(response,UpdateBean.class);
                // The server version must be an integer string. Any difference from the installed
                // version code, higher or lower, shows the dialog.
                int version = Integer.parseInt(updateBean.getData().getVersion());

                int currentVersion = PhoneUtils.getVersionCode(getContext());
                if (version!=currentVersion){
                    //更新
                    updateAppDialog=new UpdateAppDialog(getContext()).setData(updateBean.getData().getUrl())
                            .setOnDownloadListener(() -> requestPermissions(3, externals));
                    updateAppDialog.show();
                }
            }

            // Failures are ignored, and no dialog appears.
            @Override
            public void onFailure(int code, String message) {

            }
        });
    }



}
