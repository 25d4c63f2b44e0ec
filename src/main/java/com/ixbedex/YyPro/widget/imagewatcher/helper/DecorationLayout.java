/*
 * Shows a white counter such as "2 / 5" in the top end corner over the viewer, updated each time
 * the pager selects a page. It reads the total from the watcher reached through the helper, so
 * attachImageWatcher must be called before the first page is selected. It only updates once it is
 * registered as a page listener, for example through the helper's addOnPageChangeListener.
 */
package com.ixbedex.YyPro.widget.imagewatcher.helper;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixbedex.YyPro.widget.imagewatcher.ImageWatcherHelper;

/** The overlay over the viewer: the shown picture's number out of all, following page changes. */
public class DecorationLayout extends FrameLayout implements ViewPager.OnPageChangeListener {

    private final TextView tvPosition;
    private ImageWatcherHelper iwHelper;

    public DecorationLayout(Context context) {
        super(context);
        tvPosition = new TextView(context);
        tvPosition.setTextColor(Color.WHITE);
        // Padding is in raw pixels, not dp.
        tvPosition.setPadding(24, 24, 24, 24);
        addView(tvPosition, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
    }

    public void attachImageWatcher(ImageWatcherHelper iwHelper) {
        this.iwHelper = iwHelper;
    }

    @Override
    public void onPageSelected(int position) {
        // position is zero-based, so position 2 of 3 pictures reads "3 / 3".
        tvPosition.setText((position + 1) + " / " + iwHelper.getImageWatcher().getDataList().size());
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
