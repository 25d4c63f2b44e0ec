// Stand-in for com.ycbjie.webviewlib (not served by any registry): full-screen video events.
package com.ycbjie.webviewlib;

public interface VideoWebListener {
    void showVideoFullView();

    void hindVideoFullView();

    void showWebView();

    void hindWebView();
}
