/*
 * Shows a screen for sharing the app with friends; on creation it makes the status bar translucent
 * where supported, pads the top bar below it and applies the app skin, while its two public View
 * handlers either pass a fixed title, link and promotional text to PublicMethods.showShare or
 * close the screen.
 */
package wzz.Activities;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import wzz.Comm.PublicMethods;

public class User_ShareToFriend_Activity extends BaseActivity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_sharetofriend);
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
    }

    public void shareOther(View view){
        String title = "分享文字站APP";
        String titleUrl = "http://www.shareapp.example/download/androidapp";
        String text = "发现一个优秀的文字站APP，美文阅读、佳句赏析、心情墙等，最温暖的文字记录站！";
        String textUrl = "http://www.shareapp.example/download/androidapp";
        // Passed as an empty string, not null, so the share helper gets a non-null comment.
        String comment = "";
        //调用分享工具分享
        PublicMethods.showShare(this, title, titleUrl, text, textUrl, comment);
    }

    public void back(View view){
        finish();
    }
}
