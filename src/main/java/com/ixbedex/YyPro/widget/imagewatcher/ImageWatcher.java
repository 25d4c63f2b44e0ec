/*
 * Shows a list of Uris in a pager on a black background. Setters store the loader, error image,
 * index and loading providers and listeners. show then installs a fresh PictureAdapter over the
 * given list, and the ViewPager asks it for pages, each built by page() and filled through the
 * loader's callback. dataList is shared by the adapter, the page callbacks and the index provider,
 * and dismiss detaches the view and tells the state listeners the position it was on. A loader has
 * to be set before show, because page() calls it without a check.
 */
package com.ixbedex.YyPro.widget.imagewatcher;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * A full-screen pager over the pictures; each loads through the Loader with the loading UI shown
 * meanwhile and the error image on failure. A tap on a picture reports STATE_PICTURE_CLICKED and
 * closes the viewer.
 */
public class ImageWatcher extends FrameLayout {

    /**
     * Codes passed as the state argument: 1 after show, 2 after dismiss, 3 when a picture is
     * tapped.
     */
    public static final int STATE_ENTER_DISPLAYING = 1;
    public static final int STATE_EXIT_HIDING = 2;
    public static final int STATE_PICTURE_CLICKED = 3;

    public interface Loader {
        void load(Context context, Uri uri, LoadCallback lc);
    }

    public interface LoadCallback {
        void onResourceReady(Drawable resource);

        void onLoadStarted(Drawable placeholder);

        void onLoadFailed(Drawable errorDrawable);
    }

    public interface IndexProvider {
        View initialView(Context context);

        void onPageChanged(ImageWatcher imageWatcher, int position, List<Uri> dataList);
    }

    public interface LoadingUIProvider {
        View initialView(Context context);

        void start(View loadView);

        void stop(View loadView);
    }

    public interface OnPictureLongPressListener {
        void onPictureLongPress(ImageView v, Uri uri, int pos);
    }

    public interface OnStateChangedListener {
        void onStateChangeUpdate(ImageWatcher imageWatcher, ImageView clicked, int position, Uri uri, float animatedValue, int stateUpdate);

        void onStateChanged(ImageWatcher imageWatcher, int position, Uri uri, int state);
    }

    private final ViewPager pager;
    private final List<OnStateChangedListener> onStateChangedListeners = new ArrayList<>();
    /**
     * Kept apart from the pager so show can call onPageSelected on each of them for the starting
     * page.
     */
    private final List<ViewPager.OnPageChangeListener> onPageChangeListeners = new ArrayList<>();
    private Loader loader;
    /**
     * 0 until set; setImageResource(0) then leaves the page empty on failure.
     */
    private int errorImageRes;
    private IndexProvider indexProvider;
    private View indexView;
    private LoadingUIProvider loadingUIProvider;
    private OnPictureLongPressListener onPictureLongPressListener;
    /**
     * show replaces this with the caller's list rather than copying it, and getDataList returns
     * that same list.
     */
    private List<Uri> dataList = new ArrayList<>();

    public ImageWatcher(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Keeps the index provider in step when the user swipes.
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (indexProvider != null) {
                    indexProvider.onPageChanged(ImageWatcher.this, position, dataList);
                }
            }
        });
    }

    public void setLoader(Loader loader) {
        this.loader = loader;
    }

    public void setErrorImageRes(int errorImageRes) {
        this.errorImageRes = errorImageRes;
    }

    public void setIndexProvider(IndexProvider indexProvider) {
        this.indexProvider = indexProvider;
        // Removes the previous index view so only one is on screen; a null provider throws on
        // initialView below.
        if (indexView != null) {
            removeView(indexView);
        }
        indexView = indexProvider.initialView(getContext());
        // Added after the pager, so it is drawn over the pictures.
        addView(indexView);
    }

    public void setLoadingUIProvider(LoadingUIProvider loadingUIProvider) {
        this.loadingUIProvider = loadingUIProvider;
    }

    public void setOnPictureLongPressListener(OnPictureLongPressListener listener) {
        this.onPictureLongPressListener = listener;
    }

    public void addOnStateChangedListener(OnStateChangedListener listener) {
        onStateChangedListeners.add(listener);
    }

    public void addOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        onPageChangeListeners.add(listener);
        // Goes to the pager for swipes and to the list for show's direct call.
        pager.addOnPageChangeListener(listener);
    }

    public List<Uri> getDataList() {
        return dataList;
    }

    /** Shows the pictures from initPos on; imageGroup holds the thumbnails they were opened from. */
    public void show(SparseArray<ImageView> imageGroup, List<Uri> urlList, int initPos) {
        // initPos must lie within urlList, or get throws; imageGroup is read at the same key, and
        // a missing key passes null as the clicked view.
        dataList = urlList;
        // A new adapter each time, so pages are built again from the new list.
        pager.setAdapter(new PictureAdapter());
        // false skips the scroll animation.
        pager.setCurrentItem(initPos, false);
        if (indexProvider != null) {
            indexProvider.onPageChanged(this, initPos, dataList);
        }
        for (ViewPager.OnPageChangeListener listener : onPageChangeListeners) {
            listener.onPageSelected(initPos);
        }
        Uri uri = dataList.get(initPos);
        for (OnStateChangedListener listener : onStateChangedListeners) {
            // No animation runs, so the update is reported once with animatedValue 1, as if the
            // entry had finished.
            listener.onStateChangeUpdate(this, imageGroup.get(initPos), initPos, uri, 1f, STATE_ENTER_DISPLAYING);
            listener.onStateChanged(this, initPos, uri, STATE_ENTER_DISPLAYING);
        }
    }

    public void dismiss() {
        // Read before the view is detached; listeners get this position and its Uri.
        int position = pager.getCurrentItem();
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.removeView(this);
        }
        for (OnStateChangedListener listener : onStateChangedListeners) {
            listener.onStateChanged(this, position, dataList.get(position), STATE_EXIT_HIDING);
        }
    }

    private View page(int position) {
        Uri uri = dataList.get(position);
        FrameLayout page = new FrameLayout(getContext());
        ImageView imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        page.addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Null when there is no provider or it gives no view; the load callbacks check this before
        // stopping it.
        View loadView = loadingUIProvider == null ? null : loadingUIProvider.initialView(getContext());
        if (loadView != null) {
            page.addView(loadView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            loadingUIProvider.start(loadView);
        }
        // Listeners hear STATE_PICTURE_CLICKED and then, from dismiss, STATE_EXIT_HIDING.
        imageView.setOnClickListener(v -> {
            for (OnStateChangedListener listener : onStateChangedListeners) {
                listener.onStateChanged(this, position, uri, STATE_PICTURE_CLICKED);
            }
            dismiss();
        });
        imageView.setOnLongClickListener(v -> {
            if (onPictureLongPressListener != null) {
                onPictureLongPressListener.onPictureLongPress(imageView, uri, position);
            }
            // true consumes the long press so the tap handler does not also run.
            return true;
        });
        loader.load(getContext(), uri, new LoadCallback() {
            @Override
            public void onResourceReady(Drawable resource) {
                imageView.setImageDrawable(resource);
                stopLoading();
            }

            @Override
            public void onLoadStarted(Drawable placeholder) {
                // The loader's placeholder shows until the picture or a failure arrives.
                imageView.setImageDrawable(placeholder);
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                // The loader's errorDrawable is ignored in favour of errorImageRes.
                imageView.setImageResource(errorImageRes);
                stopLoading();
            }

            private void stopLoading() {
                if (loadView != null) {
                    loadingUIProvider.stop(loadView);
                }
            }
        });
        return page;
    }

    private class PictureAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page view is its own key object.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View page = page(position);
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removed pages are built and loaded again by page() when the pager needs them back.
            container.removeView((View) object);
        }
    }
}
