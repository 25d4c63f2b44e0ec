// Stand-in for com.ycbjie.webviewlib (not served by any registry): hands the page's progress to
// the InterWebListener (a finished page hides the bar) and keeps track of a full-screen video.
package com.ycbjie.webviewlib;

import android.view.View;

import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

public class X5WebChromeClient extends WebChromeClient {

    boolean showCustomVideo = true;
    private InterWebListener webListener;
    private VideoWebListener videoWebListener;
    private View customView;
    private IX5WebChromeClient.CustomViewCallback customViewCallback;

    public void setWebListener(InterWebListener webListener) {
        this.webListener = webListener;
    }

    public void setVideoWebListener(VideoWebListener videoWebListener) {
        this.videoWebListener = videoWebListener;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        if (webListener != null) {
            webListener.startProgress(newProgress);
            if (newProgress >= 100) {
                webListener.hindProgressBar();
            }
        }
    }

    @Override
    public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
        if (!showCustomVideo) {
            callback.onCustomViewHidden();
            return;
        }
        // Only records the view and tells the listener; nothing is added to the window here,
        // unlike the library, which puts the video in a full-screen holder over the page.
        customView = view;
        customViewCallback = callback;
        if (videoWebListener != null) {
            videoWebListener.showVideoFullView();
        }
    }

    @Override
    public void onHideCustomView() {
        hideCustomView();
    }

    public boolean inCustomView() {
        return customView != null;
    }

    public void hideCustomView() {
        if (customView == null) {
            return;
        }
        customView = null;
        customViewCallback.onCustomViewHidden();
        if (videoWebListener != null) {
            videoWebListener.hindVideoFullView();
        }
    }

    public void removeVideoView() {
        hideCustomView();
    }
}
