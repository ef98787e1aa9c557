/*
 * Shows a swipeable carousel of rounded images loaded from URLs, with one indicator dot per image
 * and an optional title line. setImageUrls rebuilds the lists, inflates the layout and wires up
 * the pager adapter and page listener, then starts auto play if it is enabled. Auto play runs on a
 * single-thread scheduled executor whose task advances the shared currentItem and posts to a
 * handler that moves the pager. Play stops when the view leaves its window and resumes on return
 * if it was running.
 */
package com.quaralia.wuchang.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaralia.frame.R;
import com.quaralia.frame.action.FrmAction;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class SlideShowView extends FrameLayout {


    private ImageLoader imageLoader;
    private List<RoundImageView> imageViewsList;
    private List<View> dotViewsList;
    private TextView tvTitle;
    private ViewPager viewPager;
    private Context context;
    private String[] imageUrls;
    private String[] imgtitles;
    /**
     * 图片轮播视图的数量
     */
    private int IMAGE_COUNT = 5;

    /**
     * 自动轮播的时间间隔
     */
    private int TIME_INTERVAL = 5;

    /**
     * 是否自动轮播，默认自动
     */
    private static boolean isAutoPlay = true;

    /**
     * Replaced on each startPlay, since an executor that has been shut down cannot be rescheduled.
     * It stays null until play first starts.
     */
    private ScheduledExecutorService scheduledExecutorService;

    // 当前轮播页
    private volatile int currentItem = 0;

    /**
     * 定义点击事件接口
     */
    public ImageClickCallBack imageClickCallBack;

    /**
     * 定义点击事件
     */
    public interface ImageClickCallBack {
        public void imageOnclick(int index);
    }

    /**
     * Captures the page index at creation so the callback can report which image was tapped. With
     * no callback set, taps do nothing.
     */
    class ImageClick implements OnClickListener {
        public int index;

        public ImageClick(int pos) {
            index = pos;
        }

        @Override
        public void onClick(View v) {
            if (imageClickCallBack != null) {
                imageClickCallBack.imageOnclick(index);
            }
        }
    }

    /**
     * Bound to the thread that builds the view, normally the UI thread. Every message it
     * dispatches, whatever its content, moves the pager to currentItem.
     */
    private Handler mhandler = new Handler() {

        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            viewPager.setCurrentItem(currentItem);

        }
    };

    public SlideShowView(Context context) {
        this(context, null);
    }

    public SlideShowView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public SlideShowView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        imageLoader = ImageLoader.getInstance();
        this.context = context;
    }

    private void initData() {
        // Creates fresh lists on every call, so a new URL set replaces the previous views and dots
        // instead of appending to them.
        imageViewsList = new ArrayList<RoundImageView>();
        dotViewsList = new ArrayList<View>();
        if (imageUrls.length == 0) {
            return;
        }
    }

    /**
     * 开始轮播图切换
     */
    public void startPlay() {
        // Stops any running schedule first, so repeated calls never leave two executors advancing
        // the page. With no images, it returns without scheduling.
        stopPlay();
        if (imageViewsList == null || imageViewsList.isEmpty()) {
            return;
        }
        scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        // Each run sleeps TIME_INTERVAL (5) seconds, longer than the 4-second period, and
        // fixed-rate runs never overlap. The first advance therefore lands about 6 seconds after
        // start (1 s delay plus 5 s sleep), and later ones come about every 5 seconds.
        scheduledExecutorService.scheduleAtFixedRate(new SlideShowTask(), 1, 4, TimeUnit.SECONDS);
    }

    /**
     * Set when play was running as the view left its window, so it starts again when it comes back.
     */
    private boolean playOnAttach;

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (playOnAttach) {
            startPlay();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Records whether play was active before stopping it, because after stopPlay the executor
        // reads as shut down.
        playOnAttach = scheduledExecutorService != null && !scheduledExecutorService.isShutdown();
        stopPlay();
        super.onDetachedFromWindow();
    }

    /**
     * 停止轮播图切换
     */
    public void stopPlay() {
        if (scheduledExecutorService != null && !scheduledExecutorService.isShutdown()) {
            // shutdown does not interrupt a run that is already sleeping, so one more advance may
            // still be posted. No further runs start after that.
            scheduledExecutorService.shutdown();
        }
    }

    /**
     * 释放bitmap
     */
    private void destoryBitmaps() {
        // Clears the drawable callbacks of the first IMAGE_COUNT views. The list must hold at
        // least that many views, as it does after setImageUrls sets IMAGE_COUNT to the URL count.
        for (int i = 0; i < IMAGE_COUNT; i++) {
            Drawable drawable = imageViewsList.get(i).getDrawable();
            if (drawable != null) {
                drawable.setCallback(null);
            }
        }
    }

    private void initUI(final Context context) {
        if (imageUrls == null || imageUrls.length == 0) {
            return;
        }
        // Clears any earlier inflation so that repeated setImageUrls calls don't stack layouts
        // inside this frame.
        removeAllViews();
        LayoutInflater.from(context).inflate(R.layout.wc_slideshow, this, true);
        tvTitle = (TextView) findViewById(R.id.itemtitle);
        LinearLayout dotLayout = (LinearLayout) findViewById(R.id.dotLayout);
        dotLayout.removeAllViews();
        // 每张图片对应一个指示点
        for (int i = 0; i < imageUrls.length; i++) {
            RoundImageView view = new RoundImageView(context);
            view.setBackgroundColor(getResources().getColor(R.color.transparent));
            // The URL is kept as the view's tag and is loaded only when the adapter creates the
            // page.
            view.setTag(imageUrls[i]);
            view.setScaleType(ImageView.ScaleType.FIT_XY);
            imageViewsList.add(view);

            // The first dot starts focused; onPageSelected later sets the focus or blur drawable.
            ImageView dotView = new ImageView(context);
            dotView.setBackgroundResource(i == 0 ? R.drawable.dot_focus : R.drawable.dot_blur);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params.leftMargin = 4;
            params.rightMargin = 4;
            dotLayout.addView(dotView, params);
            dotViewsList.add(dotView);
        }
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        viewPager.setFocusable(true);

        viewPager.setAdapter(new MyPagerAdapter());
        viewPager.setOnPageChangeListener(new MyPageChangeListener());
        if (imgtitles != null && imgtitles.length > 0) {
            tvTitle.setText(imgtitles[0]);
        }
    }

    /**
     * Order matters: the count and lists must be reset before initUI fills them. startPlay
     * shuts down the previous executor before replacing it.
     */
    public void setImageUrls(String[] imageUrls) {
        this.imageUrls = imageUrls;
        // imageUrls must be non-null. IMAGE_COUNT follows its length, so three URLs give 3.
        this.IMAGE_COUNT = imageUrls.length;
        initData();
        initUI(context);
        if (isAutoPlay) {
            startPlay();
        }
    }

    public void setImgtitles(String[] imgtitles) {
        this.imgtitles = imgtitles;
    }

    /**
     * Writes the static flag, which changes every SlideShowView. It is read only in setImageUrls,
     * so it must be set before that call.
     */
    public void setIsAutoPlay(boolean isAutoPlay) {
        SlideShowView.isAutoPlay = isAutoPlay;
    }

    /**
     * 填充ViewPager的页面适配器
     */
    private class MyPagerAdapter extends PagerAdapter {
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(imageViewsList.get(position));

        }

        @Override
        public Object instantiateItem(View container, final int position) {
            // Each page reuses the prebuilt view at its position. The image is loaded again from
            // the tag every time the page is created.
            RoundImageView vritem = imageViewsList.get(position);
            vritem.setOnClickListener(new ImageClick(position));
            imageLoader.displayImage("" + vritem.getTag(), vritem, FrmAction.getImageLoaderOptionss(0));

            ((ViewPager) container).addView(imageViewsList.get(position));
            return imageViewsList.get(position);
        }

        @Override
        public int getCount() {
            return imageViewsList.size();
        }

        @Override
        public void finishUpdate(View arg0) {
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {
        }

        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void startUpdate(View arg0) {
        }
    }

    /**
     * ViewPager的监听器 当ViewPager中页面的状态发生改变时调用
     *
     */
    private class MyPageChangeListener implements ViewPager.OnPageChangeListener {

        /**
         * Shadows the static flag of the same name. Here it records whether the pager has gone
         * through the settling state since the last drag began.
         */
        boolean isAutoPlay = false;

        @Override
        public void onPageScrollStateChanged(int arg0) {
            switch (arg0) {
                case 1:// 手势滑动中
                    isAutoPlay = false;
                    break;
                case 2:// 界面切换中
                    isAutoPlay = true;
                    break;
                // When idle follows a drag with no settling phase in between, the last page jumps
                // to the first and the first page jumps to the last. Idle after settling, as after
                // an automatic advance, leaves the page where it is. For example, with 4 images, a
                // pull on page 3 that never settled moves the pager to page 0.
                case 0:// 滑动结束，即切换完毕或者加载完毕
                    // 当前为最后一张，此时从右向左滑，则切换到第一张
                    if (viewPager.getCurrentItem() == viewPager.getAdapter().getCount() - 1 && !isAutoPlay) {
                        viewPager.setCurrentItem(0);
                    } else if (viewPager.getCurrentItem() == 0 && !isAutoPlay) {
                        // 当前为第一张，此时从左向右滑，则切换到最后一张
                        viewPager.setCurrentItem(viewPager.getAdapter().getCount() - 1);
                    }
                    // The title follows currentItem, which onPageSelected has already updated. The
                    // bounds check covers the case of fewer titles than images.
                    if (imgtitles != null && currentItem < imgtitles.length) {
                        tvTitle.setText(imgtitles[currentItem]);
                    }
                    break;
                default:
                    break;

            }

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int pos) {
            // Writing currentItem here lets auto play continue from the page the user chose.
            currentItem = pos;
            for (int i = 0; i < dotViewsList.size(); i++) {
                if (i == pos) {
                    dotViewsList.get(pos).setBackgroundResource(R.drawable.dot_focus);
                } else {
                    dotViewsList.get(i).setBackgroundResource(R.drawable.dot_blur);
                }
            }
        }
    }

    /**
     * 执行轮播图切换任务
     *
     *
     */
    private class SlideShowTask implements Runnable {

        @Override
        public void run() {
            // Locks on the pager, so it must already exist. startPlay's empty-list check
            // guarantees this, because the list is filled only when initUI creates the pager.
            synchronized (viewPager) {
                try {
                    Thread.sleep(TIME_INTERVAL * 1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // currentItem is volatile because both this thread and onPageSelected on the UI
                // thread write it. The modulo wraps around, so with 3 images, 2 becomes 0.
                currentItem = (currentItem + 1) % imageViewsList.size();
                // Only the index changes on this thread. The handler moves the pager on its own
                // thread, since views must not be touched from the executor.
                mhandler.obtainMessage().sendToTarget();
            }
        }
    }

}
