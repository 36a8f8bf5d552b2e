/*
 * Lets the user choose between a day and a night theme and restyles the open screen at once. The
 * night option writes theme=night into the ReaderTheme preference and the day option clears that
 * preference; bindChoosedTheme then picks the visible check icon through
 * PublicMethods.getIsNightTheme. oldIsNight holds the theme at open time and newIsNight the latest
 * pick; when they differ on leaving, through the back handler or the system back key, the screen
 * sets MyApp.IsReSetTheme and returns RESULT_OK so the caller can tell the theme changed.
 */
package wzz.Activities;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import wzz.Comm.PublicMethods;
import wzz.Comm.SharedPreferenceUtils;
import wzz.Config.MyApp;

public class User_ThemeSet_Activity extends BaseActivity {
    private Context T=this;
    /**
     * Theme in effect when the screen opened; compared with newIsNight on exit to decide whether
     * to report a change.
     */
    private boolean oldIsNight=false;
    private boolean newIsNight=false;

    private ImageView imgCheckDay;
    private ImageView imgCheckNight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_set_theme);
        //设置沉浸式状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            // Translucent status bar
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            LinearLayout layout=(LinearLayout)findViewById(R.id.main_top);
            //修改顶部距离
            layout.setPadding(0, PublicMethods.getStatusBarHeight(this), 0, 0);
        }

        //设置皮肤
        PublicMethods.setAppSkin(this,(LinearLayout)findViewById(R.id.main_top));

        imgCheckDay=(ImageView) findViewById(R.id.imgCheckDay);
        imgCheckNight=(ImageView) findViewById(R.id.imgCheckNight);

        // Both flags start from the same value, so opening and leaving without a pick reports no
        // change.
        if(PublicMethods.getIsNightTheme(T)){
            oldIsNight=true;
            newIsNight=true;
        }

        // Called only after the two check icons are bound, since it toggles their visibility.
        bindChoosedTheme();

        //设置日间样式点击事件
        findViewById(R.id.layoutThemeDay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //清空偏好设置
                SharedPreferenceUtils.clearPreference(T,"ReaderTheme");
                //切换主题
                setTheme(R.style.AppTheme_Day);
                //主界面背景颜色
                LinearLayout layout=(LinearLayout)findViewById(R.id.layoutMain);
                // setTheme does not restyle views that are already inflated, so each affected view
                // is recolored by hand.
                layout.setBackgroundColor(getResources().getColor(R.color.color_back_main));
                //主界面顶部颜色
                PublicMethods.setAppSkin(User_ThemeSet_Activity.this,(LinearLayout)findViewById(R.id.main_top));
                //选择框背景颜色
                RelativeLayout layoutThemeDay=(RelativeLayout)findViewById(R.id.layoutThemeDay);
                layoutThemeDay.setBackgroundDrawable(getResources().getDrawable(R.drawable.aaa_radius_border_gray_day));
                RelativeLayout layoutThemeNight=(RelativeLayout)findViewById(R.id.layoutThemeNight);
                layoutThemeNight.setBackgroundDrawable(getResources().getDrawable(R.drawable.aaa_radius_border_gray_day));
                //选择框文字颜色
                TextView txtDay=(TextView)findViewById(R.id.txtDay);
                txtDay.setTextColor(getResources().getColor(R.color.color_gray_666));
                TextView txtNight=(TextView)findViewById(R.id.txtNight);
                txtNight.setTextColor(getResources().getColor(R.color.color_gray_666));

                // Must follow the preference change above, since bindChoosedTheme chooses the icon
                // through getIsNightTheme, not from newIsNight.
                bindChoosedTheme();

                newIsNight=false;
            }
        });

        //设置夜间样式点击事件
        findViewById(R.id.layoutThemeNight).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Storing theme=night marks the night choice; the day handler clears the
                // preference instead of storing a day value.
                SharedPreferenceUtils.savePreference(T,"ReaderTheme","theme","night");
                //切换主题
                setTheme(R.style.AppTheme_Night);
                //主界面背景颜色
                LinearLayout layout=(LinearLayout)findViewById(R.id.layoutMain);
                layout.setBackgroundColor(getResources().getColor(R.color.theme_night_main_background));
                //主界面顶部颜色
                LinearLayout layoutTop=(LinearLayout)findViewById(R.id.main_top);
                // Unlike the day handler, which calls setAppSkin, the top bar gets a fixed night
                // color here.
                layoutTop.setBackgroundColor(getResources().getColor(R.color.theme_night_page_top));
                //选择框背景颜色
                RelativeLayout layoutThemeDay=(RelativeLayout)findViewById(R.id.layoutThemeDay);
                layoutThemeDay.setBackgroundDrawable(getResources().getDrawable(R.drawable.aaa_radius_border_gray_night));
                RelativeLayout layoutThemeNight=(RelativeLayout)findViewById(R.id.layoutThemeNight);
                layoutThemeNight.setBackgroundDrawable(getResources().getDrawable(R.drawable.aaa_radius_border_gray_night));
                //选择框文字颜色
                TextView txtDay=(TextView)findViewById(R.id.txtDay);
                txtDay.setTextColor(getResources().getColor(R.color.theme_night_txt_content));
                TextView txtNight=(TextView)findViewById(R.id.txtNight);
                txtNight.setTextColor(getResources().getColor(R.color.theme_night_txt_content));

                bindChoosedTheme();

                // Only this flag, not the preference, is compared with oldIsNight when the screen
                // closes.
                newIsNight=true;
            }
        });
    }

    /**
     * Shows exactly one of the two check icons and hides the other.
     */
    private void bindChoosedTheme(){
        //设置选择图标显示
        if(PublicMethods.getIsNightTheme(T)){
            //设置夜间被选中
            imgCheckDay.setVisibility(View.GONE);
            imgCheckNight.setVisibility(View.VISIBLE);
        }else{
            //设置日间被选中
            imgCheckNight.setVisibility(View.GONE);
            imgCheckDay.setVisibility(View.VISIBLE);
        }
    }

    /*
        直接关闭当前窗体，退回上一次界面
     */
    public void back(View view){
        // Picking night and then day again leaves the flags equal, so nothing is reported even
        // though the preference was rewritten.
        if(oldIsNight!=newIsNight){
            //切换了主题
            //保存状态
            MyApp.IsReSetTheme=true;
            // RESULT_OK is set only on a change; otherwise the activity's default result is left
            // for the caller.
            setResult(RESULT_OK);
        }

        finish();
    }

    @Override
    public void onBackPressed() {
        // Same change check as back, so the system back key reports the switch too; the result has
        // to be set before super.onBackPressed finishes the activity.
        if(oldIsNight!=newIsNight){
            //切换了主题
            //保存状态
            MyApp.IsReSetTheme=true;
            setResult(RESULT_OK);
        }

        super.onBackPressed();
    }
}
