/*
 * Shows a pull-to-refresh list of image rows that open in a full-screen image viewer, plus a tab
 * bar whose taps pop up a floating label. obtainData sets the refreshing state, which fires the
 * refresh listener and getData(true). Reaching the bottom of the list sets the load-more state,
 * which fires getData(false). getData fills the adapter after a delay. Item clicks hand the row's
 * images to the ImageWatcherHelper built in initImageWatcher. startTabTv and gonePagerTitle share
 * the two AnimatorSet fields, so a new tap cancels any label animation still running.
 */
package com.ixbedex.YyPro.ui.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.orhanobut.logger.Logger;
import com.ixbedex.YyPro.R;
import com.ixbedex.YyPro.base.activity.ToolbarBaseActivity;
import com.ixbedex.YyPro.commot.utils.StatusBarUtils;
import com.ixbedex.YyPro.ui.adapter.DomeAdapter;
import com.ixbedex.YyPro.widget.imagewatcher.ImageWatcher;
import com.ixbedex.YyPro.widget.imagewatcher.ImageWatcherHelper;
import com.ixbedex.YyPro.widget.imagewatcher.helper.DecorationLayout;
import com.ixbedex.YyPro.widget.imagewatcher.helper.DotIndexProvider;
import com.ixbedex.YyPro.widget.imagewatcher.helper.GlideSimpleLoader;
import com.ixbedex.YyPro.widget.imagewatcher.helper.LoadingUIProvider;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends ToolbarBaseActivity {

    private DecorationLayout layDecoration;//自定义的图文组合布局
    private ImageWatcherHelper iwHelper;//批量大图浏览辅助类

    private SwipeToLoadLayout swipeToLoadLayout;
    private AppCompatTextView mTabTv;
    private RecyclerView recyclerView;
    private DomeAdapter domeAdapter;
    /**
     * The pool that getData samples from at random.
     */
    private String[] imgs = new String[]{
            "https://ss0.bdstatic.com/70cFuHSh_Q1YnxGkpoWK1HF6hhy/it/u=2350302849,3323337377&fm=26&gp=0.jpg",
            "http://img1.imgtn.bdimg.com/it/u=2752453349,2871240348&fm=26&gp=0.jpg",
            "http://img4.imgtn.bdimg.com/it/u=2170225557,758070829&fm=26&gp=0.jpg",
            "http://img3.imgtn.bdimg.com/it/u=1051348432,4196378025&fm=26&gp=0.jpg",
            "http://img2.imgtn.bdimg.com/it/u=3505505384,491034348&fm=26&gp=0.jpg",
            "http://img0.imgtn.bdimg.com/it/u=1563847232,2166245740&fm=26&gp=0.jpg",
            "http://img1.imgtn.bdimg.com/it/u=2115108219,3168007616&fm=26&gp=0.jpg"
    };

    /**
     * startTabTv splits the screen width by this length and indexes it by tab position, so it
     * needs one entry per child of m_tabLayout.
     */
    private String[] tab = new String[]{"tab1", "tab2", "tab3", "tab4"};
    /**
     * This is the rise-and-fade-in of the label, and animatorSetGone is the fade-out that follows
     * it. Each tap cancels and clears both.
     */
    private AnimatorSet animatorSetStart;
    private AnimatorSet animatorSetGone;

    @Override
    protected void initView() {
        mTabTv = findViewById(R.id.m_tabTv);
        recyclerView = findViewById(R.id.swipe_target);
        swipeToLoadLayout = findViewById(R.id.swipeToLoadLayout);
        // Load-more stays off until getData finishes for the first time and turns it back on.
        swipeToLoadLayout.setLoadMoreEnabled(false);//关闭上拉加载
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        domeAdapter = new DomeAdapter(getContext(), new ArrayList<>());
        recyclerView.setAdapter(domeAdapter);

        initImageWatcher();
    }

    @Override
    protected void obtainData() {
        // Entering the refreshing state fires the refresh listener set in initEvent, which loads
        // the first page.
        swipeToLoadLayout.setRefreshing(true);
    }

    @Override
    protected void initEvent() {

        //监听recyclerView滑动到底部事件，
        // 参数写-1或1分别代表是否往上或往下滑动
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Direction 1 asks whether the list can still scroll down. A false answer while
                // idle means the last row is fully shown, so load-more starts.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !ViewCompat.canScrollVertically(recyclerView, 1)) {
                    swipeToLoadLayout.setLoadingMore(true); //至 LOADING_MORE 状态
                }
            }
        });

        // 先设置是否能上拉加载，然后SwipeToLoadLayout对象设置listener
        domeAdapter.setOnItemClickListener(new DomeAdapter.OnItemClickListener() {
            @Override
            public void onItem(int position, int index, SparseArray<ImageView> imageViews) {
                // Passes the tapped image's index within the row, the row's ImageViews and that
                // row's Uri list to the viewer.
                iwHelper.show(index, imageViews, domeAdapter.getItem(position));
                // Pads the decoration layout like the content view, so its overlays clear the
                // status bar while the image fills the screen.
                fitsSystemWindow(MainActivity.this, layDecoration);//设置包括状态栏在内的沉浸式效果
            }
        });

        swipeToLoadLayout.setOnRefreshListener(() -> MainActivity.this.getData(true));
        swipeToLoadLayout.setOnLoadMoreListener(() -> getData(false));

        final ViewGroup tabLayout = findViewById(R.id.m_tabLayout);
        for (int i = 0; i < tabLayout.getChildCount(); i++) {
            final int finalI = i;
            tabLayout.getChildAt(i).setOnClickListener(v -> MainActivity.this.startTabTv(finalI));
        }
    }

    /**
     * 模拟网络数据
     *
     * @param refresh 是否刷新
     */
    private void getData(boolean refresh) {
        // Runs 1000 ms later on this thread's Handler. It first clears the refreshing or loading
        // flag that matches the direction.
        new Handler().postDelayed(() -> {
            if (refresh) {
                swipeToLoadLayout.setRefreshing(false);
            } else {
                swipeToLoadLayout.setLoadingMore(false);
            }

            // Builds 10 rows of 3 Uris. The third in each row is the literal "gif" Uri, and the
            // other two are random picks.
            List<List<Uri>> strings = new ArrayList<>();
            for (int i = 0; i < 10; i++) {
                List<Uri> stringList = new ArrayList<>();
                for (int j = 0; j < 3; j++) {
                    if (j == 2) {//最后一个模拟gif不显示loading的场景，
                        stringList.add(Uri.parse("gif"));
                    } else {
                        // Math.random() * 7 lies in [0, 7) and the cast truncates it. For example
                        // 0.93 * 7 = 6.51 gives index 6, so the index stays within 0 to 6.
                        stringList.add(Uri.parse(imgs[(int) (Math.random() * imgs.length)]));
                    }
                }
                strings.add(stringList);
            }

            // A refresh replaces the list; a load-more appends to it.
            if (refresh) {
                domeAdapter.replaceData(strings);
            } else {
                domeAdapter.insertItems(strings);
            }

            // Re-enabled after every load; this is what first turns load-more on after the initial
            // refresh.
            swipeToLoadLayout.setLoadMoreEnabled(true);

        }, 1000);
    }




    /**
     * 配置大图浏览组件
     */
    private void initImageWatcher() {
        // The decoration layout is created first so it can be passed in as the other view and the
        // page listener. It is then attached back to the finished helper.
        layDecoration = new DecorationLayout(this);
        iwHelper = ImageWatcherHelper.with(this, new GlideSimpleLoader())
                .setTranslucentStatus(0) // 状态栏偏移值，用于修正启动动画的Y轴起点
                .setErrorImageRes(R.drawable.a_moren_fang) // 配置error图标
                .setOnPictureLongPressListener((v, uri, pos) -> {
                    // 长按图片的回调
                })
                .setOnStateChangedListener(new ImageWatcher.OnStateChangedListener() {
                    @Override
                    public void onStateChangeUpdate(ImageWatcher imageWatcher,
                                                    ImageView clicked,
                                                    int position,
                                                    Uri uri,
                                                    float animatedValue,
                                                    int stateUpdate) {
                    }

                    @Override
                    public void onStateChanged(ImageWatcher imageWatcher,
                                               int position,
                                               Uri uri,
                                               int state) {
                        // Only a picture click is logged; other states are ignored.
                        if (state == ImageWatcher.STATE_PICTURE_CLICKED) {
                            Logger.d("点击了图片 [" + position + "]" + uri);
                        }
                    }
                })
                .setOtherView(layDecoration)
                .addOnPageChangeListener(layDecoration)
                .setIndexProvider(new DotIndexProvider()) // 使用默认提供的导航类
                .setLoadingUIProvider(new LoadingUIProvider()); // 自定义你的加载样式

        layDecoration.attachImageWatcher(iwHelper);
    }

    /**
     * 对沉寝式状态栏的处理,使图片铺满全屏并显示状态栏
     */
    private void fitsSystemWindow(Activity activity, View view) {
        // If the root layout's child fits system windows, its padding already holds the insets and
        // is copied onto view. Otherwise a fresh insets pass is requested for view.
        View content = activity.findViewById(android.R.id.content);
        boolean isSetFitsSystemWindows = false;
        if (content instanceof ViewGroup) {
            View childView = ((ViewGroup) content).getChildAt(0);
            if (childView != null && ViewCompat.getFitsSystemWindows(childView)) {
                view.setPadding(childView.getPaddingLeft(),
                        childView.getPaddingTop(),
                        childView.getPaddingRight(),
                        childView.getPaddingBottom());
                isSetFitsSystemWindows = true;
            }
        }
        if (!isSetFitsSystemWindows) {
            ViewCompat.requestApplyInsets(view);
        }
    }

    private void startTabTv(int position) {
        // Both sets are cancelled first so rapid taps don't stack animations on the same TextView.
        if(animatorSetGone!=null){
            animatorSetGone.cancel();
            animatorSetGone = null;
        }
        if (animatorSetStart != null) {
            animatorSetStart.cancel();
            animatorSetStart = null;
        }
        mTabTv.setText(tab[position]);
        // Measuring with UNSPECIFIED specs gives the label's natural size for the new text before
        // layout.
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        mTabTv.measure(w, h);

        // The rise distance is the label's height plus 10dp.
        int dimens = (int) (mTabTv.getMeasuredHeight() +getDimension(R.dimen.dp10));
        //可以获取 TextView 控件的高度 。

        int width = StatusBarUtils.getScreenWidth(this) / tab.length;
        // Centres the label over its tab slot. On a 1080px screen with 4 tabs each slot is 270, so
        // for position 1 and a 100px-wide label x = 270 + 135 - 50 = 355.
        int x = width * (position) + width / 2 - mTabTv.getMeasuredWidth() / 2;

        ObjectAnimator animator = ObjectAnimator.ofFloat(mTabTv,
                "translationY",
                0, -dimens);
        // Start and end are both x, so this only pins translationX to the slot while the set runs.
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(mTabTv,
                "translationX",
                x, x);
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(mTabTv,
                "alpha",
                0.3f, 1f);

        animatorSetStart = new AnimatorSet();
        animatorSetStart.play(animator).with(animator1).with(animator2);
        animatorSetStart.setDuration(500);
        animatorSetStart.start();

        // Android calls onAnimationEnd after onAnimationCancel as well. This one-element array is
        // a flag the anonymous listener can change, so a cancelled rise does not schedule the
        // fade-out.
        final boolean[] isCancel = {false};
        animatorSetStart.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                isCancel[0] = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!isCancel[0]) {
                    gonePagerTitle(x, dimens);
                }
            }
        });

    }

    private void gonePagerTitle(int x, int dimens) {

        // Reverses the rise: the label drops from -dimens back to 0 and fades from opaque to
        // invisible, after a 1000 ms hold.
        ObjectAnimator animator = ObjectAnimator.ofFloat(mTabTv,
                "translationY",
                -dimens, 0);
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(mTabTv,
                "translationX",
                x, x);
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(mTabTv,
                "alpha",
                1f, 0f);

        animatorSetGone = new AnimatorSet();
        animatorSetGone.play(animator).with(animator1).with(animator2);
        animatorSetGone.setStartDelay(1000);
        animatorSetGone.setDuration(500);
        animatorSetGone.start();

        animatorSetGone.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Cleared on end, which also runs after a cancel, so the next startTabTv finds
                // nothing left to cancel.
                animatorSetGone = null;
            }
        });
    }
    @Override
    protected int setContentLayout() {
        return R.layout.activity_main;
    }
}
