/*
 * Shows the logged-in user's saved items one category at a time, in a list that loads more pages
 * when pulled up. onCreate checks login, builds the screen, wires the pull-up listener in init and
 * loads page 1 through GetList_ByType_Page, whose callback appends rows to the shared list. Five
 * inner adapters all read that one list and the editFlag switch, and each row's delete button
 * removes the row and calls GetMovedUpRow to fill the gap. tabChoose resets paging state and
 * reloads from page 1, and requestSeq lets replies meant for an earlier tab be dropped.
 */
package wzz.Activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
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
import wzz.Model.Collect;
import wzz.Utils.CustomDialog;

/**
 * Every adapter and callback refers back to this instance's fields, so all list state lives here
 * and is touched only on the callbacks and listeners below.
 */
public class User_Collectlist_Activity extends BaseActivity {
    /**
     * Context alias passed to dialogs, tips, intents and adapters created inside anonymous
     * classes, where this would name the inner object.
     */
    private Context T=this;
    /**
     * Replaced on each successful page-1 load with an adapter for the current collectType. Later
     * pages and deletes only call notifyDataSetChanged on it.
     */
    private BaseAdapter adapter;//适配器
    private PullToRefreshListView pullList;

    private TextView txtNoData,txtEdit;
    private ImageView imgEdit;

    private Collect collectModel = new Collect();//实体
    /**
     * Single row store behind every adapter. Page loads append to it, deletes remove from it,
     * GetMovedUpRow appends one row, and tabChoose clears it. Each row is a field map as returned
     * by Collect.GetList_Page_ByUser.
     */
    List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();//集合
    /**
     * Server-side total for the current category, read from the first row of page 1. A delete
     * lowers it by one so the end-of-list checks stay in step with the server.
     */
    private int allNumber = 0; //总的条数，
    /**
     * 1-based page number. It is reset to 1 by tabChoose, raised by a pull-up and lowered again
     * when that page's request fails.
     */
    private int pageIndex = 1; //当前页数
    private int pageSize =20;//每页显示的数
    /**
     * Generation counter. Each callback compares the value it captured against the current one.
     * Example: page 2 of articles is in flight with seq 3, the user picks another tab, which
     * starts a page-1 load with seq 4, so the late article reply sees 3 != 4 and is ignored.
     */
    private int requestSeq = 0;//请求序号，每次加载第一页时递增

    /**
     * Read by every adapter's getView to show or hide each row's right-hand layout that holds the
     * delete button. Only "show" and "hide" are ever assigned.
     */
    private String editFlag="hide";//编辑开关，show开，hide关

    private String userId;//登录用户id
    /**
     * Drives the request filter, the adapter choice after page 1, and which tab is highlighted. It
     * is set from the clicked tab's view tag.
     */
    private String collectType="0";//收藏类别 0 文章 1文集 2句子 4图书 5音频

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When the login check returns false the activity finishes before any layout is set, so
        // init and the first load never run.
        if (!PublicMethods.checkLoginStatusGoLoginAndTip(User_Collectlist_Activity.this)){
            finish(); //没登录完成
        }else {
            setContentView(R.layout.user_collectlist);

            //最高版本加入顶部padding
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                LinearLayout mainTop = (LinearLayout) findViewById(R.id.main_top);
                mainTop.setPadding(0,PublicMethods.getStatusBarHeight(T),0,0);
            }
            //默认设置
            PublicMethods.setAppSkin(T,(LinearLayout)findViewById(R.id.main_top));

            init(); //初始化

            // Initial load for the default category "0". pageIndex is still 1 here, so this takes
            // the page-1 path: loading text, tabs disabled, and requestSeq raised.
            GetList_ByType_Page();
        }
    }

    //初始化
    public void init(){
        //变量
        txtNoData = (TextView)findViewById(R.id.txtNoData);
        txtEdit = (TextView)findViewById(R.id.txtEdit);
        imgEdit = (ImageView)findViewById(R.id.imgEdit);
        // The logged-in user id, taken from the stored login map. It is read only after the login
        // check in onCreate has passed, and every list request sends it.
        userId=(String) SharedPreferenceUtils.getPreferenceMap(T,"loginUserInfo").get("id");

        pullList = (PullToRefreshListView)findViewById(R.id.listMyCollect);

        // 设置刷新模式
        pullList.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        // 设置下拉刷新提示文本
        ILoadingLayout startLabels = pullList.getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("下拉刷新...");
        startLabels.setRefreshingLabel("正在载入...");
        startLabels.setReleaseLabel("放开刷新...");
        // 设置上拉刷新提示文本
        ILoadingLayout endLabels = pullList.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("上拉刷新...");
        endLabels.setRefreshingLabel("正在载入...");
        endLabels.setReleaseLabel("放开刷新...");
        // 设置刷新监听
        pullList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Abbreviated date plus time of this pull, shown as the last-updated label of the
                // loading layout.
                String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                // Update the LastUpdatedLabel
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                pageIndex++;
                GetList_ByType_Page();
                // If the page 3 request later fails, the callback steps pageIndex back and turns
                // PULL_FROM_END on again, undoing this switch so the user can retry.
                if(pageIndex * pageSize >= allNumber) {
                    PublicMethods.TipWithImg(T, "全部加载完毕", 0, 0);
                    pullList.setMode(PullToRefreshBase.Mode.MANUAL_REFRESH_ONLY);
                }
            }
        });

    }

    //分页获取列表
    public void GetList_ByType_Page(){
        // On page 1, the list is hidden behind a loading text and all five tabs stop taking
        // clicks. A second tab switch therefore cannot start while this load is in flight. The
        // callback turns the tabs back on.
        if (pageIndex==1) {
            // Raised only for page-1 loads, so the pull-up requests of one category share its
            // number and any reply from before the latest page-1 load is dropped.
            requestSeq++;
            txtNoData.setText("加载中...");
            txtNoData.setVisibility(View.VISIBLE);
            pullList.setVisibility(View.GONE);

            //禁用标签按钮
            ((TextView)findViewById(R.id.collect_tab0)).setClickable(false);
            ((TextView)findViewById(R.id.collect_tab1)).setClickable(false);
            ((TextView)findViewById(R.id.collect_tab2)).setClickable(false);
            ((TextView)findViewById(R.id.collect_tab4)).setClickable(false);
            ((TextView)findViewById(R.id.collect_tab5)).setClickable(false);
        }
        // Captured per request. Both this callback and GetMovedUpRow compare it with requestSeq
        // before touching list.
        final int thisSeq = requestSeq;
        collectModel.GetList_Page_ByUser(pageIndex, pageSize, userId,collectType, new ICallBack() {
            @Override
            public void callBack(int ErrorType, Object obj) {
                // A reply from before the last page-1 load belongs to an earlier tab and is ignored.
                if (thisSeq != requestSeq) return;
                // Undoes the page-1 loading state whatever ErrorType is, so the tabs come back
                // even when the load fails. The text is reset to the empty message for when it is
                // shown again after an empty result.
                if (pageIndex==1) {
                    txtNoData.setVisibility(View.GONE);
                    txtNoData.setText("暂无数据");
                    pullList.setVisibility(View.VISIBLE);

                    //启用标签按钮
                    ((TextView)findViewById(R.id.collect_tab0)).setClickable(true);
                    ((TextView)findViewById(R.id.collect_tab1)).setClickable(true);
                    ((TextView)findViewById(R.id.collect_tab2)).setClickable(true);
                    ((TextView)findViewById(R.id.collect_tab4)).setClickable(true);
                    ((TextView)findViewById(R.id.collect_tab5)).setClickable(true);
                }
                // Rows are used only when ErrorProcess.Process returns true. Otherwise list is
                // left as it was, the page number is stepped back and the refresh is ended.
                if (ErrorProcess.Process(T, ErrorType)) {
                    try {
                        // The success payload is taken to be a list of row maps. A cast failure or
                        // any other exception in this block is caught below, and the refresh still
                        // completes in the finally.
                        List<Map<String, Object>> backList = (List<Map<String, Object>>) obj;
                        list.addAll(backList);
                        if (pageIndex == 1) {
                            // The total is read from the first row's allNumber field and parsed as
                            // an int. An empty first page gives a total of 0 and skips reading a
                            // row.
                            allNumber = backList.size() > 0 ? Integer.parseInt(backList.get(0).get("allNumber").toString()) : 0;

                            // The empty text shows only when page 1 came back with no rows.
                            txtNoData.setVisibility(backList.size() > 0 ? View.GONE : View.VISIBLE);

                            //重新设置底部加载可否
                            pullList.setMode(allNumber <= pageSize ? PullToRefreshBase.Mode.MANUAL_REFRESH_ONLY : PullToRefreshBase.Mode.PULL_FROM_END);

                            // Each category has its own row layout and fields, so a new adapter
                            // matching collectType is built. All of them read the same list.
                            switch (collectType){
                                case "0":
                                    adapter = new adapterArtList(T);
                                    break;
                                case "1":
                                    adapter = new adapterWjList(T);
                                    break;
                                case "2":
                                    adapter = new adapterJzList(T);
                                    break;
                                case "4":
                                    adapter = new adapterBookList(T);
                                    break;
                                case "5":
                                    adapter = new adapterFmMusicList(T);
                                    break;
                            }
                            pullList.setAdapter(adapter);
                        } else {
                            // Later pages were appended to the list already bound to the current
                            // adapter, so a notify is enough.
                            adapter.notifyDataSetChanged();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    } finally {
                        // Ends the pull animation on every path through the success branch,
                        // including when an exception was caught.
                        pullList.onRefreshComplete();
                    }
                } else {
                    // Only a pull-up raised pageIndex, so only then is it stepped back, making the
                    // next pull ask for the same page again. Pull-from-end is turned back on in
                    // case the pull-up handler had already switched to manual-only.
                    if (pageIndex > 1) {
                        pageIndex--;
                        pullList.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                    }
                    pullList.onRefreshComplete();
                }
            }
        });
    }

    /**
     * A delete moves the server's next row up into the pages already loaded, where the next
     * pull-up would pass it by. It is fetched on its own, as page list.size() + 1 of size 1.
     */
    private void GetMovedUpRow() {
        // Nothing is fetched once every server row is already loaded. allNumber has already been
        // lowered by the delete, so the check uses the new total. Example: 45 total with 40
        // loaded; one delete leaves 44 and 39. Since 39 < 44, row 40 is requested with page size
        // 1, and it is the row that was 41st before the delete.
        if (list.size() >= allNumber) return;
        final int thisSeq = requestSeq;
        // With a page size of 1, the page number is the 1-based row position, so list.size() + 1
        // names the first row not yet held. After it is added, list again matches pageIndex *
        // pageSize rows for the next pull-up.
        collectModel.GetList_Page_ByUser(list.size() + 1, 1, userId, collectType, new ICallBack() {
            @Override
            public void callBack(int ErrorType, Object obj) {
                // Dropped if the category changed since the delete, or if ErrorProcess.Process
                // rejects ErrorType. Either way, list and the adapter stay untouched.
                if (thisSeq != requestSeq || !ErrorProcess.Process(T, ErrorType)) return;
                list.addAll((List<Map<String, Object>>) obj);
                adapter.notifyDataSetChanged();
            }
        });
    }

    /*---------- 其他 -----------*/
    /*---------------
     * 文章适配器
     */
    public class adapterArtList extends BaseAdapter {
        private LayoutInflater mInflater;

        public adapterArtList(Context context) {
            this.mInflater = LayoutInflater.from(context);
        }

        /**
         * The count comes straight from the shared list, so appends, removals and clears appear
         * after any notifyDataSetChanged.
         */
        public int getCount() {
            return list.size();
        }

        public Object getItem(int position) {
            return list.get(position);
        }

        /**
         * The id is just the position. Rows carry no stable id, so it changes when earlier rows
         * are deleted.
         */
        public long getItemId(int position) {
            return position;
        }

        /**
         * Recycles rows through the holder kept in the view's tag. A new view gets its holder here
         * and has it tagged at the end. Every call rebinds text, visibility and both click
         * listeners, so a recycled view never keeps the previous row's handlers.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.vlist_user_collect_artlist, null);
                holder.itemArtTitle = (TextView) convertView.findViewById(R.id.itemArtTitle);
                holder.itemTime = (TextView) convertView.findViewById(R.id.itemTime);
                holder.itemDelete = (ImageView) convertView.findViewById(R.id.itemDelete);
                holder.rightLayout = (LinearLayout) convertView.findViewById(R.id.rightLayout);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            try {
                // The map value is converted with toString, so a missing field throws. The catch
                // below absorbs it, and the view is still tagged and returned.
                holder.itemArtTitle.setText(list.get(position).get("v_artTitle").toString());

                // The raw createTime is turned into a date string by PublicMethods.ReDateTimeDate
                // before the label prefix is added.
                String thisTime = PublicMethods.ReDateTimeDate(list.get(position).get("createTime").toString());
                holder.itemTime.setText("收藏时间："+thisTime);

                //编辑开关
                if (editFlag.equals("hide")){
                    holder.rightLayout.setVisibility(View.GONE);
                }else if (editFlag.equals("show")){
                    holder.rightLayout.setVisibility(View.VISIBLE);
                }

                //点击内容跳转
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent=new Intent(T,Wenzhang_Detail_Activity.class);
                        Bundle bundle=new Bundle();
                        // The detail screen gets the row's cId, while the delete below sends the
                        // row's id, so opening and removing use different keys of the same row.
                        bundle.putString("id",list.get(position).get("cId").toString());//收藏表里的cid
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                });

                //删除
                holder.itemDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Confirmation dialog. The positive slot holds the cancel label with no
                        // listener, so it only closes. The negative slot holds the confirm label
                        // and runs the delete.
                        CustomDialog.Builder ExitDialog = new CustomDialog.Builder(T);
                        ExitDialog.setTitle("提示");
                        ExitDialog.setMessage("确定删除收藏?");
                        ExitDialog.setPositiveButton("取消", null);
                        ExitDialog.setNegativeButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                Map<String,String> map=new HashMap<>();
                                // Sent under the key "ids", with a single row's id as the value.
                                map.put("ids",list.get(position).get("id").toString());
                                collectModel.Delete(map, new ICallBack() {
                                    @Override
                                    public void callBack(int ErrorType, Object obj) {
                                        if (ErrorProcess.Process(T, ErrorType)) {
                                            Map<String, Object> backList = (Map<String, Object>)obj;
                                            // Success needs both a passing ErrorType and isOK
                                            // equal to "true" in the reply map. Otherwise a
                                            // failure tip shows and list is left unchanged.
                                            if (backList.get("isOK").toString().equals("true")) {
                                                PublicMethods.TipWithImg(T,"删除成功！",R.drawable.ok1,0);
                                                // Order matters here: the total drops, the row goes,
                                                // the view refreshes, and then GetMovedUpRow
                                                // compares the shrunk list with the lowered total to
                                                // decide whether to fetch the next server row.
                                                allNumber--;
                                                list.remove(position);
                                                adapter.notifyDataSetChanged();
                                                GetMovedUpRow();
                                            }else{
                                                PublicMethods.TipWithImg(T,"删除失败！",R.drawable.error1,0);
                                            }
                                        }
                                    }
                                });
                            }
                        });
                        ExitDialog.create().show();
                    }
                });
            } catch (Exception ex) {

            }
            // The holder is attached after binding and outside the try, so later recycling of this
            // view finds its holder even if binding threw.
            convertView.setTag(holder);
            return convertView;
        }

        class ViewHolder {
            TextView itemArtTitle,itemTime;
            ImageView itemDelete;
            LinearLayout rightLayout;
        }
    }

    /*---------------
     * 音频适配器
     */
    public class adapterFmMusicList extends BaseAdapter {
        private LayoutInflater mInflater;

        public adapterFmMusicList(Context context) {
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

        /**
         * Same recycle, bind and rebind flow as the article adapter, with three text fields in
         * place of the title.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.vlist_user_collect_fmmusiclist, null);
                holder.itemMusicName = (TextView) convertView.findViewById(R.id.itemMusicName);
                holder.itemMusicAuthor = (TextView) convertView.findViewById(R.id.itemMusicAuthor);
                holder.itemMusicTypeName = (TextView) convertView.findViewById(R.id.itemMusicTypeName);
                holder.itemTime = (TextView) convertView.findViewById(R.id.itemTime);
                holder.itemDelete = (ImageView) convertView.findViewById(R.id.itemDelete);
                holder.rightLayout = (LinearLayout) convertView.findViewById(R.id.rightLayout);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            try {
                holder.itemMusicName.setText(list.get(position).get("musicName").toString());
                holder.itemMusicAuthor.setText(list.get(position).get("author").toString());
                // The type name is wrapped in a "from [...]" label.
                holder.itemMusicTypeName.setText("来自 ["+list.get(position).get("typeName").toString()+"]");

                String thisTime = PublicMethods.ReDateTimeDate(list.get(position).get("createTime").toString());
                holder.itemTime.setText("收藏时间："+thisTime);

                //编辑开关
                if (editFlag.equals("hide")){
                    holder.rightLayout.setVisibility(View.GONE);
                }else if (editFlag.equals("show")){
                    holder.rightLayout.setVisibility(View.VISIBLE);
                }

                //点击内容跳转
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // All four extras come from the same row map. A missing field throws
                        // inside the click handler, which has no catch of its own.
                        Intent intent=new Intent(T,Fm_PlayMusic_Activity.class);
                        Bundle bundle=new Bundle();
                        bundle.putString("id",list.get(position).get("cId").toString());//收藏表里的cid
                        bundle.putString("musicName",list.get(position).get("musicName").toString());
                        bundle.putString("musicUrl",list.get(position).get("musicUrl").toString());
                        bundle.putString("coverImg",list.get(position).get("coverImg").toString());
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                });

                //删除
                holder.itemDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CustomDialog.Builder ExitDialog = new CustomDialog.Builder(T);
                        ExitDialog.setTitle("提示");
                        ExitDialog.setMessage("确定删除收藏?");
                        ExitDialog.setPositiveButton("取消", null);
                        ExitDialog.setNegativeButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                Map<String,String> map=new HashMap<>();
                                // Deletes by the row's id, like the other adapters, then runs the
                                // same success sequence of lowering the total, removing the row,
                                // notifying and calling GetMovedUpRow.
                                map.put("ids",list.get(position).get("id").toString());
                                collectModel.Delete(map, new ICallBack() {
                                    @Override
                                    public void callBack(int ErrorType, Object obj) {
                                        if (ErrorProcess.Process(T, ErrorType)) {
                                            Map<String, Object> backList = (Map<String, Object>)obj;
                                            if (backList.get("isOK").toString().equals("true")) {
                                                PublicMethods.TipWithImg(T,"删除成功！",R.drawable.ok1,0);
                                                allNumber--;
                                                list.remove(position);
                                                adapter.notifyDataSetChanged();
                                                GetMovedUpRow();
                                            }else{
                                                PublicMethods.TipWithImg(T,"删除失败！",R.drawable.error1,0);
                                            }
                                        }
                                    }
                                });
                            }
                        });
                        ExitDialog.create().show();
                    }
                });
            } catch (Exception ex) {

            }
            convertView.setTag(holder);
            return convertView;
        }

        class ViewHolder {
            TextView itemMusicName,itemMusicAuthor,itemMusicTypeName,itemTime;
            ImageView itemDelete;
            LinearLayout rightLayout;
        }
    }

    /*---------------
     * 图书适配器
     */
    public class adapterBookList extends BaseAdapter {
        private LayoutInflater mInflater;

        public adapterBookList(Context context) {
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

        /**
         * Same recycle, bind and rebind flow as the article adapter, with a Fresco
         * SimpleDraweeView loading the cover from a URL.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.vlist_user_collect_booklist, null);
                holder.itemImg = (SimpleDraweeView)convertView.findViewById(R.id.itemImg);
                holder.itemName = (TextView) convertView.findViewById(R.id.itemName);
                holder.itemTime = (TextView) convertView.findViewById(R.id.itemTime);
                holder.itemDelete = (ImageView) convertView.findViewById(R.id.itemDelete);
                holder.rightLayout = (LinearLayout) convertView.findViewById(R.id.rightLayout);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            try {
                holder.itemName.setText("《"+list.get(position).get("v_juzibook_name").toString()+"》");

                //图片
                String newImgName;
                // An empty picture field falls back to a fixed default image name, so every row
                // builds a full image path.
                if (list.get(position).get("v_juzibook_pic").toString().equals("")){
                    newImgName="niming_book.png";
                }else{
                    newImgName=list.get(position).get("v_juzibook_pic").toString();
                }
                // The file name is appended to a fixed folder path, and the drawee view is given
                // the resulting URI to load.
                Uri uri = Uri.parse("http://www.site.example/Files/juzibooks/"+newImgName);
                holder.itemImg.setImageURI(uri);

                String thisTime = PublicMethods.ReDateTimeDate(list.get(position).get("createTime").toString());
                holder.itemTime.setText("收藏时间："+thisTime);

                //编辑开关
                if (editFlag.equals("hide")){
                    holder.rightLayout.setVisibility(View.GONE);
                }else if (editFlag.equals("show")){
                    holder.rightLayout.setVisibility(View.VISIBLE);
                }

                //点击内容跳转
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent=new Intent(T,Juzi_BookDetail_Activity.class);
                        Bundle bundle=new Bundle();
                        // This screen is opened with the book name under "byBook", not with cId as
                        // the other categories do.
                        bundle.putString("byBook",list.get(position).get("v_juzibook_name").toString());
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                });

                //删除
                holder.itemDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CustomDialog.Builder ExitDialog = new CustomDialog.Builder(T);
                        ExitDialog.setTitle("提示");
                        ExitDialog.setMessage("确定删除收藏?");
                        ExitDialog.setPositiveButton("取消", null);
                        ExitDialog.setNegativeButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                Map<String,String> map=new HashMap<>();
                                // The delete still uses the row's id, whatever key was used to
                                // open the book.
                                map.put("ids",list.get(position).get("id").toString());
                                collectModel.Delete(map, new ICallBack() {
                                    @Override
                                    public void callBack(int ErrorType, Object obj) {
                                        if (ErrorProcess.Process(T, ErrorType)) {
                                            Map<String, Object> backList = (Map<String, Object>)obj;
                                            if (backList.get("isOK").toString().equals("true")) {
                                                PublicMethods.TipWithImg(T,"删除成功！",R.drawable.ok1,0);
                                                allNumber--;
                                                list.remove(position);
                                                adapter.notifyDataSetChanged();
                                                GetMovedUpRow();
                                            }else{
                                                PublicMethods.TipWithImg(T,"删除失败！",R.drawable.error1,0);
                                            }
                                        }
                                    }
                                });
                            }
                        });
                        ExitDialog.create().show();
                    }
                });
            } catch (Exception ex) {

            }
            convertView.setTag(holder);
            return convertView;
        }

        class ViewHolder {
            SimpleDraweeView itemImg;
            TextView itemName,itemTime;
            ImageView itemDelete;
            LinearLayout rightLayout;
        }
    }

    /*---------------
     * 句子适配器
     */
    public class adapterJzList extends BaseAdapter {
        private LayoutInflater mInflater;

        public adapterJzList(Context context) {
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

        /**
         * Same recycle, bind and rebind flow as the article adapter, with one content text field.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.vlist_user_collect_jzlist, null);
                holder.itemJuziContent = (TextView)convertView.findViewById(R.id.itemJuziContent);
                holder.itemTime = (TextView) convertView.findViewById(R.id.itemTime);
                holder.itemDelete = (ImageView) convertView.findViewById(R.id.itemDelete);
                holder.rightLayout = (LinearLayout) convertView.findViewById(R.id.rightLayout);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            try {
                // Each CRLF pair in the content is replaced by a space before display. A lone LF
                // is left as it is.
                holder.itemJuziContent.setText(list.get(position).get("v_juzi_content").toString().replace("\r\n"," "));

                String thisTime = PublicMethods.ReDateTimeDate(list.get(position).get("createTime").toString());
                holder.itemTime.setText("收藏时间："+thisTime);

                //编辑开关
                if (editFlag.equals("hide")){
                    holder.rightLayout.setVisibility(View.GONE);
                }else if (editFlag.equals("show")){
                    holder.rightLayout.setVisibility(View.VISIBLE);
                }

                //点击内容跳转
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent=new Intent(T,Juzi_Detail_Activity.class);
                        Bundle bundle=new Bundle();
                        // Opens by the row's cId, while the delete below uses the row's id.
                        bundle.putString("id",list.get(position).get("cId").toString());//收藏表里的cid
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                });

                //删除
                holder.itemDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CustomDialog.Builder ExitDialog = new CustomDialog.Builder(T);
                        ExitDialog.setTitle("提示");
                        ExitDialog.setMessage("确定删除收藏?");
                        ExitDialog.setPositiveButton("取消", null);
                        ExitDialog.setNegativeButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                Map<String,String> map=new HashMap<>();
                                // Same delete sequence as the other adapters, ending in
                                // GetMovedUpRow.
                                map.put("ids",list.get(position).get("id").toString());
                                collectModel.Delete(map, new ICallBack() {
                                    @Override
                                    public void callBack(int ErrorType, Object obj) {
                                        if (ErrorProcess.Process(T, ErrorType)) {
                                            Map<String, Object> backList = (Map<String, Object>)obj;
                                            if (backList.get("isOK").toString().equals("true")) {
                                                PublicMethods.TipWithImg(T,"删除成功！",R.drawable.ok1,0);
                                                allNumber--;
                                                list.remove(position);
                                                adapter.notifyDataSetChanged();
                                                GetMovedUpRow();
                                            }else{
                                                PublicMethods.TipWithImg(T,"删除失败！",R.drawable.error1,0);
                                            }
                                        }
                                    }
                                });
                            }
                        });
                        ExitDialog.create().show();
                    }
                });
            } catch (Exception ex) {

            }
            convertView.setTag(holder);
            return convertView;
        }

        class ViewHolder {
            TextView itemJuziContent,itemTime;
            ImageView itemDelete;
            LinearLayout rightLayout;
        }
    }

    /*---------------
     * 文集适配器
     */
    public class adapterWjList extends BaseAdapter {
        private LayoutInflater mInflater;

        public adapterWjList(Context context) {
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

        /**
         * Same recycle, bind and rebind flow as the book adapter, reading the collection picture
         * and title fields.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.vlist_user_collect_wjlist, null);
                holder.itemImg = (SimpleDraweeView)convertView.findViewById(R.id.itemImg);
                holder.itemName = (TextView) convertView.findViewById(R.id.itemName);
                holder.itemTime = (TextView) convertView.findViewById(R.id.itemTime);
                holder.itemDelete = (ImageView) convertView.findViewById(R.id.itemDelete);
                holder.rightLayout = (LinearLayout) convertView.findViewById(R.id.rightLayout);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            try {
                holder.itemName.setText(list.get(position).get("v_wenjiTitle").toString());

                //图片
                String newImgName;
                // An empty picture name falls back to the same default image name the book rows
                // use, though loaded from this adapter's own folder.
                if (list.get(position).get("v_wenjiPic").toString().equals("")){
                    newImgName="niming_book.png";
                }else{
                    newImgName=list.get(position).get("v_wenjiPic").toString();
                }
                // The image folder here differs from the book adapter's, so the default name is
                // looked up in this folder.
                Uri uri = Uri.parse("http://www.site.example/Files/wenji/"+newImgName);
                holder.itemImg.setImageURI(uri);

                String thisTime = PublicMethods.ReDateTimeDate(list.get(position).get("createTime").toString());
                holder.itemTime.setText("收藏时间："+thisTime);

                //编辑开关
                if (editFlag.equals("hide")){
                    holder.rightLayout.setVisibility(View.GONE);
                }else if (editFlag.equals("show")){
                    holder.rightLayout.setVisibility(View.VISIBLE);
                }

                //点击内容跳转
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent=new Intent(T,Wenji_Detail_Activity.class);
                        Bundle bundle=new Bundle();
                        // Opens by cId, like the article and sentence rows.
                        bundle.putString("id",list.get(position).get("cId").toString());//收藏表里的cid
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                });

                //删除
                holder.itemDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CustomDialog.Builder ExitDialog = new CustomDialog.Builder(T);
                        ExitDialog.setTitle("提示");
                        ExitDialog.setMessage("确定删除收藏?");
                        ExitDialog.setPositiveButton("取消", null);
                        ExitDialog.setNegativeButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                Map<String,String> map=new HashMap<>();
                                // Same delete sequence as the other adapters.
                                map.put("ids",list.get(position).get("id").toString());
                                collectModel.Delete(map, new ICallBack() {
                                    @Override
                                    public void callBack(int ErrorType, Object obj) {
                                        if (ErrorProcess.Process(T, ErrorType)) {
                                            Map<String, Object> backList = (Map<String, Object>)obj;
                                            if (backList.get("isOK").toString().equals("true")) {
                                                PublicMethods.TipWithImg(T,"删除成功！",R.drawable.ok1,0);
                                                allNumber--;
                                                list.remove(position);
                                                adapter.notifyDataSetChanged();
                                                GetMovedUpRow();
                                            }else{
                                                PublicMethods.TipWithImg(T,"删除失败！",R.drawable.error1,0);
                                            }
                                        }
                                    }
                                });
                            }
                        });
                        ExitDialog.create().show();
                    }
                });
            } catch (Exception ex) {

            }
            convertView.setTag(holder);
            return convertView;
        }

        class ViewHolder {
            SimpleDraweeView itemImg;
            TextView itemName,itemTime;
            ImageView itemDelete;
            LinearLayout rightLayout;
        }
    }

    //编辑
    public void edit(View v){
        if (list.size()<=0){
            PublicMethods.TipWithImg(T,"没有可编辑的项！", R.drawable.warning1,0);
        }else {
            if (editFlag.equals("hide")) {
                editFlag = "show";
                txtEdit.setText("完成");
                imgEdit.setImageResource(R.drawable.ico_ok);
                // The adapter exists once list has rows, because rows are only added after a
                // successful page-1 load has set it.
                adapter.notifyDataSetChanged();
            } else if (editFlag.equals("show")) {
                editFlag = "hide";
                txtEdit.setText("编辑");
                imgEdit.setImageResource(R.drawable.ico_edit);
                adapter.notifyDataSetChanged();
            }
        }
    }

    //tab更改选择
    public void tabChoose(View v){
        collectType=v.getTag().toString();
        ((TextView)findViewById(R.id.collect_tab0)).setTextColor(getResources().getColorStateList(R.color.color_gray_999));
        ((TextView)findViewById(R.id.collect_tab0)).setBackgroundDrawable(getResources().getDrawable(R.drawable.aaa_tab_viewpage_default));
        ((TextView)findViewById(R.id.collect_tab1)).setTextColor(getResources().getColorStateList(R.color.color_gray_999));
        ((TextView)findViewById(R.id.collect_tab1)).setBackgroundDrawable(getResources().getDrawable(R.drawable.aaa_tab_viewpage_default));
        ((TextView)findViewById(R.id.collect_tab2)).setTextColor(getResources().getColorStateList(R.color.color_gray_999));
        ((TextView)findViewById(R.id.collect_tab2)).setBackgroundDrawable(getResources().getDrawable(R.drawable.aaa_tab_viewpage_default));
        ((TextView)findViewById(R.id.collect_tab4)).setTextColor(getResources().getColorStateList(R.color.color_gray_999));
        ((TextView)findViewById(R.id.collect_tab4)).setBackgroundDrawable(getResources().getDrawable(R.drawable.aaa_tab_viewpage_default));
        ((TextView)findViewById(R.id.collect_tab5)).setTextColor(getResources().getColorStateList(R.color.color_gray_999));
        ((TextView)findViewById(R.id.collect_tab5)).setBackgroundDrawable(getResources().getDrawable(R.drawable.aaa_tab_viewpage_default));
        switch (collectType){
            case "0":
                ((TextView)findViewById(R.id.collect_tab0)).setTextColor(getResources().getColorStateList(R.color.color_blue1));
                ((TextView)findViewById(R.id.collect_tab0)).setBackgroundDrawable(getResources().getDrawable(R.drawable.aaa_tab_viewpage_choose));
                break;
            case "1":
                ((TextView)findViewById(R.id.collect_tab1)).setTextColor(getResources().getColorStateList(R.color.color_blue1));
                ((TextView)findViewById(R.id.collect_tab1)).setBackgroundDrawable(getResources().getDrawable(R.drawable.aaa_tab_viewpage_choose));
                break;
            case "2":
                ((TextView)findViewById(R.id.collect_tab2)).setTextColor(getResources().getColorStateList(R.color.color_blue1));
                ((TextView)findViewById(R.id.collect_tab2)).setBackgroundDrawable(getResources().getDrawable(R.drawable.aaa_tab_viewpage_choose));
                break;
            case "4":
                ((TextView)findViewById(R.id.collect_tab4)).setTextColor(getResources().getColorStateList(R.color.color_blue1));
                ((TextView)findViewById(R.id.collect_tab4)).setBackgroundDrawable(getResources().getDrawable(R.drawable.aaa_tab_viewpage_choose));
                break;
            case "5":
                ((TextView)findViewById(R.id.collect_tab5)).setTextColor(getResources().getColorStateList(R.color.color_blue1));
                ((TextView)findViewById(R.id.collect_tab5)).setBackgroundDrawable(getResources().getDrawable(R.drawable.aaa_tab_viewpage_choose));
                break;
        }

        // Paging state is cleared before the reload so the page-1 path runs, allNumber is read
        // again, and the new rows do not follow the old category's rows.
        allNumber=0;
        pageIndex=1;
        list.clear();
        // Notifying the old adapter right after clearing empties the visible list at once. The
        // null check covers a tab click before any page-1 load has succeeded.
        if (adapter != null) adapter.notifyDataSetChanged();
        // The loading state set by the page-1 request that follows shows the text again.
        txtNoData.setVisibility(View.GONE);

        // pageIndex is 1 here, so this raises requestSeq and any reply still in flight for the
        // previous category is ignored.
        GetList_ByType_Page();
    }

    //返回
    public void back(View v){
        // Closes the screen with no other cleanup, so replies that arrive later still run their
        // callbacks on this instance.
        finish();
    }
}
