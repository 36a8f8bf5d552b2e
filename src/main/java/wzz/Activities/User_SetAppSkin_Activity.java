/*
 * Shows the theme colour choices and records which one is picked. The choice is stored in the
 * "appSkin" preference under the key "skin", and a missing preference stands for the default.
 * Eight check icons mark the current choice: colorAppSkinIco1 is the default, and "appskinN" maps
 * to icon N+1. init shows the mark for the saved choice. chooseAppSkin, called with a tapped view,
 * reads the choice from that view's tag, saves or clears the preference, moves the mark and
 * repaints the top bar. It then raises static flags in User_Set_Activity and Main_Frame_Activity
 * and sets a result code for the caller.
 */
package wzz.Activities;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import java.util.HashMap;
import java.util.Map;

import wzz.Comm.PublicMethods;
import wzz.Comm.SharedPreferenceUtils;

/**
 * 描述: APP主题设置
 */

public class User_SetAppSkin_Activity extends BaseActivity {

    /**
     * The activity itself, passed as the Context to the preference and skin helpers.
     */
    private Context T = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_setappskin);
        // On API 19 and later the status bar is translucent, so the top bar gets top padding equal
        // to the status bar height to keep its content visible.
        if(Build.VERSION.SDK_INT>=19){
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            LinearLayout main_top = (LinearLayout)findViewById(R.id.main_top);
            main_top.setPadding(0, PublicMethods.getStatusBarHeight(T),0,0);
        }
        // The top bar is repainted through PublicMethods.setAppSkin before init marks the chosen
        // option.
        PublicMethods.setAppSkin(T,(LinearLayout) findViewById(R.id.main_top));
        init();
    }

    public void init(){
        // The default mark is shown first, and each matched case below hides it again. When
        // nothing is saved, or the saved value matches no case, the default stays marked.
        findViewById(R.id.colorAppSkinIco1).setVisibility(View.VISIBLE);
        // A true result means no skin has been stored, so the default mark set above is kept.
        boolean isNull = SharedPreferenceUtils.checkPreferenceIsNull(T,"appSkin");
        if(!isNull){
            Map<String,String> appSkinMap = SharedPreferenceUtils.getPreferenceMap(T,"appSkin");
            if(appSkinMap!=null) {
                String ckSkin = appSkinMap.get("skin");
                // Each case hides the default mark and shows the icon one number higher than the
                // skin; for example, "appskin3" shows colorAppSkinIco4. Unlike chooseAppSkin, this
                // method only turns icons on and relies on the others starting hidden.
                switch (ckSkin) {
                    case "appskin1":
                        findViewById(R.id.colorAppSkinIco1).setVisibility(View.GONE);
                        findViewById(R.id.colorAppSkinIco2).setVisibility(View.VISIBLE);
                        break;
                    case "appskin2":
                        findViewById(R.id.colorAppSkinIco1).setVisibility(View.GONE);
                        findViewById(R.id.colorAppSkinIco3).setVisibility(View.VISIBLE);
                        break;
                    case "appskin3":
                        findViewById(R.id.colorAppSkinIco1).setVisibility(View.GONE);
                        findViewById(R.id.colorAppSkinIco4).setVisibility(View.VISIBLE);
                        break;
                    case "appskin4":
                        findViewById(R.id.colorAppSkinIco1).setVisibility(View.GONE);
                        findViewById(R.id.colorAppSkinIco5).setVisibility(View.VISIBLE);
                        break;
                    case "appskin5":
                        findViewById(R.id.colorAppSkinIco1).setVisibility(View.GONE);
                        findViewById(R.id.colorAppSkinIco6).setVisibility(View.VISIBLE);
                        break;
                    case "appskin6":
                        findViewById(R.id.colorAppSkinIco1).setVisibility(View.GONE);
                        findViewById(R.id.colorAppSkinIco7).setVisibility(View.VISIBLE);
                        break;
                    case "appskin7":
                        findViewById(R.id.colorAppSkinIco1).setVisibility(View.GONE);
                        findViewById(R.id.colorAppSkinIco8).setVisibility(View.VISIBLE);
                        break;
                }
            }
        }
    }

    /**
     * The tapped view's tag names the skin; an empty tag means the default.
     */
    public void chooseAppSkin(View v){
        String ckSkin = v.getTag().toString();
        // The default is stored as an absent preference rather than an empty value, which matches
        // the case init treats as default.
        if(ckSkin.equals("")) {
            SharedPreferenceUtils.clearPreferenceMap(T, "appSkin");
        } else {
            // A single-entry map under "skin", the same key that init reads back.
            Map<String,String> appSkinMap = new HashMap<String,String>();
            appSkinMap.put("skin",ckSkin);
            SharedPreferenceUtils.savePreferenceMap(T,"appSkin",appSkinMap);
        }
        // Every case shows exactly one icon and hides the other seven, so the previous mark
        // disappears whatever it was. Each case then repaints the top bar after the save above, so
        // the new colour appears at once. A tag outside these eight values is still saved, but the
        // icons and the bar stay as they were.
        switch (ckSkin){
            case "":
                findViewById(R.id.colorAppSkinIco1).setVisibility(View.VISIBLE);
                findViewById(R.id.colorAppSkinIco2).setVisibility(View.GONE);
                findViewById(R.id.colorAppSkinIco3).setVisibility(View.GONE);
                findViewById(R.id.colorAppSkinIco4).setVisibility(View.GONE);
                findViewById(R.id.colorAppSkinIco5).setVisibility(View.GONE);
                findViewById(R.id.colorAppSkinIco6).setVisibility(View.GONE);
                findViewById(R.id.colorAppSkinIco7).setVisibility(View.GONE);
                findViewById(R.id.colorAppSkinIco8).setVisibility(View.GONE);
                PublicMethods.setAppSkin(T,(LinearLayout) findViewById(R.id.main_top));
                break;
            // For example, "appskin1" marks colorAppSkinIco2 only.
            case "appskin1":
                findViewById(R.id.colorAppSkinIco1).setVisibility(View.GONE);
                findViewById(R.id.colorAppSkinIco2).setVisibility(View.VISIBLE);
                findViewById(R.id.colorAppSkinIco3).setVisibility(View.GONE);
                findViewById(R.id.colorAppSkinIco4).setVisibility(View.GONE);
                findViewById(R.id.colorAppSkinIco5).setVisibility(View.GONE);
                findViewById(R.id.colorAppSkinIco6).setVisibility(View.GONE);
                findViewById(R.id.colorAppSkinIco7).setVisibility(View.GONE);
                findViewById(R.id.colorAppSkinIco8).setVisibility(View.GONE);
                PublicMethods.setAppSkin(T,(LinearLayout) findViewById(R.id.main_top));
                break;
            case "appskin2":
                findViewById(R.id.colorAppSkinIco1).setVisibility(View.GONE);
                findViewById(R.id.colorAppSkinIco2).setVisibility(View.GONE);
                findViewById(R.id.colorAppSkinIco3).setVisibility(View.VISIBLE);
                findViewById(R.id.colorAppSkinIco4).setVisibility(View.GONE);
                findViewById(R.id.colorAppSkinIco5).setVisibility(View.GONE);
                findViewById(R.id.colorAppSkinIco6).setVisibility(View.GONE);
                findViewById(R.id.colorAppSkinIco7).setVisibility(View.GONE);
                findViewById(R.id.colorAppSkinIco8).setVisibility(View.GONE);
                PublicMethods.setAppSkin(T,(LinearLayout) findViewById(R.id.main_top));
                break;
            case "appskin3":
                findViewById(R.id.colorAppSkinIco1).setVisibility(View.GONE);
                findViewById(R.id.colorAppSkinIco2).setVisibility(View.GONE);
                findViewById(R.id.colorAppSkinIco3).setVisibility(View.GONE);
                findViewById(R.id.colorAppSkinIco4).setVisibility(View.VISIBLE);
                findViewById(R.id.colorAppSkinIco5).setVisibility(View.GONE);
                findViewById(R.id.colorAppSkinIco6).setVisibility(View.GONE);
                findViewById(R.id.colorAppSkinIco7).setVisibility(View.GONE);
                findViewById(R.id.colorAppSkinIco8).setVisibility(View.GONE);
                PublicMethods.setAppSkin(T,(LinearLayout) findViewById(R.id.main_top));
                break;
            case "appskin4":
                findViewById(R.id.colorAppSkinIco1).setVisibility(View.GONE);
                findViewById(R.id.colorAppSkinIco2).setVisibility(View.GONE);
                findViewById(R.id.colorAppSkinIco3).setVisibility(View.GONE);
                findViewById(R.id.colorAppSkinIco4).setVisibility(View.GONE);
                findViewById(R.id.colorAppSkinIco5).setVisibility(View.VISIBLE);
                findViewById(R.id.colorAppSkinIco6).setVisibility(View.GONE);
                findViewById(R.id.colorAppSkinIco7).setVisibility(View.GONE);
                findViewById(R.id.colorAppSkinIco8).setVisibility(View.GONE);
                PublicMethods.setAppSkin(T,(LinearLayout) findViewById(R.id.main_top));
                break;
            case "appskin5":
                findViewById(R.id.colorAppSkinIco1).setVisibility(View.GONE);
                findViewById(R.id.colorAppSkinIco2).setVisibility(View.GONE);
                findViewById(R.id.colorAppSkinIco3).setVisibility(View.GONE);
                findViewById(R.id.colorAppSkinIco4).setVisibility(View.GONE);
                findViewById(R.id.colorAppSkinIco5).setVisibility(View.GONE);
                findViewById(R.id.colorAppSkinIco6).setVisibility(View.VISIBLE);
                findViewById(R.id.colorAppSkinIco7).setVisibility(View.GONE);
                findViewById(R.id.colorAppSkinIco8).setVisibility(View.GONE);
                PublicMethods.setAppSkin(T,(LinearLayout) findViewById(R.id.main_top));
                break;
            case "appskin6":
                findViewById(R.id.colorAppSkinIco1).setVisibility(View.GONE);
                findViewById(R.id.colorAppSkinIco2).setVisibility(View.GONE);
                findViewById(R.id.colorAppSkinIco3).setVisibility(View.GONE);
                findViewById(R.id.colorAppSkinIco4).setVisibility(View.GONE);
                findViewById(R.id.colorAppSkinIco5).setVisibility(View.GONE);
                findViewById(R.id.colorAppSkinIco6).setVisibility(View.GONE);
                findViewById(R.id.colorAppSkinIco7).setVisibility(View.VISIBLE);
                findViewById(R.id.colorAppSkinIco8).setVisibility(View.GONE);
                PublicMethods.setAppSkin(T,(LinearLayout) findViewById(R.id.main_top));
                break;
            case "appskin7":
                findViewById(R.id.colorAppSkinIco1).setVisibility(View.GONE);
                findViewById(R.id.colorAppSkinIco2).setVisibility(View.GONE);
                findViewById(R.id.colorAppSkinIco3).setVisibility(View.GONE);
                findViewById(R.id.colorAppSkinIco4).setVisibility(View.GONE);
                findViewById(R.id.colorAppSkinIco5).setVisibility(View.GONE);
                findViewById(R.id.colorAppSkinIco6).setVisibility(View.GONE);
                findViewById(R.id.colorAppSkinIco7).setVisibility(View.GONE);
                findViewById(R.id.colorAppSkinIco8).setVisibility(View.VISIBLE);
                PublicMethods.setAppSkin(T,(LinearLayout) findViewById(R.id.main_top));
                break;
        }
        // Both flags are raised on every tap. User_Set_Activity.onResume checks its flag, resets
        // it and repaints its own top bar; Main_Frame_Activity gets the same signal.
        User_Set_Activity.isBackFromAppSkin = true;
        Main_Frame_Activity.isBackFromAppSkin = true;
        // Sent back to the calling activity when it started this one for a result, and set again
        // on every choice.
        this.setResult(0x1003);
    }



    /**
     * 描述: 处理返回事件, 关闭时添加转场动画
     */
    @Override
    public void onBackPressed() {
        // Finishes with the same exit transition as the on-screen back button below, so both ways
        // out look the same.
        finish();
        overridePendingTransition(R.anim.anim_keep_show, R.anim.turn_right_out);
    }
    /**
     * Called by the layout's back button and matches onBackPressed.
     */
    public void back(View v){
        finish();
        overridePendingTransition(R.anim.anim_keep_show, R.anim.turn_right_out);
    }
}
