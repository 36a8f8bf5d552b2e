/*
 * Shows the logged-in user's messages in a list that loads more rows on pull-up, marks a message
 * read when it is opened, and lets the user reply to or delete messages. onCreate finishes at once
 * if the login check fails. Otherwise init wires the list and reads the user id, and
 * GetList_ByType_Page loads page 1 and builds the adapter. Later pages append to the same shared
 * list. All row data lives in `list` as maps keyed by server field names, and the adapter, popMsg,
 * edit and the delete path all read or change it by position. allNumber is the server total taken
 * from page 1 and lowered on each delete; it decides when pulling up stops.
 */
package wzz.Activities;

import android.app.Dialog;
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
import wzz.Model.Article;
import wzz.Model.Juzi;
import wzz.Model.Message;
import wzz.Utils.CustomDialog;

public class User_Messagelist_Activity extends BaseActivity {
    /**
     * The activity itself, used as the Context inside anonymous listeners and callbacks, where
     * `this` would be the inner object.
     */
    private Context T=User_Messagelist_Activity.this;

    /**
     * One model instance serves every page, status and delete request.
     */
    private Message msgModel=new Message();
    private Article articleModel=new Article();
    private Juzi juziModel=new Juzi();

    /**
     * Rows in server order; a row's index here is its adapter position and the index popMsg and
     * the delete path use.
     */
    List<Map<String,Object>> list= new ArrayList<>();
    private PullToRefreshListView pullList;
    private BaseAdapter adapter;
    private TextView txtNoData;
    /**
     * Total count reported with page 1, or 0 when page 1 is empty; lowered by one per successful
     * delete so the paging checks stay in step.
     */
    private  int allNumber=0;

    private String userId;
    /**
     * 1-based page number; only page 1 swaps in the loading text and creates the adapter.
     */
    private int pageIndex=1;
    private int pageSize=20;

    private View detailPopView;

    private  TextView txtEdit;
    private  ImageView imgEdit;
    /**
     * Holds "hide" or "show"; the adapter sets each row's right-hand area from it on every bind.
     */
    private  String editFlag="hide";

    /**
     * Both are set to the row opened in popMsg; the dialog's click handlers read them at tap time
     * instead of capturing the index.
     */
    private int clickToResourcePosition=0;
    private int updateStatusPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On failure the activity finishes without setting a layout, so init and loading never
        // run.
        if (!PublicMethods.checkLoginStatusGoLoginAndTip(this)) {
            this.finish();
        }
        else
        {
            setContentView(R.layout.user_messagelist);
            // On KitKat and later the status bar becomes translucent, so the header is padded down
            // by the bar's height to keep it from being drawn underneath.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) //>=4.4才设置沉浸式
            {
                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                LinearLayout View1= (LinearLayout)findViewById(R.id.main_top);
                View1.setPadding(0, PublicMethods.getStatusBarHeight(T), 0, 0);
            }
            PublicMethods.setAppSkin(T,(LinearLayout)findViewById(R.id.main_top));    //设置主题
            //初始化控件
            init();
            // pageIndex is still 1 here, so this first call also shows the loading text and hides
            // the list until the reply arrives.
            GetList_ByType_Page();
        }

    }

    public void init()
    {
        txtNoData=(TextView)findViewById(R.id.txtNoData);
        txtEdit=(TextView)findViewById( R.id.txtEdit);
        imgEdit=(ImageView)findViewById( R.id.imgEdit);
        Map<String, ?> loginUserInfo = SharedPreferenceUtils.getPreferenceMap(T, "loginUserInfo");    //当前用户信息
        // The stored id is cast to String, so it must have been saved as a string or this throws
        // ClassCastException.
        userId= (String) loginUserInfo.get("id");
        pullList=(PullToRefreshListView)findViewById(R.id.listMyMessage);
        //设置上拉与下拉
        pullList.setMode(PullToRefreshBase.Mode.PULL_FROM_END);  //底部
        ILoadingLayout startLabels  = pullList.getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("下拉刷新...");//刚下拉时，显示的提示 
        startLabels.setRefreshingLabel("正在载入...");// 刷新时 
        startLabels.setReleaseLabel("放开刷新...");// 下来达到一定距离时，显示的提示 
        ILoadingLayout endLabels = pullList.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("上拉刷新...");//刚上拉时，显示的提示 
        endLabels.setRefreshingLabel("正在载入...");// 刷新时 
        endLabels.setReleaseLabel("放开刷新...");// 上拉达到一定距离时，显示的提示 
        pullList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {      //下拉
            }
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {      //上拉
                // Current date and time, shown as the last-updated label of the pull-up indicator.
                String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                // 上次更新时间的label设置
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // 更新列表数据
                pageIndex=pageIndex+1;
                // pageIndex is advanced before the request is sent; if the reply fails, the
                // callback steps it back.
                GetList_ByType_Page();
                //无更多内容
                if(pageIndex*pageSize>=allNumber)
                {
                    PublicMethods.TipWithImg(T, "全部加载完毕",0,0);
                    pullList.setMode(PullToRefreshBase.Mode.MANUAL_REFRESH_ONLY);//去掉底部刷新只手动刷新
                }
            }
        });

    }

    public void GetList_ByType_Page()
    {
        // Page 1 replaces the list with the loading text until the reply comes back.
        if (pageIndex==1)
        {
            txtNoData.setText("加载中...");
            txtNoData.setVisibility(View.VISIBLE);
            pullList.setVisibility(View.GONE);
        }
        msgModel.GetList_Page_ByUser(pageIndex, pageSize, userId, new ICallBack() {
            public void callBack(int statu, Object obj) {
                if (pageIndex==1)
                {
                    txtNoData.setVisibility(View.GONE);
                    txtNoData.setText("暂无数据");
                    pullList.setVisibility(View.VISIBLE);
                }
                // Rows are parsed only when ErrorProcess.Process accepts the status.
                if (ErrorProcess.Process(T, statu))
                {
                    try
                    {
                        // If obj is not a list of maps, the exception lands in the catch, and
                        // finally still stops the spinner.
                        List<Map<String,Object>> backList= (List<Map<String,Object>>)obj;
                        list.addAll(backList);
                        if (pageIndex==1)
                        {
                            // Each row carries the total, so it is read from the first row: 20
                            // rows with allNumber "45" give 45; an empty reply gives 0.
                            allNumber=backList.size()>0?Integer.parseInt(backList.get(0).get("allNumber").toString()):0;        //总记录数
                            txtNoData.setVisibility(backList.size()>0?View.GONE:View.VISIBLE);
                            // When everything fits in one page, for example 15 <= 20, pull-up is
                            // off from the start.
                            pullList.setMode(allNumber<=pageSize?PullToRefreshBase.Mode.MANUAL_REFRESH_ONLY:PullToRefreshBase.Mode.PULL_FROM_END);//设置上拉与下拉
                            // The adapter reads `list` directly, so later pages only need
                            // notifyDataSetChanged on this same instance.
                            adapter   = new adapterArtTypeList(T);          //adapter 的生成只有第一页。没必要每次都生成
                            pullList.setAdapter(adapter);
                        }
                        else
                        {
                            adapter.notifyDataSetChanged();
                        }

                    }
                    catch (Exception e)
                    {
                       e.printStackTrace();
                    }
                    finally {
                        // Ends the pull-up spinner whether parsing succeeded or threw.
                        pullList.onRefreshComplete();//上拉加载结束
                    }

                }
                else if (pageIndex>1)
                {
                    // A failed later page is not counted as loaded, so pulling up asks for it again.
                    pageIndex=pageIndex-1;
                    // Pull-up is offered again even if the pull-up handler had already switched to
                    // manual-only mode.
                    pullList.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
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
        // Nothing is fetched once every remaining server row is loaded. For example, with 45 in
        // total and 40 loaded, a delete gives allNumber 44 and list size 39, so page 40 of size 1
        // is requested, which is exactly server row 40.
        if (list.size() >= allNumber) return;
        msgModel.GetList_Page_ByUser(list.size() + 1, 1, userId, new ICallBack() {
            public void callBack(int statu, Object obj) {
                // On a failed status the moved-up row is simply not added.
                if (!ErrorProcess.Process(T, statu)) return;
                list.addAll((List<Map<String, Object>>) obj);
                adapter.notifyDataSetChanged();
            }
        });
    }


    /**
     * Opens a detail dialog for row i. If the row is unread, a read-status update is sent first,
     * but the dialog is built at once without waiting for that reply.
     */
    public void popMsg(int i)
    {
        //修改消息状态ajax
        clickToResourcePosition=i;
        updateStatusPosition=i;
        // isLook "0" means unread; any other value skips the update.
        if (list.get(i).get("isLook").toString().equals("0"))
        {
            // The row map itself is held, not its position, so the reply updates the same row even
            // if positions shift before it arrives.
            final Map<String,Object> lookObj=list.get(i);
            Map<String,String> map=  new HashMap<>();
            map.put("id",list.get(i).get("id").toString());
            msgModel.UpdateStatus( map, new ICallBack() {
                public void callBack(int statu, Object obj) {
                    if (ErrorProcess.Process(T,statu))
                    {
                        // Only an isOK of "true" marks the row read; otherwise it stays unread.
                        if (( (Map<String, Object>) obj).get("isOK").toString().equals("true"))
                        {
                            // The row map of the message sent for update is given isLook "1" in
                            // place. The refresh then redraws its dot as read without reloading the page.
                            lookObj.remove("isLook");
                            lookObj.put("isLook", "1");
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            });
        }
        // 弹出框.
        dialog = new Dialog(this, R.style.customdialog_style);
        // A new dialog and view are inflated on each call; detailPopView points at the newest one,
        // which the resource callbacks below fill in.
        LayoutInflater factory = LayoutInflater.from(T);
        detailPopView = factory.inflate(R.layout.popview_messagedetail, null);
        //消息内容
        String thisContent= list.get(i).get("content").toString();
        // CRLF becomes LF so the dialog keeps line breaks, while the list row turns them into
        // spaces.
        thisContent=thisContent.replace("\r\n","\n");
        String thisSendName= list.get(i).get("v_sendNickName").toString();
        ((TextView)detailPopView.findViewById(R.id.msgContent)).setText(thisContent);

        // messageType "0" is a system message, with no sender link and an optional linked
        // resource; any other value is a user message linking to the sender's page.
        if (list.get(i).get("messageType").toString().equals("0"))        //系统消息
        {
            ((TextView)detailPopView.findViewById(R.id.msgSendUserName)).setVisibility(View.GONE);
            //是否存在关联内容
            if (list.get(i).get("resourceType").toString().equals("0"))
            {
                ((LinearLayout)detailPopView.findViewById(R.id.layoutResourceArea)).setVisibility(View.GONE);
            }
            else
            {
                ((LinearLayout)detailPopView.findViewById(R.id.layoutResourceArea)).setVisibility(View.VISIBLE);
                // resourceType "1" loads an article and "2" a sentence; any other non-"0" value
                // shows the area without setting its label or title.
                if (list.get(i).get("resourceType").toString().equals("1"))     //文章
                {
                    ((TextView)detailPopView.findViewById(R.id.txtResourceType)).setText("相关文章：");
                    ((TextView)detailPopView.findViewById(R.id.txtResourceTitle)).setText("加载中...");
                    //加载该文章。填充到该区域
                    articleModel.GetModel(Integer.parseInt(list.get(i).get("resourceId").toString()), new ICallBack() {
                        @Override
                        public void callBack(int statu, Object obj) {
                            // If the load fails, the title stays on the loading text and has no
                            // click action.
                            if (ErrorProcess.ProcessNoTip(T, statu))
                            {
                                Map<String,Object> backList1= (Map<String,Object>)obj;
                                ((TextView)detailPopView.findViewById(R.id.txtResourceTitle)).setText(backList1.get("title").toString());
                                ((TextView)detailPopView.findViewById(R.id.txtResourceTitle)).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The article id is read through clickToResourcePosition
                                        // at tap time.
                                        Intent intent=new Intent(T,Wenzhang_Detail_Activity.class);
                                        Bundle bundle=new Bundle();
                                        bundle.putString("id", list.get(clickToResourcePosition).get("resourceId").toString());
                                        intent.putExtras(bundle);
                                        startActivity(intent);
                                        dialog.dismiss();
                                    }
                                });
                            }
                        }
                    });
                }
                else if (list.get(i).get("resourceType").toString().equals("2"))
                {
                    ((TextView)detailPopView.findViewById(R.id.txtResourceType)).setText("相关句子：");
                    ((TextView)detailPopView.findViewById(R.id.txtResourceTitle)).setText("加载中...");
                    ((TextView)detailPopView.findViewById(R.id.txtResourceTitle)).setTextColor(getResources().getColorStateList(R.color.color_green));
                    //加载该句子。填充到该区域
                    juziModel.GetModel(Integer.parseInt(list.get(i).get("resourceId").toString()), new ICallBack() {
                        @Override
                        public void callBack(int statu, Object obj) {
                            if (ErrorProcess.ProcessNoTip(T, statu))
                            {
                                // The sentence is shown on one line, with CRLF turned into spaces.
                                Map<String,Object> backList1= (Map<String,Object>)obj;
                                ((TextView)detailPopView.findViewById(R.id.txtResourceTitle)).setText(backList1.get("content").toString().replace("\r\n"," "));
                                ((TextView)detailPopView.findViewById(R.id.txtResourceTitle)).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The sentence id is read through clickToResourcePosition
                                        // at tap time.
                                        Intent intent=new Intent(T,Juzi_Detail_Activity.class);
                                        Bundle bundle=new Bundle();
                                        bundle.putString("id", list.get(clickToResourcePosition).get("resourceId").toString());
                                        intent.putExtras(bundle);
                                        startActivity(intent);
                                        dialog.dismiss();
                                    }
                                });
                            }
                        }
                    });
                }
            }
        }
        else                        //用户消息
        {
            ((LinearLayout)detailPopView.findViewById(R.id.layoutResourceArea)).setVisibility(View.GONE);
            ((TextView)detailPopView.findViewById(R.id.msgSendUserName)).setVisibility(View.VISIBLE);
            ((TextView)detailPopView.findViewById(R.id.msgSendUserName)).setText("查看 " + thisSendName + " 的主页");
            ((TextView)detailPopView.findViewById(R.id.msgSendUserName)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The sender id is read through updateStatusPosition at tap time.
                    Intent intent=new Intent(T,User_Zone_Activity.class);
                    Bundle bundle=new Bundle();
                    bundle.putString("id", list.get(updateStatusPosition).get("sendId").toString());
                    intent.putExtras(bundle);
                    startActivity(intent);
                    dialog.dismiss();
                }
            });
        }
        // -2 is ViewGroup.LayoutParams.WRAP_CONTENT, used for both width and height.
        dialog.addContentView(detailPopView, new ViewGroup.LayoutParams(-2, -2));
        dialog.show();
    }

    Dialog dialog;

    /**
     * Switches editFlag between its two states, updates the header button, and redraws so every
     * row shows or hides its right-hand area. Shows a tip instead when no rows are loaded.
     */
    public void edit (View v)
    {
        if (list.size()<=0)
        {
            PublicMethods.TipWithImg(T, "没有可编辑的项！",R.drawable.warning1,0);
        }
        else
        {
            if (editFlag.equals("hide"))
            {
                editFlag="show";
                txtEdit.setText("完成");
                imgEdit.setImageResource(R.drawable.ico_ok);
                adapter.notifyDataSetChanged();
            }
            else if (editFlag.equals("show"))
            {
                editFlag="hide";
                txtEdit.setText("编辑");
                imgEdit.setImageResource(R.drawable.ico_edit);
                adapter.notifyDataSetChanged();
            }
        }
    }


    //头部按钮
    public void back(View v)
    {
        finish();
    }

    /**
     * Binds `list` straight from the activity, so any change to the list followed by
     * notifyDataSetChanged redraws it.
     */
    public class adapterArtTypeList extends BaseAdapter {
        private LayoutInflater mInflater;
        public adapterArtTypeList(Context context){
            this.mInflater = LayoutInflater.from(context);
        }
        public int getCount() {
            return list.size();
        }
        public Object getItem(int position) {
            return list.get(position);
        }
        public long getItemId(int position) {
            // The position serves as the id, so ids shift after a delete.
            return position;
        }
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new row is inflated and its views are cached in a holder; a recycled row reuses
            // the holder from its tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.vlist_user_messagelist, null);
                holder.itemIsLook = (View) convertView.findViewById(R.id.itemIsLook);                //是否已阅
                holder.itemContent = (TextView) convertView.findViewById(R.id.itemContent);                //消息内容
                holder.itemSendUserImg = (SimpleDraweeView) convertView.findViewById(R.id.itemSendUserImg);                //发送人头像
                holder.itemSendUserName = (TextView) convertView.findViewById(R.id.itemSendUserName);                //发送人昵称
                holder.itemTime = (TextView) convertView.findViewById(R.id.itemTime);                //消息时间

                holder.itemDelete = (ImageView) convertView.findViewById(R.id.itemDelete);                //删除消息
                holder.itemReply = (ImageView) convertView.findViewById(R.id.itemReply);                //回复消息
                holder.rightLayout = (LinearLayout) convertView.findViewById(R.id.rightLayout);                //右侧功能区
                holder.layoutReply = (LinearLayout) convertView.findViewById(R.id.layoutReply);                //回复按钮区域

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Any exception during binding, such as a missing key making toString fail on null, is
            // swallowed, and the row is returned as bound so far.
            try
            {

                // Row text is kept on one line. When a resource is linked, a suffix names its
                // kind, and any resourceType other than "0" or "1" is labelled as a sentence.
                if(list.get(position).get("resourceType").toString().equals("0"))     //无相关内容
                {
                    holder.itemContent.setText(list.get(position).get("content").toString().replace("\r\n"," "));
                }
                else
                {
                    //文章或句子
                    String resourceTypeStr=list.get(position).get("resourceType").toString().equals("1")?"文章":"句子";
                    holder.itemContent.setText(list.get(position).get("content").toString().replace("\r\n"," ")+"相关" + resourceTypeStr+ "...");
                }
                //已读/未读标记
                holder.itemIsLook.setBackgroundDrawable(list.get(position).get("isLook").toString().equals("1")?getResources().getDrawable(R.drawable.aaa_dot_isread):getResources().getDrawable(R.drawable.aaa_dot_noread));
                //是系统消息还是用户消息
                if(list.get(position).get("messageType").toString().equals("0"))     //系统
                {
                    holder.itemSendUserName.setText("系统消息");
                    holder.itemSendUserName.setTextColor(getResources().getColorStateList(R.color.color_msg_system));
                    Uri uri = Uri.parse("http://www.app-server.example/Img/comm/systemmsg.png");
                    holder.itemSendUserImg.setImageURI(uri);
                    holder.layoutReply.setVisibility(View.GONE);

                    //发布时间
                    String thisTime=PublicMethods.ReDateTimeDate4(list.get(position).get("createTime").toString());
                    holder.itemTime.setText(thisTime);
                }
                else
                {
                    holder.itemSendUserName.setText(list.get(position).get("v_sendNickName").toString());
                    holder.itemSendUserName.setTextColor(getResources().getColorStateList(R.color.color_blue1));
                    // An empty sender picture falls back to a default header image name.
                    Uri uri = Uri.parse("http://www.app-server.example/Img/header/" + (list.get(position).get("v_sendPic").toString().equals("") ? "header_01.png" : list.get(position).get("v_sendPic").toString()));
                    holder.itemSendUserImg.setImageURI(uri);
                    holder.layoutReply.setVisibility(View.VISIBLE);

                    //发布时间
                    String thisTime=PublicMethods.ReDateTimeDate4(list.get(position).get("createTime").toString());
                    holder.itemTime.setText("发送于 "+thisTime);
                }
                //编辑区域
                if (editFlag.equals("hide"))
                {
                    holder.rightLayout.setVisibility(View.GONE);
                }
                else if (editFlag.equals("show"))
                {
                    holder.rightLayout.setVisibility(View.VISIBLE);
                }
                //点击事件 弹出详细信息
                convertView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        popMsg(position);
                    }
                });

                //回复消息
                holder.itemReply.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        Intent intent = new Intent(T, User_SendMessage_Activity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("flag", "reply");
                        // The key is spelled "snedToUserId" and sent as it stands.
                        bundle.putString("snedToUserId", list.get(position).get("sendId").toString());
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                });

                //删除
                holder.itemDelete.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        CustomDialog.Builder ExitDialog=new CustomDialog.Builder(T);
                        ExitDialog.setTitle("提示");
                        ExitDialog.setMessage("确定删除该消息?");
                        // The positive slot carries the cancel label with no action; the negative
                        // slot carries the confirm label and performs the delete.
                        ExitDialog.setPositiveButton("取消", null);
                        ExitDialog.setNegativeButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();

                                Map<String, String> map = new HashMap<String, String>();
                                // The position was captured at bind time; the id is read from it
                                // when the delete is confirmed.
                                map.put("ids", list.get(position).get("id").toString());
                                msgModel.Delete(map, new ICallBack() {
                                    @Override
                                    public void callBack(int statu, Object obj) {
                                        if (ErrorProcess.Process(T, statu)) {
                                            if (((Map<String, Object>) obj).get("isOK").toString().equals("true")) {
                                                PublicMethods.TipWithImg(T, "删除成功！", R.drawable.ok1, 0);
                                                // The total is lowered before GetMovedUpRow so its
                                                // guard compares the shortened list with the new
                                                // total. If all 45 rows were loaded, one delete
                                                // gives 44 >= 44, so no fetch is made.
                                                allNumber = allNumber - 1;
                                                list.remove(position);
                                                adapter.notifyDataSetChanged();
                                                GetMovedUpRow();
                                            } else {
                                                PublicMethods.TipWithImg(T, "删除失败！", R.drawable.error1, 0);
                                            }
                                        }
                                    }
                                });
                            }
                        });
                        ExitDialog.create().show();
                    }
                });
            }
            catch (Exception e) { }

            return convertView;
        }
        /**
         * Caches each row's child views, looked up once when the row is inflated.
         */
        class ViewHolder {
            View itemIsLook;
            TextView itemContent;
            SimpleDraweeView itemSendUserImg;
            TextView itemSendUserName;
            TextView itemTime;

            ImageView itemDelete;
            ImageView itemReply;
            LinearLayout rightLayout;
            LinearLayout layoutReply;
        }
    }
}
