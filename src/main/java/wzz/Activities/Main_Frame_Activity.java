/*
 * Runs the app's main screen: a five-page ViewPager for the home, article, sentence, feeling and
 * user-centre pages, with a SliderMenu side panel and day/night and skin styling. On start it
 * shows home lists cached in local SQLite tables, then makes one online request whose result fills
 * every page through the per-page *_view methods. The home lists are written back to the cache.
 * Each page has its own pull-to-refresh that reloads just that page. Other screens pass requests
 * back through public static flags that onResume reads and clears. A theme switch restarts the
 * activity and carries the page index across in MyApp fields.
 */
package wzz.Activities;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.core.ImagePipeline;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import wzz.Comm.AdapterForList;
import wzz.Comm.ErrorProcess;
import wzz.Comm.GridViewForScrollView;
import wzz.Comm.ICallBack;
import wzz.Comm.IScrollViewListener;
import wzz.Comm.ListViewForScrollView;
import wzz.Comm.ObservableScrollView;
import wzz.Comm.PublicMethods;
import wzz.Comm.SharedPreferenceUtils;
import wzz.Config.MyApp;
import wzz.Model.Article;
import wzz.Model.BaseData;
import wzz.Model.Feel;
import wzz.Model.Juzi;
import wzz.Model.Message;
import wzz.Model.Notice;
import wzz.SqliteData.IndexLoadArticle_DAL;
import wzz.SqliteData.IndexLoadArticle_Model;
import wzz.SqliteData.IndexLoadNotice_DAL;
import wzz.SqliteData.IndexLoadNotice_Model;
import wzz.UltraPullToRefresh.Header.CustomHeaderCallBack;
import wzz.UltraPullToRefresh.Header.CustomHeaderNormal;
import wzz.UltraPullToRefresh.Utils.IPositionChangeCallBack;
import wzz.Utils.CustomDialog;
import wzz.Utils.CustomProgress;
import wzz.Utils.CustomProgress2;
import wzz.Utils.FileUtil;
import wzz.Utils.SliderMenu;
import wzz.Utils.UpdateManager;

public class Main_Frame_Activity extends BaseActivity {
    /**
     * Alias of the activity used as the Context inside anonymous listeners and callbacks, where a
     * bare this would refer to the inner object.
     */
    private Main_Frame_Activity T=this;
    /**
     * Request code shared by permissionForWriteStorage and onRequestPermissionsResult; both must
     * use the same value so that granting storage access resumes the APK download.
     */
    private static final int requestCode_downApk = 0;//申请权限-下载APK

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_frame);
        // From API 19 the status bar is made translucent so content is drawn under it; the top bar
        // is then padded by the status bar height to keep its buttons clear of it.
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT){
            getWindow().addFlags( WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            LinearLayout topLayout=(LinearLayout)findViewById(R.id.main_top);
            topLayout.setPadding(0, PublicMethods.getStatusBarHeight(T),0,0);
        }
        PublicMethods.setAppSkin(T,(LinearLayout)findViewById(R.id.main_top));//换肤

        // Must be set before initSlideLeftAbout and before any feeling rows are built, because
        // both branch on it.
        isNightTheme=PublicMethods.getIsNightTheme(T);//夜间模式
        init();
        initSlideMenuAbout();
        initSlideLeftAbout();

        mTabPager.addOnPageChangeListener(new MyOnPageChangeListener());

        layout0.setOnClickListener(new MyOnClickListener(0));
        layout1.setOnClickListener(new MyOnClickListener(1));
        layout2.setOnClickListener(new MyOnClickListener(2));
        layout3.setOnClickListener(new MyOnClickListener(3));
        layout4.setOnClickListener(new MyOnClickListener(4));

        // The page layouts are inflated without a parent; the pager attaches them later through
        // instantiateItem.
        LayoutInflater mLi = LayoutInflater.from(this);
        View view0 = mLi.inflate(R.layout.main_tab_index, null);
        View view1 = mLi.inflate(R.layout.main_tab_wenzhang, null);
        View view2 = mLi.inflate(R.layout.main_tab_juzi, null);
        View view3 = mLi.inflate(R.layout.main_tab_xinqing, null);
        View view4 = mLi.inflate(R.layout.main_tab_user, null);
        // Runs before the views list is built because it binds the page widgets and the
        // sentence-category listeners that the bind methods below rely on.
        initPage(view0,view1,view2,view3,view4);
        final ArrayList<View> views = new ArrayList<View>();
        views.add(view0);
        views.add(view1);
        views.add(view2);
        views.add(view3);
        views.add(view4);
        // All five page views are kept in views for the life of the activity. instantiateItem adds
        // back the same view object and returns it as the page key, which is why isViewFromObject
        // can compare by identity. destroyItem only detaches the view, so the adapters and scroll
        // positions inside a page survive when it scrolls out of range.
        PagerAdapter mPagerAdapter = new PagerAdapter() {
            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public int getCount() {
                return views.size();
            }

            @Override
            public void destroyItem(View container, int position, Object object) {
                ((ViewPager) container).removeView(views.get(position));
            }

            @Override
            public Object instantiateItem(View container, int position) {
                ((ViewPager) container).addView(views.get(position));
                return views.get(position);
            }
        };
        mTabPager.setAdapter(mPagerAdapter);
        // The pager already sits on page 0 here, so setting item 0 does not change the page and
        // does not reach onPageSelected; the first tab's highlighted text and icon are therefore
        // set by hand on the next lines.
        mTabPager.setCurrentItem(0);

        tab0txt.setTextColor(getResources().getColorStateList(R.color.color_blue2));
        tab0img.setImageResource(R.drawable.menu_home_choose);

        //检查版本更新
        checkVersion();

        //首先加载本地数据
        localInfoIndexTopList = localDalLoadArt.getListOrderBySort(T,"index_top");
        localInfoIndexNewList = localDalLoadArt.getListOrderBySort(T,"index_new");
        localInfoIndexRandList = localDalLoadArt.getListOrderBySort(T,"index_rand");
        localDalNoticeModel = localDalLoadNotice.getModelFirst(T);
        // With an empty cache, such as on first launch, the home lists get no adapter here;
        // bindDataIndex_view then creates them because adapter1 is still null.
        if (localInfoIndexNewList.size()>0)
            bindDataIndex_Local();
        //然后再加载在线数据以修改本地数据
        bindDataAll();
        bindDataUser();
        bindUserTopBack();

        // Each page's PtrFrameLayout gets its own header and handler; every handler reloads only
        // its own page.
        bindPtrRef_Index();
        bindPtrRef_WZ();
        bindPtrRef_JZ();
        bindPtrRef_Feel();
        bindPtrRef_User();

        // Reopens the slider and returns to the saved page when this instance was started by the
        // night-mode toggle.
        loadStatusWhenThemeChanged();

    }

    /*
    界面切换
     */
    public class MyOnClickListener implements View.OnClickListener {
        /**
         * Pager index this tab button selects, 0 to 4. The highlight change is then handled by
         * MyOnPageChangeListener.onPageSelected.
         */
        private int menuPageIndex = 0;

        public MyOnClickListener(int i) {
            menuPageIndex = i;
        }

        public void onClick(View v) {
            mTabPager.setCurrentItem(menuPageIndex);
        }
    }

    /**
     * Public static request flags that can be set from outside this class. onResume checks each
     * one, runs the matching reload once, and clears it. isBackThis also makes bindDataUser drop
     * the cached avatar image.
     */
    public static boolean isBackThis=false;
    public static boolean isBackFromTopBack=false;
    public static boolean isBackFromAppSkin=false;

    public static int mainPageIndex=0;//当前页码
    /**
     * Index of the page currently shown. onPageSelected and goListIndexToFeel update it, and the
     * night toggle saves it into MyApp.oldMainPageIndex before the restart.
     */
    public static int currentPageIndex=0;//当前页码
    private ViewPager mTabPager;

    /**
     * Slider header and footer widgets. initSlideMenuAbout sets their margins, and bindDataUser
     * fills the avatar and name.
     */
    private LinearLayout menuLeftLyTop;
    private LinearLayout menuLeftLyBottom;
    private SimpleDraweeView menuLeftUserHeader;
    private TextView menuLeftUserName;


    /**
     * Header buttons that onPageSelected shows only on the user page (charts) and the feeling page
     * (add feeling).
     */
    private LinearLayout lyUserCharts;
    private LinearLayout layoutAddFeel;

    private TextView txtMainBottomInfo;

    private LinearLayout lySlideMenu;
    private SliderMenu layoutSliderMain;

    /**
     * Night-mode switch in the slider: the background view is visible and the icon shows the open
     * state while night mode is on.
     */
    private RelativeLayout lyBtnNightStatus;
    View viewBtnNightStatusBg;
    ImageView imgBtnNightStatus;

    private TextView txtMainTitle;
    private LinearLayout search;

    private LinearLayout layout0;
    private LinearLayout layout1;
    private LinearLayout layout2;
    private LinearLayout layout3;
    private LinearLayout layout4;
    private TextView tab0txt;
    private TextView tab1txt;
    private TextView tab2txt;
    private TextView tab3txt;
    private TextView tab4txt;
    private ImageView tab0img;
    private ImageView tab1img;
    private ImageView tab2img;
    private ImageView tab3img;
    private ImageView tab4img;

    /**
     * Paging controls of the feeling page. bindDataFeel_view greys out the previous or next link
     * when it is at a boundary.
     */
    private TextView page_pre;
    private TextView page_next;
    private TextView page_index;
    private RelativeLayout layoutFeelPageMain;
    private TextView txtTipFeelError;

    /**
     * Home page widgets: the image banner and the newest and random article lists.
     */
    private BGABanner topBanner;
    private ListViewForScrollView listArt1;
    private ListViewForScrollView listArt3;

    /**
     * The six category lists on the article page, filled from map_wz_listArt1 to map_wz_listArt6.
     */
    private ListViewForScrollView wz_listArt1;
    private ListViewForScrollView wz_listArt2;
    private ListViewForScrollView wz_listArt3;
    private ListViewForScrollView wz_listArt4;
    private ListViewForScrollView wz_listArt5;
    private ListViewForScrollView wz_listArt6;
    private ListViewForScrollView listJuziRand;
    private ListViewForScrollView listJuziNew;
    private GridViewForScrollView listXinqing;

    /**
     * Notice row on the home page and its divider line, hidden together whenever there is no
     * notice.
     */
    private LinearLayout noticeMain;
    private TextView noticeTitle;
    private View noticeLine;

    /**
     * User page header. bindPtrRef_User resizes layoutUserTop and layoutUserTopBg while the page
     * is pulled or scrolled.
     */
    private SimpleDraweeView userPic;
    private RelativeLayout layoutUserTop;
    private RelativeLayout layoutUserTopBg;
    private SimpleDraweeView imgUserTopBack;
    private TextView txtUserNickName;

    /**
     * One pull-to-refresh frame per page. bindDataIndex, bindDataWenZhang, bindDataJiZi and
     * bindDataFeel call setCustomComplete on the matching header to end the refresh.
     */
    private PtrFrameLayout ptrFrameIndex;
    private PtrFrameLayout ptrFrameWZ;
    private PtrFrameLayout ptrFrameFeel;
    private PtrFrameLayout ptrFrameUser;
    private PtrFrameLayout ptrFrameJZ;
    private CustomHeaderNormal headerNormal_Index;
    private CustomHeaderNormal headerNormal_WZ;
    private CustomHeaderNormal headerNormal_JZ;
    private CustomHeaderNormal headerNormal_Feel;
    private CustomHeaderCallBack header_ManUser;

    /**
     * myscroll is the feeling page's scroll view, which paging scrolls back to the top.
     * myscrollUser is the user page's observable scroll view, which drives the header offset.
     */
    private ScrollView myscroll;
    private ObservableScrollView myscrollUser;

    private Context tab0Content;
    /**
     * The user page view is kept so onResume can reskin its top bar after a skin change.
     */
    private View tavV4;
    /**
     * Unread-message badges on the main header and in the slider. bindMsgNoRead, bindDataUser and
     * onActivityResult set their visibility.
     */
    private View numberMsg;
    TextView txtLeftMsgNumber;
    LinearLayout lyLeftNumberMsg;



    /**
     * Binds widgets from the activity layout itself. Widgets inside the five pages are bound
     * separately by initPage after the pages are inflated.
     */
    private void init() {
        txtMainTitle = (TextView) findViewById(R.id.txtMainTitle);
        numberMsg = (View) findViewById(R.id.numberMsg);
        lyLeftNumberMsg = (LinearLayout) findViewById(R.id.lyLeftNumberMsg);
        txtLeftMsgNumber = (TextView) findViewById(R.id.txtLeftMsgNumber);

        lySlideMenu = (LinearLayout) findViewById(R.id.lySlideMenu);
        search = (LinearLayout) findViewById(R.id.search);
        lyUserCharts = (LinearLayout) findViewById(R.id.lyUserCharts);
        layoutAddFeel = (LinearLayout) findViewById(R.id.layoutAddFeel);

        layout0 = (LinearLayout) findViewById(R.id.tab0);
        layout1 = (LinearLayout) findViewById(R.id.tab1);
        layout2 = (LinearLayout) findViewById(R.id.tab2);
        layout3 = (LinearLayout) findViewById(R.id.tab3);
        layout4 = (LinearLayout) findViewById(R.id.tab4);
        tab0txt = (TextView) findViewById(R.id.tab0txt);
        tab1txt = (TextView) findViewById(R.id.tab1txt);
        tab2txt = (TextView) findViewById(R.id.tab2txt);
        tab3txt = (TextView) findViewById(R.id.tab3txt);
        tab4txt = (TextView) findViewById(R.id.tab4txt);
        tab0img = (ImageView) findViewById(R.id.tab0img);
        tab1img = (ImageView) findViewById(R.id.tab1img);
        tab2img = (ImageView) findViewById(R.id.tab2img);
        tab3img = (ImageView) findViewById(R.id.tab3img);
        tab4img = (ImageView) findViewById(R.id.tab4img);
        mTabPager = (ViewPager) findViewById(R.id.tabpager);

        layoutSliderMain = (SliderMenu) findViewById(R.id.layoutSliderMain);
        menuLeftLyTop = (LinearLayout) findViewById(R.id.menuLeftLyTop);
        menuLeftLyBottom = (LinearLayout) findViewById(R.id.menuLeftLyBottom);
        txtMainBottomInfo = (TextView) findViewById(R.id.txtMainBottomInfo);
        menuLeftUserName = (TextView) findViewById(R.id.menuLeftUserName);
        menuLeftUserHeader = (SimpleDraweeView) findViewById(R.id.menuLeftUserHeader);

        lyBtnNightStatus = (RelativeLayout) findViewById(R.id.lyBtnNightStatus);
        viewBtnNightStatusBg = (View) findViewById(R.id.viewBtnNightStatusBg);
        imgBtnNightStatus = (ImageView) findViewById(R.id.imgBtnNightStatus);
    }

    /**
     * Every lookup is scoped to one page view. The same ids, such as listArt1, listArt3 and
     * myscroll, appear in more than one page layout, and each lookup returns that page's own
     * widget.
     */
    private void initPage(View view0,View view1,View view2,View view3,View view4){
        topBanner=(BGABanner)view0.findViewById(R.id.topBanner);
        listArt1 = (ListViewForScrollView) view0.findViewById(R.id.listArt1);
        listArt3 = (ListViewForScrollView) view0.findViewById(R.id.listArt3);
        noticeMain=(LinearLayout)view0.findViewById(R.id.noticeMain);
        noticeTitle=(TextView)view0.findViewById(R.id.noticeTitle);
        noticeLine=(View)view0.findViewById(R.id.noticeLine);
        ptrFrameIndex=(PtrFrameLayout)view0.findViewById(R.id.ptrFrame);

        moreItrems_wenzhang=(LinearLayout)view1.findViewById(R.id.moreItrems_wenzhang);
        moreItrems_sanwen=(LinearLayout)view1.findViewById(R.id.moreItrems_sanwen);
        moreItrems_shici=(LinearLayout)view1.findViewById(R.id.moreItrems_shici);
        moreItrems_qita=(LinearLayout)view1.findViewById(R.id.moreItrems_qita);

        wz_listArt1 = (ListViewForScrollView) view1.findViewById(R.id.listArt1);
        wz_listArt2 = (ListViewForScrollView) view1.findViewById(R.id.listArt2);
        wz_listArt3 = (ListViewForScrollView) view1.findViewById(R.id.listArt3);
        wz_listArt4 = (ListViewForScrollView) view1.findViewById(R.id.listArt4);
        wz_listArt5 = (ListViewForScrollView) view1.findViewById(R.id.listArt5);
        wz_listArt6 = (ListViewForScrollView) view1.findViewById(R.id.listArt6);
        ptrFrameWZ=(PtrFrameLayout)view1.findViewById(R.id.ptrFrameWZ);

        listJuziRand = (ListViewForScrollView) view2.findViewById(R.id.listJuziRand);
        listJuziNew = (ListViewForScrollView) view2.findViewById(R.id.listJuziNew);
        golist_jingdianmingju=(LinearLayout)view2.findViewById(R.id.golist_jingdianmingju);
        golist_meijuzhaichao=(LinearLayout)view2.findViewById(R.id.golist_meijuzhaichao);
        golist_yuanchuangjuzi=(LinearLayout)view2.findViewById(R.id.golist_yuanchuangjuzi);
        ptrFrameJZ=(PtrFrameLayout)view2.findViewById(R.id.ptrFrameJZ);

        myscroll=(ScrollView)view3.findViewById(R.id.myscroll);
        listXinqing = (GridViewForScrollView) view3.findViewById(R.id.listXinqing);
        page_pre = (TextView) view3.findViewById(R.id.page_pre);
        page_next = (TextView) view3.findViewById(R.id.page_next);
        page_index = (TextView) view3.findViewById(R.id.page_index);
        txtTipFeelError=(TextView)view3.findViewById(R.id.txtTipFeelError);
        layoutFeelPageMain=(RelativeLayout) view3.findViewById(R.id.layoutFeelPageMain);
        ptrFrameFeel=(PtrFrameLayout)view3.findViewById(R.id.ptrFrameFeel);

        tavV4=view4;
        PublicMethods.setAppSkin(T,(LinearLayout)tavV4.findViewById(R.id.userTop2));//换肤
        userPic=(SimpleDraweeView)view4.findViewById(R.id.userPic);
        layoutUserTop = (RelativeLayout)view4.findViewById(R.id.layoutUserTop);
        layoutUserTopBg = (RelativeLayout)view4.findViewById(R.id.layoutUserTopBg);
        imgUserTopBack=(SimpleDraweeView)view4.findViewById(R.id.imgUserTopBack);
        txtUserNickName=(TextView)view4.findViewById(R.id.txtUserNickName);
        ptrFrameUser=(PtrFrameLayout)view4.findViewById(R.id.ptrFrameUser);
        myscrollUser=(ObservableScrollView)view4.findViewById(R.id.myscroll);

        // Each sentence-category entry opens Juzi_ListType_Activity and passes its category in the
        // type extra.
        golist_jingdianmingju.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(T,Juzi_ListType_Activity.class);
                Bundle bundle=new Bundle();
                bundle.putString("type","jingdianmingju");
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        golist_meijuzhaichao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(T,Juzi_ListType_Activity.class);
                Bundle bundle=new Bundle();
                bundle.putString("type","meijuzhaichao");
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        golist_yuanchuangjuzi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(T,Juzi_ListType_Activity.class);
                Bundle bundle=new Bundle();
                bundle.putString("type","yuanchuangjuzi");
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    /**
     * 主题切换后的状态恢复*
     */
    private void loadStatusWhenThemeChanged(){
        // MyApp.isUpdateTheme is true only in the instance started by the night-mode toggle. The
        // slider was open when the toggle was pressed, so it is toggled open again and
        // SliderMenu.isOpen is set so the back key will close it. Page 0 is already current, so it
        // is not set again. The MyApp fields are then reset so a later ordinary start does not
        // restore anything.
        if (MyApp.isUpdateTheme){
            layoutSliderMain.toggle();//侧边栏状态恢复
            SliderMenu.isOpen=true;
            //主状态恢复
            if (MyApp.oldMainPageIndex!=0){
                currentPageIndex=MyApp.oldMainPageIndex;
                mTabPager.setCurrentItem(currentPageIndex);
            }
            //变量状态初始化
            MyApp.isUpdateTheme=false;
            MyApp.oldMainPageIndex=0;
            MyApp.oldMainScrollViewPotion=0;
        }
    }
    /**
     * 侧边栏*
     */
    private void initSlideMenuAbout(){
        // Gives the slider its dimming overlay, the footer text and the header menu button. The
        // button opens and closes the menu through toggle.
        layoutSliderMain.setContentBgEvent(findViewById(R.id.viewMainDialog));
        layoutSliderMain.setContentBottomInfo(txtMainBottomInfo);
        layoutSliderMain.setContentTopSliderBtn(lySlideMenu);
        lySlideMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layoutSliderMain.toggle();
            }
        });
        //底部信息在侧边栏的适配
        int screenHeight=PublicMethods.getScreenHeight(this);
        // The space left when 80% of the screen height is split between top and bottom: a
        // 1920-pixel screen gives (1920 - 1536) / 2 = 192. The footer text height and the menu's
        // top and bottom margins all use this value.
        int everHeight=(int)((screenHeight-screenHeight*0.8)/2);
        txtMainBottomInfo.setHeight(everHeight);
        //侧边栏顶部和底部适配
        RelativeLayout.LayoutParams lpsMenuTop=(RelativeLayout.LayoutParams)menuLeftLyTop.getLayoutParams();
        lpsMenuTop.topMargin=everHeight;
        menuLeftLyTop.setLayoutParams(lpsMenuTop);
        RelativeLayout.LayoutParams lpsMenuBottom=(RelativeLayout.LayoutParams)menuLeftLyBottom.getLayoutParams();
        lpsMenuBottom.bottomMargin=everHeight;
        menuLeftLyBottom.setLayoutParams(lpsMenuBottom);
    }

    /**
     * 侧边栏左侧*
     */
    private boolean isNightTheme=false;//默认日间模式
    /**
     * Styles the switch and the slider background for the current mode. In night mode a fixed
     * night gradient is used, through setBackground from API 16 and setBackgroundDrawable below
     * that. In day mode the background comes from the chosen skin.
     */
    private void initSlideLeftAbout(){
        if(isNightTheme){//夜间模式，false日间样式，true夜间样式
            viewBtnNightStatusBg.setVisibility(View.VISIBLE);//按钮样式
            imgBtnNightStatus.setImageDrawable(ContextCompat.getDrawable(T, R.drawable.ico_status_btn_open));
            if(Build.VERSION.SDK_INT>=16)
                layoutSliderMain.setBackground(ContextCompat.getDrawable(T, R.drawable.aaa_gradient_main_bg_night));
            else
                layoutSliderMain.setBackgroundDrawable(ContextCompat.getDrawable(T, R.drawable.aaa_gradient_main_bg_night));
        }else {
            viewBtnNightStatusBg.setVisibility(View.GONE);//按钮样式
            imgBtnNightStatus.setImageDrawable(ContextCompat.getDrawable(T, R.drawable.ico_status_btn_close));
            loadSlideLeftForSkin();
        }
        // setTheme has no effect on views that are already inflated, so the click saves the choice
        // in the ReaderTheme preference, records the current page in MyApp, and restarts this
        // activity with a fade. Choosing day clears the preference; choosing night stores
        // theme=night. The new instance reads the mode again and restores its state in
        // loadStatusWhenThemeChanged.
        lyBtnNightStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(isNightTheme)
                {
                    SharedPreferenceUtils.clearPreference(T,"ReaderTheme");
                    setTheme(R.style.AppTheme_Day);
                }else{
                    SharedPreferenceUtils.savePreference(T,"ReaderTheme","theme","night");
                    setTheme(R.style.AppTheme_Night);
                }
                isNightTheme=!isNightTheme;
                if(isNightTheme) {
                    viewBtnNightStatusBg.setVisibility(View.VISIBLE);//按钮样式
                    imgBtnNightStatus.setImageDrawable(ContextCompat.getDrawable(T, R.drawable.ico_status_btn_open));
                }else {
                    viewBtnNightStatusBg.setVisibility(View.GONE);//按钮样式
                    imgBtnNightStatus.setImageDrawable(ContextCompat.getDrawable(T,R.drawable.ico_status_btn_close));
                }

                MyApp.isUpdateTheme=true;
                MyApp.oldMainPageIndex=currentPageIndex;
                MyApp.oldMainScrollViewPotion=0;

                Intent intent = new Intent(T, Main_Frame_Activity.class);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }
        });
    }
    /**
     * Sets a day-mode gradient only on API 16 and above; below that no skin background is applied.
     * The skin key of the appSkin preference picks gradient 1 to 7. appskin0, any other value, or
     * no saved preference gives gradient 0. This is also called from onActivityResult when the
     * skin screen reports a change.
     */
    private void loadSlideLeftForSkin() {
        if (!isNightTheme)
            if(Build.VERSION.SDK_INT>=16){
                if(!SharedPreferenceUtils.checkPreferenceIsNull(T,"appSkin")){
                    Map<String,String> preference=SharedPreferenceUtils.getPreferenceMap(T,"appSkin");
                    String theSkinIndex=preference.get("skin");
                    switch (theSkinIndex){
                        case "appskin1":layoutSliderMain.setBackground(ContextCompat.getDrawable(T, R.drawable.aaa_gradient_main_bg_day_skin1));break;
                        case "appskin2":layoutSliderMain.setBackground(ContextCompat.getDrawable(T, R.drawable.aaa_gradient_main_bg_day_skin2));break;
                        case "appskin3":layoutSliderMain.setBackground(ContextCompat.getDrawable(T, R.drawable.aaa_gradient_main_bg_day_skin3));break;
                        case "appskin4":layoutSliderMain.setBackground(ContextCompat.getDrawable(T, R.drawable.aaa_gradient_main_bg_day_skin4));break;
                        case "appskin5":layoutSliderMain.setBackground(ContextCompat.getDrawable(T, R.drawable.aaa_gradient_main_bg_day_skin5));break;
                        case "appskin6":layoutSliderMain.setBackground(ContextCompat.getDrawable(T, R.drawable.aaa_gradient_main_bg_day_skin6));break;
                        case "appskin7":layoutSliderMain.setBackground(ContextCompat.getDrawable(T, R.drawable.aaa_gradient_main_bg_day_skin7));break;
                        case "appskin0":
                        default:layoutSliderMain.setBackground(ContextCompat.getDrawable(T, R.drawable.aaa_gradient_main_bg_day_skin0));break;
                    }
                }else{
                    layoutSliderMain.setBackground(ContextCompat.getDrawable(T, R.drawable.aaa_gradient_main_bg_day_skin0));
                }
            }
    }

    /**
     * 首页下拉刷新 bindPtrRef_Index
     * 文章界面下拉刷新 bindPtrRef_WZ
     * 句子界面下拉刷新 bindPtrRef_JZ
     * 心情界面下拉刷新 bindPtrRef_Feel
     * 用户中心界面下拉刷新 bindPtrRef_User
     */
    private void bindPtrRef_Index() {
        // Only the home header is handed the slider menu. A refresh calls bindDataIndex, whose
        // callback ends the refresh whether or not the request succeeds.
        headerNormal_Index = new CustomHeaderNormal(this);
        headerNormal_Index.setSliderMenuDisEnabled(layoutSliderMain);
        ptrFrameIndex.setHeaderView(headerNormal_Index);
        ptrFrameIndex.addPtrUIHandler(headerNormal_Index);
        ptrFrameIndex.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                bindDataIndex();
            }
        });
    }
    /**
     * Pulling the article page refetches just the six category lists through bindDataWenZhang.
     */
    private void bindPtrRef_WZ() {
        headerNormal_WZ = new CustomHeaderNormal(this);
        ptrFrameWZ.setHeaderView(headerNormal_WZ);
        ptrFrameWZ.addPtrUIHandler(headerNormal_WZ);
        ptrFrameWZ.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                bindDataWenZhang();
            }
        });
    }
    /**
     * Pulling the sentence page refetches the random and newest sentence lists through
     * bindDataJiZi.
     */
    private void bindPtrRef_JZ() {
        headerNormal_JZ = new CustomHeaderNormal(this);
        ptrFrameJZ.setHeaderView(headerNormal_JZ);
        ptrFrameJZ.addPtrUIHandler(headerNormal_JZ);
        ptrFrameJZ.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                bindDataJiZi();
            }
        });
    }
    private void bindPtrRef_Feel() {
        headerNormal_Feel = new CustomHeaderNormal(this);
        ptrFrameFeel.setHeaderView(headerNormal_Feel);
        ptrFrameFeel.addPtrUIHandler(headerNormal_Feel);
        ptrFrameFeel.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A refresh always returns to the first page, so a pull while on page 3 reloads
                // page 1 and the page label shows 1.
                feel_pageIndex=1;
                bindDataFeel();
            }
        });
    }
    private void bindPtrRef_User() {
        // Resting height of the user header, 135dp converted to pixels. It caps the scroll offset
        // and is the base height the pull callback stretches from.
        final int layoutUserTopHeight= PublicMethods.dp2px(T,135);
        myscrollUser.setScrollViewListener(new IScrollViewListener() {
            @Override
            public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
                // Pull-to-refresh is enabled only while the page is scrolled to the very top. Any
                // downward scroll turns it off so a drag is not taken as a pull.
                if(y==0){
                    if (!ptrFrameUser.isEnabled())
                        ptrFrameUser.setEnabled(true);
                }else if (y>0){
                    if (ptrFrameUser.isEnabled())
                        ptrFrameUser.setEnabled(false);

                    // The header layouts slide up as the content scrolls, for example y = 40 gives
                    // a top margin of -40. This happens only in night mode on API 16 and above,
                    // and it stops once y passes the header height.
                    if (y<=layoutUserTopHeight){
                        if (isNightTheme)
                        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN){//16
                            RelativeLayout.LayoutParams imgParams=new RelativeLayout.LayoutParams(layoutUserTop.getLayoutParams());
                            imgParams.setMargins(0,0-y,0,0);
                            layoutUserTop.setLayoutParams(imgParams);
                            layoutUserTopBg.setLayoutParams(imgParams);
                        }
                    }
                }
            }
        });
        // Called as the pull offset changes. The header is stretched to its resting height plus
        // the offset, so a 60-pixel pull makes it layoutUserTopHeight + 60 tall. The background
        // layer is stretched with it only in night mode.
        header_ManUser = new CustomHeaderCallBack(this,0, new IPositionChangeCallBack(){
            public void callBack(PtrFrameLayout frame,boolean isUnderTouch,byte status,PtrIndicator ptrIndicator){
                int currentPos=ptrIndicator.getCurrentPosY();
                if (currentPos>0){
                    RelativeLayout.LayoutParams imgParams = new RelativeLayout.LayoutParams(layoutUserTop.getMeasuredWidth(),layoutUserTopHeight+currentPos);
                    layoutUserTop.setLayoutParams(imgParams);

                    if (isNightTheme)
                        layoutUserTopBg.setLayoutParams(imgParams);
                }
            }
        });
        ptrFrameUser.setHeaderView(header_ManUser);
        ptrFrameUser.addPtrUIHandler(header_ManUser);
        // The header is not kept on screen while refreshing, so the pull indicator returns to its
        // resting position.
        ptrFrameUser.setKeepHeaderWhenRefresh(false);//下拉圆圈回到原来的位置，并隐藏圆圈
    }


    /**
     * 获取页面图片，可加载网络或本地图片*
     */
    List<Map<String,Object>> map_listTopBanner;
    /**
     * Each banner page is a freshly inflated SimpleDraweeView, and Fresco loads the image from
     * imgUrl. A new view is needed per page because a view can have only one parent.
     */
    private View getPageView(String imgUrl) {
        SimpleDraweeView imageView = (SimpleDraweeView) getLayoutInflater().inflate(R.layout.view_bgabanner_img, null);
        imageView.setImageURI(Uri.parse(imgUrl));
        return imageView;
    }

    /*业务数据获取 加载控件数据*/
    private Article articleModel = new Article();
    private Juzi juziModel = new Juzi();
    private Feel feelModel = new Feel();
    private Message msgModel = new Message();
    private Notice noticeModel = new Notice();
    private BaseData baseDataModel=new BaseData();
    /**
     * The newest notice from the server, or null when the response has none. A null value hides
     * the notice row.
     */
    private Map<String, Object> NoticeMap=new HashMap<String, Object>();

    //在线数据 界面数据
    List<Map<String, Object>> artlist1;//index_new 文章列表
    List<Map<String, Object>> artlist2;
    List<Map<String, Object>> artlist3;//index_rand

    /**
     * Raw rows for the six article categories. Each category adapter reads its own field by
     * position, so these must not be replaced while the old adapter is still attached.
     */
    List<Map<String, Object>> map_wz_listArt1;
    List<Map<String, Object>> map_wz_listArt2;
    List<Map<String, Object>> map_wz_listArt3;
    List<Map<String, Object>> map_wz_listArt4;
    List<Map<String, Object>> map_wz_listArt5;
    List<Map<String, Object>> map_wz_listArt6;

    /**
     * Server rows for the random (map_jz_list1) and newest (map_jz_list2) sentence lists.
     */
    List<Map<String, Object>> map_jz_list1;
    List<Map<String, Object>> map_jz_list2;

    /**
     * Rows of the feeling page currently shown. A null value together with page 1 means nothing
     * has loaded yet, and only then is the loading tip shown.
     */
    List<Map<String, Object>> listFeel;

    /**
     * Paging state of the feeling page. A page is the last one when feel_pageIndex * feel_pageSize
     * >= feel_allNumber. With 45 records and a page size of 20, page 2 (40) still has a next page
     * and page 3 (60) is the last.
     */
    private int feel_allNumber=0;
    private int feel_pageIndex=1;
    private int feel_pageSize=20;

    //句子分类入口
    private LinearLayout golist_jingdianmingju;
    private LinearLayout golist_meijuzhaichao;
    private LinearLayout golist_yuanchuangjuzi;

    //关于文章分类更多
    private LinearLayout moreItrems_wenzhang;
    private LinearLayout moreItrems_sanwen;
    private LinearLayout moreItrems_shici;
    private LinearLayout moreItrems_qita;

    //本地数据 DAL
    private IndexLoadArticle_DAL localDalLoadArt=new IndexLoadArticle_DAL();
    private IndexLoadNotice_DAL localDalLoadNotice=new IndexLoadNotice_DAL();
    private IndexLoadNotice_Model localDalNoticeModel=new IndexLoadNotice_Model();
    //本地 for View
    private List<IndexLoadArticle_Model> localInfoIndexTopList=new ArrayList<>();
    private List<IndexLoadArticle_Model> localInfoIndexNewList=new ArrayList<>();
    private List<IndexLoadArticle_Model> localInfoIndexRandList=new ArrayList<>();
    /**
     * Parallel lists for the banner: index i of the images, titles and ids is the same article,
     * and a banner click uses its position to look up the id.
     */
    private List<String> bannerIdsList;
    private List<String> bannerIitlesList;
    private List<View> bannerImgsList;
    /* 本地数据绑定到控件显示 */
    public void bindDataIndex_Local(){
        //articles model
        adapter1=new adapterArtList1(T,R.layout.vlist_art1,localInfoIndexNewList);
        listArt1.setAdapter(adapter1);

        //articles rand
        adapter2 = new adapterArtList3(T, R.layout.vlist_art1, localInfoIndexRandList);
        listArt3.setAdapter(adapter2);

        //图片
        if (localInfoIndexTopList.size()>0)
        {
            bannerImgsList = new ArrayList<>();
            bannerIitlesList = new ArrayList<>();
            bannerIdsList = new ArrayList<>();
            for (IndexLoadArticle_Model item:localInfoIndexTopList){
                // The image address is the site's article image folder followed by the article id
                // and .jpg, so a banner image depends only on the id.
                bannerImgsList.add(getPageView("http://www.textsite.example/Files/artview//" + item.id + ".jpg"));
                bannerIitlesList.add(item.title);
                bannerIdsList.add(item.id+"");
            }
            topBanner.setData(bannerImgsList, null, bannerIitlesList);
            topBanner.setDelegate(new BGABanner.Delegate() {
                @Override
                public void onBannerItemClick(BGABanner banner, View view, Object model, int position) {
                    Intent intent = new Intent(T, Wenzhang_Detail_Activity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("id", bannerIdsList.get(position));
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });
            // Dragging the banner sideways turns off the home pull-to-refresh so the gesture is
            // not taken as a pull. Every other scroll state, idle or settling, turns it back on.
            topBanner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {

                }

                @Override
                public void onPageScrollStateChanged(int state) {
                    if (state==ViewPager.SCROLL_STATE_DRAGGING){
                        if (ptrFrameIndex!=null){
                            if (ptrFrameIndex.isEnabled())
                                ptrFrameIndex.setEnabled(false);
                        }
                    }else {
                        if (ptrFrameIndex!=null){
                            if (!ptrFrameIndex.isEnabled())
                                ptrFrameIndex.setEnabled(true);
                        }
                    }
                }
            });
        }

        //通知
        if (localDalNoticeModel==null){
            noticeMain.setVisibility(View.GONE);
            noticeLine.setVisibility(View.GONE);
        }else{
            noticeMain.setVisibility(View.VISIBLE);
            noticeLine.setVisibility(View.VISIBLE);

            noticeTitle.setText(localDalNoticeModel.title);

            // The click reads localDalNoticeModel when it happens, so after bindDataIndex_view
            // swaps in a newer notice the same listener opens the new one.
            noticeMain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(T, User_About_Notice_Detail_Activity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("viewType", "notice");
                    bundle.putString("noticeId", localDalNoticeModel.id+"");
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });
        }
    }

    //在线数据  首页获取 GetAppMainAll
    public void bindDataAll(){
        if(feel_pageIndex==1&&listFeel==null) {
            txtTipFeelError.setText("加载中...");
            txtTipFeelError.setVisibility(View.VISIBLE);
        }

        articleModel.GetAppMainAll(new ICallBack() {
            @Override
            public void callBack(int code, Object obj) {
                if (ErrorProcess.Process(T,code)){
                    Map<String,Object> backMap=(Map<String,Object>)obj;
                    //文章
                    artlist1=(List<Map<String, Object>>)backMap.get("listArtNew");
                    artlist3=(List<Map<String, Object>>)backMap.get("listArtRand");

                    //图片
                    map_listTopBanner=(List<Map<String, Object>>)backMap.get("listTopBanner");
                    //通知
                    NoticeMap=backMap.get("top1Notice")==null?null:(Map<String, Object>)backMap.get("top1Notice");

                    //文章类别
                    map_wz_listArt1=(List<Map<String, Object>>)backMap.get("listWZ1");
                    map_wz_listArt2=(List<Map<String, Object>>)backMap.get("listWZ2");
                    map_wz_listArt3=(List<Map<String, Object>>)backMap.get("listWZ3");
                    map_wz_listArt4=(List<Map<String, Object>>)backMap.get("listWZ4");
                    map_wz_listArt5=(List<Map<String, Object>>)backMap.get("listWZ5");
                    map_wz_listArt6=(List<Map<String, Object>>)backMap.get("listWZ6");

                    //句子
                    map_jz_list1=(List<Map<String, Object>>)backMap.get("listJzRand");
                    map_jz_list2=(List<Map<String, Object>>)backMap.get("listJzNew");

                    //心情
                    listFeel = (List<Map<String, Object>>)backMap.get("listFeelFirstPage");
                    // The count is unboxed straight from the map, so the server value must arrive
                    // as an Integer; any other number type throws ClassCastException here.
                    feel_allNumber = (int) backMap.get("feelRecordCount");

                    //界面显示
                    bindDataIndex_view();
                    bindDataWenZhang_view();
                    bindDataJiZi_view();
                    bindDataFeel_view();

                }else{
                    txtTipFeelError.setText("请检查网络连接，下拉刷新重试");
                    txtTipFeelError.setVisibility(View.VISIBLE);
                    layoutFeelPageMain.setVisibility(View.GONE);
                    listXinqing.setVisibility(View.GONE);
                }
            }
        });
    }
    //在线数据  首页获取 GetAppMainIndex
    public void bindDataIndex(){
        // Reloads just the home section. The refresh indicator is ended before the result is
        // checked, so a failed request also stops the spinner.
        articleModel.GetAppMainIndex(new ICallBack() {
            @Override
            public void callBack(int code, Object obj) {
                if (ptrFrameIndex!=null)
                    headerNormal_Index.setCustomComplete(ptrFrameIndex);

                if (ErrorProcess.Process(T, code)) {
                    Map<String, Object> backMap = (Map<String, Object>) obj;

                    //文章
                    artlist1 = (List<Map<String, Object>>) backMap.get("listArtNew");
                    artlist3 = (List<Map<String, Object>>) backMap.get("listArtRand");

                    //图片
                    map_listTopBanner = (List<Map<String, Object>>) backMap.get("listTopBanner");
                    //通知
                    NoticeMap = (Map<String, Object>) backMap.get("top1Notice");

                    //界面显示
                    bindDataIndex_view();
                }
            }
            });
    }
    //在线数据 文章列表显示，同时写入本地数据
    public void bindDataIndex_view(){

        //artlist1: index_new
        //artlist3: index_rand
        List<Map<String,Object>> theAtrList=artlist1;
        localDalLoadArt.deleteByListFlag(T,"index_new");
        localInfoIndexNewList.clear();
        for(Map<String,Object> item:theAtrList){
            IndexLoadArticle_Model model=new IndexLoadArticle_Model();
            model.id=Integer.parseInt(item.get("id").toString());
            model.title=item.get("title").toString();
            model.listFlag="index_new";
            localInfoIndexNewList.add(model);
            localDalLoadArt.add(T,model);
        }
        if(adapter1==null) {
            adapter1 = new adapterArtList1(T, R.layout.vlist_art1, localInfoIndexNewList);
            listArt1.setAdapter(adapter1);
        }
        else adapter1.notifyDataSetChanged();

        theAtrList=artlist3;
        localDalLoadArt.deleteByListFlag(T,"index_rand");
        localInfoIndexRandList.clear();
        for(Map<String,Object> item:theAtrList){
            IndexLoadArticle_Model model=new IndexLoadArticle_Model();
            model.id=Integer.parseInt(item.get("id").toString());
            model.title=item.get("title").toString();
            model.listFlag="index_rand";
            localInfoIndexRandList.add(model);
            localDalLoadArt.add(T,model);
        }
        if(adapter2==null) {
            adapter2 = new adapterArtList3(T, R.layout.vlist_art1, localInfoIndexRandList);
            listArt3.setAdapter(adapter2);
        }
        else adapter2.notifyDataSetChanged();

        //图片
        boolean isTopHaveChange=false;
        if (map_listTopBanner.size()==4&&localInfoIndexTopList.size()==4){
            for(int i=0;i<localInfoIndexTopList.size();i++){
                if (!map_listTopBanner.get(i).get("id").toString().equals(localInfoIndexTopList.get(i).id+"")
                        ||!map_listTopBanner.get(i).get("title").toString().equals(localInfoIndexTopList.get(i).title+""))
                isTopHaveChange=true;
            }
        }else{
            isTopHaveChange=true;
        }
        if(isTopHaveChange){
            List<Map<String,Object>> theBannerList=map_listTopBanner;
            localDalLoadArt.deleteByListFlag(T,"index_top");
            localInfoIndexTopList.clear();
            for(Map<String,Object> item:theBannerList){
                IndexLoadArticle_Model model=new IndexLoadArticle_Model();
                model.id=Integer.parseInt(item.get("id").toString());
                model.title=item.get("title").toString();
                model.listFlag="index_top";
                localInfoIndexTopList.add(model);
                localDalLoadArt.add(T,model);
            }
            bannerImgsList = new ArrayList<>();
            bannerIitlesList = new ArrayList<>();
            bannerIdsList = new ArrayList<>();
            for (IndexLoadArticle_Model item:localInfoIndexTopList) {
                bannerImgsList.add(getPageView("http://www.textsite.example/Files/artview//" + item.id + ".jpg"));
                bannerIitlesList.add(item.title);
                bannerIdsList.add(item.id + "");
            }
            topBanner.setData(bannerImgsList, null, bannerIitlesList);
            topBanner.setDelegate(new BGABanner.Delegate() {
                @Override
                public void onBannerItemClick(BGABanner banner, View view, Object model, int position) {
                    Intent intent = new Intent(T, Wenzhang_Detail_Activity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("id", bannerIdsList.get(position));
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });
            topBanner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {

                }

                @Override
                public void onPageScrollStateChanged(int state) {
                    if (state==ViewPager.SCROLL_STATE_DRAGGING){
                        if (ptrFrameIndex!=null){
                            if (ptrFrameIndex.isEnabled())
                                ptrFrameIndex.setEnabled(false);
                        }
                    }else {
                        if (ptrFrameIndex!=null){
                            if (!ptrFrameIndex.isEnabled())
                                ptrFrameIndex.setEnabled(true);
                        }
                    }
                }
            });
        }

        //通知
        localDalLoadNotice.deleteAll(T);
        if (NoticeMap==null){
            noticeMain.setVisibility(View.GONE);
            noticeLine.setVisibility(View.GONE);
        }else {
            boolean isOldNoticeSame=false;
            if (localDalNoticeModel!=null&&localDalNoticeModel.id == Integer.parseInt(NoticeMap.get("id").toString())
                    && localDalNoticeModel.title.equals(NoticeMap.get("id").toString())){
                isOldNoticeSame=true;
            }
            // A new notice replaces localDalNoticeModel, is written to the cache and shown. Its
            // row opens the notice detail screen with viewType notice and the notice id.
            if (!isOldNoticeSame){
                localDalNoticeModel=new IndexLoadNotice_Model();
                localDalNoticeModel.id = Integer.parseInt(NoticeMap.get("id").toString());
                localDalNoticeModel.title = NoticeMap.get("title").toString();
                localDalLoadNotice.add(T,localDalNoticeModel);

                noticeMain.setVisibility(View.VISIBLE);
                noticeLine.setVisibility(View.VISIBLE);

                noticeTitle.setText(localDalNoticeModel.title);

                noticeMain.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(T, User_About_Notice_Detail_Activity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("viewType", "notice");
                        bundle.putString("noticeId", localDalNoticeModel.id+"");
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                });
            }
        }

    }
    //adapterArtList1 父类：AdapterForList
    private BaseAdapter adapter1;
    /**
     * Rows are read from localInfoIndexNewList rather than from the list given to the constructor.
     * Both are the same object, so refilling that field in place keeps the adapter in step. A row
     * click opens the article detail with the row's id as a string.
     */
    public class adapterArtList1 extends AdapterForList {

        public adapterArtList1(Context context, int vlist, List<?> adpList) {
            super(context, vlist, adpList);
        }

        @Override
        public void setItemFun(final int position, View convertView) {
            ((TextView) convertView.findViewById(R.id.itemArtTitle)).setText(localInfoIndexNewList.get(position).title);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(T, Wenzhang_Detail_Activity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("id", "" + localInfoIndexNewList.get(position).id);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });

        }
    }
    //adapterArtList3 父类：AdapterForList
    private BaseAdapter adapter2;
    /**
     * Rows come from localInfoIndexRandList, the same object passed to the constructor. A click
     * opens that article's detail page.
     */
    public class adapterArtList3 extends AdapterForList {

        public adapterArtList3(Context context, int vlist, List<?> adpList) {
            super(context, vlist, adpList);
        }

        @Override
        public void setItemFun(final int position, View convertView) {
            ((TextView) convertView.findViewById(R.id.itemArtTitle)).setText(localInfoIndexRandList.get(position).title);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(T, Wenzhang_Detail_Activity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("id", "" + localInfoIndexRandList.get(position).id);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });
        }
    }

    //文章类别列表
    //加载数据 文章类别
    public  void bindDataWenZhang(){
        // Refetches the six category lists only, ends the article page refresh, and on success
        // replaces every list adapter.
        articleModel.GetAppMainWZ(new ICallBack() {
            @Override
            public void callBack(int code, Object obj) {
                if (ptrFrameWZ!=null)
                    headerNormal_WZ.setCustomComplete(ptrFrameWZ);

                if (ErrorProcess.Process(T, code)) {
                    Map<String, Object> backMap = (Map<String, Object>) obj;

                    map_wz_listArt1 = (List<Map<String, Object>>) backMap.get("listWZ1");
                    map_wz_listArt2 = (List<Map<String, Object>>) backMap.get("listWZ2");
                    map_wz_listArt3 = (List<Map<String, Object>>) backMap.get("listWZ3");
                    map_wz_listArt4 = (List<Map<String, Object>>) backMap.get("listWZ4");
                    map_wz_listArt5 = (List<Map<String, Object>>) backMap.get("listWZ5");
                    map_wz_listArt6 = (List<Map<String, Object>>) backMap.get("listWZ6");

                    //界面显示
                    bindDataWenZhang_view();
                }
            }
        });
    }
    /**
     * A new adapter is built for each list on every call. The locals named adapter1 and adapter2
     * shadow the home-page fields of the same name, so the home adapters are not touched here.
     */
    public void bindDataWenZhang_view() {
        BaseAdapter adapter1 = new adapterWZArtList1(T, R.layout.vlist_art2, map_wz_listArt1);
        wz_listArt1.setAdapter(adapter1);

        BaseAdapter adapter2 = new adapterWZArtList2(T, R.layout.vlist_art2, map_wz_listArt2);
        wz_listArt2.setAdapter(adapter2);

        BaseAdapter adapter3 = new adapterWZArtList3(T, R.layout.vlist_art2, map_wz_listArt3);
        wz_listArt3.setAdapter(adapter3);

        BaseAdapter adapter4 = new adapterWZArtList4(T, R.layout.vlist_art2, map_wz_listArt4);
        wz_listArt4.setAdapter(adapter4);

        BaseAdapter adapter5 = new adapterWZArtList5(T, R.layout.vlist_art2, map_wz_listArt5);
        wz_listArt5.setAdapter(adapter5);

        BaseAdapter adapter6 = new adapterWZArtList6(T, R.layout.vlist_art2, map_wz_listArt6);
        wz_listArt6.setAdapter(adapter6);

    }
    //adapterWZArtList1 父类：AdapterForList
    private BaseAdapter adapter3;
    /**
     * A row shows the category name in brackets followed by the title. Clicking the row opens the
     * article by id, and clicking the bracketed category opens that category's list using the
     * row's artType. The five adapters below work the same way, each on its own map_wz_listArt
     * field.
     */
    public class adapterWZArtList1 extends AdapterForList {

        public adapterWZArtList1(Context context, int vlist, List<?> adpList) {
            super(context, vlist, adpList);
        }

        @Override
        public void setItemFun(final int position, View convertView) {
            ((TextView) convertView.findViewById(R.id.itemArtType)).setText("[" + map_wz_listArt1.get(position).get("v_typename").toString() + "]");
            ((TextView) convertView.findViewById(R.id.itemArtTitle)).setText(map_wz_listArt1.get(position).get("title").toString());
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(T, Wenzhang_Detail_Activity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("id", map_wz_listArt1.get(position).get("id").toString());
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });
            ((TextView) convertView.findViewById(R.id.itemArtType)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(T, Wenzhang_Artlist_Activity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("artType", map_wz_listArt1.get(position).get("artType").toString());
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });
        }
    }
    //adapterWZArtList2 父类：AdapterForList
    private BaseAdapter adapter4;
    /**
     * Same row binding as adapterWZArtList1, reading map_wz_listArt2.
     */
    public class adapterWZArtList2 extends AdapterForList {

        public adapterWZArtList2(Context context, int vlist, List<?> adpList) {
            super(context, vlist, adpList);
        }

        @Override
        public void setItemFun(final int position, View convertView) {
            ((TextView) convertView.findViewById(R.id.itemArtType)).setText("[" + map_wz_listArt2.get(position).get("v_typename").toString() + "]");
            ((TextView) convertView.findViewById(R.id.itemArtTitle)).setText(map_wz_listArt2.get(position).get("title").toString());
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(T, Wenzhang_Detail_Activity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("id", map_wz_listArt2.get(position).get("id").toString());
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });
            ((TextView) convertView.findViewById(R.id.itemArtType)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(T, Wenzhang_Artlist_Activity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("artType", map_wz_listArt2.get(position).get("artType").toString());
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });
        }
    }
    //adapterWZArtList3 父类：AdapterForList
    private BaseAdapter adapter5;
    /**
     * Same row binding as adapterWZArtList1, reading map_wz_listArt3.
     */
    public class adapterWZArtList3 extends AdapterForList {

        public adapterWZArtList3(Context context, int vlist, List<?> adpList) {
            super(context, vlist, adpList);
        }

        @Override
        public void setItemFun(final int position, View convertView) {
            ((TextView) convertView.findViewById(R.id.itemArtType)).setText("[" + map_wz_listArt3.get(position).get("v_typename").toString() + "]");
            ((TextView) convertView.findViewById(R.id.itemArtTitle)).setText(map_wz_listArt3.get(position).get("title").toString());
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(T, Wenzhang_Detail_Activity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("id", map_wz_listArt3.get(position).get("id").toString());
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });
            ((TextView) convertView.findViewById(R.id.itemArtType)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(T, Wenzhang_Artlist_Activity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("artType", map_wz_listArt3.get(position).get("artType").toString());
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });
        }
    }
    //adapterWZArtList4 父类：AdapterForList
    private BaseAdapter adapter6;
    /**
     * Same row binding as adapterWZArtList1, reading map_wz_listArt4.
     */
    public class adapterWZArtList4 extends AdapterForList {

        public adapterWZArtList4(Context context, int vlist, List<?> adpList) {
            super(context, vlist, adpList);
        }

        @Override
        public void setItemFun(final int position, View convertView) {
            ((TextView) convertView.findViewById(R.id.itemArtType)).setText("[" + map_wz_listArt4.get(position).get("v_typename").toString() + "]");
            ((TextView) convertView.findViewById(R.id.itemArtTitle)).setText(map_wz_listArt4.get(position).get("title").toString());
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(T, Wenzhang_Detail_Activity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("id", map_wz_listArt4.get(position).get("id").toString());
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });
            ((TextView) convertView.findViewById(R.id.itemArtType)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(T, Wenzhang_Artlist_Activity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("artType", map_wz_listArt4.get(position).get("artType").toString());
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });
        }
    }
    //adapterWZArtList5 父类：AdapterForList
    private BaseAdapter adapter7;
    /**
     * Same row binding as adapterWZArtList1, reading map_wz_listArt5.
     */
    public class adapterWZArtList5 extends AdapterForList {

        public adapterWZArtList5(Context context, int vlist, List<?> adpList) {
            super(context, vlist, adpList);
        }

        @Override
        public void setItemFun(final int position, View convertView) {
            ((TextView) convertView.findViewById(R.id.itemArtType)).setText("[" + map_wz_listArt5.get(position).get("v_typename").toString() + "]");
            ((TextView) convertView.findViewById(R.id.itemArtTitle)).setText(map_wz_listArt5.get(position).get("title").toString());
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(T, Wenzhang_Detail_Activity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("id", map_wz_listArt5.get(position).get("id").toString());
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });
            ((TextView) convertView.findViewById(R.id.itemArtType)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(T, Wenzhang_Artlist_Activity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("artType", map_wz_listArt5.get(position).get("artType").toString());
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });
        }
    }
    //adapterWZArtList6 父类：AdapterForList
    private BaseAdapter adapter8;
    /**
     * Same row binding as adapterWZArtList1, reading map_wz_listArt6.
     */
    public class adapterWZArtList6 extends AdapterForList {

        public adapterWZArtList6(Context context, int vlist, List<?> adpList) {
            super(context, vlist, adpList);
        }

        @Override
        public void setItemFun(final int position, View convertView) {
            ((TextView) convertView.findViewById(R.id.itemArtType)).setText("[" + map_wz_listArt6.get(position).get("v_typename").toString() + "]");
            ((TextView) convertView.findViewById(R.id.itemArtTitle)).setText(map_wz_listArt6.get(position).get("title").toString());
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(T, Wenzhang_Detail_Activity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("id", map_wz_listArt6.get(position).get("id").toString());
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });
            ((TextView) convertView.findViewById(R.id.itemArtType)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(T, Wenzhang_Artlist_Activity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("artType", map_wz_listArt6.get(position).get("artType").toString());
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });
        }
    }

    //句子
    //加载数据
    public void bindDataJiZi(){
        // Refetches the random and newest sentences, ends the sentence page refresh, and rebinds
        // both lists on success.
        articleModel.GetAppMainJZ(new ICallBack() {
            @Override
            public void callBack(int code, Object obj) {
                if (ptrFrameJZ!=null)
                    headerNormal_JZ.setCustomComplete(ptrFrameJZ);

                if (ErrorProcess.Process(T, code)) {
                    Map<String, Object> backMap = (Map<String, Object>) obj;

                    //句子
                    map_jz_list1 = (List<Map<String, Object>>) backMap.get("listJzRand");
                    map_jz_list2 = (List<Map<String, Object>>) backMap.get("listJzNew");

                    //界面显示
                    bindDataJiZi_view();
                }
            }
        });

    }
    //显示数据
    public void bindDataJiZi_view(){
        //随机句子 数组
        BaseAdapter adapterJz1 = new adapterJuziListRand(T, R.layout.vlist_juzi1, map_jz_list1);
        listJuziRand.setAdapter(adapterJz1);

        //最新句子 数组
        BaseAdapter adapterJz2 = new adapterJuziListNew(T, R.layout.vlist_juzi1, map_jz_list2);
        listJuziNew.setAdapter(adapterJz2);
    }
    //adapterJuziListRand 父类：AdapterForList
    public class adapterJuziListRand extends AdapterForList{
        public adapterJuziListRand(Context context, int vlist, List<Map<String, Object>> adpList) {
            super(context, vlist, adpList);
        }
        @Override
        public void setItemFun(final int position, View convertView){
            ((TextView)convertView.findViewById(R.id.itemJuziContent)).setText(map_jz_list1.get(position).get("content").toString().replace("\r\n", " "));

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(T,Juzi_Detail_Activity.class);
                    Bundle bundle=new Bundle();
                    bundle.putString("id",map_jz_list1.get(position).get("id").toString());
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });
        }
    }
    //adapterJuziListNew 父类：AdapterForList
    public class adapterJuziListNew extends AdapterForList {
        public adapterJuziListNew(Context context, int vlist, List<Map<String, Object>> adpList) {
            super(context, vlist, adpList);
        }
        @Override
        public void setItemFun(final int position, View convertView) {
            ((TextView) convertView.findViewById(R.id.itemJuziContent)).setText(map_jz_list2.get(position).get("content").toString().replace("\r\n", " "));

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(T,Juzi_Detail_Activity.class);
                    Bundle bundle=new Bundle();
                    bundle.putString("id", map_jz_list2.get(position).get("id").toString());
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });
        }
    }

    //心情
    //加载数据
    public void bindDataFeel(){
        if(feel_pageIndex==1&&listFeel==null) {
            txtTipFeelError.setText("加载中...");
            txtTipFeelError.setVisibility(View.VISIBLE);
        }
        feelModel.GetList_Page(feel_pageIndex, feel_pageSize,new ICallBack() {
            @Override
            public void callBack(int code, Object obj) {
                if (ptrFrameFeel!=null)
                    headerNormal_Feel.setCustomComplete(ptrFrameFeel);

                if (proDialogLoading_feel!=null)
                    proDialogLoading_feel.dismiss();

                if (ErrorProcess.Process(T, code)) {
                    listFeel = (List<Map<String, Object>>) obj;
                    // Every row carries the overall record count, so it is taken from the first
                    // row. An empty page gives a count of 0.
                    feel_allNumber = listFeel.isEmpty() ? 0 : Integer.parseInt(listFeel.get(0).get("allNumber").toString());

                    //界面显示
                    bindDataFeel_view();
                }else{
                    txtTipFeelError.setText("请检查网络连接，下拉刷新重试");
                    txtTipFeelError.setVisibility(View.VISIBLE);
                    layoutFeelPageMain.setVisibility(View.GONE);
                    listXinqing.setVisibility(View.GONE);
                }
            }
        });

    }
    //显示数据
    public void bindDataFeel_view() {
        txtTipFeelError.setVisibility(View.GONE);
        layoutFeelPageMain.setVisibility(View.VISIBLE);
        listXinqing.setVisibility(View.VISIBLE);

        page_pre.setTextColor(getBaseContext().getResources().getColorStateList(R.color.color_blue2));
        page_next.setTextColor(getBaseContext().getResources().getColorStateList(R.color.color_blue2));
        page_index.setText("第 " + feel_pageIndex + " 页");

        if (feel_pageIndex == 1)
            page_pre.setTextColor(getBaseContext().getResources().getColorStateList(R.color.color_aaa));

        if (feel_pageIndex * feel_pageSize >= feel_allNumber)
            page_next.setTextColor(getBaseContext().getResources().getColorStateList(R.color.color_aaa));

        int layoutXQ = R.layout.vlist_xinqing;
        if(isNightTheme==false) layoutXQ = R.layout.vlist_xinqing_new;
        BaseAdapter adapterXQ = new adapterListXinqing(T,layoutXQ,listFeel);
        listXinqing.setAdapter(adapterXQ);
    }
    //adapterListXinqing 父类：AdapterForList
    public class adapterListXinqing extends AdapterForList {
        public adapterListXinqing(Context context, int vlist, List<Map<String, Object>> adpList) {
            super(context, vlist, adpList);
        }

        @Override
        public void setItemFun(final int position, View convertView) {
            String thisUser="";
            if(listFeel.get(position).get("v_userNickName").toString().equals(""))
                thisUser=listFeel.get(position).get("visitorName").toString();
            else
                thisUser=listFeel.get(position).get("v_userNickName").toString();

            String thisTime = PublicMethods.ReDateTimeDate2(listFeel.get(position).get("createTime").toString());
            String thisSkin=listFeel.get(position).get("pback").toString();

            ((TextView) convertView.findViewById(R.id.itemContent)).setText(listFeel.get(position).get("content").toString().replace("\r\n", " "));
            ((TextView) convertView.findViewById(R.id.itemAuthor)).setText(thisUser);
            ((TextView) convertView.findViewById(R.id.itemTime)).setText(thisTime);

            LinearLayout itemTop =(LinearLayout)convertView.findViewById(R.id.itemTop);
            LinearLayout itemMainBack =(LinearLayout)convertView.findViewById(R.id.itemMainBack);
            RelativeLayout itemBottom =(RelativeLayout)convertView.findViewById(R.id.itemBottom);
            if(isNightTheme){
                switch (thisSkin)
                {
                    case "pback1":
                        itemTop.setBackgroundColor(getResources().getColor(R.color.feel_skin1_top_night));
                        ((LinearLayout) convertView.findViewById(R.id.itemMain)).setBackgroundColor(getResources().getColor(R.color.feel_skin1_main_night));
                        break;
                    case "pback2":
                        itemTop.setBackgroundColor(getResources().getColor(R.color.feel_skin2_top_night));
                        ((LinearLayout) convertView.findViewById(R.id.itemMain)).setBackgroundColor(getResources().getColor(R.color.feel_skin2_main_night));
                        break;
                    case "pback3":
                        itemTop.setBackgroundColor(getResources().getColor(R.color.feel_skin3_top_night));
                        ((LinearLayout) convertView.findViewById(R.id.itemMain)).setBackgroundColor(getResources().getColor(R.color.feel_skin3_main_night));
                        break;
                    case "pback4":
                        itemTop.setBackgroundColor(getResources().getColor(R.color.feel_skin4_top_night));
                        ((LinearLayout) convertView.findViewById(R.id.itemMain)).setBackgroundColor(getResources().getColor(R.color.feel_skin4_main_night));
                        break;
                    case "pback5":
                        itemTop.setBackgroundColor(getResources().getColor(R.color.feel_skin5_top_night));
                        ((LinearLayout) convertView.findViewById(R.id.itemMain)).setBackgroundColor(getResources().getColor(R.color.feel_skin5_main_night));
                        break;
                    default:break;
                }
            }else{
                switch (thisSkin)
                {
                    case "pback1":
                        itemTop.setBackgroundResource(R.drawable.feel_1_top);
                        itemMainBack.setBackgroundResource(R.drawable.feel_1_center);
                        itemBottom.setBackgroundResource(R.drawable.feel_1_bottom);
                        break;
                    case "pback2":
                        itemTop.setBackgroundResource(R.drawable.feel_2_top);
                        itemMainBack.setBackgroundResource(R.drawable.feel_2_center);
                        itemBottom.setBackgroundResource(R.drawable.feel_2_bottom);
                        break;
                    case "pback3":
                        itemTop.setBackgroundResource(R.drawable.feel_3_top);
                        itemMainBack.setBackgroundResource(R.drawable.feel_3_center);
                        itemBottom.setBackgroundResource(R.drawable.feel_3_bottom);
                        break;
                    case "pback4":
                        itemTop.setBackgroundResource(R.drawable.feel_4_top);
                        itemMainBack.setBackgroundResource(R.drawable.feel_4_center);
                        itemBottom.setBackgroundResource(R.drawable.feel_4_bottom);
                        break;
                    case "pback5":
                        itemTop.setBackgroundResource(R.drawable.feel_5_top);
                        itemMainBack.setBackgroundResource(R.drawable.feel_5_center);
                        itemBottom.setBackgroundResource(R.drawable.feel_5_bottom);
                        break;
                    default:break;
                }
            }
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popXQ(position);
                }
            });
        }
    }
    private PopupWindow pop;
    private CustomProgress proDialog;
    /**
     * The progress dialog shown while a feeling page loads after paging. bindDataFeel's callback
     * dismisses it, including on a failed request.
     */
    private CustomProgress2 proDialogLoading_feel;
    /**
     * The row last opened in popXQ; the dialog's user-home link reads the user id from this
     * position.
     */
    private int clickFeelPosition=0;
    private Dialog dialogFeelDetail;
    private View detailPopView;
    //心情查看
    public void popXQ(final int position){
        clickFeelPosition=position;

        String theTxt=listFeel.get(position).get("content").toString().replace("\r\n", " ");
        String feelUserName=listFeel.get(position).get("v_userNickName").toString();
        dialogFeelDetail = new Dialog(this, R.style.customdialog_style);
        detailPopView= LayoutInflater.from(T).inflate(R.layout.popview_feeldetail, null);
        ((TextView)detailPopView.findViewById(R.id.xqContent)).setText(theTxt);
        if (feelUserName.equals("")){
            ((TextView)detailPopView.findViewById(R.id.feelUserHome)).setVisibility(View.GONE);
        }else{
            ((TextView)detailPopView.findViewById(R.id.feelUserHome)).setVisibility(View.VISIBLE);
            ((TextView)detailPopView.findViewById(R.id.feelUserHome)).setText("查看 " + feelUserName+" 的主页");
            ((TextView)detailPopView.findViewById(R.id.feelUserHome)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogFeelDetail.dismiss();
                    Intent intent = new Intent(T, User_Zone_Activity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("id", listFeel.get(clickFeelPosition).get("userId").toString());
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });
        }
        dialogFeelDetail.addContentView(detailPopView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        dialogFeelDetail.show();
    }

    //加载数据 用户信息
    public void bindDataUser(){
        boolean isLoginNull= SharedPreferenceUtils.checkPreferenceIsNull(T, "loginUserInfo");
        if(!isLoginNull){
            Map<String,String> loginUserInfoMap= SharedPreferenceUtils.getPreferenceMap(T, "loginUserInfo");
            if (loginUserInfoMap!=null)
            {
                Uri uri=Uri.parse("http://www.textsite.example/Img/header/" + loginUserInfoMap.get("picture"));
                if(isBackThis){
                    ImagePipeline imagePipeline = Fresco.getImagePipeline();
                    imagePipeline.evictFromCache(uri);//刷新图片
                }
                DraweeController draweeController1= com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder().setUri(uri).build();
                DraweeController draweeController2= com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder().setUri(uri).build();
                userPic.setController(draweeController1);
                menuLeftUserHeader.setController(draweeController2);

                txtUserNickName.setText(loginUserInfoMap.get("userNickName"));
                menuLeftUserName.setText(loginUserInfoMap.get("userNickName"));
            }
        }else{
            userPic.setImageURI(Uri.parse(""));
            menuLeftUserHeader.setImageURI(Uri.parse(""));
            txtUserNickName.setText("点击登录/注册");
            menuLeftUserName.setText("登录/注册");
            numberMsg.setVisibility(View.GONE);
            lyLeftNumberMsg.setVisibility(View.GONE);
        }
    }


    /**
     * Resource id, held as a string, of the user page background; bindUserTopBack sets it and
     * setUserTopBack reads it.
     */
    private String _resId="";
    //加载数据 设置顶部背景
    public void bindUserTopBack(){
            boolean isUserTopBackNull= SharedPreferenceUtils.checkPreferenceIsNull(T, "userCenterTopBack");
            if(!isUserTopBackNull){
                Map<String,String> loginUserInfoMap= SharedPreferenceUtils.getPreferenceMap(T, "userCenterTopBack");
                _resId =loginUserInfoMap.get("topBackResId");
                setUserTopBack();
            }else{
                // With nothing saved, the fixed default id string is used.
                _resId ="2130838107";
                setUserTopBack();
            }
    }
    /**
     * The worker thread hands all the work straight back to the UI thread, so the bitmap is read
     * on the main thread. If the saved id does not parse or the read throws, _resId is replaced by
     * the default id and the image is read again; an exception in that second read is not caught.
     */
    private void setUserTopBack(){
        new Thread() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Bitmap bmp = FileUtil.readBitMapByStream(T, Integer.parseInt(_resId));
                            BitmapDrawable bmpDrawable = new BitmapDrawable(getResources(), bmp);
                            imgUserTopBack.setImageDrawable(bmpDrawable);
                        } catch (Exception e) {
                            _resId ="2130838107";
                            Bitmap bmp = FileUtil.readBitMapByStream(T, Integer.parseInt(_resId));
                            BitmapDrawable bmpDrawable = new BitmapDrawable(getResources(), bmp);
                            imgUserTopBack.setImageDrawable(bmpDrawable);
                        }
                    }
                });
            }
        }.start();
    }


    /**
     *页面事件*
     */
    public void feelPagePre(View view){
        // On page 1 only a tip is shown. Otherwise the page index drops by one, a progress dialog
        // that cannot be dismissed by touching outside is shown, and the page is requested. The
        // scroll to the top happens right away, before the data arrives.
        if (feel_pageIndex==1) {
            PublicMethods.TipWithImg(T, "已经是第一页了", R.drawable.warning1,0);
        }
        else{
            feel_pageIndex=feel_pageIndex-1;
            //动画显示加载进度对话框
            proDialogLoading_feel = new CustomProgress2(T, false);
            proDialogLoading_feel.setCanceledOnTouchOutside(false);
            proDialogLoading_feel.show();
            //加载数据
            bindDataFeel();
            myscroll.scrollTo(0, 0);
        }
    }
    public void feelPageNext(View view) {
        // Uses the same last-page test as bindDataFeel_view: with 45 records, page 2 moves on to
        // page 3, and on page 3 (60 >= 45) only the tip is shown.
        if (feel_pageIndex*feel_pageSize>= feel_allNumber) {
            PublicMethods.TipWithImg(T, "已经是最后一页了", R.drawable.warning1,0);
        }
        else{
            feel_pageIndex=feel_pageIndex+1;
            //动画显示加载进度对话框
            proDialogLoading_feel = new CustomProgress2(T, false);
            proDialogLoading_feel.setCanceledOnTouchOutside(false);
            proDialogLoading_feel.show();

            bindDataFeel();
            myscroll.scrollTo(0, 0);
        }
    }
    /**
     * Opens the feeling editor in add mode; fromParentList is false because it is not opened from
     * a feeling list.
     */
    public void goFeelEdit(View view) {//去心情编辑页
        Intent intent = new Intent(T, User_Xqedit_Activity.class);
        Bundle bundle = new Bundle();
        bundle.putString("flag", "add");//add edit
        bundle.putString("fromParentList", "false");
        intent.putExtras(bundle);
        startActivity(intent);
    }
    //用户中心顶部布局
    public void goLoginSlideLeft(View view){
        if(PublicMethods.checkLoginStatus(T)){
            //for slideLeft
            layoutSliderMain.toggle();
            mTabPager.setCurrentItem(4);
        }
    }
    public void goLogin(View view){
        if(!PublicMethods.checkLoginStatus(T)){
        }
    }
    public void goUserHeaderPicture(View view){
        if(PublicMethods.checkLoginStatus(T)){
            Intent intent = new Intent(T, User_InfoSet_Activity.class);
            startActivity(intent);
        }
    }
    public void goUserInfoUpdate(View view){
        Intent intent = new Intent(T, User_InfoSet_Activity.class);
        startActivity(intent);
    }
    /**
     * Opens the signed-in user's own zone with the id saved in loginUserInfo. The call is skipped
     * when the login check returns false.
     */
    public void goUserZone(View view){
        if(PublicMethods.checkLoginStatusGoLoginAndTip(T)){
            Map<String, String> loginUserInfoMap = SharedPreferenceUtils.getPreferenceMap(T, "loginUserInfo");

            Intent intent = new Intent(T, User_Zone_Activity.class);
            Bundle bundle = new Bundle();
            bundle.putString("id", loginUserInfoMap.get("id"));
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }
    //我的侧边栏侧边栏
    public void goUserArtList(View view){
            Intent intent = new Intent(T, User_Artlist_Activity.class);
            startActivity(intent);

    }
    public void goUserWenjiList(View view){
            Intent intent = new Intent(T, User_Wjlist_Activity.class);
            startActivity(intent);

    }
    public void goUserJuziList(View view){
            Intent intent = new Intent(T, User_Jzlist_Activity.class);
            startActivity(intent);

    }
    public void goUserXinqingList(View view){
            Intent intent = new Intent(T, User_Xqlist_Activity.class);
            startActivity(intent);

    }
    public void goUserCollectList(View view){
            Intent intent = new Intent(T, User_Collectlist_Activity.class);
            startActivity(intent);
    }
    public void goUserAttentList(View view){
            Intent intent = new Intent(T, User_Friendlist_Activity.class);
            startActivity(intent);
    }
    public void goFM(View view){
            Intent intent = new Intent(T, Fm_Main_Activity.class);
            startActivity(intent);
    }
    public void goAuth(View view){
            Intent intent = new Intent(T, User_Auth_Activity.class);
            startActivity(intent);
    }
    public void goDiaryList(View view){
            Intent intent = new Intent(T, User_DiaryList_Activity.class);
            startActivity(intent);

    }
    public void goDisList(View view){
            Intent intent = new Intent(T, User_Dislist_Activity.class);
            startActivity(intent);
    }
    /**
     * Shares request code 2 with goMeg. A result of 4099 for code 2 hides both unread badges in
     * onActivityResult.
     */
    public void goSetList(View view){//requestCode2 设置界面
        Intent intent = new Intent(T, User_Set_Activity.class);
        startActivityForResult(intent,2);
        overridePendingTransition(R.anim.turn_right_in, R.anim.anim_keep_show);
    }
    //内容菜单
    public void goListNew(View view){
        Intent intent = new Intent(T, Wenzhang_New_Activity.class);
        startActivity(intent);

    }
    public void goListHot(View view){
        Intent intent = new Intent(T, Wenzhang_HotPush_Activity.class);
        startActivity(intent);
    }
    public void goListIndexToWenji(View view){
        Intent intent = new Intent(T, Wenji_List_Activity.class);
        startActivity(intent);

    }
    public void goListActivityUsers(View view){
        Intent intent = new Intent(T, Search_ActivityUsers_Activity.class);
        startActivity(intent);

    }
    public void goListIndexToFm(View view){
        Intent intent = new Intent(T, Fm_Main_Activity.class);
        startActivity(intent);
    }
    public void goListIndexToShare(View view){
        Intent intent = new Intent(T, User_ShareToFriend_Activity.class);
        startActivity(intent);

    }
    public void goListIndexToFeel(View view){
        // Switching to the feeling page; currentPageIndex is also set again by onPageSelected.
        currentPageIndex=3;
        mTabPager.setCurrentItem(currentPageIndex);
    }
    /**
     * Opens the sentence detail without an id; loadType other and theType rand ask that screen for
     * a random sentence.
     */
    public void randJuzi(View view){
        Intent intent=new Intent(T,Juzi_Detail_Activity.class);
        Bundle bundle=new Bundle();
        bundle.putString("loadType","other");
        bundle.putString("theType","rand");
        intent.putExtras(bundle);
        startActivity(intent);
    }
    public void search(View view){
        Intent intent=new Intent(T,Search_Activity.class);
        Bundle bundle=new Bundle();
        intent.putExtras(bundle);
        startActivity(intent);
    }
    /**
     * Request code 3: a result of 4099 reapplies the slider skin in onActivityResult. The top bars
     * are reskinned in onResume when isBackFromAppSkin is set.
     */
    public void setAppSkin(View view){
        Intent intent = new Intent(T, User_SetAppSkin_Activity.class);
        startActivityForResult(intent,3);
        overridePendingTransition(R.anim.turn_right_in, R.anim.anim_keep_show);
    }
    public void goHelpGuideList(View view){
        Intent intent = new Intent(T, HelpGuideList_Activity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.turn_right_in, R.anim.anim_keep_show);
    }
    //用户中心底部按钮
    public void goUserCharts(View view){
        Intent intent = new Intent(T, User_Charts_Activity.class);
        Bundle bundle = new Bundle();
        intent.putExtras(bundle);
        startActivity(intent);

    }
    public void goUserSignDay(View view){
        Intent intent = new Intent(T, User_Charts_Activity.class);
        Bundle bundle = new Bundle();
        intent.putExtras(bundle);
        startActivity(intent);

    }
    public void goMeg(View view){//requestCode2 消息
        Intent intent = new Intent(T, User_Msg_List_Activity.class);
        startActivityForResult(intent,2);
        overridePendingTransition(R.anim.turn_right_in, R.anim.anim_keep_show);
    }
    public void refresh(View view){
    }


    /**
     * The clicked view must be a TextView whose tag holds the artType passed to the article list;
     * a view without a tag throws on toString.
     */
    public void goArtList(View view){
        String typeMark=((TextView)view).getTag().toString();

        Intent intent = new Intent(T, Wenzhang_Artlist_Activity.class);
        Bundle bundle=new Bundle();
        bundle.putString("artType", typeMark);
        intent.putExtras(bundle);
        startActivity(intent);
    }
    //关于文章分类更多
    public void showpTypesItem(View view){
        String argTag=((LinearLayout)view).getTag().toString();
        switch (argTag){
            case "showMoreItems_wenzhang":{
                if (moreItrems_wenzhang.getTag().toString().equals("hide"))
                    {moreItrems_wenzhang.setVisibility(View.VISIBLE);moreItrems_wenzhang.setTag("show");((ImageView)view.findViewById(R.id.showMoreItems_wenzhang_img)).setImageResource(R.drawable.xq_up);}
                else if (moreItrems_wenzhang.getTag().toString().equals("show"))
                    {moreItrems_wenzhang.setVisibility(View.GONE);moreItrems_wenzhang.setTag("hide");((ImageView)view.findViewById(R.id.showMoreItems_wenzhang_img)).setImageResource(R.drawable.xq_down);}
                break;
            }
            case "showMoreItems_sanwen":{
                if (moreItrems_sanwen.getTag().toString().equals("hide"))
                    {moreItrems_sanwen.setVisibility(View.VISIBLE);moreItrems_sanwen.setTag("show");((ImageView)view.findViewById(R.id.showMoreItems_sanwen_img)).setImageResource(R.drawable.xq_up);}
                else if (moreItrems_sanwen.getTag().toString().equals("show"))
                    {moreItrems_sanwen.setVisibility(View.GONE);moreItrems_sanwen.setTag("hide");((ImageView)view.findViewById(R.id.showMoreItems_sanwen_img)).setImageResource(R.drawable.xq_down);}
                break;
            }
            case "showMoreItems_shici":{
                if (moreItrems_shici.getTag().toString().equals("hide"))
                    {moreItrems_shici.setVisibility(View.VISIBLE);moreItrems_shici.setTag("show");((ImageView)view.findViewById(R.id.showMoreItems_shici_img)).setImageResource(R.drawable.xq_up);}
                else if (moreItrems_shici.getTag().toString().equals("show"))
                    {moreItrems_shici.setVisibility(View.GONE);moreItrems_shici.setTag("hide");((ImageView)view.findViewById(R.id.showMoreItems_shici_img)).setImageResource(R.drawable.xq_down);}
                break;
            }
            case "showMoreItems_qita":{
                if (moreItrems_qita.getTag().toString().equals("hide"))
                    {moreItrems_qita.setVisibility(View.VISIBLE);moreItrems_qita.setTag("show");((ImageView)view.findViewById(R.id.showMoreItems_qita_img)).setImageResource(R.drawable.xq_up);}
                else if (moreItrems_qita.getTag().toString().equals("show"))
                    {moreItrems_qita.setVisibility(View.GONE);moreItrems_qita.setTag("hide");((ImageView)view.findViewById(R.id.showMoreItems_qita_img)).setImageResource(R.drawable.xq_down);}
                break;
            }
        }
    }
    //文集
    public void goWenjiList(View view){
        Intent intent = new Intent(T, Wenji_List_Activity.class);
        Bundle bundle = new Bundle();
        intent.putExtras(bundle);
        startActivity(intent);
    }
    //句子
    public void goJuziWriters(View view){
        Intent intent = new Intent(T, Juzi_ListWriters_Activity.class);
        Bundle bundle = new Bundle();
        intent.putExtras(bundle);
        startActivity(intent);

    }
    public void goJuziBooks(View view){
        Intent intent = new Intent(T, Juzi_ListBooks_Activity.class);
        Bundle bundle = new Bundle();
        intent.putExtras(bundle);
        startActivity(intent);

    }

    /**
     * 活动状态*
     */
    @Override
    protected void onResume() {
        // Each request flag set by other screens is acted on once and then cleared. Unread
        // messages are rechecked on every resume.
        super.onResume();
        ////换肤
        if(isBackFromAppSkin){
            isBackFromAppSkin=false;
            PublicMethods.setAppSkin(T,(LinearLayout)findViewById(R.id.main_top));
            PublicMethods.setAppSkin(T,(LinearLayout)tavV4.findViewById(R.id.userTop2));
        }
        if (isBackThis){
            bindDataUser();
            isBackThis=false;
        }
        if (isBackFromTopBack){
            bindUserTopBack();
            isBackFromTopBack=false;
        }
        bindMsgNoRead();
    }
    /**
     * Only for a logged-in user. Both badges are visible only when the count is above zero, and
     * the slider shows the number up to 99 and 99+ from 100, so 7 shows 7 and 150 shows 99+. A
     * failed request leaves the badges as they were.
     */
    private void bindMsgNoRead() {
        boolean isLoginNull= SharedPreferenceUtils.checkPreferenceIsNull(T, "loginUserInfo");
        if(!isLoginNull){
            Map<String,String> loginUserInfoMap= SharedPreferenceUtils.getPreferenceMap(T, "loginUserInfo");
            if (loginUserInfoMap!=null)
            {
                msgModel.GetNumberNoRead(loginUserInfoMap.get("id"),new ICallBack() {
                    @Override
                    public void callBack(int code, Object obj) {
                        if (ErrorProcess.ProcessNoTip(T, code)) {
                            int noReadCount=Integer.parseInt(((Map<String,Object>)obj).get("count").toString());

                            numberMsg.setVisibility(noReadCount>0?View.VISIBLE:View.GONE);
                            txtLeftMsgNumber.setText(noReadCount<100?noReadCount+"":"99+");
                            lyLeftNumberMsg.setVisibility(noReadCount>0?View.VISIBLE:View.GONE);
                        }
                    }
                });
            }
        }
    }

    /**
     * 检查版本（app更新）*
     */
    String oldVersionCode="";
    String oldVersionName="";
    /**
     * The server content equals the installed version code when there is nothing new. Otherwise it
     * is split on ||: index 1 is the new version name and index 2, if present, holds release notes
     * with literal \n sequences turned into line breaks. For content 12||2.1.0||a\nb the dialog
     * shows version 2.1.0 and notes a and b on two lines. Content without a second part throws at
     * index 1.
     */
    public void checkVersion(){
        oldVersionCode=PublicMethods.getVersionCode(T)+"";
        oldVersionName =PublicMethods.getVersionName(T);

        baseDataModel.CheckAndroidVersion(oldVersionCode, new ICallBack() {
            @Override
            public void callBack(int code, Object obj) {
                if (ErrorProcess.ProcessNoTip(T, code)) {
                    String result=((Map<String,Object>)obj).get("content").toString();
                    if(!result.equals(oldVersionCode))
                    {
                        String[] resultArr=result.split("\\|\\|");
                        String newVersionName=resultArr[1];
                        String s="";if(resultArr.length>=3) s=resultArr[2];

                        //创建提示框对象
                        CustomDialog.Builder ExitDialog = new CustomDialog.Builder(T);
                        //提示框标题
                        ExitDialog.setTitle("发现新版本");
                        //提示框内容
                        ExitDialog.setMessage("最新版本：" + newVersionName + " 可以升级！");
                        //提示框2号内容
                        ExitDialog.setMessage2(s.replace("\\n","\n"));
                        //取消按钮
                        ExitDialog.setNegativeButton("暂不更新", R.color.color_gray_999, null);
                        //确认按钮
                        ExitDialog.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // Update accepted: the download begins once write access to
                                // storage is confirmed or granted.
                                permissionForWriteStorage(Main_Frame_Activity.this,requestCode_downApk);
                            }
                        });
                        //显示
                        ExitDialog.create().show();
                    }
                }
            }
        });
    }
    /**
     * UpdateManager.UpdateInfo starts the APK update; it is called only after storage access is
     * available.
     */
    public void downloadApk_for_permission(){
        UpdateManager um = new UpdateManager(T);
        um.UpdateInfo();
    }
    /**
     * From API 23 the permission is checked at run time. If it is missing, the system asks the
     * user and the answer arrives in onRequestPermissionsResult with the same request code; if it
     * is already granted, the download starts at once. Below API 23 the permission is granted at
     * install, so the download starts directly.
     */
    public void permissionForWriteStorage(Activity activity, int requestCodes) {
        if (android.os.Build.VERSION.SDK_INT>=23) {
            if (ContextCompat.checkSelfPermission(activity,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED)
                activity.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCodes);
            else
                if (requestCodes==requestCode_downApk)downloadApk_for_permission();

        }else {
            if (requestCodes==requestCode_downApk)downloadApk_for_permission();
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case requestCode_downApk:
                // An empty result array, as when the request is interrupted, is treated like a
                // refusal and shows the denied toast.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    downloadApk_for_permission();
                } else {
                    Toast.makeText(T, "拒绝授权", Toast.LENGTH_LONG).show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 退出程序*
     */
    private static Boolean isExit=false;
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(SliderMenu.isOpen)
                layoutSliderMain.toggle();
            else
                exitBy2Click();
        }
        return false;
    }
    /**
     * The first press arms isExit, shows a toast and schedules a Timer to disarm it after 2000 ms.
     * A second press within that time cancels notifications 0 and 2, clears
     * MyApp.Notification_FmMusic_IsShow, finishes and ends the process with System.exit.
     */
    private void exitBy2Click() {
        if (isExit == false) {
            isExit = true;
            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();

            Timer tExit = new Timer();
            tExit.schedule(new TimerTask() {
                @Override
                public void run() {
                    isExit = false;
                }
            }, 2000);

        } else {
            NotificationManager notificationManager = (NotificationManager)
                    getSystemService(NOTIFICATION_SERVICE);
            notificationManager.cancel(0);
            notificationManager.cancel(2);
            MyApp.Notification_FmMusic_IsShow=false;
            finish();
            System.exit(0);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        NotificationManager notificationManager = (NotificationManager) T.getSystemService(NOTIFICATION_SERVICE);
        notificationManager.cancel(2);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //requestCode3 换肤返回
        if (requestCode == 3) {
            if (resultCode == 4099) {
                loadSlideLeftForSkin();
            }
        }
        //requestCode2 设置界面或消息返回
        if (requestCode == 2) {
            if (resultCode == 4099) {
                numberMsg.setVisibility(View.GONE);
                lyLeftNumberMsg.setVisibility(View.GONE);
            }
        }
    }


    /**
     * 界面切换管理器
     * 界面切换控制
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int state) {
            //让父布局不拦截 touch 事件，继续分发出去。
            layoutSliderMain.requestDisallowInterceptTouchEvent( true);
            //如果是正在拉动或者减速
            if(state== ViewPager.SCROLL_STATE_DRAGGING || state== ViewPager.SCROLL_STATE_SETTLING)
                layoutSliderMain.changeTouchEnabledForChild(false);
            else if(state==ViewPager.SCROLL_STATE_IDLE)//idle空闲状态
                layoutSliderMain.changeTouchEnabledForChild(true);//子view允许接收点击事件
        }

        @Override
        public void onPageScrolled(int i, float v, int i1) {

        }

        @Override
        public void onPageSelected(int arg0) {
            currentPageIndex=arg0;

            Resources resource = Main_Frame_Activity.this.getBaseContext().getResources();
            ColorStateList main_color_choose = resource.getColorStateList(R.color.color_blue2);
            ColorStateList main_color_normal = resource.getColorStateList(R.color.color_gray_888);

            //图标颜色
            tab0txt.setTextColor(main_color_normal);
            tab1txt.setTextColor(main_color_normal);
            tab2txt.setTextColor(main_color_normal);
            tab3txt.setTextColor(main_color_normal);
            tab4txt.setTextColor(main_color_normal);
            tab0img.setImageResource(R.drawable.menu_home);
            tab1img.setImageResource(R.drawable.menu_wenzhang);
            tab2img.setImageResource(R.drawable.menu_juzi);
            tab3img.setImageResource(R.drawable.menu_xinqing);
            tab4img.setImageResource(R.drawable.menu_user);
            //功能UI
            switch (arg0) {
                case 0:
                    txtMainTitle.setText("文字站");
                //图标颜色
                    tab0txt.setTextColor(main_color_choose);
                    tab0img.setImageResource(R.drawable.menu_home_choose);
                //功能UI
                    lySlideMenu.setVisibility(View.VISIBLE);
                    search.setVisibility(View.VISIBLE);
                    lyUserCharts.setVisibility(View.GONE);
                    layoutAddFeel.setVisibility(View.GONE);

                    //BannerImage
                    int currentItem=topBanner.getCurrentItem();
                    int itemCount=topBanner.getItemCount();
                    if(itemCount>2){
                        if (currentItem==0){
                            topBanner.setCurrentItem(itemCount-1);
                            topBanner.setCurrentItem(currentItem);
                        }else{
                            topBanner.setCurrentItem(currentItem-1);
                            topBanner.setCurrentItem(currentItem);
                        }
                        topBanner.startAutoPlay();
                    }
                    break;
                case 1:
                    txtMainTitle.setText("美文");
                //图标颜色
                    tab1txt.setTextColor(main_color_choose);
                    tab1img.setImageResource(R.drawable.menu_wenzhang_choose);
                //功能UI
                    lySlideMenu.setVisibility(View.VISIBLE);
                    search.setVisibility(View.VISIBLE);
                    lyUserCharts.setVisibility(View.GONE);
                    layoutAddFeel.setVisibility(View.GONE);
                    break;
                case 2:
                    txtMainTitle.setText("句子汇");
                //图标颜色
                    tab2txt.setTextColor(main_color_choose);
                    tab2img.setImageResource(R.drawable.menu_juzi_choose);
                //功能UI
                    lySlideMenu.setVisibility(View.VISIBLE);
                    search.setVisibility(View.VISIBLE);
                    lyUserCharts.setVisibility(View.GONE);
                    layoutAddFeel.setVisibility(View.GONE);
                    break;
                case 3:
                    txtMainTitle.setText("心情墙");
                //图标颜色
                    tab3txt.setTextColor(main_color_choose);
                    tab3img.setImageResource(R.drawable.menu_xinqing_choose);
                //功能UI
                    lySlideMenu.setVisibility(View.VISIBLE);
                    search.setVisibility(View.GONE);
                    lyUserCharts.setVisibility(View.GONE);
                    layoutAddFeel.setVisibility(View.VISIBLE);
                    break;
                case 4:
                    txtMainTitle.setText("个人中心");
                //图标颜色
                    tab4txt.setTextColor(main_color_choose);
                    tab4img.setImageResource(R.drawable.menu_user_choose);
                //功能UI
                    lySlideMenu.setVisibility(View.VISIBLE);
                    search.setVisibility(View.GONE);
                    lyUserCharts.setVisibility(View.VISIBLE);
                    layoutAddFeel.setVisibility(View.GONE);
                    break;
            }

        }
    }
}
