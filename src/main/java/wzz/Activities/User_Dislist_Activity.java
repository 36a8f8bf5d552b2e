/*
 * Shows the logged-in user's own comments as a paged list that loads more on pull-up, split into
 * two tabs whose view tags give disType 1 or 2. onCreate finishes at once when the login check
 * fails; otherwise init wires the list and its pull-up handler, and GetList_ByType_Page then
 * fetches page 1. Each response is appended to the shared list, which the adapter renders; the
 * adapter is built on page 1 and only notified for later pages. tabChoose resets paging and bumps
 * loadSeq, so replies still arriving for the earlier tab are dropped.
 */
package wzz.Activities;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.format.DateUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import wzz.Comm.AdapterForList;
import wzz.Comm.DataCallBackResult;
import wzz.Comm.ErrorProcess;
import wzz.Comm.ICallBackForDal;
import wzz.Comm.PublicMethods;
import wzz.Comm.SharedPreferenceUtils;
import wzz.Model.Discuss;
import wzz.Models.UserDiscussModel;

public class User_Dislist_Activity extends BaseActivity {

    /**
     * The activity itself, used as the Context inside callbacks and the inner adapter class.
     */
    private Context T = this;

    private Discuss discussModel = new Discuss();

    /**
     * The same instance is handed to adapterDisListFunc, so clear() and addAll() here change the
     * rows shown once notifyDataSetChanged runs.
     */
    List<UserDiscussModel> list = new ArrayList<>();
    private BaseAdapter adapter;
    private PullToRefreshListView pullList;
    private TextView txtNoData;

    /**
     * Total count reported by the server; compared with pageIndex * pageSize to decide whether
     * more pages remain.
     */
    private int recordCount = 0;
    /**
     * 1-based page number; raised on pull-up and lowered again when that page fails to load.
     */
    private int pageIndex = 1;
    private int pageSize = 20;
    private String userId;
    /**
     * Taken from the tapped tab's tag; it is sent with the request and picks each row's icon,
     * title colour and detail screen.
     */
    private int disType = 1;
    /**
     * Generation counter raised by tabChoose; each request captures it, and its callback ignores
     * the reply if the value has moved on.
     */
    private int loadSeq = 0;

    private boolean isNightTheme = false;//是否是夜间模式

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On a failed login check the layout is never set and init never runs, so the view fields
        // stay null.
        if (!PublicMethods.checkLoginStatusGoLoginAndTip(this)) {
            finish();
        } else {
            setContentView(R.layout.user_dislist);

            ///对于4.4以上版本，trinaslucent任务栏才能沉浸。
            /// 且冲沉浸了任务栏后，contentView会侵入到虚拟功能键下面。
            if (Build.VERSION.SDK_INT >= 19) {
                //透明状态栏
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

                LinearLayout txtView = (LinearLayout) findViewById(R.id.main_top);
                // Pads the header by the status bar height so its content sits below the
                // translucent status bar.
                int top = PublicMethods.getStatusBarHeight(T);
                txtView.setPadding(0, top, 0, 0);
            }
            PublicMethods.setAppSkin(T, (LinearLayout) findViewById(R.id.main_top));

            //获取当前模式（是否夜间模式）
            isNightTheme = PublicMethods.getIsNightTheme(T);

            init();

            GetList_ByType_Page();
        }
    }


    public void init() {
        txtNoData = (TextView) findViewById(R.id.txtNoData);

        //获取登陆用户id
        userId = (String) SharedPreferenceUtils.getPreferenceMap(T, "loginUserInfo").get("id");

        pullList = (PullToRefreshListView) findViewById(R.id.listViewDiscuss);
        // Only pulling from the end triggers a refresh in this mode, so the empty pull-down
        // handler below is not reached.
        pullList.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        //下拉labels
        ILoadingLayout startLabels = pullList
                .getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("下拉刷新...");
        startLabels.setRefreshingLabel("正在载入...");
        startLabels.setReleaseLabel("放开刷新...");
        //上拉labels
        ILoadingLayout endLabels = pullList
                .getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("上拉刷新...");
        endLabels.setRefreshingLabel("正在载入...");
        endLabels.setReleaseLabel("放开刷新...");
        //上拉加载下一页
        pullList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(getApplicationContext(),
                        System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                // 更新上次刷新时间
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

                // The page is raised before the request because the callback reads pageIndex to
                // know which page arrived.
                pageIndex = pageIndex + 1;
                GetList_ByType_Page();

                //已全部加载时，不再显示加载更多
                if (pageIndex * pageSize >= recordCount) {
                    PublicMethods.TipWithImg(T, "全部加载完毕", 0, 0);
                    pullList.setMode(PullToRefreshBase.Mode.MANUAL_REFRESH_ONLY);
                }
            }
        });
    }

    public void GetList_ByType_Page() {
        // Only page 1 hides the list behind a loading text and disables both tabs, so the tab
        // cannot change mid-load.
        if (pageIndex == 1) {
            txtNoData.setText("加载中...");
            txtNoData.setVisibility(View.VISIBLE);
            pullList.setVisibility(View.GONE);
            ((TextView) findViewById(R.id.collect_tab1)).setClickable(false);
            ((TextView) findViewById(R.id.collect_tab2)).setClickable(false);
        }
        final int seq = loadSeq;
        discussModel.GetUserDiscussList(pageIndex, pageSize, userId, disType, new ICallBackForDal<DataCallBackResult.PageListModel<List<UserDiscussModel>>>() {
            @Override
            public void callBack(int code, DataCallBackResult.PageListModel<List<UserDiscussModel>> info) {
                // A reply from before a tab switch is dropped whole, including its
                // onRefreshComplete.
                if (seq != loadSeq) {
                    return;
                }
                if (pageIndex == 1) {
                    txtNoData.setVisibility(View.GONE);
                    txtNoData.setText("暂无数据");
                    pullList.setVisibility(View.VISIBLE);
                    ((TextView) findViewById(R.id.collect_tab1)).setClickable(true);
                    ((TextView) findViewById(R.id.collect_tab2)).setClickable(true);
                }

                // The reply is used only when ErrorProcess.Process returns true for the code.
                if (ErrorProcess.Process(T, code)) {
                    try {
                        // An exception, such as a null info or List, is printed and swallowed; the
                        // finally block still ends the refresh indicator.
                        recordCount = info.RecordCount;
                        list.addAll(info.List);

                        if (pageIndex == 1) {
                            txtNoData.setVisibility(info.List.size() > 0 ? View.GONE : View.VISIBLE);

                            //评论少于一页时，不显示加载更多
                            pullList.setMode(recordCount <= pageSize ? PullToRefreshBase.Mode.MANUAL_REFRESH_ONLY : PullToRefreshBase.Mode.PULL_FROM_END);

                            // A fresh adapter is built on every page 1 load, always over the same
                            // list instance.
                            adapter = new adapterDisListFunc(T, list);
                            pullList.setAdapter(adapter);
                        } else {
                            adapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        pullList.onRefreshComplete();
                    }
                } else {
                    pullList.onRefreshComplete();
                    // A failed later page rolls pageIndex back so the next pull retries the same
                    // page. It also turns pull-up back on, since onPullUpToRefresh may already
                    // have switched it off.
                    if (pageIndex > 1) {
                        pageIndex = pageIndex - 1;
                        pullList.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                    }
                }
            }
        });
    }

    public void tabChoose(View view) {
        // The tag must be numeric; otherwise parseInt throws NumberFormatException.
        disType = Integer.parseInt(view.getTag().toString());
        ((TextView) findViewById(R.id.collect_tab1)).setTextColor(getResources().getColorStateList(R.color.color_gray_999));
        ((TextView) findViewById(R.id.collect_tab1)).setBackgroundDrawable(getResources().getDrawable(R.drawable.aaa_tab_viewpage_default));
        ((TextView) findViewById(R.id.collect_tab2)).setTextColor(getResources().getColorStateList(R.color.color_gray_999));
        ((TextView) findViewById(R.id.collect_tab2)).setBackgroundDrawable(getResources().getDrawable(R.drawable.aaa_tab_viewpage_default));
        // Both tabs are first reset to gray, then only the chosen one is highlighted; tags other
        // than 1 or 2 leave both unhighlighted.
        switch (disType) {
            case 1:
                ((TextView) findViewById(R.id.collect_tab1)).setTextColor(getResources().getColorStateList(R.color.color_blue1));
                ((TextView) findViewById(R.id.collect_tab1)).setBackgroundDrawable(getResources().getDrawable(R.drawable.aaa_tab_viewpage_choose));
                break;

            case 2:
                ((TextView) findViewById(R.id.collect_tab2)).setTextColor(getResources().getColorStateList(R.color.color_blue1));
                ((TextView) findViewById(R.id.collect_tab2)).setBackgroundDrawable(getResources().getDrawable(R.drawable.aaa_tab_viewpage_choose));
                break;

            default:
                break;
        }

        // Resets paging, invalidates in-flight replies, and empties the list before the new page 1
        // request so old rows vanish at once.
        recordCount = 0;
        pageIndex = 1;
        loadSeq++;
        list.clear();
        if (adapter != null) adapter.notifyDataSetChanged();
        txtNoData.setVisibility(View.GONE);
        GetList_ByType_Page();
    }

    public void back(View view) {
        finish();
    }


    /**
     * Binds vlist_user_dislist rows, caching child views in a ViewHolder stored as the row's tag.
     */
    private class adapterDisListFunc extends AdapterForList<UserDiscussModel> {
        public adapterDisListFunc(Context context, List<UserDiscussModel> adpList) {

            super(context, R.layout.vlist_user_dislist, adpList);
        }

        @Override
        public void setItemView(boolean onCreate, int position, final UserDiscussModel itemModel, final View convertView) {
            ViewHolder holder;
            // When onCreate is true the row view is new, so the children are looked up; otherwise
            // the holder saved by setTag at the end is reused.
            if (onCreate) {
                holder = new ViewHolder();
                holder.itemTitle = (TextView) convertView.findViewById(R.id.itemTitle);
                holder.itemTime = (TextView) convertView.findViewById(R.id.itemTime);
                holder.itemDisVal = (TextView) convertView.findViewById(R.id.itemDisVal);
                holder.itemResourceTypeImg = (ImageView) convertView.findViewById(R.id.itemResourceTypeImg);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.itemTitle.setText(itemModel.sourceTitle);
            holder.itemTime.setText("我的最新评论 (" + itemModel.createTime + ")：");
            holder.itemDisVal.setText(itemModel.disVal);

            // disType is read at bind time, so rows drawn after a tab switch take the new type. A
            // type 1 click opens Wenzhang_Detail_Activity with sourceId passed as the string extra
            // "id".
            if (disType == 1) {
                holder.itemResourceTypeImg.setImageDrawable(ContextCompat.getDrawable(T, R.drawable.ico_resouce_blue));
                holder.itemTitle.setTextColor(ContextCompat.getColor(T, isNightTheme ? R.color.theme_night_txt_art_content : R.color.color_gray_333));
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent;
                        intent = new Intent(T, Wenzhang_Detail_Activity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("id", "" + itemModel.sourceId);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                });
            } else if (disType == 2) {
                // A type 2 row gets the green icon and colour, and a click opens
                // Juzi_Detail_Activity with the same "id" extra. Each bind replaces the row's
                // earlier click listener.
                holder.itemResourceTypeImg.setImageDrawable(ContextCompat.getDrawable(T, R.drawable.ico_resouce_green));
                holder.itemTitle.setTextColor(ContextCompat.getColor(T, isNightTheme ? R.color.theme_night_color_green : R.color.color_green));
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent;
                        intent = new Intent(T, Juzi_Detail_Activity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("id", "" + itemModel.sourceId);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                });
            }

            // The holder is saved for the reuse path above.
            convertView.setTag(holder);
        }

        private class ViewHolder {
            TextView itemTitle;
            TextView itemDisVal;
            TextView itemTime;
            ImageView itemResourceTypeImg;
        }
    }
}
