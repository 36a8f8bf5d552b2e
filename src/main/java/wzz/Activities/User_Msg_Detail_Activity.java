/*
 * Shows a paged conversation between the logged-in user and one other user, or a thread of system
 * messages, in a pull-to-refresh list where pulling down from the top loads older pages. onCreate
 * checks login, reads the peer and message type from the intent extras, then init wires the list
 * and keyboard observer, bindView sets the title and shows the progress dialog, and
 * GetList_MsgDetail_Page fetches the first page. Its callback either replaces the list (page 1) or
 * inserts an older page in front. Sending, revoking or deleting a message resets pageIndex to 1
 * and preShowTime to "" and reloads. The row adapter places each bubble left or right by sender,
 * and setResult codes tell the calling screen whether to refresh.
 */
package wzz.Activities;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.ClipboardManager;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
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
import wzz.Model.Message;
import wzz.Models.MessageModel;
import wzz.Utils.CustomProgress2;
import wzz.Utils.SoftKeyboardUtil;

//用户聊天
public class User_Msg_Detail_Activity extends BaseActivity {

    /**
     * Alias for the activity, used inside the many anonymous listeners where `this` would mean the
     * listener instead.
     */
    private Context context = this;
    /**
     * Logged-in user's fields, filled by init from the "loginUserInfo" preference map; userId
     * decides whether a row is drawn as the user's own message.
     */
    private String userId, userName, userNickName, userPic;
    /**
     * One shared instance issues every request on this screen: page list, add, revoke, delete and
     * mark-read.
     */
    private Message msgModel = new Message();
    /**
     * Taken from the intent; the system-message type hides the input bar, fixes the title and
     * changes the long-press menu.
     */
    private Enums.MessageType msgType;
    private String toUserId, toUserName, toUserNickName, toUserPic;
    private TextView txtTopTitle;
    private LinearLayout pageBottom, layoutContentArea;
    private EditText txtDis;
    private Button btnSubDis;
    /**
     * Static, so shared by every instance; written by the bubble touch listener on each touch and
     * read by the long-click handler as the popup offset from the anchor view.
     */
    private static float touchX = 0;//手指按下的X坐标
    private static float touchY = 0;//手指按下的Y坐标
    /**
     * The same touch point in window coordinates, used only to test whether the popup would run
     * past the right or bottom edge of the screen.
     */
    private static int locationX = 0;
    private static int locationY = 0;
    private CustomProgress2 proDialog;
    private View topMoreView;
    private PopupWindow topMorePop;
    /**
     * Sent with each page request; the adapter overwrites it with the preShowTime of each bound
     * row that has one, so it ends up holding the last such value bound, and it is reset to ""
     * before any reload from page 1.
     */
    private String preShowTime = "";
    private PullToRefreshListView pullList;
    private BaseAdapter adapterRecord;
    /**
     * Kept up to date by the keyboard observer, which is only registered on KITKAT and later; row
     * touch listeners read it to decide whether to hide the keyboard.
     */
    private boolean softInputIsShow = false;
    /**
     * Total message count reported with page 1; compared with pageIndex * pageSize to tell whether
     * every page has been loaded.
     */
    private int recordCount = 0;
    /**
     * pageIndex is 1-based and names the page the next request will ask for;
     * currentPageRecordCount is the size of the most recent page and drives the scroll position
     * after an older page is inserted.
     */
    private int pageIndex = 1, pageSize = 20, currentPageRecordCount = 0;
    /**
     * Backing list of the adapter, oldest message first: older pages are inserted at index 0 and
     * page 1 replaces the whole content.
     */
    private List<MessageModel> listMsgDetail = new ArrayList();
    boolean isLoad = true;
    /**
     * Read flag passed in by the caller; while it is unread, every page-1 load also marks the
     * session read on the server.
     */
    private Enums.MessageLookFlag oldIsLook = Enums.MessageLookFlag.已读;
    /**
     * isSendMsg turns true after any send, revoke or delete, so the mark-read callback reports
     * 4098 instead of 4097; isNightTheme picks the night drawables and colors for every row.
     */
    private boolean isSendMsg = false, isNightTheme = false;

    /**
     * A user who is not logged in closes the screen before any layout is inflated. Otherwise the
     * order is required: extras are read before bindView uses msgType and toUserNickName, and the
     * first fetch comes last because its callback uses pullList and proDialog, which init and
     * bindView create.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!PublicMethods.checkLoginStatusGoLoginAndTip(this)) {
            finish();
            return;
        } else {
            setContentView(R.layout.user_msg_detail);

            // On KITKAT and later the status bar is made translucent, so the top bar is padded by
            // the status bar height to keep its content below it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);//透明状态栏
                LinearLayout mainTop = (LinearLayout) findViewById(R.id.main_top);
                mainTop.setPadding(0, PublicMethods.getStatusBarHeight(context), 0, 0);
            }
            // The skin and the night-theme flag are read once here; rows bound later use
            // isNightTheme for their colors.
            PublicMethods.setAppSkin(context, (LinearLayout) findViewById(R.id.main_top));//设置顶部皮肤
            isNightTheme = PublicMethods.getIsNightTheme(context);

            Bundle bundle = this.getIntent().getExtras();
            // Bundle.getInt yields 0 for a missing key, and that 0 is what gets mapped through
            // getValue for msgType and oldIsLook.
            msgType = Enums.MessageType.getValue(bundle.getInt("msgType"));
            toUserId = bundle.getString("toUserId");
            toUserName = bundle.getString("toUserName");
            toUserNickName = bundle.getString("toUserNickName");
            toUserPic = bundle.getString("toUserPic");
            oldIsLook = Enums.MessageLookFlag.getValue(bundle.getInt("oldIsLook"));

            init();
            bindView();
            GetList_MsgDetail_Page();
        }
    }

    /**
     * Reads the login data, looks up views, registers the keyboard observer and configures the
     * pull-to-refresh list; pullList is assigned after the observer is registered but before any
     * keyboard change can call it.
     */
    private void init() {
        Map<String, String> loginUserInfoMap = SharedPreferenceUtils.getPreferenceMap(context, "loginUserInfo");//读取登录用户信息
        userId = loginUserInfoMap.get("id");
        userName = loginUserInfoMap.get("userName");
        userNickName = loginUserInfoMap.get("userNickName");
        userPic = loginUserInfoMap.get("picture");

        txtTopTitle = (TextView) findViewById(R.id.txtTopTitle);
        pageBottom = (LinearLayout) findViewById(R.id.pageBottom);
        layoutContentArea = (LinearLayout) findViewById(R.id.layoutContentArea);

        txtDis = (EditText) findViewById(R.id.txtDis);
        btnSubDis = (Button) findViewById(R.id.btnSubDis);

        // Pads the bottom input bar by the keyboard height minus the status bar height so the bar
        // sits just above the keyboard, and clears the padding when the keyboard hides.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            SoftKeyboardUtil.observeSoftKeyboard(this, new SoftKeyboardUtil.OnSoftKeyboardChangeListener() {
                @Override
                public void onSoftKeyBoardChange(boolean isShow, int softKeybardHeight) {
                    if (isShow) {
                        LinearLayout pageBottom = (LinearLayout) findViewById(R.id.pageBottom);
                        pageBottom.setPadding(0, 0, 0, softKeybardHeight - PublicMethods.getStatusBarHeight(context));
                        // Scrolling to position listMsgDetail.size() brings the newest messages
                        // into view above the raised input bar.
                        softInputIsShow = true;
                        ((ListView) pullList.getRefreshableView()).setSelection(listMsgDetail.size());//定位到当前显示的最底部数据
                    } else {
                        LinearLayout pageBottom = (LinearLayout) findViewById(R.id.pageBottom);
                        pageBottom.setPadding(0, 0, 0, 0);
                        softInputIsShow = false;
                    }
                }
            });
        }

        pullList = (PullToRefreshListView) findViewById(R.id.listMsgDetail);
        // Only pulling from the top is enabled, and it loads the next older page rather than
        // refreshing.
        pullList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        // Labels for the top loading layout, the one the enabled pull mode shows.
        ILoadingLayout startLabels = pullList.getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("下拉显示更多消息...");
        startLabels.setRefreshingLabel("正在载入...");
        startLabels.setReleaseLabel("放开获取数据...");

        ILoadingLayout endLabels = pullList.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("上拉刷新...");
        endLabels.setRefreshingLabel("正在载入...");
        endLabels.setReleaseLabel("放开刷新...");

        // Pull-down handler: stamps the last-updated label, asks for the next page, and switches
        // off pulling once the page count covers recordCount.
        pullList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

                // Update the LastUpdatedLabel
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

                // The check below uses the index just incremented, before the request returns.
                // Example with recordCount 45 and pageSize 20: pulling to page 2 gives 40 < 45, so
                // pulling stays on; pulling to page 3 gives 60 >= 45, so the mode becomes
                // MANUAL_REFRESH_ONLY and no further pulls are possible.
                pageIndex += 1;
                GetList_MsgDetail_Page();
                if (pageIndex * pageSize >= recordCount) {
                    pullList.setMode(PullToRefreshBase.Mode.MANUAL_REFRESH_ONLY);

                    // The "no more" header is added only once; the view is stored in the
                    // PullLoadAll tag so later pulls skip this and a page-1 reload can find and
                    // remove it.
                    if (pullList.getTag(R.attr.PullLoadAll) == null) {//第一次滑到最后一页显示
                        TextView _addView = new TextView(context);
                        LinearLayout.LayoutParams _addViewLps = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                        _addView.setLayoutParams(_addViewLps);
                        _addView.setPadding(0, PublicMethods.dp2px(context, 10), 0, 0);
                        _addView.setTextColor(ContextCompat.getColor(context, R.color.color_aaa));
                        _addView.setGravity(Gravity.CENTER);
                        _addView.setText("─── 没有更多了 ───");
                        ((ListView) pullList.getRefreshableView()).addHeaderView(_addView);
                        pullList.setTag(R.attr.PullLoadAll, _addView);
                    }
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            }
        });

    }

    /**
     * The progress dialog shown here is dismissed at the start of every fetch callback. System
     * threads hide the bottom input bar because they take no replies.
     */
    private void bindView() {
        proDialog = new CustomProgress2(context, false).setMessage("加载中...").setCanceledOnTouchOutside(false);
        proDialog.show();
        if (msgType == Enums.MessageType.系统消息) {
            txtTopTitle.setText("系统消息");
            pageBottom.setVisibility(View.GONE);
        } else {
            txtTopTitle.setText(toUserNickName);
            pageBottom.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Requests page pageIndex of size pageSize for this message type and user pair, passing
     * preShowTime; the callback merges the result into listMsgDetail and restores the scroll
     * position.
     */
    public void GetList_MsgDetail_Page() {
        msgModel.GetMessageRecordList(pageIndex, pageSize, msgType.getKey(), userId, toUserId, preShowTime, new ICallBackForDal<DataCallBackResult.PageListModel<List<MessageModel>>>() {
            @Override
            public void callBack(int status, DataCallBackResult.PageListModel<List<MessageModel>> result) {
                // Dismissed before the status check, so a failed request also removes the dialog.
                proDialog.dismiss();
                // On a failed status the refresh spinner stops and pageIndex steps back, so the
                // next pull asks for the same page again; page 1 stays at 1.
                if (!ErrorProcess.Process(context, status)) {
                    pullList.onRefreshComplete();
                    if (pageIndex > 1) pageIndex -= 1;
                    return;
                }
                try {
                    List<MessageModel> backList = result.List;
                    currentPageRecordCount = backList.size();

                    // Page 1 replaces everything: it takes the new total, marks the session read
                    // if the screen was opened unread, drops the "no more" header and its tag, and
                    // builds a fresh adapter.
                    if (pageIndex == 1) {
                        if (oldIsLook == Enums.MessageLookFlag.未读) setSessionStatusToReaded();//更新当前会话已读状态
                        recordCount = result.RecordCount;
                        listMsgDetail.clear();
                        listMsgDetail.addAll(backList);
                        if (pullList.getTag(R.attr.PullLoadAll) != null) {
                            ((ListView) pullList.getRefreshableView()).removeHeaderView((View) pullList.getTag(R.attr.PullLoadAll));
                            pullList.setTag(R.attr.PullLoadAll, null);
                        }
                        // With recordCount 20 and pageSize 20 everything fits in one page, so
                        // pulling is disabled; with 21 a second page exists and pulling from the
                        // top is enabled.
                        pullList.setMode(recordCount <= pageSize ? PullToRefreshBase.Mode.MANUAL_REFRESH_ONLY : PullToRefreshBase.Mode.PULL_FROM_START);
                        adapterRecord = new adapterRecordFunc(context, listMsgDetail);
                        pullList.setAdapter(adapterRecord);
                    } else {
                        // An older page goes in front of the existing rows, keeping the list
                        // ordered oldest first.
                        listMsgDetail.addAll(0, backList);
                        adapterRecord.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    // Any exception while merging is only printed; the finally block still stops
                    // the spinner and sets the position.
                    e.printStackTrace();
                } finally {
                    pullList.onRefreshComplete();

                    // For page 1 the list stacks from the bottom so the newest message starts in
                    // view.
                    if (pageIndex == 1) {
                        ((ListView) pullList.getRefreshableView()).setStackFromBottom(true);
                    } else {
                        // Target position is the number of newly inserted rows plus 1, or plus 2
                        // once the "no more" header is present. Example: 20 new rows with the
                        // header gives position 22, the first row that was already on screen
                        // before the pull.
                        int toSelectPosition = currentPageRecordCount + (pullList.getTag(R.attr.PullLoadAll) != null ? 2 : 1);
                        ((ListView) pullList.getRefreshableView()).setSelection(toSelectPosition);//定位到新加载数据之后的位置
                        ((ListView) pullList.getRefreshableView()).smoothScrollToPositionFromTop(toSelectPosition, PublicMethods.dp2px(context, 62), 0);//与顶部保持一点距离
                    }
                }
            }
        });
    }

    /**
     * List adapter over listMsgDetail using the vlist_msg_detail row layout; AdapterForList calls
     * setItemView for every bind, with onCreateFlag set when the row view is freshly inflated.
     */
    private class adapterRecordFunc extends AdapterForList<MessageModel> {
        public adapterRecordFunc(Context context, List<MessageModel> adpList) {
            super(context, R.layout.vlist_msg_detail, adpList);
        }

        @Override
        public void setItemView(boolean onCreateFlag, final int position, final MessageModel itemModel, View convertView) {
            ViewHolder holder;
            // A new row gets its holder built here; it is stored as the view tag at the end of
            // this method, which is where recycled rows read it back from.
            if (onCreateFlag) {
                holder = new ViewHolder();
                holder.itemLayout = (LinearLayout) convertView.findViewById(R.id.itemLayout);
                holder.itemImg = (SimpleDraweeView) convertView.findViewById(R.id.itemImg);
                holder.itemContent = (TextView) convertView.findViewById(R.id.itemContent);

                holder.itemResourceArea = (LinearLayout) convertView.findViewById(R.id.itemResourceArea);
                holder.itemResourceTypeImg = (ImageView) convertView.findViewById(R.id.itemResourceTypeImg);
                holder.itemResourceName = (TextView) convertView.findViewById(R.id.itemResourceName);

                holder.itemContentImg = (SimpleDraweeView) convertView.findViewById(R.id.itemContentImg);
                holder.itemTime = (TextView) convertView.findViewById(R.id.itemTime);

                holder.relativeLayoutItemContent = (RelativeLayout) convertView.findViewById(R.id.relativeLayoutItemContent);
                holder.linearLayoutItemContent = (LinearLayout) convertView.findViewById(R.id.linearLayoutItemContent);
                holder.linearLayoutArrow = (LinearLayout) convertView.findViewById(R.id.linearLayoutArrow);
                holder.itemArrowImg = (ImageView) convertView.findViewById(R.id.itemArrowImg);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // A message whose sendId equals the logged-in userId is drawn on the right with the
            // user's own avatar and never shows the resource area.
            if (itemModel.sendId.equals(userId)) {//发送者是自己（右显示）

                holder.itemResourceArea.setVisibility(View.GONE);

                // The avatar is loaded by appending the stored picture name to a fixed
                // header-image URL path.
                holder.itemImg.setImageURI("http://www.app.example/Img/header/" + userPic);
                // The 45dp avatar is pinned to the right edge; the bubble container gets a 55dp
                // right margin to clear the avatar and a 20dp left margin.
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(PublicMethods.dp2px(context, 45), PublicMethods.dp2px(context, 45));
                lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                holder.itemImg.setLayoutParams(lp);

                RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                lp2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                lp2.setMargins(PublicMethods.dp2px(context, 20), 0, PublicMethods.dp2px(context, 55), 0);
                holder.relativeLayoutItemContent.setLayoutParams(lp2);

                RelativeLayout.LayoutParams lp3 = new RelativeLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                lp3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                // The 7.1dp right margin on the bubble leaves room for the 8dp arrow column pinned
                // to the same right edge.
                lp3.setMargins(0, 0, PublicMethods.dp2px(context, 7.1f), 0);
                holder.linearLayoutItemContent.setLayoutParams(lp3);
                holder.linearLayoutItemContent.setBackgroundDrawable(getResources().getDrawable(isNightTheme ? R.drawable.aaa_radius_disitem2_night : R.drawable.aaa_radius_disitem2));
                holder.itemContent.setTextColor(ContextCompat.getColor(context, isNightTheme ? R.color.color_bbb : R.color.color_gray_444));


                // The arrow column is 8dp wide and 45dp tall, matching the avatar height so the
                // arrow lines up with it.
                RelativeLayout.LayoutParams lp4 = new RelativeLayout.LayoutParams(PublicMethods.dp2px(context, 8), PublicMethods.dp2px(context, 45));
                lp4.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                holder.linearLayoutArrow.setLayoutParams(lp4);
                holder.itemArrowImg.setImageResource(isNightTheme ? R.drawable.disitem_right_night : R.drawable.disitem_right);


            } else {
                // System messages use a fixed system icon; a non-zero resourceId shows the linked
                // resource name and makes the bubble open that article or sentence.
                if (itemModel.messageType == Enums.MessageType.系统消息) {//（左显示，系统发出的消息）
                    holder.itemImg.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.msg_system));

                    // The bubble click passes resourceId as a string under "id" to
                    // Wenzhang_Detail_Activity for article resources or to Juzi_Detail_Activity
                    // for sentence resources.
                    if (itemModel.resourceId != 0) {
                        holder.itemResourceName.setText(itemModel.resourceName);
                        holder.itemResourceArea.setVisibility(View.VISIBLE);
                        if (itemModel.resourceType == Enums.MessageResourceType.文章资源) {
                            holder.itemResourceName.setTextColor(ContextCompat.getColor(context, R.color.color_blue1));
                            holder.itemResourceTypeImg.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ico_resouce_blue));
                            holder.linearLayoutItemContent.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent = new Intent(context, Wenzhang_Detail_Activity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putString("id", itemModel.resourceId + "");
                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                }
                            });
                        } else if (itemModel.resourceType == Enums.MessageResourceType.句子资源) {
                            holder.itemResourceName.setTextColor(ContextCompat.getColor(context, R.color.color_green));
                            holder.itemResourceTypeImg.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ico_resouce_green));
                            holder.linearLayoutItemContent.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent = new Intent(context, Juzi_Detail_Activity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putString("id", itemModel.resourceId + "");
                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                }
                            });
                        }
                    } else {
                        holder.itemResourceArea.setVisibility(View.GONE);
                        // A system message without a resource gets an empty click listener,
                        // replacing any listener a recycled row view still carries.
                        holder.linearLayoutItemContent.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {//无关联资源的系统消息，点击不跳转

                            }
                        });
                    }

                } else {//（左显示，用户发出的消息）
                    // Another user's message shows their avatar; the avatar tag holds toUserId,
                    // which the avatar click listener reads back.
                    holder.itemResourceArea.setVisibility(View.GONE);

                    holder.itemImg.setImageURI("http://www.app.example/Img/header/" + toUserPic);
                    holder.itemImg.setTag(toUserId);
                }

                // Left-side mirror of the right-side layout: avatar pinned left, bubble container
                // with 55dp left and 20dp right margins, bubble offset 7.1dp for the left arrow.
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(PublicMethods.dp2px(context, 45), PublicMethods.dp2px(context, 45));
                lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
                holder.itemImg.setLayoutParams(lp);

                RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                lp2.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
                lp2.setMargins(PublicMethods.dp2px(context, 55), 0, PublicMethods.dp2px(context, 20), 0);
                holder.relativeLayoutItemContent.setLayoutParams(lp2);

                RelativeLayout.LayoutParams lp3 = new RelativeLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                lp3.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
                lp3.setMargins(PublicMethods.dp2px(context, 7.1f), 0, 0, 0);
                holder.linearLayoutItemContent.setLayoutParams(lp3);
                holder.linearLayoutItemContent.setBackgroundDrawable(getResources().getDrawable(isNightTheme ? R.drawable.aaa_radius_disitem_night : R.drawable.aaa_radius_disitem));
                holder.itemContent.setTextColor(ContextCompat.getColor(context, isNightTheme ? R.color.color_bbb : R.color.color_gray_444));

                RelativeLayout.LayoutParams lp4 = new RelativeLayout.LayoutParams(PublicMethods.dp2px(context, 8), PublicMethods.dp2px(context, 45));
                lp4.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
                holder.linearLayoutArrow.setLayoutParams(lp4);
                holder.itemArrowImg.setImageResource(isNightTheme ? R.drawable.disitem_left_night : R.drawable.disitem_left);

            }

            // The avatar opens the profile screen only for the other user's chat messages, taking
            // the id from the view tag set on that branch; own and system avatars do nothing.
            holder.itemImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!itemModel.sendId.equals(userId) && itemModel.messageType == Enums.MessageType.用户消息) {//对方用户的头像才跳转到其空间
                        Intent intent = new Intent(context, User_Zone_Activity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("id", view.getTag().toString());
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                }
            });

            // The time label shows only for rows with a non-empty preShowTime, and each one shown
            // also copies that value into the activity field sent with the next page request.
            if (itemModel.preShowTime.equals("")) {
                holder.itemTime.setVisibility(View.GONE);
            } else if (!itemModel.preShowTime.equals("")) {
                holder.itemTime.setVisibility(View.VISIBLE);
                preShowTime = itemModel.preShowTime;
                holder.itemTime.setText(itemModel.preShowTime);
            } else {
                holder.itemTime.setVisibility(View.GONE);
            }
            holder.itemTime.setTextColor(ContextCompat.getColor(context, isNightTheme ? R.color.color_gray_666 : R.color.color_white));

            // Only text content is used: the image view is hidden and the text view shown with
            // lastMsgContent on every bind.
            holder.itemContentImg.setVisibility(View.GONE);
            holder.itemContent.setVisibility(View.VISIBLE);
            holder.itemContent.setText(itemModel.lastMsgContent);

            // Installs the touch recorder and long-press menu on the bubble, anchored at
            // viewForContentAnchor. After this the last row gets bottom padding, 10dp for system
            // messages and 5dp otherwise, and once all pages are loaded the first row also gets
            // 5dp top padding.
            itemContentClicks(itemModel, holder.linearLayoutItemContent, holder.itemContent, holder.relativeLayoutItemContent.findViewById(R.id.viewForContentAnchor));

            //只有最后一条记录加底部间距
            holder.itemLayout.setPadding(0, 0, 0, position == listMsgDetail.size() - 1 ? PublicMethods.dp2px(context, itemModel.messageType == Enums.MessageType.系统消息 ? 10 : 5) : 0);

            //全部加载后，只有第一条记录加顶部间距
            if (pageIndex * pageSize >= recordCount)
                holder.itemLayout.setPadding(0, position == 0 ? PublicMethods.dp2px(context, 5) : 0, 0, holder.itemLayout.getPaddingBottom());


            // A finger down anywhere on a row hides the keyboard when it is shown; returning false
            // leaves the touch to the list, so scrolling and clicks still work.
            convertView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {//点击其他位置隐藏键盘
                        if (softInputIsShow) {
                            InputMethodManager onTouchImm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                            onTouchImm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                        }
                    }
                    return false;
                }
            });

            // Set after binding so a recycled view hands this holder back on its next bind.
            convertView.setTag(holder);
        }

        /**
         * Caches the row's child views so recycled rows skip the findViewById lookups.
         */
        private class ViewHolder {
            LinearLayout itemLayout;
            SimpleDraweeView itemImg;
            TextView itemContent;

            LinearLayout itemResourceArea;
            ImageView itemResourceTypeImg;
            TextView itemResourceName;

            SimpleDraweeView itemContentImg;
            TextView itemTime;

            RelativeLayout relativeLayoutItemContent;
            LinearLayout linearLayoutItemContent;
            LinearLayout linearLayoutArrow;
            ImageView itemArrowImg;
        }
    }

    /**
     * Gives one message bubble a touch listener that records where the finger went down and a
     * long-click listener that shows a copy, revoke or delete menu at that point.
     */
    private void itemContentClicks(final MessageModel itemModel, final LinearLayout linearLayoutItemContent, final TextView itemContent, final View anchorView) {
        // Returns false so the touch keeps flowing to the long-click detection; the stored
        // coordinates are what the long-click handler uses to place the popup.
        linearLayoutItemContent.setOnTouchListener(new View.OnTouchListener() {//记录按下位置，用于定位长按弹出框
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                touchX = motionEvent.getX();//在控件内
                touchY = motionEvent.getY();
                int[] location = new int[2];
                view.getLocationInWindow(location); //控件在窗口内的坐标
                // Window position of the touch is the view's window offset plus the in-view point;
                // for a view at (40, 900) touched at (30, 20) this gives (70, 920).
                locationX = location[0] + (int) touchX;
                locationY = location[1] + (int) touchY;
                return false;
            }
        });

        // The popup and its view are fields of this listener so the menu handlers bound in
        // itemClick can dismiss the popup that was just shown.
        linearLayoutItemContent.setOnLongClickListener(new View.OnLongClickListener() {

            //声明一个popSelectCopy变量用于关闭该弹出框
            PopupWindow popSelectCopy;
            View popSelectCopyView;

            @Override
            public boolean onLongClick(final View view) {
                try {
                    // A fresh menu view is inflated on every long press, so option visibility and
                    // the relabeled item never carry over between messages.
                    popSelectCopyView = LayoutInflater.from(context).inflate(R.layout.popview_select_msgdetail, null);

                    int popSelectCopyViewWidth = PublicMethods.dp2px(context, 120);
                    int popSelectCopyViewHeight;

                    // Own messages get the revoke option and its divider, making the menu 136dp
                    // tall; other messages hide both for a 90.5dp menu, and for system messages
                    // the copy item is relabeled as delete in khaki.
                    if (itemModel.sendId.equals(userId)) {//如果是自己
                        popSelectCopyView.findViewById(R.id.txtRevoke).setVisibility(View.VISIBLE);
                        popSelectCopyView.findViewById(R.id.line1).setVisibility(View.VISIBLE);
                        popSelectCopyViewHeight = PublicMethods.dp2px(context, 136);

                    } else {
                        popSelectCopyView.findViewById(R.id.txtRevoke).setVisibility(View.GONE);
                        popSelectCopyView.findViewById(R.id.line1).setVisibility(View.GONE);
                        popSelectCopyViewHeight = PublicMethods.dp2px(context, 90.5f);
                        if (itemModel.messageType == Enums.MessageType.系统消息) {
                            ((TextView) popSelectCopyView.findViewById(R.id.txtCopy)).setText("删除消息");
                            ((TextView) popSelectCopyView.findViewById(R.id.txtCopy))
                                    .setTextColor(isNightTheme ? ContextCompat.getColor(context, R.color.theme_night_color_khaki) : ContextCompat.getColor(context, R.color.color_khaki));

                        }
                    }


                    // Focusable popup; with a background set it also closes when the user taps
                    // outside it.
                    popSelectCopy = new PopupWindow(popSelectCopyView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                    popSelectCopy.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.aaa_back_transparent));

                    popSelectCopy.setAnimationStyle(R.style.popwin_anim_style);

                    //弹出框超出屏幕时向反方向偏移
                    int xoff = (int) touchX;
                    // Offsets start at the touch point relative to the anchor, and flip upward or
                    // leftward by the menu size when the window-coordinate touch plus that size
                    // passes the screen edge. Example: screen height 1920px, locationY 1850 and a
                    // 408px menu give 2258 > 1920, so yoff drops by 408.
                    int yoff = (int) touchY;
                    if (locationY + popSelectCopyViewHeight > PublicMethods.getScreenHeight(User_Msg_Detail_Activity.this))
                        yoff -= popSelectCopyViewHeight;
                    if (locationX + popSelectCopyViewWidth > PublicMethods.getScreenWidth(User_Msg_Detail_Activity.this))
                        xoff -= popSelectCopyViewWidth;

                    popSelectCopy.showAsDropDown(anchorView, xoff, yoff);

                    // Handlers are bound after the menu is shown, against the view inflated for
                    // this press.
                    itemClick();
                } catch (Exception ex) {
                }
                // Returning true consumes the long press so no click follows it; any exception
                // while building or showing the menu is swallowed.
                return true;
            }

            // Wires the menu items: revoke, then copy or delete depending on message type, then
            // cancel.
            private void itemClick() {
                // Revoke sends the message id and its lastMsgTime; the server's isOK answer is
                // "timeExpire", "true", or anything else for failure.
                popSelectCopyView.findViewById(R.id.txtRevoke).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        popSelectCopy.dismiss();

                        Map<String, String> map = new HashMap<String, String>();
                        map.put("msgId", itemModel.msgId);
                        map.put("createTime", itemModel.lastMsgTime);

                        msgModel.Revoke(map, new ICallBack() {
                            @Override
                            public void callBack(int status, Object returnObjs) {
                                if (!ErrorProcess.Process(context, status)) {
                                    return;
                                }

                                String isOK = ((Map) returnObjs).get("isOK").toString();
                                if (isOK.equals("timeExpire")) {
                                    PublicMethods.TipWithImg(context, "发送时间已超过3分钟，不能撤回！", R.drawable.warning1, 1);
                                } else if (isOK.equals("true")) {
                                    // After a revoke the screen reloads from page 1 with
                                    // preShowTime cleared and the session flagged unread so the
                                    // reload marks it read again, and result 4098 asks the caller
                                    // to refresh.
                                    isSendMsg = true;
                                    pageIndex = 1;
                                    preShowTime = "";
                                    oldIsLook = Enums.MessageLookFlag.未读;//刷新全体记录时，需同时更新当前会话已读状态
                                    GetList_MsgDetail_Page();
                                    setResult(4098);//用于返回后刷新；
                                    PublicMethods.TipWithImg(context, "该消息已撤回！", R.drawable.ok1, 0);
                                } else {
                                    PublicMethods.TipWithImg(context, "撤回消息失败！", R.drawable.error1, 0);
                                }
                            }
                        });
                    }
                });

                // For system messages the relabeled item deletes the message by id; for all others
                // it copies the bubble text.
                if (itemModel.messageType == Enums.MessageType.系统消息) {//系统消息可删除
                    popSelectCopyView.findViewById(R.id.txtCopy).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            popSelectCopy.dismiss();

                            Map<String, String> map = new HashMap<String, String>();
                            map.put("ids", itemModel.msgId);

                            msgModel.Delete(map, new ICallBack() {
                                @Override
                                public void callBack(int status, Object returnObjs) {
                                    if (!ErrorProcess.Process(context, status)) {
                                        return;
                                    }

                                    String isOK = ((Map) returnObjs).get("isOK").toString();
                                    // A successful delete reloads from page 1 and returns 4098 the
                                    // same way as a revoke, but leaves oldIsLook as it is.
                                    if (isOK.equals("true")) {
                                        isSendMsg = true;
                                        pageIndex = 1;
                                        preShowTime = "";
                                        GetList_MsgDetail_Page();
                                        setResult(4098);//用于返回后刷新；
                                        PublicMethods.TipWithImg(context, "该消息已删除！", R.drawable.ok1, 0);
                                    } else {
                                        PublicMethods.TipWithImg(context, "删除失败！", R.drawable.error1, 0);
                                    }
                                }
                            });
                        }
                    });

                } else {
                    // Copies the text currently shown in the bubble's TextView, which was set from
                    // lastMsgContent during binding.
                    popSelectCopyView.findViewById(R.id.txtCopy).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            popSelectCopy.dismiss();

                            ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                            cm.setText(itemContent.getText().toString());
                            PublicMethods.TipWithImg(context, "内容已复制到粘贴板！", R.drawable.ok1, 1);
                        }
                    });
                }

                // Cancel only closes the menu.
                popSelectCopyView.findViewById(R.id.txtCancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        popSelectCopy.dismiss();
                    }
                });
            }
        });
    }

    /**
     * Marks the conversation with toUserId as read for userId; a failed status is ignored without
     * a tip. On success the result is 4098 if a message was sent, revoked or deleted on this
     * screen, otherwise 4097.
     */
    private void setSessionStatusToReaded() {
        final Map<String, String> map = new HashMap<String, String>();
        map.put("userId", userId);
        map.put("toUserId", toUserId);

        msgModel.SetSessionStatusToReaded(map, new ICallBack() {
            @Override
            public void callBack(int status, Object returnObjs) {
                if (!ErrorProcess.ProcessNoTip(context, status)) {
                    return;
                }

                String isOK = ((Map) returnObjs).get("isOK").toString();
                if (isOK.equals("true")) {
                    setResult(isSendMsg ? 4098 : 4097);//用于返回后刷新；
                }
            }
        });
    }


    /* 讨论 */
    public void discuss(View view) {
        // Login is checked again on each send; a logged-out user closes the screen.
        if (!PublicMethods.checkLoginStatusGoLoginAndTip(this)) {
            finish();
            return;
        }

        // Content is trimmed, so whitespace-only input counts as empty and is rejected with a tip.
        final String msgContent = txtDis.getText().toString().trim();
        if (msgContent.equals("")) {
            PublicMethods.TipWithImg(context, "请输入消息内容！", R.drawable.warning1, 0);
            return;
        }

        Map<String, String> map = new HashMap<String, String>();
        map.put("content", msgContent);
        // Chat messages are sent with messageType "1".
        map.put("messageType", "1");//消息（聊天）
        map.put("sendId", userId);
        map.put("receiveId", toUserId);

        // The button is made unclickable while the request is pending, and the callback restores
        // its text, size and clickability before it checks the status, so a failed send re-enables
        // it too.
        btnSubDis.setText("发送中...");
        btnSubDis.setTextSize(12);
        btnSubDis.setClickable(false);//防止重复提交
        msgModel.Add(map, new ICallBack() {
            @Override
            public void callBack(int status, Object returnObjs) {
                btnSubDis.setText("回复");
                btnSubDis.setTextSize(15);
                btnSubDis.setClickable(true);

                if (!ErrorProcess.Process(context, status)) {
                    return;
                }

                String isOK = ((Map) returnObjs).get("isOK").toString();
                // On success the input and keyboard are cleared and the list reloads from page 1
                // with the session flagged unread, so the new message appears and the session is
                // marked read again; result 4098 tells the caller to refresh.
                if (isOK.equals("true")) {
                    isSendMsg = true;
                    txtDis.setText("");
                    InputMethodManager immm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    immm.hideSoftInputFromWindow(txtDis.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                    pageIndex = 1;
                    preShowTime = "";
                    oldIsLook = Enums.MessageLookFlag.未读;//刷新全体记录时，需同时更新当前会话已读状态
                    GetList_MsgDetail_Page();
                    setResult(4098);
                } else {
                    PublicMethods.TipWithImg(context, "发送失败！", R.drawable.error1, 0);
                }
            }
        });

    }

    public void replyImg() {
    }

    /**
     * 点击返回取消
     */
    public void back(View v) {
        // Closes without setting a result of its own; any result set earlier on this screen still
        // applies.
        finish();
    }

    /**
     * 点击更多
     */
    public void showMore(View v) {
        // Inflates a fresh menu below the tapped view on every tap; its single entry opens
        // User_Zone_Activity for toUserId.
        topMoreView = LayoutInflater.from(context).inflate(R.layout.popview_topmore_msgdetail, null);
        //! 创建一个PopuWidow对象
        topMorePop = new PopupWindow(topMoreView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        topMorePop.setBackgroundDrawable(getResources().getDrawable(R.drawable.aaa_back_transparent));//弹出框点击外围可消失
        topMorePop.setAnimationStyle(R.style.pop_topmore_anim_style);//注意 设置动画

        //! 显示在参照View下方
        topMorePop.showAsDropDown(v);

        topMoreView.findViewById(R.id.txtItemGoZone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                topMorePop.dismiss();

                Intent intent = new Intent(context, User_Zone_Activity.class);
                Bundle bundle = new Bundle();
                bundle.putString("id", toUserId);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

}
