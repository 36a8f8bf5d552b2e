/*
 * Runs the settings screen: it shows the installed version, checks for updates, logs out, clears
 * the image cache, and opens the about, help, share and suggestion screens. The static instance
 * field and the static isBackFromAppSkin flag let other activities reach it; the skin screen
 * raises the flag and onResume repaints the top bar. An update check runs from checkVersion to the
 * server callback and a confirm dialog, then to permissionForWriteStorage, sometimes through
 * onRequestPermissionsResult, and finally to downloadApk_for_permission, which passes the work to
 * UpdateManager.
 */
package wzz.Activities;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipeline;

import java.util.Map;

import wzz.Comm.ErrorProcess;
import wzz.Comm.ICallBack;
import wzz.Comm.PublicMethods;
import wzz.Comm.SharedPreferenceUtils;
import wzz.Config.MyApp;
import wzz.Model.About;
import wzz.Model.BaseData;
import wzz.Utils.CustomDialog;
import wzz.Utils.UpdateManager;

/**
 * 描述:我的设置界面
 */

public class User_Set_Activity extends BaseActivity {

    private Context T = this;
    private LinearLayout linearCheckVersion;
    private TextView txtCheckVersion;
    private TextView txtCurrentVersion;
    private Button btnLoginOut;
    /**
     * Raised by the skin screen and consumed once by onResume.
     */
    public static boolean isBackFromAppSkin = false;

    /**
     * The only request code that permissionForWriteStorage and onRequestPermissionsResult act on.
     */
    private static final int requestCode_downApk = 0;



    private About aboutModel = new About();
    private BaseData baseDataModel = new BaseData();


    /**
     * Set to this activity in onCreate so code outside it can reach the running instance.
     */
    public static Activity instance = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        instance = this;
        setContentView(R.layout.user_set);
        if(Build.VERSION.SDK_INT>=19){
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            LinearLayout main_top = (LinearLayout)findViewById(R.id.main_top);
            main_top.setPadding(0, PublicMethods.getStatusBarHeight(T),0,0);
        }
        PublicMethods.setAppSkin(T,(LinearLayout) findViewById(R.id.main_top));

        // The IsReSetTheme flag is consumed once: it is reset here and reported to the caller as
        // RESULT_OK.
        if (MyApp.IsReSetTheme) {
            MyApp.IsReSetTheme = false;
            this.setResult(RESULT_OK);
        }
        init();
    }

    public void init(){
        btnLoginOut = (Button)findViewById(R.id.btnLoginOut);
        linearCheckVersion = (LinearLayout) findViewById(R.id.linearCheckVersion);
        txtCheckVersion = (TextView) findViewById(R.id.txtCheckVersion);
        txtCurrentVersion = (TextView) findViewById(R.id.txtCurrentVersion);
        txtCurrentVersion.setText("当前 "+ PublicMethods.getVersionName(T));

        // With no stored "loginUserInfo" there is no one to log out, so the button is hidden.
        boolean isNull = SharedPreferenceUtils.checkPreferenceIsNull(T, "loginUserInfo");
        if(isNull) btnLoginOut.setVisibility(View.GONE);
    }

    public void loginOut(View v){
        CustomDialog.Builder ExitDialog = new CustomDialog.Builder(T);
        ExitDialog.setTitle("提示");
        ExitDialog.setMessage("确定退出登录?");
        // The positive slot shows 取消 and has no listener, while the negative slot shows 确定 and
        // performs the logout.
        ExitDialog.setPositiveButton("取消", null);
        ExitDialog.setNegativeButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Clears the stored login, flags Main_Frame_Activity.isBackThis and closes with a
                // slide-out transition.
                SharedPreferenceUtils.clearPreferenceMap(T,"loginUserInfo");
                Main_Frame_Activity.isBackThis = true;
                finish();
                overridePendingTransition(R.anim.anim_no, R.anim.turn_right_out);
            }
        });
        ExitDialog.create().show();
    }
    public void goAbout(View v){
        Intent intent = new Intent(T, User_About_Notice_Detail_Activity.class);
        Bundle bundle = new Bundle();
        bundle.putString("viewType", "about");
        bundle.putString("aboutType", "about");
        intent.putExtras(bundle);
        startActivity(intent);
    }
    public void goHelp(View v){
        Intent intent = new Intent(T, User_About_Notice_Detail_Activity.class);
        Bundle bundle = new Bundle();
        bundle.putString("viewType", "about");
        bundle.putString("aboutType", "help");
        intent.putExtras(bundle);
        startActivity(intent);
    }
    public void goShare(View v){
        Intent intent = new Intent(T, User_ShareToFriend_Activity.class);
        startActivity(intent);
    }
    public void goSuggest(View v){
        Intent intent = new Intent(T, User_Suggest_Activity.class);
        startActivity(intent);
    }
    public void clearImgCache(View v){
        CustomDialog.Builder ExitDialog = new CustomDialog.Builder(T);
        ExitDialog.setTitle("提示");
        ExitDialog.setMessage("确定清除图片缓存?");
        ExitDialog.setPositiveButton("取消", null);
        ExitDialog.setNegativeButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ImagePipeline imagePipeline = Fresco.getImagePipeline();
                // Clears Fresco's memory and disk image caches.
                imagePipeline.clearCaches();
                PublicMethods.TipWithImg(T, "清除成功！", R.drawable.ok1, 0);
                dialog.dismiss();
                Main_Frame_Activity.isBackThis = true;
            }
        });
        ExitDialog.create().show();
    }

    /**
     * Captured when a check starts and compared with the server reply inside the callback.
     */
    String oldVersionCode = "";
    public void checkVersion(View v) {
        txtCheckVersion.setText("正在检测中...");
        // The row is disabled while the request runs to prevent repeated checks; the callback
        // re-enables it on every outcome.
        linearCheckVersion.setClickable(false);
        oldVersionCode = PublicMethods.getVersionCode(T) + "";
        baseDataModel.CheckAndroidVersion(oldVersionCode, new ICallBack() {
            @Override
            public void callBack(int code, Object object) {
                txtCheckVersion.setText("检测新版本");
                linearCheckVersion.setClickable(true);
                if(ErrorProcess.Process(T, code)){
                    String result = ((Map<String,Object>) object).get("content").toString();
                    // A reply equal to the current version code means the app is up to date.
                    if(result.equals(oldVersionCode)) {
                        CustomDialog.Builder ExitDialog = new CustomDialog.Builder(T);
                        ExitDialog.setTitle("提示");
                        ExitDialog.setMessage("当前已是最新版本了！");
                        ExitDialog.setPositiveButton("我知道了", null);
                        ExitDialog.create().show();
                    } else {
                        // Otherwise the reply is split on "||": index 1 is the version name and
                        // index 2, if present, holds the notes. For example, "12||1.2.0||a\\nb"
                        // shows 1.2.0 with the notes on two lines. Index 0 is not read.
                        String[] resultArr = result.split("\\|\\|");
                        final String newVersionName = resultArr[1];
                        String contentMsg = "";
                        if(resultArr.length>=3){
                            contentMsg = resultArr[2];
                        }

                        CustomDialog.Builder ExitDialog = new CustomDialog.Builder(T);
                        ExitDialog.setTitle("发现新版本");
                        ExitDialog.setMessage("最新版本："+newVersionName+ " 可以升级！");
                        // The server sends line breaks as a literal backslash followed by n; they
                        // are turned into real newlines here.
                        ExitDialog.setMessage2(contentMsg.replace("\\n","\n"));
                        ExitDialog.setNegativeButton("暂不更新", R.color.color_gray_999,null);
                        ExitDialog.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // Passes requestCode_downApk (0) so that the download starts once
                                // the permission is granted.
                                permissionForWriteStorage(User_Set_Activity.this, requestCode_downApk);
                            }
                        });
                        ExitDialog.create().show();
                    }
                }
            }
        });
    }



    public void downloadApk_for_permission() {
        UpdateManager um = new UpdateManager(T);
        um.UpdateInfo();
    }

    /**
     * From API 23 the write permission is checked at runtime. If it is missing, the request is
     * sent and the download waits for onRequestPermissionsResult; otherwise the download starts at
     * once. Below API 23 the download starts directly. Only request code 0 starts a download.
     */
    public void permissionForWriteStorage(Activity activity, int requestCode) {
        if (Build.VERSION.SDK_INT >= 23) {
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                activity.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
            } else {
                if (requestCode == 0) {
                    downloadApk_for_permission();
                }
            }
        } else {
            if (requestCode == 0) {
                downloadApk_for_permission();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 0) {
            // An empty result array, which comes back when the request is interrupted, is handled
            // like a denial and shows the refusal toast.
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                downloadApk_for_permission();
            } else {
                Toast.makeText(T, "拒绝授权", Toast.LENGTH_LONG).show();
            }
        }
    }


    /**
     * 描述: 处理返回事件, 关闭时添加转场动画
     */
    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.anim_keep_show, R.anim.turn_right_out);
    }
    public void back(View v){
        finish();
        overridePendingTransition(R.anim.anim_keep_show, R.anim.turn_right_out);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Repaints the top bar only once after each skin change, because the flag is reset before
        // the repaint.
        if(isBackFromAppSkin){
            isBackFromAppSkin = false;
            PublicMethods.setAppSkin(T, (LinearLayout) findViewById(R.id.main_top));
        }
    }
}
