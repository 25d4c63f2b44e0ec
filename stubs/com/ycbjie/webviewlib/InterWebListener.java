// Stand-in for com.ycbjie.webviewlib (not served by any registry): what a page tells the screen.
package com.ycbjie.webviewlib;

public interface InterWebListener {
    void hindProgressBar();

    void showErrorView(int type);

    void showTitle(String title);

    void startProgress(int newProgress);
}
