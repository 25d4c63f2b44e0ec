/*
 * Shows a single web article in an X5 web view with a coloured progress bar on top. initView takes
 * the web view and the bar from the layout, shows the bar, and hands one shared listener to both
 * the chrome client and the view client so that load progress drives the bar. obtainData then
 * loads the article and swaps in a view client subclass that logs each URL passed to the string
 * overload. initView must run before obtainData, because obtainData dereferences webview, which
 * only initView assigns.
 */
package com.ixbedex.YyPro.ui.activity;

import android.content.Context;
import android.util.Log;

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

public class CanActivity extends ToolbarBaseActivity {

    X5WebView webview;
    private X5WebViewClient x5WebViewClient;
    private X5WebChromeClient x5WebChromeClient;
    private WebProgress progress;
    /**
     * Page callbacks from both clients land here: startProgress forwards the percentage to the bar
     * and hindProgressBar hides it, while the title and error callbacks do nothing, since the
     * switch has only an empty default.
     */
    private InterWebListener interWebListener = new InterWebListener() {

        @Override
        public void hindProgressBar() {
            progress.hide();
        }

        @Override
        public void showErrorView(int type) {
            switch (type){
                default:
                    break;
            }
        }

        @Override
        public void showTitle(String title) {

        }

        @Override
        public void startProgress(int newProgress) {
            progress.setWebProgress(newProgress);
        }
    };


    @Override
    protected int setContentLayout() {
        return R.layout.acitivity_can;
    }

    @Override
    protected void initEvent() {


    }

    @Override
    protected void initView() {
        webview=findViewById(R.id.webview);
        progress = findViewById(R.id.progress);
        // The bar is shown before anything loads, so it is visible from the start until
        // hindProgressBar is called.
        progress.show();
        progress.setColor(getResources().getColor(R.color.colorAccent));
        x5WebChromeClient = webview.getX5WebChromeClient();
        x5WebViewClient = webview.getX5WebViewClient();

        // Both clients are wired to the same listener instance, so either one can move or hide the
        // same bar.
        x5WebChromeClient.setWebListener(interWebListener);
        x5WebViewClient.setWebListener(interWebListener);


        //设置视频监听
        webview.setShowCustomVideo(false);
        // All four video callbacks are left empty.
        x5WebChromeClient.setVideoWebListener(new VideoWebListener() {
            @Override
            public void showVideoFullView() {

            }

            @Override
            public void hindVideoFullView() {

            }

            @Override
            public void showWebView() {

            }

            @Override
            public void hindWebView() {

            }
        });
    }

    @Override
    protected void obtainData() {
        webview.loadUrl("https://mp.weixin.qq.com/s/EswjaBmnkeYDZLa_Kao9KQ");

        // The replacement client gets the same web view and this activity as context, and it is
        // installed only after loadUrl has been issued.
        MyX5WebViewClient webViewClients=new MyX5WebViewClient(webview,this);
        webview.setWebViewClient(webViewClients);
    }

    private class MyX5WebViewClient extends X5WebViewClient{

        public MyX5WebViewClient(BridgeWebView webView, Context context) {
            super(webView, context);
        }

        /**
         * Each URL reaching this overload is logged, and the base class still decides whether
         * loading is overridden.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.d("网络拦截--------1------",url);
            return super.shouldOverrideUrlLoading(view, url);
        }

        /**
         * The request-based overload passes straight through without logging.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return super.shouldOverrideUrlLoading(view,  request);
        }
    }
}
