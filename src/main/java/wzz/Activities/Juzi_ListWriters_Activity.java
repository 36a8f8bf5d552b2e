/*
 * Shows a paged three-column grid of writers, fetched through JuziWriter.GetList_Page and extended
 * by pulling up from the bottom of the grid. onCreate sets up the control and requests page one,
 * and each pull-up raises pageIndex and requests the next page. The callback appends rows to the
 * shared list, which the inner adapter reads directly. So page one builds the adapter, and later
 * pages only notify it. The total count that comes with page one decides when pulling up is
 * switched off.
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
import wzz.Model.JuziWriter;

public class Juzi_ListWriters_Activity extends BaseActivity {
    private Context T = this;

    private JuziWriter juziWriterModel = new JuziWriter();
    /**
     * Rows from every loaded page, in arrival order. Each map is read by key: byUser, v_juziCount
     * and picture, plus allNumber on the first row.
     */
    List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
    private PullToRefreshGridView pullList;
    private TextView txtNoData;
    private BaseAdapter adapter;
    /**
     * Total row count reported with page one. It is 0 when page one comes back empty.
     */
    private int allNumber = 0;
    /**
     * 1-based. Page 1 shows the loading placeholder and creates the adapter.
     */
    private int pageIndex = 1;
    private int pageSize = 15;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.juzi_writerlist);
        //沉浸式
        if (Build.VERSION.SDK_INT >= 19) {
            // The status bar becomes translucent, so the top bar is padded down by the status bar
            // height to keep it from sitting underneath.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            LinearLayout top = (LinearLayout) findViewById(R.id.main_top);
            top.setPadding(0, PublicMethods.getStatusBarHeight(T), 0, 0);
        }
        PublicMethods.setAppSkin(T, (LinearLayout) this.findViewById(R.id.main_top));

        init();//加载一些参数

        GetList_ByType_Page();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public void init() {
        txtNoData = (TextView) findViewById(R.id.txtNoData);
        pullList = (PullToRefreshGridView) this.findViewById(R.id.listWriters);
        pullList.setMode(PullToRefreshBase.Mode.PULL_FROM_END);// 设置只能从底部上拉
        ILoadingLayout startLabels = pullList.getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("下拉刷新...");
        startLabels.setRefreshingLabel("正在载入...");
        startLabels.setReleaseLabel("放开刷新...");
        // This second proxy sets the labels of the bottom loading layout, which is the only one
        // used, since the mode allows pulling from the end alone.
        startLabels = pullList.getLoadingLayoutProxy(false, true);
        startLabels.setPullLabel("上拉刷新...");
        startLabels.setRefreshingLabel("正在载入...");
        startLabels.setReleaseLabel("放开刷新...");
        pullList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                //禁用
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                // The current date and time are shown as the last-updated label of the pull-up
                // indicator.
                String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL
                );
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // The page number is raised before the request so the callback sees the page it
                // asked for.
                pageIndex++;
                GetList_ByType_Page();

                // This check runs right after the request is sent, using allNumber from page one.
                // With pageSize 15 and allNumber 40, the pull that requests page 3 gives 45 >= 40,
                // so the done tip shows and pulling up is turned off.
                if (pageIndex * pageSize >= allNumber) {
                    PublicMethods.TipWithImg(T, "全部加载完毕", 0, 0);
                    pullList.setMode(PullToRefreshBase.Mode.MANUAL_REFRESH_ONLY);
                }
            }
        });
    }

    public void GetList_ByType_Page() {
        // Until page one answers, only the loading text is visible and the grid is hidden.
        if (pageIndex == 1) {
            txtNoData.setText("加载中...");
            txtNoData.setVisibility(View.VISIBLE);
            pullList.setVisibility(View.GONE);
        }
        juziWriterModel.GetList_Page(pageIndex, pageSize, new ICallBack() {
            @Override
            public void callBack(int code, Object obj) {
                // Once page one answers, the placeholder text switches to the no-data message and
                // is hidden. It is shown again below only if page one is empty.
                if (pageIndex == 1) {
                    txtNoData.setVisibility(View.GONE);
                    txtNoData.setText("暂无数据");
                    pullList.setVisibility(View.VISIBLE);
                }
                // On an error code the refresh is completed and a pulled-up page is rolled back so
                // it can be requested again.
                if (ErrorProcess.Process(T, code)) {
                    try {
                        List<Map<String, Object>> backList = (List<Map<String, Object>>) obj;

                        list.addAll(backList);
                        if (pageIndex == 1) {
                            // A non-numeric allNumber throws into the catch below, so no adapter
                            // is set.
                            allNumber = backList.size() > 0 ? Integer.parseInt(backList.get(0).get("allNumber").toString()) : 0;
                            txtNoData.setVisibility(backList.size() > 0 ? View.GONE : View.VISIBLE);
                            // With allNumber 12 and pageSize 15, everything fits on page one and
                            // pulling up is disabled. With 20, pulling up stays on.
                            pullList.setMode(allNumber <= pageSize ? PullToRefreshBase.Mode.MANUAL_REFRESH_ONLY : PullToRefreshBase.Mode.PULL_FROM_END);
                            // The adapter is created once, for page one. Because it reads the
                            // shared list, later pages need only a data-changed notice.
                            adapter = new adapterJuziTypeList(T);//创建适配器
                            pullList.setAdapter(adapter);
                            GridView realGridView = pullList.getRefreshableView();
                            realGridView.setNumColumns(3); //列数
                        } else {
                            //执行刷新
                            adapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // Runs even after a cast or parse failure, so the refresh indicator always
                        // stops on a successful code.
                        pullList.onRefreshComplete();
                    }
                } else {
                    // Page one is never rolled back. Resetting the mode re-enables pulling in case
                    // the end check turned it off before the request failed.
                    if (pageIndex > 1) {
                        pageIndex--;
                        pullList.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                    }
                    pullList.onRefreshComplete();
                }
            }
        });
    }

    public void back(View v) {
        finish();
    }

    /**
     * Its count and items come straight from the activity's list, so every append shows after a
     * notify. The item id is the position.
     */
    public class adapterJuziTypeList extends BaseAdapter {
        private LayoutInflater mInflater;

        public adapterJuziTypeList(Context context) {
            mInflater = LayoutInflater.from(context);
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
            // A new cell is inflated with its children looked up once. A recycled cell brings its
            // holder back from the tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.vlist_juziwriters, null);
                holder.itemImg = (SimpleDraweeView) convertView.findViewById(R.id.itemImg);
                holder.itemName = (TextView) convertView.findViewById(R.id.itemName);
                holder.itemCount = (TextView) convertView.findViewById(R.id.itemCount);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            //填充内容
            try {
                holder.itemName.setText(list.get(position).get("byUser").toString());
                holder.itemCount.setText("共 " + list.get(position).get("v_juziCount").toString() + " 个句子");
                // An empty picture name falls back to a default writer image under the same path.
                Uri uri = Uri.parse("http://www.site.example/Files/juziwriters/" + (list.get(position).get("picture").toString().equals("") ? "niming_writer.png" : list.get(position).get("picture").toString()));
                holder.itemImg.setImageURI(uri);
                // The listener is rebound on every call so a recycled cell opens the writer at its
                // current position. It passes byUser to the detail screen.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(T, Juzi_WriterDetail_Activity.class);
                        Bundle bunde = new Bundle();
                        bunde.putString("byUser", list.get(position).get("byUser").toString());
                        intent.putExtras(bunde);
                        startActivity(intent);
                    }
                });
            } catch (Exception e) {
            }
            // The tag is set for new and recycled cells alike, after filling.
            convertView.setTag(holder);
            return convertView;
        }
    }

    /**
     * Caches a cell's image, name and count views for reuse.
     */
    private static class ViewHolder {
        SimpleDraweeView itemImg;
        TextView itemName;
        TextView itemCount;
    }
}
