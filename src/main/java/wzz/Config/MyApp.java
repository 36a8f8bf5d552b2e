/*
 * Application subclass that, on each process start, stores itself as a global Context, builds the
 * shared Volley request queue, initializes Fresco and resets static page and playback flags. Ad
 * display flags are loaded from the "isShowAd" preference file only when that file holds entries;
 * otherwise they keep their false defaults. Other classes read and write these public static
 * fields directly, so their values live as long as the process.
 */
package wzz.Config;

import android.app.Application;
import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.facebook.drawee.backends.pipeline.Fresco;

import wzz.Comm.SharedPreferenceUtils;

public class MyApp extends Application {

    //应用程序Application类MyApp


    //获取Context
    public static Context instance;

    //Volley请求队列
    public  static RequestQueue volleyRequestQueue;

    //主页面是否需要重新加载
    public static boolean isUpdateTheme;

    //记录主页索引
    public static int  oldMainPageIndex;

    //记录主页面主滚动条位置
    public static int oldMainScrollViewPotion;

    /***********************************************************/
    /***********************************************************/

    //播放提示是否显示
    public static boolean Notification_FmMusic_IsShow = false;

    //播放时，无wifi情况判断标记
    public static boolean Flag_Fm_UseNoWifi = false;

    //开屏是否显示广告
    public static boolean IsShowAd_start = false;

    //广点通广告是否显示
    public static boolean IsShowAd_gdt = false;

    //是否正在下载字体文件
    public static boolean FontFileIsDownLoading = false;

    /**********************************************************/
    /**********************************************************/

    //正在下载的字体文件名
    public static String FontFileDownLoadingName = "";

    public static boolean UserIsOpenLock = false;

    public static boolean IsReSetTheme = false;

    @Override
    public void onCreate() {
        super.onCreate();

        //初始化数据
        instance = this;

        //volley请求初始化
        volleyRequestQueue = Volley.newRequestQueue(this);

        //Fresco初始化
        Fresco.initialize(this);

        //初始化数据
        isUpdateTheme = false;
        oldMainPageIndex = 0;
        oldMainScrollViewPotion = 0;
        Notification_FmMusic_IsShow = false;
        Flag_Fm_UseNoWifi = false;

        //读取广告显示设置
        final boolean isShowAdIsNull = SharedPreferenceUtils.checkPreferenceIsNull(MyApp.this, "isShowAd");
        // Checking for an empty file first skips both reads when no ad setting was ever saved.
        if(!isShowAdIsNull){
            // Comparing with "true" means a missing key, read back as an empty string, leaves the
            // flag false.
            IsShowAd_start = SharedPreferenceUtils.getPreference("isShowAd", "isShowAppAd_start", MyApp.this).equals("true");
            IsShowAd_gdt = SharedPreferenceUtils.getPreference("isShowAd", "isShowAppAd_gdt", MyApp.this).equals("true");
        }

        UserIsOpenLock = false;

    }

    /**
     * Only delegates to the superclass; no cached state is released here.
     */
    @Override
    public void onLowMemory() {
        //当前app所在的内存不足的时候，触发的回调
        super.onLowMemory();
    }


}
