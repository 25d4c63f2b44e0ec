// Stand-in for com.ycbjie.webviewlib (not served by any registry): a BridgeWebView that installs
// the chrome and view clients it hands out, so their listeners get the page's events.
package com.ycbjie.webviewlib;

import android.content.Context;
import android.util.AttributeSet;

public class X5WebView extends BridgeWebView {

    private final X5WebChromeClient x5WebChromeClient;
    private final X5WebViewClient x5WebViewClient;

    public X5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        x5WebChromeClient = new X5WebChromeClient();
        x5WebViewClient = new X5WebViewClient(this, context);
        setWebChromeClient(x5WebChromeClient);
        setWebViewClient(x5WebViewClient);
    }

    public X5WebChromeClient getX5WebChromeClient() {
        return x5WebChromeClient;
    }

    public X5WebViewClient getX5WebViewClient() {
        return x5WebViewClient;
    }

    /** Whether a page's full-screen video may take over the screen. */
    public void setShowCustomVideo(boolean showCustomVideo) {
        x5WebChromeClient.showCustomVideo = showCustomVideo;
    }
}
