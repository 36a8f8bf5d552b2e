/*
 * Shows a single paged list of article titles loaded through Article.GetArtList_Page_New, with no
 * tabs, and opens Wenzhang_Detail_Activity for a tapped row. onCreate runs init and then loads
 * page 1. Each pull-up from the list end loads the next page into the shared list that the adapter
 * reads. pageIndex and allNumber drive paging in the same way as in the hot/push screen.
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

public class Wenzhang_New_Activity extends BaseActivity {
    /**
     * Lets anonymous listeners and callbacks use the activity as their Context.
     */
    private Context T = this;
    private BaseAdapter adapter;
    private PullToRefreshListView pullList;

    private TextView txtNoData;
    private Article articleModel = new Article();
    /**
     * Rows read by the adapter for "title" and "id", with the total in "allNumber" on the first
     * row of page 1. Rows are only ever appended.
     */
    List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

    // 分页相关
    private int allNumber = 0, pageIndex = 1, pageSize = 20;


    @Override
    protected  void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wenzhang_new);
        // Pads the top bar by the status bar height once the status bar turns translucent on API
        // 19 and up.
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            LinearLayout rl = (LinearLayout) findViewById(R.id.main_top);
            rl.setPadding(0, PublicMethods.getStatusBarHeight(T), 0, 0);
        }

        PublicMethods.setAppSkin(T,(LinearLayout)findViewById(R.id.main_top));

		// init has to come before the load, because GetList_ByType_Page uses txtNoData and
		// pullList.
		init();

        GetList_ByType_Page();

    }

    @Override
    protected void onResume() {
        super.onResume();

    }
    public void init(){
		txtNoData = (TextView) findViewById(R.id.txtNoData);

        pullList = (PullToRefreshListView) findViewById(R.id.listFromType);
        // Only pull from the end is active, so the empty pull-down handler stays unused.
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
                GetList_ByType_Page();

                // Example: with allNumber 30 and pageSize 20, the first pull-up requests page 2,
                // and 40 >= 30 turns pull-up off and shows the tip.
                if (pageIndex * pageSize >= allNumber) {
                    PublicMethods.TipWithImg(T, "更多美文请到相关分类查看！", 0, Toast.LENGTH_LONG);
                    pullList.setMode(PullToRefreshBase.Mode.MANUAL_REFRESH_ONLY);
                }
            }
        });
    }

    /**
     * For page 1 a loading text replaces the list until the callback restores it.
     */
    public void GetList_ByType_Page(){
		if (pageIndex == 1) {
			txtNoData.setText("加载中...");
			txtNoData.setVisibility(View.VISIBLE);
            pullList.setVisibility(View.GONE);
		}
		
		articleModel.GetArtList_Page_New(pageIndex, pageSize, new ICallBack() {
				@Override
				public void callBack(int type, Object ob) {

                    // The text is preset to the no-data message, so that a later show for an empty
                    // first page reads correctly.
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
								// A missing or non-numeric "allNumber" throws inside the try. The
								// finally block still ends the refresh.
								allNumber = backList.size() > 0 ? Integer.parseInt(backList.get(0).get("allNumber").toString()) : 0;

                                //以下全部数据记录，如果不满足一页的，则直接提示没有更多了，可用于接口一次性返回总记录数据的
                                txtNoData.setVisibility((backList.size() > 0 ? View.GONE : View.VISIBLE));// 是否提示暂无数据
                                // A total of one page or less (allNumber <= 20) disables pull-up
                                // right away.
                                pullList.setMode((allNumber <= pageSize ? PullToRefreshBase.Mode.MANUAL_REFRESH_ONLY : PullToRefreshBase.Mode.PULL_FROM_END));// 设置是否可上拉：全部数据不足一页，则不开启上拉加载功能

								// Page 1 binds a new adapter, while later pages only notify it,
								// because their rows are already in list.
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
						// On error, pageIndex is stepped back so that the next pull-up retries the
						// failed page, without going below 1.
						if (pageIndex > 1) {
							pageIndex -= 1;
						}
						pullList.onRefreshComplete();
					}
				}
		});
	}


    public void back(View v) {
        finish();
    }



    //  适配器
    public class adapterArtTypeList extends BaseAdapter {
        private LayoutInflater mInflater;

        /**
         * The adapter has no copy of the data. getCount and getView read the outer list.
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
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new row inflates vlist_art1, and a recycled row reuses the ViewHolder stored in
            // its tag.
            if (convertView == null) {

                holder = new ViewHolder();

                convertView = mInflater.inflate(R.layout.vlist_art1, null);

                holder.itemArtTitle = (TextView) convertView.findViewById(R.id.itemArtTitle);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.itemArtTitle.setText(list.get(position).get("title").toString());

            // The listener is rebound on every call, so the captured position matches the current
            // row's "id".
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

            // The holder is stored in the tag on every call, so the recycling branch can read it
            // back.
            convertView.setTag(holder);
            return convertView;
        }

    }

    private static class ViewHolder {

        TextView itemArtTitle;

    }

}
