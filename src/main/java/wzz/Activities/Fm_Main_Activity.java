/*
 * Shows a paged list of radio album categories, 20 rows per request through
 * FmMusic.GetList_FmType_Page, appended to a list that the inner adapter reads directly. onCreate
 * binds the views in init and requests page one. Each pull-up gesture raises pageIndex and
 * requests the next page. The load callback uses pageIndex == 1 to choose its path: on the first
 * page it reads the total, picks the pull mode and creates the adapter; on later pages it only
 * refreshes the adapter. Tapping a row opens Fm_TypeDetail_Activity with that row's id.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import wzz.Comm.ErrorProcess;
import wzz.Comm.ICallBack;
import wzz.Comm.PublicMethods;
import wzz.Model.FmMusic;

/**
 *音乐电台入口页面
 */
public class Fm_Main_Activity extends BaseActivity {
    private Context T=this;
    private PullToRefreshListView pullList;
    private TextView txtNoData;
    private BaseAdapter  adapter;
    private FmMusic fmModel=new FmMusic();

    /**
     * Rows from every loaded page are appended here, and the adapter reads this same list, so new
     * rows appear once the adapter is created or notified.
     */
    List<Map<String, Object>> list=new ArrayList<Map<String, Object>>();//专辑分类列表

    /**
     * Taken from the "allNumber" entry of the first row of page one. It decides when pulling up is
     * switched off.
     */
    private int allNumber=0;//数据总条数
    /**
     * Raised before each next-page request and lowered again when that request returns an error,
     * so a failed page is asked for again on the next pull.
     */
    private int pageIndex=1;//当前页码
    private int pageSize=20;//每页显示多少条数据

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fm_main);

        //通知栏染色
        if(Build.VERSION.SDK_INT>=19) {//since API 4.4
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);//透明状态栏
            ((LinearLayout)findViewById(R.id.main_top)).setPadding(0,PublicMethods.getStatusBarHeight(T),0,0);
        }
        PublicMethods.setAppSkin(T,(LinearLayout)findViewById(R.id.main_top));//根据当前主题设置皮肤

        // Must run before GetList_ByType_Page, because the loader uses txtNoData and pullList,
        // which init assigns.
        init();
        GetList_ByType_Page();
    }

    public void init(){
        txtNoData=(TextView)findViewById(R.id.txtNoData);
        pullList=(PullToRefreshListView) findViewById(R.id.listFmTypeList);

        //区分上拉下拉样式
        pullList.setMode(PullToRefreshBase.Mode.PULL_FROM_END);//默认只设置上拉加载

        //拉扯刷新的文字设置
        ILoadingLayout startLabels = pullList.getLoadingLayoutProxy(true,false);
        startLabels.setPullLabel("下拉刷新...");
        startLabels.setRefreshingLabel("正在载入...");
        startLabels.setReleaseLabel("放开刷新...");
        ILoadingLayout endLabels = pullList.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("上拉刷新...");
        endLabels.setRefreshingLabel("正在载入...");
        endLabels.setReleaseLabel("放开刷新...");

        //******************************手势刷新监听*************************************//
        pullList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Do work to refresh the list here.
                String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                // Update the LastUpdatedLabel
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);


                // The page number is raised before the request, so the callback sees the new page
                // and, on error, undoes this step.
                pageIndex=pageIndex+1;
                GetList_ByType_Page();//重新绑定数据

                //如果加载数据数量大于等于总数，则提示全部加载完毕，并设置列表不能上拉
                if(pageIndex*pageSize>=allNumber){
                    PublicMethods.TipWithImg(T,"全部加载完毕",0,Toast.LENGTH_SHORT);
                    pullList.setMode(PullToRefreshBase.Mode.MANUAL_REFRESH_ONLY);//设置为禁用上拉，且不能用PULL_FROM_START
                }
            }
        });
    }

    //加载数据
    public void GetList_ByType_Page(){
        // For the first page only, the list is hidden and the text view shows a loading message
        // until the callback runs.
        if(pageIndex==1){
            txtNoData.setText("加载中...");
            txtNoData.setVisibility(View.VISIBLE);
            pullList.setVisibility(View.GONE);
        }
        fmModel.GetList_FmType_Page(pageIndex,pageSize, new ICallBack() {
            @Override
            public void callBack(int returnCode, Object returnedData) {
                // The text is switched to the no-data message while still hidden, so the same view
                // can be shown later if page one turns out empty.
                if(pageIndex==1){
                    txtNoData.setVisibility(View.GONE);
                    txtNoData.setText("暂无数据");
                    pullList.setVisibility(View.VISIBLE);
                }
                if(!ErrorProcess.Process(T, returnCode)){//当出现异常时
                    // Undoes the increment from the pull handler. Page 1 is never lowered.
                    // onRefreshComplete still runs so the loading footer goes away.
                    if(pageIndex>1) pageIndex=pageIndex-1;
                    pullList.onRefreshComplete();
                    return;
                }
                try {
                    // Unchecked cast. A wrong type or a bad "allNumber" value throws into the
                    // catch below, and the finally block still ends the refresh.
                    List<Map<String, Object>> backList = (List<Map<String, Object>>) returnedData;
                    list.addAll(backList);
                    if(pageIndex==1) {
                        // An empty first page gives a total of 0. Otherwise the total is parsed
                        // from the first row, and a non-numeric value throws into the catch.
                        allNumber=backList.size()>0?Integer.parseInt(backList.get(0).get("allNumber").toString()):0;//获取总记录数
                        txtNoData.setVisibility(backList.size()>0?View.GONE:View.VISIBLE);//是否显示"暂无数据"处理
                        // If everything fits on one page (for example allNumber 15 <= 20), pulling
                        // is disabled. Otherwise pull-up stays on for later pages.
                        pullList.setMode(allNumber<=pageSize? PullToRefreshBase.Mode.MANUAL_REFRESH_ONLY : PullToRefreshBase.Mode.PULL_FROM_END);
                        // The adapter is created only for page one. Later pages reuse it and just
                        // call notifyDataSetChanged.
                        adapter=new adapterFmTypeList(T);
                        pullList.setAdapter(adapter);
                    }else{
                        adapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }finally {
                    pullList.onRefreshComplete();//数据加载后调用onRefreshComplete()方法隐藏之前的头部布局
                }
            }
        });
    }

    public void back(View view){
        finish();
    }

    //#########################################################返回列表适配器#####################################################################//
    public class adapterFmTypeList extends BaseAdapter {
        private LayoutInflater mInflater;

        public adapterFmTypeList(Context context) {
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

        /**
         * Rows are recycled. A new view gets a fresh ViewHolder, and a reused one gets its holder
         * back from the tag set at the end of this method.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.vlist_fm_typelist, null);
                holder.itemImg = (SimpleDraweeView) convertView.findViewById(R.id.itemImg);
                holder.itemName = (TextView) convertView.findViewById(R.id.itemName);
                holder.itemRemark = (TextView) convertView.findViewById(R.id.itemRemark);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            try {
                holder.itemName.setText(list.get(position).get("typeName").toString());
                holder.itemRemark.setText(list.get(position).get("remark").toString());
                // The cover URL is the fixed folder path followed by the row's coverImg value.
                Uri uri = Uri.parse("http://www.fmsite.example/Files/fmtype/"+(list.get(position).get("coverImg").toString().equals("")?"":list.get(position).get("coverImg").toString()));
                holder.itemImg.setImageURI(uri);

                // The listener is set again on every bind so it captures this position. A recycled
                // view would otherwise open the row it showed before.
                convertView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        Intent intent = new Intent(T, Fm_TypeDetail_Activity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("id", list.get(position).get("id").toString());
                        intent.putExtras(bundle);//数据放到intent中
                        startActivity(intent);
                    }
                });
            } catch (Exception e) {
            }
            // The holder is stored after binding in both branches, so the next reuse of this view
            // finds it.
            convertView.setTag(holder);//绑定ViewHolder对象
            return convertView;
        }

        // ViewHolder类，减轻ListView滚动卡顿
        private class ViewHolder {
            SimpleDraweeView itemImg;
            TextView itemName;
            TextView itemRemark;
        }
    }
}
