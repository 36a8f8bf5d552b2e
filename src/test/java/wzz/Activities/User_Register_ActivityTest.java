/*
 * Drives the registration screen as reached from the login screen, against a stub server started
 * once per class and reset before each test. A test fills the five text fields through Accounts
 * helpers and picks an optional sex, address and avatar. It then taps register and reads the new
 * user back from the store and from the saved login info. The validation test reuses one screen
 * for a table of bad inputs, each rejected with its own toast before any request. It ends with a
 * name already taken, which does reach the server.
 */
package wzz.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static wzz.Activities.Accounts.awaitTip;
import static wzz.Activities.Accounts.click;
import static wzz.Activities.Accounts.loginInfo;
import static wzz.Activities.Accounts.text;
import static wzz.Activities.Accounts.type;
import static wzz.Activities.Accounts.user;

import android.content.Intent;
import android.widget.GridView;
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
import wzz.DeviceToast;

@RunWith(RobolectricTestRunner.class)
public class User_Register_ActivityTest {
    /**
     * Kept so a test can check that the login screen finishes once registration succeeds.
     */
    private User_Login_Activity login;

    @BeforeClass
    public static void server() {
        // Started once for the class, while seed resets its data before every test so accounts
        // made by one test don't leak into the next.
        StubServer.start();
    }

    @Before
    public void seed() {
        StubServer.reset();
    }

    /** Login screen → "注册账号" → the register screen. */
    private User_Register_Activity open() {
        // The register screen is built from the intent that tapping "注册账号" made the login screen
        // start, so it receives whatever extras the login screen passes along.
        login = Robolectric.buildActivity(User_Login_Activity.class, new Intent()).setup().get();
        Accounts.clickText(login, "注册账号");
        return Robolectric.buildActivity(User_Register_Activity.class, shadowOf(login).getNextStartedActivity())
                .setup().get();
    }

    /**
     * Every call types into all five fields, so values left from an earlier round on the same
     * screen are overwritten.
     */
    private static void fill(User_Register_Activity reg, String name, String nick, String pwd, String sure, String email) {
        type(reg, R.id.txtName, name);
        type(reg, R.id.txtNickName, nick);
        type(reg, R.id.txtPwd, pwd);
        type(reg, R.id.txtSurePwd, sure);
        type(reg, R.id.txtEmail, email);
    }

    @Test
    public void registerCreatesTheAccountWithThePickedAvatarAndLogsIn() throws Exception {
        User_Register_Activity reg = open();
        // The email carries surrounding spaces, and the stored record shows it without them.
        fill(reg, "new_reader", "新读者", "pass_1", "pass_1", " reader@example.com ");
        // Radio rdos3 is stored as sex "2", and spinner position 3 as address "上海".
        click(reg, R.id.rdos3);
        ((Spinner) reg.findViewById(R.id.txtAddress)).setSelection(3);
        GridView avatars = reg.findViewById(R.id.listHeaderPic);
        // The grid holds 20 avatars; the child at index 5 is the sixth, stored as "header_06.jpg".
        assertEquals(20, avatars.getAdapter().getCount());
        avatars.getChildAt(5).findViewById(R.id.itemImg).performClick();
        click(reg, R.id.btnRegister);
        Await.until(reg::isFinishing);

        assertEquals("注册成功！", DeviceToast.latestText());
        assertTrue(login.isFinishing());
        JSONObject made = user("new_reader");
        assertEquals("新读者", made.getString("userNickName"));
        assertEquals("pass_1", made.getString("userPwd"));
        assertEquals("header_06.jpg", made.getString("picture"));
        assertEquals("2", made.getString("sex"));
        assertEquals("上海", made.getString("userAddress"));
        assertEquals("reader@example.com", made.getString("email"));
        // New accounts get userType "6". The login info saved on the screen carries the new id and
        // avatar, so registering also logs the user in.
        assertEquals("6", made.getString("userType"));
        assertEquals(made.getString("id"), loginInfo(reg).get("id"));
        assertEquals("header_06.jpg", loginInfo(reg).get("picture"));
    }

    @Test
    public void registerWithoutPickingKeepsTheFirstAvatar() throws Exception {
        User_Register_Activity reg = open();
        fill(reg, "plain", "平常", "1234", "1234", "plain@example.com");
        click(reg, R.id.btnRegister);
        Await.until(reg::isFinishing);
        // With no avatar tapped the first one is kept, and an untouched address spinner stores an
        // empty string.
        assertEquals("header_01.png", user("plain").getString("picture"));
        assertEquals("", user("plain").getString("userAddress"));
    }

    @Test
    public void registerChecksEveryFieldBeforeAsking() throws Exception {
        User_Register_Activity reg = open();
        // Each row is name, nickname, password, confirmation, email and expected toast; each row
        // fails the first check it reaches, so the table also fixes the order in which fields are
        // checked.
        String[][] cases = {
                {"", "n", "1234", "1234", "a@b.cn", "请输入账号！"},
                {"abc", "n", "1234", "1234", "a@b.cn", "账号最少4位！"},
                {"1abc", "n", "1234", "1234", "a@b.cn", "账号格式错误，应为英文开头的4-20位\n字母、数字或下划线的组合，不能使用\n特殊符号！"},
                {"abcd", "", "1234", "1234", "a@b.cn", "请输入昵称！"},
                {"abcd", "n", "", "", "a@b.cn", "请输入密码！"},
                {"abcd", "n", "123", "123", "a@b.cn", "密码最少4位！"},
                {"abcd", "n", "_123", "_123", "a@b.cn", "密码格式错误，应为4-20位字母、数字\n或下划线的组合，不能使用特殊符号！"},
                {"abcd", "n", "1234", "12345", "a@b.cn", "两次密码不一致！"},
                {"abcd", "n", "1234", "1234", "", "请输入密保邮箱！"},
                {"abcd", "n", "1234", "1234", "a@b", "邮箱格式错误！"},
        };
        for (String[] c : cases) {
            fill(reg, c[0], c[1], c[2], c[3], c[4]);
            click(reg, R.id.btnRegister);
            // The message holds the row's name and password so a failing row can be identified.
            assertEquals(c[0] + "/" + c[2], c[5], DeviceToast.latestText());
        }
        // No row reached the server: no account named abcd exists afterwards.
        assertNull(user("abcd"));

        fill(reg, "xiaoyu", "又一个", "1234", "1234", "x@example.com");
        click(reg, R.id.btnRegister);
        // A well-formed request goes to the server. The button reads "正在提交..." while it is pending
        // and returns to "注册" after the server reports the name taken, and the existing account
        // keeps its nickname.
        assertEquals("正在提交...", text(reg, R.id.btnRegister));
        awaitTip("该账号已被注册！");
        assertEquals("注册", text(reg, R.id.btnRegister));
        assertEquals("小雨", user("xiaoyu").getString("userNickName"));
        assertFalse(reg.isFinishing());
    }
}
