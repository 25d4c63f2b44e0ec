/*
 * Checks the picture list screen. The first refresh and a load-more each bring ten rows of three
 * pictures. Tapping a picture opens the viewer on that picture, with its counter and dots in step,
 * and tapping the picture on screen closes it. Tapping a bottom tab slides and fades its label.
 * Time-based work is driven by idling the main looper for fixed spans, and views are laid out at
 * 480 by 800 before their children are looked up.
 */
package com.ixbedex.YyPro.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.ixbedex.YyPro.R;
import com.ixbedex.YyPro.ui.adapter.DomeAdapter;
import com.ixbedex.YyPro.widget.imagewatcher.ImageWatcher;
import com.ixbedex.YyPro.widget.imagewatcher.helper.DecorationLayout;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

public class MainActivityTest extends AppTestBase {

    private MainActivity activity;
    private DomeAdapter adapter;

    @Before
    public void refresh() {
        activity = start(MainActivity.class);
        adapter = (DomeAdapter) ((RecyclerView) activity.findViewById(R.id.swipe_target)).getAdapter();
        // Two seconds of looper time put the first page's ten rows in place before each test.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private void layout() {
        // RecyclerView binds rows and ViewPager places pages only during layout, so the decor is
        // laid out before children are looked up.
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
    }

    /**
     * Looks only at direct children and returns the first match, or null.
     */
    private static <T extends View> T child(ViewGroup parent, Class<T> type) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            if (type.isInstance(parent.getChildAt(i))) {
                return type.cast(parent.getChildAt(i));
            }
        }
        return null;
    }

    @Test
    public void refreshFillsTenRowsOfThreeAndLoadMoreAddsTen() {
        assertEquals(10, adapter.getItemCount());
        assertEquals(3, adapter.getItem(9).size());
        ((SwipeToLoadLayout) activity.findViewById(R.id.swipeToLoadLayout)).setLoadingMore(true);
        // Load-more runs on the looper like the refresh and appends ten more rows, from 10 to 20.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(20, adapter.getItemCount());
    }

    @Test
    public void tappingAnImageOpensTheViewerThere() {
        layout();
        RecyclerView recycler = activity.findViewById(R.id.swipe_target);
        ViewGroup row = (ViewGroup) recycler.findViewHolderForAdapterPosition(0).itemView;
        // Row 0, first picture: the viewer must open at index 0 of that row's three pictures.
        row.getChildAt(0).performClick();
        // The viewer is a direct child of android.R.id.content, where the helper's show attaches
        // it.
        ImageWatcher watcher = child(activity.findViewById(android.R.id.content), ImageWatcher.class);
        ViewPager pager = child(watcher, ViewPager.class);
        TextView counter = (TextView) child(watcher, DecorationLayout.class).getChildAt(0);
        assertEquals(0, pager.getCurrentItem());
        assertEquals("1 / 3", counter.getText().toString());
        // The dot row is the watcher's last child.
        ViewGroup dots = (ViewGroup) watcher.getChildAt(watcher.getChildCount() - 1);
        assertEquals(3, dots.getChildCount());
        assertTrue(dots.getChildAt(0).isSelected());

        // Without a smooth scroll the page change arrives at once, so dots and counter update with
        // no looper time.
        pager.setCurrentItem(2, false);
        assertTrue(dots.getChildAt(2).isSelected());
        assertEquals("3 / 3", counter.getText().toString());

        // Lays out again so the pages sit at their final offsets. The page whose left edge equals
        // the pager's scroll is the one on screen; tapping its picture closes the viewer and logs
        // the tapped index 2.
        layout();
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                ((ViewGroup) pager.getChildAt(i)).getChildAt(0).performClick();
            }
        }
        // Closing detaches the watcher from the content view.
        assertNull(watcher.getParent());
        assertTrue(ShadowLog.getLogs().stream().anyMatch(log -> log.msg.contains("点击了图片 [2]gif")));

        // The second picture reopens the viewer at index 1, and a watcher is again found in the
        // content view, so show has attached it again.
        row.getChildAt(1).performClick();
        watcher = child(activity.findViewById(android.R.id.content), ImageWatcher.class);
        assertEquals(1, child(watcher, ViewPager.class).getCurrentItem());
        assertEquals("2 / 3", ((TextView) child(watcher, DecorationLayout.class).getChildAt(0)).getText().toString());
    }

    @Test
    public void aTabTapMovesItsLabelOverTheTabAndFadesIt() {
        TextView label = activity.findViewById(R.id.m_tabTv);
        ((ViewGroup) activity.findViewById(R.id.m_tabLayout)).getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("tab3", label.getText().toString());
        // Four equal tabs, and the label's centre must land on the third tab's centre. On a 480 px
        // screen each tab is 120 px wide and the centre is at 300, minus half the label's width.
        int width = activity.getResources().getDisplayMetrics().widthPixels / 4;
        assertEquals(width * 2 + width / 2 - label.getMeasuredWidth() / 2, label.getTranslationX(), 0.5f);
        // After the animation the label is fully faded and back at its resting height.
        assertEquals(0f, label.getAlpha(), 0.01f);
        assertEquals(0f, label.getTranslationY(), 0.01f);
    }
}
