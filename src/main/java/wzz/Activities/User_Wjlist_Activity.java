/*
 * Shows the logged-in user's collections in a paged pull-to-refresh grid and lets the user open,
 * edit, delete, or request and withdraw publication for each one. onCreate checks login, then
 * calls init, which reads the user from preferences and wires pull-up paging, and then loads page
 * 1 through GetList_ByType_Page. Each later pull-up raises pageIndex and appends the next page to
 * the shared list that the inner adapter renders directly. The edit button toggles editFlag, which
 * the adapter reads to show or hide each row's action bar. Deletes and status changes patch the
 * list in place, a delete also calls GetMovedUpRow, and onResume reloads from page 1 when the
 * static isBackFromEdit flag is set.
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
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import wzz.Comm.ErrorProcess;
import wzz.Comm.ICallBack;
import wzz.Comm.PublicMethods;
import wzz.Comm.SharedPreferenceUtils;
import wzz.Model.Wenji;
import wzz.Utils.CustomDialog;

public class User_Wjlist_Activity extends BaseActivity {

    private PullToRefreshGridView pullList;
    private TextView txtNoData ;
    /**
     * Context alias for the activity, used inside anonymous callbacks and the inner adapter where
     * "this" would mean the callback object.
     */
    private Context T = this;
    private Wenji wjModel = new Wenji();
    /**
     * Static, so one value is shared by every instance of this activity; onResume reads it and
     * resets it to false.
     */
    public static boolean isBackFromEdit = false;
    /**
     * Set by onResume before a reload and read in the page-1 callback, which then clears the old
     * rows just before appending the new ones, so the old rows stay on screen until the response
     * arrives.
     */
    public  boolean isBackFromEdit2 = false;
    private String  userId ;
    private String  userName ;
    private String  userNickName ;
    /**
     * All rows loaded so far, in server order; the adapter reads it directly, and rows are maps
     * keyed by title, wenjiStatus, headerPic, id and artCount, with allNumber on the first row of
     * a page.
     */
    List<Map<String,Object>> list = new ArrayList<Map<String,Object>>();
    /**
     * Server-side total, taken from the page-1 response and lowered by one on each delete; it
     * decides when paging stops and whether GetMovedUpRow fetches anything.
     */
    private int allNumber = 0 ;
    /**
     * 1-based page number, raised before a pull-up request and lowered again if that request
     * fails.
     */
    private int pageIndex = 1 ;
    private int pageSize = 20 ;
    private BaseAdapter adapter;
    /**
     * Either "hide" or "show"; getView uses it to set each row's action bar visibility.
     */
    private String editFlag = "hide";
    private TextView txtEdit;
    private ImageView imgEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When not logged in the activity finishes without setting a layout, so init and the first
        // load never run.
        if ( !PublicMethods.checkLoginStatusGoLoginAndTip(this)) {
            finish();
        }else {
            setContentView(R.layout.user_wjlist);

            // On API 19+ the status bar is translucent and content draws beneath it, so the top
            // bar is padded by the status bar height to stay visible.
            if (Build.VERSION.SDK_INT >= 19) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                LinearLayout linTop = (LinearLayout) findViewById(R.id.main_top);
                linTop.setPadding(0, PublicMethods.getStatusBarHeight(T), 0 , 0);
            }

            PublicMethods.setAppSkin(T,(LinearLayout)findViewById(R.id.main_top));
            init();
            // Runs after init because the request needs userId and the callback touches txtNoData
            // and pullList.
            GetList_ByType_Page();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The list is not cleared here; isBackFromEdit2 makes the callback clear it once page 1
        // returns.
        if (isBackFromEdit){
            isBackFromEdit2 = true;
            pageIndex = 1;
            GetList_ByType_Page();
            // Reset after the call so each setting of the flag causes exactly one reload.
            isBackFromEdit = false;
        }
    }

    public void init() {
        this.txtNoData = (TextView) findViewById(R.id.txtNoData);
        this.txtEdit = (TextView) findViewById(R.id.txtEdit);
        this.imgEdit = (ImageView) findViewById(R.id.imgEdit);
        // Login details saved in preferences; userName and userNickName are only sent when
        // requesting publication.
        Map<String,String> loginUserInfoMap =  SharedPreferenceUtils.getPreferenceMap(T,"loginUserInfo");
        this.userId =  loginUserInfoMap.get("id");//获取当前登陆用户ID
        this.userName =  loginUserInfoMap.get("userName");//获取当前登陆用户名
        this.userNickName =  loginUserInfoMap.get("userNickName");//获取当前登陆用户昵称


        this.pullList = (PullToRefreshGridView) findViewById(R.id.listMyWJ);

        // Only the end of the grid can be pulled; the start labels are configured, but this mode
        // does not enable pulling down, and onPullDownToRefresh does nothing.
        this.pullList.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

        ILoadingLayout startLabels = pullList
                .getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("下拉刷新...");
        startLabels.setRefreshingLabel("正在载入...");
        startLabels.setReleaseLabel("放开刷新...");

        ILoadingLayout endLabels = pullList.getLoadingLayoutProxy(
                false, true);
        endLabels.setPullLabel("上拉刷新...");
        endLabels.setRefreshingLabel("正在载入...");
        endLabels.setReleaseLabel("放开刷新...");

        this.pullList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                String label = DateUtils.formatDateTime(
                        getApplicationContext(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
                        label);
                // Incremented before the request so GetList_ByType_Page asks for the next page;
                // the failure branch of its callback undoes this.
                pageIndex += 1;
                GetList_ByType_Page();
                // Uses allNumber from the page-1 response. With 45 rows and pageSize 20, page 2
                // gives 40 < 45 so pulling stays on; page 3 gives 60 >= 45, so the tip shows and
                // MANUAL_REFRESH_ONLY stops further pulls.
                if (pageIndex * pageSize >= allNumber) {
                    PublicMethods.TipWithImg(T, "全部加载完毕", 0 ,0);
                    pullList.setMode(PullToRefreshBase.Mode.MANUAL_REFRESH_ONLY);
                }
            }
        });
    }

    public void GetList_ByType_Page(){
        // For page 1 the grid is hidden behind a loading message; later pages keep the grid
        // visible and rely on the pull indicator.
        if (pageIndex == 1) {
            txtNoData.setText("加载中...");
            txtNoData.setVisibility(View.VISIBLE);
            pullList.setVisibility(View.GONE);
        }
        wjModel.GetList_Page_ByUser(pageIndex, pageSize, userId, new ICallBack() {
            @Override
            public void callBack(int code,Object obj) {
                // The placeholder text is switched to the "no data" message but stays hidden until
                // an empty result makes it visible again.
                if (pageIndex == 1) {
                    txtNoData.setVisibility(View.GONE);
                    txtNoData.setText("暂无数据");
                    pullList.setVisibility(View.VISIBLE);
                }
                if (ErrorProcess.Process(T, code)){
                    try {
                        List<Map<String, Object>> backList = (List<Map<String, Object>>) obj;
                        // Reload after returning from edit: drops the old rows and leaves edit
                        // mode so the fresh rows start without action bars.
                        if (isBackFromEdit2) {
                            list.clear();
                            isBackFromEdit2 = false;
                            editFlag = "hide";
                            txtEdit.setText("编辑");
                            imgEdit.setImageResource(R.drawable.ico_edit);
                        }
                        list.addAll(backList);
                        if (pageIndex == 1) {
                            // The total comes from the first row; a first row with allNumber "45"
                            // gives 45, and an empty page gives 0 and shows the no-data text.
                            allNumber = backList.size() > 0 ? Integer.parseInt(backList.get(0).get("allNumber").toString()) : 0;
                            txtNoData.setVisibility(backList.size() > 0 ? View.GONE : View.VISIBLE);
                            // With pageSize 20, an allNumber of 20 turns pulling off since
                            // everything fits on page 1, while 21 leaves pull-up on.
                            pullList.setMode(allNumber <= pageSize  ?  PullToRefreshBase.Mode.MANUAL_REFRESH_ONLY : PullToRefreshBase.Mode.PULL_FROM_END);
                            // A new adapter is set on each page-1 load; later pages only notify,
                            // since the adapter reads list directly.
                            adapter = new User_Wjlist_Activity.adapterArtTypeList(T);
                            pullList.setAdapter(adapter);
                        }else{
                            adapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }finally {
                        // In finally so the refresh indicator stops even when the cast or the
                        // allNumber parse throws.
                        pullList.onRefreshComplete();
                    }
                } else {
                    // Failure on a later page rolls pageIndex back so the next pull asks for the
                    // same page again, and restores PULL_FROM_END in case onPullUpToRefresh had
                    // already switched pulling off.
                    if (pageIndex > 1) {
                        pageIndex -= 1;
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
        // Nothing lies beyond the loaded rows, for example 39 loaded out of a total of 39.
        if (list.size() >= allNumber) return;
        // With a page size of 1, the page number equals the 1-based row index. After deleting one
        // of 40 loaded rows from a total of 45, list has 39 rows and allNumber is 44, so row 40 is
        // fetched, which was row 41 before the delete.
        wjModel.GetList_Page_ByUser(list.size() + 1, 1, userId, new ICallBack() {
            @Override
            public void callBack(int code, Object obj) {
                // On failure nothing is appended, and the list stays one row short until the next
                // page-1 reload.
                if (!ErrorProcess.Process(T, code)) return;
                list.addAll((List<Map<String, Object>>) obj);
                adapter.notifyDataSetChanged();
            }
        });
    }

    public void edit(View view){
        // An empty list leaves editFlag unchanged and only shows a warning.
        if (list.size() <= 0) {
            PublicMethods.TipWithImg(T, "没有可编辑的项！", R.drawable.warning1 ,0);
        } else if (editFlag.equals("hide")) {
            editFlag = "show";
            txtEdit.setText("完成");
            imgEdit.setImageResource(R.drawable.ico_ok);
            // Notifying makes getView run again and apply the new editFlag to every visible row's
            // bottom bar.
            adapter.notifyDataSetChanged();
        } else if (editFlag.equals("show")) {
            editFlag = "hide";
            txtEdit.setText("编辑");
            imgEdit.setImageResource(R.drawable.ico_edit);
            adapter.notifyDataSetChanged();
        }
    }

    public void goEditAdd(View view){//跳转添加界面
        // The list is not refreshed here; a reload happens in onResume only if isBackFromEdit has
        // been set by the time this activity resumes.
        Intent intent=new Intent(T, User_Wjedit_Activity.class);
        Bundle bundle = new Bundle();
        bundle.putString("flag","add");
        bundle.putString("fromParentList","true");
        intent.putExtras(bundle);
        startActivity(intent);
    }

    public void back(View view) {
        finish();
    }

    /**
     * Backed directly by the activity's list, so any change to list must be followed by
     * notifyDataSetChanged; getItemId is just the position.
     */
    public class adapterArtTypeList extends BaseAdapter {
        private LayoutInflater mInflater;
        public adapterArtTypeList(Context context) {
            this.mInflater = LayoutInflater.from(context);
        }
        @Override
        public int getCount() {
            return  list.size();
        }
        @Override
        public Object getItem(int position) {
            return  list.get(position);
        }
        @Override
        public long getItemId(int position) {
            return position;
        }
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A fresh row is inflated only when no recycled view is offered; the holder is
            // attached with setTag at the end of this method and read back for recycled views.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.vlist_user_wjlist, null);
                holder.itemImg = (SimpleDraweeView) convertView.findViewById(R.id.itemImg);
                holder.itemName = (TextView) convertView.findViewById(R.id.itemName);
                holder.itemStatus = (TextView) convertView.findViewById(R.id.itemStatus);
                holder.itemUpdate = (ImageView) convertView.findViewById(R.id.itemUpdate);
                holder.itemDelete = (ImageView) convertView.findViewById(R.id.itemDelete);
                holder.itemAskStatus = (Button) convertView.findViewById(R.id.itemAskStatus);
                holder.bottomLayout = (LinearLayout) convertView.findViewById(R.id.bottomLayout);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Runs on every bind so recycled rows follow the current edit mode.
            if (editFlag.equals("hide")) {
                holder.bottomLayout.setVisibility(View.GONE);
            } else if (editFlag.equals("show")) {
                holder.bottomLayout.setVisibility(View.VISIBLE);
            }

            try {
                holder.itemName.setText(list.get(position).get("title").toString());//集名称
                // Status "0" is not public, "1" is pending review, and "2" is public; the button
                // offers "apply to publish" for 0 and "cancel publication" for 1 and 2. Any other
                // value leaves the recycled row's previous texts in place.
                switch (list.get(position).get("wenjiStatus").toString()) {
                    case "0":
                        holder.itemStatus.setText("未公开");
                        holder.itemStatus.setTextColor(getResources().getColorStateList(R.color.color_aaa));
                        holder.itemAskStatus.setText("申请\n公开");
                        holder.itemAskStatus.setTextColor(getResources().getColorStateList(R.color.color_blue2));
                        break;
                    case "1":
                        holder.itemStatus.setText("待审核");
                        holder.itemStatus.setTextColor(getResources().getColorStateList(R.color.color_dsh));
                        holder.itemAskStatus.setText("取消\n公开");
                        holder.itemAskStatus.setTextColor(getResources().getColorStateList(R.color.color_aaa));
                        break;
                    case "2":
                        holder.itemStatus.setText("已公开");
                        holder.itemStatus.setTextColor(getResources().getColorStateList(R.color.color_green));
                        holder.itemAskStatus.setText("取消\n公开");
                        holder.itemAskStatus.setTextColor(getResources().getColorStateList(R.color.color_aaa));
                        break;
                }

                // An empty headerPic falls back to a default cover file under the same base path.
                Uri uri = Uri.parse("http://www.site.example/Files/wenji/" + (list.get(position).get("headerPic").toString().equals("") ? "niming_book.png" : list.get(position).get("headerPic").toString()));
                holder.itemImg.setImageURI(uri);//封面图片

                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // position is captured at bind time; because notifyDataSetChanged rebinds
                        // the visible rows, listeners are rebuilt with current positions after a
                        // removal.
                        if (list.size() > 0) {
                            Intent intent = new Intent(T, Wenji_Detail_Activity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("id", list.get(position).get("id").toString());
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }
                    }
                });
                holder.itemUpdate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(T, User_Wjedit_Activity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("flag", "update");
                        bundle.putString("fromParentList", "true");
                        bundle.putString("id", list.get(position).get("id").toString());
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                });
                holder.itemDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The positive button is labeled cancel and has no listener; only the
                        // negative button, labeled confirm, sends the delete.
                        final CustomDialog.Builder ExitDialog = new CustomDialog.Builder(T);
                        ExitDialog.setTitle("提示");
                        ExitDialog.setMessage("确定删除本文集?");
                        ExitDialog.setPositiveButton("取消", null);
                        ExitDialog.setNegativeButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                Map<String, String> map = new HashMap<>();
                                // The delete request carries this row's id under "ids".
                                map.put("ids", list.get(position).get("id").toString());
                                wjModel.Delete(map, new ICallBack() {
                                    @Override
                                    public void callBack(int code, Object obj) {
                                        if (ErrorProcess.Process(T, code)) {
                                            if (((Map) obj).get("isOK").toString().equals("true")) {
                                                PublicMethods.TipWithImg(T, "删除成功！", R.drawable.ok1 ,0);
                                                // The total and the list are updated before
                                                // GetMovedUpRow so its guard and its row index use
                                                // the post-delete sizes.
                                                allNumber -= 1;
                                                list.remove(position);
                                                adapter.notifyDataSetChanged();
                                                GetMovedUpRow();
                                            } else {
                                                PublicMethods.TipWithImg(T, "删除失败！", R.drawable.error1 ,0);
                                            }
                                        }
                                    }
                                });
                            }
                        });
                        ExitDialog.create().show();
                    }
                });

                holder.itemAskStatus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final CustomDialog.Builder ExitDialog = new CustomDialog.Builder(T);
                        ExitDialog.setTitle("提示");
                        // A not-public collection with fewer than 5 articles gets an
                        // information-only dialog, and no request is sent.
                        if (list.get(position).get("wenjiStatus").toString().equals("0") && Integer.parseInt(list.get(position).get("artCount").toString()) < 5) {
                            ExitDialog.setMessage("该文集的文章数量不足5篇\n不能申请公开");
                            ExitDialog.setPositiveButton("我知道了", null);
                            ExitDialog.create().show();
                        } else {
                            ExitDialog.setMessage(list.get(position).get("wenjiStatus").toString().equals("0") ? "确定申请公开?" : "确定取消公开？");
                            ExitDialog.setPositiveButton("取消", null);
                            ExitDialog.setNegativeButton("确定", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    Map<String, String> map = new HashMap<>();
                                    map.put("userId", userId);
                                    // toStatus "1" requests publication from status 0; any other
                                    // status is set back to "0". Only a publication request also
                                    // sends the title and the user's names.
                                    map.put("toStatus", list.get(position).get("wenjiStatus").toString().equals("0") ? "1" : "0");
                                    map.put("ids", list.get(position).get("id").toString());
                                    if (list.get(position).get("wenjiStatus").toString().equals("0")) {
                                        map.put("title", list.get(position).get("title").toString());
                                        map.put("userName", userName);
                                        map.put("userNickName", userNickName);
                                    }
                                    wjModel.UpdateStatus(map, new ICallBack() {
                                        @Override
                                        public void callBack(int code, Object obj) {
                                            if (ErrorProcess.Process(T, code)) {
                                                String isOK = ((Map) obj).get("isOK").toString();
                                                String wjExamSuccessFlag =  ((Map) obj).get("wjExamSuccessFlag").toString();
                                                if (isOK.equals("true")) {
                                                    PublicMethods.TipWithImg(T, "操作成功！", R.drawable.ok1 ,0);
                                                    String oldStatus = list.get(position).get("wenjiStatus").toString();
                                                    Map<String,  Object> oldObj = list.get(position);
                                                    oldObj.remove("wenjiStatus");
                                                    // The new status is computed locally: old 0 with
                                                    // wjExamSuccessFlag "y" becomes 2, old 0 otherwise
                                                    // becomes 1 (pending), and old 1 or 2 becomes 0.
                                                    oldObj.put("wenjiStatus", oldStatus.equals("0") ? (wjExamSuccessFlag.equals("y") ? "2" : "1")  : "0") ;
                                                    // The same map object is mutated and put back, then
                                                    // notify redraws the status label and button.
                                                    list.set(position, oldObj);
                                                    adapter.notifyDataSetChanged();
                                                } else {
                                                    PublicMethods.TipWithImg(T, "操作失败！", R.drawable.error1 ,0);
                                                }
                                            }
                                        }
                                    });
                                }
                            });
                            ExitDialog.create().show();
                        }
                    }
                });

            } catch (Exception e) {
            }
            // Set after binding so a recycled view hands back its holder the next time it is
            // reused.
            convertView.setTag(holder);
            return convertView;
        }

        class ViewHolder {
            SimpleDraweeView itemImg = new SimpleDraweeView(T);
            TextView itemName;
            TextView itemStatus;
            ImageView itemUpdate;
            ImageView itemDelete;
            LinearLayout bottomLayout;
            Button itemAskStatus;
        }

    }
}
