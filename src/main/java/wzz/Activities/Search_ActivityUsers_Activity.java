/*
 * Shows a three-column grid of users fetched one page at a time through
 * User.GetPageList_ActivityUsers, appending each page's rows to one shared list that the inner
 * adapter reads. onCreate builds the views and requests page 1, and each pull-up from the bottom
 * raises pageIndex and requests the next page. The page-1 reply sets allNumber from its first row,
 * which decides whether pulling stays enabled, creates the adapter and shows or hides the
 * empty-state text. Later replies only notify the adapter, and a failed reply steps pageIndex back
 * so the same page can be requested again.
 */
package wzz.Activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import wzz.Comm.ErrorProcess;
import wzz.Comm.ICallBack;
import wzz.Comm.PublicMethods;
import wzz.Model.User;

public class Search_ActivityUsers_Activity extends BaseActivity {

    private Context T = this;

    private PullToRefreshGridView pullList;
    private BaseAdapter adapter;
    private TextView txtNoData;
    private User userModel = new User();

    /**
     * Rows of every loaded page in arrival order; the adapter reads this list directly, and
     * nothing here clears it, so it grows page by page.
     */
    List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

    /**
     * Total user count read from the "allNumber" field of page 1's first row; stays 0 until page 1
     * arrives or if it comes back empty.
     */
    private int allNumber = 0;
    /**
     * 1-based number of the most recently requested page; only page 1 sets up the grid, the
     * adapter and the loading text.
     */
    private int pageIndex = 1;
    private int pageSize = 15;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_activityusers);

        //设置状态栏颜色为透明色
        if (Build.VERSION.SDK_INT >= 19) {//4.4+
            // With a translucent status bar (API 19+) the layout draws beneath it, so the top bar
            // is padded by the status bar height to keep its content visible.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            LinearLayout main_top = (LinearLayout) findViewById(R.id.main_top);
            main_top.setPadding(0, PublicMethods.getStatusBarHeight(T), 0, 0);
        }
        PublicMethods.setAppSkin(T, (LinearLayout) findViewById(R.id.main_top));

        init();
        GetList_ByType_Page();
    }

    public void init() {
        //控件初始化
        txtNoData = (TextView) findViewById(R.id.txtNoData);
        pullList = (PullToRefreshGridView) findViewById(R.id.listActivityUsers);
        // Only pulling up from the end is used, since the pull-down handler is empty; the page-1
        // reply may switch this to manual-only.
        pullList.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        ILoadingLayout startLabels = pullList.getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("下拉刷新...");
        startLabels.setRefreshingLabel("正在载入...");
        startLabels.setReleaseLabel("放开刷新...");
        ILoadingLayout endLabels = pullList.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("上拉刷新...");
        endLabels.setRefreshingLabel("正在载入...");
        endLabels.setReleaseLabel("放开刷新...");
        //设置刷新监听器
        pullList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                String label = DateUtils.formatDateTime(
                        getApplicationContext(),
                        System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                //加载下一页
                pageIndex = pageIndex + 1;
                GetList_ByType_Page();
                //判断是否还有数据
                if (pageIndex * pageSize >= allNumber) {
                    // This check runs right after the next page is requested: with pageSize 15 and
                    // allNumber 40, page 2 gives 30 < 40 and pulling stays on, while page 3 gives
                    // 45 >= 40, so this tip shows and pulling up is turned off.
                    PublicMethods.TipWithImg(T, "更多用户请通过搜索查找", 0, 0);
                    //list数据更新完成，上拉刷新设置不可用
                    pullList.setMode(PullToRefreshBase.Mode.MANUAL_REFRESH_ONLY);
                }
            }
        });

    }

    //获得列表
    public void GetList_ByType_Page() {
        //text消息改变
        if (pageIndex == 1) {
            // Only a first-page load hides the grid behind a loading text; later pages load under
            // the pull-up indicator instead.
            txtNoData.setText("加载中...");
            txtNoData.setVisibility(View.VISIBLE);
            pullList.setVisibility(View.GONE);
        }
        // The callback gets a result code and, when ErrorProcess accepts it, a List of row maps.
        userModel.GetPageList_ActivityUsers(pageIndex, pageSize, 90, new ICallBack() {
            @Override
            public void callBack(int code, Object backModel) {
                if (pageIndex == 1) {
                    txtNoData.setVisibility(View.GONE);
                    // The text is preset to the no-data message here and made visible again below
                    // only if page 1 came back empty.
                    txtNoData.setText("暂无数据");
                    pullList.setVisibility(View.VISIBLE);
                }
                if (ErrorProcess.Process(T, code)) {
                    try {
                        @SuppressWarnings("unchecked")
                        List<Map<String, Object>> listPL = (List<Map<String, Object>>) backModel;
                        // Rows are appended before the page check, so page 1 and all later pages
                        // accumulate in the same list.
                        list.addAll(listPL);
                        if (pageIndex == 1) {
                            // An empty first page leaves allNumber at 0; otherwise the first row
                            // must carry the total as a number, or the catch below is reached.
                            allNumber = listPL.size() > 0 ? Integer.parseInt(listPL.get(0).get("allNumber").toString()) : 0;
                            txtNoData.setVisibility(listPL.size() > 0 ? View.GONE : View.VISIBLE);
                            //判断是否还有数据
                            pullList.setMode(allNumber <= pageSize ? PullToRefreshBase.Mode.MANUAL_REFRESH_ONLY : PullToRefreshBase.Mode.PULL_FROM_END);
                            // The adapter is created only for page 1; later pages rely on it and
                            // just refresh it.
                            adapter = new adapterJuziTypeList(T);
                            pullList.setAdapter(adapter);
                            ((GridView) pullList.getRefreshableView()).setNumColumns(3);
                        } else {
                            adapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // Call onRefreshComplete when the list has been refreshed.
                        pullList.onRefreshComplete();
                    }
                } else {
                    // A failed reply still stops the pull indicator, and for a later page the
                    // index is stepped back and pulling re-enabled, undoing the increment and any
                    // switch to manual-only made by the pull handler.
                    pullList.onRefreshComplete();
                    if (pageIndex > 1) {
                        pageIndex = pageIndex - 1;
                        pullList.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                    }
                }
            }
        });
    }
    /**
     * Opens the full user search screen without passing any data.
     */
    public void goSearchUsers(View v) {
        Intent openMainIntent = new Intent(T, Search_Users_All_Activity.class);
        startActivity(openMainIntent);
    }

    /**
     * Binds each map in list to an inflated grid cell, reusing holders through the view tag.
     */
    public class adapterJuziTypeList extends BaseAdapter {
        private LayoutInflater mInflater;

        public adapterJuziTypeList(Context context) {
            this.mInflater = LayoutInflater.from(context);
        }

        public int getCount() {
            return list.size();
        }

        public Object getItem(int position) {
            return list.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.vlist_activityusers, null);
                holder.itemImg = (SimpleDraweeView) convertView.findViewById(R.id.itemImg);
                holder.itemName = (TextView) convertView.findViewById(R.id.itemName);
                holder.itemTrendsType = (TextView) convertView.findViewById(R.id.itemTrendsType);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // A row missing one of the keys read below throws, and the empty catch leaves the cell
            // with whatever was bound before that point.
            try {
                holder.itemName.setText(list.get(position).get("userNickName").toString());
                // A trendsType of "art" picks the article text and any other value the sentence
                // text; an empty picture name falls back to header_01.png.
                holder.itemTrendsType.setText(list.get(position).get("trendsType").toString().equals("art") ? "最近发表了文章" : "最近发布了句子");
                Uri uri = Uri.parse("http://www.picture-host.example/Img/header/" + (list.get(position).get("picture").toString().equals("") ? "header_01.png" : list.get(position).get("picture").toString()));
                holder.itemImg.setImageURI(uri);

                // position is captured, so the click reads that row's "userId" from list at click
                // time and passes it as "id" to User_Zone_Activity.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //跳转
                        Intent openMainIntent = new Intent(T, User_Zone_Activity.class);
                        final Bundle bundle = new Bundle();
                        bundle.putString("id", list.get(position).get("userId").toString());
                        openMainIntent.putExtras(bundle);
                        startActivity(openMainIntent);
                    }
                });
            } catch (Exception e) {

            }

            // The tag is set after both branches so a newly inflated cell carries its holder for
            // the next reuse.
            convertView.setTag(holder);
            return convertView;
        }
    }

    private static class ViewHolder {
        SimpleDraweeView itemImg;
        TextView itemName, itemTrendsType;
    }

    //返回
    public void back(View v) {
        finish();
    }
}
