/*
 * Base for the app's activities: after the platform's own onCreate, it switches to the night theme
 * whenever PublicMethods.getIsNightTheme returns true.
 */
package wzz.Activities;

import android.app.Activity;
import android.os.Bundle;

import wzz.Comm.PublicMethods;

public class BaseActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(PublicMethods.getIsNightTheme(this)) setTheme(R.style.AppTheme_Night);//切换主题必须放在类似声明之前
    }
}
