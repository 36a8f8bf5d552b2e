/*
 * Tests the settings screen against a stub server reset before each test: logging out, the entries
 * that start other screens, clearing the image cache and checking for updates. Dialog texts are
 * read through Accounts.dialogText, and buttons are pressed on ShadowDialog's latest dialog;
 * negativeButton confirms and positiveButton declines. The update check waits for its label to
 * return before reading the dialog. A newer row in androidVersions leads to a storage permission
 * request, whose denial the test delivers by hand.
 */
package wzz.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static wzz.Activities.Accounts.click;
import static wzz.Activities.Accounts.clickText;
import static wzz.Activities.Accounts.dialogText;
import static wzz.Activities.Accounts.loggedInAsTest;
import static wzz.Activities.Accounts.text;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;
import wzz.Await;
import wzz.Comm.SharedPreferenceUtils;
import wzz.DeviceToast;

@RunWith(RobolectricTestRunner.class)
public class User_Set_ActivityTest {
    @BeforeClass
    public static void server() {
        StubServer.start();
    }

    @Before
    public void seed() {
        StubServer.reset();
    }

    private static User_Set_Activity open() {
        return Robolectric.buildActivity(User_Set_Activity.class, new Intent()).setup().get();
    }

    private static String startedScreen(User_Set_Activity set) {
        // getNextStartedActivity consumes the intent it returns, so each call sees the next start.
        return shadowOf(set).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void logOutAfterConfirming() {
        // Before any login the log-out button is hidden; loggedInAsTest then stores login info, so
        // a freshly opened screen shows the button.
        assertEquals(View.GONE, open().findViewById(R.id.btnLoginOut).getVisibility());

        loggedInAsTest(RuntimeEnvironment.getApplication());
        User_Set_Activity set = open();
        assertEquals(View.VISIBLE, set.findViewById(R.id.btnLoginOut).getVisibility());
        click(set, R.id.btnLoginOut);
        assertEquals("确定退出登录?", dialogText(R.id.dialogMessage));
        // Declining keeps loginUserInfo stored and the screen open.
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();   // "取消"
        assertFalse(SharedPreferenceUtils.checkPreferenceIsNull(set, "loginUserInfo"));
        assertFalse(set.isFinishing());

        click(set, R.id.btnLoginOut);
        ShadowDialog.getLatestDialog().findViewById(R.id.negativeButton).performClick();   // "确定"
        // Confirming clears the login info, sets the main frame's isBackThis and finishes the
        // screen.
        assertTrue(SharedPreferenceUtils.checkPreferenceIsNull(set, "loginUserInfo"));
        assertTrue(Main_Frame_Activity.isBackThis);
        assertTrue(set.isFinishing());
    }

    @Test
    public void aboutAndHelpOpenTheAboutScreen() {
        User_Set_Activity set = open();
        clickText(set, "关于我们");
        Intent about = shadowOf(set).getNextStartedActivity();
        assertEquals(User_About_Notice_Detail_Activity.class.getName(), about.getComponent().getClassName());
        // Both entries open the same about screen and differ only in aboutType.
        assertEquals("about", about.getStringExtra("viewType"));
        assertEquals("about", about.getStringExtra("aboutType"));
        clickText(set, "使用帮助");
        assertEquals("help", shadowOf(set).getNextStartedActivity().getStringExtra("aboutType"));
    }

    @Test
    public void shareTheAppOpensTheShareScreen() {
        User_Set_Activity set = open();
        clickText(set, "推荐给好友");
        assertEquals(User_ShareToFriend_Activity.class.getName(), startedScreen(set));
    }

    @Test
    public void feedbackOpensTheFeedbackScreen() {
        User_Set_Activity set = open();
        clickText(set, "意见反馈");
        assertEquals(User_Suggest_Activity.class.getName(), startedScreen(set));
    }

    @Test
    public void clearTheImageCacheAfterConfirming() {
        User_Set_Activity set = open();
        clickText(set, "清除图片缓存");
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("确定清除图片缓存?", dialogText(R.id.dialogMessage));
        confirm.findViewById(R.id.negativeButton).performClick();
        // Confirming shows the success toast and dismisses the dialog.
        assertEquals("清除成功！", DeviceToast.latestText());
        assertFalse(confirm.isShowing());
    }

    @Test
    public void updateCheckSaysTheAppIsCurrent() {
        User_Set_Activity set = open();
        // The current version reads 1.0. The label shows "正在检测中..." while the server is asked and
        // returns to "检测新版本" once it answers, so waiting for that text means the result dialog is
        // up.
        assertEquals("当前 1.0", text(set, R.id.txtCurrentVersion));
        click(set, R.id.linearCheckVersion);
        assertEquals("正在检测中...", text(set, R.id.txtCheckVersion));
        Await.until(() -> "检测新版本".equals(text(set, R.id.txtCheckVersion)));
        assertEquals("当前已是最新版本了！", dialogText(R.id.dialogMessage));
    }

    @Test
    public void updateCheckOffersANewerVersionAndAsksForStorage() throws Exception {
        // Seeds version code 2, which the check treats as newer; its notes hold a literal
        // backslash-n that the dialog shows as a real line break.
        synchronized (StubServer.store()) {
            StubServer.store().insert("androidVersions", new org.json.JSONObject()
                    .put("versionCode", 2).put("versionName", "1.1").put("notes", "修复问题\\n新增功能"));
        }
        User_Set_Activity set = open();
        click(set, R.id.linearCheckVersion);
        Await.until(() -> "检测新版本".equals(text(set, R.id.txtCheckVersion)));
        assertEquals("发现新版本", dialogText(R.id.dialogTitle));
        assertEquals("最新版本：1.1 可以升级！", dialogText(R.id.dialogMessage));
        assertEquals("修复问题\n新增功能", dialogText(R.id.dialogMessage2));

        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();   // "立即更新"
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(set).getLastRequestedPermission()
                .requestedPermissions[0]);
        // Nothing grants or refuses the request in the test, so a denial under request code 0 is
        // delivered directly.
        set.onRequestPermissionsResult(0, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("拒绝授权", DeviceToast.latestText());
    }
}
