/*
 * Shows one article, picked by the "id" extra, together with its author, images, comments, related
 * articles and optional collection link. load() fetches the article map, and its callback applies
 * the saved font, binds the views and, on the first load only, fetches the related list. The HTML
 * body, with its remote images, is parsed on a worker thread and handed back through MyHandler,
 * which drops a result whose article id no longer matches artId. Zan, collect, comment, share and
 * report each send a request through a model object and update views in the callback. The reading
 * skin and the body font are saved preferences; a font is downloaded to a fixed folder after a
 * confirmation dialog and, on API 23 and up, the write-storage permission.
 */
package wzz.Activities;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.facebook.drawee.view.SimpleDraweeView;
import com.qq.e.ads.banner.ADSize;
import com.qq.e.ads.banner.AbstractBannerADListener;
import com.qq.e.ads.banner.BannerView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import wzz.Comm.AdapterForList;
import wzz.Comm.ErrorProcess;
import wzz.Comm.ICallBack;
import wzz.Comm.ListViewForScrollView;
import wzz.Comm.PublicMethods;
import wzz.Comm.SharedPreferenceUtils;
import wzz.Config.MyApp;
import wzz.Model.Article;
import wzz.Model.Collect;
import wzz.Model.Discuss;
import wzz.Model.Wenji;
import wzz.Utils.CustomDialog;
import wzz.Utils.CustomProgress2;
import wzz.Utils.DownLoadFontStyleUtil;
import wzz.Utils.PhotoDraweeViewPagerActivity;
import wzz.Utils.SoftKeyboardUtil;
import wzz.Utils.TextViewUtil;

/**
 * Public methods that take a single View and are never called inside this class, such as discuss
 * and back, have the signature Android needs for onClick handlers named in a layout. zan, collect
 * and share have the same shape and are also called from the menu popup in showMore.
 */
public class Wenzhang_Detail_Activity extends BaseActivity {

    /**
     * The activity itself, used as the Context everywhere, including inside anonymous listeners
     * and callbacks, where plain this would be the listener object.
     */
    private Context T = this;
    /**
     * One model object of each kind is kept for the activity's lifetime and reused for every
     * request it makes, whichever article is shown.
     */
    private Article articleModel = new Article();
    private Collect collectModel = new Collect();
    private Discuss discussModel = new Discuss();
    /**
     * Id of the article on screen. onCreate sets it from the intent and a tap on a related item
     * replaces it. SetMsg captures it for each parse so MyHandler can drop content parsed for an
     * earlier article.
     */
    private int artId = 0;
    private TextView artTitle, artContent, artFromUser, artCreateTime;
    private SimpleDraweeView artFromUserHeader;
    private TextView txtZan, txtMore, txtNoDis;
    private EditText txtDis;
    private BGABanner picBanner;
    private ListViewForScrollView listxg, listdis;
    private Button btnSubDis;
    /**
     * Comment count taken from v_disCount. At 0, discussList shows the empty-state text and sends
     * no request. discussContent adds one after a successful post, so the list appears without
     * reloading the article.
     */
    private int disCount = 0;
    /**
     * Replaced with new lists by the related-list and comment callbacks. The adapters read these
     * fields directly for titles, ids and comment fields, so a list must be assigned before its
     * adapter draws rows.
     */
    List<Map<String, Object>> xgList, disList;
    /**
     * Empty until the first successful load, and replaced whole on each later load. zan, collect,
     * discuss, share and two menu items treat size() <= 0 as no article data and only show a tip.
     */
    Map<String, Object> ArticleMap = new HashMap<String, Object>();
    /**
     * dalogPopView_font holds whichever dialog view was inflated last, the skin dialog or the font
     * dialog. Code that binds font rows must first check that the view really is the font layout.
     */
    private View sharePopView, dalogPopView, dalogPopView_font;
    private PopupWindow pop;
    private Dialog dialog, dialog_font;
    private LinearLayout tipNoOpen;
    /**
     * Written by the keyboard observer set up in init and read by the scroll view's touch
     * listener. Both exist only on API 19 and up, so below that it stays false.
     */
    private boolean softInputIsShow = false;
    /**
     * Per-article guards. zan and collect set them to true on their first attempt, and only load()
     * clears them, so each action can be attempted once per loaded article even if the first try
     * was refused or failed.
     */
    private boolean isZan = false;
    /**
     * True only while the menu's zan item is calling zan(), so that path does not open the
     * reaction popup.
     */
    private boolean isZanFromTopMore = false;
    private boolean isCollect = false;
    private RelativeLayout layoutSkinMain, layoutPicDiv;
    private LinearLayout layoutTitleMain, layoutFromContent, lineTitleBottom;
    private ImageView imgSkinTop, imgArrowUp, imgRef;
    /**
     * Banner image URLs joined by "|" in the order shown, passed whole to the photo viewer when a
     * page is tapped.
     */
    private String bannerImgsStrForPhotoView = "";
    PopupWindow popSelectZan;
    View popSelectZanView;
    /**
     * User id of the comment being answered. Set by a row's reply link and sent with the next
     * comment only if the text still holds the "[//@...]" marker; discussContent clears it
     * otherwise.
     */
    private String replyToUserId = "";

    /**
     * True until the first successful article load. Later loads, such as from a related item,
     * leave the related list as it is; only the refresh icon fetches it again.
     */
    boolean isLoad = true;
    MyHandler myHandler;
    /**
     * Created on the first successful related-list response and reused, so later responses only
     * call notifyDataSetChanged instead of setting a new adapter.
     */
    BaseAdapter adapterXG;

    /**
     * Shared by load() and the related-list refresh. Each callback dismisses it, and the refresh
     * click reuses the instance load() created.
     */
    private CustomProgress2 proDialog;
    /**
     * Only permission request code in use. permissionForWriteStorage and
     * onRequestPermissionsResult both compare against it before starting a font download.
     */
    private static final int requestCode_downFontStyle = 0;
    /**
     * Copies of permissionForWriteStorage's arguments, kept in fields because the confirm button's
     * listener reads them after that method has returned.
     */
    int _requestCode;
    Activity _activity;
    /**
     * The handler is static and holds the activity only through a WeakReference, so a queued
     * content message does not keep a finished activity in memory. It acts only on what == 0x101,
     * which SetMsg sends with the parsed article Spanned and its article id in arg1. A message that
     * arrives after the activity is collected, or for an article no longer shown, is ignored.
     */
    private static class MyHandler extends Handler{

        WeakReference<Wenzhang_Detail_Activity> mActivity;

        public MyHandler(Wenzhang_Detail_Activity activity){
            mActivity = new WeakReference<>(activity);
        }

        public void handleMessage (Message msg){
            Wenzhang_Detail_Activity theActivity = mActivity.get();
            if(theActivity != null && msg.what == 0x101 && msg.arg1 == theActivity.artId){
                theActivity.artContent.setText((CharSequence) msg.obj);
            }
            super.handleMessage(msg);
        }
    }

    /**
     * Sets up the window, then runs init before load: load's callback uses the views and handler
     * that init creates, and the font-file flags it fills.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wenzhang_detail);

        // On API 19 and up the status bar is translucent and the layout draws beneath it, so
        // main_top gets top padding equal to the status-bar height to keep its content below the
        // bar.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            ((LinearLayout) findViewById(R.id.main_top)).setPadding(0, PublicMethods.getStatusBarHeight(T), 0, 0);
        }
        // The app skin is applied to the same top bar on every API level.
        PublicMethods.setAppSkin(T,(LinearLayout) findViewById(R.id.main_top));

        init();
        // The "id" extra is a string that must parse as an int; a missing extra or a non-numeric
        // value throws here, before any request is sent.
        artId = Integer.parseInt(getIntent().getExtras().getString("id"));
        load();
    }

    /**
     * Shows a non-cancelable progress dialog, clears the per-article guards and requests the
     * article. A related-item tap calls this again on the same activity with a new artId, so every
     * piece of per-article state it depends on has to be reset here or rebuilt in BindView.
     */
    private void load(){
        proDialog = new CustomProgress2(T, false);
        proDialog.setCanceledOnTouchOutside(false);
        proDialog.show();
        isZan = false;
        isZanFromTopMore = false;
        isCollect = false;

        articleModel.GetModel(artId, new ICallBack() {
            @Override
            public void callBack(int code, Object obj) {
                proDialog.dismiss();
                // Returns the scroll view to the top, so an article opened from the related list
                // starts at its title.
                if(android.os.Build.VERSION.SDK_INT >= 14){
                    if(((ScrollView) findViewById(R.id.myscroll)).getScaleY() > 0){
                        ((ScrollView) findViewById(R.id.myscroll)).setScrollY(0);
                    }
                }
                // When ErrorProcess.Process returns false nothing is rebound. The dialog is
                // already gone and ArticleMap keeps its previous value, which is an empty map on
                // the first load.
                if (ErrorProcess.Process(T, code)){
                    ArticleMap = (Map<String, Object>)obj;

                    // Applies the saved font to the body view before BindView starts the
                    // background parse. It relies on the file flags filled in init.
                    bindSetFontViewForContent();
                    BindView();
                    bindAd();
                    // Only the first successful load fetches the related list; isLoad is cleared
                    // right after so later loads skip it.
                    if(isLoad){
                        loadXG();
                        isLoad = false;
                    }
                }
            }
        });
    }

    /**
     * Requests five related entries, passing the current id and the article's artType. The
     * callback restores the refresh icon, dismisses the shared progress dialog, fills or refreshes
     * the list and, after a success, installs the refresh handler. Before the first success the
     * icon therefore has no refresh action. artType is read from ArticleMap, so this must run only
     * after a load has filled it.
     */
    private void loadXG(){
        articleModel.GetList_Rand_About(5, artId, ArticleMap.get("artType").toString(), new ICallBack() {
            @Override
            public void callBack(int code, Object obj) {
                //按钮重新可点击
                imgRef.setVisibility(View.VISIBLE);
                // The refresh click disables the icon, and the icon becomes clickable again here
                // whether or not the request succeeded, so repeated taps cannot stack requests.
                if(!imgRef.isClickable()){
                    imgRef.setClickable(true);
                }
                // On the first call this dismisses load's dialog a second time. On a refresh it
                // closes the dialog the click showed.
                proDialog.dismiss();
                if (ErrorProcess.ProcessNoTip(T, code)){
                    xgList = (List<Map<String, Object>>)obj;

                    // The first response creates the adapter; later ones only notify it.
                    if(adapterXG == null) {
                        adapterXG = new adapterListXG(T, R.layout.vlist_art1, xgList);
                        listxg.setAdapter(adapterXG);
                    }else{
                        adapterXG.notifyDataSetChanged();
                    }
                    // Installed again on every success. It replaces the previous listener on the
                    // same view, so one tap still sends one request.
                    findViewById(R.id.imgRef).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            //按钮不可点击
                            imgRef.setClickable(false);

                            // Reuses the dialog load() created when there is one and creates it
                            // only if the field is still null.
                            if(proDialog == null){
                                proDialog = new CustomProgress2(T, false);
                            }
                            proDialog.setCanceledOnTouchOutside(false);
                            proDialog.show();
                            loadXG();
                        }
                    });
                }
            }
        });
    }

    /**
     * Runs after every successful load, and only when MyApp.IsShowAd_gdt is true. It builds a
     * banner, adds it to ad_container_layout and requests an ad.
     */
    public void bindAd(){
        if(MyApp.IsShowAd_gdt){
            BannerView banner = new BannerView(this, ADSize.BANNER, "GDT_APP_ID", "GDT_BANNER_POS_ID");
            banner.setRefresh(0); //不轮播
            banner.setADListener(new AbstractBannerADListener() {
                @Override
                public void onNoAD(int errorCode) {
                }

                // The 10 dp top margin is applied only once an ad arrives, so the container adds
                // no gap when no ad is shown. onNoAD leaves the layout untouched.
                @Override
                public void onADReceiv() {
                    LinearLayout.LayoutParams lps = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    lps.setMargins(0, PublicMethods.dp2px(T, 10), 0, 0);
                    ((ViewGroup) findViewById(R.id.ad_container_layout)).setLayoutParams(lps);
                }
            });
            ((ViewGroup) findViewById(R.id.ad_container_layout)).addView(banner);
            /* 发起广告请求，收到广告数据后会展示数据    */
            banner.loadAD();
        }
    }

    /**
     * Runs once from onCreate. It finds the views, creates the handler on the main thread, records
     * which font files exist, applies the reading skin and, on API 19 and up, sets up keyboard
     * handling.
     */
    public void init() {

        picBanner = (BGABanner) findViewById(R.id.picBanner);
        tipNoOpen = (LinearLayout) findViewById(R.id.tipNoOpen);
        artTitle = (TextView) findViewById(R.id.artTitle);
        artFromUserHeader = (SimpleDraweeView) findViewById(R.id.artFromUserHeader);
        artFromUser = (TextView) findViewById(R.id.artFromUser);
        artCreateTime = (TextView) findViewById(R.id.artCreateTime);
        artContent = (TextView) findViewById(R.id.artContent);
        txtZan = (TextView) findViewById(R.id.txtZan);
        txtMore = (TextView) findViewById(R.id.txtMore);
        txtNoDis = (TextView) findViewById(R.id.txtNoDis);
        txtDis = (EditText) findViewById(R.id.txtDis);
        btnSubDis = (Button) findViewById(R.id.btnSubDis);
        myHandler = new MyHandler(this);
        listxg = (ListViewForScrollView) findViewById(R.id.listxg);
        listdis = (ListViewForScrollView) findViewById(R.id.listdis);
        layoutSkinMain = (RelativeLayout) findViewById(R.id.layoutSkinMain);
        layoutPicDiv = (RelativeLayout) findViewById(R.id.layoutPicDiv);
        layoutTitleMain = (LinearLayout) findViewById(R.id.layoutTitleMain);
        layoutFromContent = (LinearLayout) findViewById(R.id.layoutFromContent);
        lineTitleBottom = (LinearLayout) findViewById(R.id.lineTitleBottom);
        imgSkinTop = (ImageView) findViewById(R.id.imgSkinTop);
        imgArrowUp = (ImageView) findViewById(R.id.imgArrowUp);
        imgRef = (ImageView) findViewById(R.id.imgRef);

        // Fills fontStyleIsExistsInfo before load's callback reads it in
        // bindSetFontViewForContent.
        checkedIsDownLoadFontStyle();

        //布置皮肤颜色 皮肤颜色
        setArtReadBack();

        //监测软键盘的输出与隐藏；API 19以上有效
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Lifts the bottom comment bar above the keyboard by padding pageBottom. For example,
            // a 900 px keyboard with a 60 px status bar gives 840 px of bottom padding. The
            // padding is cleared when the keyboard hides.
            SoftKeyboardUtil.observeSoftKeyboard(this, new SoftKeyboardUtil.OnSoftKeyboardChangeListener() {
                @Override
                public void onSoftKeyBoardChange(boolean isShow, int softKeybardHeight) {
                    if (isShow) {
                        ((LinearLayout) findViewById(R.id.pageBottom)).setPadding(0, 0, 0, softKeybardHeight - PublicMethods.getStatusBarHeight(T));
                        softInputIsShow = true;
                    } else {
                        ((LinearLayout) findViewById(R.id.pageBottom)).setPadding(0, 0, 0, 0);
                        softInputIsShow = false;
                    }
                }
            });

            //软键盘显示中时，按下即切换软键盘
            ((ScrollView) findViewById(R.id.myscroll)).setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // A touch that starts on the article while the keyboard is up toggles the
                    // keyboard, which hides it.
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        if (softInputIsShow) {
                            ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).
                                    toggleSoftInput(InputMethodManager.RESULT_UNCHANGED_SHOWN,
                                            InputMethodManager.HIDE_NOT_ALWAYS);
                        }
                    }
                    // Returning false leaves the touch unconsumed, so the scroll view still
                    // scrolls normally.
                    return false;
                }
            });
        }
    }

    /**
     * Binds a loaded article: the visibility check first, then the view-count update, header
     * fields, comments, author links, the HTML body, the image banner and the collection link. The
     * view-count update is sent before the header is filled, and its success callback rewrites
     * artCreateTime with viewCount + 1, replacing the text set further down.
     */
    public void BindView() {
        tipNoOpen.setVisibility(View.GONE);
        // An article whose artStatus is not "1" is shown only to its author, with tipNoOpen as a
        // notice. Everyone else, including users who are not logged in, gets a warning and the
        // activity finishes; the return stops the rest of the binding. tipNoOpen is hidden first
        // so a notice from an earlier article does not carry over.
        if(!ArticleMap.get("artStatus").toString().equals("1")){
            Map<String, String> loginUserInfoMap = SharedPreferenceUtils.getPreferenceMap(T, "loginUserInfo");
            if (loginUserInfoMap != null) {
                if(ArticleMap.get("userId").toString().equals(loginUserInfoMap.get("id"))){
                    tipNoOpen.setVisibility(View.VISIBLE);
                }else{
                    PublicMethods.TipWithImg(T, "该文章正在审核中，不能查看！", R.drawable.warning1, 1);
                    finish();
                    return;
                }
            }else{
                PublicMethods.TipWithImg(T, "该文章正在审核中，不能查看！", R.drawable.warning1, 1);
                finish();
                return;
            }
        }

        //最后查看
        updateViewCout(ArticleMap.get("id").toString(), ArticleMap.get("lastViewIp").toString(), ArticleMap.get("lastViewTime").toString());

        artTitle.setText(ArticleMap.get("title").toString());

        artFromUserHeader.setVisibility(View.VISIBLE);
        // An empty v_picture falls back to the file header_01.png under the same header-image
        // path.
        artFromUserHeader.setImageURI("http://www.article-site.example/Img/header/" + (ArticleMap.get("v_picture").toString().equals("") ? "header_01.png" : ArticleMap.get("v_picture").toString()));
        artFromUser.setText(" " + ArticleMap.get("v_userNickName").toString());
        txtZan.setText("赞(" + ArticleMap.get("zanCount").toString() + ")");
        txtMore.setText("更多" + ArticleMap.get("v_typename").toString());

        // Throws if v_disCount is not an integer string. The value decides whether discussList
        // shows the list or the empty-state text.
        disCount = Integer.parseInt(ArticleMap.get("v_disCount").toString());

        discussList();

        artFromUserHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(T, User_Zone_Activity.class);
                Bundle bundle = new Bundle();
                bundle.putString("id", ArticleMap.get("userId").toString());
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        artFromUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(T, User_Zone_Activity.class);
                Bundle bundle = new Bundle();
                bundle.putString("id", ArticleMap.get("userId").toString());
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        // ReDateTimeDate formats createTime; the read count here is the raw viewCount from the
        // map.
        artCreateTime.setText(" 发表于 " + PublicMethods.ReDateTimeDate(ArticleMap.get("createTime").toString()) + " 阅读(" + ArticleMap.get("viewCount").toString() + ")");
        String artCont = ArticleMap.get("content").toString();
        //处理相对路径的图片
        if(artCont.contains("<img") && artCont.contains("/Files/article")){
            // Relative image paths become absolute URLs, so the worker's ImageGetter can open them
            // with java.net.URL. The check needs both "<img" and "/Files/article" somewhere in the
            // body, and replace then rewrites every occurrence of the path.
            artCont = artCont.replace("/Files/article", "http://www.article-site.example/Files/article");
        }
        //处理首行缩进
        artCont = artCont.replace("&nbsp;&nbsp;&nbsp;&nbsp;","　　");
        // Before the body is handed to SetMsg, each run of four &nbsp; becomes two full-width
        // spaces as a first-line indent. SetMsg returns at once and the text appears later through
        // MyHandler.
        SetMsg(artCont);

        //支持文字复制
        TextViewUtil.setTextViewSelectCopy(T, artContent, layoutPicDiv);
        // The banner area starts hidden and is shown only when pictures holds both a key and an
        // index part.
        layoutPicDiv.setVisibility(View.GONE);
        String artPictures = ArticleMap.get("pictures").toString();
        if(!artPictures.equals("")) {
            // pictures has the form key||i1|i2|...; splitting on the escaped "||" gives the key
            // and the index list, which is then split on single "|". A value with no "||", such as
            // "abc", gives one part, and the banner stays hidden.
            String[] artPicturesArr = artPictures.split("\\|\\|");
            String artPictureKey = artPicturesArr[0];
            if(artPicturesArr.length > 1) {
                layoutPicDiv.setVisibility(View.VISIBLE);
                String artPicturesIndexs = artPicturesArr[1];
                String[] artPicturesIndexsArr = artPicturesIndexs.split("\\|");

                String thisUrl;
                // Rebuilt on every bind, so an article opened from the related list replaces the
                // previous article's pages and viewer string.
                bannerImgsList = new ArrayList<>();
                bannerImgsStrForPhotoView = "";
                // Walks the indexes from last to first, and the "|" separator is added only while
                // i > 0. For "k||1|2|3" this gives pages .../k_3.jpg, .../k_2.jpg, .../k_1.jpg and
                // the viewer string ".../k_3.jpg|.../k_2.jpg|.../k_1.jpg", with no trailing bar.
                for (int i = (artPicturesIndexsArr.length - 1); i >= 0; i--) {
                    thisUrl = "http://www.article-site.example/Files/artpictures/" + artPictureKey + "_" + artPicturesIndexsArr[i] + ".jpg";
                    bannerImgsList.add(getPageView(thisUrl));
                    bannerImgsStrForPhotoView += thisUrl;
                    if (i > 0) {
                        bannerImgsStrForPhotoView += "|";
                    }
                }

                picBanner.setData(bannerImgsList);

                // A tap opens the photo viewer with the whole joined URL string and a fade
                // transition. The tapped position is not passed.
                picBanner.setDelegate(new BGABanner.Delegate() {
                    @Override
                    public void onBannerItemClick(BGABanner banner, View itemView, Object model, int position) {
                        Intent intent = new Intent(T, PhotoDraweeViewPagerActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("bannerImgsStrForPhotoView", bannerImgsStrForPhotoView);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        overridePendingTransition(R.anim.fade_in,R.anim.fade_out);
                    }
                });
            }
        }

        //显示文集信息
        if(ArticleMap.get("wenjiId").toString().equals("0")){
            ((LinearLayout) findViewById(R.id.layoutWenjiContent)).setVisibility(View.GONE);
        }else{
            // A wenjiId of "0" hides the collection row; any other value is fetched. The row is
            // shown with its title and made clickable only when wenjiStatus is "2", and it is
            // hidden for other statuses. A failed request leaves the row as it was.
            Wenji wenjiModel = new Wenji();
            wenjiModel.GetModel(Integer.parseInt(ArticleMap.get("wenjiId").toString()), new ICallBack() {
                @Override
                public void callBack(int code, Object obj) {
                    if (ErrorProcess.ProcessNoTip(T, code)){
                        Map<String, Object> wenjiMap = (Map<String, Object>) obj;
                        if(wenjiMap.get("wenjiStatus").toString().equals("2")) {
                            ((LinearLayout) findViewById(R.id.layoutWenjiContent)).setVisibility(View.VISIBLE);
                            ((TextView) findViewById(R.id.txtWenjiName)).setText(wenjiMap.get("title").toString());
                            ((LinearLayout) findViewById(R.id.layoutWenjiContent)).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(T, Wenji_Detail_Activity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putString("id", ArticleMap.get("wenjiId").toString());
                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                }
                            });
                        }else{
                            ((LinearLayout) findViewById(R.id.layoutWenjiContent)).setVisibility(View.GONE);
                        }
                    }
                }
            });
        }
    }

    /**
     * Banner page views built in BindView, one SimpleDraweeView per image URL, in the same
     * reversed order as the viewer string.
     */
    private List<View> bannerImgsList;

    /**
     * Shows the empty-state text when disCount is 0 and sends no request. Otherwise it shows the
     * list and asks for 20 comments on this article. On success it builds a new adapter over the
     * new disList; on failure the list stays visible with whatever adapter it had before.
     */
    public void discussList(){
        if(disCount == 0){
            txtNoDis.setVisibility(View.VISIBLE);
            listdis.setVisibility(View.GONE);
        }else{
            txtNoDis.setVisibility(View.GONE);
            listdis.setVisibility(View.VISIBLE);
            discussModel.GetArtDisList(20, ArticleMap.get("id").toString(), new ICallBack() {
                @Override
                public void callBack(int code, Object obj) {
                    if (ErrorProcess.ProcessNoTip(T, code)){
                        disList = (List<Map<String, Object>>)obj;

                        // A new adapter is set each time because disList is a new list object
                        // after every response.
                        BaseAdapter adapterDis = new adapterListDis(T);
                        listdis.setAdapter(adapterDis);
                    }
                }
            });
        }
    }

    /**
     * Guards against missing data and repeats, then refuses a second zan from the same IP inside
     * the window that DataAddHour12 computes from the stored last-zan time. Otherwise it may open
     * the reaction popup and sends the zan with this device's IP and the current time.
     */
    public void zan(View view){

        if(ArticleMap.size() <= 0){
            PublicMethods.TipWithImg(T, "获取文章数据异常！", R.drawable.warning1, 0);
        }else if(isZan){
            PublicMethods.TipWithImg(T, "请勿频繁操作！", R.drawable.warning1, 0);
        }else{
            // Set before the IP and time check, so even a refused attempt blocks further attempts
            // until the article is loaded again.
            isZan = true;
            // This local string shadows the int field artId; the request uses the id from the map.
            String artId = ArticleMap.get("id").toString();
            String oldLastZanIp = ArticleMap.get("lastZanIp").toString();
            String oldLastZanTime = PublicMethods.ReDateTimeDate3(ArticleMap.get("lastZanTime").toString());
            String lastZanIp = PublicMethods.getLocalIpAddress();
            String lastZanTime = PublicMethods.GetNowTimeString();

            //判断时间 ip
            Date oldTimeAddHour = PublicMethods.DataAddHour12(oldLastZanTime);
            // Refused only while both hold: the stored IP equals this device's IP, and the time
            // built from the stored zan time is not yet earlier than now. A different IP always
            // passes.
            if(oldLastZanIp.equals(lastZanIp) && oldTimeAddHour.getTime() >= new Date().getTime()){
                PublicMethods.TipWithImg(T, "刚才已经赞过了，请稍后再试吧！", R.drawable.warning1, 1);
            }else{
                Map<String, String> loginUserInfoMap = SharedPreferenceUtils.getPreferenceMap(T, "loginUserInfo");
                String loginUserId = (loginUserInfoMap == null || loginUserInfoMap.get("id") == null) ? "" : loginUserInfoMap.get("id");
                // Opens the reaction popup when the tap did not come from the menu and the viewer
                // is not the author. With no login, loginUserId is "", so the popup opens whenever
                // the article has a non-empty userId. The popup opens before the request, whatever
                // its result.
                if(!isZanFromTopMore && !ArticleMap.get("userId").toString().equals(loginUserId)){
                    popZan(view);
                }
                Map<String, String> parameterMap = new HashMap<>();
                parameterMap.put("id", artId);
                parameterMap.put("lastZanIp", lastZanIp);
                parameterMap.put("lastZanTime", lastZanTime);

                articleModel.Zan(parameterMap, new ICallBack() {
                    @Override
                    public void callBack(int code, Object obj) {

                        if (ErrorProcess.Process(T, code)) {
                            if(((Map<String, Object>)obj).get("isOK").toString().equals("true")){
                                // The shown count is the map's zanCount plus one and the map is
                                // not updated. A zanCount of "7" displays 赞(8).
                                txtZan.setText("赞(" + (Integer.parseInt(ArticleMap.get("zanCount").toString()) + 1) + ")");
                                PublicMethods.TipWithImg(T, "已赞！", R.drawable.ok1, 0);
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Needs a logged-in user; checkLoginStatusGoLoginAndTip decides that. The first attempt per
     * loaded article sends collectType "0", the user id and the article id as cId. A later tap
     * only shows a repeat warning until the next load.
     */
    public void collect(View view){

        if(ArticleMap.size() <= 0){
            PublicMethods.TipWithImg(T, "获取文章数据异常！", R.drawable.warning1, 0);
        }else if(PublicMethods.checkLoginStatusGoLoginAndTip(T)){
            if(isCollect){
                PublicMethods.TipWithImg(T, "请勿频繁操作！", R.drawable.warning1, 0);
            }else{
                isCollect = true;
                String userId = (String)SharedPreferenceUtils.getPreferenceMap(T, "loginUserInfo").get("id");
                //添加收藏
                Map<String, String> parameterMap = new HashMap<String, String>();
                parameterMap.put("collectType", "0");
                parameterMap.put("userId", userId);
                parameterMap.put("cId", ArticleMap.get("id").toString());

                collectModel.Add(parameterMap, new ICallBack() {
                    @Override
                    public void callBack(int code, Object obj) {

                        if (ErrorProcess.Process(T, code)) {
                            if(((Map<String, Object>)obj).get("isOK").toString().equals("true")){
                                PublicMethods.TipWithImg(T, "收藏成功！", R.drawable.ok1, 0);
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Trims the input and ignores an empty result with a tip, then hands the text to
     * discussContent, which handles login and sending.
     */
    public void discuss(View view){

        if(ArticleMap.size() <= 0){
            PublicMethods.TipWithImg(T, "获取文章数据异常！", R.drawable.warning1, 0);
        }else{
            String disVal = txtDis.getText().toString().trim();
            if(disVal.equals("")) {
                PublicMethods.TipWithImg(T, "请输入评论内容！", R.drawable.warning1, 0);
            }else {
                discussContent(disVal);
            }
        }
    }

    /**
     * Called from the comment bar and from the reaction popup's preset items. Without a login
     * nothing is sent. The button is disabled and relabelled while the request runs and restored
     * in the callback whatever the result, so only one comment is in flight at a time. The title
     * parameter is always sent empty.
     */
    public void discussContent(String disVal){

        if(PublicMethods.checkLoginStatusGoLoginAndTip(T)){
            String userId = (String)SharedPreferenceUtils.getPreferenceMap(T, "loginUserInfo").get("id");
            Map<String, String> parameterMap = new HashMap<String, String>();
            parameterMap.put("disVal", disVal);
            parameterMap.put("userId", userId);
            parameterMap.put("authorId", ArticleMap.get("userId").toString());
            parameterMap.put("artId", ArticleMap.get("id").toString());
            parameterMap.put("artTitle", "");
            // Keeps the reply target only while the text holds both "[//@" and "]". If the user
            // taps reply, which fills "[//@name]", then deletes the marker and types "nice",
            // replyToUserId is cleared and the comment goes out as a plain one.
            if(!disVal.contains("[//@") || !disVal.contains("]")){
                replyToUserId = "";
            }
            parameterMap.put("replyToUserId", replyToUserId);
            //按钮不可点击，处理中
            btnSubDis.setText("提交中...");
            btnSubDis.setTextSize(12);
            btnSubDis.setClickable(false);
            discussModel.AddArtDiscuss(parameterMap, new ICallBack() {
                @Override
                public void callBack(int code, Object obj) {
                    //按钮可点击，处理完成
                    btnSubDis.setText("评论");
                    btnSubDis.setTextSize(15);
                    btnSubDis.setClickable(true);

                    if (ErrorProcess.Process(T, code)) {
                        if(((Map<String, Object>)obj).get("isOK").toString().equals("true")){
                            PublicMethods.TipWithImg(T, "评论成功！", R.drawable.ok1, 0);
                            txtDis.setText("");
                            //隐藏软键盘
                            InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(txtDis.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                            // Adding one locally and calling discussList makes the first comment
                            // on an article switch the view from the empty text to the list
                            // without reloading the article.
                            disCount = (disCount + 1);
                            discussList();
                        }
                    }
                }
            });
        }
    }

    /**
     * Inflates a fresh reaction popup each time and positions it by the tapped view. It hides the
     * keyboard and wires three preset replies, which post themselves as comments, plus a custom
     * item that focuses the input.
     */
    public void popZan(View view){

        //初始化
        popSelectZanView = LayoutInflater.from(T).inflate(R.layout.popview_select_zan_art, null, false);
        popSelectZan = new PopupWindow(popSelectZanView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        popSelectZan.setBackgroundDrawable(T.getResources().getDrawable(R.drawable.aaa_back_transparent));
        int[] location = new int[2];
        view.getLocationInWindow(location);
        // The popup is 242.5 dp tall and sits 38 dp below the anchor's top. If
        // view.getLocationInWindow gives y = 1500 px, and 38 dp is 76 px and the popup is 485 px,
        // then 1576 + 485 = 2061. That exceeds a 1920 px screen, so yoff becomes -485 - 76 = -561
        // and the popup opens above the anchor with the bottom-to-top animation.
        int locationY = location[1] + PublicMethods.dp2px(T, 38);
        int popViewHeight = PublicMethods.dp2px(T, 242.5f);
        //计算偏移；空间不足时向上弹出
        int xoff = 0;
        int yoff = 0;
        // Centres a 120 dp wide popup on the zan layout. If 120 dp is 240 px and the layout
        // measures 100 px, xoff = -(240 - 100) / 2 = -70. A layout wider than the popup gives a
        // positive offset.
        xoff = 0 - ((PublicMethods.dp2px(T, 120) - ((LinearLayout) findViewById(R.id.zan)).getMeasuredWidth()) / 2);
        if(locationY + popViewHeight > PublicMethods.getScreenHeight(this)){
            yoff = yoff - popViewHeight - PublicMethods.dp2px(T, 38);
            popSelectZan.setAnimationStyle(R.style.pop_down2up_anim_style);
        }else{
            popSelectZan.setAnimationStyle(R.style.pop_up2down_anim_style);
        }
        popSelectZan.showAsDropDown(view, xoff, yoff);

        //隐藏软键盘
        InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(txtDis.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

        //添加点击事件
        popSelectZanView.findViewById(R.id.txtCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popSelectZan.dismiss();
            }
        });

        (((TextView)popSelectZanView.findViewById(R.id.txtItemZan1))).setText("👍" + ((TextView)popSelectZanView.findViewById(R.id.txtItemZan1)).getText());
        (((TextView)popSelectZanView.findViewById(R.id.txtItemZan2))).setText("♥" + ((TextView)popSelectZanView.findViewById(R.id.txtItemZan2)).getText());
        (((TextView)popSelectZanView.findViewById(R.id.txtItemZan3))).setText("🌷" + ((TextView)popSelectZanView.findViewById(R.id.txtItemZan3)).getText());

        // The text posted is the item's whole label, including the symbol prefixed above. Each
        // popup is freshly inflated, so the symbol is never added twice.
        popSelectZanView.findViewById(R.id.txtItemZan1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popSelectZan.dismiss();
                String content = ((TextView)v).getText().toString();
                discussContent(content);
            }
        });
        popSelectZanView.findViewById(R.id.txtItemZan2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popSelectZan.dismiss();
                String content = ((TextView)v).getText().toString();
                discussContent(content);
            }
        });
        popSelectZanView.findViewById(R.id.txtItemZan3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popSelectZan.dismiss();
                String content = ((TextView)v).getText().toString();
                discussContent(content);
            }
        });
        // The custom item focuses the comment box and forces the keyboard open instead of posting
        // anything.
        popSelectZanView.findViewById(R.id.txtItemCustomDis).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popSelectZan.dismiss();
                txtDis.requestFocus();
                txtDis.requestFocusFromTouch();
                InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });
    }

    /**
     * Opens the menu popup under the tapped view. Each item dismisses the popup first and then
     * runs its action. The author and report items repeat the no-data check because they read
     * ArticleMap directly.
     */
    public void showMore(View view){

        //初始化
        sharePopView = LayoutInflater.from(T).inflate(R.layout.popview_topmore_art, null, false);
        pop = new PopupWindow(sharePopView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        pop.setBackgroundDrawable(getResources().getDrawable(R.drawable.aaa_back_transparent));
        //自定义动画
        pop.setAnimationStyle(R.style.pop_topmore_anim_style);
        pop.showAsDropDown(view);

        //添加点击事件
        sharePopView.findViewById(R.id.txtGoAuthor).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
                if(ArticleMap.size() <= 0){
                    PublicMethods.TipWithImg(T, "获取文章数据异常！", R.drawable.warning1, 0);
                }else {
                    Intent intent = new Intent(T, User_Zone_Activity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("id", ArticleMap.get("userId").toString());
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });
        sharePopView.findViewById(R.id.txtZan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
                //赞
                isZanFromTopMore = true;
                zan(v);
                isZanFromTopMore = false;
            }
        });
        sharePopView.findViewById(R.id.txtCollect).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
                //收藏
                collect(v);
            }
        });
        sharePopView.findViewById(R.id.txtShare).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
                //分享
                share(v);
            }
        });
        sharePopView.findViewById(R.id.txtFontStyle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
                //字体
                setFontStyle();
            }
        });
        sharePopView.findViewById(R.id.txtArtBackGround).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
                //文章背景
                setArtSkin();
            }
        });
        sharePopView.findViewById(R.id.txtReport).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
                if(ArticleMap.size() <= 0){
                    PublicMethods.TipWithImg(T, "获取文章数据异常！", R.drawable.warning1, 0);
                }else {
                    // Report gets resourceType 1, the int field artId and the article title.
                    Intent intent = new Intent(T, Report_Activity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("resourceType", 1);
                    bundle.putInt("resourceId", artId);
                    bundle.putString("resourceTitle", ArticleMap.get("title").toString());
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Called from BindView with the stored id, last-view IP and last-view time. It skips the
     * update when this device's IP matches and the time DataAddMinute10 builds from the stored
     * time is not yet past. Otherwise it sends the new IP, the current time and a device
     * description, and on success shows viewCount + 1 in the header line.
     */
    public void updateViewCout(String id, String oldLastViewIp, String oldLastViewTime){
        boolean flag = true;
        // The remark joins Build fields under fixed labels, for example
        // "AndroidUser_Brand:X_Model:Y_Version:11_Sdk:30".
        String lastViewRemark = "AndroidUser_Brand:" + android.os.Build.BRAND + "_Model:" + android.os.Build.MODEL + "_Version:" + android.os.Build.VERSION.RELEASE + "_Sdk:" + Build.VERSION.SDK_INT;
        String oldLastViewTimeFormatted = PublicMethods.ReDateTimeDate3(oldLastViewTime);
        String lastViewIp = PublicMethods.getLocalIpAddress();
        String lastViewTime = PublicMethods.GetNowTimeString();
        //判断时间 ip
        Date oldTimeAddMiute = PublicMethods.DataAddMinute10(oldLastViewTimeFormatted);
        if(oldLastViewIp.equals(lastViewIp) && oldTimeAddMiute.getTime() >= new Date().getTime()){
            flag = false;
        }
        if(flag){
            Map<String, String> parameterMap = new HashMap<String, String>();
            parameterMap.put("id", id);
            parameterMap.put("lastViewIp", lastViewIp);
            parameterMap.put("lastViewRemark", lastViewRemark);
            parameterMap.put("lastViewTime", lastViewTime);

            articleModel.UpdateViewCount(parameterMap, new ICallBack() {
                @Override
                public void callBack(int code, Object obj) {

                    if (ErrorProcess.Process(T, code)) {
                        if(((Map<String, Object>)obj).get("isOK").toString().equals("true")){
                            artCreateTime.setText(" 发表于 " + PublicMethods.ReDateTimeDate(ArticleMap.get("createTime").toString()) + " 阅读(" + (Integer.parseInt(ArticleMap.get("viewCount").toString()) + 1) + ")");
                        }
                    }
                }
            });
        }
    }

    /**
     * Builds the share text from the loaded article and passes it to PublicMethods.showShare; with
     * no article loaded it only shows a tip.
     */
    public void share(View view){

        if(ArticleMap.size() <= 0){
            PublicMethods.TipWithImg(T, "获取文章数据异常！", R.drawable.warning1, 0);
        }else{

            String title = ArticleMap.get("title").toString() + " - " + getString(R.string.app_name);
            // The link is the website_url string plus "article/", the id and ".html"; id 42 gives
            // <website_url>article/42.html. The same string is passed as both titleUrl and url.
            String titleUrl = getString(R.string.website_url) + "article/" + ArticleMap.get("id").toString() + ".html";
            String text = "我在【文字站】发现一篇美文：《" + ArticleMap.get("title").toString() + "》，分享给大家阅读！";
            String url = titleUrl;
            String commentText = "";

            PublicMethods.showShare(this, title, titleUrl, text, url, commentText);
        }
    }

    //在后台线程解析Html内容（含网络图片），完成后交给Handler显示
    private void SetMsg(Object content) {

        final String html = content.toString();
        // The id is captured before the thread starts. If a related item replaces the article
        // while this body is still parsing, the message carries the old id and MyHandler drops it.
        final int forArtId = artId;
        Thread t = new Thread(new Runnable() {
            // The Message is obtained when the Runnable is built on the calling thread; it is
            // filled in and sent from the worker thread.
            Message msg = Message.obtain();
            @Override
            public void run() {
                // Html.fromHtml calls this on the worker thread once per img tag. Each image is
                // downloaded synchronously, so the body appears only after every image has loaded
                // or failed. A malformed URL, an I/O error or undecodable data yields null for
                // that image.
                Html.ImageGetter imageGetter  = new Html.ImageGetter() {

                    @Override
                    public Drawable getDrawable(String source) {
                        Drawable drawable = null;
                        try {
                            URL url = new URL(source);
                            InputStream is = url.openStream();
                            try {
                                drawable = Drawable.createFromStream(is, null);
                            } finally {
                                is.close();
                            }
                            if (drawable == null) {
                                return null;
                            }
                            // Available width is the display width minus 30 dp, which leaves room
                            // for the body's side margins.
                            Display display = getWindowManager().getDefaultDisplay();
                            //获取屏幕宽度
                            int winWidth = display.getWidth() - PublicMethods.dp2px(T, 30);
                            int imgWidth = drawable.getIntrinsicWidth();
                            int imgHeight = drawable.getIntrinsicHeight();

                            int newWidth, newHeight;
                            // imgWidth * 3 > 350 holds for intrinsic widths of 117 px and more;
                            // such images are scaled to the available width and keep their aspect
                            // ratio, then are stretched 15% taller. With 1020 px available, a
                            // 600×400 image gets height (int)(1020 / 600 * 400 * 1.15) = 782.
                            if(imgWidth * 3 > 350){
                                //较宽的图片按屏幕宽度缩放
                                newWidth = winWidth;
                                newHeight = (int)((double) winWidth / imgWidth * imgHeight * 1.15);
                            }else{
                                //较小的图片放大
                                newWidth = 2 * imgWidth * 3;
                                // Narrower images are enlarged six times, so 100×80 becomes
                                // 600×480. A drawable with zero intrinsic width takes this branch
                                // and gets 0×0 bounds.
                                newHeight = 2 * imgHeight * 3;
                            }
                            drawable.setBounds(0, 0, newWidth, newHeight);
                        }  catch (MalformedURLException e) {
                            e.printStackTrace();

                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        return drawable;
                    }
                };
                // Parsing runs here on the worker thread, not the main thread, because the image
                // getter blocks on the network.
                final CharSequence result = Html.fromHtml(html, imageGetter, null);
                msg.what = 0x101;
                msg.arg1 = forArtId;
                msg.obj = result;
                // myHandler was created on the main thread in init, so the Spanned is set on the
                // TextView on the main thread.
                myHandler.sendMessage(msg);
            }
        });
        t.start();
    }

    /**
     * Row adapter for the related list. Each row shows the title from the current xgList field. A
     * tap reloads this activity with that article's id instead of starting a new screen, so Back
     * leaves the screen rather than returning to the previous article.
     */
    public class adapterListXG extends AdapterForList {

        public adapterListXG(Context context, int vlist,
                             List<Map<String, Object>> adpList) {
            super(context, vlist, adpList);
        }

        @Override
        public void setItemFun(final int position, View view) {
            ((TextView) view.findViewById(R.id.itemArtTitle)).setText(xgList.get(position).get("title").toString());

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    artId = Integer.parseInt(xgList.get(position).get("id").toString());
                    load();
                }
            });
        }
    }

    /**
     * Adapter over disList. Rows are recycled through ViewHolder tags, so every field and listener
     * is set again on each getView call, including the clearing of name and avatar listeners for
     * anonymous commenters.
     */
    public class adapterListDis extends BaseAdapter {

        private LayoutInflater mInflater;

        public adapterListDis(Context context) {
            this.mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return disList.size();
        }

        @Override
        public Object getItem(int position) {
            return disList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position,View convertView,ViewGroup parent) {
            // 自定义视图
            ViewHolder holder = null;

            if(convertView == null){
                holder = new ViewHolder();

                convertView = mInflater.inflate(R.layout.vlist_discuss ,null);
                // 获取控件对象
                holder.itemName = (TextView) convertView.findViewById(R.id.itemName);
                holder.itemTime = (TextView) convertView.findViewById(R.id.itemTime);
                holder.itemReply = (TextView) convertView.findViewById(R.id.itemReply);
                holder.itemContent = (TextView) convertView.findViewById(R.id.itemContent);
                holder.itemImg = (SimpleDraweeView) convertView.findViewById(R.id.itemImg);
                // 设置控件集到convertView
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder)convertView.getTag();
            }

            //设置文本和图片，然后返回视图
            holder.itemName.setText(disList.get(position).get("v_userNickName").toString().equals("") ? "匿名游客" : disList.get(position).get("v_userNickName").toString());
            // The reply link carries the displayed name in its tag, either the nickname or the
            // anonymous fallback, and the reply handler uses it to prefill "[//@name]".
            holder.itemReply.setTag(holder.itemName.getText());
            holder.itemTime.setText(PublicMethods.ReDateTimeDate4(disList.get(position).get("createTime").toString()));
            holder.itemContent.setText(disList.get(position).get("disVal").toString());
            // An empty v_picture uses niming_user.png from the same header-image folder.
            Uri uri = Uri.parse("http://www.article-site.example/Img/header/" + (disList.get(position).get("v_picture").toString().equals("") ? "niming_user.png" : disList.get(position).get("v_picture").toString()));
            holder.itemImg.setImageURI(uri);

            // Name and avatar open the user's zone only when the commenter has a user name.
            // Anonymous entries get no click listeners, also on a recycled row.
            if(!disList.get(position).get("v_userName").toString().equals("")){
                holder.itemName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(T, User_Zone_Activity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("id", disList.get(position).get("userId").toString());
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                });

                holder.itemImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(T, User_Zone_Activity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("id", disList.get(position).get("userId").toString());
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                });
            } else {
                holder.itemName.setOnClickListener(null);
                holder.itemImg.setOnClickListener(null);
            }
            holder.itemReply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Prefills the reply marker, moves the cursor to the end and focuses the box.
                    // It then records this row's userId as the reply target, which discussContent
                    // keeps only while the marker stays in the text.
                    txtDis.setText("[//@" + ((TextView)view).getTag() + "]");
                    txtDis.setFocusable(true);
                    txtDis.setSelection(txtDis.getText().length());
                    txtDis.setFocusableInTouchMode(true);
                    txtDis.requestFocus();
                    replyToUserId = disList.get(position).get("userId").toString();
                    InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(InputMethodManager.RESULT_UNCHANGED_SHOWN,
                            InputMethodManager.HIDE_NOT_ALWAYS);
                }
            });

            return convertView;
        }

        private class ViewHolder{
            // 控件
            TextView itemName, itemContent, itemReply, itemTime;
            SimpleDraweeView itemImg;
        }
    }

    /**
     * The inflated layout's root must be a SimpleDraweeView, or the cast throws. The view is
     * returned without a parent so BGABanner can add it as a page.
     */
    private View getPageView(String imgUrl) {
        SimpleDraweeView imageView = (SimpleDraweeView) getLayoutInflater().inflate(R.layout.view_bgabanner_img_art, null);
        imageView.setImageURI(Uri.parse(imgUrl));
        return imageView;
    }

    /**
     * Current skin key. setArtReadBack reads it from preferences only when the night theme is off,
     * and the skin dialog's items overwrite it. Under the night theme it keeps its earlier value,
     * "" if never set, which the dialog's checkmark switch treats as default.
     */
    private String readBack = "";
    //设置文章阅读背景
    private void setArtReadBack(){

        // The night theme ignores the saved skin: no top image, a centred title area with a bottom
        // line, and the main background left untouched.
        if(PublicMethods.getIsNightTheme(T)){
            imgSkinTop.setImageDrawable(null);
            imgSkinTop.setVisibility(View.GONE);
            imgArrowUp.setVisibility(View.GONE);
            lineTitleBottom.setVisibility(View.VISIBLE);
            layoutTitleMain.setGravity(Gravity.CENTER);
            layoutFromContent.setGravity(Gravity.CENTER);
            layoutTitleMain.setPadding(PublicMethods.dp2px(T, 13), 0, PublicMethods.dp2px(T, 13), 0);
            layoutFromContent.setPadding(0, 0, 0, 0);

        }else {
            readBack = PublicMethods.getSetArtReadBack(T);
            // Every case sets the same group of views in full, because switching skins reuses
            // those views; a case that left one out would keep the previous skin's value.
            // "default" and any unknown key give a white page with a tinted, left-aligned title
            // bar and an arrow. Every skin key gives a centred title with a bottom line.
            switch (readBack) {
                case "default":

                    layoutSkinMain.setBackgroundResource(R.color.color_white);

                    imgSkinTop.setImageDrawable(null);
                    imgSkinTop.setVisibility(View.GONE);
                    layoutTitleMain.setBackgroundColor(Color.parseColor("#f0ecda"));
                    imgArrowUp.setVisibility(View.VISIBLE);
                    lineTitleBottom.setVisibility(View.GONE);
                    layoutTitleMain.setGravity(Gravity.LEFT);
                    layoutFromContent.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                    layoutTitleMain.setPadding(PublicMethods.dp2px(T, 13), 0, 0, 0);
                    layoutFromContent.setPadding(PublicMethods.dp2px(T, 3), 0, 0, 0);
                    break;
                // skin01 and skin02 are the only skins that show a decoration image in imgSkinTop;
                // every other case clears it.
                case "skin01":

                    layoutSkinMain.setBackgroundColor(Color.parseColor("#f7ebc3"));

                    imgSkinTop.setImageDrawable(getResources().getDrawable(R.drawable.art_skin1));
                    imgSkinTop.setVisibility(View.VISIBLE);
                    layoutTitleMain.setBackgroundColor(Color.TRANSPARENT);
                    imgArrowUp.setVisibility(View.GONE);
                    lineTitleBottom.setVisibility(View.VISIBLE);
                    layoutTitleMain.setGravity(Gravity.CENTER);
                    layoutFromContent.setGravity(Gravity.CENTER);
                    layoutTitleMain.setPadding(PublicMethods.dp2px(T, 13), 0, PublicMethods.dp2px(T, 13), 0);
                    layoutFromContent.setPadding(0, 0, 0, 0);
                    break;
                case "skin02":

                    layoutSkinMain.setBackgroundColor(Color.parseColor("#f9f7e3"));

                    imgSkinTop.setImageDrawable(getResources().getDrawable(R.drawable.art_skin2));
                    imgSkinTop.setVisibility(View.VISIBLE);
                    layoutTitleMain.setBackgroundColor(Color.TRANSPARENT);
                    imgArrowUp.setVisibility(View.GONE);
                    lineTitleBottom.setVisibility(View.VISIBLE);
                    layoutTitleMain.setGravity(Gravity.CENTER);
                    layoutFromContent.setGravity(Gravity.CENTER);
                    layoutTitleMain.setPadding(PublicMethods.dp2px(T, 13), 0, PublicMethods.dp2px(T, 13), 0);
                    layoutFromContent.setPadding(0, 0, 0, 0);
                    break;
                // skin03 and skin08 to skin11 set a drawable resource as the page background; the
                // other skins set a parsed colour.
                case "skin03":

                    layoutSkinMain.setBackgroundResource(R.drawable.aaa_art_back3);

                    imgSkinTop.setImageDrawable(null);
                    imgSkinTop.setVisibility(View.GONE);
                    layoutTitleMain.setBackgroundColor(Color.TRANSPARENT);
                    imgArrowUp.setVisibility(View.GONE);
                    lineTitleBottom.setVisibility(View.VISIBLE);
                    layoutTitleMain.setGravity(Gravity.CENTER);
                    layoutFromContent.setGravity(Gravity.CENTER);
                    layoutTitleMain.setPadding(PublicMethods.dp2px(T, 13), 0, PublicMethods.dp2px(T, 13), 0);
                    layoutFromContent.setPadding(0, 0, 0, 0);
                    break;
                case "skin04":

                    layoutSkinMain.setBackgroundColor(Color.parseColor("#e1f6d6"));

                    imgSkinTop.setImageDrawable(null);
                    imgSkinTop.setVisibility(View.GONE);
                    layoutTitleMain.setBackgroundColor(Color.TRANSPARENT);
                    imgArrowUp.setVisibility(View.GONE);
                    lineTitleBottom.setVisibility(View.VISIBLE);
                    layoutTitleMain.setGravity(Gravity.CENTER);
                    layoutFromContent.setGravity(Gravity.CENTER);
                    layoutTitleMain.setPadding(PublicMethods.dp2px(T, 13), 0, PublicMethods.dp2px(T, 13), 0);
                    layoutFromContent.setPadding(0, 0, 0, 0);
                    break;
                case "skin05":

                    layoutSkinMain.setBackgroundColor(Color.parseColor("#D9F3FC"));

                    imgSkinTop.setImageDrawable(null);
                    imgSkinTop.setVisibility(View.GONE);
                    layoutTitleMain.setBackgroundColor(Color.TRANSPARENT);
                    imgArrowUp.setVisibility(View.GONE);
                    lineTitleBottom.setVisibility(View.VISIBLE);
                    layoutTitleMain.setGravity(Gravity.CENTER);
                    layoutFromContent.setGravity(Gravity.CENTER);
                    layoutTitleMain.setPadding(PublicMethods.dp2px(T, 13), 0, PublicMethods.dp2px(T, 13), 0);
                    layoutFromContent.setPadding(0, 0, 0, 0);
                    break;
                case "skin06":

                    layoutSkinMain.setBackgroundColor(Color.parseColor("#e3ccae"));

                    imgSkinTop.setImageDrawable(null);
                    imgSkinTop.setVisibility(View.GONE);
                    layoutTitleMain.setBackgroundColor(Color.TRANSPARENT);
                    imgArrowUp.setVisibility(View.GONE);
                    lineTitleBottom.setVisibility(View.VISIBLE);
                    layoutTitleMain.setGravity(Gravity.CENTER);
                    layoutFromContent.setGravity(Gravity.CENTER);
                    layoutTitleMain.setPadding(PublicMethods.dp2px(T, 13), 0, PublicMethods.dp2px(T, 13), 0);
                    layoutFromContent.setPadding(0, 0, 0, 0);
                    break;
                case "skin07":

                    layoutSkinMain.setBackgroundColor(Color.parseColor("#cfcfcf"));

                    imgSkinTop.setImageDrawable(null);
                    imgSkinTop.setVisibility(View.GONE);
                    layoutTitleMain.setBackgroundColor(Color.TRANSPARENT);
                    imgArrowUp.setVisibility(View.GONE);
                    lineTitleBottom.setVisibility(View.VISIBLE);
                    layoutTitleMain.setGravity(Gravity.CENTER);
                    layoutFromContent.setGravity(Gravity.CENTER);
                    layoutTitleMain.setPadding(PublicMethods.dp2px(T, 13), 0, PublicMethods.dp2px(T, 13), 0);
                    layoutFromContent.setPadding(0, 0, 0, 0);
                    break;
                case "skin08":

                    layoutSkinMain.setBackgroundResource(R.drawable.aaa_art_back08);

                    imgSkinTop.setImageDrawable(null);
                    imgSkinTop.setVisibility(View.GONE);
                    layoutTitleMain.setBackgroundColor(Color.TRANSPARENT);
                    imgArrowUp.setVisibility(View.GONE);
                    lineTitleBottom.setVisibility(View.VISIBLE);
                    layoutTitleMain.setGravity(Gravity.CENTER);
                    layoutFromContent.setGravity(Gravity.CENTER);
                    layoutTitleMain.setPadding(PublicMethods.dp2px(T, 13), 0, PublicMethods.dp2px(T, 13), 0);
                    layoutFromContent.setPadding(0, 0, 0, 0);
                    break;
                case "skin09":

                    layoutSkinMain.setBackgroundResource(R.drawable.aaa_art_back09);

                    imgSkinTop.setImageDrawable(null);
                    imgSkinTop.setVisibility(View.GONE);
                    layoutTitleMain.setBackgroundColor(Color.TRANSPARENT);
                    imgArrowUp.setVisibility(View.GONE);
                    lineTitleBottom.setVisibility(View.VISIBLE);
                    layoutTitleMain.setGravity(Gravity.CENTER);
                    layoutFromContent.setGravity(Gravity.CENTER);
                    layoutTitleMain.setPadding(PublicMethods.dp2px(T, 13), 0, PublicMethods.dp2px(T, 13), 0);
                    layoutFromContent.setPadding(0, 0, 0, 0);
                    break;
                case "skin10":

                    layoutSkinMain.setBackgroundResource(R.drawable.aaa_art_back10);

                    imgSkinTop.setImageDrawable(null);
                    imgSkinTop.setVisibility(View.GONE);
                    layoutTitleMain.setBackgroundColor(Color.TRANSPARENT);
                    imgArrowUp.setVisibility(View.GONE);
                    lineTitleBottom.setVisibility(View.VISIBLE);
                    layoutTitleMain.setGravity(Gravity.CENTER);
                    layoutFromContent.setGravity(Gravity.CENTER);
                    layoutTitleMain.setPadding(PublicMethods.dp2px(T, 13), 0, PublicMethods.dp2px(T, 13), 0);
                    layoutFromContent.setPadding(0, 0, 0, 0);
                    break;
                case "skin11":

                    layoutSkinMain.setBackgroundResource(R.drawable.aaa_art_back11);

                    imgSkinTop.setImageDrawable(null);
                    imgSkinTop.setVisibility(View.GONE);
                    layoutTitleMain.setBackgroundColor(Color.TRANSPARENT);
                    imgArrowUp.setVisibility(View.GONE);
                    lineTitleBottom.setVisibility(View.VISIBLE);
                    layoutTitleMain.setGravity(Gravity.CENTER);
                    layoutFromContent.setGravity(Gravity.CENTER);
                    layoutTitleMain.setPadding(PublicMethods.dp2px(T, 13), 0, PublicMethods.dp2px(T, 13), 0);
                    layoutFromContent.setPadding(0, 0, 0, 0);
                    break;
                default:

                    layoutSkinMain.setBackgroundResource(R.color.color_white);

                    imgSkinTop.setImageDrawable(null);
                    imgSkinTop.setVisibility(View.GONE);
                    layoutTitleMain.setBackgroundColor(Color.parseColor("#f0ecda"));
                    imgArrowUp.setVisibility(View.VISIBLE);
                    lineTitleBottom.setVisibility(View.GONE);
                    layoutTitleMain.setGravity(Gravity.LEFT);
                    layoutFromContent.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                    layoutTitleMain.setPadding(PublicMethods.dp2px(T, 13), 0, 0, 0);
                    layoutFromContent.setPadding(PublicMethods.dp2px(T, 3), 0, 0, 0);
                    break;
            }
        }
    }

    //设置文章背景
    private void setArtSkin(){

        // Inflates the skin grid into a new Dialog and stores it in the field shared with the font
        // dialog, marks the current skin, wires the items and shows the dialog.
        dialog_font = new Dialog(this, R.style.customdialog_style);
        dalogPopView_font = LayoutInflater.from(T).inflate(R.layout.popview_artback, null);

        //绑定View
        getSetArtBackForDialog();

        dialog_font.addContentView(dalogPopView_font, new ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        dialog_font.show();
    }

    private void getSetArtBackForDialog(){
        // Marks the current skin before the listeners are wired; after that each tap goes through
        // setClickOnArtSkin.
        bindViewForArtBackSkinChecked();

        ((LinearLayout)dalogPopView_font.findViewById(R.id.layoutSkinDefault)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                readBack = "default";
                setClickOnArtSkin();
            }
        });
        ((LinearLayout)dalogPopView_font.findViewById(R.id.layoutSkin1)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                readBack = "skin01";
                setClickOnArtSkin();
            }
        });
        ((LinearLayout)dalogPopView_font.findViewById(R.id.layoutSkin2)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                readBack = "skin02";
                setClickOnArtSkin();
            }
        });
        ((LinearLayout)dalogPopView_font.findViewById(R.id.layoutSkin3)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                readBack = "skin03";
                setClickOnArtSkin();
            }
        });
        ((LinearLayout)dalogPopView_font.findViewById(R.id.layoutSkin4)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                readBack = "skin04";
                setClickOnArtSkin();
            }
        });
        ((LinearLayout)dalogPopView_font.findViewById(R.id.layoutSkin5)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                readBack = "skin05";
                setClickOnArtSkin();
            }
        });
        ((LinearLayout)dalogPopView_font.findViewById(R.id.layoutSkin6)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                readBack = "skin06";
                setClickOnArtSkin();
            }
        });
        ((LinearLayout)dalogPopView_font.findViewById(R.id.layoutSkin7)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                readBack = "skin07";
                setClickOnArtSkin();
            }
        });
        ((LinearLayout)dalogPopView_font.findViewById(R.id.layoutSkin8)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                readBack = "skin08";
                setClickOnArtSkin();
            }
        });
        ((LinearLayout)dalogPopView_font.findViewById(R.id.layoutSkin9)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                readBack = "skin09";
                setClickOnArtSkin();
            }
        });
        ((LinearLayout)dalogPopView_font.findViewById(R.id.layoutSkin10)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                readBack = "skin10";
                setClickOnArtSkin();
            }
        });
        ((LinearLayout)dalogPopView_font.findViewById(R.id.layoutSkin11)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                readBack = "skin11";
                setClickOnArtSkin();
            }
        });
    }

    private void bindViewForArtBackSkinChecked(){
        switch (readBack){
            case "default":

                ((ImageView)dalogPopView_font.findViewById(R.id.skinDefault)).setVisibility(View.VISIBLE);
                break;
            case "skin01":

                ((ImageView)dalogPopView_font.findViewById(R.id.skin1)).setVisibility(View.VISIBLE);
                break;
            case "skin02":

                ((ImageView)dalogPopView_font.findViewById(R.id.skin2)).setVisibility(View.VISIBLE);
                break;
            case "skin03":

                ((ImageView)dalogPopView_font.findViewById(R.id.skin3)).setVisibility(View.VISIBLE);
                break;
            case "skin04":

                ((ImageView)dalogPopView_font.findViewById(R.id.skin4)).setVisibility(View.VISIBLE);
                break;
            case "skin05":

                ((ImageView)dalogPopView_font.findViewById(R.id.skin5)).setVisibility(View.VISIBLE);
                break;
            case "skin06":

                ((ImageView)dalogPopView_font.findViewById(R.id.skin6)).setVisibility(View.VISIBLE);
                break;
            case "skin07":

                ((ImageView)dalogPopView_font.findViewById(R.id.skin7)).setVisibility(View.VISIBLE);
                break;
            case "skin08":

                ((ImageView)dalogPopView_font.findViewById(R.id.skin8)).setVisibility(View.VISIBLE);
                break;
            case "skin09":

                ((ImageView)dalogPopView_font.findViewById(R.id.skin9)).setVisibility(View.VISIBLE);
                break;
            case "skin10":

                ((ImageView)dalogPopView_font.findViewById(R.id.skin10)).setVisibility(View.VISIBLE);
                break;
            case "skin11":

                ((ImageView)dalogPopView_font.findViewById(R.id.skin11)).setVisibility(View.VISIBLE);
                break;
            default:

                ((ImageView)dalogPopView_font.findViewById(R.id.skinDefault)).setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Hides all twelve checkmarks, then saves the chosen key under "readBack"/"skin", shows the
     * new checkmark and restyles the page. The dialog stays open, so the user can try skins one
     * after another.
     */
    private void setClickOnArtSkin(){
        ((ImageView)dalogPopView_font.findViewById(R.id.skinDefault)).setVisibility(View.GONE);
        ((ImageView)dalogPopView_font.findViewById(R.id.skin1)).setVisibility(View.GONE);
        ((ImageView)dalogPopView_font.findViewById(R.id.skin2)).setVisibility(View.GONE);
        ((ImageView)dalogPopView_font.findViewById(R.id.skin3)).setVisibility(View.GONE);
        ((ImageView)dalogPopView_font.findViewById(R.id.skin4)).setVisibility(View.GONE);
        ((ImageView)dalogPopView_font.findViewById(R.id.skin5)).setVisibility(View.GONE);
        ((ImageView)dalogPopView_font.findViewById(R.id.skin6)).setVisibility(View.GONE);
        ((ImageView)dalogPopView_font.findViewById(R.id.skin7)).setVisibility(View.GONE);
        ((ImageView)dalogPopView_font.findViewById(R.id.skin8)).setVisibility(View.GONE);
        ((ImageView)dalogPopView_font.findViewById(R.id.skin9)).setVisibility(View.GONE);
        ((ImageView)dalogPopView_font.findViewById(R.id.skin10)).setVisibility(View.GONE);
        ((ImageView)dalogPopView_font.findViewById(R.id.skin11)).setVisibility(View.GONE);

        SharedPreferenceUtils.savePreference(T, "readBack", "skin", readBack);
        // bindViewForArtBackSkinChecked only makes a mark visible, so every mark is hidden first
        // to leave exactly one visible.
        bindViewForArtBackSkinChecked();
        setArtReadBack(); //布置当前选中样式
    }

    /**
     * Eleven flags, one per font file, that say whether the file exists in FontStyleSavePath. They
     * say nothing about whether the file is complete or valid.
     */
    private class FontStyleIsExistsInfo{
        public boolean font01IsExists = false;
        public boolean font02IsExists = false;
        public boolean font03IsExists = false;
        public boolean font04IsExists = false;
        public boolean font05IsExists = false;
        public boolean font06IsExists = false;
        public boolean font07IsExists = false;
        public boolean font08IsExists = false;
        public boolean font09IsExists = false;
        public boolean font10IsExists = false;
        public boolean font11IsExists = false;
    }
    private FontStyleIsExistsInfo fontStyleIsExistsInfo = new FontStyleIsExistsInfo();
    /**
     * Font files live at this fixed folder plus the file name, for example
     * /sdcard/wzzfontstyle/font03.ttf. Both the existence check and Typeface.createFromFile use
     * this path.
     */
    private static final String FontStyleSavePath = "/sdcard/wzzfontstyle/";
    private static final String fontName01 = "font01.ttf";
    private static final String fontName02 = "font02.ttf";
    private static final String fontName03 = "font03.ttf";
    private static final String fontName04 = "font04.ttf";
    private static final String fontName05 = "font05.ttf";
    private static final String fontName06 = "font06.ttf";
    private static final String fontName07 = "font07.ttf";
    private static final String fontName08 = "font08.ttf";
    private static final String fontName09 = "font09.ttf";
    private static final String fontName10 = "font10.ttf";
    private static final String fontName11 = "font11.ttf";
    private static final String fontNameDefault = "";

    //判断是否已下载字体
    private void checkedIsDownLoadFontStyle() {

        // Called from init, when the font dialog opens and after a download finishes or is
        // cancelled. It tests each file with exists() and stores the result.
        try{
            File font01 = new File(FontStyleSavePath + fontName01);
            File font02 = new File(FontStyleSavePath + fontName02);
            File font03 = new File(FontStyleSavePath + fontName03);
            File font04 = new File(FontStyleSavePath + fontName04);
            File font05 = new File(FontStyleSavePath + fontName05);
            File font06 = new File(FontStyleSavePath + fontName06);
            File font07 = new File(FontStyleSavePath + fontName07);
            File font08 = new File(FontStyleSavePath + fontName08);
            File font09 = new File(FontStyleSavePath + fontName09);
            File font10 = new File(FontStyleSavePath + fontName10);
            File font11 = new File(FontStyleSavePath + fontName11);

            fontStyleIsExistsInfo.font01IsExists = font01.exists();
            fontStyleIsExistsInfo.font02IsExists = font02.exists();
            fontStyleIsExistsInfo.font03IsExists = font03.exists();
            fontStyleIsExistsInfo.font04IsExists = font04.exists();
            fontStyleIsExistsInfo.font05IsExists = font05.exists();
            fontStyleIsExistsInfo.font06IsExists = font06.exists();
            fontStyleIsExistsInfo.font07IsExists = font07.exists();
            fontStyleIsExistsInfo.font08IsExists = font08.exists();
            fontStyleIsExistsInfo.font09IsExists = font09.exists();
            fontStyleIsExistsInfo.font10IsExists = font10.exists();
            fontStyleIsExistsInfo.font11IsExists = font11.exists();

        }catch (Exception exp){

            // Any exception while checking marks every font as absent, so the body falls back to
            // the default font.
            fontStyleIsExistsInfo.font01IsExists = false;
            fontStyleIsExistsInfo.font02IsExists = false;
            fontStyleIsExistsInfo.font03IsExists = false;
            fontStyleIsExistsInfo.font04IsExists = false;
            fontStyleIsExistsInfo.font05IsExists = false;
            fontStyleIsExistsInfo.font06IsExists = false;
            fontStyleIsExistsInfo.font07IsExists = false;
            fontStyleIsExistsInfo.font08IsExists = false;
            fontStyleIsExistsInfo.font09IsExists = false;
            fontStyleIsExistsInfo.font10IsExists = false;
            fontStyleIsExistsInfo.font11IsExists = false;
        }
    }

    /**
     * File name, including ".ttf", of the font to download. A tap on a missing font or the
     * re-download button sets it, and the download and the cancel cleanup both read it.
     */
    private String chooseDownLoadFontType = "";

    //设置文章字体
    private void setFontStyle(){

        // Rechecks the files each time the dialog opens so the rows reflect downloads that have
        // finished since.
        dialog_font = new Dialog(this, R.style.customdialog_style);
        dalogPopView_font = LayoutInflater.from(T).inflate(R.layout.popview_font_style, null);

        //判断字体是否下载完成
        checkedIsDownLoadFontStyle();
        //绑定View
        bindViewForDialogFontStyle();

        dialog_font.addContentView(dalogPopView_font, new ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        dialog_font.show();
    }

    /**
     * Labels each font row with its state and wires its tap, then marks the saved font as applied.
     * It runs when the dialog opens, after a font is applied and after a download ends.
     */
    private void bindViewForDialogFontStyle(){
        // dalogPopView_font also holds the skin dialog. A download that ends while that one is
        // open leaves it alone; the font dialog is bound afresh when it opens again.
        if(dalogPopView_font.findViewById(R.id.layoutFontStyleDefault) == null) return;
        // Cleared on every rebind, so a later download start does not relabel a row from an
        // earlier binding; the row taps set it again.
        downLoadingTxt = null;
        ((TextView)dalogPopView_font.findViewById(R.id.txtFontStyleSDefault)).setText("默认");
        ((TextView)dalogPopView_font.findViewById(R.id.txtFontStyleSDefault)).setTextColor(getResources().getColorStateList(R.color.color_blue2));
        ((LinearLayout)dalogPopView_font.findViewById(R.id.layoutFontStyleDefault)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downLoadingTxt = null;
                showDialogForIsDownLoadFont("default");
            }
        });
        if(fontStyleIsExistsInfo.font01IsExists){
            // An existing file whose name matches MyApp.FontFileDownLoadingName is shown as
            // downloading. It gets no tap listener in this binding, and a freshly inflated dialog
            // row has none, so it cannot be applied or downloaded again meanwhile.
            if(fontName01.equals(MyApp.FontFileDownLoadingName)){
                ((TextView)dalogPopView_font.findViewById(R.id.txtFontStyleS1)).setText("下载中");
                ((TextView)dalogPopView_font.findViewById(R.id.txtFontStyleS1)).setTextColor(getResources().getColorStateList(R.color.color_orange));
            }else {
                ((TextView)dalogPopView_font.findViewById(R.id.txtFontStyleS1)).setText("已下载");
                ((TextView)dalogPopView_font.findViewById(R.id.txtFontStyleS1)).setTextColor(getResources().getColorStateList(R.color.color_blue2));
                ((LinearLayout)dalogPopView_font.findViewById(R.id.layoutFontStyle1)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        downLoadingTxt = (TextView)dalogPopView_font.findViewById(R.id.txtFontStyleS1);
                        // A downloaded font opens the apply or re-download dialog with its name
                        // minus ".ttf", so "font01.ttf" becomes "font01", the same key the
                        // saved-font switch below checks.
                        showDialogForIsDownLoadFont(fontName01.replace(".ttf", ""));
                    }
                });
            }
        }else{
            ((TextView)dalogPopView_font.findViewById(R.id.txtFontStyleS1)).setText("未下载");
            ((TextView)dalogPopView_font.findViewById(R.id.txtFontStyleS1)).setTextColor(getResources().getColorStateList(R.color.color_aaa));
            ((LinearLayout)dalogPopView_font.findViewById(R.id.layoutFontStyle1)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    chooseDownLoadFontType = fontName01;
                    downLoadingTxt = (TextView)dalogPopView_font.findViewById(R.id.txtFontStyleS1);
                    // A missing font records its file name and row label, then asks for
                    // confirmation and storage permission before any download starts.
                    permissionForWriteStorage(Wenzhang_Detail_Activity.this, requestCode_downFontStyle);
                }
            });
        }
        if(fontStyleIsExistsInfo.font02IsExists){
            if(fontName02.equals(MyApp.FontFileDownLoadingName)){
                ((TextView)dalogPopView_font.findViewById(R.id.txtFontStyleS2)).setText("下载中");
                ((TextView)dalogPopView_font.findViewById(R.id.txtFontStyleS2)).setTextColor(getResources().getColorStateList(R.color.color_orange));
            }else {
                ((TextView)dalogPopView_font.findViewById(R.id.txtFontStyleS2)).setText("已下载");
                ((TextView)dalogPopView_font.findViewById(R.id.txtFontStyleS2)).setTextColor(getResources().getColorStateList(R.color.color_blue2));
                ((LinearLayout)dalogPopView_font.findViewById(R.id.layoutFontStyle2)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        downLoadingTxt = (TextView)dalogPopView_font.findViewById(R.id.txtFontStyleS2);
                        showDialogForIsDownLoadFont(fontName02.replace(".ttf", ""));
                    }
                });
            }
        }else{
            ((TextView)dalogPopView_font.findViewById(R.id.txtFontStyleS2)).setText("未下载");
            ((TextView)dalogPopView_font.findViewById(R.id.txtFontStyleS2)).setTextColor(getResources().getColorStateList(R.color.color_aaa));
            ((LinearLayout)dalogPopView_font.findViewById(R.id.layoutFontStyle2)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    chooseDownLoadFontType = fontName02;
                    downLoadingTxt = (TextView)dalogPopView_font.findViewById(R.id.txtFontStyleS2);
                    permissionForWriteStorage(Wenzhang_Detail_Activity.this, requestCode_downFontStyle);
                }
            });
        }
        if(fontStyleIsExistsInfo.font03IsExists){
            if(fontName03.equals(MyApp.FontFileDownLoadingName)){
                ((TextView)dalogPopView_font.findViewById(R.id.txtFontStyleS3)).setText("下载中");
                ((TextView)dalogPopView_font.findViewById(R.id.txtFontStyleS3)).setTextColor(getResources().getColorStateList(R.color.color_orange));
            }else {
                ((TextView)dalogPopView_font.findViewById(R.id.txtFontStyleS3)).setText("已下载");
                ((TextView)dalogPopView_font.findViewById(R.id.txtFontStyleS3)).setTextColor(getResources().getColorStateList(R.color.color_blue2));
                ((LinearLayout)dalogPopView_font.findViewById(R.id.layoutFontStyle3)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        downLoadingTxt = (TextView)dalogPopView_font.findViewById(R.id.txtFontStyleS3);
                        showDialogForIsDownLoadFont(fontName03.replace(".ttf", ""));
                    }
                });
            }
        }else{
            ((TextView)dalogPopView_font.findViewById(R.id.txtFontStyleS3)).setText("未下载");
            ((TextView)dalogPopView_font.findViewById(R.id.txtFontStyleS3)).setTextColor(getResources().getColorStateList(R.color.color_aaa));
            ((LinearLayout)dalogPopView_font.findViewById(R.id.layoutFontStyle3)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    chooseDownLoadFontType = fontName03;
                    downLoadingTxt = (TextView)dalogPopView_font.findViewById(R.id.txtFontStyleS3);
                    permissionForWriteStorage(Wenzhang_Detail_Activity.this, requestCode_downFontStyle);
                }
            });
        }
        if(fontStyleIsExistsInfo.font04IsExists){
            if(fontName04.equals(MyApp.FontFileDownLoadingName)){
                ((TextView)dalogPopView_font.findViewById(R.id.txtFontStyleS4)).setText("下载中");
                ((TextView)dalogPopView_font.findViewById(R.id.txtFontStyleS4)).setTextColor(getResources().getColorStateList(R.color.color_orange));
            }else {
                ((TextView)dalogPopView_font.findViewById(R.id.txtFontStyleS4)).setText("已下载");
                ((TextView)dalogPopView_font.findViewById(R.id.txtFontStyleS4)).setTextColor(getResources().getColorStateList(R.color.color_blue2));
                ((LinearLayout)dalogPopView_font.findViewById(R.id.layoutFontStyle4)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        downLoadingTxt = (TextView)dalogPopView_font.findViewById(R.id.txtFontStyleS4);
                        showDialogForIsDownLoadFont(fontName04.replace(".ttf", ""));
                    }
                });
            }
        }else{
            ((TextView)dalogPopView_font.findViewById(R.id.txtFontStyleS4)).setText("未下载");
            ((TextView)dalogPopView_font.findViewById(R.id.txtFontStyleS4)).setTextColor(getResources().getColorStateList(R.color.color_aaa));
            ((LinearLayout)dalogPopView_font.findViewById(R.id.layoutFontStyle4)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    chooseDownLoadFontType = fontName04;
                    downLoadingTxt = (TextView)dalogPopView_font.findViewById(R.id.txtFontStyleS4);
                    permissionForWriteStorage(Wenzhang_Detail_Activity.this, requestCode_downFontStyle);
                }
            });
        }
        if(fontStyleIsExistsInfo.font05IsExists){
            if(fontName05.equals(MyApp.FontFileDownLoadingName)){
                ((TextView)dalogPopView_font.findViewById(R.id.txtFontStyleS5)).setText("下载中");
                ((TextView)dalogPopView_font.findViewById(R.id.txtFontStyleS5)).setTextColor(getResources().getColorStateList(R.color.color_orange));
            }else {
                ((TextView)dalogPopView_font.findViewById(R.id.txtFontStyleS5)).setText("已下载");
                ((TextView)dalogPopView_font.findViewById(R.id.txtFontStyleS5)).setTextColor(getResources().getColorStateList(R.color.color_blue2));
                ((LinearLayout)dalogPopView_font.findViewById(R.id.layoutFontStyle5)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        downLoadingTxt = (TextView)dalogPopView_font.findViewById(R.id.txtFontStyleS5);
                        showDialogForIsDownLoadFont(fontName05.replace(".ttf", ""));
                    }
                });
            }
        }else{
            ((TextView)dalogPopView_font.findViewById(R.id.txtFontStyleS5)).setText("未下载");
            ((TextView)dalogPopView_font.findViewById(R.id.txtFontStyleS5)).setTextColor(getResources().getColorStateList(R.color.color_aaa));
            ((LinearLayout)dalogPopView_font.findViewById(R.id.layoutFontStyle5)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    chooseDownLoadFontType = fontName05;
                    downLoadingTxt = (TextView)dalogPopView_font.findViewById(R.id.txtFontStyleS5);
                    permissionForWriteStorage(Wenzhang_Detail_Activity.this, requestCode_downFontStyle);
                }
            });
        }
        if(fontStyleIsExistsInfo.font06IsExists){
            if(fontName06.equals(MyApp.FontFileDownLoadingName)){
                ((TextView)dalogPopView_font.findViewById(R.id.txtFontStyleS6)).setText("下载中");
                ((TextView)dalogPopView_font.findViewById(R.id.txtFontStyleS6)).setTextColor(getResources().getColorStateList(R.color.color_orange));
            }else {
                ((TextView)dalogPopView_font.findViewById(R.id.txtFontStyleS6)).setText("已下载");
                ((TextView)dalogPopView_font.findViewById(R.id.txtFontStyleS6)).setTextColor(getResources().getColorStateList(R.color.color_blue2));
                ((LinearLayout)dalogPopView_font.findViewById(R.id.layoutFontStyle6)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        downLoadingTxt = (TextView)dalogPopView_font.findViewById(R.id.txtFontStyleS6);
                        showDialogForIsDownLoadFont(fontName06.replace(".ttf", ""));
                    }
                });
            }
        }else{
            ((TextView)dalogPopView_font.findViewById(R.id.txtFontStyleS6)).setText("未下载");
            ((TextView)dalogPopView_font.findViewById(R.id.txtFontStyleS6)).setTextColor(getResources().getColorStateList(R.color.color_aaa));
            ((LinearLayout)dalogPopView_font.findViewById(R.id.layoutFontStyle6)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    chooseDownLoadFontType = fontName06;
                    downLoadingTxt = (TextView)dalogPopView_font.findViewById(R.id.txtFontStyleS6);
                    permissionForWriteStorage(Wenzhang_Detail_Activity.this, requestCode_downFontStyle);
                }
            });
        }
        if(fontStyleIsExistsInfo.font07IsExists){
            if(fontName07.equals(MyApp.FontFileDownLoadingName)){
                ((TextView)dalogPopView_font.findViewById(R.id.txtFontStyleS7)).setText("下载中");
                ((TextView)dalogPopView_font.findViewById(R.id.txtFontStyleS7)).setTextColor(getResources().getColorStateList(R.color.color_orange));
            }else {
                ((TextView)dalogPopView_font.findViewById(R.id.txtFontStyleS7)).setText("已下载");
                ((TextView)dalogPopView_font.findViewById(R.id.txtFontStyleS7)).setTextColor(getResources().getColorStateList(R.color.color_blue2));
                ((LinearLayout)dalogPopView_font.findViewById(R.id.layoutFontStyle7)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        downLoadingTxt = (TextView)dalogPopView_font.findViewById(R.id.txtFontStyleS7);
                        showDialogForIsDownLoadFont(fontName07.replace(".ttf", ""));
                    }
                });
            }
        }else{
            ((TextView)dalogPopView_font.findViewById(R.id.txtFontStyleS7)).setText("未下载");
            ((TextView)dalogPopView_font.findViewById(R.id.txtFontStyleS7)).setTextColor(getResources().getColorStateList(R.color.color_aaa));
            ((LinearLayout)dalogPopView_font.findViewById(R.id.layoutFontStyle7)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    chooseDownLoadFontType = fontName07;
                    downLoadingTxt = (TextView)dalogPopView_font.findViewById(R.id.txtFontStyleS7);
                    permissionForWriteStorage(Wenzhang_Detail_Activity.this, requestCode_downFontStyle);
                }
            });
        }
        if(fontStyleIsExistsInfo.font08IsExists){
            if(fontName08.equals(MyApp.FontFileDownLoadingName)){
                ((TextView)dalogPopView_font.findViewById(R.id.txtFontStyleS8)).setText("下载中");
                ((TextView)dalogPopView_font.findViewById(R.id.txtFontStyleS8)).setTextColor(getResources().getColorStateList(R.color.color_orange));
            }else {
                ((TextView)dalogPopView_font.findViewById(R.id.txtFontStyleS8)).setText("已下载");
                ((TextView)dalogPopView_font.findViewById(R.id.txtFontStyleS8)).setTextColor(getResources().getColorStateList(R.color.color_blue2));
                ((LinearLayout)dalogPopView_font.findViewById(R.id.layoutFontStyle8)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        downLoadingTxt = (TextView)dalogPopView_font.findViewById(R.id.txtFontStyleS8);
                        showDialogForIsDownLoadFont(fontName08.replace(".ttf", ""));
                    }
                });
            }
        }else{
            ((TextView)dalogPopView_font.findViewById(R.id.txtFontStyleS8)).setText("未下载");
            ((TextView)dalogPopView_font.findViewById(R.id.txtFontStyleS8)).setTextColor(getResources().getColorStateList(R.color.color_aaa));
            ((LinearLayout)dalogPopView_font.findViewById(R.id.layoutFontStyle8)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    chooseDownLoadFontType = fontName08;
                    downLoadingTxt = (TextView)dalogPopView_font.findViewById(R.id.txtFontStyleS8);
                    permissionForWriteStorage(Wenzhang_Detail_Activity.this, requestCode_downFontStyle);
                }
            });
        }
        if(fontStyleIsExistsInfo.font09IsExists){
            if(fontName09.equals(MyApp.FontFileDownLoadingName)){
                ((TextView)dalogPopView_font.findViewById(R.id.txtFontStyleS9)).setText("下载中");
                ((TextView)dalogPopView_font.findViewById(R.id.txtFontStyleS9)).setTextColor(getResources().getColorStateList(R.color.color_orange));
            }else {
                ((TextView)dalogPopView_font.findViewById(R.id.txtFontStyleS9)).setText("已下载");
                ((TextView)dalogPopView_font.findViewById(R.id.txtFontStyleS9)).setTextColor(getResources().getColorStateList(R.color.color_blue2));
                ((LinearLayout)dalogPopView_font.findViewById(R.id.layoutFontStyle9)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        downLoadingTxt = (TextView)dalogPopView_font.findViewById(R.id.txtFontStyleS9);
                        showDialogForIsDownLoadFont(fontName09.replace(".ttf", ""));
                    }
                });
            }
        }else{
            ((TextView)dalogPopView_font.findViewById(R.id.txtFontStyleS9)).setText("未下载");
            ((TextView)dalogPopView_font.findViewById(R.id.txtFontStyleS9)).setTextColor(getResources().getColorStateList(R.color.color_aaa));
            ((LinearLayout)dalogPopView_font.findViewById(R.id.layoutFontStyle9)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    chooseDownLoadFontType = fontName09;
                    downLoadingTxt = (TextView)dalogPopView_font.findViewById(R.id.txtFontStyleS9);
                    permissionForWriteStorage(Wenzhang_Detail_Activity.this, requestCode_downFontStyle);
                }
            });
        }
        if(fontStyleIsExistsInfo.font10IsExists){
            if(fontName10.equals(MyApp.FontFileDownLoadingName)){
                ((TextView)dalogPopView_font.findViewById(R.id.txtFontStyleS10)).setText("下载中");
                ((TextView)dalogPopView_font.findViewById(R.id.txtFontStyleS10)).setTextColor(getResources().getColorStateList(R.color.color_orange));
            }else {
                ((TextView)dalogPopView_font.findViewById(R.id.txtFontStyleS10)).setText("已下载");
                ((TextView)dalogPopView_font.findViewById(R.id.txtFontStyleS10)).setTextColor(getResources().getColorStateList(R.color.color_blue2));
                ((LinearLayout)dalogPopView_font.findViewById(R.id.layoutFontStyle10)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        downLoadingTxt = (TextView)dalogPopView_font.findViewById(R.id.txtFontStyleS10);
                        showDialogForIsDownLoadFont(fontName10.replace(".ttf", ""));
                    }
                });
            }
        }else{
            ((TextView)dalogPopView_font.findViewById(R.id.txtFontStyleS10)).setText("未下载");
            ((TextView)dalogPopView_font.findViewById(R.id.txtFontStyleS10)).setTextColor(getResources().getColorStateList(R.color.color_aaa));
            ((LinearLayout)dalogPopView_font.findViewById(R.id.layoutFontStyle10)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    chooseDownLoadFontType = fontName10;
                    downLoadingTxt = (TextView)dalogPopView_font.findViewById(R.id.txtFontStyleS10);
                    permissionForWriteStorage(Wenzhang_Detail_Activity.this, requestCode_downFontStyle);
                }
            });
        }
        if(fontStyleIsExistsInfo.font11IsExists){
            if(fontName11.equals(MyApp.FontFileDownLoadingName)){
                ((TextView)dalogPopView_font.findViewById(R.id.txtFontStyleS11)).setText("下载中");
                ((TextView)dalogPopView_font.findViewById(R.id.txtFontStyleS11)).setTextColor(getResources().getColorStateList(R.color.color_orange));
            }else {
                ((TextView)dalogPopView_font.findViewById(R.id.txtFontStyleS11)).setText("已下载");
                ((TextView)dalogPopView_font.findViewById(R.id.txtFontStyleS11)).setTextColor(getResources().getColorStateList(R.color.color_blue2));
                ((LinearLayout)dalogPopView_font.findViewById(R.id.layoutFontStyle11)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        downLoadingTxt = (TextView)dalogPopView_font.findViewById(R.id.txtFontStyleS11);
                        showDialogForIsDownLoadFont(fontName11.replace(".ttf", ""));
                    }
                });
            }
        }else{
            ((TextView)dalogPopView_font.findViewById(R.id.txtFontStyleS11)).setText("未下载");
            ((TextView)dalogPopView_font.findViewById(R.id.txtFontStyleS11)).setTextColor(getResources().getColorStateList(R.color.color_aaa));
            ((LinearLayout)dalogPopView_font.findViewById(R.id.layoutFontStyle11)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    chooseDownLoadFontType = fontName11;
                    downLoadingTxt = (TextView)dalogPopView_font.findViewById(R.id.txtFontStyleS11);
                    permissionForWriteStorage(Wenzhang_Detail_Activity.this, requestCode_downFontStyle);
                }
            });
        }

        //已经设置好的主题
        String userSetFontStyle = PublicMethods.getSetFontStyle(T);
        // The saved key overrides the state label of its own row with an applied label in green,
        // whatever the row showed before, including the downloading label. Keys outside default
        // and font01 to font11 mark nothing.
        switch (userSetFontStyle) {
            case "default":
                ((TextView)dalogPopView_font.findViewById(R.id.txtFontStyleSDefault)).setText("已应用");
                ((TextView)dalogPopView_font.findViewById(R.id.txtFontStyleSDefault)).setTextColor(getResources().getColorStateList(R.color.color_green));
                break;
            case "font01":
                ((TextView)dalogPopView_font.findViewById(R.id.txtFontStyleS1)).setText("已应用");
                ((TextView)dalogPopView_font.findViewById(R.id.txtFontStyleS1)).setTextColor(getResources().getColorStateList(R.color.color_green));
                break;
            case "font02":
                ((TextView)dalogPopView_font.findViewById(R.id.txtFontStyleS2)).setText("已应用");
                ((TextView)dalogPopView_font.findViewById(R.id.txtFontStyleS2)).setTextColor(getResources().getColorStateList(R.color.color_green));
                break;
            case "font03":
                ((TextView)dalogPopView_font.findViewById(R.id.txtFontStyleS3)).setText("已应用");
                ((TextView)dalogPopView_font.findViewById(R.id.txtFontStyleS3)).setTextColor(getResources().getColorStateList(R.color.color_green));
                break;
            case "font04":
                ((TextView)dalogPopView_font.findViewById(R.id.txtFontStyleS4)).setText("已应用");
                ((TextView)dalogPopView_font.findViewById(R.id.txtFontStyleS4)).setTextColor(getResources().getColorStateList(R.color.color_green));
                break;
            case "font05":
                ((TextView)dalogPopView_font.findViewById(R.id.txtFontStyleS5)).setText("已应用");
                ((TextView)dalogPopView_font.findViewById(R.id.txtFontStyleS5)).setTextColor(getResources().getColorStateList(R.color.color_green));
                break;
            case "font06":
                ((TextView)dalogPopView_font.findViewById(R.id.txtFontStyleS6)).setText("已应用");
                ((TextView)dalogPopView_font.findViewById(R.id.txtFontStyleS6)).setTextColor(getResources().getColorStateList(R.color.color_green));
                break;
            case "font07":
                ((TextView)dalogPopView_font.findViewById(R.id.txtFontStyleS7)).setText("已应用");
                ((TextView)dalogPopView_font.findViewById(R.id.txtFontStyleS7)).setTextColor(getResources().getColorStateList(R.color.color_green));
                break;
            case "font08":
                ((TextView)dalogPopView_font.findViewById(R.id.txtFontStyleS8)).setText("已应用");
                ((TextView)dalogPopView_font.findViewById(R.id.txtFontStyleS8)).setTextColor(getResources().getColorStateList(R.color.color_green));
                break;
            case "font09":
                ((TextView)dalogPopView_font.findViewById(R.id.txtFontStyleS9)).setText("已应用");
                ((TextView)dalogPopView_font.findViewById(R.id.txtFontStyleS9)).setTextColor(getResources().getColorStateList(R.color.color_green));
                break;
            case "font10":
                ((TextView)dalogPopView_font.findViewById(R.id.txtFontStyleS10)).setText("已应用");
                ((TextView)dalogPopView_font.findViewById(R.id.txtFontStyleS10)).setTextColor(getResources().getColorStateList(R.color.color_green));
                break;
            case "font11":
                ((TextView)dalogPopView_font.findViewById(R.id.txtFontStyleS11)).setText("已应用");
                ((TextView)dalogPopView_font.findViewById(R.id.txtFontStyleS11)).setTextColor(getResources().getColorStateList(R.color.color_green));
                break;
            default:
                break;
        }
    }

    /**
     * Label of the row whose download is starting or was last tapped;
     * downloadFontStyle_for_permission sets it to the downloading text when it is not null.
     */
    private TextView downLoadingTxt;
    /**
     * Font key without ".ttf" for the open apply dialog, kept in a field because the button
     * listeners read it. Opening another apply dialog replaces it.
     */
    private String _fontName;
    //(fontName没有扩展名；)
    private void showDialogForIsDownLoadFont(String fontName){
        // Reuses a two-button layout and relabels its buttons: the first saves the font as
        // applied, and the second downloads it again and is hidden for "default". Tapping the
        // outer area or cancel dismisses it.
        _fontName = fontName;

        dialog = new Dialog(this, R.style.customdialog_style);
        dalogPopView = LayoutInflater.from(T).inflate(R.layout.popview_select_pic, null);

        ((LinearLayout) dalogPopView.findViewById(R.id.dialog_layout)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        ((Button) dalogPopView.findViewById(R.id.btn_cancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        ((Button) dalogPopView.findViewById(R.id.btn_take_photo)).setText("应用字体");
        ((Button)dalogPopView.findViewById(R.id.btn_take_photo)).setTextColor(getResources().getColor(R.color.color_blue1));
        ((Button) dalogPopView.findViewById(R.id.btn_take_photo)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Saves the key under "fontStyle"/"styleName", then rebinds the font dialog, which
                // is still open, and applies the typeface to the body right away.
                SharedPreferenceUtils.savePreference(T, "fontStyle", "styleName", _fontName);

                //重新绑定
                bindViewForDialogFontStyle();
                //布置当前选中样式
                bindSetFontViewForContent();
            }
        });
        ((Button) dalogPopView.findViewById(R.id.btn_pick_photo)).setText("重新下载");
        ((Button)dalogPopView.findViewById(R.id.btn_pick_photo)).setTextColor(getResources().getColor(R.color.color_gray_777));
        ((Button) dalogPopView.findViewById(R.id.btn_pick_photo)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                // Adds ".ttf" back to the key to get the file name, then follows the same
                // confirmation and permission path as a first download.
                chooseDownLoadFontType = _fontName + ".ttf";
                permissionForWriteStorage(Wenzhang_Detail_Activity.this, requestCode_downFontStyle);
            }
        });
        if(_fontName.equals("default")){
            ((Button) dalogPopView.findViewById(R.id.btn_pick_photo)).setVisibility(View.GONE);
        }

        dialog.addContentView(dalogPopView, new ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        dialog.show();
    }

    //绑定字体格式
    private void bindSetFontViewForContent(){
        //已经设置好的主题
        String userSetFontStyle = PublicMethods.getSetFontStyle(T);
        // Turns the saved key into a file name only when that font's file flag is true; a saved
        // font whose file is missing falls back to default. Default means no typeface and 16 sp
        // text. A bad font file makes createFromFile throw, which leads to a warning tip and the
        // same default.
        String nowSetFontName = "default";
        switch (userSetFontStyle) {
            case "default":
                nowSetFontName = "default";
                break;
            case "font01":
                nowSetFontName = fontStyleIsExistsInfo.font01IsExists ? fontName01 : "default";
                break;
            case "font02":
                nowSetFontName = fontStyleIsExistsInfo.font02IsExists ? fontName02 : "default";
                break;
            case "font03":
                nowSetFontName = fontStyleIsExistsInfo.font03IsExists ? fontName03 : "default";
                break;
            case "font04":
                nowSetFontName = fontStyleIsExistsInfo.font04IsExists ? fontName04 : "default";
                break;
            case "font05":
                nowSetFontName = fontStyleIsExistsInfo.font05IsExists ? fontName05 : "default";
                break;
            case "font06":
                nowSetFontName = fontStyleIsExistsInfo.font06IsExists ? fontName06 : "default";
                break;
            case "font07":
                nowSetFontName = fontStyleIsExistsInfo.font07IsExists ? fontName07 : "default";
                break;
            case "font08":
                nowSetFontName = fontStyleIsExistsInfo.font08IsExists ? fontName08 : "default";
                break;
            case "font09":
                nowSetFontName = fontStyleIsExistsInfo.font09IsExists ? fontName09 : "default";
                break;
            case "font10":
                nowSetFontName = fontStyleIsExistsInfo.font10IsExists ? fontName10 : "default";
                break;
            case "font11":
                nowSetFontName = fontStyleIsExistsInfo.font11IsExists ? fontName11 : "default";
                break;
            default:
                break;
        }
        //默认的字体文件
        if(nowSetFontName == "default"){
            ((TextView) findViewById(R.id.artContent)).setTypeface(null);
            ((TextView) findViewById(R.id.artContent)).setTextSize(16);
        }
        else{
            //根据选中的字体文件布置
            try {
                Typeface setFontNameFace = Typeface.createFromFile(FontStyleSavePath + nowSetFontName);
                ((TextView) findViewById(R.id.artContent)).setTypeface(setFontNameFace);

                // Each font has its own text size. With the font06 file present, the body uses
                // font06.ttf at 19 sp; font04 is 22, font07 and font11 are 18, font09 is 17, and
                // the rest are 20.
                if(nowSetFontName.equals("font04.ttf")){
                    ((TextView) findViewById(R.id.artContent)).setTextSize(22);
                }else if(nowSetFontName.equals("font06.ttf") || nowSetFontName.equals("font10.ttf")){
                    ((TextView) findViewById(R.id.artContent)).setTextSize(19);
                }else if(nowSetFontName.equals("font07.ttf") || nowSetFontName.equals("font11.ttf")){
                    ((TextView) findViewById(R.id.artContent)).setTextSize(18);
                }else if(nowSetFontName.equals("font09.ttf")){
                    ((TextView) findViewById(R.id.artContent)).setTextSize(17);
                } else {
                    ((TextView) findViewById(R.id.artContent)).setTextSize(20);
                }
            }catch (Exception e){
                PublicMethods.TipWithImg(T, "设置的字体无效，请重新下载该字体！", R.drawable.warning1, 1);

                ((TextView) findViewById(R.id.artContent)).setTypeface(null);
                ((TextView) findViewById(R.id.artContent)).setTextSize(16);
            }
        }
    }

    /**
     * Starts one download at a time: while MyApp.FontFileIsDownLoading is set it only shows a tip.
     * Otherwise it marks the row as downloading and downloads chooseDownLoadFontType with
     * DownLoadFontStyleUtil. Result code 1 rescans the folder and rebinds the dialog; code -1 also
     * deletes the partial file first; other codes change nothing here.
     */
    public void downloadFontStyle_for_permission(){
        if(MyApp.FontFileIsDownLoading){
            PublicMethods.TipWithImg(this, "当前有下载任务，请等待完成后再试！", R.drawable.warning1, 1);
        }else {
            if(downLoadingTxt != null){
                downLoadingTxt.setText("下载中");
                downLoadingTxt.setTextColor(getResources().getColorStateList(R.color.color_orange));
            }

            DownLoadFontStyleUtil downLoadUtil = new DownLoadFontStyleUtil(T, chooseDownLoadFontType);
            downLoadUtil.UpdateInfo(new ICallBack() {
                @Override
                public void callBack(int code, Object obj) {
                    //下载完成
                    if (code == 1) {
                        PublicMethods.TipWithImg(T, "字体下载完成！", R.drawable.ok1, 1);
                        checkedIsDownLoadFontStyle();
                        bindViewForDialogFontStyle();
                    } else if (code == -1) {
                        PublicMethods.TipWithImg(T, "下载已取消！", 0, 1);
                        try{
                            // Deletes the partial file at the folder path plus the chosen name so
                            // it is not counted as downloaded. Any exception in this cleanup is
                            // ignored, and then the rescan and rebind also do not run.
                            File noFinishFontFile = new File(FontStyleSavePath + chooseDownLoadFontType);
                            noFinishFontFile.delete();
                            checkedIsDownLoadFontStyle();
                            bindViewForDialogFontStyle();
                        }catch (Exception e){
                        }
                    }
                }
            });
        }
    }

    /**
     * 请求存储权限
     * @param activity
     * @param requestCode
     */
    public void permissionForWriteStorage(Activity activity, int requestCode){
        // Shows a confirmation dialog first. Cancel does nothing. Download on API 23 and up asks
        // for write-storage permission when it is missing, and the result arrives in
        // onRequestPermissionsResult. With the permission already granted, or below API 23, it
        // starts the download at once when the stored request code is the font one.
        _activity = activity;
        _requestCode = requestCode;

        //读写文件权限
        CustomDialog.Builder ExitDialog = new CustomDialog.Builder(T);
        ExitDialog.setTitle("确认下载该字体？");
        ExitDialog.setMessage2("下载时请保持网络畅通，\n下载的字体不完整将无法正常设置。");
        ExitDialog.setNegativeButton("取消", R.color.color_aaa, null);
        ExitDialog.setPositiveButton("下载", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                    if (ContextCompat.checkSelfPermission(_activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {
                        _activity.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, _requestCode);
                    }else {
                        //已经有权限了
                        if(_requestCode == requestCode_downFontStyle){
                            downloadFontStyle_for_permission();
                        }
                    }
                }else{
                    //已经有权限了
                    if(_requestCode == requestCode_downFontStyle){
                        downloadFontStyle_for_permission();
                    }
                }
            }
        });
        ExitDialog.create().show();
    }

    /**
     * Handles only the font request code. The download starts only when the first result is
     * PERMISSION_GRANTED; an empty result array, as on a cancelled request, is treated as a
     * refusal and shows a toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == requestCode_downFontStyle) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                downloadFontStyle_for_permission();
            } else {
                Toast.makeText(T, "拒绝授权", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Closes this screen. Articles opened from the related list replaced the content in place, so
     * there is no earlier article to go back to.
     */
    public void back(View view) {
        this.finish();
    }
}
