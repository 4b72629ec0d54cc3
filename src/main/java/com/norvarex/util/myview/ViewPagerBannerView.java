/*
 * Shows a paged banner of images with a row of dot indicators and advances it on a timer.
 * updateImage copies the entries, and resetView builds one ImageView and one dot for each entry.
 * The pager adapter serves those views by position. A single-thread scheduler started in the
 * constructor runs SlideShowTask every four seconds. Each run computes the next index into the
 * shared currentItem field and posts a message, and the handler moves the ViewPager on the thread
 * that built the view. The page listener writes currentItem back on each selection, so manual
 * swipes and the timer share one position.
 */
package com.norvarex.util.myview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.norvarex.merchant.R;
import com.norvarex.merchants.model.BannerInfoEntity;
import com.norvarex.util.app.LAppLication;
import com.norvarex.util.screen.UIUtils;

import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 适用于头条和轮播图等
 */
public class ViewPagerBannerView extends FrameLayout {

    private Context mContext;
    private ViewPager viewPager;

    /**
     * Replaced as a whole by resetView. The adapter reads its size and items, so it must be
     * rebuilt before notifyDataSetChanged.
     */
    private ArrayList<ImageView> imageViewsList = new ArrayList<>();//所有头条和轮播处理的view
    private ArrayList<View> dotViewsList = new ArrayList<>();//index的view

    /**
     * Entries that match imageViewsList by index. A page click passes the entry at that page's
     * position to the listener.
     */
    private ArrayList<BannerInfoEntity> bInfos = new ArrayList<>();
    private LinearLayout linearLayout;

    private FrameLayout.LayoutParams mViewPagerParams;//ViewPager 的布局参数
    private LayoutParams mLayoutParams;//下方的indexParams
    /**
     * Pixel height shared by the pager and the dot bar. It starts from getMeasuredHeight, which is
     * 0 before the view has been measured, so setmHeight is what gives it a size.
     */
    private int mHeight;//图片高度
    private MyPagerAdapter mAdapter;
    private ScheduledExecutorService scheduledExecutorService;
    /**
     * Written by the timer thread and by onPageSelected, and read by the handler when it moves the
     * pager.
     */
    private int currentItem = 0; //初始化的页面
    /**
     * A constant, so auto play is fixed at compile time. The inner page listener declares its own
     * field with this name.
     */
    private static final boolean isAutoPlay = true;//是否自动播放
    private OnViewPagerItemClickListener onViewPagerItemClickListener;


    public ViewPagerBannerView(Context context) {
        this(context, null);
    }

    public ViewPagerBannerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Field initializers, including handler, run after super returns and before this body, so the
     * handler exists before startPlay can post to it.
     */
    public ViewPagerBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initUI(context);
        if (isAutoPlay) {
            startPlay();
        }
        invalidate();
    }

    /**
     * 开始轮播图切换
     */
    private void startPlay() {
        // Each call makes a new executor, because one that has been shut down cannot be scheduled
        // again. onAttachedToWindow relies on this to resume.
        scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        // The first run comes after one second, then one every four seconds. With three images and
        // currentItem 2, the next run sets it to 0.
        scheduledExecutorService.scheduleAtFixedRate(new SlideShowTask(), 1, 4, TimeUnit.SECONDS);
    }

    /**
     * 停止轮播图切换
     */
    private void stopPlay() {
        // shutdown lets a running task finish but schedules no further runs. isShutdown then
        // reports true, which is what onAttachedToWindow checks.
        scheduledExecutorService.shutdown();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts only after a detach has stopped the timer. On the first attach the
        // constructor's executor is still running, so no second one is created.
        if (isAutoPlay && scheduledExecutorService.isShutdown()) {
            startPlay();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stopPlay();
        super.onDetachedFromWindow();
    }

    /**
     * init ui
     */
    private void initUI(Context context) {
        mHeight = this.getMeasuredHeight();

        if (this.getParent() instanceof LinearLayout) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mHeight);
            this.setLayoutParams(params);
        } else if (this.getParent() instanceof RelativeLayout) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mHeight);
            this.setLayoutParams(params);
        }
        viewPager = new ViewPager(context);
        mViewPagerParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mHeight);
        viewPager.setLayoutParams(mViewPagerParams);
        this.addView(viewPager);
        viewPager.setFocusable(true);
        mAdapter = new MyPagerAdapter();
        viewPager.setAdapter(mAdapter);
        viewPager.setOnPageChangeListener(new MyPageChangeListener());

        linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        // The dot bar is 90 percent as tall as the banner and has bottom gravity, so its dots sit
        // a tenth of the height above the banner's bottom edge.
        mLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (mHeight * 0.9));
        linearLayout.setVerticalGravity(Gravity.BOTTOM);
        linearLayout.setHorizontalGravity(Gravity.RIGHT);
        linearLayout.setLayoutParams(mLayoutParams);
        this.addView(linearLayout);
    }

    /**
     * 设置点击事件
     * @param listener
     */
    public void setOnViewPagerItemClickListener(OnViewPagerItemClickListener listener) {
        this.onViewPagerItemClickListener = listener;
    }

    /**
     *更新图片
     * @param infos
     */
    public void updateImage(ArrayList<BannerInfoEntity> infos) {
        // clear() empties the previous internal copy before a copy of the new list replaces it.
        bInfos.clear();
        // Keeps its own copy, so later changes to the caller's list do not reach the adapter or
        // the click handler.
        bInfos = new ArrayList<>(infos);
        resetView(infos);

        // Called after resetView has swapped in the new image list, so getCount and
        // instantiateItem see the new pages.
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 重置view
     *
     * @param infos
     */
    private void resetView(ArrayList<BannerInfoEntity> infos) {
        ArrayList<ImageView> imageViews = new ArrayList<>();
        ArrayList<View> pointList = new ArrayList<>();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, mHeight);
        // Old dots are removed only when the new list has entries.
        if (infos.size() > 0) {
            linearLayout.removeAllViews();
        }
        for (int i = 0; i < infos.size(); i++) {

            ImageView imageView = new ImageView(mContext);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            // bInfos holds a copy of infos here, because updateImage assigned it first.
            LAppLication.getImageLoadUtils().loadBitmaps(imageView, bInfos.get(i).getImgurlString());
            imageViews.add(imageView);
            ImageView pointview = new ImageView(mContext);
            // The first dot starts dark to match page 0. onPageSelected moves the dark dot after
            // that.
            if (i == 0) {
                pointview.setBackgroundResource(R.drawable.dark_dot);
            } else {
                pointview.setBackgroundResource(R.drawable.white_dot);
            }
            // One params object is shared by every dot, and each dot gets a right margin of 5
            // pixels.
            params.rightMargin = 5;
            pointview.setLayoutParams(params);
            linearLayout.addView(pointview, i);
            pointList.add(pointview);
        }
        imageViewsList = imageViews;
        dotViewsList = pointList;
        invalidate();
    }

    /**
     * 设置view的高度
     *
     * @param height
     */
    @SuppressLint("RtlHardcoded")
    public void setmHeight(int height) {
        // The argument goes through UIUtils.dip2px with the screen's display metrics before it is
        // used.
        mHeight = UIUtils.dip2px(mContext.getResources().getDisplayMetrics(), height);
        mViewPagerParams = (FrameLayout.LayoutParams) viewPager.getLayoutParams();
        mViewPagerParams.height = mHeight;
        // For example, an mHeight of 200 makes the dot bar 180 tall, with a 20 pixel right margin
        // that keeps the dots off the right edge.
        mLayoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (mHeight * 0.9));
        mLayoutParams.rightMargin = 20;
        linearLayout.setVerticalGravity(Gravity.BOTTOM);
        linearLayout.setHorizontalGravity(Gravity.RIGHT);
        linearLayout.setLayoutParams(mLayoutParams);
        linearLayout.invalidate();
        this.invalidate();
    }

    // 每隔固定时间切换广告栏图片
    private class SlideShowTask implements Runnable {
        @Override
        public void run() {
            synchronized (viewPager) {
                int size = imageViewsList.size();
                // 还没有图片时跳过，避免异常终止定时任务
                if (size > 0) {
                    currentItem = (currentItem + 1) % size;
                    // The pager is not touched here because this runs on the executor thread. The
                    // message carries no data, and the handler reads currentItem when the message
                    // arrives.
                    handler.obtainMessage().sendToTarget();
                }
            }
        }
    }

    /**
     * 切换图片适配器
     */
    private class MyPagerAdapter extends PagerAdapter {

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public Object instantiateItem(View container, final int position) {
            final int item = position;
            // Returns the ImageView that resetView already built for this position instead of
            // creating one, so resetView decides what each page shows.
            ImageView imageView = imageViewsList.get(position);
            ((ViewPager) container).addView(imageView);
            imageView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {//设置点击事件
                    if (bInfos.size() > 0) {
                        // Looks up bInfos at click time, so it sees whatever list updateImage last
                        // stored.
                        onViewPagerItemClickListener.onClick(bInfos.get(item));
                    }
                }
            });
            return imageViewsList.get(position);
        }

        @Override
        public int getCount() {
            return imageViewsList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Identity works because instantiateItem returns the page view itself as the key.
            return view == object;
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public Parcelable saveState() {
            // Nothing is saved, so no paging state is restored.
            return null;
        }

        @Override
        public void startUpdate(View container) {
        }

        @Override
        public void finishUpdate(View container) {
        }

    }

    /**
     * 滚动监听， 滚动时切换锁定当前view
     */
    private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
        /**
         * Shadows the outer constant. Here it records whether the last drag went on to settle on a
         * page.
         */
        boolean isAutoPlay = false;

        public void onPageScrollStateChanged(int arg0) {
            // The cases are ViewPager's scroll states: 1 is dragging, 2 is settling and 0 is idle.
            switch (arg0) {
                case 1:// 手势滑动
                    isAutoPlay = false;
                    break;
                case 2:// 界面切换
                    isAutoPlay = true;
                    break;
                // Reaching idle with the flag still false means the user dragged and the pager
                // never settled; on an end page that is a swipe past the edge. With three pages, a
                // drag left on page 2 that does not settle jumps to page 0, and a drag right on
                // page 0 jumps to page 2.
                case 0:// 滑动结束
                    // 当前为最后一张，此时从右向左滑，则切换到第一张
                    if (viewPager.getCurrentItem() == viewPager.getAdapter()
                            .getCount() - 1 && !isAutoPlay) {
                        viewPager.setCurrentItem(0);
                    }
                    // 当前为第一张，此时从左向右滑，则切换到最后一张
                    else if (viewPager.getCurrentItem() == 0 && !isAutoPlay) {
                        viewPager.setCurrentItem(viewPager.getAdapter().getCount() - 1);
                    }
                    break;
            }
        }

        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int pos) {
            // Syncing currentItem makes the timer continue from the page the user chose.
            currentItem = pos;
            // After this loop only the dot at pos is dark.
            for (int i = 0; i < dotViewsList.size(); i++) {
                if (i == pos) {
                    ((View) dotViewsList.get(pos)).setBackgroundResource(R.drawable.dark_dot);
                } else {
                    ((View) dotViewsList.get(i)).setBackgroundResource(R.drawable.white_dot);
                }
            }
        }

    }

    /**
     * 通过 handler 切换图片
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Runs on the thread whose Looper the no-argument Handler bound to, which is the one
            // that constructed the view, so the ViewPager is changed there.
            viewPager.setCurrentItem(currentItem);
        }

    };

    /**
     * 点击事件接口
     */

    public interface OnViewPagerItemClickListener {
        /**
         * Receives the BannerInfoEntity of the clicked page, typed as Object.
         */
        void onClick(Object object);
    }
}
