/*
 * Checks the main screen's user tab, slide menu, top bar and frame, using MainFrameBase for
 * launching, tab switching, tapping by visible text and asserting started screens. Most tests
 * launch, act through taps, then assert the next intent recorded by the activity's shadow and its
 * extras, or the visible state of badges, titles and bars. Login is set up through saved
 * preferences, either before launch or, with the back-from-login flag and a pause/resume cycle,
 * after it. Server-side state, such as unread messages or a newer version, is seeded into the
 * store before launch. Process exit is captured by a temporary SecurityManager so the JVM
 * survives.
 */
package wzz.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.security.Permission;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Rows;
import stubserver.StubServer;
import wzz.Await;
import wzz.Comm.SharedPreferenceUtils;
import wzz.Config.MyApp;
import wzz.DeviceToast;
import wzz.Utils.SliderMenu;

/** The main screen's user tab, slide menu, top bar and frame. */
@RunWith(RobolectricTestRunner.class)
public class MainFrameMenuTest extends MainFrameBase {

    private View menu() {
        // The menu's root is the parent of its top block, so tap() searches the whole menu, header
        // included.
        return (View) activity.findViewById(R.id.menuLeftLyTop).getParent();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static boolean noExtras(Intent intent) {
        // A null bundle and an empty one both count as no extras.
        return intent.getExtras() == null || intent.getExtras().isEmpty();
    }

    private Intent startedForResult(Class<?> screen, int requestCode) {
        // Checks the request code of the screen started for result.
        ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull(next);
        assertEquals(screen.getName(), next.intent.getComponent().getClassName());
        assertEquals(requestCode, next.requestCode);
        // started() then takes the same launch from the plain started queue, so the next started()
        // call sees the following screen, not this one.
        return started(screen);
    }

    @Test
    public void loggedOutUserTabAndMenuHeaderLeadToTheLogin() {
        launch();
        // With no saved login the user tab and the menu header show login prompts.
        View user = tab(4);
        assertEquals("点击登录/注册", text(R.id.txtUserNickName));
        assertEquals("登录/注册", text(R.id.menuLeftUserName));
        tap(user, "点击登录/注册");
        started(User_Login_Activity.class);
        user.findViewById(R.id.userPic).performClick();
        started(User_Login_Activity.class);
        tap(menu(), "登录/注册");
        started(User_Login_Activity.class);
        tap(user, "我的主页");
        // "我的主页" needs a login: it toasts and then opens the login screen.
        assertEquals("请先登录！", DeviceToast.latestText());
        started(User_Login_Activity.class);
    }

    @Test
    public void afterLoginTheUserTabShowsTheUserAndLinksToZoneAndProfile() {
        launch();
        // what the login screen leaves behind when it returns here
        logIn();
        // With this flag set, the pause/resume cycle rereads the saved login on resume, as after
        // returning from the login screen.
        Main_Frame_Activity.isBackThis = true;
        controller.pause().resume();

        View user = tab(4);
        assertEquals("测试用户", text(R.id.txtUserNickName));
        assertEquals("测试用户", text(R.id.menuLeftUserName));
        // The header background becomes a BitmapDrawable only after the user's picture loads, so
        // the test polls for it.
        Await.until(() -> ((ImageView) user.findViewById(R.id.imgUserTopBack)).getDrawable() instanceof BitmapDrawable);
        tap(user, "我的主页");
        // The zone screen receives the logged-in user's id.
        assertEquals(TEST_ID, started(User_Zone_Activity.class).getStringExtra("id"));
        user.findViewById(R.id.userPic).performClick();
        started(User_InfoSet_Activity.class);

        tab(0);
        activity.findViewById(R.id.lySlideMenu).performClick();
        tap(menu(), "测试用户");   // the menu's header: closes the menu on the user tab
        assertFalse(SliderMenu.isOpen);
        // Page 4 is the user tab.
        assertEquals(4, ((ViewPager) activity.findViewById(R.id.tabpager)).getCurrentItem());
    }

    @Test
    public void unreadBadgeShowsTheCountAndHidesAfterTheInbox() {
        logIn();
        launch();
        // The seed holds 3 unread messages for the test user; the badge appears once the count
        // arrives.
        Await.until(() -> activity.findViewById(R.id.numberMsg).getVisibility() == View.VISIBLE);
        assertEquals("3", text(R.id.txtLeftMsgNumber));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lyLeftNumberMsg).getVisibility());

        tap(menu(), "我的消息");
        Intent inbox = startedForResult(User_Msg_List_Activity.class, 2);
        // Result code 4099 from the inbox makes the screen hide both badges.
        shadowOf(activity).receiveResult(inbox, 4099, null);   // the inbox was read
        assertEquals(View.GONE, activity.findViewById(R.id.numberMsg).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.lyLeftNumberMsg).getVisibility());
    }

    @Test
    public void badgeShowsNinetyNinePlusFromAHundredUnread() {
        synchronized (StubServer.store()) {
            for (int i = 0; i < 97; i++) {   // the seed holds 3
                JSONObject m = new JSONObject();
                Rows.set(m, "messageType", "1");
                Rows.set(m, "content", "消息" + i);
                Rows.set(m, "sendId", "7C9E2B54-1D3A-4F8B-A6E0-5B2C9D4E8F17");
                Rows.set(m, "receiveId", TEST_ID);
                Rows.set(m, "isLook", "0");
                StubServer.store().insert("messages", m);
            }
        }
        // 97 added plus 3 seeded make 100 unread; counts above 99 show as "99+".
        logIn();
        launch();
        Await.until(() -> activity.findViewById(R.id.lyLeftNumberMsg).getVisibility() == View.VISIBLE);
        assertEquals("99+", text(R.id.txtLeftMsgNumber));
    }

    @Test
    public void mineEntriesOpenTheirScreens() {
        logIn();
        launch();
        Object[][] entries = {{"我的文章", User_Artlist_Activity.class}, {"我的文集", User_Wjlist_Activity.class},
                {"我的句子", User_Jzlist_Activity.class}, {"我的心情", User_Xqlist_Activity.class},
                {"我的收藏", User_Collectlist_Activity.class}, {"我的关注", User_Friendlist_Activity.class},
                {"我的日记", User_DiaryList_Activity.class}, {"我的评论", User_Dislist_Activity.class},
                {"有声电台", Fm_Main_Activity.class}, {"身份认证", User_Auth_Activity.class},
                {"编辑资料", User_InfoSet_Activity.class}, {"签到", User_Charts_Activity.class},
                {"统计", User_Charts_Activity.class}};
        View user = tab(4);
        for (Object[] entry : entries) {
            // "统计" is in the top bar, not on the user tab, so it is searched there; every entry
            // must start its screen without extras.
            tap("统计".equals(entry[0]) ? activity.findViewById(R.id.main_top) : user, (String) entry[0]);
            assertTrue((String) entry[0], noExtras(started((Class<?>) entry[1])));
        }
        tap(user, "设置");
        // Settings is opened for result with request code 2.
        assertTrue(noExtras(startedForResult(User_Set_Activity.class, 2)));
        // the slide menu's own entries into the same screens
        for (Object[] entry : new Object[][]{{"我的收藏", User_Collectlist_Activity.class},
                {"我的日记", User_DiaryList_Activity.class}, {"有声电台", Fm_Main_Activity.class}}) {
            tap(menu(), (String) entry[0]);
            started((Class<?>) entry[1]);
        }
        // The menu's settings entry sits in its bottom block, searched separately from the header
        // and list.
        tap((View) activity.findViewById(R.id.menuLeftLyBottom), "设置");
        startedForResult(User_Set_Activity.class, 2);
    }

    @Test
    public void contentShortcutsOpenTheirScreens() {
        launch();
        View home = page(0);
        Object[][] entries = {{"最新文章", Wenzhang_New_Activity.class}, {"热门推荐", Wenzhang_HotPush_Activity.class},
                {"精选文集", Wenji_List_Activity.class}, {"活跃用户", Search_ActivityUsers_Activity.class},
                {"有声电台", Fm_Main_Activity.class}, {"分享好友", User_ShareToFriend_Activity.class}};
        for (Object[] entry : entries) {
            tap(home, (String) entry[0]);
            assertTrue((String) entry[0], noExtras(started((Class<?>) entry[1])));
        }
        // The random sentence shortcut reuses the detail screen, with extras selecting a random
        // load.
        tap(home, "随机句子");
        Intent rand = started(Juzi_Detail_Activity.class);
        assertEquals("other", rand.getStringExtra("loadType"));
        assertEquals("rand", rand.getStringExtra("theType"));
        tap(activity.findViewById(R.id.main_top), "搜索");
        assertTrue(noExtras(started(Search_Activity.class)));
        tap(menu(), "个性换肤");
        startedForResult(User_SetAppSkin_Activity.class, 3);
        tap(menu(), "帮助指南");
        started(HelpGuideList_Activity.class);

        tap(home, "心情墙");
        // The feel wall shortcut switches the pager to tab 3 instead of starting a screen.
        assertEquals(3, ((ViewPager) activity.findViewById(R.id.tabpager)).getCurrentItem());
        assertEquals("心情墙", text(R.id.txtMainTitle));
    }

    @Test
    public void nightSwitchStoresTheThemeAndRestartsOnTheSameTab() {
        launch();
        tab(2);
        activity.findViewById(R.id.lySlideMenu).performClick();
        // Turning night mode on stores the theme preference, then restarts the main screen and
        // finishes the current one.
        activity.findViewById(R.id.lyBtnNightStatus).performClick();
        assertEquals("night", SharedPreferenceUtils.getPreference("ReaderTheme", "theme", activity));
        Intent restart = started(Main_Frame_Activity.class);
        assertTrue(activity.isFinishing());

        // Building from the restart intent returns to the same tab with the menu open.
        activity = Robolectric.buildActivity(Main_Frame_Activity.class, restart).setup().get();
        assertEquals(2, ((ViewPager) activity.findViewById(R.id.tabpager)).getCurrentItem());
        assertEquals("句子汇", text(R.id.txtMainTitle));
        assertTrue(SliderMenu.isOpen);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.viewBtnNightStatusBg).getVisibility());
        // the feel wall draws its night items
        android.widget.AdapterView<?> feels = (android.widget.AdapterView<?>) tab(3).findViewById(R.id.listXinqing);
        Await.until(() -> feels.getAdapter() != null);
        // The first feel-wall page holds 20 items.
        assertEquals(20, rows(feels, R.id.itemContent).size());

        activity.findViewById(R.id.lyBtnNightStatus).performClick();
        // Turning night mode off removes the theme preference and restarts again.
        assertTrue(SharedPreferenceUtils.checkPreferenceIsNull(activity, "ReaderTheme"));
        started(Main_Frame_Activity.class);
    }

    @Test
    public void appSkinColoursTheBarsAtStartAndAfterTheSkinScreen() {
        Context app = org.robolectric.RuntimeEnvironment.getApplication();
        // The skin preference is saved before launch, so the bars are coloured at start.
        SharedPreferenceUtils.savePreference(app, "appSkin", "skin", "appskin3");
        launch();
        assertEquals(app.getResources().getColor(R.color.color_appskin3), colour(activity.findViewById(R.id.main_top)));
        assertEquals(app.getResources().getColor(R.color.color_appskin3), colour(tab(4).findViewById(R.id.userTop2)));

        tap(menu(), "个性换肤");
        Intent skin = startedForResult(User_SetAppSkin_Activity.class, 3);
        // Paused first so that the resume below applies what the skin screen saved.
        controller.pause();
        // what the skin screen leaves behind
        SharedPreferenceUtils.savePreference(app, "appSkin", "skin", "appskin5");
        Main_Frame_Activity.isBackFromAppSkin = true;
        // The flag together with result code 4099 makes the resume recolour the top bar, the user
        // header and the slider background.
        shadowOf(activity).receiveResult(skin, 4099, null);
        controller.resume();
        assertEquals(app.getResources().getColor(R.color.color_appskin5), colour(activity.findViewById(R.id.main_top)));
        assertEquals(app.getResources().getColor(R.color.color_appskin5), colour(page(4).findViewById(R.id.userTop2)));
        assertEquals(R.drawable.aaa_gradient_main_bg_day_skin5,
                shadowOf(activity.findViewById(R.id.layoutSliderMain).getBackground()).getCreatedFromResId());
    }

    private static int colour(View v) {
        // Assumes the background is a plain ColorDrawable; any other drawable throws
        // ClassCastException.
        return ((ColorDrawable) v.getBackground()).getColor();
    }

    private static void newerVersionOnTheServer() {
        synchronized (StubServer.store()) {
            JSONObject row = StubServer.store().table("androidVersions").get(0);
            // versionCode 2 is treated as newer than the app's own, so an update dialog appears.
            Rows.set(row, "versionCode", 2);
            Rows.set(row, "versionName", "1.1");
            // The notes hold a literal backslash-n, which the dialog shows as a line break.
            Rows.set(row, "notes", "修复若干问题\\n新增夜间模式");
        }
    }

    @Test
    public void updateCheckShowsTheNewerVersionAndItsNotes() {
        newerVersionOnTheServer();
        launch();
        Await.until(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("发现新版本", ((TextView) dialog.findViewById(R.id.dialogTitle)).getText().toString());
        assertEquals("最新版本：1.1 可以升级！", ((TextView) dialog.findViewById(R.id.dialogMessage)).getText().toString());
        assertEquals("修复若干问题\n新增夜间模式", ((TextView) dialog.findViewById(R.id.dialogMessage2)).getText().toString());
        // Choosing not to update dismisses the dialog.
        tap(dialog.getWindow().getDecorView(), "暂不更新");
        assertFalse(dialog.isShowing());
    }

    @Test
    public void updateAsksForStorageThenDownloadsOrTipsWhenRefused() throws InterruptedException {
        newerVersionOnTheServer();
        launch();
        Await.until(() -> ShadowDialog.getLatestDialog() != null);
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "立即更新");
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        // The update asks for storage write access with request code 0.
        assertEquals(0, asked.requestCode);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked.requestedPermissions[0]);

        activity.onRequestPermissionsResult(0, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        // A refusal only toasts; no download starts.
        assertEquals("拒绝授权", DeviceToast.latestText());

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Thread downloader;
        synchronized (StubServer.store()) {   // holds the stand-in's answer: the download waits for it
            // Granting opens the download progress dialog and starts a thread named
            // "UpdateManager".
            activity.onRequestPermissionsResult(0, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
            Dialog download = ShadowDialog.getLatestDialog();
            assertTrue(download.isShowing());
            assertEquals("新版本下载中", ((TextView) download.findViewById(R.id.txtTitle)).getText().toString());
            downloader = Await.thread("UpdateManager");
        }
        // the download reports to the main looper when it ends: let that happen inside this test
        downloader.join(15000);
        Await.until(() -> true);
    }

    private void back() {
        // Only ACTION_DOWN is sent; the screen reacts to the key press.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void backClosesTheMenuThenTipsAndASecondBackExits() {
        launch();
        // Opening the menu also shows the dimming overlay.
        activity.findViewById(R.id.lySlideMenu).performClick();
        assertTrue(SliderMenu.isOpen);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.viewMainDialog).getVisibility());
        back();
        assertFalse(SliderMenu.isOpen);
        assertEquals(View.GONE, activity.findViewById(R.id.viewMainDialog).getVisibility());

        back();
        // The first back with the menu closed only tips; a second back exits.
        assertEquals("再按一次退出程序", DeviceToast.latestText());
        assertFalse(activity.isFinishing());

        NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // A posted notification and the FM flag show that exiting clears both.
        notifications.notify(0, new Notification.Builder(activity).setSmallIcon(R.drawable.notify_for_download).build());
        MyApp.Notification_FmMusic_IsShow = true;
        // The exit status is 0.
        assertEquals(0, exitStatusOf(this::back));
        assertTrue(activity.isFinishing());
        assertEquals(0, shadowOf(notifications).size());
        assertFalse(MyApp.Notification_FmMusic_IsShow);
    }

    /** A System.exit refused by the host: a device ends the process there, the test JVM must live on. */
    private static final class ExitRefused extends SecurityException {
        final int status;

        ExitRefused(int status) {
            this.status = status;
        }
    }

    @SuppressWarnings("removal")
    private static int exitStatusOf(Runnable action) {
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkPermission(Permission perm, Object context) {
            }

            @Override
            public void checkExit(int status) {
                throw new ExitRefused(status);
            }
        });
        try {
            action.run();
        } catch (ExitRefused e) {
            return e.status;
        } finally {
            System.setSecurityManager(before);
        }
        fail("the app did not exit");
        return -1;
    }

    @Test
    public void tabsSwitchByTapAndBySwipeWithTheirTitleAndTopBar() {
        launch();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.tabpager);
        // Dragging 70% of the width to the left settles on the next page.
        pager.beginFakeDrag();   // a finger swiping the home page to the left
        pager.fakeDragBy(-pager.getWidth() * 0.7f);
        pager.endFakeDrag();
        assertEquals(1, pager.getCurrentItem());
        assertEquals("美文", text(R.id.txtMainTitle));

        String[] titles = {"文字站", "美文", "句子汇", "心情墙", "个人中心"};
        int chosen = activity.getResources().getColor(R.color.color_blue2);
        for (int i = 4; i >= 0; i--) {
            tab(i);
            assertEquals(titles[i], text(R.id.txtMainTitle));
            // The search button shows on the first three tabs, the add-feel button only on tab 3
            // and the charts button only on tab 4.
            assertEquals(i <= 2, activity.findViewById(R.id.search).getVisibility() == View.VISIBLE);
            assertEquals(i == 3, activity.findViewById(R.id.layoutAddFeel).getVisibility() == View.VISIBLE);
            assertEquals(i == 4, activity.findViewById(R.id.lyUserCharts).getVisibility() == View.VISIBLE);
            // The chosen tab's label takes the blue2 colour.
            assertEquals(chosen, ((TextView) activity.findViewById(new int[]{R.id.tab0txt, R.id.tab1txt, R.id.tab2txt,
                    R.id.tab3txt, R.id.tab4txt}[i])).getCurrentTextColor());
        }
    }
}
