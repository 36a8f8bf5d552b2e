/*
 * Shows a paged list of article titles for the kind named by the "fromType" extra ("new", "hot" or
 * "push"), loading pages through Article into one shared list that the inner adapter draws.
 * onCreate runs init to bind views, sets the header texts for the kind, then asks for page 1.
 * Pulling up at the end of the list raises pageIndex and asks for the next page. Each callback
 * appends the rows, reads the total from page 1, creates the adapter on page 1 or refreshes it
 * later, and steps pageIndex back on failure. Tapping a row opens Wenzhang_Detail_Activity with
 * that row's "id".
 */
package wzz.Activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import wzz.Comm.ErrorProcess;
import wzz.Comm.ICallBack;
import wzz.Comm.PublicMethods;
import wzz.Model.Article;

public class Wenzhang_NewHotPush_Activity extends Activity {

    private Context context = this;
    private Article articleModel = new Article();
    /**
     * Rows from every loaded page, in load order; callbacks only append to it and nothing clears
     * it, and the adapter reads it directly.
     */
    List<Map<String, Object>> list = new ArrayList<>();
    private String fromType;
    /**
     * Total row count reported by the server, set only when page 1 arrives; stays 0 until then.
     */
    private int allNumber = 0;
    /**
     * One-based page number; raised before a next-page request and lowered again if that request
     * fails.
     */
    private int pageIndex = 1;
    private int pageSize = 20;

    private TextView txtTopTitle;
    private TextView txtTypeDes;//简介
    private PullToRefreshListView pullList;
    private BaseAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wenzhang_newhotpush);

        // From API 19 on, the status bar is made translucent so the layout draws beneath it, and
        // the top bar is padded by the status bar height to keep its content below it.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            Window window = this.getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            LinearLayout top_lin = (LinearLayout) this.findViewById(R.id.main_top);
            top_lin.setPadding(0, PublicMethods.getStatusBarHeight(context), 0, 0);
        }

        // Must run before the switch below, because it assigns txtTopTitle and txtTypeDes.
        init();
        // The activity must be started with extras holding "fromType"; a value other than the
        // three cases leaves the header texts as in the layout, and GetList_ByType_Page then sends
        // no request.
        fromType = this.getIntent().getExtras().getString("fromType");
        switch (fromType) {
            case "new":
                txtTopTitle.setText("最新美文");
                txtTypeDes.setText("本站最新美文列表，最新散文随笔诗词等欣赏");
                txtTypeDes.setTextColor(getResources().getColorStateList(R.color.des_new));
                break;
            case "hot":
                txtTopTitle.setText("近期热门");
                txtTypeDes.setText("本站近期热门文章阅读排行，欢迎欣赏");
                txtTypeDes.setTextColor(getResources().getColorStateList(R.color.des_hot));
                break;
            case "push":
                txtTopTitle.setText("精选推荐");
                txtTypeDes.setText("本站近期精选的优美好文章推荐");
                txtTypeDes.setTextColor(getResources().getColorStateList(R.color.des_push));
                break;
        }
        GetList_ByType_Page();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public void init() {
        txtTopTitle = (TextView) this.findViewById(R.id.txtTopTitle);
        txtTypeDes = (TextView) this.findViewById(R.id.txtTypeDes);

        pullList = (PullToRefreshListView) this.findViewById(R.id.listFromType);
        // Only pulling past the end of the list triggers loading; the pull-down handler is empty.
        pullList.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        // The (true, false) proxy covers the start (pull-down) loading layout, and the (false,
        // true) proxy below covers the end layout used in PULL_FROM_END mode.
        ILoadingLayout endLabels = pullList.getLoadingLayoutProxy(true, false);
        endLabels.setPullLabel("下拉刷新...");// 刚下拉时，显示的提示
        endLabels.setRefreshingLabel("正在载入...");// 刷新时
        endLabels.setReleaseLabel("放开刷新...");// 下来达到一定距离时，显示的提示

        ILoadingLayout startLabels = pullList.getLoadingLayoutProxy(false, true);
        startLabels.setPullLabel("上拉刷新...");// 刚上拉时，显示的提示
        startLabels.setRefreshingLabel("正在载入...");// 刷新时
        startLabels.setReleaseLabel("放开刷新...");// 上拉达到一定距离时，显示的提示

        pullList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                // Shows the time of this load as the "last updated" text, with abbreviated date
                // and time.
                String label = DateUtils.formatDateTime(getApplicationContext(),
                        System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);

                refreshView.getLoadingLayoutProxy()
                        .setLastUpdatedLabel(label);

                // Raised before the request so the callback, which reads pageIndex, handles the
                // new page; a failed callback lowers it again.
                pageIndex++;
                GetList_ByType_Page();
                // Runs right after the request is sent, using allNumber from page 1. Example with
                // allNumber 45 and pageSize 20: page 2 gives 40 < 45, so pulling stays on; page 3
                // gives 60 >= 45, so the tip shows and MANUAL_REFRESH_ONLY turns off further
                // pulls.
                if (pageIndex * pageSize >= allNumber) {
                    PublicMethods.TipWithImg(context, "全部加载完毕", 0, 0);
                    pullList.setMode(PullToRefreshBase.Mode.MANUAL_REFRESH_ONLY);//无更多数据了
                }
            }
        });
    }

    /**
     * The three branches differ only in which Article method they call; fromType selects at most
     * one of them.
     */
    public void GetList_ByType_Page() {
        //各种不同状态
        if (fromType.equals("new")) {
            articleModel.GetArtList_Page_New(pageIndex, pageSize, new ICallBack() {
                @Override
                public void callBack(int resultCode, Object result) {
                    if (ErrorProcess.Process(context, resultCode)) {
                        try {
                            List<Map<String, Object>> backList = (List<Map<String, Object>>) result;
                            list.addAll(backList);
                            if (pageIndex == 1) {
                                // The total is read from the "allNumber" key of the first row; an
                                // empty page 1 gives 0.
                                allNumber = (backList.size() > 0 ? Integer.parseInt(backList.get(0).get("allNumber").toString()) : 0);
                                // If everything fits on one page (e.g. allNumber 15 with pageSize
                                // 20), pulling is turned off; otherwise (e.g. 45), pulling from
                                // the end is allowed.
                                pullList.setMode(allNumber <= pageSize ? PullToRefreshBase.Mode.MANUAL_REFRESH_ONLY : PullToRefreshBase.Mode.PULL_FROM_END);
                                // The adapter is created only on page 1, so later pages rely on
                                // page 1 having succeeded to find a non-null adapter to notify.
                                adapter = new adapterArtTypeList(context);
                                pullList.setAdapter(adapter);
                            } else {
                                adapter.notifyDataSetChanged();
                            }
                        } catch (Exception e) {
                            // A failed cast or parse is only printed; rows already added by addAll
                            // stay in the list.
                            e.printStackTrace();
                        } finally {
                            // Ends the refresh indicator whether the rows were applied or not.
                            pullList.onRefreshComplete();
                        }
                    } else {
                        pullList.onRefreshComplete();
                        // Rolls back so the next pull retries the same page; page 1 is never taken
                        // below 1.
                        if (pageIndex > 1) pageIndex--;
                    }
                }
            });
        }
        // Same handling as the "new" branch, using the hot-list request.
        if (fromType.equals("hot")) {
            articleModel.GetArtList_Page_Hot(pageIndex, pageSize, new ICallBack() {
                @Override
                public void callBack(int resultCode, Object result) {
                    if (ErrorProcess.Process(context, resultCode)) {
                        try {
                            List<Map<String, Object>> backList = (List<Map<String, Object>>) result;
                            list.addAll(backList);
                            if (pageIndex == 1) {
                                allNumber = (backList.size() > 0 ? Integer.parseInt(backList.get(0).get("allNumber").toString()) : 0);
                                pullList.setMode(allNumber <= pageSize ? PullToRefreshBase.Mode.MANUAL_REFRESH_ONLY : PullToRefreshBase.Mode.PULL_FROM_END);
                                adapter = new adapterArtTypeList(context);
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
                        if (pageIndex > 1) pageIndex--;
                    }
                }
            });
        }
        // Same handling as the "new" branch, using the recommended-list request.
        if (fromType.equals("push")) {
            articleModel.GetArtList_Page_Push(pageIndex, pageSize, new ICallBack() {
                @Override
                public void callBack(int resultCode, Object result) {
                    if (ErrorProcess.Process(context, resultCode)) {
                        try {
                            List<Map<String, Object>> backList = (List<Map<String, Object>>) result;
                            list.addAll(backList);
                            if (pageIndex == 1) {
                                allNumber = (backList.size() > 0 ? Integer.parseInt(backList.get(0).get("allNumber").toString()) : 0);
                                pullList.setMode(allNumber <= pageSize ? PullToRefreshBase.Mode.MANUAL_REFRESH_ONLY : PullToRefreshBase.Mode.PULL_FROM_END);
                                adapter = new adapterArtTypeList(context);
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
                        if (pageIndex > 1) pageIndex--;
                    }
                }
            });
        }
    }

    /**
     * Closes the activity; the View parameter lets it serve as a click handler.
     */
    public void back(View view) {
        finish();
    }

    // 适配器
    public class adapterArtTypeList extends BaseAdapter {
        private LayoutInflater mInflater;

        public adapterArtTypeList(Context context) {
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
            // The row's position doubles as its id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new row is inflated only when there is no view to recycle; a recycled view already
            // carries its holder as a tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.vlist_art1, null);
                holder.itemArtTitle = (TextView) convertView.findViewById(R.id.itemArtTitle);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Each row map must hold a "title" key.
            holder.itemArtTitle.setText(list.get(position).get("title").toString());
            // The listener is set on every bind, so a recycled view opens the article at its
            // current position rather than an earlier one.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, Wenzhang_Detail_Activity.class);
                    Bundle bundle = new Bundle();
                    // Passes the row's "id" value as a string extra named "id".
                    bundle.putString("id", list.get(position).get("id").toString());
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });
            // Tagging every returned view is what lets the getTag branch above find the holder on
            // reuse.
            convertView.setTag(holder);
            return convertView;
        }
    }

    /**
     * Caches the title view so binding a recycled row skips findViewById.
     */
    private static class ViewHolder {
        TextView itemArtTitle;
    }

}
