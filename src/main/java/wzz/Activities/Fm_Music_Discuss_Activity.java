/*
 * Shows the comments for one piece of music, named by the musicId and musicName extras, and lets a
 * logged-in user post a new comment. GetList asks Discuss.GetFmDisList for the comments, appends
 * them to a list that the inner adapter reads, and builds a new adapter. After a successful post,
 * the list is cleared and fully reloaded, and the static counter on Fm_PlayMusic_Activity is
 * raised. On API 19 and up it also tracks the soft keyboard: it pads the bottom input bar by the
 * keyboard height and hides the keyboard when the scroll area is touched. Each row's reply link
 * puts a quoted name in the input box and brings up the keyboard.
 */
package wzz.Activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import wzz.Comm.ErrorProcess;
import wzz.Comm.ICallBack;
import wzz.Comm.ListViewForScrollView;
import wzz.Comm.PublicMethods;
import wzz.Comm.SharedPreferenceUtils;
import wzz.Model.Discuss;
import wzz.Utils.SoftKeyboardUtil;

/**
 * 音乐留言页面
 */
public class Fm_Music_Discuss_Activity extends BaseActivity {

    private Context T=this;
    private Discuss discussModel=new Discuss();

    /**
     * A list view class from wzz.Comm, placed inside the myscroll ScrollView.
     */
    ListViewForScrollView pullList;
    private TextView txtNoData;
    private TextView txtMusicName;//音乐名称
    private TextView txtDisCount;//评论条数
    private BaseAdapter adapter;

    private EditText txtDis;
    private Button btnSubDis;
    /**
     * Only the keyboard observer set up in init changes this. Below API 19 no observer is
     * registered, so it stays false.
     */
    private boolean softInputIsShow=false;//软键盘是否在显示状态

    /**
     * Filled by GetList. It must be cleared before GetList is called again, because GetList
     * appends.
     */
    List<Map<String, Object>> list=new ArrayList<Map<String, Object>>();//留言列表
    /**
     * Replaced in onCreate by the "musicId" extra, and sent both to the list request and with each
     * new comment.
     */
    private String musicId="0";//音乐主键
    private String musicName="";//音乐名称

    private int allNumber=0;//数据总条数
    /**
     * Never changed in this file, so it stays 1 and GetList always takes its first-page branches.
     */
    private int pageIndex=1;//当前页码
    private int pageSize=20;//每页显示多少条数据

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fm_music_discuss);

        //通知栏染色
        if(Build.VERSION.SDK_INT>=19) {//since API 4.4
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);//透明状态栏
            ((LinearLayout)findViewById(R.id.main_top)).setPadding(0,PublicMethods.getStatusBarHeight(T),0,0);
        }
        PublicMethods.setAppSkin(T,(LinearLayout)findViewById(R.id.main_top));//根据当前主题设置皮肤

        //获得传值
        Bundle bundle = this.getIntent().getExtras();
        musicId = bundle.getString("musicId");
        musicName=bundle.getString("musicName");

        // init binds the views that GetList uses, so it has to run first.
        init();
        GetList();//初始化留言数据
    }

    public void init(){
        pullList=(ListViewForScrollView)findViewById(R.id.listdis);
        txtDis=(EditText)findViewById(R.id.txtDis);
        btnSubDis=(Button)findViewById(R.id.btnSubDis);
        txtMusicName=(TextView)findViewById(R.id.txtMusicName);
        txtDisCount=(TextView)findViewById(R.id.txtDisCount);
        txtNoData=(TextView)findViewById(R.id.txtNoData);

        txtMusicName.setText(musicName);//音乐名称赋值

        if(Build.VERSION.SDK_INT>=19) {//since API 4.4
            //监听软键盘
            SoftKeyboardUtil.observeSoftKeyboard(this, new SoftKeyboardUtil.OnSoftKeyboardChangeListener() {
                @Override
                public void onSoftKeyBoardChange(boolean isShow, int softKeybardHeight) {
                    if (isShow) {
                        ((LinearLayout)findViewById(R.id.pageBottom)).setPadding(0, 0, 0, softKeybardHeight-PublicMethods.getStatusBarHeight(T));//底部输入框所在布局底部加上键盘高度
                        softInputIsShow = true;
                    } else {
                        ((LinearLayout)findViewById(R.id.pageBottom)).setPadding(0, 0, 0, 0);
                        softInputIsShow = false;
                    }
                }
            });

            //监听点击空白处，点击后如果软键盘已显示，则关闭软键盘
            ((ScrollView)findViewById(R.id.myscroll)).setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        if (softInputIsShow)
                            ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);//输入法开关
                    }
                    return false;
                }
            });
        }
    }

    //加载数据
    public void GetList(){
        if(pageIndex==1){
            txtNoData.setText("加载中...");
            txtNoData.setVisibility(View.VISIBLE);
            pullList.setVisibility(View.GONE);
        }
        // Loads the comments for musicId in a single request. No page number is passed here.
        discussModel.GetFmDisList(999,musicId,new ICallBack() {
            @Override
            public void callBack(int returnCode, Object returnedData) {
                if(pageIndex==1){
                    txtNoData.setVisibility(View.GONE);
                    txtNoData.setText("暂无留言");
                    pullList.setVisibility(View.VISIBLE);
                }
                // On an error code, the loading text is already hidden and the list is visible, so
                // the page keeps whatever list already holds.
                if(!ErrorProcess.Process(T, returnCode)) return;//当出现异常时
                try {
                    List<Map<String, Object>> backList = (List<Map<String, Object>>) returnedData;
                    // Appends rather than replaces, which is why discuss clears list before
                    // reloading.
                    list.addAll(backList);

                    // The count shown is the size of the whole list after this load.
                    txtNoData.setVisibility(list.size() > 0 ? View.GONE : View.VISIBLE);//是否显示"暂无留言"处理
                    txtDisCount.setText("的留言共 "+list.size()+" 条");

                    // A new adapter is built on every load, including reloads after posting.
                    adapter=new adapterListDis(T);
                    pullList.setAdapter(adapter);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //提交留言
    public void discuss(View view){
        // If the user is not logged in, the check returns false and nothing is sent.
        if(!PublicMethods.checkLoginStatusGoLoginAndTip(T)) return;
        String disVal=txtDis.getText().toString().trim();
        // Input that is empty after trimming is rejected with a warning, and no request is made.
        if(disVal.equals("")){
            PublicMethods.TipWithImg(T, "请输入留言内容！", R.drawable.warning1, Toast.LENGTH_SHORT);
        }else{
            // The poster's id comes from the "id" entry of the stored "loginUserInfo" preference
            // map.
            String userId=(String)SharedPreferenceUtils.getPreferenceMap(T,"loginUserInfo").get("id");//获取当前登录用户信息
            Map<String,String> parameterMap=new HashMap<String,String>();
            parameterMap.put("disVal",disVal);
            parameterMap.put("userId",userId);
            parameterMap.put("fmMusicId",musicId);

            // The button shows a busy label and stops taking clicks until the callback restores
            // it. This keeps a second tap from sending the comment twice.
            btnSubDis.setText("提交中...");
            btnSubDis.setTextSize(12);
            btnSubDis.setClickable(false);
            discussModel.AddFmDiscuss(parameterMap,new ICallBack() {
                @Override
                public void callBack(int returnCode, Object returnedData) {
                    // The button is restored before the error check, so it becomes usable again on
                    // both success and failure.
                    btnSubDis.setText("留言");
                    btnSubDis.setTextSize(15);
                    btnSubDis.setClickable(true);
                    if (!ErrorProcess.Process(T, returnCode)) return;//当出现异常时
                    Map<String, Object> model =  (Map)returnedData;
                    // A post counts as successful only when the "isOK" value's text is exactly
                    // "true". Any other value ends silently.
                    if(model.get("isOK").toString().equals("true")){
                        PublicMethods.TipWithImg(T,"留言成功！",R.drawable.ok1,Toast.LENGTH_SHORT);
                        txtDis.setText("");//留言完清空
                        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);//输入法开关

                        //更新列表
                        Fm_PlayMusic_Activity._musicDisCount++;
                        // Cleared first because GetList appends. Without this, every existing
                        // comment would appear twice.
                        list.clear();
                        GetList();
                    }
                }
            });
        }
    }

    public void back(View view){
        finish();
    }

    //#########################################################留言列表适配器#####################################################################//
    public class adapterListDis extends BaseAdapter {
        private LayoutInflater mInflater;

        public adapterListDis(Context context) {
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
         * Recycles row views through a ViewHolder kept in the view's tag, which is set at the end
         * of this method for both new and reused views.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.vlist_discuss_for_fm, null);
                holder.itemName = (TextView) convertView.findViewById(R.id.itemName);
                holder.itemTime = (TextView) convertView.findViewById(R.id.itemTime);
                holder.itemReply = (TextView) convertView.findViewById(R.id.itemReply);
                holder.itemContent = (TextView) convertView.findViewById(R.id.itemContent);
                holder.itemImg = (SimpleDraweeView) convertView.findViewById(R.id.itemImg);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            try {
                // An empty nickname is shown as the anonymous-visitor label.
                holder.itemName.setText(list.get(position).get("v_userNickName").toString().equals("") ? "匿名游客" : list.get(position).get("v_userNickName").toString());
                // The reply link keeps the displayed name in its tag, and its click handler reads
                // the name back from there.
                holder.itemReply.setTag(holder.itemName.getText());
                holder.itemTime.setText(PublicMethods.ReDateTimeDate4(list.get(position).get("createTime").toString()));
                holder.itemContent.setText(list.get(position).get("disVal").toString());
                // An empty v_picture falls back to the default anonymous avatar file in the same
                // folder.
                Uri uri = Uri.parse("http://www.fmsite.example/Img/header/"+(list.get(position).get("v_picture").toString().equals("") ? "niming_user.png" : list.get(position).get("v_picture").toString()));
                holder.itemImg.setImageURI(uri);

                //头像、昵称点击，进入该人个人空间
                if (!list.get(position).get("v_userName").toString().equals("")) {//非匿名用户才可点击
                    holder.itemName.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            Intent intent = new Intent(T, User_Zone_Activity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("id", list.get(position).get("userId").toString());
                            intent.putExtras(bundle);//数据放到Intent中
                            startActivity(intent);
                        }
                    });
                    //头像绑定点击事件
                    holder.itemImg.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            Intent intent = new Intent(T, User_Zone_Activity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("id", list.get(position).get("userId").toString());
                            intent.putExtras(bundle);//数据放到Intent中
                            startActivity(intent);
                        }
                    });
                } else {
                    holder.itemName.setOnClickListener(null);
                    holder.itemImg.setOnClickListener(null);
                }

                //绑定回复
                holder.itemReply.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //文本框赋值回复的名称
                        txtDis.setText("[//@"+((TextView)v).getTag()+"]");
                        //文本框获得焦点方法
                        txtDis.setFocusable(true);
                        // Moves the cursor to the end of the inserted marker so typing continues
                        // after it.
                        txtDis.setSelection(txtDis.getText().length());
                        txtDis.setFocusableInTouchMode(true);
                        txtDis.requestFocus();
                        //自动弹出软键盘
                        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);//输入法开关
                    }
                });

            } catch (Exception e) {
            }
            // Stored after binding so that the next reuse of this view gets the same holder back.
            convertView.setTag(holder);//绑定ViewHolder对象
            return convertView;
        }

        // ViewHolder类，减轻ListView滚动卡顿
        private class ViewHolder {
            TextView itemName;
            TextView itemContent;
            SimpleDraweeView itemImg;
            TextView itemTime;
            TextView itemReply;
        }
    }
}
