/*
 * Shows one sentence record fetched through the Juzi model, together with a related list and a
 * discussion list, and handles the actions on it: previous, next and random navigation, sharing,
 * zan, collect, posting discussions, reporting and picking a custom font. Every fetch goes through
 * load(), whose callbacks store the record in JuziMap and call BindView(); BindView fills the
 * views and re-registers the navigation listeners, which set loadType, theType, oldId and oldType
 * and call load() again. The action handlers read JuziMap at click time, so they act on whichever
 * record was bound last. A separate font section checks font files on storage, shows a chooser
 * dialog, confirms downloads, asks for storage permission and applies the chosen typeface to the
 * content text.
 */
package wzz.Activities;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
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

import com.facebook.drawee.view.SimpleDraweeView;
import com.qq.e.ads.banner.ADSize;
import com.qq.e.ads.banner.AbstractBannerADListener;
import com.qq.e.ads.banner.BannerView;

import java.io.File;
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
import wzz.Model.Collect;
import wzz.Model.Discuss;
import wzz.Model.Juzi;
import wzz.Utils.CustomDialog;
import wzz.Utils.CustomProgress2;
import wzz.Utils.DownLoadFontStyleUtil;
import wzz.Utils.SoftKeyboardUtil;
import wzz.Utils.TextViewUtil;

/**
 * Screen state is kept in fields shared by the load callbacks, the click listeners and the two
 * inner adapters, so any method may see values written by an earlier request; all network replies
 * arrive through ICallBack with a code that is checked by ErrorProcess before the payload is cast.
 */
public class Juzi_Detail_Activity extends BaseActivity {

    /**
     * This activity held as a Context so the anonymous listeners and callbacks, where this would
     * be the listener object, can still pass the activity to helpers and intents.
     */
    private Context T = this;
    private Juzi juziModel = new Juzi();
    private Collect collectModel = new Collect();
    private Discuss discussModel = new Discuss();
    /**
     * Replaced by a fresh progress dialog on every load(); loadXG's refresh click reuses the
     * current one and only creates a new one if the field is null.
     */
    private CustomProgress2 proDialog;

    /**
     * loadType null selects a fetch by juziId; "other" selects one of the theType branches "rand",
     * "theRand", "thePre" or "theNext". oldType is passed to the neighbour and random queries and
     * is reset to "" by the random button.
     */
    private String loadType = "", theType = "", oldType = "";
    /**
     * oldId is copied from juziId when a navigation button is pressed, so the previous or next
     * query, and the fallback refetch when there is no neighbour, both start from the record that
     * was on screen. disCount is first set from the record's v_disCount and later overwritten with
     * the size of the fetched discussion list.
     */
    private int oldId, disCount = 0;
    /**
     * Set from the launching intent or a related-list click before a fetch by id, and overwritten
     * from the record inside BindView so it always tracks the record last bound.
     */
    private int juziId;
    private String juziType;
    /**
     * True until the first successful fetch by id or by "rand" loads the related list; after that,
     * only the "theRand" branch reloads it, and only when the record type changes.
     */
    boolean isLoad = true;
    /**
     * Starts empty, so any action pressed before the first record arrives sees size 0 and shows
     * the data error tip instead of reading missing keys.
     */
    Map<String, Object> JuziMap = new HashMap<String, Object>();
    private TextView txtContent, txtPre, txtNext, txtZan, txtMore, txtNoDis, thisFromBook, thisFromUser, thisLine;
    private EditText txtDis;
    private SimpleDraweeView jzFromUserHeader;
    private TextView jzFromUser, jzCreateTime;
    private LinearLayout zan, collect, changeRand, share;
    private Button btnSubDis;
    /**
     * listxg holds the related list and listdis the discussion list; both are
     * ListViewForScrollView because they sit inside the page's ScrollView.
     */
    private ListViewForScrollView listxg, listdis;
    private ImageView imgSkin1Left, imgSkin1Right, imgSkin2Left, imgSkin2Right, imgSkin3Left, imgSkin3Right;
    ImageView imgRef;

    /**
     * The adapters read these fields directly rather than their own copies, so replacing the list
     * in a callback is seen by the adapter set in that same callback.
     */
    List<Map<String, Object>> xgList;
    List<Map<String, Object>> disList;

    /**
     * isZan and isCollect block a second zan or collect on the same record; load() clears both, so
     * each newly shown record can be acted on once. softInputIsShow is kept by the keyboard
     * observer and read by the scroll touch listener.
     */
    private boolean softInputIsShow = false, isZan = false, isCollect = false, isNightTheme = false;
    /**
     * Set by the reply button in a discussion row and sent with the next post; discussContent
     * clears it when the text no longer carries the reply marker.
     */
    private String replyToUserId = "";
    private RelativeLayout jzdetailMain, contentBottomArea;

    /**
     * Setup order matters: init() finds the views and reads the font file flags that BindView
     * later uses, so it must run before load() binds the first record.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.juzi_detail);

        // With a translucent status bar the content draws under it, so the top bar is padded by
        // the status bar height to keep its buttons visible.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {//透明状态栏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            LinearLayout layout = (LinearLayout) findViewById(R.id.main_top);
            layout.setPadding(0, PublicMethods.getStatusBarHeight(T), 0, 0);
        }

        // The app skin is applied to the top bar after the padding is set, so both the colour and
        // the inset are in place before data arrives.
        PublicMethods.setAppSkin(T, (LinearLayout) findViewById(R.id.main_top));
        init();
        bindAd();

        // The launching intent must carry extras; getExtras returns null without them and the next
        // line would then fail.
        final Bundle bundle = getIntent().getExtras();
        loadType = bundle.getString("loadType");
        // Without loadType the id extra is required and must be a numeric string, otherwise
        // parseInt throws; with loadType set, theType picks the first query, for example "rand"
        // for a random record.
        if (loadType == null) {
            juziId = Integer.parseInt(bundle.getString("id"));
        } else {
            theType = bundle.getString("theType");
        }

        // The first fetch runs once the mode fields are set; all later fetches are started by the
        // listeners that BindView and the related list register.
        load();
    }

    /**
     * Shows a non-cancelable progress dialog, clears the per-record action guards and starts
     * exactly one model request chosen by loadType and theType; each callback dismisses the
     * dialog, scrolls to the top and, on a good code, stores and binds the record. A loadType
     * other than null or "other", or an unknown theType, starts no request and leaves the dialog
     * showing.
     */
    private void load() {
        // Passing false and disabling outside touches keeps the dialog up until a callback
        // dismisses it.
        proDialog = new CustomProgress2(T, false);
        proDialog.setCanceledOnTouchOutside(false);//对话框不消失
        proDialog.show();

        // Cleared here and not in BindView, so a rebind after a missing neighbour, which calls
        // BindView without load(), keeps the guards as they were.
        isZan = false;
        isCollect = false;

        // Fetch by id, used at start and after a related-list click; the related list is loaded
        // here only on the first success because isLoad is then cleared.
        if (loadType == null) {
            juziModel.GetModel(juziId, new ICallBack() {
                @Override
                public void callBack(int code, Object obj) {
                    proDialog.dismiss();
                    // On API 14 and above, when the scroll view's vertical scale is positive,
                    // scrolling is reset to the top so the new record starts at its first line.
                    if (Build.VERSION.SDK_INT >= 14)
                        if (((ScrollView) findViewById(R.id.myscroll)).getScaleY() > 0)
                            ((ScrollView) findViewById(R.id.myscroll)).setScrollY(0);

                    // ErrorProcess.Process decides whether the code counts as success; on failure
                    // nothing is bound and the previous record stays on screen.
                    if (ErrorProcess.Process(T, code)) {
                        JuziMap = (Map<String, Object>) obj;
                        BindView();
                        if (isLoad) {
                            loadXG();
                            isLoad = false;
                        }
                    }
                }
            });
        } else if (loadType.equals("other")) {
            // First-screen random record, requested with 0 and an empty type because there is no
            // previous record yet.
            if (theType.equals("rand")) {
                juziModel.GetTheRand(0, "", new ICallBack() {
                    @Override
                    public void callBack(int code, Object obj) {
                        proDialog.dismiss();
                        if (Build.VERSION.SDK_INT >= 14) {
                            if (((ScrollView) findViewById(R.id.myscroll)).getScaleY() > 0) {
                                ((ScrollView) findViewById(R.id.myscroll)).setScrollY(0);
                            }
                        }
                        if (ErrorProcess.Process(T, code)) {
                            JuziMap = (Map<String, Object>) obj;
                            BindView();
                            if (isLoad) {
                                loadXG();//加载相关阅读
                                isLoad = false;
                            }
                        }
                    }
                });
            } else if (theType.equals("theRand")) {
                // Random record requested from the button; oldType was set to "" by that click, so
                // only oldId carries information from the current record.
                juziModel.GetTheRand(oldId, oldType, new ICallBack() {
                    @Override
                    public void callBack(int code, Object obj) {
                        proDialog.dismiss();
                        if (Build.VERSION.SDK_INT >= 14) {
                            if (((ScrollView) findViewById(R.id.myscroll)).getScaleY() > 0) {
                                ((ScrollView) findViewById(R.id.myscroll)).setScrollY(0);
                            }
                        }
                        if (ErrorProcess.Process(T, code)) {
                            JuziMap = (Map<String, Object>) obj;
                            // juziType still holds the previous record's type here because
                            // BindView has not run yet; comparing it with the new record's type
                            // decides if the related list is stale. Example: old type "1", new
                            // type "3" gives true and the list reloads; "2" and "2" keep the
                            // existing list.
                            boolean isNeedRefXG = false;
                            if (!juziType.equals(JuziMap.get("juziType").toString())) {
                                isNeedRefXG = true;
                            }
                            BindView();
                            if (isNeedRefXG) {
                                loadXG();//加载相关阅读
                            }
                        }
                    }
                });
            } else if (theType.equals("thePre")) {
                // Previous record relative to oldId and oldType; a good code with a null payload
                // means there is none.
                juziModel.GetThePre(oldId, oldType, new ICallBack() {
                    @Override
                    public void callBack(int code, Object obj) {
                        proDialog.dismiss();
                        if (Build.VERSION.SDK_INT >= 14) {
                            if (((ScrollView) findViewById(R.id.myscroll)).getScaleY() > 0) {
                                ((ScrollView) findViewById(R.id.myscroll)).setScrollY(0);
                            }
                        }
                        if (ErrorProcess.Process(T, code)) {
                            // No previous record: a warning tip is shown and the record at oldId
                            // is fetched again and rebound, so the page stays on the same record
                            // rather than keeping stale data. That rebind also runs BindView's
                            // view-count update.
                            if (obj == null) {
                                PublicMethods.TipWithImg(T, "没有上一句了", R.drawable.warning1, 0);
                                juziModel.GetModel(oldId, new ICallBack() {
                                    @Override
                                    public void callBack(int code, Object obj) {
                                        if (ErrorProcess.Process(T, code)) {
                                            JuziMap = (Map<String, Object>) obj;
                                            BindView();
                                        }
                                    }
                                });
                            } else {
                                JuziMap = (Map<String, Object>) obj;
                                BindView();
                            }
                        }
                    }
                });
            } else if (theType.equals("theNext")) {
                // Next record relative to oldId and oldType, handled like the previous branch: a
                // null payload with a good code means there is none.
                juziModel.GetTheNext(oldId, oldType, new ICallBack() {
                    @Override
                    public void callBack(int code, Object obj) {
                        proDialog.dismiss();
                        if (Build.VERSION.SDK_INT >= 14) {
                            if (((ScrollView) findViewById(R.id.myscroll)).getScaleY() > 0) {
                                ((ScrollView) findViewById(R.id.myscroll)).setScrollY(0);
                            }
                        }
                        if (ErrorProcess.Process(T, code)) {
                            // No next record: same fallback as the previous branch, a warning tip
                            // and a refetch of oldId so the current record is rebound.
                            if (obj == null) {
                                PublicMethods.TipWithImg(T, "没有下一句了", R.drawable.warning1, 0);
                                juziModel.GetModel(oldId, new ICallBack() {
                                    @Override
                                    public void callBack(int code, Object obj) {
                                        if (ErrorProcess.Process(T, code)) {
                                            JuziMap = (Map<String, Object>) obj;
                                            BindView();
                                        }
                                    }
                                });
                            } else {
                                JuziMap = (Map<String, Object>) obj;
                                BindView();
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Requests the related list for the current juziType, passing 5, and binds it to listxg
     * through adapterJuziListXG. It depends on BindView having set juziType first, which is why
     * each caller runs it after BindView.
     */
    private void loadXG() {
        juziModel.GetList_About(5, juziType, new ICallBack() {
            @Override
            public void callBack(int code, Object obj) {
                // The refresh icon is shown and made clickable again before the code is checked,
                // so a failed refresh does not leave it disabled.
                imgRef.setVisibility(View.VISIBLE);
                // The refresh click below turns clickability off to block repeated presses while a
                // request is in flight; this line re-enables it once a reply comes back.
                if (!imgRef.isClickable()) imgRef.setClickable(true);
                proDialog.dismiss();
                // ProcessNoTip suppresses the error tip, so a failed related-list load leaves the
                // previous list in place without telling the user.
                if (ErrorProcess.ProcessNoTip(T, code)) {
                    xgList = (List<Map<String, Object>>) obj;
                    BaseAdapter adapter = new adapterJuziListXG(T, R.layout.vlist_juzi1, xgList);
                    // 绑定适配器到控件中
                    listxg.setAdapter(adapter);
                    // The refresh listener is registered again on each successful load, replacing
                    // the one before; it targets the same view as imgRef.
                    findViewById(R.id.imgRef).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Disabled first so a second press cannot start a parallel request
                            // before the callback re-enables it.
                            imgRef.setClickable(false);
                            if (proDialog == null) {
                                proDialog = new CustomProgress2(T, false);
                            }
                            proDialog.setCanceledOnTouchOutside(false);//对话框不消失
                            proDialog.show();
                            loadXG();
                        }
                    });
                }

            }
        });
    }

    /**
     * Adds a banner ad only when MyApp.IsShowAd_gdt is set; the banner is placed into
     * ad_container_layout before loadAD is called, and the container gets a top margin only once
     * an ad actually arrives.
     */
    public void bindAd() {
        if (MyApp.IsShowAd_gdt) {
            // The banner is built with fixed identifiers and refreshes every 30 seconds per the
            // next call; the instance is kept in a field so onDestroy can release it.
            banner = new BannerView(this, ADSize.BANNER, "YOUR_GDT_APP_ID", "YOUR_GDT_BANNER_POS_ID");
            // 设置广告轮播时间，单位为s
            banner.setRefresh(30);
            // onNoAD is left empty, so without an ad the container keeps its layout and simply
            // shows nothing.
            banner.setADListener(new AbstractBannerADListener() {

                @Override
                public void onNoAD(int arg0) {
                }

                @Override
                public void onADReceiv() {
                    // Once an ad arrives the container is given full width, content height and a
                    // top margin from PublicMethods.dp2px(T, 10), separating the banner from the
                    // content above it.
                    LinearLayout.LayoutParams lps = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    lps.setMargins(0, PublicMethods.dp2px(T, 10), 0, 0);
                    ViewGroup bannerContainer = (ViewGroup) findViewById(R.id.ad_container_layout);
                    bannerContainer.setLayoutParams(lps);
                }
            });
            // The banner is added to the container before the request starts, so an arriving ad
            // has a parent to draw into.
            ViewGroup bannerContainer = (ViewGroup) findViewById(R.id.ad_container_layout);
            bannerContainer.addView(banner);
            // 将广告视图添加到父控件中
            banner.loadAD();
            // 发起广告请求，收到广告数据后会展示数据
        }
    }

    /**
     * Null whenever ads are disabled; onDestroy checks for that before releasing it.
     */
    private BannerView banner;

    @Override
    protected void onDestroy() {
        // The banner is destroyed and cleared before super.onDestroy so the ad view is released
        // while the activity is still being torn down.
        if (banner != null) {
            banner.destroy();
            banner = null;
        }
        super.onDestroy();
    }

    /**
     * Looks up every view used later, reads the night theme flag and the font file flags, and on
     * KitKat and above installs a keyboard observer and a touch listener on the scroll view that
     * together keep the input bar above the keyboard.
     */
    public void init() {
        txtContent = (TextView) findViewById(R.id.txtContent);
        thisFromBook = (TextView) findViewById(R.id.thisFromBook);
        thisFromUser = (TextView) findViewById(R.id.thisFromUser);
        thisLine = (TextView) findViewById(R.id.thisLine);
        jzFromUserHeader = (SimpleDraweeView) findViewById(R.id.jzFromUserHeader);
        jzFromUser = (TextView) findViewById(R.id.jzFromUser);
        jzCreateTime = (TextView) findViewById(R.id.jzCreateTime);
        txtPre = (TextView) findViewById(R.id.txtPre);
        txtNext = (TextView) findViewById(R.id.txtNext);
        txtZan = (TextView) findViewById(R.id.txtZan);
        txtMore = (TextView) findViewById(R.id.txtMore);
        txtNoDis = (TextView) findViewById(R.id.txtNoDis);

        changeRand = (LinearLayout) findViewById(R.id.changeRand);
        zan = (LinearLayout) findViewById(R.id.zan);
        collect = (LinearLayout) findViewById(R.id.collect);
        share = (LinearLayout) findViewById(R.id.share);

        txtDis = (EditText) findViewById(R.id.txtDis);
        btnSubDis = (Button) findViewById(R.id.btnSubDis);

        listxg = (ListViewForScrollView) findViewById(R.id.listxg);
        listdis = (ListViewForScrollView) findViewById(R.id.listdis);

        jzdetailMain = (RelativeLayout) findViewById(R.id.jzdetailMain);
        contentBottomArea = (RelativeLayout) findViewById(R.id.contentBottomArea);
        imgSkin1Left = (ImageView) findViewById(R.id.imgSkin1Left);
        imgSkin1Right = (ImageView) findViewById(R.id.imgSkin1Right);
        imgSkin2Left = (ImageView) findViewById(R.id.imgSkin2Left);
        imgSkin2Right = (ImageView) findViewById(R.id.imgSkin2Right);
        imgSkin3Left = (ImageView) findViewById(R.id.imgSkin3Left);
        imgSkin3Right = (ImageView) findViewById(R.id.imgSkin3Right);

        imgRef = (ImageView) findViewById(R.id.imgRef);

        //去读取设置的样式
        isNightTheme = PublicMethods.getIsNightTheme(T);

        //查询自定义字体情况
        checkedIsDownLoadFontStyle();

        // Both keyboard handlers are installed only on KitKat and above, the same versions where
        // the status bar is made translucent in onCreate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            SoftKeyboardUtil.observeSoftKeyboard(this, new SoftKeyboardUtil.OnSoftKeyboardChangeListener() {

                @Override
                public void onSoftKeyBoardChange(boolean isShow, int softKeybardHeight) {
                    // The bottom bar is padded by the keyboard height minus the status bar height,
                    // lifting the input above the keyboard. Example: keyboard 800 px and status
                    // bar 60 px give a bottom padding of 740 px.
                    if (isShow) {
                        ((LinearLayout) findViewById(R.id.pageBottom)).setPadding(0, 0, 0, (softKeybardHeight - PublicMethods.getStatusBarHeight(T)));
                        softInputIsShow = true;
                    } else {
                        ((LinearLayout) findViewById(R.id.pageBottom)).setPadding(0, 0, 0, 0);
                        softInputIsShow = false;
                    }
                }
            });

            ((ScrollView) findViewById(R.id.myscroll)).setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Only the first touch of a gesture is checked; if the keyboard is showing, it
                    // is toggled closed so touching the content dismisses it.
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        if (softInputIsShow) {//关闭弹出的键盘
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                        }
                    }
                    // Returning false lets the ScrollView still handle the touch, so scrolling
                    // works while the keyboard closes.
                    return false;
                }
            });
        }

    }

    /**
     * Copies the record in JuziMap into the views and re-registers all listeners that depend on
     * it; called after every successful fetch, including the refetch when a neighbour is missing.
     * The font is applied first so the content text is drawn in the chosen face.
     */
    public void BindView() {
        //设置字体（自定义字体）
        bindSetFontViewForContent();

        // juziId follows the bound record, so navigation and report clicks use the record actually
        // shown, even when it came from a random query.
        juziId = Integer.parseInt(JuziMap.get("id").toString());
        // Reports a view for this record on every bind; updateViewCout skips the request when the
        // stored IP and time show a recent view from the same address.
        updateViewCout(JuziMap.get("id").toString(), JuziMap.get("lastViewIp").toString(), JuziMap.get("lastViewTime").toString());

        // juziType is overwritten only here, which is why the theRand callback can compare old and
        // new types before calling BindView.
        juziType = JuziMap.get("juziType").toString();
        txtContent.setText(JuziMap.get("content").toString());
        // Enables select-and-copy on the content text, anchored to viewForContentAnchor.
        TextViewUtil.setTextViewSelectCopy(T, txtContent, findViewById(R.id.viewForContentAnchor));

        // The count shown is the value from the record; a later successful zan shows this value
        // plus one without changing JuziMap.
        txtZan.setText("赞(" + JuziMap.get("zanCount").toString() + ")");

        jzFromUserHeader.setVisibility(View.VISIBLE);
        // An empty v_picture falls back to a fixed default header file name under the fixed header
        // image base address.
        jzFromUserHeader.setImageURI("http://www.textsite.example/Img/header/" + (JuziMap.get("v_picture").toString().equals("") ? "header_01.png" : JuziMap.get("v_picture").toString()));
        jzFromUser.setText(" " + JuziMap.get("v_userNickName").toString());
        // createTime is formatted by PublicMethods.ReDateTimeDate and shown after a fixed prefix.
        jzCreateTime.setText(" 发表于 " + PublicMethods.ReDateTimeDate(JuziMap.get("createTime").toString()));

        // The header image and nickname open User_Zone_Activity with the record's userId, read
        // from JuziMap at click time so the latest bound record is used.
        jzFromUserHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(T, User_Zone_Activity.class);
                Bundle b = new Bundle();
                b.putString("id", JuziMap.get("userId").toString());
                it.putExtras(b);
                startActivity(it);
            }
        });
        jzFromUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(T, User_Zone_Activity.class);
                Bundle b = new Bundle();
                b.putString("id", JuziMap.get("userId").toString());
                it.putExtras(b);
                startActivity(it);
            }
        });

        // backStyle chooses the border drawable and, outside night theme, shows one matching pair
        // of corner images and hides the other two pairs. In night theme the corner images are
        // left as they were, and an unknown style changes neither the border nor the images.
        String jzSkin = JuziMap.get("backStyle").toString();
        switch (jzSkin) {
            case "style1":
                jzdetailMain.setBackgroundResource(R.drawable.aaa_jzdetail_border_green);
                // The theme is read again from preferences here instead of using isNightTheme, so
                // a theme change made after init is honoured for the corner images.
                if (!PublicMethods.getIsNightTheme(T)) {
                    imgSkin2Left.setVisibility(View.GONE);
                    imgSkin2Right.setVisibility(View.GONE);
                    imgSkin3Left.setVisibility(View.GONE);
                    imgSkin3Right.setVisibility(View.GONE);

                    imgSkin1Left.setVisibility(View.VISIBLE);
                    imgSkin1Right.setVisibility(View.VISIBLE);
                }
                break;
            case "style2":
                jzdetailMain.setBackgroundResource(R.drawable.aaa_jzdetail_border_pink);
                if (!PublicMethods.getIsNightTheme(T)) {
                    imgSkin1Left.setVisibility(View.GONE);
                    imgSkin1Right.setVisibility(View.GONE);
                    imgSkin3Left.setVisibility(View.GONE);
                    imgSkin3Right.setVisibility(View.GONE);

                    imgSkin2Left.setVisibility(View.VISIBLE);
                    imgSkin2Right.setVisibility(View.VISIBLE);
                }
                break;
            case "style3":
                jzdetailMain.setBackgroundResource(R.drawable.aaa_jzdetail_border_purple);
                if (!PublicMethods.getIsNightTheme(T)) {
                    imgSkin1Left.setVisibility(View.GONE);
                    imgSkin1Right.setVisibility(View.GONE);
                    imgSkin2Left.setVisibility(View.GONE);
                    imgSkin2Right.setVisibility(View.GONE);

                    imgSkin3Left.setVisibility(View.VISIBLE);
                    imgSkin3Right.setVisibility(View.VISIBLE);
                }
                break;
        }

        // For types "1" and "2" the bottom info area is hidden when both byUser and byBook are
        // empty; any other case, including every type "3" record, shows it.
        if ((juziType.equals("1") || juziType.equals("2")) && JuziMap.get("byUser").toString().equals("") && JuziMap.get("byBook").toString().equals("")) {//作者、来源都未公布，底部信息隐藏
            contentBottomArea.setVisibility(View.GONE);
        } else {
            contentBottomArea.setVisibility(View.VISIBLE);
        }

        String moreTxt;
        // Any type other than "1" or "2" falls through to the third label, so an unexpected type
        // still gets a heading.
        if (juziType.equals("1")) moreTxt = "经典名句";
        else if (juziType.equals("2")) moreTxt = "美句摘抄";
        else moreTxt = "原创句子";
        txtMore.setText("更多" + moreTxt);

        // 控件数据关联
        disCount = Integer.parseInt(JuziMap.get("v_disCount").toString());
        // Zero discussions shows the empty text without any request; otherwise the list is
        // fetched, with its empty-text and list visibility refined in discussList.
        if (disCount == 0) {
            txtNoDis.setVisibility(View.VISIBLE);
            listdis.setVisibility(View.GONE);
        } else {
            txtNoDis.setVisibility(View.GONE);
            listdis.setVisibility(View.VISIBLE);
            discussList();//加载评论
        }

        // Type "3" shows a fixed label in the book slot and hides the user field; the colour
        // follows the night theme flag read in init.
        thisLine.setVisibility(View.VISIBLE);
        if (juziType.equals("3")) {//原创
            thisFromBook.setText("原创");
            thisFromBook.setTextColor(getBaseContext().getResources().getColorStateList(isNightTheme ? R.color.theme_night_txt_content : R.color.color_gray_666));
            thisFromUser.setVisibility(View.GONE);
        } else {
            // Other types use the green colours and show byBook in title brackets plus byUser.
            thisFromBook.setTextColor(getBaseContext().getResources().getColorStateList(isNightTheme ? R.color.theme_night_color_green : R.color.color_green));
            // A sentence without a book shows no book title.
            if (!JuziMap.get("byBook").toString().equals("")) {
                // The book label is made visible only when a title exists; the empty case below
                // clears the text but leaves its visibility as it was.
                thisFromBook.setText("《" + JuziMap.get("byBook").toString() + "》");
                thisFromBook.setVisibility(View.VISIBLE);
            } else thisFromBook.setText("");
            thisFromUser.setText(JuziMap.get("byUser").toString());
            thisFromUser.setVisibility(View.VISIBLE);

            // Book and writer clicks open their detail screens with the raw byBook or byUser value
            // read from JuziMap at click time.
            thisFromBook.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent it = new Intent(T, Juzi_BookDetail_Activity.class);
                    Bundle b = new Bundle();
                    b.putString("byBook", JuziMap.get("byBook").toString());
                    it.putExtras(b);
                    startActivity(it);
                }
            });
            thisFromUser.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent it = new Intent(T, Juzi_WriterDetail_Activity.class);
                    Bundle b = new Bundle();
                    b.putString("byUser", JuziMap.get("byUser").toString());
                    it.putExtras(b);
                    startActivity(it);
                }
            });
        }

        // 控件点击事件
        txtPre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadType = "other";
                theType = "thePre";
                // The navigation buttons capture the shown record's id and type into oldId and
                // oldType before load(), and since BindView runs after every fetch they are
                // re-registered each time, replacing the older listeners.
                oldId = juziId;
                oldType = juziType;
                load();
            }
        });

        txtNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadType = "other";
                theType = "theNext";
                oldId = juziId;
                oldType = juziType;
                load();
            }
        });

        // Random switch: sets theType "theRand" and clears oldType, so GetTheRand receives the
        // current id and an empty type.
        changeRand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadType = "other";
                theType = "theRand";
                oldId = juziId;
                oldType = "";
                load();
            }
        });

    }

    /**
     * Fetches the discussion list for the bound record id, passing 20, and binds adapterListDis;
     * also called after a successful post to show the new entry.
     */
    public void discussList() {
        // The id is read from JuziMap when the request is made, so a reply arriving after
        // navigation still belongs to the id that was current at that moment.
        discussModel.GetJuziDisList(20, JuziMap.get("id").toString(), new ICallBack() {
            @Override
            public void callBack(int code, Object obj) {
                if (ErrorProcess.ProcessNoTip(T, code)) {
                    disList = (List<Map<String, Object>>) obj;
                    // disCount is replaced with the fetched size, overriding both the record's
                    // v_disCount and the increment made after posting.
                    disCount = disList.size();
                    // An empty reply shows the empty text but leaves listdis visible and its old
                    // adapter in place; a non-empty reply builds a new adapter each time.
                    if (disCount == 0) {
                        txtNoDis.setVisibility(View.VISIBLE);
                    } else {
                        txtNoDis.setVisibility(View.GONE);
                        // 控件数据关联
                        listdis.setVisibility(View.VISIBLE);
                        BaseAdapter adapterDis = new adapterListDis(T);
                        listdis.setAdapter(adapterDis);
                    }
                }
            }
        });
    }

    /**
     * Builds share text from the content and app name, and a link from website_url followed by
     * "juzihui/", the id and ".html". Example: id 42 gives website_url + "juzihui/42.html".
     */
    public void share(View view) {
        if (JuziMap.size() > 0) {
            String title = JuziMap.get("content").toString() + " - " + getString(R.string.app_name);
            String titleUrl = getString(R.string.website_url) + "juzihui/" + JuziMap.get("id").toString() + ".html";
            String text = "我正在【文字站】欣赏佳句：" + JuziMap.get("content").toString();
            String textUrl = titleUrl;
            String commentText = "";
            PublicMethods.showShare(T, title, titleUrl, text, textUrl, commentText);
        } else {
            PublicMethods.TipWithImg(T, "获取句子数据异常！", R.drawable.warning1, 0);
        }
    }

    /**
     * Handles the zan action: blocked by isZan, then by a repeat check on the stored last IP and
     * time; if allowed, the discussion popup is offered to non-authors and the zan request is
     * sent.
     */
    public void zan(View view) {
        if (JuziMap.size() > 0) {
            // isZan is set before the repeat check, so a blocked attempt also counts and further
            // presses show the frequency tip until the next load().
            if (isZan) {
                PublicMethods.TipWithImg(T, "请勿频繁操作！", R.drawable.warning1, 0);
            } else {
                // The guard is set before the request, so a second tap while the request is
                // pending is refused.
                isZan = true;
                String artId, oldLastZanIp, oldLastZanTime, lastZanIp, lastZanTime;
                artId = JuziMap.get("id").toString();
                oldLastZanIp = JuziMap.get("lastZanIp").toString();
                oldLastZanTime = PublicMethods.ReDateTimeDate3(JuziMap.get("lastZanTime").toString());
                lastZanIp = PublicMethods.getLocalIpAddress();
                lastZanTime = PublicMethods.GetNowTimeString();


                // The stored last zan time is converted by ReDateTimeDate3 and shifted by
                // PublicMethods.DataAddHour12.
                Date oldTimeAddHour = PublicMethods.DataAddHour12(oldLastZanTime);
                // Allowed when the device's local IP differs from the stored one or the shifted
                // time is already past. Example: same IP and a shifted time still in the future
                // goes to the already-zanned tip in the else branch.
                if (!oldLastZanIp.equals(lastZanIp) || oldTimeAddHour.getTime() < new Date().getTime()) {

                    // The login map is read from preferences; a missing id becomes "" so the
                    // comparison below does not fail when nobody is logged in.
                    Map<String, String> loginUserInfoMap = SharedPreferenceUtils.getPreferenceMap(T, "loginUserInfo");
                    String s = (loginUserInfoMap.get("id") == null ? "" : loginUserInfoMap.get("id"));
                    // The record's author does not get the popup; everyone else is offered quick
                    // discussion replies alongside the zan.
                    if (!JuziMap.get("userId").toString().equals(s)) {
                        popZan(view);
                    }

                    Map<String, String> parameterMap = new HashMap<>();

                    parameterMap.put("id", artId);
                    parameterMap.put("lastZanIp", lastZanIp);
                    parameterMap.put("lastZanTime", lastZanTime);

                    // The request sends the record id with this device's IP and current time; only
                    // an "isOK" of "true" in the reply updates the label.
                    juziModel.Zan(parameterMap, new ICallBack() {
                        @Override
                        public void callBack(int code, Object obj) {
                            if (ErrorProcess.Process(T, code)) {
                                if (((Map<String, Object>) obj).get("isOK").toString().equals("true")) {
                                    // The new label is the record's stored zanCount plus one.
                                    // Example: stored "7" shows 8; JuziMap is not updated, so a
                                    // rebind shows 7 again until the record is refetched.
                                    txtZan.setText("赞(" + (Integer.parseInt(JuziMap.get("zanCount").toString()) + 1) + ")");
                                    PublicMethods.TipWithImg(T, "已赞！", R.drawable.ok1, 0);
                                }
                            }
                        }
                    });
                } else {
                    // The last argument to TipWithImg differs from the other tips; its meaning is
                    // not shown here.
                    PublicMethods.TipWithImg(T, "刚才已经赞过了，请稍后再试吧！", R.drawable.warning1, 1);
                }
            }
        } else {
            PublicMethods.TipWithImg(T, "获取句子数据异常！", R.drawable.warning1, 0);
        }
    }

    /**
     * Adds the record to the user's collection; requires login, blocks repeats with isCollect, and
     * sends collectType "2", the user id and the record id as cId.
     */
    public void collect(View view) {
        if (JuziMap.size() > 0) {
            // checkLoginStatusGoLoginAndTip handles the not-logged-in case itself, so this method
            // does nothing further when it returns false.
            if (PublicMethods.checkLoginStatusGoLoginAndTip(T)) {
                if (isCollect) {
                    PublicMethods.TipWithImg(T, "请勿频繁操作！", R.drawable.warning1, 0);
                } else {
                    // Set before the request and cleared only by load(), so a failed collect
                    // cannot be retried on the same record until another record is loaded.
                    isCollect = true;
                    String userId = (String) SharedPreferenceUtils.getPreferenceMap(T, "loginUserInfo").get("id");
                    Map<String, String> parameterMap = new HashMap<>();

                    parameterMap.put("collectType", "2");
                    parameterMap.put("userId", userId);
                    parameterMap.put("cId", JuziMap.get("id").toString());

                    collectModel.Add(parameterMap, new ICallBack() {
                        @Override
                        public void callBack(int code, Object obj) {
                            if (ErrorProcess.Process(T, code)) {
                                if (((Map<String, Object>) obj).get("isOK").toString().equals("true")) {
                                    PublicMethods.TipWithImg(T, "收藏成功！", R.drawable.ok1, 0);
                                }
                            }
                        }
                    });
                }
            }
        } else {
            PublicMethods.TipWithImg(T, "获取句子数据异常！", R.drawable.warning1, 0);
        }
    }

    /**
     * Posts the typed discussion after trimming; whitespace-only input is refused with a tip and
     * no request is sent.
     */
    public void discuss(View view) {
        if (JuziMap.size() > 0) {
            String disVal = txtDis.getText().toString().trim();
            if (disVal.equals("")) {
                PublicMethods.TipWithImg(T, "请输入评论内容！", R.drawable.warning1, 0);
            } else {
                discussContent(disVal);
            }
        } else {
            PublicMethods.TipWithImg(T, "获取句子数据异常！", R.drawable.warning1, 0);
        }
    }

    /**
     * Sends a discussion for the bound record; the text comes from the input box or from a preset
     * popup item. Requires login, disables the submit button while pending and, on success, clears
     * the input, hides the keyboard and reloads the list.
     */
    public void discussContent(String disVal) {
        if (PublicMethods.checkLoginStatusGoLoginAndTip(T)) {
            String userId = (String) SharedPreferenceUtils.getPreferenceMap(T, "loginUserInfo").get("id");
            Map<String, String> parameterMap = new HashMap<>();

            parameterMap.put("disVal", disVal);
            parameterMap.put("userId", userId);
            parameterMap.put("authorId", JuziMap.get("userId").toString());
            parameterMap.put("juziId", JuziMap.get("id").toString());
            // juziContent is always sent as an empty string from this screen.
            parameterMap.put("juziContent", "");
            // The stored reply target is kept only while the text contains both "[//@" and "]".
            // Example: "[//@Name]thanks" keeps it; plain "thanks" clears it so the post is not
            // sent as a reply.
            if (!disVal.contains("[//@") || !disVal.contains("]")) {
                replyToUserId = "";
            }
            parameterMap.put("replyToUserId", replyToUserId);

            // The button is relabelled, shrunk and made unclickable for the duration of the
            // request so the same post is not submitted twice.
            btnSubDis.setText("提交中...");
            btnSubDis.setTextSize(12);
            btnSubDis.setClickable(false);
            discussModel.AddJuziDiscuss(parameterMap, new ICallBack() {
                @Override
                public void callBack(int code, Object obj) {
                    // The button is restored before the code is checked, so it becomes usable
                    // again after a failure too.
                    btnSubDis.setText("评论");
                    btnSubDis.setTextSize(15);
                    btnSubDis.setClickable(true);
                    if (ErrorProcess.Process(T, code)) {
                        if (((Map<String, Object>) obj).get("isOK").toString().equals("true")) {
                            PublicMethods.TipWithImg(T, "评论成功！", R.drawable.ok1, 0);
                            txtDis.setText("");

                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(txtDis.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                            // Incremented, then discussList replaces it with the fetched list size
                            // anyway.
                            disCount += 1;
                            discussList();//加载评论
                        }
                    }
                }
            });
        }
    }

    /**
     * Recreated on each popZan call and kept in fields so the item listeners can dismiss the
     * current popup.
     */
    PopupWindow popSelectZan;
    View popSelectZanView;

    /**
     * Shows a popup of quick discussion replies near the zan button, placed below it or above it
     * depending on screen room, and hides the keyboard. Preset items post their own text through
     * discussContent; the custom item focuses the input instead.
     */
    public void popZan(View view) {
        popSelectZanView = LayoutInflater.from(T).inflate(R.layout.popview_select_zan_juzi, null);
        popSelectZan = new PopupWindow(popSelectZanView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        // 设置PopupWindow的背景
        popSelectZan.setBackgroundDrawable(T.getResources().getDrawable(R.drawable.aaa_back_transparent));

        // getLocationInWindow fills index 0 with x and index 1 with y of the clicked view.
        int[] location = new int[2];
        view.getLocationInWindow(location);//获取在当前窗体内的绝对坐标
        // locationY estimates where the popup would start below the button, using the 38 value
        // through dp2px; popViewHeight uses 242.5 the same way.
        int locationY = location[1] + PublicMethods.dp2px(T, 38);
        int popViewHeight = PublicMethods.dp2px(T, 242.5f);
        // xoff centres a popup of dp2px(120) width over the zan layout. Example: if dp2px gives
        // 240 px and the layout measures 160 px, xoff = -(240 - 160) / 2 = -40.
        int xoff = 0 - (PublicMethods.dp2px(T, 120) - ((LinearLayout) findViewById(R.id.zan)).getMeasuredWidth()) / 2;
        int yoff = 0;
        // If the popup would run past the screen bottom, it is moved above the button by its
        // height plus the 38 offset and uses the bottom-to-top animation; otherwise it drops down
        // with the top-to-bottom one.
        if (locationY + popViewHeight > PublicMethods.getScreenHeight(this))
        {
            yoff = yoff - popViewHeight - PublicMethods.dp2px(T, 38);
            // 设置动画
            popSelectZan.setAnimationStyle(R.style.pop_down2up_anim_style);
        }  else
        {
            // 设置动画
            popSelectZan.setAnimationStyle(R.style.pop_up2down_anim_style);
        }
        // showAsDropDown positions relative to the clicked view, so yoff shifts from just below
        // that view.
        popSelectZan.showAsDropDown(view, xoff, yoff);

        // The keyboard is hidden so it does not cover the popup.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(txtDis.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

        popSelectZanView.findViewById(R.id.txtCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popSelectZan.dismiss();
            }
        });
        ((TextView) popSelectZanView.findViewById(R.id.txtItemZan1)).setText("\uD83D\uDC4D" + ((TextView) popSelectZanView.findViewById(R.id.txtItemZan1)).getText());
        ((TextView) popSelectZanView.findViewById(R.id.txtItemZan2)).setText("♥" + ((TextView) popSelectZanView.findViewById(R.id.txtItemZan2)).getText());
        ((TextView) popSelectZanView.findViewById(R.id.txtItemZan3)).setText("\uD83C\uDF37" + ((TextView) popSelectZanView.findViewById(R.id.txtItemZan3)).getText());

        // Each preset item's text was prefixed with a fixed symbol just above; that prefixed text
        // is what discussContent posts. The prefix is added to a freshly inflated view each time,
        // so it appears once per popup.
        popSelectZanView.findViewById(R.id.txtItemZan1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popSelectZan.dismiss();
                // discussContent checks login itself, so a user who is not logged in is sent to
                // login instead of posting.
                discussContent(((TextView) v).getText().toString());
            }
        });

        popSelectZanView.findViewById(R.id.txtItemZan2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popSelectZan.dismiss();
                discussContent(((TextView) v).getText().toString());
            }
        });

        popSelectZanView.findViewById(R.id.txtItemZan3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popSelectZan.dismiss();
                discussContent(((TextView) v).getText().toString());
            }
        });

        // The custom item closes the popup, focuses the input box and toggles the keyboard open so
        // the user can type their own discussion.
        popSelectZanView.findViewById(R.id.txtItemCustomDis).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popSelectZan.dismiss();
                txtDis.requestFocus();
                txtDis.requestFocusFromTouch();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(2, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });

    }

    //弹出更多菜单
    private PopupWindow pop;
    private View sharePopView;

    /**
     * Shows the top-right menu popup with three items: open the author page, open the font
     * chooser, or open the report screen; each item dismisses the popup first.
     */
    public void showMore(View view) {

        sharePopView = LayoutInflater.from(T).inflate(R.layout.popview_topmore_juzi, null);
        pop = new PopupWindow(sharePopView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        // 设置PopupWindow的背景
        pop.setBackgroundDrawable(getResources().getDrawable(R.drawable.aaa_back_transparent));
        // 设置动画
        pop.setAnimationStyle(R.style.pop_topmore_anim_style);
        pop.showAsDropDown(view);
        // Author and report items check JuziMap so they cannot open with an unloaded record.
        sharePopView.findViewById(R.id.txtGoAuthor).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
                if (JuziMap.size() > 0) {
                    Intent it = new Intent(T, User_Zone_Activity.class);
                    Bundle b = new Bundle();
                    b.putString("id", JuziMap.get("userId").toString());
                    it.putExtras(b);
                    startActivity(it);
                } else {
                    PublicMethods.TipWithImg(T, "获取句子数据异常！", R.drawable.warning1, 0);
                }
            }
        });
        // The font item needs no record, so it skips the JuziMap check.
        sharePopView.findViewById(R.id.txtFontStyle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
                setFontStyle();
            }
        });
        sharePopView.findViewById(R.id.txtReport).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
                if (JuziMap.size() > 0) {
                    Intent it = new Intent(T, Report_Activity.class);
                    Bundle b = new Bundle();
                    // The report screen gets resource type 2, the shown juziId, and the content as
                    // title.
                    b.putInt("resourceType", 2);
                    b.putInt("resourceId", juziId);
                    // Carriage return plus line feed pairs become spaces so a multi-line sentence
                    // fits a one-line title.
                    b.putString("resourceTitle", JuziMap.get("content").toString().replace("\r\n", " "));
                    it.putExtras(b);
                    startActivity(it);
                } else {
                    PublicMethods.TipWithImg(T, "获取句子数据异常！", R.drawable.warning1, 0);
                }
            }
        });

    }

    /**
     * Sends a view count update unless the stored view came from this device's IP recently; the
     * callback ignores the result, so failures are silent.
     */
    public void updateViewCout(String id, String oldLastViewIp, String oldLastViewTime) {
        // ReDateTimeDate3 converts the stored time before DataAddMinute10 shifts it.
        String s = PublicMethods.ReDateTimeDate3(oldLastViewTime);
        String lastViewIp = PublicMethods.getLocalIpAddress();
        String lastViewTime = PublicMethods.GetNowTimeString();
        boolean flag = true;
        Date oldTimeAddMiute = PublicMethods.DataAddMinute10(s);
        // Skipped only when both the IP matches and the shifted time is not yet past. Example:
        // same IP with the shifted time still ahead of now skips; a different IP or a passed
        // shifted time sends the update.
        if (oldLastViewIp.equals(lastViewIp) && oldTimeAddMiute.getTime() >= new Date().getTime()) {
            flag = false;
        }
        if (flag) {
            Map<String, String> parameterMap = new HashMap<String, String>();//参数key/value
            parameterMap.put("id", id);
            parameterMap.put("lastViewIp", lastViewIp);
            parameterMap.put("lastViewTime", lastViewTime);

            juziModel.UpdateViewCount(parameterMap, new ICallBack() {
                @Override
                public void callBack(int code, Object obj) {
                    //不提示异常
                }
            });
        }
    }

    // 返回上一页
    public void back(View view) {
        // Bound from the layout as a click handler; finishing returns to the previous screen.
        this.finish();
    }

    /**
     * Adapter for the discussion list; it reads the outer disList field at each call instead of
     * keeping its own list, so it must be used only after disList is assigned.
     */
    public class adapterListDis extends BaseAdapter {

        /**
         * The inflater comes from the context given at construction and is reused for every row.
         */
        private LayoutInflater mInflater = null;

        public adapterListDis(Context context) {
            this.mInflater = LayoutInflater.from(context);
        }

        /**
         * The row count is disList's size at the moment the list asks.
         */
        @Override
        public int getCount() {
            // 返回数组的长度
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

        /**
         * Fills one discussion row: name, time, text and avatar, with profile clicks only for rows
         * that have a user name, and a reply button that prefills the input.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            // Rows are recycled: a new view is inflated only when none is passed in, and its child
            // views are cached in a ViewHolder stored as the tag.
            if (convertView == null) {

                holder = new ViewHolder();

                // 获得自定义的布局
                convertView = mInflater.inflate(R.layout.vlist_discuss, null);
                holder.itemName = (TextView) convertView.findViewById(R.id.itemName);
                holder.itemTime = (TextView) convertView.findViewById(R.id.itemTime);
                holder.itemReply = (TextView) convertView.findViewById(R.id.itemReply);
                holder.itemContent = (TextView) convertView.findViewById(R.id.itemContent);
                holder.itemImg = (SimpleDraweeView) convertView.findViewById(R.id.itemImg);
                // 使用setTag()与getTag()将一个对象绑定到一个view上，这样的方式可以简化代码，把对控件的查找放在多次运行时就可以避免重复性工作
                // 这里设置的Tag即为自定义的holder
                convertView.setTag(holder);
            } else {
                // 根据之前getTag()获得holder
                holder = (ViewHolder) convertView.getTag();
            }


            // An empty nickname shows a fixed anonymous label.
            holder.itemName.setText(disList.get(position).get("v_userNickName").toString().equals("") ? "匿名游客" : disList.get(position).get("v_userNickName").toString());
            // The reply button's tag holds the displayed name, which the reply click puts between
            // "[//@" and "]".
            holder.itemReply.setTag(holder.itemName.getText());
            holder.itemTime.setText(PublicMethods.ReDateTimeDate4(disList.get(position).get("createTime").toString()));
            holder.itemContent.setText(disList.get(position).get("disVal").toString());
            // An empty picture falls back to a fixed anonymous avatar file under the same header
            // image base address.
            Uri uri = Uri.parse("http://www.textsite.example/Img/header/" + (disList.get(position).get("v_picture").toString().equals("") ? "niming_user.png" : disList.get(position).get("v_picture").toString()));
            holder.itemImg.setImageURI(uri);
            // Profile clicks are attached only when v_userName is non-empty; the else branch
            // clears them because a recycled row may still carry listeners from another user.
            if (!disList.get(position).get("v_userName").toString().equals("")) {
                holder.itemName.setOnClickListener(new
                   View.OnClickListener() {
                       @Override
                       public void onClick(View v) {
                           Intent it = new Intent(T, User_Zone_Activity.class);
                           Bundle b = new Bundle();
                           b.putString("id", disList.get(position).get("userId").toString());
                           it.putExtras(b);
                           startActivity(it);
                       }
                   }
                );
                holder.itemImg.setOnClickListener(new
                   View.OnClickListener() {
                       @Override
                       public void onClick(View v) {
                           Intent it = new Intent(T, User_Zone_Activity.class);
                           Bundle b = new Bundle();
                           b.putString("id", disList.get(position).get("userId").toString());
                           it.putExtras(b);
                           startActivity(it);
                       }
                   }
                );
            } else {
                holder.itemName.setOnClickListener(null);
                holder.itemImg.setOnClickListener(null);
            }
            // Reply prefills the input with the marker, moves the cursor to the end, focuses the
            // box, stores the target userId and toggles the keyboard open.
            holder.itemReply.setOnClickListener(new
                View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Example: a row named Lee gives "[//@Lee]", the form discussContent looks
                        // for before keeping replyToUserId.
                        txtDis.setText("[//@" + ((TextView) v).getTag() + "]");

                        txtDis.setFocusable(true);
                        txtDis.setSelection(txtDis.getText().length());
                        txtDis.setFocusableInTouchMode(true);
                        txtDis.requestFocus();

                        // The reply target is taken from the row's data, not from the displayed
                        // name, so a changed nickname still replies to the right user.
                        replyToUserId = disList.get(position).get("userId").toString();

                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }
            );

            // The same recycled or new view is returned with this position's data applied.
            return convertView;
        }
    }

    /**
     * Static so it holds no reference to the activity; it only caches the five row views.
     */
    private static class ViewHolder {
        TextView itemName;
        TextView itemTime;
        TextView itemReply;
        TextView itemContent;
        SimpleDraweeView itemImg;
    }

    /**
     * Related-list adapter built on AdapterForList, which inflates the row layout and calls
     * setItemFun for each position.
     */
    public class adapterJuziListXG extends AdapterForList {

        public adapterJuziListXG(Context context, int vlist, List<Map<String, Object>> adpList) {
            super(context, vlist, adpList);
        }

        /**
         * Sets the row text and a click that opens that related record in place through load().
         */
        @Override
        public void setItemFun(final int position, View convertView) {

            ((TextView) convertView.findViewById(R.id.itemJuziContent)).setText(xgList.get(position).get("content").toString().replace("\r\n", " "));

            // Clicking loads by id; since isLoad is already false, the related list is not
            // reloaded and stays as it is.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // juziId is set before load() because the by-id branch reads it directly.
                    juziId = Integer.parseInt(xgList.get(position).get("id").toString());
                    // Clearing loadType moves load() back to the fetch-by-id branch even after
                    // earlier navigation set it to "other".
                    loadType = null;
                    load();
                }
            });
        }
    }

    /**
     * Request code for the storage permission; onRequestPermissionsResult checks for 0, which is
     * this value.
     */
    private static final int requestCode_downFontStyle = 0x00;
    /**
     * File names of the downloadable fonts; with the ".ttf" suffix removed they also serve as the
     * names saved in the font preference.
     */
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
    /**
     * Fixed absolute directory where the font files are looked up, loaded and deleted; every
     * existence check joins this path with a file name.
     */
    private static final String FontStyleSavePath = "/sdcard/wzzfontstyle/";
    /**
     * dialog is the apply or redownload chooser; dialog_font is the font list. Each is rebuilt
     * whenever it is opened.
     */
    private Dialog dialog, dialog_font;
    private View dalogPopView, dalogPopView_font;
    /**
     * Name without ".ttf", or "default", for the font whose chooser is open; saved as the
     * preference when applied.
     */
    private String _fontName;
    /**
     * File name with ".ttf" to download; set by a row click or by the redownload button before the
     * permission step.
     */
    private String chooseDownLoadFontType = "";
    /**
     * Saved so the confirm dialog's positive listener can use the activity and request code passed
     * to permissionForWriteStorage.
     */
    int _requestCode;
    Activity _activity;
    /**
     * Status label of the font row being downloaded, updated when the download starts; null when
     * no row is selected, as after the default row is clicked.
     */
    private TextView downLoadingTxt;

    /**
     * One flag per font file telling whether it exists on storage; refreshed by
     * checkedIsDownLoadFontStyle and read both by the dialog and by the content typeface.
     */
    private class FontStyleIsExistsInfo {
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

    /**
     * All flags start false, so until the first check every font counts as not downloaded.
     */
    private FontStyleIsExistsInfo fontStyleIsExistsInfo = new FontStyleIsExistsInfo();

    /**
     * Sets each flag from whether the matching file exists under the save path; if any check
     * throws, all flags are reset to false so no font is treated as available.
     */
    private void checkedIsDownLoadFontStyle() {
        try {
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
        } catch (Exception e) {
            // Resetting every flag, including ones already set before the exception, keeps the
            // flags all-or-nothing after a failure.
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
     * Opens the font list dialog: builds a fresh dialog and view, refreshes the file flags so new
     * downloads are seen, binds the rows and shows it.
     */
    private void setFontStyle() {//设置字体样式
        // A new dialog is made on every call, so the rows reflect the current file state.
        dialog_font = new Dialog(Juzi_Detail_Activity.this, R.style.customdialog_style);
        dalogPopView_font = LayoutInflater.from(T).inflate(R.layout.popview_font_style, null);
        //查询自定义字体情况
        checkedIsDownLoadFontStyle();
        //为dialog绑定数据.
        bindViewForDialogFontStyle();
        //将layout_dialog与View一起添加到dialog中
        dialog_font.addContentView(dalogPopView_font, new ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // Shown after binding so the first frame already has the right labels.
        dialog_font.show();
    }

    /**
     * Binds the default row and all eleven font rows of the font dialog, then marks the font named
     * in the preference as applied. Each row has three states: file present and being downloaded,
     * present and idle, or missing; each state sets a label and colour and a click action.
     */
    private void bindViewForDialogFontStyle() {
        // Cleared so a previously selected row's label is not updated by a later download started
        // elsewhere.
        downLoadingTxt = null;
        //Dialog中的控件绑定数据
        ((TextView) dalogPopView_font.findViewById(R.id.txtFontStyleSDefault)).setText("默认");
        ((TextView) dalogPopView_font.findViewById(R.id.txtFontStyleSDefault)).setTextColor(getResources().getColorStateList(R.color.color_blue2));
        ((LinearLayout) dalogPopView_font.findViewById(R.id.layoutFontStyleDefault)).setOnClickListener(new View.OnClickListener() {
            // The default row has no file, so it opens the apply chooser directly with the name
            // "default", where the redownload button is hidden.
            public void onClick(View v) {
                downLoadingTxt = null;
                showDialogForIsDownLoadFont("default");
            }
        });
        //已下载
        if (fontStyleIsExistsInfo.font01IsExists) {
            // A file that exists but whose name equals MyApp.FontFileDownLoadingName is shown as
            // downloading and gets no new click listener; a listener set in an earlier binding of
            // the same view stays attached.
            if (fontName01.equals(MyApp.FontFileDownLoadingName)) {//下载中
                ((TextView) dalogPopView_font.findViewById(R.id.txtFontStyleS1)).setText("下载中");
                ((TextView) dalogPopView_font.findViewById(R.id.txtFontStyleS1)).setTextColor(getResources().getColorStateList(R.color.color_orange));
            } else {
                ((TextView) dalogPopView_font.findViewById(R.id.txtFontStyleS1)).setText("已下载");
                ((TextView) dalogPopView_font.findViewById(R.id.txtFontStyleS1)).setTextColor(getResources().getColorStateList(R.color.color_blue2));
                ((LinearLayout) dalogPopView_font.findViewById(R.id.layoutFontStyle1)).setOnClickListener(new View.OnClickListener() {
                    // A finished file opens the apply or redownload chooser with its name minus
                    // ".ttf"; the label is remembered so a redownload can update it.
                    public void onClick(View v) {
                        downLoadingTxt = (TextView) dalogPopView_font.findViewById(R.id.txtFontStyleS1);
                        showDialogForIsDownLoadFont(fontName01.replace(".ttf", ""));
                    }
                });
            }
        } else {
            ((TextView) dalogPopView_font.findViewById(R.id.txtFontStyleS1)).setText("未下载");
            ((TextView) dalogPopView_font.findViewById(R.id.txtFontStyleS1)).setTextColor(getResources().getColorStateList(R.color.color_aaa));
            ((LinearLayout) dalogPopView_font.findViewById(R.id.layoutFontStyle1)).setOnClickListener(new View.OnClickListener() {
                // A missing file stores its name for download and its label, then asks for
                // confirmation and permission through permissionForWriteStorage.
                public void onClick(View v) {
                    chooseDownLoadFontType = fontName01;
                    downLoadingTxt = (TextView) dalogPopView_font.findViewById(R.id.txtFontStyleS1);
                    permissionForWriteStorage(Juzi_Detail_Activity.this, requestCode_downFontStyle);
                }
            });
        }
        // The second file uses the same three-state rule as the first, with its own label and row
        // ids.
        if (fontStyleIsExistsInfo.font02IsExists) {
            if (fontName02.equals(MyApp.FontFileDownLoadingName)) {//下载中
                ((TextView) dalogPopView_font.findViewById(R.id.txtFontStyleS2)).setText("下载中");
                ((TextView) dalogPopView_font.findViewById(R.id.txtFontStyleS2)).setTextColor(getResources().getColorStateList(R.color.color_orange));
            } else {
                ((TextView) dalogPopView_font.findViewById(R.id.txtFontStyleS2)).setText("已下载");
                ((TextView) dalogPopView_font.findViewById(R.id.txtFontStyleS2)).setTextColor(getResources().getColorStateList(R.color.color_blue2));
                ((LinearLayout) dalogPopView_font.findViewById(R.id.layoutFontStyle2)).setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        downLoadingTxt = (TextView) dalogPopView_font.findViewById(R.id.txtFontStyleS2);
                        showDialogForIsDownLoadFont(fontName02.replace(".ttf", ""));
                    }
                });
            }
        } else {
            ((TextView) dalogPopView_font.findViewById(R.id.txtFontStyleS2)).setText("未下载");
            ((TextView) dalogPopView_font.findViewById(R.id.txtFontStyleS2)).setTextColor(getResources().getColorStateList(R.color.color_aaa));
            ((LinearLayout) dalogPopView_font.findViewById(R.id.layoutFontStyle2)).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    chooseDownLoadFontType = fontName02;
                    downLoadingTxt = (TextView) dalogPopView_font.findViewById(R.id.txtFontStyleS2);
                    permissionForWriteStorage(Juzi_Detail_Activity.this, requestCode_downFontStyle);
                }
            });
        }
        if (fontStyleIsExistsInfo.font03IsExists) {
            if (fontName03.equals(MyApp.FontFileDownLoadingName)) {//下载中
                ((TextView) dalogPopView_font.findViewById(R.id.txtFontStyleS3)).setText("下载中");
                ((TextView) dalogPopView_font.findViewById(R.id.txtFontStyleS3)).setTextColor(getResources().getColorStateList(R.color.color_orange));
            } else {
                ((TextView) dalogPopView_font.findViewById(R.id.txtFontStyleS3)).setText("已下载");
                ((TextView) dalogPopView_font.findViewById(R.id.txtFontStyleS3)).setTextColor(getResources().getColorStateList(R.color.color_blue2));
                ((LinearLayout) dalogPopView_font.findViewById(R.id.layoutFontStyle3)).setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        downLoadingTxt = (TextView) dalogPopView_font.findViewById(R.id.txtFontStyleS3);
                        showDialogForIsDownLoadFont(fontName03.replace(".ttf", ""));
                    }
                });
            }
        } else {
            ((TextView) dalogPopView_font.findViewById(R.id.txtFontStyleS3)).setText("未下载");
            ((TextView) dalogPopView_font.findViewById(R.id.txtFontStyleS3)).setTextColor(getResources().getColorStateList(R.color.color_aaa));
            ((LinearLayout) dalogPopView_font.findViewById(R.id.layoutFontStyle3)).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    chooseDownLoadFontType = fontName03;
                    downLoadingTxt = (TextView) dalogPopView_font.findViewById(R.id.txtFontStyleS3);
                    permissionForWriteStorage(Juzi_Detail_Activity.this, requestCode_downFontStyle);
                }
            });
        }
        if (fontStyleIsExistsInfo.font04IsExists) {
            if (fontName04.equals(MyApp.FontFileDownLoadingName)) {//下载中
                ((TextView) dalogPopView_font.findViewById(R.id.txtFontStyleS4)).setText("下载中");
                ((TextView) dalogPopView_font.findViewById(R.id.txtFontStyleS4)).setTextColor(getResources().getColorStateList(R.color.color_orange));
            } else {
                ((TextView) dalogPopView_font.findViewById(R.id.txtFontStyleS4)).setText("已下载");
                ((TextView) dalogPopView_font.findViewById(R.id.txtFontStyleS4)).setTextColor(getResources().getColorStateList(R.color.color_blue2));
                ((LinearLayout) dalogPopView_font.findViewById(R.id.layoutFontStyle4)).setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        downLoadingTxt = (TextView) dalogPopView_font.findViewById(R.id.txtFontStyleS4);
                        showDialogForIsDownLoadFont(fontName04.replace(".ttf", ""));
                    }
                });
            }
        } else {
            ((TextView) dalogPopView_font.findViewById(R.id.txtFontStyleS4)).setText("未下载");
            ((TextView) dalogPopView_font.findViewById(R.id.txtFontStyleS4)).setTextColor(getResources().getColorStateList(R.color.color_aaa));
            ((LinearLayout) dalogPopView_font.findViewById(R.id.layoutFontStyle4)).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    chooseDownLoadFontType = fontName04;
                    downLoadingTxt = (TextView) dalogPopView_font.findViewById(R.id.txtFontStyleS4);
                    permissionForWriteStorage(Juzi_Detail_Activity.this, requestCode_downFontStyle);
                }
            });
        }
        if (fontStyleIsExistsInfo.font05IsExists) {
            if (fontName05.equals(MyApp.FontFileDownLoadingName)) {//下载中
                ((TextView) dalogPopView_font.findViewById(R.id.txtFontStyleS5)).setText("下载中");
                ((TextView) dalogPopView_font.findViewById(R.id.txtFontStyleS5)).setTextColor(getResources().getColorStateList(R.color.color_orange));
            } else {
                ((TextView) dalogPopView_font.findViewById(R.id.txtFontStyleS5)).setText("已下载");
                ((TextView) dalogPopView_font.findViewById(R.id.txtFontStyleS5)).setTextColor(getResources().getColorStateList(R.color.color_blue2));
                ((LinearLayout) dalogPopView_font.findViewById(R.id.layoutFontStyle5)).setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        downLoadingTxt = (TextView) dalogPopView_font.findViewById(R.id.txtFontStyleS5);
                        showDialogForIsDownLoadFont(fontName05.replace(".ttf", ""));
                    }
                });
            }
        } else {
            ((TextView) dalogPopView_font.findViewById(R.id.txtFontStyleS5)).setText("未下载");
            ((TextView) dalogPopView_font.findViewById(R.id.txtFontStyleS5)).setTextColor(getResources().getColorStateList(R.color.color_aaa));
            ((LinearLayout) dalogPopView_font.findViewById(R.id.layoutFontStyle5)).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    chooseDownLoadFontType = fontName05;
                    downLoadingTxt = (TextView) dalogPopView_font.findViewById(R.id.txtFontStyleS5);
                    permissionForWriteStorage(Juzi_Detail_Activity.this, requestCode_downFontStyle);
                }
            });
        }
        if (fontStyleIsExistsInfo.font06IsExists) {
            if (fontName06.equals(MyApp.FontFileDownLoadingName)) {//下载中
                ((TextView) dalogPopView_font.findViewById(R.id.txtFontStyleS6)).setText("下载中");
                ((TextView) dalogPopView_font.findViewById(R.id.txtFontStyleS6)).setTextColor(getResources().getColorStateList(R.color.color_orange));
            } else {
                ((TextView) dalogPopView_font.findViewById(R.id.txtFontStyleS6)).setText("已下载");
                ((TextView) dalogPopView_font.findViewById(R.id.txtFontStyleS6)).setTextColor(getResources().getColorStateList(R.color.color_blue2));
                ((LinearLayout) dalogPopView_font.findViewById(R.id.layoutFontStyle6)).setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        downLoadingTxt = (TextView) dalogPopView_font.findViewById(R.id.txtFontStyleS6);
                        showDialogForIsDownLoadFont(fontName06.replace(".ttf", ""));
                    }
                });
            }
        } else {
            ((TextView) dalogPopView_font.findViewById(R.id.txtFontStyleS6)).setText("未下载");
            ((TextView) dalogPopView_font.findViewById(R.id.txtFontStyleS6)).setTextColor(getResources().getColorStateList(R.color.color_aaa));
            ((LinearLayout) dalogPopView_font.findViewById(R.id.layoutFontStyle6)).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    chooseDownLoadFontType = fontName06;
                    downLoadingTxt = (TextView) dalogPopView_font.findViewById(R.id.txtFontStyleS6);
                    permissionForWriteStorage(Juzi_Detail_Activity.this, requestCode_downFontStyle);
                }
            });
        }
        if (fontStyleIsExistsInfo.font07IsExists) {
            if (fontName07.equals(MyApp.FontFileDownLoadingName)) {//下载中
                ((TextView) dalogPopView_font.findViewById(R.id.txtFontStyleS7)).setText("下载中");
                ((TextView) dalogPopView_font.findViewById(R.id.txtFontStyleS7)).setTextColor(getResources().getColorStateList(R.color.color_orange));
            } else {
                ((TextView) dalogPopView_font.findViewById(R.id.txtFontStyleS7)).setText("已下载");
                ((TextView) dalogPopView_font.findViewById(R.id.txtFontStyleS7)).setTextColor(getResources().getColorStateList(R.color.color_blue2));
                ((LinearLayout) dalogPopView_font.findViewById(R.id.layoutFontStyle7)).setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        downLoadingTxt = (TextView) dalogPopView_font.findViewById(R.id.txtFontStyleS7);
                        showDialogForIsDownLoadFont(fontName07.replace(".ttf", ""));
                    }
                });
            }
        } else {
            ((TextView) dalogPopView_font.findViewById(R.id.txtFontStyleS7)).setText("未下载");
            ((TextView) dalogPopView_font.findViewById(R.id.txtFontStyleS7)).setTextColor(getResources().getColorStateList(R.color.color_aaa));
            ((LinearLayout) dalogPopView_font.findViewById(R.id.layoutFontStyle7)).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    chooseDownLoadFontType = fontName07;
                    downLoadingTxt = (TextView) dalogPopView_font.findViewById(R.id.txtFontStyleS7);
                    permissionForWriteStorage(Juzi_Detail_Activity.this, requestCode_downFontStyle);
                }
            });
        }
        if (fontStyleIsExistsInfo.font08IsExists) {
            if (fontName08.equals(MyApp.FontFileDownLoadingName)) {//下载中
                ((TextView) dalogPopView_font.findViewById(R.id.txtFontStyleS8)).setText("下载中");
                ((TextView) dalogPopView_font.findViewById(R.id.txtFontStyleS8)).setTextColor(getResources().getColorStateList(R.color.color_orange));
            } else {
                ((TextView) dalogPopView_font.findViewById(R.id.txtFontStyleS8)).setText("已下载");
                ((TextView) dalogPopView_font.findViewById(R.id.txtFontStyleS8)).setTextColor(getResources().getColorStateList(R.color.color_blue2));
                ((LinearLayout) dalogPopView_font.findViewById(R.id.layoutFontStyle8)).setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        downLoadingTxt = (TextView) dalogPopView_font.findViewById(R.id.txtFontStyleS8);
                        showDialogForIsDownLoadFont(fontName08.replace(".ttf", ""));
                    }
                });
            }
        } else {
            ((TextView) dalogPopView_font.findViewById(R.id.txtFontStyleS8)).setText("未下载");
            ((TextView) dalogPopView_font.findViewById(R.id.txtFontStyleS8)).setTextColor(getResources().getColorStateList(R.color.color_aaa));
            ((LinearLayout) dalogPopView_font.findViewById(R.id.layoutFontStyle8)).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    chooseDownLoadFontType = fontName08;
                    downLoadingTxt = (TextView) dalogPopView_font.findViewById(R.id.txtFontStyleS8);
                    permissionForWriteStorage(Juzi_Detail_Activity.this, requestCode_downFontStyle);
                }
            });
        }

        // The ninth file repeats the same rule; the row ids count up in step with the file number.
        if (fontStyleIsExistsInfo.font09IsExists) {
            if (fontName09.equals(MyApp.FontFileDownLoadingName)) {//下载中
                ((TextView) dalogPopView_font.findViewById(R.id.txtFontStyleS9)).setText("下载中");
                ((TextView) dalogPopView_font.findViewById(R.id.txtFontStyleS9)).setTextColor(getResources().getColorStateList(R.color.color_orange));
            } else {
                ((TextView) dalogPopView_font.findViewById(R.id.txtFontStyleS9)).setText("已下载");
                ((TextView) dalogPopView_font.findViewById(R.id.txtFontStyleS9)).setTextColor(getResources().getColorStateList(R.color.color_blue2));
                ((LinearLayout) dalogPopView_font.findViewById(R.id.layoutFontStyle9)).setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        downLoadingTxt = (TextView) dalogPopView_font.findViewById(R.id.txtFontStyleS9);
                        showDialogForIsDownLoadFont(fontName09.replace(".ttf", ""));
                    }
                });
            }
        } else {
            ((TextView) dalogPopView_font.findViewById(R.id.txtFontStyleS9)).setText("未下载");
            ((TextView) dalogPopView_font.findViewById(R.id.txtFontStyleS9)).setTextColor(getResources().getColorStateList(R.color.color_aaa));
            ((LinearLayout) dalogPopView_font.findViewById(R.id.layoutFontStyle9)).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    chooseDownLoadFontType = fontName09;
                    downLoadingTxt = (TextView) dalogPopView_font.findViewById(R.id.txtFontStyleS9);
                    permissionForWriteStorage(Juzi_Detail_Activity.this, requestCode_downFontStyle);
                }
            });
        }
        if (fontStyleIsExistsInfo.font10IsExists) {
            if (fontName10.equals(MyApp.FontFileDownLoadingName)) {//下载中
                ((TextView) dalogPopView_font.findViewById(R.id.txtFontStyleS10)).setText("下载中");
                ((TextView) dalogPopView_font.findViewById(R.id.txtFontStyleS10)).setTextColor(getResources().getColorStateList(R.color.color_orange));
            } else {
                ((TextView) dalogPopView_font.findViewById(R.id.txtFontStyleS10)).setText("已下载");
                ((TextView) dalogPopView_font.findViewById(R.id.txtFontStyleS10)).setTextColor(getResources().getColorStateList(R.color.color_blue2));
                ((LinearLayout) dalogPopView_font.findViewById(R.id.layoutFontStyle10)).setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        downLoadingTxt = (TextView) dalogPopView_font.findViewById(R.id.txtFontStyleS10);
                        showDialogForIsDownLoadFont(fontName10.replace(".ttf", ""));
                    }
                });
            }
        } else {
            ((TextView) dalogPopView_font.findViewById(R.id.txtFontStyleS10)).setText("未下载");
            ((TextView) dalogPopView_font.findViewById(R.id.txtFontStyleS10)).setTextColor(getResources().getColorStateList(R.color.color_aaa));
            ((LinearLayout) dalogPopView_font.findViewById(R.id.layoutFontStyle10)).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    chooseDownLoadFontType = fontName10;
                    downLoadingTxt = (TextView) dalogPopView_font.findViewById(R.id.txtFontStyleS10);
                    permissionForWriteStorage(Juzi_Detail_Activity.this, requestCode_downFontStyle);
                }
            });
        }
        // The last file repeats the same rule; together with the default row this gives twelve
        // rows in the dialog.
        if (fontStyleIsExistsInfo.font11IsExists) {
            if (fontName11.equals(MyApp.FontFileDownLoadingName)) {//下载中
                ((TextView) dalogPopView_font.findViewById(R.id.txtFontStyleS11)).setText("下载中");
                ((TextView) dalogPopView_font.findViewById(R.id.txtFontStyleS11)).setTextColor(getResources().getColorStateList(R.color.color_orange));
            } else {
                ((TextView) dalogPopView_font.findViewById(R.id.txtFontStyleS11)).setText("已下载");
                ((TextView) dalogPopView_font.findViewById(R.id.txtFontStyleS11)).setTextColor(getResources().getColorStateList(R.color.color_blue2));
                ((LinearLayout) dalogPopView_font.findViewById(R.id.layoutFontStyle11)).setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        downLoadingTxt = (TextView) dalogPopView_font.findViewById(R.id.txtFontStyleS11);
                        showDialogForIsDownLoadFont(fontName11.replace(".ttf", ""));
                    }
                });
            }
        } else {
            ((TextView) dalogPopView_font.findViewById(R.id.txtFontStyleS11)).setText("未下载");
            ((TextView) dalogPopView_font.findViewById(R.id.txtFontStyleS11)).setTextColor(getResources().getColorStateList(R.color.color_aaa));
            ((LinearLayout) dalogPopView_font.findViewById(R.id.layoutFontStyle11)).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    chooseDownLoadFontType = fontName11;
                    downLoadingTxt = (TextView) dalogPopView_font.findViewById(R.id.txtFontStyleS11);
                    permissionForWriteStorage(Juzi_Detail_Activity.this, requestCode_downFontStyle);
                }
            });
        }

        //已应用
        String userSetFontStyle = PublicMethods.getSetFontStyleForJZ(T);
        // The saved font name overrides its row label as applied, whether or not the file
        // currently exists; a saved name matching no case leaves the labels from above.
        switch (userSetFontStyle) {
            case "font01":
                ((TextView) dalogPopView_font.findViewById(R.id.txtFontStyleS1)).setText("已应用");
                ((TextView) dalogPopView_font.findViewById(R.id.txtFontStyleS1)).setTextColor(getResources().getColorStateList(R.color.color_green));
                break;
            case "font02":
                ((TextView) dalogPopView_font.findViewById(R.id.txtFontStyleS2)).setText("已应用");
                ((TextView) dalogPopView_font.findViewById(R.id.txtFontStyleS2)).setTextColor(getResources().getColorStateList(R.color.color_green));
                break;
            case "font03":
                ((TextView) dalogPopView_font.findViewById(R.id.txtFontStyleS3)).setText("已应用");
                ((TextView) dalogPopView_font.findViewById(R.id.txtFontStyleS3)).setTextColor(getResources().getColorStateList(R.color.color_green));
                break;
            case "font04":
                ((TextView) dalogPopView_font.findViewById(R.id.txtFontStyleS4)).setText("已应用");
                ((TextView) dalogPopView_font.findViewById(R.id.txtFontStyleS4)).setTextColor(getResources().getColorStateList(R.color.color_green));
                break;
            case "font05":
                ((TextView) dalogPopView_font.findViewById(R.id.txtFontStyleS5)).setText("已应用");
                ((TextView) dalogPopView_font.findViewById(R.id.txtFontStyleS5)).setTextColor(getResources().getColorStateList(R.color.color_green));
                break;
            case "font06":
                ((TextView) dalogPopView_font.findViewById(R.id.txtFontStyleS6)).setText("已应用");
                ((TextView) dalogPopView_font.findViewById(R.id.txtFontStyleS6)).setTextColor(getResources().getColorStateList(R.color.color_green));
                break;
            case "font07":
                ((TextView) dalogPopView_font.findViewById(R.id.txtFontStyleS7)).setText("已应用");
                ((TextView) dalogPopView_font.findViewById(R.id.txtFontStyleS7)).setTextColor(getResources().getColorStateList(R.color.color_green));
                break;
            case "font08":
                ((TextView) dalogPopView_font.findViewById(R.id.txtFontStyleS8)).setText("已应用");
                ((TextView) dalogPopView_font.findViewById(R.id.txtFontStyleS8)).setTextColor(getResources().getColorStateList(R.color.color_green));
                break;
            case "font09":
                ((TextView) dalogPopView_font.findViewById(R.id.txtFontStyleS9)).setText("已应用");
                ((TextView) dalogPopView_font.findViewById(R.id.txtFontStyleS9)).setTextColor(getResources().getColorStateList(R.color.color_green));
                break;
            case "font10":
                ((TextView) dalogPopView_font.findViewById(R.id.txtFontStyleS10)).setText("已应用");
                ((TextView) dalogPopView_font.findViewById(R.id.txtFontStyleS10)).setTextColor(getResources().getColorStateList(R.color.color_green));
                break;
            case "font11":
                ((TextView) dalogPopView_font.findViewById(R.id.txtFontStyleS11)).setText("已应用");
                ((TextView) dalogPopView_font.findViewById(R.id.txtFontStyleS11)).setTextColor(getResources().getColorStateList(R.color.color_green));
                break;
            // "default" is the value saved when the default row is applied, so that row shows the
            // applied label.
            case "default":
                ((TextView) dalogPopView_font.findViewById(R.id.txtFontStyleSDefault)).setText("已应用");
                ((TextView) dalogPopView_font.findViewById(R.id.txtFontStyleSDefault)).setTextColor(getResources().getColorStateList(R.color.color_green));
                break;
        }

    }

    /**
     * Opens the apply or redownload chooser for one font, reusing the picture-select layout and
     * relabelling its two buttons; tapping the outer area or cancel only dismisses it.
     */
    private void showDialogForIsDownLoadFont(String fontName) {
        // Kept in a field because the button listeners read it after this method returns.
        _fontName = fontName;
        dialog = new Dialog(Juzi_Detail_Activity.this, R.style.customdialog_style);
        dalogPopView = LayoutInflater.from(T).inflate(R.layout.popview_select_pic, null);
        //Dialog中的控件绑定数据
        ((LinearLayout) dalogPopView.findViewById(R.id.dialog_layout)).setOnClickListener(new View.OnClickListener() {
            // Tapping the dialog's outer layout closes it without changes.
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        ((Button) dalogPopView.findViewById(R.id.btn_cancel)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        ((Button) dalogPopView.findViewById(R.id.btn_take_photo)).setText("应用字体");
        ((Button) dalogPopView.findViewById(R.id.btn_take_photo)).setTextColor(getResources().getColor(R.color.color_blue1));
        ((Button) dalogPopView.findViewById(R.id.btn_take_photo)).setOnClickListener(new View.OnClickListener() {
            // Apply saves the name under "fontStyleForJZ"/"styleName", then rebinds the font list
            // to move the applied label and reapplies the content typeface at once.
            public void onClick(View v) {
                dialog.dismiss();
                // The saved name, such as "font03" or "default", is what getSetFontStyleForJZ
                // returns to the switches in this class.
                SharedPreferenceUtils.savePreference(T, "fontStyleForJZ", "styleName", _fontName);
                //修改情况之后重新绑定
                bindViewForDialogFontStyle();
                // Applies the new choice to the content text without waiting for another record to
                // load.
                bindSetFontViewForContent();
            }
        });
        ((Button) dalogPopView.findViewById(R.id.btn_pick_photo)).setText("重新下载");
        ((Button) dalogPopView.findViewById(R.id.btn_pick_photo)).setTextColor(getResources().getColor(R.color.color_gray_777));
        ((Button) dalogPopView.findViewById(R.id.btn_pick_photo)).setOnClickListener(new View.OnClickListener() {
            // Redownload rebuilds the file name with ".ttf" and runs the same confirm and
            // permission flow as a first download.
            public void onClick(View v) {
                dialog.dismiss();
                chooseDownLoadFontType = _fontName + ".ttf";
                permissionForWriteStorage(Juzi_Detail_Activity.this, requestCode_downFontStyle);
            }
        });
        // The default font has no file to download, so its redownload button is hidden.
        if (_fontName.equals("default")) {
            ((Button) dalogPopView.findViewById(R.id.btn_pick_photo)).setVisibility(View.GONE);
        }
        //将layout_dialog与View一起添加到dialog中
        dialog.addContentView(dalogPopView, new ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // Shown on top of the font list, which stays open underneath.
        dialog.show();
    }

    /**
     * Picks the content typeface from the saved font name, using the file only if its existence
     * flag is set, and sets a size tuned per font; anything else uses the default face at 16.
     */
    private void bindSetFontViewForContent() {
        // Stays "default" when the saved name matches no case or the matching file is missing,
        // which sends the code to the default branch below.
        String nowSetFontName = "default";
        String userSetFontStyle = PublicMethods.getSetFontStyleForJZ(T);
        switch (userSetFontStyle) {
            case "font01":
                // Each case checks the flag first, so a saved font whose file was deleted falls
                // back to the default face instead of failing to load.
                if (fontStyleIsExistsInfo.font01IsExists) nowSetFontName = fontName01;
                break;
            case "font02":
                if (fontStyleIsExistsInfo.font02IsExists) nowSetFontName = fontName02;
                break;
            case "font03":
                if (fontStyleIsExistsInfo.font03IsExists) nowSetFontName = fontName03;
                break;
            case "font04":
                if (fontStyleIsExistsInfo.font04IsExists) nowSetFontName = fontName04;
                break;
            case "font05":
                if (fontStyleIsExistsInfo.font05IsExists) nowSetFontName = fontName05;
                break;
            case "font06":
                if (fontStyleIsExistsInfo.font06IsExists) nowSetFontName = fontName06;
                break;
            case "font07":
                if (fontStyleIsExistsInfo.font07IsExists) nowSetFontName = fontName07;
                break;
            case "font08":
                if (fontStyleIsExistsInfo.font08IsExists) nowSetFontName = fontName08;
                break;
            case "font09":
                if (fontStyleIsExistsInfo.font09IsExists) nowSetFontName = fontName09;
                break;
            case "font10":
                if (fontStyleIsExistsInfo.font10IsExists) nowSetFontName = fontName10;
                break;
            case "font11":
                if (fontStyleIsExistsInfo.font11IsExists) nowSetFontName = fontName11;
                break;
            case "default":
                nowSetFontName = "default";
                break;
        }

        // Reached when no existing file was picked above; the default face is restored by passing
        // null with size 16.
        if (nowSetFontName == "default") {
            txtContent.setTypeface(null);
            txtContent.setTextSize(16f);
        } else {
            try {
                // Loading from the file can throw for a broken or partial file; the catch below
                // then tips the user and restores the default.
                Typeface setFontNameFace = Typeface.createFromFile(FontStyleSavePath + nowSetFontName);
                txtContent.setTypeface(setFontNameFace);

                // Sizes per file: font04 22, font06 and font10 19, font07 and font11 18, font09
                // 17, all others 20. Example: font06 selected and present gives size 19.
                if (nowSetFontName.equals(fontName04)) txtContent.setTextSize(22f);
                else if (nowSetFontName.equals(fontName06) || nowSetFontName.equals(fontName10)) txtContent.setTextSize(19f);
                else if (nowSetFontName.equals(fontName07) || nowSetFontName.equals(fontName11)) txtContent.setTextSize(18f);
                else if (nowSetFontName.equals(fontName09)) txtContent.setTextSize(17f);
                else txtContent.setTextSize(20f);
            } catch (Exception e) {
                // Shown when the file exists but cannot be loaded, asking the user to download it
                // again.
                PublicMethods.TipWithImg(T, "设置的字体无效，请重新下载该字体！", R.drawable.warning1, 1);
                txtContent.setTypeface(null);
                txtContent.setTextSize(16f);
            }
        }
    }

    /**
     * Starts the download of chooseDownLoadFontType unless another download is running; on
     * completion refreshes the flags and the font list, and on cancel deletes the partial file
     * first. Callback codes other than 1 and -1 are ignored.
     */
    public void downloadFontStyle_for_permission() {
        // MyApp.FontFileIsDownLoading allows one font download at a time across screens; a second
        // request only shows a tip.
        if (MyApp.FontFileIsDownLoading) {
            PublicMethods.TipWithImg(this, "当前有下载任务，请等待完成后再试！", R.drawable.warning1, 1);
        } else {
            // The row label turns to downloading at once so the list reflects the new state before
            // the next rebinding.
            if (downLoadingTxt != null) {//说明是字体切换界面的下载
                downLoadingTxt.setText("下载中");
                downLoadingTxt.setTextColor(getResources().getColorStateList(R.color.color_orange));
            }
            // DownLoadFontStyleUtil is given the file name and reports through the callback code.
            DownLoadFontStyleUtil downloadUtil = new DownLoadFontStyleUtil(T, chooseDownLoadFontType);
            downloadUtil.UpdateInfo(new ICallBack() {
                @Override
                public void callBack(int code, Object obj) {
                    // Code 1 is success: the flags are refreshed so the new file counts as present
                    // and the row shows as downloaded.
                    if (code == 1) {
                        PublicMethods.TipWithImg(T, "字体下载完成！", R.drawable.ok1, 1);
                        //查询自定义字体情况
                        checkedIsDownLoadFontStyle();
                        bindViewForDialogFontStyle();
                    } else if (code == -1) {
                        PublicMethods.TipWithImg(T, "下载已取消！", 0, 1);
                        try {
                            // Any exception while deleting or refreshing is swallowed, leaving the
                            // state as it was after the tip.
                            File noFinishFontFile = new File(FontStyleSavePath + chooseDownLoadFontType);
                            noFinishFontFile.delete();

                            checkedIsDownLoadFontStyle();
                            bindViewForDialogFontStyle();
                        } catch (Exception e) {

                        }
                    }
                }
            });
        }
    }

    /**
     * Confirms the download in a dialog and then, from Android M on, checks the storage write
     * permission: if missing it is requested and the download waits for
     * onRequestPermissionsResult; if granted, or before M, the download starts directly.
     */
    public void permissionForWriteStorage(final Activity activity, final int requestCode) {
        // Stored in fields because the positive listener runs later and reads these instead of the
        // parameters.
        _activity = activity;
        _requestCode = requestCode;

        CustomDialog.Builder ExitDialog = new CustomDialog.Builder(T);
        ExitDialog.setTitle("确认下载该字体？");
        ExitDialog.setMessage2("下载时请保持网络畅通，\n下载的字体不完整将无法正常设置。");
        // Cancel passes no listener, so it only closes the dialog and no download starts.
        ExitDialog.setNegativeButton("取消", R.color.color_aaa, null);
        ExitDialog.setPositiveButton("下载", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // Before M permissions are granted at install, so the check runs only on M and
                    // above.
                    if (ContextCompat.checkSelfPermission(_activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        // The result arrives in onRequestPermissionsResult with this request code,
                        // which continues the download there.
                        _activity.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, _requestCode);
                    } else {
                        if (_requestCode == requestCode_downFontStyle)
                            downloadFontStyle_for_permission();
                    }
                } else {
                    // Only the font download request code triggers the download; another code
                    // would close the dialog without acting.
                    if (_requestCode == requestCode_downFontStyle)
                        downloadFontStyle_for_permission();
                }
            }
        });

        ExitDialog.create().show();
    }

    /**
     * Continues a font download after the storage permission prompt: a grant for request code 0
     * starts it, a denial or empty result shows a toast.
     */
    @Override
    public void onRequestPermissionsResult(final int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 0 is the value of requestCode_downFontStyle, so only the font download permission
        // request is handled here.
        if (requestCode == 0) {
            // An empty results array, which can occur when the prompt is interrupted, is treated
            // as a denial.
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                downloadFontStyle_for_permission();
            } else {
                Toast.makeText(T, "拒绝授权", Toast.LENGTH_LONG).show();
            }
        }
    }
}
