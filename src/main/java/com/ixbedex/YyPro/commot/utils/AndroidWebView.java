package com.ixbedex.YyPro.commot.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/** A WebView that runs JavaScript and opens the pages it links to in itself. */
public class AndroidWebView extends WebView {

    public AndroidWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new WebViewClient());
    }
}
