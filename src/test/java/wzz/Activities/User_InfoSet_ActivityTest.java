/*
 * Tests the profile settings screen, whose tabs cover basic info with avatar, the password, and
 * signature with zone skin. Each test writes login info into shared preferences, opens the screen,
 * edits fields and submits. It then checks the stub store's user record and, where the screen
 * updates them, the stored login preferences. The stub server starts once per class and is reset
 * before each test, so edits made by one test never reach another.
 */
package wzz.Activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static wzz.Activities.Accounts.XIAOYU_ID;
import static wzz.Activities.Accounts.awaitTip;
import static wzz.Activities.Accounts.click;
import static wzz.Activities.Accounts.loggedInAsTest;
import static wzz.Activities.Accounts.loginInfo;
import static wzz.Activities.Accounts.setUserField;
import static wzz.Activities.Accounts.text;
import static wzz.Activities.Accounts.type;
import static wzz.Activities.Accounts.user;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.Spinner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;
import wzz.Await;
import wzz.Comm.SharedPreferenceUtils;
import wzz.DeviceToast;

@RunWith(RobolectricTestRunner.class)
public class User_InfoSet_ActivityTest {
    @BeforeClass
    public static void server() {
        StubServer.start();
    }

    @Before
    public void seed() {
        StubServer.reset();
    }

    /** The profile screen of the logged-in user, with the profile loaded. */
    private static User_InfoSet_Activity open() {
        // Waiting for a non-empty name field means the asynchronous profile load has filled the
        // form before a test reads or edits it.
        User_InfoSet_Activity info = Robolectric.buildActivity(User_InfoSet_Activity.class, new Intent()).setup().get();
        Await.until(() -> !text(info, R.id.txtName).isEmpty());
        return info;
    }

    /**
     * Writes the "loginUserInfo" preference map for the seeded xiaoyu account, so the screen opens
     * as that user.
     */
    private static void loggedInAsXiaoyu() {
        Map<String, String> m = new HashMap<>();
        m.put("id", XIAOYU_ID);
        m.put("userName", "xiaoyu");
        m.put("userNickName", "小雨");
        m.put("picture", "header_05.jpg");
        SharedPreferenceUtils.savePreferenceMap(RuntimeEnvironment.getApplication(), "loginUserInfo", m);
    }

    private static void showTab(Activity info, int tab) {
        click(info, tab);
        shadowOf(Looper.getMainLooper()).idle();   // lays the shown tab out
    }

    @Test
    public void theProfileLoadsIntoTheForm() {
        loggedInAsTest(RuntimeEnvironment.getApplication());
        User_InfoSet_Activity info = open();
        assertEquals("test", text(info, R.id.txtName));
        assertEquals("测试用户", text(info, R.id.txtNickName));
        assertEquals("写点什么吧", text(info, R.id.txtSign));
        // The checked rdos2 and the selected 北京 reflect test's seeded sex and address. Because
        // test has a stored mail, the mail input stays hidden.
        assertTrue(((RadioButton) info.findViewById(R.id.rdos2)).isChecked());
        assertEquals("北京", ((Spinner) info.findViewById(R.id.spAddress)).getSelectedItem());
        assertEquals(View.GONE, info.findViewById(R.id.layoutEmail).getVisibility());
    }

    @Test
    public void withoutALoginTheScreenSendsToTheLogin() {
        User_InfoSet_Activity info = Robolectric.buildActivity(User_InfoSet_Activity.class, new Intent()).setup().get();
        // With no login preferences, the screen finishes during setup, shows a toast and starts
        // the login screen.
        assertTrue(info.isFinishing());
        assertEquals("请先登录！", DeviceToast.latestText());
        assertEquals(User_Login_Activity.class.getName(),
                shadowOf(info).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void saveBasicInfoKeepsTheStoredMail() throws Exception {
        loggedInAsTest(RuntimeEnvironment.getApplication());
        User_InfoSet_Activity info = open();
        type(info, R.id.txtNickName, "新昵称");
        // By the assertions below, rdos3 saves sex "2" and spinner position 3 saves 上海.
        click(info, R.id.rdos3);
        ((Spinner) info.findViewById(R.id.spAddress)).setSelection(3);
        click(info, R.id.btnSub1);
        awaitTip("保存成功！");

        assertEquals("新昵称", user("test").getString("userNickName"));
        assertEquals("2", user("test").getString("sex"));
        assertEquals("上海", user("test").getString("userAddress"));
        // The mail input was hidden, so the save keeps the stored mail. The new nickname is also
        // copied into the login preferences, and the picture stays as it was.
        assertEquals("test@example.com", user("test").getString("email"));
        assertEquals("新昵称", loginInfo(info).get("userNickName"));
        assertEquals("test_header.jpg", loginInfo(info).get("picture"));
    }

    @Test
    public void saveBasicInfoChecksTheNicknameAndAMissingMail() throws Exception {
        // Clearing the stored mail makes the mail input visible and required on save.
        setUserField("test", "email", "");
        loggedInAsTest(RuntimeEnvironment.getApplication());
        User_InfoSet_Activity info = open();
        assertEquals(View.VISIBLE, info.findViewById(R.id.layoutEmail).getVisibility());

        // A nickname of one space is rejected as empty.
        type(info, R.id.txtNickName, " ");
        click(info, R.id.btnSub1);
        assertEquals("昵称不能为空！", DeviceToast.latestText());
        type(info, R.id.txtNickName, "测试用户");
        click(info, R.id.btnSub1);
        // Each validation failure is a synchronous toast. The nickname is checked first, then a
        // missing mail, then the mail format.
        assertEquals("请输入密保邮箱！", DeviceToast.latestText());
        type(info, R.id.txtEmail, "mail@");
        click(info, R.id.btnSub1);
        assertEquals("邮箱格式错误！", DeviceToast.latestText());

        type(info, R.id.txtEmail, "new@example.com");
        click(info, R.id.btnSub1);
        awaitTip("保存成功！");
        assertEquals("new@example.com", user("test").getString("email"));
    }

    @Test
    public void changeTheAvatarWithAPickedPicture() throws Exception {
        DeviceMedia.install();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        loggedInAsTest(RuntimeEnvironment.getApplication());
        User_InfoSet_Activity info = open();
        ShadowActivity screen = shadowOf(info);

        click(info, R.id.chooseImgLayout);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pick_photo).performClick();
        ShadowActivity.IntentForResult pick = screen.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());

        // A real 640x480 JPEG is written to a temp file and handed back as the picker's result
        // URI, because the screen reads and resizes the actual picture.
        File picture = File.createTempFile("picked", ".jpg");
        picture.deleteOnExit();
        Bitmap image = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        image.eraseColor(0xFF3366CC);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            image.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        screen.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        // the app resizes the picture into the media store and asks the system to crop it 1:1
        Await.until(() -> screen.peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult crop = screen.getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals(1, crop.intent.getIntExtra("aspectX", 0));
        // One media entry exists after the resize, and it is gone once the crop result has been
        // handled.
        assertEquals(1, DeviceMedia.size());
        screen.receiveResult(crop.intent, Activity.RESULT_OK, null);
        // The latest dialog after the crop result is the working dialog, and its closing marks the
        // end of that handling.
        Dialog working = ShadowDialog.getLatestDialog();
        Await.until(() -> !working.isShowing());
        assertEquals(0, DeviceMedia.size());

        click(info, R.id.btnSub1);
        awaitTip("保存成功！");
        // The avatar is uploaded to Img/header under the user name plus .jpg. The same file name
        // is saved in the user record and the login preferences.
        assertEquals("test.jpg", user("test").getString("picture"));
        assertEquals("test.jpg", loginInfo(info).get("picture"));
        byte[] uploaded;
        synchronized (StubServer.store()) {
            uploaded = StubServer.store().file("Img/header/test.jpg");
        }
        assertNotNull(uploaded);
        // FF D8 is the JPEG start-of-image marker, so the uploaded bytes are a JPEG.
        assertArrayEquals(new byte[]{(byte) 0xFF, (byte) 0xD8}, new byte[]{uploaded[0], uploaded[1]});
    }

    @Test
    public void changeThePassword() throws Exception {
        loggedInAsTest(RuntimeEnvironment.getApplication());
        User_InfoSet_Activity info = open();
        showTab(info, R.id.infoset_tab1);
        assertEquals(View.VISIBLE, info.findViewById(R.id.layout_tab1).getVisibility());
        type(info, R.id.txtOldPwd, "123456");
        type(info, R.id.txtPwd, "new_pw1");
        type(info, R.id.txtSurePwd, "new_pw1");
        click(info, R.id.btnSub2);
        awaitTip("保存成功！");
        // The stub store keeps the new password as typed. A successful change also empties the old
        // and new password fields.
        assertEquals("new_pw1", user("test").getString("userPwd"));
        assertEquals("", text(info, R.id.txtOldPwd));
        assertEquals("", text(info, R.id.txtPwd));
    }

    @Test
    public void changeThePasswordChecksTheInputAndTheOldPassword() throws Exception {
        loggedInAsTest(RuntimeEnvironment.getApplication());
        User_InfoSet_Activity info = open();
        showTab(info, R.id.infoset_tab1);
        // Each row holds old, new and confirm passwords plus the expected toast, in the order the
        // screen checks them. For example, "abc" fails the four-character minimum, while "ab-cd"
        // has a valid length but fails the format check on its hyphen.
        String[][] cases = {
                {"", "abcd", "abcd", "请输入原密码！"},
                {"123456", "", "", "请输入新密码！"},
                {"123456", "abc", "abc", "密码最少4位！"},
                {"123456", "ab-cd", "ab-cd", "密码格式错误，应为4-20位字母、数字\n或下划线的组合，不能使用特殊符号！"},
                {"123456", "abcd", "", "请输入确认密码！"},
                {"123456", "abcd", "abce", "确认密码不一致！"},
        };
        for (String[] c : cases) {
            type(info, R.id.txtOldPwd, c[0]);
            type(info, R.id.txtPwd, c[1]);
            type(info, R.id.txtSurePwd, c[2]);
            click(info, R.id.btnSub2);
            assertEquals(c[3], DeviceToast.latestText());
        }
        // Valid new passwords with a wrong old one reach the server. The server refuses, and the
        // stored password stays 123456.
        type(info, R.id.txtOldPwd, "654321");
        type(info, R.id.txtPwd, "abcd");
        type(info, R.id.txtSurePwd, "abcd");
        click(info, R.id.btnSub2);
        awaitTip("原密码错误！");
        assertEquals("123456", user("test").getString("userPwd"));
    }

    @Test
    public void saveTheSignatureAndAZoneSkinForTheUserCenter() throws Exception {
        loggedInAsTest(RuntimeEnvironment.getApplication());
        User_InfoSet_Activity info = open();
        showTab(info, R.id.infoset_tab2);
        type(info, R.id.txtSign, "新的签名");
        GridView skins = info.findViewById(R.id.listHomeSkin);
        // The grid offers 20 skins. The assertions below show that child 3 saves as appskin03.
        assertEquals(20, skins.getAdapter().getCount());
        skins.getChildAt(3).findViewById(R.id.itemImg).performClick();
        info.findViewById(R.id.chkSkinUseToCenter).performClick();
        assertTrue(((CheckBox) info.findViewById(R.id.chkSkinUseToCenter)).isChecked());
        // Clearing the static flag first means the assertion below proves this save set it.
        Main_Frame_Activity.isBackFromTopBack = false;
        click(info, R.id.btnSub3);
        awaitTip("保存成功！");

        assertEquals("新的签名", user("test").getString("userSign"));
        // The skin name is stored in the user's qq field. With the box ticked, the drawable's
        // resource id also goes into the userCenterTopBack preferences.
        assertEquals("appskin03", user("test").getString("qq"));
        assertEquals(String.valueOf(R.drawable.appskin03),
                SharedPreferenceUtils.getPreference("userCenterTopBack", "topBackResId", info));
        assertTrue(Main_Frame_Activity.isBackFromTopBack);
    }

    @Test
    public void saveTheSignatureKeepsTheStoredSkinWhenNoneIsPicked() throws Exception {
        // xiaoyu is seeded with appskin02, so a signature-only save must leave that skin stored.
        loggedInAsXiaoyu();
        User_InfoSet_Activity info = open();
        showTab(info, R.id.infoset_tab2);
        type(info, R.id.txtSign, "只改签名");
        click(info, R.id.btnSub3);
        awaitTip("保存成功！");
        assertEquals("只改签名", user("xiaoyu").getString("userSign"));
        assertEquals("appskin02", user("xiaoyu").getString("qq"));
        // Without the box ticked, no userCenterTopBack preference is written.
        assertTrue(SharedPreferenceUtils.checkPreferenceIsNull(info, "userCenterTopBack"));
        assertFalse(((CheckBox) info.findViewById(R.id.chkSkinUseToCenter)).isChecked());
    }
}
