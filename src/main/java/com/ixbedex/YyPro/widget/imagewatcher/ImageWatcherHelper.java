/*
 * Builds one ImageWatcher for an activity through a chain of calls, then attaches it to fill the
 * activity's content view to page through a set of pictures. The loader is fixed when the helper
 * is created. Every other setter forwards to the watcher and returns the helper so calls can be
 * chained. Call the setters, then call show, which adds the watcher to the content view only when
 * it has no parent.
 */
package com.ixbedex.YyPro.widget.imagewatcher;

import android.app.Activity;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

/** Sets up an ImageWatcher over an activity and shows it there. */
public class ImageWatcherHelper {

    private final Activity activity;
    private final ImageWatcher imageWatcher;
    /**
     * The current overlay, kept so a later setOtherView can take it out of the watcher before
     * adding its replacement.
     */
    private View otherView;

    /**
     * Private, so with is the only way in; the watcher is built on the activity and gets its
     * loader before any setter can run.
     */
    private ImageWatcherHelper(Activity activity, ImageWatcher.Loader loader) {
        this.activity = activity;
        imageWatcher = new ImageWatcher(activity);
        imageWatcher.setLoader(loader);
    }

    public static ImageWatcherHelper with(Activity activity, ImageWatcher.Loader loader) {
        return new ImageWatcherHelper(activity, loader);
    }

    /** The status bar height the viewer's content keeps clear of. */
    public ImageWatcherHelper setTranslucentStatus(int statusBarHeight) {
        // Sets all four paddings, so left, right and bottom become zero; for example, 72 pushes
        // the content 72 pixels down.
        imageWatcher.setPadding(0, statusBarHeight, 0, 0);
        return this;
    }

    public ImageWatcherHelper setErrorImageRes(int errorImageRes) {
        imageWatcher.setErrorImageRes(errorImageRes);
        return this;
    }

    public ImageWatcherHelper setOnPictureLongPressListener(ImageWatcher.OnPictureLongPressListener listener) {
        imageWatcher.setOnPictureLongPressListener(listener);
        return this;
    }

    public ImageWatcherHelper setOnStateChangedListener(ImageWatcher.OnStateChangedListener listener) {
        // Adds rather than replaces: each call registers one more listener, and earlier ones keep
        // firing.
        imageWatcher.addOnStateChangedListener(listener);
        return this;
    }

    /** A view laid over the pictures, such as a DecorationLayout. */
    public ImageWatcherHelper setOtherView(View otherView) {
        // Keeps one overlay at a time in the watcher by removing the old one first.
        if (this.otherView != null) {
            imageWatcher.removeView(this.otherView);
        }
        this.otherView = otherView;
        imageWatcher.addView(otherView);
        return this;
    }

    public ImageWatcherHelper addOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        imageWatcher.addOnPageChangeListener(listener);
        return this;
    }

    public ImageWatcherHelper setIndexProvider(ImageWatcher.IndexProvider indexProvider) {
        imageWatcher.setIndexProvider(indexProvider);
        return this;
    }

    public ImageWatcherHelper setLoadingUIProvider(ImageWatcher.LoadingUIProvider loadingUIProvider) {
        imageWatcher.setLoadingUIProvider(loadingUIProvider);
        return this;
    }

    public ImageWatcher getImageWatcher() {
        return imageWatcher;
    }

    /** Opens the viewer over the activity at the picture index of urlList. */
    public void show(int index, SparseArray<ImageView> imageGroup, List<Uri> urlList) {
        // Attaches the watcher once, sized to match its parent in both directions. While it still
        // has a parent, later calls reuse it where it is; once it has been detached, the next call
        // adds it again.
        if (imageWatcher.getParent() == null) {
            ViewGroup content = activity.findViewById(android.R.id.content);
            content.addView(imageWatcher, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // imageGroup and urlList pass through unchanged, and the index argument moves to last
        // place in the watcher's order.
        imageWatcher.show(imageGroup, urlList, index);
    }
}
