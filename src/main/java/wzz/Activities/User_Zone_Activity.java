/*
 * Shows another user's profile page: onCreate requests the profile named by the "id" extra and,
 * without waiting for it, the first page of that user's content. The profile callback fills
 * zoneUserMap and BindView draws the header, picks a background skin and starts the view-count
 * update. GetList_Page fetches pages for the tab named in tabChoose into the shared list, which
 * each of the four inner adapters renders. Switching tabs through tabChoose(View) clears list and
 * resets paging, and pull-up loads further pages. Header actions (flower, follow, message) send
 * model requests whose callbacks report through tips, and onDestroy recycles the skin bitmap set
 * in BindView.
 */
package wzz.Activities;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import wzz.Comm.Enums;
import wzz.Comm.ErrorProcess;
import wzz.Comm.ICallBack;
import wzz.Comm.ICallBackBaseVoid;
import wzz.Comm.PublicMethods;
import wzz.Comm.SharedPreferenceUtils;
import wzz.Model.Article;
import wzz.Model.Feel;
import wzz.Model.Juzi;
import wzz.Model.User;
import wzz.Model.UserFriend;
import wzz.Model.Wenji;
import wzz.Utils.AnimUtil;
import wzz.Utils.FileUtil;

public class User_Zone_Activity extends BaseActivity {
    /**
     * The activity itself as a Context, used for every model callback, tip, inflater and Intent in
     * this class.
     */
    private Context T = this;
    /**
     * Read from the "loginUserInfo" preference map in init and stays null when no login info is
     * stored, which sendFlower tolerates; AddFriend and SendMsg read it again after checking the
     * login.
     */
    private String loginUserId;

    /**
     * Each model object sends one kind of request and reports back through ICallBack with a result
     * code and a payload that the callbacks cast to a Map or a List of Maps.
     */
    private User userModel = new User();
    private UserFriend ufModel = new UserFriend();
    private Article wzModel = new Article();
    private Wenji wjModel = new Wenji();
    private Juzi jzModel = new Juzi();
    private Feel xqModel = new Feel();

    private TextView
            zone_tab0, zone_tab1, zone_tab2, zone_tab3;
    /**
     * Holds "0" to "3", taken from the tapped tab view's tag; GetList_Page switches on it to pick
     * the list model and the adapter class.
     */
    private String tabChoose = "0";

    private SimpleDraweeView userPic;
    private TextView txtTopTitle, txtUserAddress, txtRenQi, txtUserSign, txtFlowerCount;
    private LinearLayout layoutTopMain;
    private RelativeLayout layoutFlower;
    private ImageView imgSex, imgAddress, imgRenQi, imgFlower;

    /**
     * Profile fields of the viewed user as returned by GetModel; empty until that callback
     * arrives, and BindView, sendFlower and SendMsg read their keys from it.
     */
    private Map<String, Object> zoneUserMap = new HashMap<String, Object>();
    private View detailPopView;
    /**
     * Each flag is set just before its first request and no code here clears it, so within one
     * activity instance each later tap only shows the "too frequent" tip.
     */
    private boolean isFlower = false, isAttent = false;
    private String zoneUserId;

    /*列表控件属性定义*/
    private TextView txtNoData;
    private PullToRefreshListView pullList;
    private BaseAdapter adapter;
    private ProgressDialog proDialog;
    /**
     * Total row count for the current tab, read from the "allNumber" field of the first row on
     * page 1; it stays 0 until then.
     */
    private int allNumber = 0;
    /**
     * One-based page number, moved forward by pull-up, moved back when a later page fails, and
     * reset to 1 by a tab switch.
     */
    private int pageIndex = 1;
    private int pageSize = 20;
    /**
     * Rows of the current tab across all loaded pages; whichever adapter is attached reads it
     * directly, so it must only change on the UI thread before notifyDataSetChanged or setAdapter.
     */
    List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_zone);
        // From API 19 on the status bar is translucent, so main_top is padded by the status bar
        // height to keep the header out from under it.
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            LinearLayout mainTop = (LinearLayout) this.findViewById(R.id.main_top);
            mainTop.setPadding(0, PublicMethods.getStatusBarHeight(T), 0, 0);
        }
        PublicMethods.setAppSkin(T, (LinearLayout) this.findViewById(R.id.main_top));
        // init must run before GetList_Page and BindView, since it looks up the views they use and
        // builds listHomeSkinData, which BindView scans.
        init();
        // The starting Intent must carry an extras bundle; without one getExtras returns null and
        // this line throws.
        zoneUserId = getIntent().getExtras().getString("id");
        // BindView runs only when ErrorProcess.ProcessNoTip accepts the result code; otherwise the
        // header keeps its layout defaults.
        userModel.GetModel(zoneUserId, new ICallBack() {
            @Override
            public void callBack(int result, Object obj) {
                if (ErrorProcess.ProcessNoTip(T, result)) {
                    zoneUserMap = (Map<String, Object>) obj;
                    BindView();
                }
            }
        });
        // Sent right after the profile request, so the list may fill before or after the header is
        // bound.
        GetList_Page();
    }

    public void init() {
        Map<String, String> loginUserInfoMap = SharedPreferenceUtils.getPreferenceMap(T, "loginUserInfo");
        // A missing preference map leaves loginUserId null instead of throwing.
        loginUserId = loginUserInfoMap == null ? null : loginUserInfoMap.get("id");

        layoutTopMain = (LinearLayout) findViewById(R.id.layoutTopMain);
        userPic = (SimpleDraweeView) findViewById(R.id.userPic);
        txtTopTitle = (TextView) findViewById(R.id.txtTopTitle);
        txtUserAddress = (TextView) findViewById(R.id.txtUserAddress);
        txtRenQi = (TextView) findViewById(R.id.txtRenQi);
        txtUserSign = (TextView) findViewById(R.id.txtUserSign);//个性签名
        txtFlowerCount = (TextView) findViewById(R.id.txtFlowerCount);
        imgSex = (ImageView) findViewById(R.id.imgSex);
        imgAddress = (ImageView) findViewById(R.id.imgAddress);
        imgRenQi = (ImageView) findViewById(R.id.imgRenQi);
        imgFlower = (ImageView) findViewById(R.id.imgFlower);
        layoutFlower = (RelativeLayout) findViewById(R.id.layoutFlower);
        zone_tab0 = (TextView) findViewById(R.id.zone_tab0);
        zone_tab1 = (TextView) findViewById(R.id.zone_tab1);
        zone_tab2 = (TextView) findViewById(R.id.zone_tab2);
        zone_tab3 = (TextView) findViewById(R.id.zone_tab3);
        txtNoData = (TextView) findViewById(R.id.txtNoData);

        setHeaderPicData();

        pullList = (PullToRefreshListView) findViewById(R.id.listZoneList);

        // Only pull-from-end is enabled; the start labels below are still configured, but the
        // pull-down handler does nothing.
        pullList.setMode(PullToRefreshBase.Mode.PULL_FROM_END);// 设置只能上拉加载
        ILoadingLayout startLabels = pullList.getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("下拉刷新...");// 下拉时显示的文本
        startLabels.setRefreshingLabel("正在载入...");// 刷新时显示的内容
        startLabels.setReleaseLabel("放开刷新...");// 当下拉到刷新前时显示的内容
        // ======设置上拉-根据滚动到底部的特征判断
        ILoadingLayout endLabels = pullList.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("上拉刷新...");
        endLabels.setRefreshingLabel("正在载入...");
        endLabels.setReleaseLabel("放开刷新...");
        // OnRefreshListener2 gives separate pull-down and pull-up callbacks; only pull-up loads
        // data.
        pullList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The current date and time, abbreviated, become the loading layout's last-updated
                // label.
                String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // The page number moves forward before the request, and the callback rolls it back
                // if that page fails.
                pageIndex = pageIndex + 1;
                GetList_Page();
                // Checked right after the request is sent, using allNumber from page 1; for
                // example allNumber 45: the first pull gives page 2 and 40 < 45, the second gives
                // page 3 and 60 >= 45, so the tip shows and MANUAL_REFRESH_ONLY stops further
                // pulls.
                if (pageIndex * pageSize >= allNumber) {
                    PublicMethods.TipWithImg(T, "全部加载完毕", 0, 0);
                    pullList.setMode(PullToRefreshBase.Mode.MANUAL_REFRESH_ONLY);
                }
            }
        });
    }


    public void BindView() {
        String userHeadName;
        // An empty picture falls back to the default file name header_01.png, which is appended to
        // the fixed header-image path; SendMsg uses the same fallback.
        if (zoneUserMap.get("picture").toString().equals(""))
            userHeadName = "header_01.png";
        else
            userHeadName = zoneUserMap.get("picture").toString();
        Uri uri = Uri.parse("http://www.zone-app.example/Img/header/" + userHeadName);
        userPic.setImageURI(uri);

        txtTopTitle.setText(zoneUserMap.get("userNickName").toString());
        // An empty signature shows placeholder text instead of a blank line.
        txtUserSign.setText(zoneUserMap.get("userSign").toString().equals("") ? "暂无个性签名" : zoneUserMap.get("userSign").toString());
        // Sex "0" hides the icon, "1" shows the male icon, and any other value shows the female
        // icon.
        if (zoneUserMap.get("sex").toString().equals("0")) imgSex.setVisibility(View.GONE);
        else {
            imgSex.setVisibility(View.VISIBLE);
            imgSex.setImageDrawable(zoneUserMap.get("sex").toString().equals("1") ? getResources().getDrawable(R.drawable.ico_man2) : getResources().getDrawable(R.drawable.ico_woman2));
        }

        imgAddress.setVisibility(View.VISIBLE);
        // The address icon is always shown; an empty address shows a privacy label instead.
        if (zoneUserMap.get("userAddress").toString().equals("")) {
            txtUserAddress.setText("保密");
        } else {
            txtUserAddress.setText(zoneUserMap.get("userAddress").toString());
        }

        imgRenQi.setVisibility(View.VISIBLE);
        txtRenQi.setText(zoneUserMap.get("viewCount").toString());

        // The count is wrapped in parentheses, for example 5 becomes "( 5 )"; sendFlower rebuilds
        // the same format after a successful send.
        txtFlowerCount.setText("( " + zoneUserMap.get("flowerCount").toString() + " )");

        // The thread only posts a Runnable back to the UI thread, so the skin lookup and initBack
        // run on the UI thread; the first entry whose itemTag equals the profile's "qq" value
        // wins, an empty value matches the appskin00 entry, and no match leaves the background
        // unchanged.
        new Thread() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        for (Map<String, Object> mapItem : listHomeSkinData) {
                            if (mapItem.get("itemTag").toString().equals(zoneUserMap.get("qq").toString())) {
                                initBack((int) mapItem.get("itemImg"));
                                break;
                            }
                        }
                    }
                });
            }
        }.start();

        // Set only after the profile is bound, so sendFlower cannot run before zoneUserMap holds
        // flowerCount.
        layoutFlower.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendFlower();
            }
        });

        //======更新浏览数
        updateViewCout(zoneUserId, zoneUserMap.get("lastViewIp").toString(), zoneUserMap.get("lastViewTime").toString());
    }

    /**
     * Ordered table of 20 skins, each a drawable id under "itemImg" and a tag string under
     * "itemTag", matched against the profile's "qq" field in BindView.
     */
    List<Map<String, Object>> listHomeSkinData;

    /**
     * The first entry has an empty tag and every other tag equals its drawable's name, appskin01
     * through appskin19.
     */
    public void setHeaderPicData() {
        listHomeSkinData = new ArrayList<Map<String, Object>>();
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("itemImg", R.drawable.appskin00);
        map.put("itemTag", "");
        listHomeSkinData.add(map);
        map = new HashMap<String, Object>();
        map.put("itemImg", R.drawable.appskin01);
        map.put("itemTag", "appskin01");
        listHomeSkinData.add(map);
        map = new HashMap<String, Object>();
        map.put("itemImg", R.drawable.appskin02);
        map.put("itemTag", "appskin02");
        listHomeSkinData.add(map);
        map = new HashMap<String, Object>();
        map.put("itemImg", R.drawable.appskin03);
        map.put("itemTag", "appskin03");
        listHomeSkinData.add(map);
        map = new HashMap<String, Object>();
        map.put("itemImg", R.drawable.appskin04);
        map.put("itemTag", "appskin04");
        listHomeSkinData.add(map);
        map = new HashMap<String, Object>();
        map.put("itemImg", R.drawable.appskin05);
        map.put("itemTag", "appskin05");
        listHomeSkinData.add(map);
        map = new HashMap<String, Object>();
        map.put("itemImg", R.drawable.appskin06);
        map.put("itemTag", "appskin06");
        listHomeSkinData.add(map);
        map = new HashMap<String, Object>();
        map.put("itemImg", R.drawable.appskin07);
        map.put("itemTag", "appskin07");
        listHomeSkinData.add(map);
        map = new HashMap<String, Object>();
        map.put("itemImg", R.drawable.appskin08);
        map.put("itemTag", "appskin08");
        listHomeSkinData.add(map);
        map = new HashMap<String, Object>();
        map.put("itemImg", R.drawable.appskin09);
        map.put("itemTag", "appskin09");
        listHomeSkinData.add(map);
        map = new HashMap<String, Object>();
        map.put("itemImg", R.drawable.appskin10);
        map.put("itemTag", "appskin10");
        listHomeSkinData.add(map);
        map = new HashMap<String, Object>();
        map.put("itemImg", R.drawable.appskin11);
        map.put("itemTag", "appskin11");
        listHomeSkinData.add(map);
        map = new HashMap<String, Object>();
        map.put("itemImg", R.drawable.appskin12);
        map.put("itemTag", "appskin12");
        listHomeSkinData.add(map);
        map = new HashMap<String, Object>();
        map.put("itemImg", R.drawable.appskin13);
        map.put("itemTag", "appskin13");
        listHomeSkinData.add(map);
        map = new HashMap<String, Object>();
        map.put("itemImg", R.drawable.appskin14);
        map.put("itemTag", "appskin14");
        listHomeSkinData.add(map);
        map = new HashMap<String, Object>();
        map.put("itemImg", R.drawable.appskin15);
        map.put("itemTag", "appskin15");
        listHomeSkinData.add(map);
        map = new HashMap<String, Object>();
        map.put("itemImg", R.drawable.appskin16);
        map.put("itemTag", "appskin16");
        listHomeSkinData.add(map);
        map = new HashMap<String, Object>();
        map.put("itemImg", R.drawable.appskin17);
        map.put("itemTag", "appskin17");
        listHomeSkinData.add(map);
        map = new HashMap<String, Object>();
        map.put("itemImg", R.drawable.appskin18);
        map.put("itemTag", "appskin18");
        listHomeSkinData.add(map);
        map = new HashMap<String, Object>();
        map.put("itemImg", R.drawable.appskin19);
        map.put("itemTag", "appskin19");
        listHomeSkinData.add(map);
    }


    public void GetList_Page() {
        // Only page 1 hides the list behind the loading text; later pages keep the loaded rows on
        // screen while the next page arrives.
        if (pageIndex == 1) {
            txtNoData.setText("加载中...");
            txtNoData.setVisibility(View.VISIBLE);
            pullList.setVisibility(View.GONE);
        }
        // All four tabs are disabled while any page loads, so no second tab request can start
        // and share the list with this one.
        zone_tab0.setClickable(false);
        zone_tab1.setClickable(false);
        zone_tab2.setClickable(false);
        zone_tab3.setClickable(false);
        // The four branches differ only in the model call and the adapter class they create; a
        // tabChoose value outside "0" to "3" sends no request.
        switch (tabChoose) {
            case "0":
                wzModel.GetArtList_Page_ByZone(pageIndex, pageSize, zoneUserId, new ICallBack() {
                    @Override
                    public void callBack(int result, Object obj) {
                        // Runs before the result check so that a failed request also clears the
                        // loading state; the text is reset to the no-data message so it can mark
                        // an empty result.
                        txtNoData.setVisibility(View.GONE);
                        txtNoData.setText("暂无数据");
                        pullList.setVisibility(View.VISIBLE);
                        zone_tab0.setClickable(true);
                        zone_tab1.setClickable(true);
                        zone_tab2.setClickable(true);
                        zone_tab3.setClickable(true);
                        // ======获取结果
                        if (ErrorProcess.Process(T, result)) {
                            // Rows are appended before the adapter is created or notified, so both
                            // paths see the new page.
                            try {
                                List<Map<String, Object>> backList = (List<Map<String, Object>>) obj;
                                list.addAll(backList);

                                if (pageIndex == 1) {
                                    // The server total comes from the first row; an empty page
                                    // gives 0 and shows the no-data text, and with pageSize 20 a
                                    // total of 15 sets MANUAL_REFRESH_ONLY while a total of 45
                                    // allows pull-up.
                                    allNumber = backList.size() > 0 ? Integer.parseInt(backList.get(0).get("allNumber").toString()) : 0;
                                    txtNoData.setVisibility(backList.size() > 0 ? View.GONE : View.VISIBLE);
                                    pullList.setMode(allNumber <= pageSize ? PullToRefreshBase.Mode.MANUAL_REFRESH_ONLY : PullToRefreshBase.Mode.PULL_FROM_END);
                                    // A new adapter is attached only on page 1, because a tab
                                    // switch changes the row layout; later pages reuse the
                                    // attached adapter over the same list.
                                    adapter = new adapterArtList(T);
                                    pullList.setAdapter(adapter);
                                } else {
                                    adapter.notifyDataSetChanged();
                                }

                            } catch (Exception e) {
                                // A cast or number-parse failure is only printed, and the finally
                                // block still ends the refresh indicator.
                                e.printStackTrace();
                            } finally {
                                pullList.onRefreshComplete();
                            }
                        } else if (pageIndex > 1) {
                            // A rejected next page ends the pull and is asked for again on the next pull-up.
                            pageIndex = pageIndex - 1;
                            pullList.onRefreshComplete();
                            pullList.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                        }
                    }
                });
                break;
            // Same flow as the article branch, using the wjModel page request and adapterWjList
            // rows.
            case "1":
                wjModel.GetList_Page_ByZone(pageIndex, pageSize, zoneUserId, new ICallBack() {
                    @Override
                    public void callBack(int result, Object obj) {
                        txtNoData.setVisibility(View.GONE);
                        txtNoData.setText("暂无数据");
                        pullList.setVisibility(View.VISIBLE);
                        zone_tab0.setClickable(true);
                        zone_tab1.setClickable(true);
                        zone_tab2.setClickable(true);
                        zone_tab3.setClickable(true);
                        // ======获取结果
                        if (ErrorProcess.Process(T, result)) {
                            try {
                                List<Map<String, Object>> backList = (List<Map<String, Object>>) obj;
                                list.addAll(backList);

                                if (pageIndex == 1) {
                                    allNumber = backList.size() > 0 ? Integer.parseInt(backList.get(0).get("allNumber").toString()) : 0;
                                    txtNoData.setVisibility(backList.size() > 0 ? View.GONE : View.VISIBLE);
                                    pullList.setMode(allNumber <= pageSize ? PullToRefreshBase.Mode.MANUAL_REFRESH_ONLY : PullToRefreshBase.Mode.PULL_FROM_END);
                                    adapter = new adapterWjList(T);
                                    pullList.setAdapter(adapter);
                                } else {
                                    adapter.notifyDataSetChanged();
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                pullList.onRefreshComplete();
                            }
                        } else if (pageIndex > 1) {
                            pageIndex = pageIndex - 1;
                            pullList.onRefreshComplete();
                            pullList.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                        }
                    }
                });
                break;
            // Same flow, using the jzModel request and adapterJzList rows, which label each entry
            // by its juziType.
            case "2":
                jzModel.GetJuziList_Page_ByUser(pageIndex, pageSize, zoneUserId, new ICallBack() {
                    @Override
                    public void callBack(int result, Object obj) {
                        txtNoData.setVisibility(View.GONE);
                        txtNoData.setText("暂无数据");
                        pullList.setVisibility(View.VISIBLE);
                        zone_tab0.setClickable(true);
                        zone_tab1.setClickable(true);
                        zone_tab2.setClickable(true);
                        zone_tab3.setClickable(true);
                        // ======获取结果
                        if (ErrorProcess.Process(T, result)) {
                            try {
                                List<Map<String, Object>> backList = (List<Map<String, Object>>) obj;
                                list.addAll(backList);

                                if (pageIndex == 1) {
                                    allNumber = backList.size() > 0 ? Integer.parseInt(backList.get(0).get("allNumber").toString()) : 0;
                                    txtNoData.setVisibility(backList.size() > 0 ? View.GONE : View.VISIBLE);
                                    pullList.setMode(allNumber <= pageSize ? PullToRefreshBase.Mode.MANUAL_REFRESH_ONLY : PullToRefreshBase.Mode.PULL_FROM_END);
                                    adapter = new adapterJzList(T);
                                    pullList.setAdapter(adapter);
                                } else {
                                    adapter.notifyDataSetChanged();
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                pullList.onRefreshComplete();
                            }
                        } else if (pageIndex > 1) {
                            pageIndex = pageIndex - 1;
                            pullList.onRefreshComplete();
                            pullList.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                        }
                    }
                });
                break;
            // Same flow, using the xqModel request and adapterXqList, whose rows open popXQ
            // instead of another activity.
            case "3":
                xqModel.GetList_Page_ByUser(pageIndex, pageSize, zoneUserId, new ICallBack() {
                    @Override
                    public void callBack(int result, Object obj) {
                        txtNoData.setVisibility(View.GONE);
                        txtNoData.setText("暂无数据");
                        pullList.setVisibility(View.VISIBLE);
                        zone_tab0.setClickable(true);
                        zone_tab1.setClickable(true);
                        zone_tab2.setClickable(true);
                        zone_tab3.setClickable(true);
                        // ======获取结果
                        if (ErrorProcess.Process(T, result)) {
                            try {
                                List<Map<String, Object>> backList = (List<Map<String, Object>>) obj;
                                list.addAll(backList);

                                if (pageIndex == 1) {
                                    allNumber = backList.size() > 0 ? Integer.parseInt(backList.get(0).get("allNumber").toString()) : 0;
                                    txtNoData.setVisibility(backList.size() > 0 ? View.GONE : View.VISIBLE);
                                    pullList.setMode(allNumber <= pageSize ? PullToRefreshBase.Mode.MANUAL_REFRESH_ONLY : PullToRefreshBase.Mode.PULL_FROM_END);
                                    adapter = new adapterXqList(T);
                                    pullList.setAdapter(adapter);
                                } else {
                                    adapter.notifyDataSetChanged();
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                pullList.onRefreshComplete();
                            }
                        } else if (pageIndex > 1) {
                            pageIndex = pageIndex - 1;
                            pullList.onRefreshComplete();
                            pullList.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                        }
                    }
                });
                break;
        }
    }

    /*弹出用户动态详情*/
    public void popXQ(View v) {
        // The clicked row must contain an itemContent TextView, as vlist_user_zone_xqlist rows do;
        // its text is copied into a new dialog, and detailPopView is replaced on each call.
        String theTxt = ((TextView) v.findViewById(R.id.itemContent)).getText().toString();
        Dialog dialog = new Dialog(this, R.style.customdialog_style);
        detailPopView = LayoutInflater.from(T).inflate(R.layout.popview_feeldetail, null);
        ((TextView) detailPopView.findViewById(R.id.xqContent)).setText(theTxt);
        dialog.addContentView(detailPopView, new ViewGroup.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        dialog.show();
    }

    public void sendFlower() {

        // Only a logged-in user viewing their own page is refused; with loginUserId null the
        // request still goes out.
        if (loginUserId != null && loginUserId.equals(zoneUserId)) {
            PublicMethods.TipWithImg(T, "不能给自己点赞！", R.drawable.warning1, 0);
            return;
        }
        if (isFlower) {
            PublicMethods.TipWithImg(T, "请勿频繁操作！", R.drawable.warning1, 0);
            return;
        }
        // Set before the request and not reset in any callback, so the guard holds even if the
        // request fails.
        isFlower = true;
        String userIP = PublicMethods.getLocalIpAddress();
        Map<String, String> parameterMap = new HashMap<>();
        parameterMap.put("zoneUserId", zoneUserId);
        parameterMap.put("userIP", userIP);
        // The request sends the profile owner's id and this device's local IP.
        userModel.SendFlower(parameterMap, new ICallBack() {
            @Override
            public void callBack(int result, Object obj) {
                if (ErrorProcess.Process(T, result)) {
                    // "true" shows the profile's flowerCount plus one, for example 7 becomes "( 8
                    // )"; "errorTimeNo12" shows the once-a-day tip; any other value shows nothing.
                    String isOK = ((Map<String, Object>) obj).get("isOK").toString();
                    if (isOK.equals("true")) {
                        txtFlowerCount.setText("( " + (Integer.parseInt(zoneUserMap.get("flowerCount").toString()) + 1) + " )");
                        PublicMethods.TipWithImg(T, "已赞！", R.drawable.ok1, 0);
                    } else if (isOK.equals("errorTimeNo12")) {
                        PublicMethods.TipWithImg(T, "一天只能点赞一次！", R.drawable.warning1, 0);
                    }
                }
            }
        });

        // ====== 点赞动画
        AnimUtil.setScaleAnim(imgFlower, 300, 1.5f, 1.5f, 0.5f, 1.0f, new ICallBackBaseVoid() {
            @Override
            public void callBack() {

            }
        });
    }

    //关注
    public void AddFriend() {
        // Stops when checkLoginStatusGoLoginAndTip reports no login, so the preference map read
        // next is expected to exist.
        if (!PublicMethods.checkLoginStatusGoLoginAndTip(T)) {
            return;
        }
        // Read again instead of trusting the field, so a login made after init is picked up.
        loginUserId = (String) SharedPreferenceUtils.getPreferenceMap(T, "loginUserInfo").get("id");
        if (loginUserId.equals(zoneUserId)) {
            PublicMethods.TipWithImg(T, "不能关注自己！", R.drawable.warning1, 0);
            return;
        }
        if (isAttent) {
            PublicMethods.TipWithImg(T, "请勿频繁操作！", R.drawable.warning1, 0);
            return;
        }
        isAttent = true;
        Map<String, String> parameterMap = new HashMap<>();
        parameterMap.put("userId", loginUserId);
        parameterMap.put("friendId", zoneUserId);

        // The request pairs the logged-in user as userId with the profile owner as friendId; the
        // answer "isAttent" means the pair already exists.
        ufModel.Add(parameterMap, new ICallBack() {
            @Override
            public void callBack(int result, Object obj) {
                if (ErrorProcess.Process(T, result)) {
                    String isOK = ((Map<String, Object>) obj).get("isOK").toString();
                    if (isOK.equals("true")) {
                        PublicMethods.TipWithImg(T, "关注成功！", R.drawable.ok1, 0);
                    } else if (isOK.equals("isAttent")) {
                        PublicMethods.TipWithImg(T, "已经关注过了，请勿重复关注！", R.drawable.warning1, 0);
                    }
                }
            }
        });
    }

    //发送消息
    public void SendMsg() {
        // Same login gate as AddFriend; the profile fields read below must already be in
        // zoneUserMap from the GetModel callback.
        if (!PublicMethods.checkLoginStatusGoLoginAndTip(T)) {
            return;
        }
        loginUserId = (String) SharedPreferenceUtils.getPreferenceMap(T, "loginUserInfo").get("id");
        if (loginUserId.equals(zoneUserId)) {
            PublicMethods.TipWithImg(T, "不能给自己发消息！", R.drawable.warning1, 0);
            return;
        }
        Intent intent = new Intent(T, User_Msg_Detail_Activity.class);
        Bundle bundle = new Bundle();
        // The message screen gets the user-message type, the target's id, names and picture, and
        // the read flag as oldIsLook.
        bundle.putInt("msgType", Enums.MessageType.用户消息.getKey());
        bundle.putString("toUserId", zoneUserId);
        bundle.putString("toUserName", zoneUserMap.get("userName").toString());
        bundle.putString("toUserNickName", zoneUserMap.get("userNickName").toString());
        bundle.putString("toUserPic", zoneUserMap.get("picture").toString().equals("") ? "header_01.png" : zoneUserMap.get("picture").toString());
        bundle.putInt("oldIsLook", Enums.MessageLookFlag.已读.getKey());
        intent.putExtras(bundle);
        startActivity(intent);
    }


    public void tabChoose(View v) {
        // The tapped view's tag names the tab; all four tabs are reset to the default colour and
        // background before the selected one is highlighted.
        tabChoose = v.getTag().toString();
        zone_tab0.setTextColor(getResources().getColorStateList(R.color.color_gray_999));
        zone_tab0.setBackgroundDrawable(getResources().getDrawable(R.drawable.aaa_tab_viewpage_default));
        zone_tab1.setTextColor(getResources().getColorStateList(R.color.color_gray_999));
        zone_tab1.setBackgroundDrawable(getResources().getDrawable(R.drawable.aaa_tab_viewpage_default));
        zone_tab2.setTextColor(getResources().getColorStateList(R.color.color_gray_999));
        zone_tab2.setBackgroundDrawable(getResources().getDrawable(R.drawable.aaa_tab_viewpage_default));
        zone_tab3.setTextColor(getResources().getColorStateList(R.color.color_gray_999));
        zone_tab3.setBackgroundDrawable(getResources().getDrawable(R.drawable.aaa_tab_viewpage_default));
        switch (tabChoose) {
            case "0":
                zone_tab0.setTextColor(getResources().getColorStateList(R.color.color_blue1));
                zone_tab0.setBackgroundDrawable(getResources().getDrawable(R.drawable.aaa_tab_viewpage_choose));
                break;
            case "1":
                zone_tab1.setTextColor(getResources().getColorStateList(R.color.color_blue1));
                zone_tab1.setBackgroundDrawable(getResources().getDrawable(R.drawable.aaa_tab_viewpage_choose));
                break;
            case "2":
                zone_tab2.setTextColor(getResources().getColorStateList(R.color.color_blue1));
                zone_tab2.setBackgroundDrawable(getResources().getDrawable(R.drawable.aaa_tab_viewpage_choose));
                break;
            case "3":
                zone_tab3.setTextColor(getResources().getColorStateList(R.color.color_blue1));
                zone_tab3.setBackgroundDrawable(getResources().getDrawable(R.drawable.aaa_tab_viewpage_choose));
                break;
        }
        // Paging is reset and list cleared before the request, so GetList_Page takes its page-1
        // path and attaches the new tab's adapter.
        allNumber = 0;
        pageIndex = 1;
        list.clear();
        txtNoData.setVisibility(View.GONE);
        GetList_Page();
    }

    //更新用户浏览数
    public void updateViewCout(String id, String oldLastViewIp, String oldLastViewTime) {
        // The update is sent unless the current IP equals oldLastViewIp and the Date that
        // DataAddMinute10 returns for the reformatted old time is at or after now; the callback
        // ignores the result.
        String newLastViewTime = PublicMethods.ReDateTimeDate3(oldLastViewTime);
        String lastViewIp = PublicMethods.getLocalIpAddress();
        String lastViewTime = PublicMethods.GetNowTimeString();
        Date tranNewLastViewTime = PublicMethods.DataAddMinute10(newLastViewTime);
        boolean isFlag = true;
        isFlag = !(oldLastViewIp.equals(lastViewIp) && (tranNewLastViewTime.getTime() >= new Date().getTime()));
        if (isFlag) {
            Map<String, String> parameterMap = new HashMap<>();
            parameterMap.put("zoneUserId", id);
            parameterMap.put("lastViewIp", lastViewIp);
            parameterMap.put("lastViewTime", lastViewTime);
            userModel.UpdateViewCount(parameterMap, new ICallBack() {
                @Override
                public void callBack(int result, Object obj) {

                }
            });
        }
    }

    /**
     * Finishes the activity; the View parameter fits a click-handler signature.
     */
    public void back(View v) {
        this.finish();
    }

    /*-------- 设置背景---------*/
    private void initBack(int skin) {
        // Decodes the skin resource through FileUtil into a Bitmap and sets it as the header
        // background; on any exception the previous background stays.
        try {
            Bitmap bmp = FileUtil.readBitMapByStream(T, skin);
            BitmapDrawable bmpDrawable = new BitmapDrawable(getResources(), bmp);
            layoutTopMain.setBackgroundDrawable(bmpDrawable);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The background is detached before recycle so the view never draws a recycled bitmap; if the
     * background is not a BitmapDrawable the cast throws and is only printed.
     */
    private void recycleBack() {
        try {
            BitmapDrawable bmpDrawable = (BitmapDrawable) layoutTopMain.getBackground();
            Bitmap bmp = bmpDrawable.getBitmap();
            layoutTopMain.setBackgroundResource(0);      //不显示图片
            //1.删除对背景图片的Drawable引用
            layoutTopMain.setBackgroundDrawable(null);
            //2.删除对背景图片的Bitmap引用
            if (bmp != null && bmp.isRecycled() == false) {
                //recycle()也是释放图片已经占用的内存
                bmp.recycle();
            }
            //3.调用虚机回收
            System.gc();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // Runs before super.onDestroy so the header view still exists when its bitmap is released.
        recycleBack();
        super.onDestroy();
    }

    /**
     * Recreated on every showMore call; the click listeners dismiss whichever instance is current.
     */
    private PopupWindow pop;
    private View sharePopView;

    /**
     * The popup is focusable and given a background drawable, which lets PopupWindow close it on
     * an outside touch; each item dismisses it before running its action.
     */
    public void showMore(View v) {
        sharePopView = LayoutInflater.from(T).inflate(R.layout.popview_topmore_zone, null);
        pop = new PopupWindow(sharePopView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        pop.setBackgroundDrawable(getResources().getDrawable(R.drawable.aaa_back_transparent));
        pop.setAnimationStyle(R.style.pop_topmore_anim_style);
        pop.showAsDropDown(v);
        // 关注
        sharePopView.findViewById(R.id.txtFollow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
                AddFriend();
            }
        });
        // 发送消息
        sharePopView.findViewById(R.id.txtSendMsg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
                SendMsg();
            }
        });
    }


    // ====适配器
    public class adapterArtList extends BaseAdapter {
        // 得到一个LayoutInfalter对象用来导入布局
        private LayoutInflater mInflater;

        /**
         * All four adapters read the activity's shared list, so appending or clearing rows there
         * changes what they show.
         */
        public adapterArtList(Context context) {
            this.mInflater = LayoutInflater.from(context);

        }

        // 返回所有的layout的数据
        @Override
        public int getCount() {
            // Follows list.size(), so rows added by GetList_Page appear once notifyDataSetChanged
            // runs.
            return list.size();
        }

        // 返回指定索引的对象
        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        // 返回指定索引对应的ID
        @Override
        public long getItemId(int position) {
            // Row positions double as ids, since the rows carry no stable id for the list.
            return position;

        }

        // 用于预存listitem的控件,
        class ViewHolder {
            TextView itemArtTitle, itemTime, itemType;
        }

        // 返回每个item的view
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // 如果是新的item则先查找控件，如果不是新的则可以复用原有的控件

            ViewHolder holder;
            //布局资源，布局中的控件
            if (convertView == null) {
                // A new row inflates the article layout and caches its TextViews in a holder; a
                // recycled row gets its holder back from the tag set at the end of this method.
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.vlist_user_zone_artlist, null);
                // 找到每个控件
                holder.itemArtTitle = (TextView) convertView
                        .findViewById(R.id.itemArtTitle);
                holder.itemTime = (TextView) convertView.findViewById(R.id.itemTime);
                holder.itemType = (TextView) convertView.findViewById(R.id.itemType);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // A missing key throws inside the try and is swallowed, leaving the row with whatever
            // text it showed before.
            try {
                holder.itemArtTitle.setText(list.get(position).get("title").toString());
                holder.itemType.setText(list.get(position).get("v_typename").toString());
                String thisTime = PublicMethods.ReDateTimeDate(list.get(position).get("createTime").toString());
                holder.itemTime.setText(thisTime);

                // The listener captures the final position and opens the article detail screen
                // with that row's "id".
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(T, Wenzhang_Detail_Activity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("id", list.get(position).get("id").toString());
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                });
            } catch (Exception e) {
            }

            // 重用view
            convertView.setTag(holder);
            return convertView;
        }
    }

    /**
     * Same list-backed adapter pattern; each row shows a cover image, a title and a time for one
     * collection.
     */
    public class adapterWjList extends BaseAdapter {
        // 得到一个LayoutInfalter对象用来导入布局
        private LayoutInflater mInflater;

        public adapterWjList(Context context) {
            this.mInflater = LayoutInflater.from(context);

        }

        // 返回所有的layout的数据
        @Override
        public int getCount() {
            return list.size();
        }

        // 返回指定索引的对象
        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        // 返回指定索引对应的ID
        @Override
        public long getItemId(int position) {
            return position;

        }

        // 用于预存listitem的控件,
        class ViewHolder {
            SimpleDraweeView itemImg;
            TextView itemName, itemTime;
        }

        // 返回每个item的view
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // 如果是新的item则先查找控件，如果不是新的则可以复用原有的控件

            ViewHolder holder;
            //布局资源，布局中的控件
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.vlist_user_zone_wjlist, null);
                // 找到每个控件
                holder.itemImg = (SimpleDraweeView) convertView.findViewById(R.id.itemImg);
                holder.itemName = (TextView) convertView.findViewById(R.id.itemName);
                holder.itemTime = (TextView) convertView.findViewById(R.id.itemTime);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Unlike the article adapter, setTag runs inside the try, after the bindings.
            try {
                holder.itemName.setText(list.get(position).get("title").toString());

                // An empty headerPic falls back to niming_book.png, appended to the fixed
                // collection-file path.
                Uri uri = Uri.parse("http://www.zone-app.example/Files/wenji/" + (list.get(position).get("headerPic").toString().equals("") ? "niming_book.png" : list.get(position).get("headerPic").toString()));
                holder.itemImg.setImageURI(uri);

                String thisTime = PublicMethods.ReDateTimeDate(list.get(position).get("createTime").toString());
                holder.itemTime.setText(thisTime);

                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the collection detail screen with the row's "id".
                        Intent intent = new Intent(T, Wenji_Detail_Activity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("id", list.get(position).get("id").toString());
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                });
                // 重用view
                convertView.setTag(holder);
            } catch (Exception e) {
            }

            return convertView;
        }
    }

    /**
     * Same list-backed adapter pattern; each row shows sentence content, a type label and a time.
     */
    public class adapterJzList extends BaseAdapter {
        // 得到一个LayoutInfalter对象用来导入布局
        private LayoutInflater mInflater;

        public adapterJzList(Context context) {
            this.mInflater = LayoutInflater.from(context);

        }

        // 返回所有的layout的数据
        @Override
        public int getCount() {
            return list.size();
        }

        // 返回指定索引的对象
        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        // 返回指定索引对应的ID
        @Override
        public long getItemId(int position) {
            return position;

        }

        // 用于预存listitem的控件,
        class ViewHolder {
            TextView itemJuziContent, itemTime, itemType;

        }

        // 返回每个item的view
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // 如果是新的item则先查找控件，如果不是新的则可以复用原有的控件

            ViewHolder holder;
            //布局资源，布局中的控件
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.vlist_user_zone_jzlist, null);
                // 找到每个控件
                holder.itemJuziContent = (TextView) convertView.findViewById(R.id.itemJuziContent);
                holder.itemTime = (TextView) convertView.findViewById(R.id.itemTime);
                holder.itemType = (TextView) convertView.findViewById(R.id.itemType);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            try {
                // Windows line breaks become spaces so the sentence shows on one line.
                holder.itemJuziContent.setText(list.get(position).get("content").toString().replace("\r\n", " "));
                // juziType "1" and "2" map to their named categories, and every other value,
                // including missing ones, is labelled as original.
                String juziType = list.get(position).get("juziType").toString();
                if (juziType.equals("1")) juziType = "经典名句";
                else if (juziType.equals("2")) juziType = "美句摘抄";
                else juziType = "原创句子";
                holder.itemType.setText(juziType);

                String thisTime = PublicMethods.ReDateTimeDate(list.get(position).get("createTime").toString());
                holder.itemTime.setText(thisTime);

                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the sentence detail screen with the row's "id".
                        Intent intent = new Intent(T, Juzi_Detail_Activity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("id", list.get(position).get("id").toString());
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                });
            } catch (Exception e) {
            }

            // 重用view
            convertView.setTag(holder);
            return convertView;
        }
    }

    /**
     * Same list-backed adapter pattern; each row shows content and time, and tapping opens the
     * full text in a dialog.
     */
    public class adapterXqList extends BaseAdapter {
        // 得到一个LayoutInfalter对象用来导入布局
        private LayoutInflater mInflater;

        public adapterXqList(Context context) {
            this.mInflater = LayoutInflater.from(context);

        }

        // 返回所有的layout的数据
        @Override
        public int getCount() {
            return list.size();
        }

        // 返回指定索引的对象
        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        // 返回指定索引对应的ID
        @Override
        public long getItemId(int position) {
            return position;

        }

        // 用于预存listitem的控件,
        class ViewHolder {
            TextView itemContent, itemTime;

        }

        // 返回每个item的view
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // 如果是新的item则先查找控件，如果不是新的则可以复用原有的控件

            ViewHolder holder;
            //布局资源，布局中的控件
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.vlist_user_zone_xqlist, null);
                // 找到每个控件
                holder.itemContent = (TextView) convertView.findViewById(R.id.itemContent);
                holder.itemTime = (TextView) convertView.findViewById(R.id.itemTime);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            try {
                // Windows line breaks become spaces here too; popXQ later copies this flattened
                // text into the dialog.
                holder.itemContent.setText(list.get(position).get("content").toString().replace("\r\n", " "));

                String thisTime = PublicMethods.ReDateTimeDate(list.get(position).get("createTime").toString());
                holder.itemTime.setText(thisTime);

                // The row view itself is passed to popXQ, which reads its itemContent TextView.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popXQ(v);
                    }
                });
                // 重用view
                convertView.setTag(holder);
            } catch (Exception e) {
            }

            return convertView;
        }
    }
}
