/*
 * Base activity that finishes itself right after creation when the login check returns false, so
 * every subclass inherits this login gate.
 */
package wzz.Comm;

import android.app.Activity;
import android.os.Bundle;

public class UserBaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //未登录时关闭当前页面
        if(!PublicMethods.checkLoginStatusGoLoginAndTip(this))
        {
            finish();
        }

    }
}
