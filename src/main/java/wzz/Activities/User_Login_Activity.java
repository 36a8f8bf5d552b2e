/*
 * Signs a user in either with an account name and password or through QQ or Weibo authorization;
 * on success it saves the returned user fields to shared preferences and finishes. Password login
 * goes straight to User.GetModelByUserNamePwd. A third-party login runs the provider's auth flow,
 * gets its result back through onActivityResult and the SDK listeners, then calls
 * getUserInfoByOtherLoginKey to look up an account linked to the QQ openid or Weibo uid. If none
 * is linked, the provider's profile is fetched and passed to User_LoginByOther_Activity in a
 * Bundle. The callbacks rely on the fields set by loginByQQ or loginByWB: loginType, proDialog,
 * mTencent, mSsoHandler and mAccessToken.
 */
package wzz.Activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.AsyncWeiboRunner;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.net.WeiboParameters;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import wzz.Comm.ErrorProcess;
import wzz.Comm.ICallBack;
import wzz.Comm.PublicMethods;
import wzz.Comm.SharedPreferenceUtils;
import wzz.Model.User;
import wzz.Utils.CustomProgress;

public class User_Login_Activity extends BaseActivity {
    private Context T = this;
    /**
     * Static handle to the live instance. onCreate sets it, and onDestroy clears it only while it
     * still points at this object, so destroying an older instance cannot wipe a newer one's
     * reference.
     */
    public static Activity intance = null;

    private Oauth2AccessToken mAccessToken;
    private AuthInfo mAuthInfo;
    private SsoHandler mSsoHandler;

    private EditText txtLoginName;
    private EditText txtLoginPwd;
    private Button btnLogin;
    private CustomProgress proDialog;

    /**
     * Shared by the password lookup and the third-party key lookup; both answer through an
     * ICallBack with a code and a user map.
     */
    private User userModel = new User();

    private Tencent mTencent;
    /**
     * Holds "qq" or "wb" from the button last pressed. getUserInfoByOtherLoginKey uses it to
     * choose the profile source, and it is forwarded in the Bundle; while still empty, a lookup
     * ends in the unknown-login-type tip.
     */
    private String loginType = "";
    private String scope = "all";
    private IUiListener loginListener;
    private IUiListener userInfoListener;
    private static final String MyQQAppID = "YOUR_QQ_APP_ID";

    private static final String SINA_APPKEY = "YOUR_SINA_APP_KEY";
    private static final String SINA_REDIRECT_URL = "http://www.weibo.com";
    private static final String SINA_SCOPE = "all";

    /**
     * Receives the Weibo users/show response requested in getUserInfoByOtherLoginKey for an
     * unlinked uid. It dismisses the progress dialog, then turns the profile into the same Bundle
     * layout the QQ path builds.
     */
    private RequestListener mListener = new RequestListener() {
        @Override
        public void onComplete(String response) {
            proDialog.dismiss();
            if (!TextUtils.isEmpty(response)) {
                try {
                    JSONObject josnObj = new JSONObject(response);
                    String openID = josnObj.getString("id");
                    String nickName = josnObj.getString("screen_name");
                    String headerUrl = josnObj.getString("avatar_large");
                    // Only the first space-separated token of location is kept, e.g. "Guangdong
                    // Guangzhou" gives "Guangdong"; a value with no space is kept whole.
                    String province = josnObj.getString("location").split(" ")[0];
                    String gender = josnObj.getString("gender");
                    // Weibo codes are mapped to the shared scheme: "m" becomes "1", "f" becomes
                    // "2" and anything else becomes "0", the same values the QQ listener produces.
                    if (gender.equals("m")) {
                        gender = "1";
                    } else if (gender.equals("f")) {
                        gender = "2";
                    } else {
                        gender = "0";
                    }
                    Intent intent = new Intent(T, User_LoginByOther_Activity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("loginType", loginType);
                    bundle.putString("openID", openID);
                    bundle.putString("nickName", nickName);
                    bundle.putString("province", province);
                    bundle.putString("gender", gender);
                    bundle.putString("headerUrl", headerUrl);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } catch (Exception e) {
                    PublicMethods.TipWithImg(T, "登录失败！", 0, 0);
                }
            } else {
                PublicMethods.TipWithImg(T, "登录失败！", 0, 0);
            }
        }

        @Override
        public void onWeiboException(WeiboException e) {
            proDialog.dismiss();
            PublicMethods.TipWithImg(T, "登录异常！", 0, 0);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        intance = this;
        setContentView(R.layout.user_login);

        // From API 19 the status bar is made translucent, and the top bar is padded by the status
        // bar height so its content does not sit underneath it.
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            ((LinearLayout) findViewById(R.id.main_top)).setPadding(0, PublicMethods.getStatusBarHeight(T), 0, 0);
        }
        PublicMethods.setAppSkin(T, (LinearLayout) findViewById(R.id.main_top));

        init();
    }

    public void init() {
        btnLogin = (Button) findViewById(R.id.btnLogin);
        txtLoginName = (EditText) findViewById(R.id.txtLoginName);
        txtLoginPwd = (EditText) findViewById(R.id.txtLoginPwd);
    }

    /**
     * Takes a View so it fits the click-handler signature; the view itself is unused.
     */
    public void login(View view) {
        String loginName = txtLoginName.getText().toString();
        String loginPwd = txtLoginPwd.getText().toString();
        // Only exactly empty input is rejected; a name or password made of spaces is still sent.
        if (loginName.equals("")) {
            PublicMethods.TipWithImg(T, "请输入账号！", R.drawable.warning1, 0);
        } else if (loginPwd.equals("")) {
            PublicMethods.TipWithImg(T, "请输入密码！", R.drawable.warning1, 0);
        } else {
            // Disables the button while the request is pending so it can't be submitted twice; the
            // callback restores it before it looks at the result.
            btnLogin.setText("正在登录...");
            btnLogin.setClickable(false);
            userModel.GetModelByUserNamePwd(loginName, loginPwd, new ICallBack() {
                @Override
                public void callBack(int code, Object obj) {
                    btnLogin.setText("登录");
                    btnLogin.setClickable(true);
                    // The result is examined only when ErrorProcess.Process accepts the code.
                    if (ErrorProcess.Process(T, code)) {
                        Map<String, Object> userMap = (Map<String, Object>) obj;
                        // A null map means no account matched the name and password.
                        if (userMap == null) {
                            PublicMethods.TipWithImg(T, "用户名或密码错误！", R.drawable.warning1, 0);
                        } else {
                            // Only these four fields are persisted under "loginUserInfo"; a
                            // missing key would make toString throw.
                            Map<String, String> loginUserInfo = new HashMap<String, String>();
                            loginUserInfo.put("id", userMap.get("id").toString());
                            loginUserInfo.put("userName", userMap.get("userName").toString());
                            loginUserInfo.put("userNickName", userMap.get("userNickName").toString());
                            loginUserInfo.put("picture", userMap.get("picture").toString());
                            SharedPreferenceUtils.savePreferenceMap(T, "loginUserInfo", loginUserInfo);

                            String diaryPwd = userMap.get("diaryPwd").toString();
                            // Both an empty value and the text "null" count as no diary password.
                            // In that case any saved "userDiaryInfo" is cleared so an earlier flag
                            // does not linger; otherwise isHaveDiaryPwd is set to "yes".
                            if (diaryPwd.equals("") || diaryPwd.equals("null")) {
                                boolean isDiaryInfoNull = SharedPreferenceUtils.checkPreferenceIsNull(T, "userDiaryInfo");
                                if(!isDiaryInfoNull){
                                    SharedPreferenceUtils.clearPreference(T, "userDiaryInfo");
                                }
                            } else {
                                SharedPreferenceUtils.savePreference(T, "userDiaryInfo", "isHaveDiaryPwd", "yes");
                            }

                            // Sets the static flag on Main_Frame_Activity before finishing; the
                            // third-party success path does the same.
                            Main_Frame_Activity.isBackThis = true;
                            finish();
                        }
                    }
                }
            });
        }
    }


    /**
     * 注册
     *
     * @param view
     */
    public void goRegister(View view) {
        Intent intent = new Intent(T, User_Register_Activity.class);
        startActivity(intent);
    }
    /**
     * 找回密码
     *
     * @param view
     */
    public void goFindPwd(View view) {
        Intent intent = new Intent(T, User_FindPwd_Activity.class);
        startActivity(intent);
    }



/*********************************************************以下为第三方登录代码********************************************************/

    /**
     * QQ登录
     *
     * @param view
     */
    public void loginByQQ(View view) {
        // The flow is: show a cancelable progress dialog, build a fresh Tencent instance and
        // listeners, then start login. The result comes back via onActivityResult, then
        // handleResultData, then loginListener.
        loginType = "qq";
        proDialog = new CustomProgress(T, false);
        proDialog.setCancelable(true);
        proDialog.setMessage("正在启动QQ登录...");
        proDialog.show();

        // Must run before mTencent.login, because it creates both mTencent and loginListener.
        initDataOfQQLogin();
        mTencent.login(this, scope, loginListener);
    }


    /**
     * Builds two listeners: loginListener takes the token result, and userInfoListener takes the
     * profile fetched later for an account not yet linked.
     */
    private void initDataOfQQLogin() {
        mTencent = Tencent.createInstance(MyQQAppID, this);
        loginListener = new IUiListener() {
            @Override
            public void onError(UiError arg0) {
                proDialog.dismiss();
                PublicMethods.TipWithImg(T, "登录失败！", 0, 0);
            }

            @Override
            public void onComplete(Object value) {
                if (value != null) {
                    try {
                        JSONObject jo = (JSONObject) value;
                        int ret = jo.getInt("ret");
                        // ret 0 means success. The openid and token are stored on mTencent so that
                        // the isSessionValid check and the UserInfo request in
                        // getUserInfoByOtherLoginKey can use them.
                        if (ret == 0) {
                            String openID = jo.getString("openid");
                            String accessToken = jo.getString("access_token");
                            String expires = jo.getString("expires_in");
                            mTencent.setOpenId(openID);
                            mTencent.setAccessToken(accessToken, expires);
                            // The QQ openid is the key used to look up a linked account.
                            getUserInfoByOtherLoginKey(openID);
                        }
                    } catch (Exception e) {

                    }
                }
            }

            @Override
            public void onCancel() {
                proDialog.dismiss();
                PublicMethods.TipWithImg(T, "取消登录！", 0, 0);
            }
        };
        userInfoListener = new IUiListener() {
            @Override
            public void onError(UiError arg0) {
                proDialog.dismiss();
                PublicMethods.TipWithImg(T, "登录失败！", 0, 0);
            }

            @Override
            public void onComplete(Object arg0) {
                // This is the last QQ step, so the dialog is dismissed whatever the outcome.
                proDialog.dismiss();
                if (arg0 != null) {
                    try {
                        JSONObject jo = (JSONObject) arg0;
                        String nickName = jo.getString("nickname");
                        String headerUrl = jo.getString("figureurl_qq_2");
                        String province = jo.getString("province");
                        String gender = jo.getString("gender");
                        // The openid comes from mTencent, where loginListener stored it, rather
                        // than from this profile JSON.
                        String openID = mTencent.getOpenId();
                        // QQ reports gender as "男" or "女", which become "1" or "2"; anything else
                        // becomes "0", matching the Weibo mapping.
                        if (gender.equals("男")) {
                            gender = "1";
                        } else if (gender.equals("女")) {
                            gender = "2";
                        } else {
                            gender = "0";
                        }
                        Intent intent = new Intent(T, User_LoginByOther_Activity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("loginType", loginType);
                        bundle.putString("openID", openID);
                        bundle.putString("nickName", nickName);
                        bundle.putString("province", province);
                        bundle.putString("gender", gender);
                        bundle.putString("headerUrl", headerUrl);
                        intent.putExtras(bundle);
                        startActivity(intent);

                    } catch (Exception e) {
                        PublicMethods.TipWithImg(T, "登录失败！", 0, 0);
                    }
                }
            }

            @Override
            public void onCancel() {
                proDialog.dismiss();
                PublicMethods.TipWithImg(T, "取消登录！", 0, 0);
            }
        };
    }


    /**
     * 微博登录
     *
     * @param view
     */
    public void loginByWB(View view) {
        // Builds AuthInfo and an SsoHandler and starts authorization with an AuthListener.
        // mSsoHandler is kept in a field so onActivityResult can forward results to it.
        loginType = "wb";
        proDialog = new CustomProgress(T, false);
        proDialog.setCancelable(true);
        proDialog.setMessage("正在启动微博登录...");
        proDialog.show();
        try {
            mAuthInfo = new AuthInfo(this, SINA_APPKEY, SINA_REDIRECT_URL, SINA_SCOPE);
            mSsoHandler = new SsoHandler(this, mAuthInfo);
            mSsoHandler.authorize(new AuthListener());
        } catch (Exception e) {
            // Only exceptions thrown while starting authorization reach here; later failures
            // arrive through AuthListener.
            PublicMethods.TipWithImg(T, "启动微博登录失败！", R.drawable.error1, 0);
        }
    }


    /*******************************处理QQ、微博登录方式回调信息***************************************/
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Below API 16 the existing dialog is dismissed and a new cancelable one is created before
        // it is reused for the verifying message.
        if (Build.VERSION.SDK_INT < 16) {
            proDialog.dismiss();
            proDialog = new CustomProgress(T, false);
            proDialog.setCancelable(true);
        }
        proDialog.setMessage("正在验证登录信息...");
        proDialog.show();

        // QQ's REQUEST_LOGIN result is handled here: RESULT_OK hands the data to loginListener,
        // and RESULT_CANCELED dismisses the dialog with a cancel tip.
        if (requestCode == com.tencent.connect.common.Constants.REQUEST_LOGIN) {

            if (resultCode == RESULT_OK) // 登录成功
            {
                Tencent.handleResultData(data, loginListener);
            } else if (resultCode == RESULT_CANCELED) { // 登录取消
                proDialog.dismiss();
                PublicMethods.TipWithImg(T, "取消登录！", 0, 0);
            }
        }


        // SSO 授权回调
        if (mSsoHandler != null) {
            // Runs for every request code once loginByWB has created mSsoHandler, so a QQ result
            // is forwarded here as well.
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    /**
     * 微博登录监听
     */
    public class AuthListener implements WeiboAuthListener {
        @Override
        public void onComplete(Bundle values) {
            // The token is kept in mAccessToken because the users/show request later needs its
            // token and uid. A valid session passes the uid on as the linked-account key.
            mAccessToken = Oauth2AccessToken.parseAccessToken(values);
            if (mAccessToken.isSessionValid()) {
                String uid = mAccessToken.getUid();
                getUserInfoByOtherLoginKey(uid);
            } else {
                proDialog.dismiss();
                PublicMethods.TipWithImg(T, "登录失败！", 0, 0);
            }
        }

        @Override
        public void onCancel() {
            proDialog.dismiss();
            PublicMethods.TipWithImg(T, "取消登录！", 0, 0);
        }

        @Override
        public void onWeiboException(WeiboException e) {
            proDialog.dismiss();
            PublicMethods.TipWithImg(T, "登录异常！", 0, 0);
        }
    }

    @Override
    protected void onDestroy() {
        // Logs out any Tencent session created by a QQ login attempt while the activity goes away.
        if (mTencent != null) {
            mTencent.logout(this);
        }
        if (intance == this) {
            intance = null;
        }
        super.onDestroy();
    }

    /**
     * 判断该用户是否已经通过此登录方式注册过帐户
     */
    private void getUserInfoByOtherLoginKey(String otherLoginKey) {
        // The outcome depends on what the key lookup returns. A null map means the key isn't
        // linked yet, so the profile is fetched from the provider chosen by loginType; that
        // listener dismisses the dialog. A found account is saved and the activity finishes, as in
        // password login.
        userModel.GetModelByOtherKey(otherLoginKey, new ICallBack() {
            @Override
            public void callBack(int code, Object obj) {
                if (ErrorProcess.Process(T, code)) {
                    Map<String, Object> userMap = (Map<String, Object>) obj;
                    if (userMap == null) {
                        if (loginType.equals("qq")) {
                            // The QQ profile is requested only while mTencent holds a valid
                            // session, using the token that loginListener stored.
                            if (mTencent != null && mTencent.isSessionValid()) {
                                UserInfo userInfo = new UserInfo(User_Login_Activity.this, mTencent.getQQToken());
                                userInfo.getUserInfo(userInfoListener);
                            }
                        } else if (loginType.equals("wb")) {
                            // Asks the Weibo users/show endpoint for the profile of the authorized
                            // uid with its access token; mListener receives the reply.
                            WeiboParameters params = new WeiboParameters(SINA_APPKEY);
                            params.put("access_token", mAccessToken.getToken());
                            params.put("uid", mAccessToken.getUid());
                            AsyncWeiboRunner asyncWeiboRunner = new AsyncWeiboRunner(T);
                            asyncWeiboRunner.requestAsync("https://api.weibo.com/2/users/show.json", params, "GET", mListener);
                        } else {
                            proDialog.dismiss();
                            PublicMethods.TipWithImg(T, "未知的登录方式！", 0, 0);
                        }
                    } else {
                        proDialog.dismiss();
                        PublicMethods.TipWithImg(T, "登录成功！", R.drawable.ok1, 0);

                        // Stores the same four fields that password login saves.
                        Map<String, String> loginUserInfo = new HashMap<String, String>();
                        loginUserInfo.put("id", userMap.get("id").toString());
                        loginUserInfo.put("userName", userMap.get("userName").toString());
                        loginUserInfo.put("userNickName", userMap.get("userNickName").toString());
                        loginUserInfo.put("picture", userMap.get("picture").toString());
                        SharedPreferenceUtils.savePreferenceMap(T, "loginUserInfo", loginUserInfo);

                        Main_Frame_Activity.isBackThis = true;
                        finish();
                    }
                } else {
                    // When ErrorProcess.Process rejects the code, only the dialog is dismissed
                    // here.
                    proDialog.dismiss();
                }
            }
        });
    }

/*********************************************************以上为第三方登录代码********************************************************/


    /**
     * 返回
     *
     * @param view
     */
    public void back(View view) {
        // Closes the login screen without saving anything.
        this.finish();
    }


}
