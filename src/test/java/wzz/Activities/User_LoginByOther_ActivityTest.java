/*
 * Tests the bind screen that opens when a QQ or Weibo login returns a key no account holds yet.
 * Each test starts on the login screen, taps the third-party button, waits for the start request,
 * and builds the bind screen from that intent so it gets the profile extras. The bind screen then
 * either registers a new account carrying the key or logs into an existing one and binds the key
 * to it. The stub server starts once for the class and is reset before each test, so the stored
 * users and keys begin from the seed every time.
 */
package wzz.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static wzz.Activities.Accounts.TEST_ID;
import static wzz.Activities.Accounts.awaitTip;
import static wzz.Activities.Accounts.click;
import static wzz.Activities.Accounts.loginInfo;
import static wzz.Activities.Accounts.text;
import static wzz.Activities.Accounts.type;
import static wzz.Activities.Accounts.user;

import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.Spinner;

import org.json.JSONObject;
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
public class User_LoginByOther_ActivityTest {
    /**
     * Kept in a field so tests can check that the login screen finishes too once binding succeeds.
     */
    private User_Login_Activity login;

    @BeforeClass
    public static void server() {
        StubServer.start();
    }

    @Before
    public void seed() {
        StubServer.reset();
    }

    /** The login screen's QQ or Weibo button with a key nobody has bound yet: the bind screen it starts. */
    private User_LoginByOther_Activity firstLoginWith(String button) {
        login = Robolectric.buildActivity(User_Login_Activity.class, new Intent()).setup().get();
        Accounts.clickText(login, button);
        // The third-party login answers asynchronously. peek waits without consuming the intent,
        // and getNextStartedActivity then takes it for the build.
        Await.until(() -> shadowOf(login).peekNextStartedActivity() != null);
        return Robolectric.buildActivity(User_LoginByOther_Activity.class, shadowOf(login).getNextStartedActivity())
                .setup().get();
    }

    /**
     * Fills the register tab with matching passwords and a valid email, so the name is the only
     * input that varies.
     */
    private static void fillRegister(User_LoginByOther_Activity bind, String name) {
        type(bind, R.id.txtName, name);
        type(bind, R.id.txtPwd, "abc123");
        type(bind, R.id.txtSurePwd, "abc123");
        type(bind, R.id.txtEmail, "qq@example.com");
    }

    @Test
    public void theFormStartsWithTheQqProfile() {
        User_LoginByOther_Activity bind = firstLoginWith("QQ登录");
        assertEquals("首次使用QQ账号登录文字站需完善账号信息", text(bind, R.id.txtTopTip));
        assertEquals("QQ测试用户", text(bind, R.id.txtNickName));
        // The QQ profile gender "1" selects the second radio button, and registering saves it as
        // sex "1".
        assertTrue(((RadioButton) bind.findViewById(R.id.rdos2)).isChecked());
        assertFalse(((RadioButton) bind.findViewById(R.id.rdos1)).isChecked());
        assertEquals("北京", ((Spinner) bind.findViewById(R.id.spAddress)).getSelectedItem());
    }

    @Test
    public void registerANewAccountBoundToQq() throws Exception {
        User_LoginByOther_Activity bind = firstLoginWith("QQ登录");
        fillRegister(bind, "qqfriend");
        click(bind, R.id.btnRegister);
        // Registration goes over the network, so the test waits for the bind screen to finish
        // before it reads the stored user.
        Await.until(bind::isFinishing);

        assertEquals("注册成功！", DeviceToast.latestText());
        assertTrue(login.isFinishing());
        JSONObject made = user("qqfriend");
        assertEquals("qq_local_test_openid", made.getString("otherLoginKey"));
        // A QQ registration stores userType "7", while a Weibo bind stores "88".
        assertEquals("7", made.getString("userType"));
        assertEquals("QQ测试用户", made.getString("userNickName"));
        assertEquals("1", made.getString("sex"));
        assertEquals("北京", made.getString("userAddress"));
        // The saved login info matches the new account. The picture is named after the account and
        // saved under Img/header.
        assertEquals(made.getString("id"), loginInfo(bind).get("id"));
        assertEquals("qqfriend.jpg", loginInfo(bind).get("picture"));
        // the picture the app then shows is there
        synchronized (StubServer.store()) {
            assertTrue(StubServer.store().file("Img/header/qqfriend.jpg") != null);
        }
    }

    @Test
    public void registerRefusesATakenNameAndBadInput() {
        User_LoginByOther_Activity bind = firstLoginWith("微博登录");
        // A three-character name is refused at once with a toast, before any request is made.
        fillRegister(bind, "tes");
        click(bind, R.id.btnRegister);
        assertEquals("账号最少4位！", DeviceToast.latestText());

        // With a valid name, a bad email gives its own local toast.
        type(bind, R.id.txtEmail, "not-a-mail");
        type(bind, R.id.txtName, "newone");
        click(bind, R.id.btnRegister);
        assertEquals("邮箱格式错误！", DeviceToast.latestText());

        fillRegister(bind, "test");
        click(bind, R.id.btnRegister);
        // "test" already exists, so this refusal comes back from the server, and the button text
        // returns to its idle label.
        awaitTip("该账号已被注册！");
        assertEquals("注册并绑定账号", text(bind, R.id.btnRegister));
        assertFalse(bind.isFinishing());
    }

    @Test
    public void logInToAnExistingAccountBindsTheWeiboKey() throws Exception {
        User_LoginByOther_Activity bind = firstLoginWith("微博登录");
        // The first tab switches the screen to the login-and-bind form.
        click(bind, R.id.loginbyother_tab1);
        assertEquals(View.VISIBLE, bind.findViewById(R.id.layout_tab1).getVisibility());
        type(bind, R.id.txtLoginName, "test");
        type(bind, R.id.txtLoginPwd, "123456");
        click(bind, R.id.btnLogin);
        Await.until(bind::isFinishing);

        assertEquals("登录成功，账号已与微博账号绑定！", DeviceToast.latestText());
        assertTrue(login.isFinishing());
        assertEquals(TEST_ID, loginInfo(bind).get("id"));
        JSONObject bound = user("test");
        // The existing account now carries the Weibo key.
        assertEquals("1000000001", bound.getString("otherLoginKey"));
        assertEquals("88", bound.getString("userType"));
    }

    @Test
    public void logInToBindRefusesAWrongPassword() throws Exception {
        User_LoginByOther_Activity bind = firstLoginWith("QQ登录");
        click(bind, R.id.loginbyother_tab1);
        // An empty name is refused locally before the password is checked.
        click(bind, R.id.btnLogin);
        assertEquals("请输入账号！", DeviceToast.latestText());
        type(bind, R.id.txtLoginName, "test");
        type(bind, R.id.txtLoginPwd, "wrong1");
        click(bind, R.id.btnLogin);
        awaitTip("用户名或密码错误！");
        assertEquals("登录并绑定账号", text(bind, R.id.btnLogin));
        // A failed login binds no key and saves no login info.
        assertEquals("", user("test").getString("otherLoginKey"));
        assertTrue(SharedPreferenceUtils.checkPreferenceIsNull(bind, "loginUserInfo"));
    }
}
