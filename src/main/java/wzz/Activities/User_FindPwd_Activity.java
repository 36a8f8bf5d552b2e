/*
 * Runs a two-step password recovery. next looks up the account by user name: if it has no email, a
 * tip shows and the next button hides; otherwise the name step is swapped for the send step, and
 * the email and password from the lookup are kept in fields. sendEmail checks the entered address
 * against a regex and requires it to equal the stored email, then asks the server to send the
 * stored password to it. On success the send button is disabled for a 60-second countdown driven
 * by a Handler. A static field holds the live instance, set in onCreate and cleared in onDestroy.
 */
package wzz.Activities;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import wzz.Comm.ErrorProcess;
import wzz.Comm.ICallBack;
import wzz.Comm.PublicMethods;
import wzz.Model.User;

public class User_FindPwd_Activity extends Activity {

    private Context T = this;

    private User userModel = new User();
    /**
     * Filled by next() from the lookup result; sendEmail compares against userEmail and sends both
     * values. They stay empty until a lookup succeeds.
     */
    private String userEmail = "";
    private String userPwd = "";

    /**
     * Seconds left before the send button is enabled again.
     */
    private int timerPostion;
    private Handler timerHandler;
    private Runnable timerRunnable;

    private Button btnNext;
    private Button btnSendEmail;
    private EditText txtFindName;
    private EditText txtInputEmail;
    private TextView txtTip1;
    private TextView txtTip2;
    private LinearLayout layoutUserName;
    private LinearLayout layoutSendPwd;


    /**
     * Static reference to the current instance; onDestroy clears it only if it still points here,
     * so a newer instance's reference survives.
     */
    public static Activity intance = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        intance = this;
        setContentView(R.layout.user_findpwd);

        if (Build.VERSION.SDK_INT >= 19) {
            //透明状态栏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            LinearLayout txtView = (LinearLayout) findViewById(R.id.main_top);
            int top = PublicMethods.getStatusBarHeight(T);
            txtView.setPadding(0, top, 0, 0);
        }
        PublicMethods.setAppSkin(T, (LinearLayout) findViewById(R.id.main_top));

        init();
    }

    public void init() {
        btnNext = (Button) findViewById(R.id.btnNext);
        btnSendEmail = (Button) findViewById(R.id.btnSendEmail);
        txtFindName = (EditText) findViewById(R.id.txtFindName);
        txtInputEmail = (EditText) findViewById(R.id.txtInputEmail);
        txtTip1 = (TextView) findViewById(R.id.txtTip1);
        txtTip2 = (TextView) findViewById(R.id.txtTip2);
        layoutUserName = (LinearLayout) findViewById(R.id.layoutUserName);
        layoutSendPwd = (LinearLayout) findViewById(R.id.layoutSendPwd);
    }

    //下一步
    public void next(View view) {
        String findName = txtFindName.getText().toString().trim();
        if (findName.equals("")) {
            PublicMethods.TipWithImg(T, "请输入账号！", R.drawable.warning1, 0);
        } else {
            // Blocks repeat taps while the lookup runs; the callback enables the button again
            // whatever the result.
            btnNext.setClickable(false);
            userModel.GetModelByUserName(findName, new ICallBack() {
                @Override
                public void callBack(int code, Object info) {
                    btnNext.setClickable(true);
                    if (ErrorProcess.Process(T, code)) {
                        // Unchecked cast of the lookup result; a null map means no account
                        // matched.
                        Map<String, Object> userMap = (Map<String, Object>) info;
                        if (userMap == null) {
                            PublicMethods.TipWithImg(T, "未找到相关账号！", R.drawable.warning1, 0);
                        } else {
                            // The map must hold a non-null "email", and "userPwd" below, because
                            // toString is called on them.
                            if (userMap.get("email").toString().equals("")) {
                                txtTip1.setVisibility(View.VISIBLE);
                                btnNext.setVisibility(View.GONE);
                            } else {
                                //隐藏输入法
                                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                                // Toggling with HIDE_NOT_ALWAYS hides the keyboard before the
                                // layout switches.
                                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

                                userEmail = userMap.get("email").toString();
                                userPwd = userMap.get("userPwd").toString();

                                layoutUserName.setVisibility(View.GONE);
                                txtTip1.setVisibility(View.GONE);
                                layoutSendPwd.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
            });
        }
    }

    //发送邮件
    public void sendEmail(View view) {
        String inputEmail = txtInputEmail.getText().toString().trim();
        String regEmail = "\\w[-\\w.+]*@([A-Za-z0-9][-A-Za-z0-9]+\\.)+[A-Za-z]{2,14}";
        if (inputEmail.equals("")) {
            PublicMethods.TipWithImg(T, "请输入密保邮箱！", R.drawable.warning1, 0);
        } else {
            if (!isPass(inputEmail, regEmail)) {
                PublicMethods.TipWithImg(T, "邮箱格式错误！", R.drawable.warning1, 1);
            } else {
                // The comparison is exact and case-sensitive.
                if (!inputEmail.equals(userEmail)) {
                    PublicMethods.TipWithImg(T, "输入的邮箱与密保邮箱不一致！", R.drawable.warning1, 0);
                } else {
                    btnSendEmail.setClickable(false);

                    Map<String, String> parameterMap = new HashMap<>();
                    parameterMap.put("userPwd", userPwd);
                    parameterMap.put("userEmail", userEmail);

                    userModel.SendPwdToEmail(parameterMap, new ICallBack() {
                        @Override
                        public void callBack(int code, Object info) {
                            btnSendEmail.setClickable(true);
                            if (ErrorProcess.Process(T, code)) {
                                txtTip2.setVisibility(View.VISIBLE);
                                // The countdown starts at 60, and the runnable is posted every
                                // 1000 ms, lowering the count and updating the label. After 60
                                // ticks it restores the blue button and enables it.
                                timerPostion = 60;
                                btnSendEmail.setBackgroundDrawable(getResources().getDrawable(R.drawable.aaa_radiu_back_gray));
                                btnSendEmail.setText("没收到邮件？" + timerPostion + "秒后重新发送");
                                btnSendEmail.setEnabled(false);
                                timerHandler = new Handler();
                                timerRunnable = new Runnable() {
                                    @Override
                                    public void run() {
                                        timerPostion--;
                                        btnSendEmail.setText("没收到邮件？" + timerPostion + "秒后重新发送");
                                        if (timerPostion == 0) {
                                            btnSendEmail.setBackgroundDrawable(getResources().getDrawable(R.drawable.aaa_radiu_back_blue));
                                            btnSendEmail.setText("发送密码到邮箱");
                                            btnSendEmail.setEnabled(true);
                                            // No repost happens at zero, so the countdown stops.
                                            timerHandler.removeCallbacks(this);
                                        } else {
                                            timerHandler.postDelayed(this, 1000);
                                        }
                                    }
                                };
                                timerHandler.postDelayed(timerRunnable, 1000);
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * matches() requires the whole string to fit the pattern, not just a substring.
     */
    private boolean isPass(String validateStr, String reg) {
        //使用正则表达式来判断邮箱是否合法
        String strPattern = reg;
        Pattern p = Pattern.compile(strPattern);
        Matcher m = p.matcher(validateStr);
        return m.matches();
    }

    public void back(View view) {
        finish();
    }

    @Override
    protected void onDestroy() {
        if (intance == this) {
            intance = null;
        }
        super.onDestroy();
    }
}
