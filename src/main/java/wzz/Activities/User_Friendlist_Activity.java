/*
 * Shows the logged-in user's relationship lists in two tabs, each paged from the server into one
 * shared row list that a pull-to-refresh ListView displays. friendType picks the tab: "0" rows are
 * bound by adapterArtTypeList, which can remove a row through ufModel.Delete, and "1" rows by
 * adapterExchangeFriend, which can add one through ufModel.Add. GetList_ByType_Page loads page
 * pageIndex. Its callback appends rows, reads the server total into allNumber on page 1 and sets
 * the pull mode from it. tabChoose resets paging and bumps requestSeq so that callbacks from the
 * old tab are dropped. onCreate must run init before the first load, because loading uses the
 * views and userId that init sets.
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

import wzz.Comm.Enums;
import wzz.Comm.ErrorProcess;
import wzz.Comm.ICallBack;
import wzz.Comm.PublicMethods;
import wzz.Comm.SharedPreferenceUtils;
import wzz.Model.UserFriend;
import wzz.Utils.CustomDialog;
import wzz.Utils.CustomProgress2;

public class User_Friendlist_Activity extends BaseActivity {

    /**
     * Activity alias used as the Context for dialogs, tips, intents and model callbacks.
     */
    private Context T = this;
    private TextView txtNoData, txtEdit;
    private ImageView imgEdit;
    private CustomProgress2 proDialog;
    private PullToRefreshListView pullList;
    /**
     * Model object behind every network call here: both page queries, the single-row refetch,
     * Delete and Add.
     */
    private UserFriend ufModel = new UserFriend();
    private String userId;
    /**
     * Rows of the current tab in server order, appended page by page. Both adapters read it
     * directly, so any change must be followed by notifyDataSetChanged.
     */
    List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
    private BaseAdapter adapter;
    /**
     * allNumber is the server's total for the current tab, taken from page 1. pageIndex is 1-based
     * and counts the pages requested so far. pageSize is the number of rows per request.
     */
    private int allNumber = 0, pageIndex = 1, pageSize = 20;
    /**
     * Generation counter. Callbacks capture it when their request is sent and ignore the reply if
     * tabChoose has bumped it since.
     */
    private int requestSeq = 0;
    /**
     * editFlag toggles between "hide" and "show" and is read only by adapterArtTypeList.
     * friendType holds the tag of the chosen tab view.
     */
    private String editFlag = "hide", friendType = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A user who is not logged in gets the login prompt and the activity closes without
        // inflating a layout.
        if (!PublicMethods.checkLoginStatusGoLoginAndTip(this)) {
            this.finish();
        } else {
            setContentView(R.layout.user_friendlist);
            // From API 19 the status bar is translucent, so the top bar is padded by the status
            // bar height to keep it from sitting under it.
            if (Build.VERSION.SDK_INT >= 19) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                ((LinearLayout) findViewById(R.id.main_top)).setPadding(0, PublicMethods.getStatusBarHeight(T), 0, 0);
            }
            PublicMethods.setAppSkin(T, (LinearLayout) findViewById(R.id.main_top));
            // init must come first, because GetList_ByType_Page touches txtNoData, pullList and
            // userId.
            init();
            GetList_ByType_Page();
        }
    }

    public void init() {
        txtNoData = (TextView) findViewById(R.id.txtNoData);
        txtEdit = (TextView) findViewById(R.id.txtEdit);
        imgEdit = (ImageView) findViewById(R.id.imgEdit);
        // The id of the logged-in user is read from the "loginUserInfo" preference map. Every list
        // request, and the self-follow check in the fan adapter, uses it.
        userId = (String) SharedPreferenceUtils.getPreferenceMap(T, "loginUserInfo").get("id");

        pullList = (PullToRefreshListView) findViewById(R.id.listMyFriend);
        // Only pull-up is enabled, so onPullDownToRefresh never fires in this mode. Both label
        // sets are still configured.
        pullList.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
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
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // Example with allNumber 45: the first pull asks for page 2, and 2*20=40 < 45
                // keeps pull-up on. The next pull asks for page 3, and 60 >= 45 shows the
                // all-loaded tip and switches to MANUAL_REFRESH_ONLY.
                pageIndex += 1;
                GetList_ByType_Page();
                // This check runs as soon as the request is sent, not when it answers. If that
                // last request fails, its callback switches the mode back.
                if (pageIndex * pageSize >= allNumber) {
                    PublicMethods.TipWithImg(T, "全部加载完毕", 0, 0);
                    pullList.setMode(PullToRefreshBase.Mode.MANUAL_REFRESH_ONLY);
                }
            }
        });
    }

    /**
     * Requests page pageIndex for the current tab and appends the reply to list. Any friendType
     * other than "0" or "1" sends nothing and leaves the loading text up.
     */
    public void GetList_ByType_Page() {
        // On page 1 the list is hidden behind a loading message until the reply arrives. Later
        // pages keep the list visible.
        if (pageIndex == 1) {
            txtNoData.setText("加载中...");
            txtNoData.setVisibility(View.VISIBLE);
            pullList.setVisibility(View.GONE);
        }

        // The generation is captured so that a reply arriving after a tab switch is discarded
        // instead of being mixed into the other tab's rows.
        final int seq = requestSeq;
        if (friendType.equals("0")) {
            ufModel.GetList_Page_ByUser(pageIndex, pageSize, userId, new ICallBack() {
                @Override
                public void callBack(int code, Object backData) {
                    if (seq != requestSeq) return;
                    // The first reply swaps the loading text for the empty-data text and shows the
                    // list, whatever the result code.
                    if (pageIndex == 1) {
                        txtNoData.setVisibility(View.GONE);
                        txtNoData.setText("暂无数据");
                        pullList.setVisibility(View.VISIBLE);
                    }
                    // Rows are added only when ErrorProcess.Process accepts the code. Otherwise the
                    // page step is undone and the refresh indicator is stopped.
                    if (ErrorProcess.Process(T, code)) {
                        try {
                            List<Map<String, Object>> backList = (List<Map<String, Object>>) backData;
                            // Rows are appended before allNumber is parsed, so a parse failure
                            // still leaves them in list.
                            list.addAll(backList);
                            if (pageIndex == 1) {
                                // The total comes from the "allNumber" field of the first row, and
                                // an empty page gives 0. With 45 and pageSize 20, 45 > 20 enables
                                // pull-up. With 12, MANUAL_REFRESH_ONLY means nothing is left to
                                // pull.
                                allNumber = backList.size() > 0 ? Integer.parseInt(backList.get(0).get("allNumber").toString()) : 0;
                                txtNoData.setVisibility(backList.size() > 0 ? View.GONE : View.VISIBLE);
                                pullList.setMode(allNumber <= pageSize ? PullToRefreshBase.Mode.MANUAL_REFRESH_ONLY : PullToRefreshBase.Mode.PULL_FROM_END);
                                // A new adapter is built and attached only on page 1. Later pages
                                // reuse it.
                                adapter = new adapterArtTypeList(T);
                                pullList.setAdapter(adapter);
                            } else {
                                adapter.notifyDataSetChanged();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            // The refresh indicator is stopped even when the cast or the parse
                            // throws.
                            pullList.onRefreshComplete();
                        }
                    } else {
                        if (pageIndex > 1) {
                            // The increment from onPullUpToRefresh is undone, so the next pull
                            // retries the same page. Pull-up is re-enabled in case the end check
                            // had already turned it off.
                            pageIndex -= 1;
                            pullList.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                        }
                        pullList.onRefreshComplete();
                    }
                }
            });
        } else if (friendType.equals("1")) {
            // Same flow as the tab "0" branch, except that it queries GetFSList_Page_ByUser and
            // binds adapterExchangeFriend on page 1.
            ufModel.GetFSList_Page_ByUser(pageIndex, pageSize, userId, new ICallBack() {
                @Override
                public void callBack(int code, Object backData) {
                    if (seq != requestSeq) return;
                    if (pageIndex == 1) {
                        txtNoData.setVisibility(View.GONE);
                        txtNoData.setText("暂无数据");
                        pullList.setVisibility(View.VISIBLE);
                    }
                    if (ErrorProcess.Process(T, code)) {
                        try {
                            List<Map<String, Object>> backList = (List<Map<String, Object>>) backData;
                            list.addAll(backList);
                            if (pageIndex == 1) {
                                allNumber = backList.size() > 0 ? Integer.parseInt(backList.get(0).get("allNumber").toString()) : 0;
                                txtNoData.setVisibility(backList.size() > 0 ? View.GONE : View.VISIBLE);
                                pullList.setMode(allNumber <= pageSize ? PullToRefreshBase.Mode.MANUAL_REFRESH_ONLY : PullToRefreshBase.Mode.PULL_FROM_END);
                                adapter = new adapterExchangeFriend(T);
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
                        if (pageIndex > 1) {
                            pageIndex -= 1;
                            pullList.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                        }
                        pullList.onRefreshComplete();
                    }
                }
            });
        }
    }

    /**
     * An unfollow moves the server's next row up into the pages already loaded, where the next
     * pull-up would pass it by. It is fetched on its own, as page list.size() + 1 of size 1.
     */
    private void GetMovedUpRow() {
        // Once list holds the whole server total, no row sits beyond the loaded pages and nothing
        // is fetched. Example: 40 loaded and 45 total; after an unfollow, 39 and 44 remain, so
        // page 40 of size 1 is asked for.
        if (list.size() >= allNumber) return;
        final int seq = requestSeq;
        // The tab "0" query is used because only adapterArtTypeList deletes rows. With size 1,
        // page n is row n, which is the row that slid up into the loaded range.
        ufModel.GetList_Page_ByUser(list.size() + 1, 1, userId, new ICallBack() {
            @Override
            public void callBack(int code, Object backData) {
                // A tab switch since the unfollow, or a rejected code, drops the reply.
                if (seq != requestSeq || !ErrorProcess.Process(T, code)) return;
                // The row is appended at the end. The pull-up position is unchanged, because
                // pageIndex still matches the rows already covered.
                list.addAll((List<Map<String, Object>>) backData);
                adapter.notifyDataSetChanged();
            }
        });
    }

    public void tabChoose(View view) {
        // The clicked view's tag becomes friendType, so tab views must carry "0" or "1" as their
        // tag.
        friendType = view.getTag().toString();
        ((TextView) findViewById(R.id.collect_tab0)).setTextColor(getResources().getColorStateList(R.color.color_gray_999));
        ((TextView) findViewById(R.id.collect_tab0)).setBackgroundDrawable(getResources().getDrawable(R.drawable.aaa_tab_viewpage_default));
        ((TextView) findViewById(R.id.collect_tab1)).setTextColor(getResources().getColorStateList(R.color.color_gray_999));
        ((TextView) findViewById(R.id.collect_tab1)).setBackgroundDrawable(getResources().getDrawable(R.drawable.aaa_tab_viewpage_default));
        switch (friendType) {
            case "0":
                // The edit button appears only on tab "0", the only adapter that reads editFlag.
                // editFlag itself is not reset here.
                findViewById(R.id.btnEdit).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.collect_tab0)).setTextColor(getResources().getColorStateList(R.color.color_blue1));
                ((TextView) findViewById(R.id.collect_tab0)).setBackgroundDrawable(getResources().getDrawable(R.drawable.aaa_tab_viewpage_choose));
                break;
            case "1":
                findViewById(R.id.btnEdit).setVisibility(View.GONE);
                ((TextView) findViewById(R.id.collect_tab1)).setTextColor(getResources().getColorStateList(R.color.color_blue1));
                ((TextView) findViewById(R.id.collect_tab1)).setBackgroundDrawable(getResources().getDrawable(R.drawable.aaa_tab_viewpage_choose));
                break;
            default:
                break;
        }
        allNumber = 0;
        pageIndex = 1;
        // Bumping the generation makes every in-flight callback from the previous tab return
        // early.
        requestSeq += 1;
        list.clear();
        // The old adapter is notified of the cleared list so it shows no stale rows until page 1
        // installs the new adapter.
        if (adapter != null) adapter.notifyDataSetChanged();
        txtNoData.setVisibility(View.GONE);
        // With pageIndex back at 1, this shows the loading text and later builds the adapter that
        // matches the new friendType.
        GetList_ByType_Page();
    }

    public void edit(View view) {
        // With no rows, the edit toggle is refused with a warning tip.
        if (list.size() <= 0) {
            PublicMethods.TipWithImg(T, "没有可编辑的项！", R.drawable.warning1, 0);
            return;
        } else {
            // Each press flips editFlag and the button label and icon. The adapter refresh makes
            // every visible row show or hide its right-side controls.
            if (editFlag.equals("hide")) {
                editFlag = "show";
                txtEdit.setText("完成");
                imgEdit.setImageResource(R.drawable.ico_ok);
                adapter.notifyDataSetChanged();
            } else if (editFlag.equals("show")) {
                editFlag = "hide";
                txtEdit.setText("编辑");
                imgEdit.setImageResource(R.drawable.ico_edit);
                adapter.notifyDataSetChanged();
            }
        }
    }

    public void goSearchUsers(View view) {
        Intent intent = new Intent(T, Search_Users_Activity.class);
        startActivity(intent);
    }

    //关注
    public class adapterArtTypeList extends BaseAdapter {
        private LayoutInflater mInflater;

        public adapterArtTypeList(Context context) {
            this.mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // Both adapters count from the shared list, so removals and appends show up after
            // notifyDataSetChanged.
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row index is the id, so ids shift when a row above is removed.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are recycled. Views are inflated and looked up once, and the holder is kept in
            // the view's tag.
            if (convertView == null) {
                holder = new ViewHolder();

                convertView = mInflater.inflate(R.layout.vlist_user_friendlist, null);
                holder.itemImg = (SimpleDraweeView) convertView.findViewById(R.id.itemImg);
                holder.itemName = (TextView) convertView.findViewById(R.id.itemName);
                holder.itemTime = (TextView) convertView.findViewById(R.id.itemTime);
                holder.itemDelete = (ImageView) convertView.findViewById(R.id.itemDelete);
                holder.itemSendMessage = (ImageView) convertView.findViewById(R.id.itemSendMessage);
                holder.rightLayout = (LinearLayout) convertView.findViewById(R.id.rightLayout);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            try {
                // The whole bind runs inside a try with an empty catch. A missing key throws on
                // toString, and the row is returned with only the fields set before that point.
                holder.itemName.setText(list.get(position).get("v_friendNickName").toString());
                // An empty picture name falls back to "header_01.png" under a fixed header-image
                // base path.
                String newImgName = list.get(position).get("v_friendPic").toString().equals("") ? "header_01.png" : list.get(position).get("v_friendPic").toString();
                Uri uri = Uri.parse("http://www.site.example/Img/header/" + newImgName);
                holder.itemImg.setImageURI(uri);
                String thisTime = PublicMethods.ReDateTimeDate(list.get(position).get("createTime").toString());
                holder.itemTime.setText("关注时间：" + thisTime);
                // Visibility is set on every bind, so a recycled row never keeps the edit state of
                // the row it last showed.
                if (editFlag.equals("hide")) {
                    holder.rightLayout.setVisibility(View.GONE);
                } else if (editFlag.equals("show")) {
                    holder.rightLayout.setVisibility(View.VISIBLE);
                }

                // Listeners are reattached on each bind. They read list.get(position) at click
                // time, so they act on whatever row then holds that index.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(T, User_Zone_Activity.class);
                        Bundle pbudle = new Bundle();
                        // In this tab the other user's id is in "attentId", and it is passed as
                        // "id" to the user zone screen.
                        pbudle.putString("id", list.get(position).get("attentId").toString());
                        intent.putExtras(pbudle);
                        startActivity(intent);
                    }
                });

                holder.itemSendMessage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(T, User_Msg_Detail_Activity.class);
                        Bundle bule = new Bundle();
                        // The chat screen gets a user-message type, the other user's id, name,
                        // nickname and picture (with the same default), and a read flag.
                        bule.putInt("msgType", Enums.MessageType.用户消息.getKey());
                        bule.putString("toUserId", list.get(position).get("attentId").toString());
                        bule.putString("toUserName", list.get(position).get("v_friendName").toString());
                        bule.putString("toUserNickName", list.get(position).get("v_friendNickName").toString());
                        String newImgName = list.get(position).get("v_friendPic").toString().equals("") ? "header_01.png" : list.get(position).get("v_friendPic").toString();
                        bule.putString("toUserPic", newImgName);
                        bule.putInt("oldIsLook", Enums.MessageLookFlag.已读.getKey());
                        intent.putExtras(bule);
                        startActivity(intent);
                    }
                });

                // The row map itself is captured, not its index. The dialog and the Delete reply
                // come later, when the row's position may have changed.
                final Map<String, Object> item = list.get(position);
                holder.itemDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CustomDialog.Builder ExitDialog = new CustomDialog.Builder(T);
                        ExitDialog.setTitle("提示");
                        ExitDialog.setMessage("确定取消关注?");
                        ExitDialog.setPositiveButton("取消", null);
                        // The confirm action is attached through setNegativeButton.
                        // setPositiveButton gets a null listener.
                        ExitDialog.setNegativeButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                Map<String, String> map = new HashMap<String, String>();
                                // Delete is keyed by the row's own "id", not the other user's
                                // "attentId".
                                map.put("ids", item.get("id").toString());
                                ufModel.Delete(map, new ICallBack() {
                                    @Override
                                    public void callBack(int code, Object backData) {
                                        if (ErrorProcess.Process(T, code)) {
                                            Map<String, Object> backMap = (Map<String, Object>) backData;
                                            // Success needs the reply's "isOK" to equal the string
                                            // "true". Any other value shows the failure tip and
                                            // leaves list alone.
                                            if (backMap.get("isOK").toString().equals("true")) {
                                                PublicMethods.TipWithImg(T, "已取消关注！", R.drawable.ok1, 0);
                                                // This removes the row captured when it was bound.
                                                // allNumber is lowered along with
                                                // it so that the page-end check in onPullUpToRefresh
                                                // keeps matching the server count.
                                                if (list.remove(item)) {
                                                    allNumber = allNumber - 1;
                                                    GetMovedUpRow();
                                                }
                                                // The adapter is refreshed even when the row was
                                                // already gone. The refetched row arrives through
                                                // its own later notify.
                                                adapter.notifyDataSetChanged();
                                            } else {
                                                PublicMethods.TipWithImg(T, "取消关注失败！", R.drawable.error1, 0);
                                            }
                                        }
                                    }
                                });
                            }
                        });
                        ExitDialog.create().show();
                    }
                });
            } catch (Exception e) {
            }
            return convertView;
        }

        class ViewHolder {
            SimpleDraweeView itemImg;
            TextView itemName, itemTime;
            ImageView itemDelete, itemSendMessage;
            LinearLayout rightLayout;
        }
    }

    //粉丝
    public class adapterExchangeFriend extends BaseAdapter {
        private LayoutInflater mInflater;

        public adapterExchangeFriend(Context context) {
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
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();

                // Fan rows use their own layout, which holds the follow-back button in place of a
                // delete button.
                convertView = mInflater.inflate(R.layout.vlist_user_friendlist2, null);
                holder.itemImg = (SimpleDraweeView) convertView.findViewById(R.id.itemImg);
                holder.itemName = (TextView) convertView.findViewById(R.id.itemName);
                holder.itemTime = (TextView) convertView.findViewById(R.id.itemTime);
                holder.itemSendMessage = (ImageView) convertView.findViewById(R.id.itemSendMessage);
                holder.itemExchangeFriend = (ImageView) convertView.findViewById(R.id.itemExchangeFriend);
                holder.rightLayout = (LinearLayout) convertView.findViewById(R.id.rightLayout);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            try {
                holder.itemName.setText(list.get(position).get("v_friendNickName").toString());
                String newImgName = list.get(position).get("v_friendPic").toString().equals("") ? "header_01.png" : list.get(position).get("v_friendPic").toString();
                Uri uri = Uri.parse("http://www.site.example/Img/header/" + newImgName);
                holder.itemImg.setImageURI(uri);
                String thisTime = PublicMethods.ReDateTimeDate(list.get(position).get("createTime").toString());
                // No editFlag check here: rightLayout is looked up but left in its layout state.
                holder.itemTime.setText("关注时间：" + thisTime);

                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(T, User_Zone_Activity.class);
                        Bundle pbudle = new Bundle();
                        // In this tab the other user's id is in "userId", whereas follow rows use
                        // "attentId".
                        pbudle.putString("id", list.get(position).get("userId").toString());
                        intent.putExtras(pbudle);
                        startActivity(intent);
                    }
                });

                holder.itemSendMessage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(T, User_Msg_Detail_Activity.class);
                        Bundle bule = new Bundle();
                        bule.putInt("msgType", Enums.MessageType.用户消息.getKey());
                        bule.putString("toUserId", list.get(position).get("userId").toString());
                        bule.putString("toUserName", list.get(position).get("v_friendName").toString());
                        bule.putString("toUserNickName", list.get(position).get("v_friendNickName").toString());
                        String newImgName = list.get(position).get("v_friendPic").toString().equals("") ? "header_01.png" : list.get(position).get("v_friendPic").toString();
                        bule.putString("toUserPic", newImgName);
                        bule.putInt("oldIsLook", Enums.MessageLookFlag.已读.getKey());
                        intent.putExtras(bule);
                        startActivity(intent);
                    }
                });

                // "0" shows the follow-back button with a working handler. Any other value shows
                // the mutual icon with an empty handler.
                if (list.get(position).get("isMutualAttent").toString().equals("0")) {
                    holder.itemExchangeFriend.setImageResource(R.drawable.ico_add_friend);

                    holder.itemExchangeFriend.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Following yourself is refused locally, before any request.
                            if (list.get(position).get("userId").toString().equals(userId)) {
                                PublicMethods.TipWithImg(T, "不能关注自己！", R.drawable.warning1, 0);
                            } else {
                                // A non-cancelable progress dialog blocks further taps until the
                                // Add reply arrives. It is stored in the shared proDialog field.
                                proDialog = (new CustomProgress2(T, false)).setMessage("正在提交...").setCanceledOnTouchOutside(false);
                                proDialog.show();
                                Map<String, String> parameterMap = new HashMap<String, String>();
                                parameterMap.put("userId", userId);
                                parameterMap.put("friendId", list.get(position).get("userId").toString());
                                ufModel.Add(parameterMap, new ICallBack() {
                                    @Override
                                    public void callBack(int code, Object backData) {
                                        // The dialog is dismissed first, so it closes for every
                                        // result code.
                                        proDialog.dismiss();
                                        if (ErrorProcess.Process(T, code)) {
                                            Map<String, Object> backMap = (Map<String, Object>) backData;
                                            String isOK = backMap.get("isOK").toString();
                                            if (isOK.equals("true")) {
                                                PublicMethods.TipWithImg(T, "关注成功！", R.drawable.ok1, 0);
                                                // The row map is marked mutual in place. The refresh
                                                // then rebinds it with the mutual icon and the no-op
                                                // handler, with no reload.
                                                list.get(position).put("isMutualAttent", "1");
                                                adapter.notifyDataSetChanged();
                                            } else if (isOK.equals("isAttent")) {
                                                PublicMethods.TipWithImg(T, "已经关注过了，请勿重复关注！", R.drawable.warning1, 0);
                                            }
                                        }
                                    }
                                });
                            }
                        }
                    });
                } else {
                    holder.itemExchangeFriend.setImageResource(R.drawable.ico_exchange_friend);
                    // The empty handler replaces any follow handler left on a recycled view, so
                    // tapping a mutual row sends nothing.
                    holder.itemExchangeFriend.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                        }
                    });
                }
            } catch (Exception e) {
            }
            return convertView;
        }

        class ViewHolder {
            SimpleDraweeView itemImg;
            TextView itemName, itemTime;
            ImageView itemExchangeFriend, itemSendMessage;
            LinearLayout rightLayout;
        }
    }

    /**
     * Closes the screen; wired from the layout like tabChoose, edit and goSearchUsers.
     */
    public void back(View view) {
        this.finish();
    }
}
