/*
 * assistActivity attaches a layout listener to the first child of the activity's content frame; on
 * each layout pass resize measures the window's visible area and sets that child's height to it.
 */
package com.ixbedex.YyPro.commot.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Keeps a screen's content above the soft keyboard: the content's height follows the visible part
 * of the window.
 */
public class AndroidBug5497Workaround {

    private final View content;
    private int usableHeightPrevious;

    public static void assistActivity(Activity activity) {
        new AndroidBug5497Workaround(activity);
    }

    private AndroidBug5497Workaround(Activity activity) {
        FrameLayout frame = activity.findViewById(android.R.id.content);
        content = frame.getChildAt(0);
        // The listener holds the instance, so nothing else has to keep it.
        content.getViewTreeObserver().addOnGlobalLayoutListener(this::resize);
    }

    private void resize() {
        Rect visible = new Rect();
        content.getWindowVisibleDisplayFrame(visible);
        int usableHeight = visible.bottom - visible.top;
        // Skips unchanged or zero heights so its own requestLayout does not repeat the work; when
        // the keyboard opens and the visible height drops from 1920 to 1100, the child is set to
        // 1100.
        if (usableHeight != usableHeightPrevious && usableHeight > 0) {
            content.getLayoutParams().height = usableHeight;
            content.requestLayout();
            usableHeightPrevious = usableHeight;
        }
    }
}
