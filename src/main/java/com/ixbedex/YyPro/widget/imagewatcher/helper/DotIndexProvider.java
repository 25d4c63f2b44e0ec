/*
 * Supplies the viewer's page indicator. initialView creates the dot row centred at the bottom, and
 * onPageChanged keeps its dots in step with the picture list, so initialView must run first. Dots
 * are reused across calls, and only the difference in count is added or removed.
 */
package com.ixbedex.YyPro.widget.imagewatcher.helper;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.ixbedex.YyPro.widget.imagewatcher.ImageWatcher;

import java.util.List;

/** A row of dots at the bottom of the viewer, the shown picture's dot selected and white. */
public class DotIndexProvider implements ImageWatcher.IndexProvider {

    private LinearLayout dots;

    @Override
    public View initialView(Context context) {
        dots = new LinearLayout(context);
        dots.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        dots.setPadding(0, 0, 0, 48);
        return dots;
    }

    @Override
    public void onPageChanged(ImageWatcher imageWatcher, int position, List<Uri> dataList) {
        // 8 dp in pixels, with half of that as each side margin; at density 2 each dot is 16 px
        // with 8 px margins, leaving 16 px between dots.
        int size = (int) (8 * dots.getResources().getDisplayMetrics().density);
        // Grows or shrinks the row to exactly dataList.size() dots; an empty list leaves no dots.
        while (dots.getChildCount() < dataList.size()) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMargins(size / 2, 0, size / 2, 0);
            dots.addView(new View(dots.getContext()), params);
        }
        while (dots.getChildCount() > dataList.size()) {
            dots.removeViewAt(dots.getChildCount() - 1);
        }
        // With 3 pictures and position 2, the third dot becomes selected and white, and the other
        // two gray.
        for (int i = 0; i < dots.getChildCount(); i++) {
            View dot = dots.getChildAt(i);
            dot.setSelected(i == position);
            dot.setBackgroundColor(i == position ? Color.WHITE : Color.GRAY);
        }
    }
}
