// Stand-in for com.ycbjie.webviewlib (not served by any registry): a thin page-load progress bar.
package com.ycbjie.webviewlib;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;

public class WebProgress extends ProgressBar {

    public WebProgress(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        setMax(100);
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    public void setColor(int color) {
        setProgressTintList(ColorStateList.valueOf(color));
    }

    /**
     * Jumps straight to the given value, while the library's bar animates toward it.
     */
    public void setWebProgress(int newProgress) {
        setProgress(newProgress);
    }
}
