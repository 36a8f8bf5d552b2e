/*
 * Collects a feedback message and submits it through a Feedback model. sendSuggest reads the
 * logged-in user name from the loginUserInfo preferences when present, rejects blank text, then
 * disables the send button while the asynchronous send runs. The callback closes the screen on
 * success, or restores the button so the user can retry. init must run before sendSuggest because
 * it binds the two views the handler uses.
 */
package wzz.Activities;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.util.HashMap;
import java.util.Map;

import wzz.Comm.ErrorProcess;
import wzz.Comm.ICallBack;
import wzz.Comm.PublicMethods;
import wzz.Comm.SharedPreferenceUtils;
import wzz.Model.Feedback;

public class User_Suggest_Activity extends BaseActivity{
    /**
     * The activity itself kept as a Context, so the anonymous callback can reach it without a
     * qualified this.
     */
    private Context  T=this;
    private EditText txtContent;
    private Button   btnSend;

    private Feedback fbModel=new Feedback();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_suggest);

        //设置沉浸式状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            // Translucent status bar
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            LinearLayout layout=(LinearLayout)findViewById(R.id.main_top);
            //修改顶部距离
            layout.setPadding(0, PublicMethods.getStatusBarHeight(T), 0, 0);
        }

        //设置皮肤
        PublicMethods.setAppSkin(T,(LinearLayout)findViewById(R.id.main_top));

        init();
    }


    public void init(){
        //0、绑定控件
        btnSend=(Button)findViewById(R.id.btnSend);
        txtContent=(EditText)findViewById(R.id.txtContent);
    }

    /*
        发送意见反馈
     */
    public void sendSuggest(View view){
        //1、得到用户名
        String userName="";
        // When no login info is stored, userName stays empty and the feedback is still sent, with
        // an empty title.
        boolean IsLoginNull=SharedPreferenceUtils.checkPreferenceIsNull(T,"loginUserInfo");
        if(!IsLoginNull){
            Map<String,String> useInfoMap= SharedPreferenceUtils.getPreferenceMap(T,"loginUserInfo");
            if(useInfoMap!=null){
                userName=useInfoMap.get("userName");
            }
        }
        //2、得到内容
        String content=txtContent.getText().toString().trim();
        // Because the text was trimmed, input of only spaces is rejected the same way as empty
        // input.
        if(content.equals("")){
            //提示反馈内容不能为空
            PublicMethods.TipWithImg(T,"请输入详情！", R.drawable.warning1,0);
        }else{
            btnSend.setText("正在提交...");
            // Blocking clicks while the request is pending keeps repeated taps from sending the
            // same feedback twice.
            btnSend.setClickable(false);
            Map<String,String> Param=new HashMap<String,String>();
            // The user name travels in the title field; the parameter map has no separate user
            // key.
            Param.put("title",userName);
            Param.put("content",content);

            fbModel.Send(Param, new ICallBack() {
                @Override
                public void callBack(int type, Object data) {
                    //验证数据
                    boolean isOk=ErrorProcess.Process(T,type);
                    if(isOk){
                        Map retMap=(Map)data;
                        String isOK=retMap.get("isOK").toString();
                        if(isOK.equals("true")){
                            //提交成功
                            PublicMethods.TipWithImg(T,"提交成功！", R.drawable.ok1,0);
                            finish();
                        }else{
                            PublicMethods.TipWithImg(T,"提交失败！", R.drawable.error1,0);
                            btnSend.setText("提 交");
                            btnSend.setClickable(true);
                        }
                    }else{
                        // Restores the original label and clickability so the user can resend
                        // after a failed request.
                        btnSend.setText("提 交");
                        btnSend.setClickable(true);
                    }
                }
            });
        }
    }

    /*
        直接关闭当前窗体，退回上一次界面
     */
    public void back(View view){
        finish();
    }
}
