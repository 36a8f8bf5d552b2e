/*
 * Shows a paged list of article titles for one article type, whose id arrives in the launching
 * Intent's extras under artType. onCreate reads that id and fetches the type's name for the header
 * through ArtType.GetModel. Separately, it fetches twenty titles per page through
 * Article.GetList_ByType_Page. Each pull-up advances pageIndex and fetches the next page, which is
 * appended to the shared list the adapter reads. Tapping a title opens Wenzhang_Detail_Activity
 * with the row's id.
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

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import wzz.Comm.ErrorProcess;
import wzz.Comm.ICallBack;
import wzz.Comm.PublicMethods;
import wzz.Model.ArtType;
import wzz.Model.Article;

public class Wenzhang_Artlist_Activity extends BaseActivity {
    private Context T = this;
    private Article articleModel = new Article();
    private ArtType artTypeModel = new ArtType();
    private TextView txtNoData, txtTopTitle;
    private PullToRefreshListView pullList;//公共控件PullToRefreshListView
    private BaseAdapter adapter;
    private String artType;

    /**
     * Holds the type record returned by GetModel. Only its typename field is read, to set the
     * header title.
     */
    Map<String, Object> ArtTypeMap = new HashMap<String, Object>();
    List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
    private int allNumber = 0;
    private int pageIndex = 1;//当前页索引
    /**
     * Twenty rows per request, and also the threshold for disabling pull-up after page one.
     */
    private int pageSize = 20;//每页显示数量

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wenzhang_artlist);

        //透明状态栏，沉浸式状态栏
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            LinearLayout paddingLayout = (LinearLayout) findViewById(R.id.main_top);
            paddingLayout.setPadding(0, PublicMethods.getStatusBarHeight(T), 0, 0);
        }
        PublicMethods.setAppSkin(T, (LinearLayout) findViewById(R.id.main_top));//APP换肤功能

        Intent intent = this.getIntent();
        Bundle bundle = intent.getExtras();
        // init runs before either request, so the views both callbacks use are already found. The
        // Intent is expected to carry extras with an artType string.
        init();
        artType = bundle.getString("artType");

        // The title request and the list request below run independently, so either callback may
        // arrive first.
        artTypeModel.GetModel(artType, new ICallBack() {
            @Override
            public void callBack(int Code, Object result) {
                if (ErrorProcess.Process(T, Code)) {
                    ArtTypeMap = (Map<String, Object>) result;
                    txtTopTitle.setText(ArtTypeMap.get("typename").toString());
                }
            }
        });

        GetList_ByType_Page();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public void init() {
        txtNoData = (TextView) findViewById(R.id.txtNoData);
        txtTopTitle = (TextView) findViewById(R.id.txtTopTitle);
        pullList = (PullToRefreshListView) findViewById(R.id.listForArtType);
        // Only pulling from the bottom is enabled, for loading further pages.
        pullList.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

        ILoadingLayout startLabels = pullList.getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("下拉刷新...");
        startLabels.setRefreshingLabel("正在载入...");
        startLabels.setReleaseLabel("放开刷新...");

        ILoadingLayout endLabels = pullList.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("上拉刷新...");
        endLabels.setRefreshingLabel("正在载入...");
        endLabels.setReleaseLabel("放开刷新...");

        pullList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {//刷新事件监听
            // Left empty; the list is only ever set to PULL_FROM_END or MANUAL_REFRESH_ONLY, so a
            // pull from the top is not offered.
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                pageIndex++;

                GetList_ByType_Page();

                // Checked just after sending the request. With 50 rows and 20 per page, page 2
                // gives 40 < 50, so paging continues. Page 3 gives 60 >= 50, so the finished tip
                // shows and pull-up is switched off.
                if (pageIndex * pageSize >= allNumber) {
                    PublicMethods.TipWithImg(T, "全部加载完毕", 0, 0);
                    pullList.setMode(PullToRefreshBase.Mode.MANUAL_REFRESH_ONLY);//重置列表刷新方向
                }
            }
        });

    }

    /**
     * The callback reads the live pageIndex, so its page-one branches depend on the field's value
     * when the response arrives, not when the request was sent.
     */
    public void GetList_ByType_Page() {
        if (pageIndex == 1) {
            txtNoData.setText("加载中...");
            txtNoData.setVisibility(View.VISIBLE);
            pullList.setVisibility(View.GONE);
        }
        articleModel.GetList_ByType_Page(pageIndex, pageSize, artType, new ICallBack() {
            @Override
            public void callBack(int Code, Object result) {//回调函数

                if (pageIndex == 1) {
                    txtNoData.setVisibility(View.GONE);
                    txtNoData.setText("暂无数据");
                    pullList.setVisibility(View.VISIBLE);
                }

                if (ErrorProcess.Process(T, Code)) {
                    try {
                        List<Map<String, Object>> backList = (List<Map<String, Object>>) result;//取后台list数据

                        list.addAll(backList);

                        if (pageIndex == 1) {//初始化时第一次加载处理
                            // The total comes from the allNumber field of the first row. An empty
                            // page sets it to zero and leaves the no-data message visible.
                            allNumber = backList.size() > 0 ? Integer.parseInt(backList.get(0).get("allNumber").toString()) : 0;
                            txtNoData.setVisibility(backList.size() > 0 ? View.GONE : View.VISIBLE);
                            // A total of 20 or fewer fits on one page, so pull-up is disabled; 21
                            // or more keeps it enabled.
                            pullList.setMode(allNumber <= pageSize ? PullToRefreshBase.Mode.MANUAL_REFRESH_ONLY : PullToRefreshBase.Mode.PULL_FROM_END);//重置列表刷新方向
                            adapter = new Wenzhang_Artlist_Activity.adapterArtTypeList(T);
                            pullList.setAdapter(adapter);
                        } else {//当不是第一页时，向列表追加数据
                            adapter.notifyDataSetChanged();
                        }

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    } finally {
                        pullList.onRefreshComplete();//停止刷新
                    }
                } else if (pageIndex > 1) {
                    pageIndex--;
                    pullList.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                    pullList.onRefreshComplete();//停止刷新
                }
            }
        });
    }

    public void back(View view) {
        finish();
    }

    /**
     * Adapter over the activity's list. Each cell shows the row's title and opens the detail
     * screen with the row's id.
     */
    public class adapterArtTypeList extends BaseAdapter {
        private LayoutInflater mInflater;//定义一个LayoutInflater

        public adapterArtTypeList(Context context) {//传入当前上下文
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

            final ViewHolder holder;
            // Inflates a new cell only when there is no recycled view. Recycled ones return their
            // ViewHolder from the tag set below.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.vlist_art1, null);

                holder.itemArtTitle = (TextView) convertView.findViewById(R.id.itemArtTitle);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.itemArtTitle.setText(list.get(position).get("title").toString());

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
            convertView.setTag(holder);

            return convertView;
        }

    }

    /**
     * Caches the title view so recycled cells skip findViewById.
     */
    private static class ViewHolder {
        TextView itemArtTitle;
    }
}
