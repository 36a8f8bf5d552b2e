/*
 * Searches users by keyword and lists the matches page by page, with a button on each row to
 * follow that user. searchUser URL-encodes the trimmed input, bumps searchSeq and clears the
 * shared list; for a non-empty term it shows a blocking progress dialog and requests page 1, and
 * pulling up from the end requests further pages through GetList_Page. Each reply compares the
 * sequence number it captured with the current one and is dropped if a newer search has started.
 * The page-1 reply sets allNumber from its first row and either builds the adapter or shows the
 * no-result text, while failed replies step pageIndex back. Follow requests go through
 * UserFriend.Add, guarded by one activity-wide flag so only one runs at a time.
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
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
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
import wzz.Comm.SharedPreferenceUtils;
import wzz.Model.User;
import wzz.Model.UserFriend;
import wzz.Utils.CustomProgress;

public class Search_Users_Activity extends BaseActivity {
    private Context T=this;

    private TextView txtSearchTip;
    private EditText txtSearch;
    private LinearLayout dataMain;

    private PullToRefreshListView pullList;
    private BaseAdapter adapter;
    private TextView collect_tab0;
    private String userId;
    private User userModel = new User();
    private UserFriend ufModel = new UserFriend();
    /**
     * Rows of the current search only; searchUser clears it before each new search, each reply
     * appends its page, and the adapter reads it directly.
     */
    List<Map<String, Object>> listUser = new ArrayList<Map<String, Object>>();

    private int allNumber=0;
    private int pageIndex=1;
    private int pageSize=20;
    /**
     * The trimmed, URL-encoded search term; an empty value means no request is made.
     */
    private String searchStr="";
    /**
     * Counts searches so that replies belonging to an earlier search are ignored.
     */
    private int searchSeq=0;

    /**
     * Created for each non-empty search and dismissed by the reply belonging to that search.
     */
    private CustomProgress proDialog;
    /**
     * True while a follow request is in flight; it is shared by every row, so a tap on any row's
     * follow button is refused until the reply arrives.
     */
    private boolean isAttent=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_users);

        //设置状态栏颜色为透明色
        if (Build.VERSION.SDK_INT>= 19) {//4.4+
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            LinearLayout main_top= (LinearLayout) findViewById(R.id.main_top);
            main_top.setPadding(0, PublicMethods.getStatusBarHeight (T), 0, 0);
        }
        PublicMethods.setAppSkin(T,(LinearLayout) findViewById(R.id.main_top));

        init();
    }

    public void init(){
        //控件初始化
        dataMain=(LinearLayout)findViewById(R.id.dataMain);
        txtSearchTip=(TextView)findViewById(R.id.txtSearchTip);
        txtSearch=(EditText)findViewById(R.id.txtSearch);
        collect_tab0=(TextView)findViewById(R.id.collect_tab0);
        // The logged-in user's id from the stored "loginUserInfo" map; it goes into every search
        // and follow request and is compared with each row's id.
        userId= (String) SharedPreferenceUtils.getPreferenceMap(T, "loginUserInfo").get("id");
        pullList = (PullToRefreshListView) findViewById(R.id.listSearch);
        // Only pulling up from the end is used, since the pull-down handler is empty.
        pullList.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        ILoadingLayout startLabels = pullList.getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("下拉刷新...");// 刚下拉时，显示的提示
        startLabels.setRefreshingLabel("正在载入...");// 刷新时
        startLabels.setReleaseLabel("放开刷新...");// 下来达到一定距离时，显示的提示
        ILoadingLayout endLabels = pullList.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("上拉刷新...");//刚上拉时，显示的提示
        endLabels.setRefreshingLabel("正在载入...");// 刷新时
        endLabels.setReleaseLabel("放开刷新...");// 下来达到一定距离时，显示的提示
        //设置刷新监听器
        pullList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView> (){
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(
                        getApplicationContext(),
                        System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                //加载下一页
                pageIndex=pageIndex+1;
                GetList_Page();
                //判断是否还有数据
                if (pageIndex*pageSize>=allNumber){
                    // This check runs right after the next page is requested: with pageSize 20 and
                    // allNumber 45, page 2 gives 40 < 45 and pulling stays on, while page 3 gives
                    // 60 >= 45, so this tip shows and pulling up is turned off.
                    PublicMethods.TipWithImg(T,"全部加载完毕",0,0);
                    //list数据更新完成，上拉刷新设置不可用
                    pullList.setMode(PullToRefreshBase.Mode.MANUAL_REFRESH_ONLY);
                }
            }
        });

    }

    //获得列表
    public void GetList_Page(){
        // The sequence is captured when the request is issued: searching "a" (seq 1) and then "b"
        // (seq 2) before the first reply makes the "a" reply fail the check below, so its rows
        // never mix into the "b" results.
        final int seq=searchSeq;
        userModel.GetPageList_FindUsers(pageIndex, pageSize, searchStr,userId,new ICallBack() {
            @Override
            public void callBack(int code, Object backModel) {
                if (seq!=searchSeq) {
                    // A stale reply still stops the pull indicator but leaves the dialog, the list
                    // and pageIndex to the newer search.
                    pullList.onRefreshComplete();
                    return;
                }
                proDialog.dismiss();
                if (ErrorProcess.Process(T,code)) {
                    try {
                        @SuppressWarnings("unchecked")
                        List<Map<String, Object>> listPL = (List<Map<String, Object>>) backModel;
                        // Appended before the page check; for page 1 the list was just cleared in
                        // searchUser, so it then holds only this page.
                        listUser.addAll(listPL);
                        if (pageIndex==1){
                            // An empty first page gives 0; otherwise the first row must carry the
                            // total as a number, or the catch below is reached.
                            allNumber = listPL.size()>0?Integer.parseInt(listPL.get(0).get("allNumber").toString()):0;
                            collect_tab0.setText("查询到相关用户 "+allNumber+" 个");

                            // A positive count shows the list and builds a new adapter over
                            // listUser, with pulling set to manual-only when all matches fit on
                            // page 1 (allNumber <= 20).
                            if (allNumber>0) {
                                txtSearchTip.setVisibility(View.GONE);
                                dataMain.setVisibility(View.VISIBLE);
                                if (allNumber==0){
                                    listUser.clear();
                                }
                                //判断是否还有数据
                                pullList.setMode(allNumber <= pageSize ? PullToRefreshBase.Mode.MANUAL_REFRESH_ONLY : PullToRefreshBase.Mode.PULL_FROM_END);
                                adapter = new adapterArtList(T);
                                pullList.setAdapter(adapter);
                            } else {
                                // With no matches the prompt replaces the list, and the rows are
                                // emptied and any old adapter refreshed so nothing from an earlier
                                // search stays visible.
                                txtSearchTip.setText("未查询到相关用户");
                                txtSearchTip.setVisibility(View.VISIBLE);
                                dataMain.setVisibility(View.GONE);
                                listUser.clear();
                                if (adapter!=null)
                                    adapter.notifyDataSetChanged();
                            }
                        }else{
                            // Later pages only refresh the adapter built for page 1.
                            adapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }finally {
                        // Call onRefreshComplete when the list has been refreshed.
                        pullList.onRefreshComplete();
                    }
                } else {
                    // On failure a later page is stepped back so the next pull requests it again,
                    // and pulling is re-enabled in case the pull handler had switched it off.
                    if (pageIndex>1) {
                        pageIndex=pageIndex-1;
                        pullList.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                    }
                    pullList.onRefreshComplete();
                }
            }
        });
    }

    //搜索按钮
    public void searchUser(View v){
        //获取需要搜索的言子信息
        searchStr=PublicMethods.urlEncode(txtSearch.getText().toString().trim());
        // The counter moves even for an empty term, so a reply still pending from the previous
        // search is discarded too.
        searchSeq++;
        // An empty term resets the results and shows the prompt without sending any request.
        if (searchStr.equals("")){
            txtSearchTip.setText("请输入搜索关键词查询");
            txtSearchTip.setVisibility(View.VISIBLE);
            dataMain.setVisibility(View.GONE);
            pageIndex=1;
            listUser.clear();
            if (adapter!=null)
                adapter.notifyDataSetChanged();
        }else {
            // The dialog cannot be cancelled, so the screen stays blocked until the current
            // search's reply dismisses it.
            proDialog = new CustomProgress(T,false);
            proDialog.setCancelable(false);
            proDialog.setMessage("正在搜索中...");
            proDialog.show();
            // Resetting the count, the page and the list before the request makes the reply take
            // the page-1 path and fill an empty list.
            allNumber=0;
            pageIndex=1;
            listUser.clear();
            if (adapter!=null)
                adapter.notifyDataSetChanged();
            GetList_Page();
        }
    }
    private class ViewHolder {
        SimpleDraweeView itemImg;
        TextView itemName,itemTime,txtN,txtY;
    }

    /**
     * Binds each map in listUser to a row with nickname, avatar and follow state, reusing holders
     * through the view tag.
     */
    public class adapterArtList extends BaseAdapter {
        private LayoutInflater mInflater;
        public  adapterArtList(Context context) {
            this.mInflater = LayoutInflater.from(context);
        }
        public int getCount() {
            return listUser.size();
        }
        public Object getItem(int position) {
            return listUser.get(position);
        }
        public long getItemId(int position) {
            return position;
        }

        public View getView(final int position, View convertView, final ViewGroup parent) {
            final ViewHolder holder;
            if (convertView == null) {
                holder=new ViewHolder();
                convertView = mInflater.inflate(R.layout.vlist_user_searchusers, null);
                holder.itemImg=(SimpleDraweeView)convertView.findViewById(R.id.itemImg);
                holder.itemName = (TextView)convertView.findViewById(R.id.itemName);
                holder.itemTime = (TextView)convertView.findViewById(R.id.itemTime);
                holder.txtN = (TextView)convertView.findViewById(R.id.txtN);
                holder.txtY = (TextView)convertView.findViewById(R.id.txtY);
            }
            else {
                holder = (ViewHolder) convertView.getTag();
            }
            try {
                holder.itemName.setText(listUser.get(position).get("userNickName").toString());

                // An empty picture name falls back to header_01.png under the fixed header image
                // path.
                String newImgName = listUser.get(position).get("picture").toString().equals("") ? "header_01.png" : listUser.get(position).get("picture").toString();
                Uri uri = Uri.parse("http://www.picture-host.example/Img/header/" + newImgName);
                holder.itemImg.setImageURI(uri);

                // An isAttent of "y" shows the followed marker txtY; any other value shows the
                // follow button txtN.
                if (listUser.get(position).get("isAttent").toString().equals("y")){
                    holder.txtY.setVisibility(View.VISIBLE);
                    holder.txtN.setVisibility(View.GONE);
                }else {
                    holder.txtY.setVisibility(View.GONE);
                    holder.txtN.setVisibility(View.VISIBLE);
                }

                //跳转到他的主页
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The row click opens User_Zone_Activity with this row's "id", read from
                        // listUser at click time.
                        Intent open = new Intent(T, User_Zone_Activity.class);
                        final Bundle bundle = new Bundle();
                        bundle.putString("id", listUser.get(position).get("id").toString());
                        open.putExtras(bundle);
                        startActivity(open);
                    }
                });

                //添加关注
                holder.txtN.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The row map is captured here so the reply, which arrives later, updates
                        // this same row.
                        final String _uid=listUser.get(position).get("id").toString();
                        final Map<String, Object> rowObj=listUser.get(position);
                        // Following yourself is refused locally, and no request is sent.
                        if (userId.equals(_uid)){
                            PublicMethods.TipWithImg(T, "不能关注自己！", R.drawable.warning1, 0);
                        }else {
                            if (isAttent) {
                                PublicMethods.TipWithImg(T, "请勿频繁操作！", R.drawable.warning1, 0);
                            } else {
                                // The flag is set before the request and cleared first in the
                                // callback, whatever the result code.
                                isAttent = true;
                                Map<String, String> parameterMap = new HashMap<String, String>();
                                parameterMap.put("userId",userId);
                                parameterMap.put("friendId",_uid);
                                ufModel.Add(parameterMap, new ICallBack() {
                                    @Override
                                    public void callBack(int code, Object backModel) {
                                        isAttent = false;
                                        if (ErrorProcess.Process(T, code)) {
                                            Map<String,Object> modelRe= (Map<String,Object>)backModel;
                                            String isOK=modelRe.get("isOK").toString();
                                            // An isOK of "isAttent" means the follow already
                                            // exists, and "true" means it was added, so the row is
                                            // set to "y" and the adapter refresh swaps txtN for
                                            // txtY; any other value shows nothing.
                                            if (isOK.equals("isAttent")) {
                                                PublicMethods.TipWithImg(T, "已经关注过了，请勿重复关注！", R.drawable.warning1, 0);
                                            }else if(isOK.equals("true")){
                                                PublicMethods.TipWithImg(T, "关注成功！", R.drawable.ok1, 0);
                                                rowObj.remove("isAttent");
                                                rowObj.put("isAttent", "y");
                                                adapter.notifyDataSetChanged();
                                            }
                                        }
                                    }
                                });
                            }
                        }
                    }
                });
            }catch (Exception e){

            }

            // The tag is set after both branches so a newly inflated row keeps its holder for
            // reuse.
            convertView.setTag(holder);
            return convertView;
        }
    }
    //返回
    public void back(View v){
        finish();
    }
}
