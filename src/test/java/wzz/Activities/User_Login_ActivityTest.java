/*
 * Tests the login screen. Password login is checked for success, odd characters, empty fields, a
 * wrong password and the diary-password flag. QQ and Weibo login are checked both for keys bound
 * to an account and for new keys that lead to the bind screen. The register and recover links are
 * checked too. The stub server starts once per class and is reset before each test, so
 * setUserField changes last for one test only. Results are read from the "loginUserInfo" and
 * "userDiaryInfo" preferences and from the intents the screen starts.
 */
package wzz.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static wzz.Activities.Accounts.TEST_ID;
import static wzz.Activities.Accounts.awaitTip;
import static wzz.Activities.Accounts.click;
import static wzz.Activities.Accounts.clickText;
import static wzz.Activities.Accounts.loginInfo;
import static wzz.Activities.Accounts.setUserField;
import static wzz.Activities.Accounts.text;
import static wzz.Activities.Accounts.type;

import android.content.Intent;
import android.os.Bundle;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;
import wzz.Await;
import wzz.Comm.SharedPreferenceUtils;
import wzz.DeviceToast;

@RunWith(RobolectricTestRunner.class)
public class User_Login_ActivityTest {
    @BeforeClass
    public static void server() {
        StubServer.start();
    }

    @Before
    public void seed() {
        StubServer.reset();
    }

    /**
     * Each call builds a new login screen with an empty intent and runs it through setup.
     */
    private static User_Login_Activity open() {
        return Robolectric.buildActivity(User_Login_Activity.class, new Intent()).setup().get();
    }

    @Test
    public void passwordLoginSavesTheUserAndCloses() {
        User_Login_Activity login = open();
        type(login, R.id.txtLoginName, "test");
        type(login, R.id.txtLoginPwd, "123456");
        click(login, R.id.btnLogin);
        // While the request runs the button shows the busy label. It goes back to "登录" when a
        // login fails.
        assertEquals("正在登录...", text(login, R.id.btnLogin));

        Await.until(login::isFinishing);
        assertEquals(TEST_ID, loginInfo(login).get("id"));
        assertEquals("test", loginInfo(login).get("userName"));
        assertEquals("测试用户", loginInfo(login).get("userNickName"));
        assertEquals("test_header.jpg", loginInfo(login).get("picture"));
        // This static flag on the main frame is set when a login succeeds.
        assertTrue(Main_Frame_Activity.isBackThis);
    }

    @Test
    public void aPasswordWithAnAmpersandAndASpaceLogsIn() throws Exception {
        // The password contains '&' and a space, so the login request has to carry these
        // characters intact for the server to match them.
        setUserField("test", "userPwd", "a&b 1");
        User_Login_Activity login = open();
        type(login, R.id.txtLoginName, "test");
        type(login, R.id.txtLoginPwd, "a&b 1");
        click(login, R.id.btnLogin);
        Await.until(login::isFinishing);
        assertEquals(TEST_ID, loginInfo(login).get("id"));
    }

    @Test
    public void passwordLoginChecksEmptyFieldsAndAWrongPassword() {
        User_Login_Activity login = open();
        // The name is checked before the password, and both checks toast locally without a
        // request.
        click(login, R.id.btnLogin);
        assertEquals("请输入账号！", DeviceToast.latestText());

        type(login, R.id.txtLoginName, "test");
        click(login, R.id.btnLogin);
        assertEquals("请输入密码！", DeviceToast.latestText());

        type(login, R.id.txtLoginPwd, "654321");
        click(login, R.id.btnLogin);
        // A wrong password is only known from the server reply, so the tip is awaited.
        awaitTip("用户名或密码错误！");
        assertEquals("登录", text(login, R.id.btnLogin));
        assertFalse(login.isFinishing());
        // A failed login writes nothing to the login preferences.
        assertTrue(SharedPreferenceUtils.checkPreferenceIsNull(login, "loginUserInfo"));
    }

    @Test
    public void passwordLoginKeepsTheDiaryPasswordFlagOfTheUser() throws Exception {
        setUserField("test", "diaryPwd", "8888");
        User_Login_Activity login = open();
        type(login, R.id.txtLoginName, "test");
        type(login, R.id.txtLoginPwd, "123456");
        click(login, R.id.btnLogin);
        Await.until(login::isFinishing);
        // A diary password on the account is saved as the "yes" flag.
        assertEquals("yes", SharedPreferenceUtils.getPreference("userDiaryInfo", "isHaveDiaryPwd", login));

        // the next user, without a diary password, does not inherit the flag
        User_Login_Activity again = open();
        type(again, R.id.txtLoginName, "xiaoyu");
        type(again, R.id.txtLoginPwd, "123456");
        click(again, R.id.btnLogin);
        Await.until(again::isFinishing);
        // Both logins share the app's preferences, so a user with no diary password must have the
        // earlier flag cleared rather than inherited.
        assertTrue(SharedPreferenceUtils.checkPreferenceIsNull(again, "userDiaryInfo"));
    }

    @Test
    public void qqLoginWithABoundKeyLogsTheUserIn() throws Exception {
        // Binding the QQ test openid to "test" makes the QQ button log that account in directly.
        setUserField("test", "otherLoginKey", "qq_local_test_openid");
        User_Login_Activity login = open();
        clickText(login, "QQ登录");
        Await.until(login::isFinishing);
        assertEquals("登录成功！", DeviceToast.latestText());
        assertEquals(TEST_ID, loginInfo(login).get("id"));
    }

    @Test
    public void qqLoginWithANewKeyOpensTheBindScreenWithTheQqProfile() {
        User_Login_Activity login = open();
        clickText(login, "QQ登录");
        // An unbound key starts the bind screen instead. The intent carries the login type, openid
        // and profile fields, while the login screen stays open with no login saved.
        Await.until(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(User_LoginByOther_Activity.class.getName(), next.getComponent().getClassName());
        Bundle extras = next.getExtras();
        assertEquals("qq", extras.getString("loginType"));
        assertEquals("qq_local_test_openid", extras.getString("openID"));
        assertEquals("QQ测试用户", extras.getString("nickName"));
        assertEquals("北京", extras.getString("province"));
        assertEquals("1", extras.getString("gender"));
        assertTrue(extras.getString("headerUrl").startsWith("http"));
        assertFalse(login.isFinishing());
        assertTrue(SharedPreferenceUtils.checkPreferenceIsNull(login, "loginUserInfo"));
    }

    @Test
    public void weiboLoginWithABoundKeyLogsTheUserIn() throws Exception {
        // The Weibo test key "1000000001" is bound to xiaoyu here.
        setUserField("xiaoyu", "otherLoginKey", "1000000001");
        User_Login_Activity login = open();
        clickText(login, "微博登录");
        Await.until(login::isFinishing);
        assertEquals("登录成功！", DeviceToast.latestText());
        assertEquals(Accounts.XIAOYU_ID, loginInfo(login).get("id"));
    }

    @Test
    public void weiboLoginWithANewKeyOpensTheBindScreenWithTheWeiboProfile() {
        User_Login_Activity login = open();
        clickText(login, "微博登录");
        Await.until(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(User_LoginByOther_Activity.class.getName(), next.getComponent().getClassName());
        Bundle extras = next.getExtras();
        assertEquals("wb", extras.getString("loginType"));
        assertEquals("1000000001", extras.getString("openID"));
        assertEquals("微博测试用户", extras.getString("nickName"));
        assertEquals("北京", extras.getString("province"));
        assertEquals("1", extras.getString("gender"));
    }

    @Test
    public void registerAndRecoverLinksOpenTheirScreens() {
        User_Login_Activity login = open();
        // Each link starts its screen, and getNextStartedActivity consumes the intents in the
        // order they were started.
        clickText(login, "注册账号");
        assertEquals(User_Register_Activity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        clickText(login, "忘记密码？");
        assertEquals(User_FindPwd_Activity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }
}
