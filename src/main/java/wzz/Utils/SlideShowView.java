/*
 * Banner carousel that fetches top articles when constructed, then builds one image page, one
 * indicator dot and one hidden title per article and cycles through them. The constructor calls
 * initData, whose callback fills the URL, title and id arrays and only then calls initUI; without
 * a successful reply the view stays empty. A single-thread scheduler advances currentItem every 3
 * seconds and posts a message to a handler that sets the ViewPager page; page-change callbacks
 * then refresh dots and titles through showBottomView. Autoplay starts on attach, or at the end of
 * initUI if the view is already attached, and stops on detach.
 */
package wzz.Utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import wzz.Activities.R;
import wzz.Activities.Wenzhang_Detail_Activity;
import wzz.Comm.ErrorProcess;
import wzz.Comm.ICallBack;
import wzz.Comm.PublicMethods;
import wzz.Model.Article;

/**
 * 自定义轮播图控件
 */
public class SlideShowView extends FrameLayout {
    // 轮播图图片数量
    private static final int IMAGE_COUNT = 5;
    // 自动轮播的时间间隔
    private static final int TIME_INTERVAL = 3;
    // 自动轮播启用开关
    private static final boolean isAutoPlay = true;

    // 放轮播图片的ImageView 的list
    private List<SimpleDraweeView> imageViewsList;
    // 放圆点的View的list
    private List<View> dotViewsList;
    /**
     * Title views indexed like imageViewsList and dotViewsList; only the one for the selected page
     * is visible.
     */
    private List<TextView> titleList;

    // 放图片url的数组
    private String[] imageUrls;
    /**
     * Parallel to imageUrls: index i of imageUrls, titles and ids describes the same article.
     */
    private String[] titles;
    private String[] ids;

    /**
     * Null until data arrives and initUI runs; onAttachedToWindow checks it so the timer never
     * starts with no pages.
     */
    private ViewPager viewPager;
    // 当前轮播页
    private int currentItem = 0;
    // 定时任务
    private ScheduledExecutorService scheduledExecutorService;
    private Context context;

    /**
     * Its GetList_IndexTop callback is what triggers the whole UI build.
     */
    private Article articleModel = new Article();
    /**
     * Rows from that callback; each map must hold "id" and "title", whose toString values feed the
     * arrays.
     */
    List<Map<String, Object>> artlist;
    // 异步加载图片
    private ImageLoader imageLoader = ImageLoader.getInstance();

    /**
     * Both shorter constructors delegate to the three-argument one, so initData runs on every
     * construction path.
     */
    public SlideShowView(Context context) {
        this(context, null);
    }

    public SlideShowView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlideShowView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initData();
    }

    /**
     * 开始轮播图切换
     */
    private void startPlay() {
        // A new executor is created on each call; callers shut the previous one down first,
        // otherwise two timers would advance the page.
        scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        // First switch after 3 seconds, then every 3 seconds; the literals equal TIME_INTERVAL.
        scheduledExecutorService.scheduleAtFixedRate(new SlideShowTask(), 3, 3, TimeUnit.SECONDS);
    }

    /**
     * 停止轮播图切换
     */
    private void stopPlay() {
        // Precondition: startPlay has run, otherwise the executor is null.
        scheduledExecutorService.shutdown();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts only when pages exist and no live executor is present, so re-attaching after a
        // detach resumes autoplay without doubling it.
        if (isAutoPlay && viewPager != null && (scheduledExecutorService == null || scheduledExecutorService.isShutdown())) {
            startPlay();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (scheduledExecutorService != null) {
            scheduledExecutorService.shutdown();
        }
        // Drops page-switch messages still queued, so none reaches viewPager after detach.
        handler.removeCallbacksAndMessages(null);
    }


    /**
     * 初始化相关Data
     */
    private void initData() {

        // Fresco has to be initialized before initUI creates any SimpleDraweeView.
        Fresco.initialize(context);

        imageViewsList = new ArrayList<>();
        dotViewsList = new ArrayList<>();
        titleList = new ArrayList<>();

        // Reset so the adapter adds every page on the first pass.
        isShowAllImg = false;

        // Four rows are requested; the slide count equals the rows returned, not IMAGE_COUNT.
        articleModel.GetList_IndexTop(4, new ICallBack() {
            @Override
            public void callBack(int requestCode, Object obj) {
                // On failure the arrays stay null and initUI is never called.
                if (ErrorProcess.ProcessNoTip(context, requestCode)) {
                    artlist = (List<Map<String, Object>>) obj;
                    List<String> list = new ArrayList<String>();
                    // This local list of strings shadows the field of TextViews with the same
                    // name.
                    List<String> titleList = new ArrayList<String>();
                    List<String> listId = new ArrayList<String>();

                    for (Map<String, Object> m : artlist) {
                        // The image URL is derived from the article id.
                        list.add("http://www.sample-articles.example/Files/artview//" + m.get("id").toString() + ".jpg");
                        titleList.add(m.get("title").toString());
                        listId.add(m.get("id").toString());
                    }

                    imageUrls = list.toArray(new String[list.size()]);
                    titles = titleList.toArray(new String[titleList.size()]);
                    ids = listId.toArray(new String[listId.size()]);

                    // Built inside the callback so the three arrays are filled before any page is
                    // made.
                    initUI(context); //数据返回后再初始化界面
                }
            }
        });
    }

    /**
     * 初始化Views等UI
     */
    private void initUI(Context context) {
        if (imageUrls == null || imageUrls.length == 0)
            return;
        // Attaching to this FrameLayout is what makes dotLayout, titleLayout and viewPager
        // reachable through findViewById.
        LayoutInflater.from(context).inflate(R.layout.utils_slideshow, this, true);

        LinearLayout dotLayout = (LinearLayout) findViewById(R.id.dotLayout);
        dotLayout.removeAllViews();

        LinearLayout titleLayout = (LinearLayout) findViewById(R.id.titleLayout);
        titleLayout.removeAllViews();

        for (int i = 0; i < imageUrls.length; i++) {
            final SimpleDraweeView blogImgView = new SimpleDraweeView(context);
            // URL and id live on the view as tags, so the adapter and the click listener read them
            // from the page itself.
            blogImgView.setTag(R.id.tag_first, imageUrls[i]);
            blogImgView.setTag(R.id.tag_second, ids[i]);
            blogImgView.setScaleType(ImageView.ScaleType.FIT_XY);

            blogImgView.setOnClickListener(new OnClickListener() { //轮播图图片点击触发跳转的监听器
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, Wenzhang_Detail_Activity.class);
                    Bundle bundle = new Bundle();
                    // The clicked page's id tag is passed to the detail screen under the key "id".
                    bundle.putString("id", v.getTag(R.id.tag_second).toString());
                    intent.putExtras(bundle);
                    context.startActivities(new Intent[]{intent});
                }
            });

            imageViewsList.add(blogImgView);

            //底部的小圆点，创建
            View dotView = new View(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Provisional layout; showBottomView replaces these params with an 8 dp square and a 3
            // dp left margin.
            params.leftMargin = 10;
            params.gravity = Gravity.CENTER_VERTICAL;
            dotLayout.addView(dotView, params);
            dotViewsList.add(dotView);

            //标题创建
            TextView txtV = new TextView(context);
            LinearLayout.LayoutParams titleparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            titleparams.gravity = Gravity.CENTER_VERTICAL;

            txtV.setText(titles[i]);
            txtV.setTextColor(getResources().getColor(R.color.color_ddd));
            txtV.setEllipsize(TextUtils.TruncateAt.END);
            txtV.setSingleLine(true);
            txtV.setTextSize(15);

            // All titles start hidden; showBottomView(0) reveals the first one.
            txtV.setVisibility(GONE);
            titleLayout.addView(txtV, titleparams);
            titleList.add(txtV);
        }

        viewPager = (ViewPager) findViewById(R.id.viewPager);
        viewPager.setFocusable(true);
        viewPager.setAdapter(new MyPagerAdapter());
        viewPager.addOnPageChangeListener(new MyPageChangeListener());

        // Needed because onPageSelected does not fire for the initial page 0.
        showBottomView(0);  //显示小圆点

        // Covers data arriving after attach, when onAttachedToWindow saw a null viewPager and did
        // not start the timer.
        if (isAutoPlay && ViewCompat.isAttachedToWindow(this)) {
            startPlay();
        }
    }


    /**
     * Set once instantiateItem has added the last page; afterwards instantiateItem only returns
     * existing views.
     */
    private boolean isShowAllImg=false;

    private class MyPagerAdapter extends PagerAdapter {

        /**
         * Pages are never removed, which matches the one-time addView in instantiateItem.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
            //不移除View，所有页面加入后一直保留在ViewPager中
        }

        //实例化一个View（也就是给ViewPager添加进去View）
        @Override
        public Object instantiateItem(View container, int position) {

            // 首轮依次加载并添加所有页
            if (!isShowAllImg) {
                // Loads and adds the page during the first pass; e.g. with 4 slides, position 3
                // fails the 3+1 < 4 test and sets the flag.
                SimpleDraweeView Image = imageViewsList.get(position);
                Uri uri = Uri.parse("" + Image.getTag(R.id.tag_first));
                Image.setImageURI(uri);
                ((ViewPager) container).addView(imageViewsList.get(position));

                if (position + 1 < imageViewsList.size()) {
                    //还未到最后一页
                    ;
                } else {
                    isShowAllImg = true;
                }
            }
            return imageViewsList.get(position);
        }

        @Override
        public int getCount() {
            // One page per fetched article.
            return imageViewsList.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Each page object is the view itself, so identity comparison suffices.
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
        public void startUpdate(View container) {

        }

        @Override
        public void finishUpdate(View container) {

        }
    }

    private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
        /**
         * Shadows the outer constant; true means the last scroll reached the settling state, false
         * means a drag is in progress.
         */
        boolean isAutoPlay = false;

        @Override
        public void onPageScrollStateChanged(int arg0) {
            // States 1, 2 and 0 are ViewPager's dragging, settling and idle.
            switch (arg0) {
                case 1:// 手势滑动 正在拖拽中
                    stopPlay();
                    isAutoPlay = false;
                    // Restarting the timer gives the user a full 3 seconds on the new page.
                    startPlay();
                    break;
                case 2:// 界面切换相当于滑动结束了
                    isAutoPlay = true;
                    break;
                case 0:// 滑动结束 此时页面页数已经更改为滑动后的值了
                    // A drag that reaches idle without settling, as when pulling past either end,
                    // wraps around; e.g. with 4 pages, a drag on page 3 jumps to page 0, and one
                    // on page 0 jumps to page 3.
                    if (viewPager.getCurrentItem() == viewPager.getAdapter().getCount() - 1 && !isAutoPlay) {
                        viewPager.setCurrentItem(0);
                    } else if (viewPager.getCurrentItem() == 0 && !isAutoPlay) {
                        viewPager.setCurrentItem(viewPager.getAdapter().getCount() - 1);
                    }

                    currentItem = viewPager.getCurrentItem();
                    break;
            }
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int arg0) {
            // Dots and titles follow every selection, including those made by the timer's handler.
            showBottomView(arg0);
        }
    }

    // 执行轮播图切换任务
    private class SlideShowTask implements Runnable {

        @Override
        public void run() {
            synchronized (SlideShowView.this) {
                // Wraps at the end: with 4 slides, 3 becomes (3+1)%4 = 0; the lock matches the one
                // in showBottomView.
                currentItem = (currentItem + 1) % (imageViewsList.size());
                // Views may be touched only on the UI thread, so the timer thread just sends a
                // message.
                handler.obtainMessage().sendToTarget(); //发消息给主线程切换页面
            }
        }
    }

    public void showBottomView(int current) {
        // One params object is shared by all dots: 8 dp square with a 3 dp left margin.
        LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(PublicMethods.dp2px(context, 8), PublicMethods.dp2px(context, 8));
        layoutParam.gravity = Gravity.CENTER_VERTICAL;
        layoutParam.setMargins(PublicMethods.dp2px(context, 3), 0, 0, 0);

        synchronized (this) {
            // Keeps the timer counting from the page actually shown, so after a swipe to page 2
            // the next tick goes to 3.
            currentItem = current;
        }

        // Exactly one dot gets the chosen drawable and exactly one title is visible.
        for (int i = 0; i < dotViewsList.size(); i++) {
            if (i == current) {
                dotViewsList.get(current).setBackgroundResource(R.drawable.aaa_dot_choose);
                dotViewsList.get(current).setLayoutParams(layoutParam);
                titleList.get(current).setVisibility(VISIBLE);
            } else {
                dotViewsList.get(i).setBackgroundResource(R.drawable.aaa_dot_default);
                dotViewsList.get(i).setLayoutParams(layoutParam);
                titleList.get(i).setVisibility(GONE);
            }
        }
    }

    /**
     * 由定时线程触发，切换到当前轮播页。
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Runs on the thread whose looper created the handler, the thread that constructed the
            // view.
            viewPager.setCurrentItem(currentItem);
        }
    };


}
