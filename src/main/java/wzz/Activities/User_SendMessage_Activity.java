/*
 * Lets a logged-in user write a new message or a reply to another user and submit it. onCreate
 * checks the login status, builds the layout, reads the "flag" and "snedToUserId" extras and asks
 * the User model for the recipient's profile. The asynchronous callback stores that profile in
 * toUserMap and calls BindView to show the recipient's name and avatar. sendSuggest validates the
 * typed text, shows a blocking progress dialog and passes the fields to Message.Add. A response
 * whose "isOK" is "true" closes the screen; any other response leaves it open.
 */
package wzz.Activities;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.HashMap;
import java.util.Map;

import wzz.Comm.ErrorProcess;
import wzz.Comm.ICallBack;
import wzz.Comm.PublicMethods;
import wzz.Comm.SharedPreferenceUtils;
import wzz.Model.Message;
import wzz.Model.User;
import wzz.Utils.CustomProgress;

public class User_SendMessage_Activity extends BaseActivity {

    private Context T = this;
    private CustomProgress proDialog;


    private TextView txtTopTitle;
    private TextView txtSendTip;
    private SimpleDraweeView imgSendToImg;
    private TextView txtSendToName;
    private EditText txtContent;


    private String flag;
    private String userId;
    /**
     * Recipient id from the "snedToUserId" extra; it is used to load the profile and is sent as
     * receiveId.
     */
    private String snedToUserId;

    private Message msgModel = new Message();
    private User userModel = new User();
    /**
     * Filled only by the GetModel callback, and BindView reads "userNickName" and "picture" from
     * it, so BindView must not run before that callback.
     */
    private Map<String,Object> toUserMap = new HashMap<String,Object>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When the check returns false the activity finishes at once, without a layout or a
        // profile request.
        boolean isLogin = PublicMethods.checkLoginStatusGoLoginAndTip(this);
        if (!isLogin) {
            finish();
        } else {
            setContentView(R.layout.user_sendmessage);
            // From API 19 the translucent status bar lets the layout draw under it, so the top bar
            // is padded by the status bar height to keep its content below.
            if(Build.VERSION.SDK_INT>=19){
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                LinearLayout main_top = (LinearLayout)findViewById(R.id.main_top);
                main_top.setPadding(0, PublicMethods.getStatusBarHeight(T),0,0);
            }
            PublicMethods.setAppSkin(T,(LinearLayout) findViewById(R.id.main_top));

            // Must run before the title is set, because it looks up txtTopTitle and the other
            // views and reads the sender id from "loginUserInfo".
            init();
            Bundle bundle = this.getIntent().getExtras();
            flag = bundle.getString("flag");
            snedToUserId = bundle.getString("snedToUserId");
            // Only the flag "reply" gives the reply title; any other value gives the send title.
            txtTopTitle.setText(flag.equals("reply")?"回复消息":"发送消息");
            userModel.GetModel(snedToUserId, new ICallBack() {
                @Override
                public void callBack(int code, Object object) {
                    // The result is cast to a map only when ErrorProcess.Process accepts the code.
                    if(ErrorProcess.Process(T,code)) {
                        toUserMap = (Map<String, Object>) object;
                        BindView();
                    }
                }
            });
        }
    }

    public void init(){
        Map<String,String> loginUserMap = SharedPreferenceUtils.getPreferenceMap(T,"loginUserInfo");
        userId = loginUserMap.get("id");

        txtTopTitle = (TextView)findViewById(R.id.txtTopTitle);
        txtSendTip = (TextView)findViewById(R.id.txtSendTip);
        txtSendToName = (TextView)findViewById(R.id.txtSendToName);
        imgSendToImg = (SimpleDraweeView) findViewById(R.id.imgSendToImg);
        txtContent = (EditText)findViewById(R.id.txtContent);
    }

    public void BindView(){
        txtSendTip.setText(flag.equals("reply") ? "回复消息给" : "发送消息给");
        txtSendToName.setText(toUserMap.get("userNickName").toString());

        // An empty "picture" falls back to header_01.png; for example, "a.png" gives
        // .../Img/header/a.png.
        Uri uri = Uri.parse("http://www.textsite.example/Img/header/"+(toUserMap.get("picture").toString().equals("")?"header_01.png":toUserMap.get("picture").toString()));
        imgSendToImg.setImageURI(uri);
    }

    public void sendSuggest(View v) {
        // Line breaks become CRLF before trimming, so "hi\nthere\n" is sent as "hi\r\nthere", and
        // whitespace-only input becomes "" and triggers the warning.
        String content = txtContent.getText().toString().replace("\n","\r\n").trim();
        if (content.equals("")) {
            PublicMethods.TipWithImg(T, "请输入消息内容！", R.drawable.warning1, 0);
        } else {
            // The dialog cannot be cancelled, and the callback dismisses it first on every
            // outcome.
            proDialog = new CustomProgress(T, false);
            proDialog.setCancelable(false);
            proDialog.setMessage("正在发送中...");
            proDialog.show();

            Map<String, String> params = new HashMap<String, String>();
            params.put("content", content);
            // messageType is always "1", and sendId is the logged-in user's id read in init.
            params.put("messageType", "1");
            params.put("sendId", userId);
            params.put("receiveId",snedToUserId);
            msgModel.Add(params, new ICallBack() {
                @Override
                public void callBack(int code, Object object) {
                    proDialog.dismiss();
                    if (ErrorProcess.Process(T, code)) {
                        // The response's "isOK" value is compared as text; a failure keeps the
                        // screen and the typed content so the user can send again.
                        if ((((Map<String,Object>) object).get("isOK").toString()).equals("true")) {
                            PublicMethods.TipWithImg(T, "发送成功！", R.drawable.ok1, 0);
                            finish();
                        } else {
                            PublicMethods.TipWithImg(T, "发送失败！", R.drawable.error1, 0);
                        }
                    }
                }
            });
        }
    }

    public void back(View view) {
        finish();
    }
}
