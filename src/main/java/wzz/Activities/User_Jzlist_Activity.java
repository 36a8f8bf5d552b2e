/*
 * Shows the logged-in user's own sentence entries in a paged list that loads more on pull-up. It
 * also offers an edit mode that reveals update and delete buttons on each row, and opens the add,
 * edit and detail screens. onCreate checks login, styles the header, wires the list in init and
 * loads page 1 through GetList_ByType_Page. The fetch callbacks and the adapter share list,
 * pageIndex, allNumber and editFlag, and the adapter reads list directly. A delete removes the row
 * locally and GetMovedUpRow then fetches one row to fill the gap.
 */
package wzz.Activities;

import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.ImageView;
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
import wzz.Comm.SharedPreferenceUtils;
import wzz.Model.Juzi;
import wzz.Utils.CustomDialog;

public class User_Jzlist_Activity extends BaseActivity {
    /**
     * Static, so it can be set without a reference to this instance; onResume consumes it and
     * resets it to false.
     */
    public static boolean isBackFromEdit = false;
    /**
     * Set by onResume so the next fetch callback clears list before appending page 1, instead of
     * adding it after the rows already shown.
     */
    public boolean isBackFromEdit2=false;
    private Context T = this;
    private PullToRefreshListView pullList;
    private TextView txtNoData,txtEdit;
    private BaseAdapter adapter;
    private Juzi juziModel = new Juzi();
    /**
     * Rows as returned by the model, read by the keys "content", "juziType", "createTime" and
     * "id"; the first row of page 1 also carries "allNumber".
     */
    List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
    /**
     * allNumber is the server total, pageIndex is 1-based and pageSize is the rows per page. For
     * example, allNumber 45 gives pages of 20, 20 and 5.
     */
    private int allNumber = 0, pageIndex = 1, pageSize = 20;
    /**
     * Holds "hide" or "show" and controls whether each row's right-side button area is visible.
     */
    private String userId,editFlag="hide";
    private ImageView imgEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Returns before setContentView when not logged in, so init never runs and userId is never
        // read.
        if (!PublicMethods.checkLoginStatusGoLoginAndTip(this)) {
            this.finish();
            return;
        }
        setContentView(R.layout.user_jzlist);
        // On KitKat and later the status bar is translucent, so the header is padded down by the
        // status bar height to keep its contents below it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            LinearLayout mainTop = (LinearLayout) findViewById(R.id.main_top);
            mainTop.setPadding(0, PublicMethods.getStatusBarHeight(T), 0, 0);
        }
        PublicMethods.setAppSkin(T, (LinearLayout) findViewById(R.id.main_top));
        init();
        GetList_ByType_Page();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resets to page 1 and sets isBackFromEdit2 so the callback replaces the rows instead of
        // appending. Clearing the static flag prevents a reload on every later resume.
        if(isBackFromEdit){
            isBackFromEdit2 = true;
            pageIndex = 1;
            GetList_ByType_Page();
            isBackFromEdit = false;
        }
    }

    public void init() {
        txtNoData = (TextView) findViewById(R.id.txtNoData);
        txtEdit = (TextView) findViewById(R.id.txtEdit);
        imgEdit = (ImageView) findViewById(R.id.imgEdit);
        Map<String, String> mapLoginUser = SharedPreferenceUtils.getPreferenceMap(T, "loginUserInfo");
        userId = mapLoginUser.get("id");

        pullList = (PullToRefreshListView) findViewById(R.id.listMyJZ);
        // Only pull-up paging is enabled; the pull-down handler below is empty, so the start
        // labels matter only if the mode changes.
        pullList.setMode(PullToRefreshBase.Mode.PULL_FROM_END);//设置当前模式为上拉刷新
        ILoadingLayout startLabels = pullList.getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("下拉刷新...");
        startLabels.setRefreshingLabel("正在载入...");
        startLabels.setReleaseLabel("放开刷新...");
        ILoadingLayout endLabels = pullList.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("上拉刷新...");
        endLabels.setRefreshingLabel("正在载入...");
        endLabels.setReleaseLabel("放开刷新...");
        pullList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(
                        getApplicationContext(),
                        System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
                        label);
                // The page number is raised before the request; the callback lowers it again if
                // the request fails.
                pageIndex++;
                GetList_ByType_Page();

                // Checked right after the request starts, using the total from page 1. With
                // allNumber 45 and pageIndex 3, 60 >= 45, so the tip shows and pull-up is turned
                // off while page 3 is still loading.
                if (pageIndex * pageSize >= allNumber) {
                    PublicMethods.TipWithImg(T, "全部加载完毕", 0, 0);
                    pullList.setMode(PullToRefreshBase.Mode.MANUAL_REFRESH_ONLY);
                }
            }
        });

    }

    public void GetList_ByType_Page() {
        // Only the first page swaps the list for the loading text; later pages keep the list
        // visible under the pull footer.
        if (pageIndex == 1) {
            txtNoData.setText("加载中...");
            txtNoData.setVisibility(View.VISIBLE);
            pullList.setVisibility(View.GONE);
        }

        juziModel.GetJuziList_Page_ByUser(pageIndex, pageSize, userId, new ICallBack() {
            @Override
            public void callBack(int error, Object data) {
                if (pageIndex == 1) {
                    txtNoData.setVisibility(View.GONE);
                    txtNoData.setText("暂无数据");
                    pullList.setVisibility(View.VISIBLE);
                }
                // A false result from ErrorProcess.Process marks failure. The page counter is
                // rolled back so the next pull asks for the same page again, and the refresh
                // spinner is stopped.
                if(!ErrorProcess.Process(T, error)){
                    if (pageIndex > 1) pageIndex--;
                    pullList.onRefreshComplete();
                    return;
                }
                try {
                    List<Map<String, Object>> backList = (List<Map<String, Object>>) data;
                    // After a return from editing, the old rows are dropped and edit mode is
                    // reset, so the reloaded first page stands alone.
                    if(isBackFromEdit2){
                        list.clear();
                        isBackFromEdit2=false;
                        editFlag ="hide";
                        txtEdit.setText("编辑");
                        imgEdit.setImageResource(R.drawable.ico_edit);
                    }
                    list.addAll(backList);
                    if (pageIndex == 1) {
                        // The total comes from the first row. An empty page gives 0, shows the
                        // no-data text and, since 0 <= pageSize, turns off pull-up. A new adapter
                        // is set only for page 1; later pages only notify the existing one.
                        allNumber = backList.size() > 0 ? Integer.parseInt(backList.get(0).get("allNumber").toString()) : 0;
                        txtNoData.setVisibility(backList.size() > 0 ? View.GONE : View.VISIBLE);
                        pullList.setMode(allNumber <= pageSize ? PullToRefreshBase.Mode.MANUAL_REFRESH_ONLY : PullToRefreshBase.Mode.PULL_FROM_END);
                        adapter = new adapterArtTypeList(T);
                        pullList.setAdapter(adapter);
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                } finally {
                    // Runs on success and on a parse exception alike, so the pull footer stops in
                    // both cases.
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
        // Once list holds as many rows as the reduced total, nothing has moved up and no request
        // is made. Example: 45 in total, 40 loaded, one deleted gives allNumber 44 and list size
        // 39, so page 40 of size 1 is requested, which is the row that was 41st before.
        if (list.size() >= allNumber) return;
        juziModel.GetJuziList_Page_ByUser(list.size() + 1, 1, userId, new ICallBack() {
            @Override
            public void callBack(int error, Object data) {
                // On error nothing is added and the list keeps its shortened state.
                if (!ErrorProcess.Process(T, error)) return;
                list.addAll((List<Map<String, Object>>) data);
                adapter.notifyDataSetChanged();
            }
        });
    }

    public void edit(View v){
        // Edit mode needs at least one row; otherwise a warning tip is shown and editFlag stays
        // unchanged.
        if(list.size()<=0){
            PublicMethods.TipWithImg(T,"没有可编辑的项！",R.drawable.warning1,0);
            return;
        }
        // Toggles between the two states. notifyDataSetChanged makes getView re-read editFlag for
        // every visible row.
        if(editFlag.equals("hide")){
            editFlag="show";
            txtEdit.setText("完成");
            imgEdit.setImageResource(R.drawable.ico_ok);
            adapter.notifyDataSetChanged();
        }else if(editFlag.equals("show")){
            editFlag="hide";
            txtEdit.setText("编辑");
            imgEdit.setImageResource(R.drawable.ico_edit);
            adapter.notifyDataSetChanged();
        }
    }

    public void goEditAdd(View v) {
        Intent intent = new Intent(T, User_Juziedit_Activity.class);
        Bundle mybundle = new Bundle();
        // Opens the edit screen in add mode, with "fromParentList" passed as the string "true".
        mybundle.putString("flag", "add");
        mybundle.putString("fromParentList","true");
        intent.putExtras(mybundle);
        startActivity(intent);
    }

    public void back(View v) {
        this.finish();
    }


    /**
     * Caches a row's views inside the row view's tag, so recycled rows skip the findViewById
     * lookups.
     */
    private static class ViewHolder {
        TextView itemJuziContent, itemTime, itemType;
        ImageView itemDelete, itemUpdate;
        LinearLayout rightLayout;
    }

    /**
     * Reads the activity's list and editFlag directly, so every change to either must be followed
     * by notifyDataSetChanged.
     */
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
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new row is inflated and its views looked up. A recycled row gets its holder back
            // from the tag set at the end of this method.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.vlist_user_jzlist, null);
                holder.itemJuziContent = (TextView) convertView.findViewById(R.id.itemJuziContent);
                holder.itemTime = (TextView) convertView.findViewById(R.id.itemTime);
                holder.itemType = (TextView) convertView.findViewById(R.id.itemType);
                holder.itemDelete = (ImageView) convertView.findViewById(R.id.itemDelete);
                holder.itemUpdate = (ImageView) convertView.findViewById(R.id.itemUpdate);
                holder.rightLayout = (LinearLayout) convertView.findViewById(R.id.rightLayout);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            try {
                // Each "\r\n" in the content becomes a space, so the text shows without line
                // breaks.
                holder.itemJuziContent.setText(list.get(position).get("content").toString().replace("\r\n", " "));
                String juziType = list.get(position).get("juziType").toString();
                // Type codes "1" and "2" map to two named labels; any other value falls to the
                // third label.
                if (juziType.equals("1")) juziType = "经典名句";
                else if (juziType.equals("2")) juziType = "美句摘抄";
                else juziType = "原创句子";
                holder.itemType.setText(juziType);
                String thisTime = PublicMethods.ReDateTimeDate4(list.get(position).get("createTime").toString());
                holder.itemTime.setText(thisTime);
                if (editFlag.equals("hide")) {
                    holder.rightLayout.setVisibility(View.GONE);
                } else if (editFlag.equals("show")) {
                    holder.rightLayout.setVisibility(View.VISIBLE);
                }

                // Listeners are rebound on every call because a recycled view would otherwise keep
                // the handler for the position it last showed.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (list.size() > 0) {
                            Intent intent = new Intent(T, Juzi_Detail_Activity.class);
                            Bundle mybundle = new Bundle();
                            mybundle.putString("id", list.get(position).get("id").toString());
                            intent.putExtras(mybundle);
                            startActivity(intent);
                        }
                    }
                });

                holder.itemUpdate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(T, User_Juziedit_Activity.class);
                        Bundle mybundle = new Bundle();
                        mybundle.putString("flag", "update");
                        mybundle.putString("fromParentList","true");
                        mybundle.putString("id", list.get(position).get("id").toString());
                        intent.putExtras(mybundle);
                        startActivity(intent);
                    }
                });

                holder.itemDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CustomDialog.Builder ExitDialog =new CustomDialog.Builder(T);
                        ExitDialog.setTitle("提示");
                        ExitDialog.setMessage("确定删除本句子?");
                        // The positive button passes null and only closes the dialog; the delete
                        // runs from the negative button.
                        ExitDialog.setPositiveButton("取消",null);
                        ExitDialog.setNegativeButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                Map<String, String> map=new HashMap<>();
                                // The id is read when the user confirms, from whatever row is at
                                // position at that moment.
                                map.put("ids",list.get(position).get("id").toString());
                                juziModel.Delete(map, new ICallBack() {
                                    @Override
                                    public void callBack(int error, Object data) {
                                            if(!ErrorProcess.Process(T,error))return;
                                            Map<String, Object> map = (Map<String, Object>) data;
                                            String isOK = map.get("isOK").toString();
                                            // The server reports the result as the string "isOK".
                                            // On "true" the total drops by one, the row is removed
                                            // locally and GetMovedUpRow refills from the server,
                                            // so no full reload is needed.
                                            if (isOK.equals("true")) {
                                                PublicMethods.TipWithImg(T, "删除成功！", R.drawable.ok1, 0);
                                                allNumber--;
                                                list.remove(position);
                                                adapter.notifyDataSetChanged();
                                                GetMovedUpRow();
                                            } else {
                                                PublicMethods.TipWithImg(T, "删除失败！", R.drawable.error1, 0);
                                            }
                                    }
                                });
                            }
                        });
                        ExitDialog.create().show();
                    }
                });
            } catch (Exception ex) {
                // A missing key or failed cast blanks the row and removes its click handlers, so
                // tapping a broken row does nothing.
                holder.itemJuziContent.setText("");
                holder.itemType.setText("");
                holder.itemTime.setText("");
                convertView.setOnClickListener(null);
                holder.itemUpdate.setOnClickListener(null);
                holder.itemDelete.setOnClickListener(null);
            }
            // Set after both branches so that newly inflated rows also carry their holder for
            // reuse.
            convertView.setTag(holder);
            return convertView;
        }

    }//end adapter

}
