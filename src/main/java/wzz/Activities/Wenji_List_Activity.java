/*
 * Shows a paged three-column grid of items, fetched fifteen rows at a time through
 * Wenji.GetList_Page with the current sort and type filters. onCreate wires up the grid and
 * requests the first page. Each pull-up advances pageIndex and fetches the next page. Tapping a
 * sort or type button goes back to page one, clears the shared list and fetches again. Each fetch
 * tags itself with a sequence number, so only the callback of the latest request changes state,
 * and new pages appear because the adapter reads the activity's list directly.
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
import wzz.Model.Wenji;

public class Wenji_List_Activity extends BaseActivity {
    private Context T = this;
    private Wenji wenjiModel = new Wenji();
    private TextView txtNoData;
    private PullToRefreshGridView pullList;//公共控件PullToRefreshGridView
    private BaseAdapter adapter;

    /**
     * Rows from all pages loaded so far, in arrival order. The adapter reads this list directly,
     * and it is cleared only when a filter change restarts at page one.
     */
    List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
    /**
     * Total row count reported by the server with page one, used to decide when no further pages
     * remain.
     */
    private int allNumber = 0;
    private int pageIndex = 1;//当前页索引
    private int pageSize = 15;//每页显示数量
    /**
     * Incremented by each fetch. A callback whose captured number no longer matches was overtaken
     * by a later fetch and is ignored.
     */
    private int requestSeq = 0;//最近一次请求序号

    private String sort = "", type = "";//sort:排序方式;type:分类

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wenji_list);

        //透明状态栏，沉浸式状态栏
        if (Build.VERSION.SDK_INT >= 19) {
            // On API 19 and above the status bar turns translucent, so the header is padded down
            // by the status bar height to stay clear of it.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            LinearLayout paddingLayout = (LinearLayout) findViewById(R.id.main_top);
            paddingLayout.setPadding(0, PublicMethods.getStatusBarHeight(T), 0, 0);
        }
        PublicMethods.setAppSkin(T, (LinearLayout) findViewById(R.id.main_top));//APP换肤功能

        // init must run first because GetList_ByType_Page uses txtNoData and pullList, which init
        // looks up.
        init();
        GetList_ByType_Page();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public void init() {
        txtNoData = (TextView) findViewById(R.id.txtNoData);
        pullList = (PullToRefreshGridView) findViewById(R.id.listWenji);
        // Only pulling from the bottom is enabled, so the grid loads further pages but never
        // reloads from the top.
        pullList.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

        ILoadingLayout startLabels = pullList.getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("下拉刷新...");
        startLabels.setRefreshingLabel("正在载入...");
        startLabels.setReleaseLabel("放开刷新...");

        ILoadingLayout endLabels = pullList.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("上拉刷新...");
        endLabels.setRefreshingLabel("正在载入...");
        endLabels.setReleaseLabel("放开刷新...");

        pullList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {//刷新事件监听
            // Left empty; the shown code only ever sets PULL_FROM_END or MANUAL_REFRESH_ONLY, so a
            // pull from the top is not offered.
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // The page is advanced before the fetch so that the request asks for the next
                // page. A failed fetch steps it back in the callback.
                pageIndex++;

                GetList_ByType_Page();

                // Checked right after the request is sent, using the allNumber from page one. With
                // 40 rows and 15 per page, the pull to page 2 gives 30 < 40 and paging continues.
                // The pull to page 3 gives 45 >= 40, so the finished tip shows and pull-up is
                // switched off.
                if (pageIndex * pageSize >= allNumber) {
                    PublicMethods.TipWithImg(T, "全部加载完毕", 0, 0);
                    pullList.setMode(PullToRefreshBase.Mode.MANUAL_REFRESH_ONLY);//重置列表刷新方向
                }
            }
        });

    }

    /**
     * Requests page pageIndex with the current sort and type. On page one the grid is hidden
     * behind a loading message until the response arrives. Later pages are appended to list, and
     * the existing adapter is notified.
     */
    public void GetList_ByType_Page() {
        if (pageIndex == 1) {
            txtNoData.setText("加载中...");
            txtNoData.setVisibility(View.VISIBLE);
            pullList.setVisibility(View.GONE);
        }
        // Both the page and a fresh sequence number are captured, so the callback judges its own
        // request rather than whatever the fields hold when it returns.
        final int reqPage = pageIndex;
        final int reqSeq = ++requestSeq;
        wenjiModel.GetList_Page(pageIndex, pageSize, sort, type, new ICallBack() {
            @Override
            public void callBack(int Code, Object result) {//回调函数
                // A newer fetch was started, for example by a filter tap while a page was loading,
                // so this response is dropped without touching list or the grid.
                if (reqSeq != requestSeq) {
                    return;
                }

                // The page captured when the request was sent decides which branch runs.
                if (reqPage == 1) {
                    txtNoData.setVisibility(View.GONE);
                    txtNoData.setText("暂无数据");
                    pullList.setVisibility(View.VISIBLE);
                }

                // Rows are used only when ErrorProcess.Process accepts the result code; otherwise
                // the failure branch below runs.
                if (ErrorProcess.Process(T, Code)) {
                    try {
                        List<Map<String, Object>> backList = (List<Map<String, Object>>) result;//取后台list数据

                        // Appended before the page-one check, so page one's rows are already in
                        // the list that the new adapter will read.
                        list.addAll(backList);

                        if (reqPage == 1) {//初始化时第一次加载处理
                            // Each row carries the total in an allNumber field. The first row's
                            // value is read, and an empty page gives zero.
                            allNumber = backList.size() > 0 ? Integer.parseInt(backList.get(0).get("allNumber").toString()) : 0;
                            txtNoData.setVisibility(backList.size() > 0 ? View.GONE : View.VISIBLE);
                            // With 15 per page, a total of 12 or 15 fits on one page and pull-up
                            // is disabled, while a total of 16 keeps it enabled.
                            pullList.setMode(allNumber <= pageSize ? PullToRefreshBase.Mode.MANUAL_REFRESH_ONLY : PullToRefreshBase.Mode.PULL_FROM_END);//重置列表刷新方向
                            // A new adapter is created for each page-one result, so after a filter
                            // change the grid is rebound to the cleared and refilled list.
                            adapter = new Wenji_List_Activity.adapterJuziTypeList(T);
                            pullList.setAdapter(adapter);
                            ((GridView) pullList.getRefreshableView()).setNumColumns(3);
                        } else {//当不是第一页时，向列表追加数据
                            // Later pages reuse the adapter created for page one, since the new
                            // rows are already in list.
                            adapter.notifyDataSetChanged();
                        }

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    } finally {
                        // Runs in finally, so the refresh indicator stops even when the cast or
                        // number parsing throws.
                        pullList.onRefreshComplete();//停止刷新
                    }
                } else {
                    // A failed later page steps pageIndex back and re-enables pull-up, so pulling
                    // again retries the same page. A failed first page only stops the refresh
                    // indicator.
                    if (reqPage > 1) {
                        pageIndex--;
                        pullList.setMode(PullToRefreshBase.Mode.PULL_FROM_END);//重置列表刷新方向
                    }
                    pullList.onRefreshComplete();//停止刷新
                }
            }
        });
    }

    /**
     * Bound to a sort button. The button's tag becomes the sort value sent with the request, and
     * the tapped button turns blue.
     */
    public void searchBySort(View view) {//按排序方式筛选
        sort = ((TextView) view).getTag().toString();
        ((TextView) view).setTextColor(getBaseContext().getResources().getColorStateList(R.color.color_white));
        ((TextView) view).setBackgroundDrawable(getResources().getDrawable(R.drawable.aaa_radiu_back_blue));

        // Only the tags hot and new gray out their counterpart button; any other tag leaves the
        // other button's style unchanged.
        switch (sort) {
            case "hot":
                ((TextView) findViewById(R.id.txtSortNew)).setTextColor(getBaseContext().getResources().getColorStateList(R.color.color_e3e3e3));
                ((TextView) findViewById(R.id.txtSortNew)).setBackgroundDrawable(getResources().getDrawable(R.drawable.aaa_radiu_back_gray));
                break;
            case "new":
                ((TextView) findViewById(R.id.txtSortHot)).setTextColor(getBaseContext().getResources().getColorStateList(R.color.color_e3e3e3));
                ((TextView) findViewById(R.id.txtSortHot)).setBackgroundDrawable(getResources().getDrawable(R.drawable.aaa_radiu_back_gray));
                break;
        }

        // Restarts paging with page one, an empty list and pull-up re-enabled, since the previous
        // filter may have switched pull-up off.
        pageIndex = 1;
        list.clear();
        pullList.setMode(PullToRefreshBase.Mode.PULL_FROM_END);//重置列表刷新方向
        GetList_ByType_Page();
    }

    /**
     * Bound to a type button. Its tag becomes the type filter, and the tapped button turns blue.
     */
    public void searchByType(View view) {//按类型筛选
        type = ((TextView) view).getTag().toString();
        ((TextView) view).setTextColor(getBaseContext().getResources().getColorStateList(R.color.color_white));
        ((TextView) view).setBackgroundDrawable(getResources().getDrawable(R.drawable.aaa_radiu_back_blue));

        // Each of the four known tags grays out the other three type buttons, so only the tapped
        // one looks selected.
        switch (type) {
            case "all":
                ((TextView) findViewById(R.id.txtTypeYuanchuang)).setTextColor(getBaseContext().getResources().getColorStateList(R.color.color_e3e3e3));
                ((TextView) findViewById(R.id.txtTypeYuanchuang)).setBackgroundDrawable(getResources().getDrawable(R.drawable.aaa_radiu_back_gray));
                ((TextView) findViewById(R.id.txtTypeShouji)).setTextColor(getBaseContext().getResources().getColorStateList(R.color.color_e3e3e3));
                ((TextView) findViewById(R.id.txtTypeShouji)).setBackgroundDrawable(getResources().getDrawable(R.drawable.aaa_radiu_back_gray));
                ((TextView) findViewById(R.id.txtTypeZhuanzhai)).setTextColor(getBaseContext().getResources().getColorStateList(R.color.color_e3e3e3));
                ((TextView) findViewById(R.id.txtTypeZhuanzhai)).setBackgroundDrawable(getResources().getDrawable(R.drawable.aaa_radiu_back_gray));
                break;
            case "1":
                ((TextView) findViewById(R.id.txtTypeAll)).setTextColor(getBaseContext().getResources().getColorStateList(R.color.color_e3e3e3));
                ((TextView) findViewById(R.id.txtTypeAll)).setBackgroundDrawable(getResources().getDrawable(R.drawable.aaa_radiu_back_gray));
                ((TextView) findViewById(R.id.txtTypeShouji)).setTextColor(getBaseContext().getResources().getColorStateList(R.color.color_e3e3e3));
                ((TextView) findViewById(R.id.txtTypeShouji)).setBackgroundDrawable(getResources().getDrawable(R.drawable.aaa_radiu_back_gray));
                ((TextView) findViewById(R.id.txtTypeZhuanzhai)).setTextColor(getBaseContext().getResources().getColorStateList(R.color.color_e3e3e3));
                ((TextView) findViewById(R.id.txtTypeZhuanzhai)).setBackgroundDrawable(getResources().getDrawable(R.drawable.aaa_radiu_back_gray));
                break;
            case "2":
                ((TextView) findViewById(R.id.txtTypeAll)).setTextColor(getBaseContext().getResources().getColorStateList(R.color.color_e3e3e3));
                ((TextView) findViewById(R.id.txtTypeAll)).setBackgroundDrawable(getResources().getDrawable(R.drawable.aaa_radiu_back_gray));
                ((TextView) findViewById(R.id.txtTypeYuanchuang)).setTextColor(getBaseContext().getResources().getColorStateList(R.color.color_e3e3e3));
                ((TextView) findViewById(R.id.txtTypeYuanchuang)).setBackgroundDrawable(getResources().getDrawable(R.drawable.aaa_radiu_back_gray));
                ((TextView) findViewById(R.id.txtTypeZhuanzhai)).setTextColor(getBaseContext().getResources().getColorStateList(R.color.color_e3e3e3));
                ((TextView) findViewById(R.id.txtTypeZhuanzhai)).setBackgroundDrawable(getResources().getDrawable(R.drawable.aaa_radiu_back_gray));
                break;
            case "3":
                ((TextView) findViewById(R.id.txtTypeAll)).setTextColor(getBaseContext().getResources().getColorStateList(R.color.color_e3e3e3));
                ((TextView) findViewById(R.id.txtTypeAll)).setBackgroundDrawable(getResources().getDrawable(R.drawable.aaa_radiu_back_gray));
                ((TextView) findViewById(R.id.txtTypeShouji)).setTextColor(getBaseContext().getResources().getColorStateList(R.color.color_e3e3e3));
                ((TextView) findViewById(R.id.txtTypeShouji)).setBackgroundDrawable(getResources().getDrawable(R.drawable.aaa_radiu_back_gray));
                ((TextView) findViewById(R.id.txtTypeYuanchuang)).setTextColor(getBaseContext().getResources().getColorStateList(R.color.color_e3e3e3));
                ((TextView) findViewById(R.id.txtTypeYuanchuang)).setBackgroundDrawable(getResources().getDrawable(R.drawable.aaa_radiu_back_gray));
                break;
        }

        // Same restart as for a sort change: page one, empty list, pull-up re-enabled, new fetch.
        pageIndex = 1;
        list.clear();
        pullList.setMode(PullToRefreshBase.Mode.PULL_FROM_END);//重置列表刷新方向
        GetList_ByType_Page();
    }

    public void back(View view) {
        finish();
    }

    /**
     * Binds each row of list to a cell showing its title and image. Tapping a cell opens
     * Wenji_Detail_Activity with the row's id.
     */
    public class adapterJuziTypeList extends BaseAdapter {
        private LayoutInflater mInflater;//定义一个LayoutInflater

        public adapterJuziTypeList(Context context) {//传入当前上下文
            this.mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            // A new cell is inflated only when there is no recycled view. Recycled views bring
            // back their ViewHolder through the tag set at the end.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.vlist_wenji, null);

                holder.itemName = (TextView) convertView.findViewById(R.id.itemName);
                holder.itemImg = (SimpleDraweeView) convertView.findViewById(R.id.itemImg);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // A row missing title or headerPic throws here; the exception is swallowed and the
            // cell is still returned.
            try {
                holder.itemName.setText(list.get(position).get("title").toString());

                // An empty headerPic falls back to the image niming_book.png under the same fixed
                // base path.
                Uri uri = Uri.parse("http://www.site.example/Files/wenji/" + (list.get(position).get("headerPic").toString().equals("") ? "niming_book.png" : list.get(position).get("headerPic").toString()));
                holder.itemImg.setImageURI(uri);

                // position is final, so the listener opens the row that the cell shows now. The
                // listener is replaced on each bind.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(T, Wenji_Detail_Activity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("id", list.get(position).get("id").toString());
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                });
            } catch (Exception ex) {
            }
            convertView.setTag(holder);

            return convertView;
        }

    }

    /**
     * Caches the cell's views so recycled cells skip findViewById.
     */
    private static class ViewHolder {
        SimpleDraweeView itemImg;
        TextView itemName;
    }
}
