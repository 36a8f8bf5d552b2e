/*
 * Shows the signed-in user's message sessions in a list that loads more on pull-up. Pages come
 * from the Message data layer into listMsg, which one adapter renders. onCreate closes the screen
 * when the login check fails; otherwise it builds the views and loads page 1. The shared pageIndex
 * and allNumber fields drive paging, row removal and reloads, and the server's unread count
 * decides the result code the caller gets. An edit toggle reveals a delete button on each row; a
 * confirmed removal drops the row and then fetches the single session that moves up into the
 * loaded pages. Tapping a row opens the detail screen with request code 1, and its result either
 * marks that sender's session read or reloads page 1.
 */
package wzz.Activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.format.DateUtils;
import android.view.View;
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

import wzz.Comm.AdapterForList;
import wzz.Comm.DataCallBackResult;
import wzz.Comm.Enums;
import wzz.Comm.ErrorProcess;
import wzz.Comm.ICallBack;
import wzz.Comm.ICallBackForDal;
import wzz.Comm.PublicMethods;
import wzz.Comm.SharedPreferenceUtils;
import wzz.Model.Article;
import wzz.Model.Juzi;
import wzz.Model.Message;
import wzz.Models.MessageModel;
import wzz.Utils.CustomDialog;

public class User_Msg_List_Activity extends BaseActivity {
    /**
     * T is the activity itself, used as the Context for every tip, dialog and adapter.
     */
    private Context T = this;
    private View detailPopView;
    private PullToRefreshListView pullList;
    private TextView txtNoData, txtEdit;
    private ImageView imgEdit;
    private Message msgModel = new Message();
    private Article articleModel = new Article();
    private Juzi juziModel = new Juzi();
    private List<MessageModel> listMsg = new ArrayList<MessageModel>();
    private BaseAdapter adapter;
    /**
     * allNumber is the server's RecordCount from the latest page-1 reply, lowered by one on each
     * removal; pageIndex is 1-based and names the last page requested; oldNoReadCount keeps the
     * unread count seen on the first load.
     */
    private int allNumber = 0, pageIndex = 1, pageSize = 20, oldNoReadCount = 0;
    /**
     * editFlag is either "hide" or "show" and decides whether rows show their delete area;
     * tempToUserId holds the sender of the last row opened, read back in onActivityResult.
     */
    private String userId, editFlag = "hide", tempToUserId = "";
    /**
     * True until a first reply gets past the error check, so the loading placeholder and the
     * unread baseline apply only to the first load.
     */
    private boolean isLoad = true;
    private int updateStatusPosition;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!PublicMethods.checkLoginStatusGoLoginAndTip(this)) {
            finish();
        } else {
            setContentView(R.layout.user_messagelist);
            // API 19 is the first level with FLAG_TRANSLUCENT_STATUS; the top bar is then padded
            // by the status bar height so its content is not drawn under the status bar.
            if (Build.VERSION.SDK_INT >= 19) {
                Window window = getWindow();
                // Translucent status bar
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                LinearLayout top = (LinearLayout) findViewById(R.id.main_top);
                top.setPadding(0, PublicMethods.getStatusBarHeight(T), 0, 0);
            }
            PublicMethods.setAppSkin(T, (LinearLayout) findViewById(R.id.main_top));
            // init must run first, because the load below uses userId, txtNoData and pullList,
            // which init sets.
            init();
            GetList_ByType_Page();
        }
    }

    @SuppressLint("NewApi")
    public void init() {
        txtNoData = (TextView) findViewById(R.id.txtNoData);
        txtEdit = (TextView) findViewById(R.id.txtEdit);
        imgEdit = (ImageView) findViewById(R.id.imgEdit);
        // The user id is read from the stored login map under "id" and is sent with every list and
        // remove request.
        userId = (String) SharedPreferenceUtils.getPreferenceMap(T, "loginUserInfo").get("id");

        pullList = (PullToRefreshListView) findViewById(R.id.listMyMessage);
        // Only pulling from the end is enabled, so the empty pull-down handler has no role; page 1
        // is reloaded through onActivityResult instead.
        pullList.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        ILoadingLayout startLabels = pullList.getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("下拉刷新...");// 刚下拉时，显示的提示
        startLabels.setRefreshingLabel("正在载入...");// 刷新时
        startLabels.setReleaseLabel("放开刷新...");// 下拉达到一定距离时，显示的提示
        ILoadingLayout endLabels = pullList.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("上拉刷新...");// 刚上拉时，显示的提示
        endLabels.setRefreshingLabel("正在载入...");// 刷新时
        endLabels.setReleaseLabel("放开刷新...");// 上拉达到一定距离时，显示的提示
        pullList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(
                        getApplicationContext(),
                        System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // The page number goes up before the request; if the reply fails, the callback
                // steps it back so the same page is asked for on the next pull.
                pageIndex++;
                GetList_ByType_Page();
                // Checked right after issuing the request, against the total from page 1. With
                // allNumber 45 and pageSize 20, page 2 gives 40 < 45, so pull-up stays on; page 3
                // gives 60 >= 45, so the tip shows and pull-up is turned off.
                if (pageIndex * pageSize >= allNumber) {
                    PublicMethods.TipWithImg(T, "全部加载完毕", 0, 0);
                    pullList.setMode(PullToRefreshBase.Mode.MANUAL_REFRESH_ONLY);
                }
            }
        });
    }


    //读取数据
    public void GetList_ByType_Page() {
        // The placeholder replaces the list only on the first load; later page-1 reloads keep the
        // list visible while they run.
        if (pageIndex == 1 && isLoad) {
            txtNoData.setText("加载中...");
            txtNoData.setVisibility(View.VISIBLE);
            pullList.setVisibility(View.GONE);
        }
        this.msgModel.GetMessageSessionList(pageIndex, pageSize, userId, new ICallBackForDal<DataCallBackResult.MessageSessionPageListModel<List<MessageModel>>>() {
            @Override
            public void callBack(int code, DataCallBackResult.MessageSessionPageListModel<List<MessageModel>> result) {
                // Any page-1 reply, even a failed one, swaps the loading text for the no-data text
                // and shows the list again; whether the no-data text stays visible is decided
                // further down.
                if (pageIndex == 1) {
                    txtNoData.setVisibility(View.GONE);
                    txtNoData.setText("暂无数据");
                    pullList.setVisibility(View.VISIBLE);
                }
                if (!ErrorProcess.Process(T, code)) {
                    if (pageIndex > 1) pageIndex--;
                    pullList.onRefreshComplete();
                    return;
                }
                try {
                    List<MessageModel> backList = result.List;
                    if (pageIndex == 1) {
                        // The total is reset from each page-1 reply; the pull-up check and
                        // GetMovedUpRow both compare against it.
                        allNumber = result.RecordCount;
                        if (isLoad) {
                            oldNoReadCount = result.NoReadCount;
                        }
                        // Result 4099 tells the caller that unread sessions existed when the
                        // screen opened and none are left now; any other page-1 reply sets 0.
                        // Example: 3 unread at first load and 0 after a reload triggered by 4098
                        // gives 4099.
                        if (oldNoReadCount != 0 && result.NoReadCount == 0) {
                            setResult(4099);
                        } else {
                            setResult(0);
                        }
                        listMsg.clear();
                        listMsg.addAll(backList);
                        txtNoData.setVisibility(allNumber > 0 ? View.GONE : View.VISIBLE);
                        // Pull-up is offered only when more than one page exists; with 20 or fewer
                        // records the list is complete after page 1.
                        pullList.setMode(allNumber <= pageSize ? PullToRefreshBase.Mode.MANUAL_REFRESH_ONLY
                                : PullToRefreshBase.Mode.PULL_FROM_END);
                        // A new adapter is bound on every page-1 load, and later appends and the
                        // edit toggle notify whichever adapter is current.
                        adapter = new adapterMsgListFunc(T, listMsg);
                        pullList.setAdapter(adapter);
                    } else {
                        // Later pages are appended to listMsg, the list the adapter was built
                        // with, and a notify redraws it.
                        listMsg.addAll(backList);
                        adapter.notifyDataSetChanged();
                    }
                } catch (Exception ee) {
                    ee.printStackTrace();
                } finally {
                    pullList.onRefreshComplete();
                    isLoad = false;
                }
            }
        });
    }

    /**
     * A removal moves the server's next session up into the pages already loaded, where the next
     * pull-up would pass it by. It is fetched on its own, as page listMsg.size() + 1 of size 1.
     */
    private void GetMovedUpRow() {
        // Nothing is fetched when the list already holds as many rows as the server total.
        if (listMsg.size() >= allNumber) return;
        // With a page size of 1, the page number equals the 1-based row position. Example: 45
        // records with 40 loaded; a removal leaves 44 and 39, so row 40 is asked for, which was
        // the 41st row before.
        this.msgModel.GetMessageSessionList(listMsg.size() + 1, 1, userId, new ICallBackForDal<DataCallBackResult.MessageSessionPageListModel<List<MessageModel>>>() {
            @Override
            public void callBack(int code, DataCallBackResult.MessageSessionPageListModel<List<MessageModel>> result) {
                // A failed fetch leaves the list as it is.
                if (!ErrorProcess.Process(T, code)) return;
                listMsg.addAll(result.List);
                adapter.notifyDataSetChanged();
            }
        });
    }

    public void edit(View view) {
        // With no rows there is nothing to delete, so the edit state stays unchanged.
        if (listMsg.size() <= 0) {
            PublicMethods.TipWithImg(T, "没有可编辑的项！", R.drawable.warning1, 0);
            return;
        }
        // Flipping the flag and notifying makes every row bind again and show or hide its delete
        // area.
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is the detail screen opened from a row click, with tempToUserId already
        // set to that row's sender.
        if (requestCode == 1) {
            // On 4097, each session from that sender is marked read locally with no server call,
            // and the other unread sessions are counted; if none remain, the caller gets 4099, the
            // same signal a page-1 reply would give.
            if (resultCode == 4097) {
                int currentNoReadAllCount = 0;
                for (MessageModel item : listMsg) {
                    if (item.sendId.equals(tempToUserId)) {
                        item.isLook = Enums.MessageLookFlag.已读;
                        item.noReadCount = 0;
                    } else {
                        if (item.isLook == Enums.MessageLookFlag.未读) {
                            currentNoReadAllCount++;
                        }
                    }
                }
                adapter.notifyDataSetChanged();
                if (currentNoReadAllCount == 0) {
                    setResult(4099);
                }
            } else if (resultCode == 4098) {
                pageIndex = 1;
                GetList_ByType_Page();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Both back paths close the screen with the same slide-out animation.
     */
    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.anim_keep_show, R.anim.turn_right_out);
    }

    public void back(View view) {
        finish();
        overridePendingTransition(R.anim.anim_keep_show, R.anim.turn_right_out);
    }

    /*adapter*/
    private class adapterMsgListFunc extends AdapterForList<MessageModel> {

        public adapterMsgListFunc(Context context, List<MessageModel> adpList) {
            super(context, R.layout.vlist_msg_list, adpList);
        }

        @Override
        public void setItemView(boolean onCreateFlag, final int position, final MessageModel itemModel, View convertView) {
            ViewHolder holder;
            // A newly inflated view has its child views looked up once into a holder; a reused
            // view gets its holder back from the tag, which every bind sets at the end.
            if (onCreateFlag) {
                holder = new ViewHolder();
                holder.itemImg = (SimpleDraweeView) convertView.findViewById(R.id.itemImg);
                holder.itemUserName = (TextView) convertView.findViewById(R.id.itemUserName);
                holder.itemContent = (TextView) convertView.findViewById(R.id.itemContent);
                holder.itemTime = (TextView) convertView.findViewById(R.id.itemTime);
                holder.itemPointLayout = (LinearLayout) convertView.findViewById(R.id.itemPointLayout);
                holder.itemPointTxt = (TextView) convertView.findViewById(R.id.itemPointTxt);
                holder.rightLayout = (LinearLayout) convertView.findViewById(R.id.rightLayout);
                holder.itemDelete = (ImageView) convertView.findViewById(R.id.itemDelete);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The delete area follows editFlag, so toggling edit mode needs only a notify.
            holder.rightLayout.setVisibility(editFlag.equals("show") ? View.VISIBLE : View.GONE);
            holder.itemUserName.setText(itemModel.sendUserNickName);
            holder.itemContent.setText(itemModel.lastMsgContent);
            holder.itemTime.setText(itemModel.lastMsgTime);
            // Counts above 99 show as "99+": 150 shows "99+" and 7 shows "7". The badge is shown
            // only for unread sessions.
            holder.itemPointTxt.setText(itemModel.noReadCount > 99 ? "99+" : "" + itemModel.noReadCount);
            holder.itemPointLayout.setVisibility(itemModel.isLook == Enums.MessageLookFlag.未读 ? View.VISIBLE : View.GONE);
            // System messages get a fixed title, color and icon; other sessions use the sender's
            // nickname and avatar, with header_01.png when the stored picture name is empty.
            if (itemModel.messageType == Enums.MessageType.系统消息) {
                holder.itemUserName.setText("系统消息");
                holder.itemUserName.setTextColor(ContextCompat.getColor(T, R.color.color_msg_system));
                holder.itemImg.setImageDrawable(ContextCompat.getDrawable(T, R.drawable.msg_system));
            } else {
                holder.itemUserName.setText(itemModel.sendUserNickName);
                holder.itemUserName.setTextColor(ContextCompat.getColor(T, R.color.color_blue1));
                holder.itemImg.setImageURI("http://www.site.example/Img/header/" + (itemModel.sendUserPic.equals("") ? "header_01.png" : itemModel.sendUserPic));
            }
            holder.itemDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CustomDialog.Builder ExitDialog = new CustomDialog.Builder(T);
                    ExitDialog.setTitle("提示");
                    // Removing a system-message row deletes all system messages, so the prompt
                    // says so.
                    ExitDialog.setMessage(itemModel.messageType == Enums.MessageType.系统消息 ? "确定删除所有系统消息？" : "确定移除会话?");
                    // The positive button is labelled cancel and has no listener; the confirming
                    // action is on the negative button.
                    ExitDialog.setPositiveButton("取消", null);
                    ExitDialog.setNegativeButton("确定",
                            new DialogInterface.OnClickListener() {
                                public void onClick(
                                        DialogInterface dialog,
                                        int which) {
                                    dialog.dismiss();
                                    Map<String, String> data = new HashMap<String, String>();
                                    // The request names the message type, the current user and the
                                    // sender whose session is removed.
                                    data.put("msgType", itemModel.messageType.getKey() + "");
                                    data.put("userId", userId);
                                    data.put("removeUserId", itemModel.sendId);
                                    msgModel.RemoveSession(data, new ICallBack() {
                                        @Override
                                        public void callBack(int code, Object obj) {
                                            if (!ErrorProcess.Process(T, code)) return;
                                            // Only a reply whose isOK reads "true" changes the
                                            // list; the total drops by one along with the row, so
                                            // GetMovedUpRow compares against the new count.
                                            if (((Map) obj).get("isOK").toString().equals("true")) {
                                                PublicMethods.TipWithImg(T, itemModel.messageType == Enums.MessageType.系统消息 ? "删除成功！" : "会话已移除！", R.drawable.ok1, 0);
                                                allNumber--;
                                                listMsg.remove(position);
                                                adapter.notifyDataSetChanged();
                                                // Fills the gap the removal left at the end of the
                                                // loaded pages.
                                                GetMovedUpRow();
                                            } else {
                                                PublicMethods.TipWithImg(T, "移除失败！", R.drawable.error1, 0);
                                            }
                                        }
                                    });
                                }
                            });
                    ExitDialog.create().show();
                }
            });
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Stored so that onActivityResult knows which sender's session to mark read.
                    tempToUserId = itemModel.sendId;
                    Intent intent = new Intent(T, User_Msg_Detail_Activity.class);
                    Bundle bd = new Bundle();
                    bd.putInt("msgType", itemModel.messageType.getKey());
                    bd.putString("toUserId", itemModel.sendId);
                    bd.putString("toUserName", itemModel.sendUserName);
                    bd.putString("toUserNickName", itemModel.sendUserNickName);
                    // The detail screen gets the same default avatar name as the list, plus the
                    // row's current read flag.
                    bd.putString("toUserPic", itemModel.sendUserPic.equals("") ? "header_01.png" : itemModel.sendUserPic);
                    bd.putInt("oldIsLook", itemModel.isLook.getKey());
                    intent.putExtras(bd);
                    // Request code 1 routes the detail screen's result to onActivityResult.
                    startActivityForResult(intent, 1);
                }
            });
            convertView.setTag(holder);
        }

        /**
         * Holds a row's child views so that a reused view skips the lookups.
         */
        private class ViewHolder {
            SimpleDraweeView itemImg;
            TextView itemUserName, itemContent, itemTime, itemPointTxt;
            LinearLayout itemPointLayout, rightLayout;
            ImageView itemDelete;
        }
    }
}
