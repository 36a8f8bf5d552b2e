/*
 * Shows a paged list of article titles under two tabs, "hot" and "push", and opens
 * Wenzhang_Detail_Activity for a tapped row. onCreate runs init to wire the views, selects "hot"
 * and loads page 1 through GetList_ByType_Page. Pulling up from the list end loads the next page,
 * and tabChoose switches tabs and reloads from page 1. The fetch callbacks, the adapter and the
 * pull handler share the list rows, pageIndex and allNumber. init must run before any load,
 * because loading touches txtNoData and pullList.
 */
package wzz.Activities;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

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

public class Wenzhang_HotPush_Activity extends BaseActivity {
    /**
     * Holds the activity as a Context, so anonymous listeners and callbacks can pass it where
     * `this` would mean the inner object.
     */
    private Context T = this;
    private BaseAdapter adapter;
    private PullToRefreshListView pullList;
    private TextView infoset_tab0,infoset_tab1;

    private String fromType;
    private TextView txtNoData;
    private Article articleModel = new Article();
    /**
     * Rows shared with the adapter, each map read for "title" and "id". The first row of page 1
     * also supplies "allNumber". Callbacks only append to it, and only tabChoose clears it.
     */
    List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

    // 分页相关
    private int allNumber = 0, pageIndex = 1, pageSize = 20;


    @Override
    protected  void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wenzhang_hotpush);
        // From API 19 the status bar is translucent, so the top bar is padded by the status bar
        // height to keep its content below it.
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            LinearLayout rl = (LinearLayout) findViewById(R.id.main_top);
            rl.setPadding(0, PublicMethods.getStatusBarHeight(T), 0, 0);
        }

        PublicMethods.setAppSkin(T,(LinearLayout)findViewById(R.id.main_top));

		// init has to come first, and fromType has to be set before the load, because
		// GetList_ByType_Page calls fromType.equals and uses the views that init finds.
		init();
		fromType="hot";
        GetList_ByType_Page();

    }

    public void init(){
		txtNoData = (TextView) findViewById(R.id.txtNoData);

        infoset_tab0=(TextView)findViewById(R.id.infoset_tab0);
        infoset_tab1=(TextView)findViewById(R.id.infoset_tab1);

        pullList = (PullToRefreshListView) findViewById(R.id.listFromType);
        // Only pulling from the end is enabled, so the empty pull-down handler is never reached in
        // this mode, although its labels are still set.
        pullList.setMode(PullToRefreshBase.Mode.PULL_FROM_END);// 上拉刷新
        ILoadingLayout startLabelse = pullList .getLoadingLayoutProxy(true, false);
        startLabelse.setPullLabel("下拉刷新...");// 刚下拉时，显示的提示
        startLabelse.setRefreshingLabel("正在载入...");// 刷新时
        startLabelse.setReleaseLabel("放开刷新...");// 下来达到一定距离时，显示的提示

        ILoadingLayout endLabels = pullList .getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("上拉刷新...");// 刚上拉时，显示的提示
        endLabels.setRefreshingLabel("正在载入...");// 刷新时
        endLabels.setReleaseLabel("放开刷新...");// 上拉达到一定距离时，显示的提示

        pullList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {


            }

            @Override
            public void onPullUpToRefresh( PullToRefreshBase<ListView> refreshView) {

                String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

                // 上拉加载
                pageIndex += 1;
                // The next page is requested first, and then the limit check uses the allNumber
                // taken from page 1.
                GetList_ByType_Page();

                // Example: with allNumber 45 and pageSize 20, page 2 gives 40 < 45 and pull-up
                // stays on. Page 3 gives 60 >= 45, so the tip shows and pull-up is switched off
                // once page 3 has been requested.
                if (pageIndex * pageSize >= allNumber) {
                    PublicMethods.TipWithImg(T, "更多美文请到相关分类查看！", 0, Toast.LENGTH_LONG);
                    pullList.setMode(PullToRefreshBase.Mode.MANUAL_REFRESH_ONLY);
                }
            }
        });
    }

    /**
     * On page 1 the list is hidden behind a loading text until the callback arrives. The request
     * is chosen by fromType, and any value other than "hot" or "push" sends no request.
     */
    public void GetList_ByType_Page(){
		if (pageIndex == 1) {
			txtNoData.setText("加载中...");
			txtNoData.setVisibility(View.VISIBLE);
            pullList.setVisibility(View.GONE);
		}
		if (fromType.equals("hot")){
            articleModel.GetArtList_Page_Hot(pageIndex, pageSize, new ICallBack() {
                @Override
                public void callBack(int type, Object ob) {

                    // The text is changed to "暂无数据" while hidden, so that if it is shown again
                    // below for an empty page, it reads as no data rather than loading.
                    if (pageIndex == 1) {
                        txtNoData.setVisibility(View.GONE);
                        txtNoData.setText("暂无数据");
                        pullList.setVisibility(View.VISIBLE);
                    }

                    // Only a true result from ErrorProcess.Process leads into the data branch.
                    // Otherwise the page step is undone below.
                    if (ErrorProcess.Process(T, type)) // 无错误时再进行数据处理
                    // 处理数据，如更新UI等操作
                    {
                        try {
                            List<Map<String, Object>> backList = (List<Map<String, Object>>) ob;
                            list.addAll(backList);

                            if (pageIndex == 1) {
                                // The total comes from the "allNumber" entry of the first row, or
                                // 0 when the page is empty. A missing key or a non-numeric value
                                // throws, which the catch below absorbs, leaving allNumber
                                // unchanged.
                                allNumber = backList.size() > 0 ? Integer.parseInt(backList.get(0).get("allNumber").toString()) : 0;

                                //以下全部数据记录，如果不满足一页的，则直接提示没有更多了，可用于接口一次性返回总记录数据的
                                txtNoData.setVisibility((backList.size() > 0 ? View.GONE : View.VISIBLE));// 是否提示暂无数据
                                // Example: with allNumber 15 and pageSize 20, pull-up is turned
                                // off. With allNumber 45 it stays on for further pages.
                                pullList.setMode((allNumber <= pageSize ? PullToRefreshBase.Mode.MANUAL_REFRESH_ONLY : PullToRefreshBase.Mode.PULL_FROM_END));// 设置是否可上拉：全部数据不足一页，则不开启上拉加载功能

                                // A new adapter is bound on every page 1, so the list cleared by
                                // tabChoose is shown fresh.
                                adapter = new adapterArtTypeList(T);
                                pullList.setAdapter(adapter);
                            } else {
                                // Rows for later pages have already been appended to list, so only
                                // a redraw is needed.
                                adapter.notifyDataSetChanged();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            // Stops the pull indicator even when the cast or the parse failed.
                            pullList.onRefreshComplete();
                        }
                    } else {
                        // Steps pageIndex back so that the next pull-up asks for the same page
                        // again. Page 1 is never reduced below 1.
                        if (pageIndex > 1) pageIndex -= 1;
                        pullList.onRefreshComplete();
                    }
                }
            });

		}

		// Mirrors the "hot" branch, except that it calls GetArtList_Page_Push.
		if (fromType.equals("push")){
            articleModel.GetArtList_Page_Push(pageIndex, pageSize, new ICallBack() {
                @Override
                public void callBack(int type, Object ob) {

                    if (pageIndex == 1) {
                        txtNoData.setVisibility(View.GONE);
                        txtNoData.setText("暂无数据");
                        pullList.setVisibility(View.VISIBLE);
                    }

                    if (ErrorProcess.Process(T, type)) // 无错误时再进行数据处理
                    // 处理数据，如更新UI等操作
                    {
                        try {
                            List<Map<String, Object>> backList = (List<Map<String, Object>>) ob;
                            list.addAll(backList);

                            if (pageIndex == 1) {
                                allNumber = backList.size() > 0 ? Integer.parseInt(backList.get(0).get("allNumber").toString()) : 0;

                                //以下全部数据记录，如果不满足一页的，则直接提示没有更多了，可用于接口一次性返回总记录数据的
                                txtNoData.setVisibility((backList.size() > 0 ? View.GONE : View.VISIBLE));// 是否提示暂无数据
                                pullList.setMode((allNumber <= pageSize ? PullToRefreshBase.Mode.MANUAL_REFRESH_ONLY : PullToRefreshBase.Mode.PULL_FROM_END));// 设置是否可上拉：全部数据不足一页，则不开启上拉加载功能

                                adapter = new adapterArtTypeList(T);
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
                        if (pageIndex > 1) pageIndex -= 1;
                        pullList.onRefreshComplete();
                    }
                }
            });

		}
	}

    /**
     * Reads the tapped view's tag: "0" selects hot and "1" selects push. Both tabs are first reset
     * to the gray default style, then the chosen one is highlighted. Any other tag leaves fromType
     * as it was but still reloads page 1.
     */
    public void tabChoose(View v){

        infoset_tab0.setTextColor(getResources().getColorStateList(R.color.color_gray_999));
        infoset_tab0.setBackgroundDrawable(getResources().getDrawable(R.drawable.aaa_tab_viewpage_default));
        infoset_tab1.setTextColor(getResources().getColorStateList(R.color.color_gray_999));
        infoset_tab1.setBackgroundDrawable(getResources().getDrawable(R.drawable.aaa_tab_viewpage_default));

        String tg = v.getTag().toString();
        switch (tg) {
            case "0":
                infoset_tab0.setTextColor(getResources().getColorStateList(R.color.color_blue1));
                infoset_tab0.setBackgroundDrawable(getResources().getDrawable(R.drawable.aaa_tab_viewpage_choose));
                fromType = "hot";
                break;
            case "1":
                infoset_tab1.setTextColor(getResources().getColorStateList(R.color.color_blue1));
                infoset_tab1.setBackgroundDrawable(getResources().getDrawable(R.drawable.aaa_tab_viewpage_choose));
                fromType = "push";
                break;
        }

        // Resets paging and empties the shared rows, then notifies the adapter so the old tab's
        // rows disappear before the new page arrives.
        pageIndex = 1;
        list.clear();
        if (adapter != null) adapter.notifyDataSetChanged();

        GetList_ByType_Page();
    }


    public void back(View v) {
        finish();
    }


    //  适配器
    public class adapterArtTypeList extends BaseAdapter {
        private LayoutInflater mInflater;

        /**
         * The adapter reads the activity's list directly, so its count and rows always follow what
         * the callbacks have appended.
         */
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
            // The row id is just its position in list.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A recycled view carries its ViewHolder in its tag, set at the end of every getView
            // call.
            if (convertView == null) {

                holder = new ViewHolder();

                convertView = mInflater.inflate(R.layout.vlist_art1, null);

                holder.itemArtTitle = (TextView) convertView.findViewById(R.id.itemArtTitle);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.itemArtTitle.setText(list.get(position).get("title").toString());

            // The listener is replaced on each bind, so the captured position matches the row now
            // shown. The row's "id" is passed to the detail screen as a string extra.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(T,Wenzhang_Detail_Activity.class);

                    Bundle b = new Bundle();
                    b.putString("id", list.get(position).get("id").toString());

                    intent.putExtras(b);
                    startActivity(intent);
                }
            });

            convertView.setTag(holder);
            return convertView;
        }

    }

    /**
     * Caches the title view of a row, so findViewById runs only when a new row is inflated.
     */
    private static class ViewHolder {

        TextView itemArtTitle;

    }

}
