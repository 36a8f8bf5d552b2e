/*
 * Tests the two-step password recovery screen against a stub server. The first step looks up an
 * account by name, and the second sends the password to the account's recovery mail. The server
 * starts once per class and is reset before each test, so each test begins from the same seeded
 * users. The tests drive the screen through view ids, wait for server replies with Await.until,
 * and read sent mails back from the store's "mails" table.
 */
package wzz.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static wzz.Activities.Accounts.awaitTip;
import static wzz.Activities.Accounts.click;
import static wzz.Activities.Accounts.setUserField;
import static wzz.Activities.Accounts.text;
import static wzz.Activities.Accounts.type;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import java.time.Duration;
import java.util.List;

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
public class User_FindPwd_ActivityTest {
    @BeforeClass
    public static void server() {
        StubServer.start();
    }

    /**
     * Resetting before each test keeps mails and edited users from leaking into the next test.
     */
    @Before
    public void seed() {
        StubServer.reset();
    }

    /**
     * Runs the full setup lifecycle with an empty intent, so the screen shows its first step, the
     * account name.
     */
    private static User_FindPwd_Activity open() {
        return Robolectric.buildActivity(User_FindPwd_Activity.class, new Intent()).setup().get();
    }

    /**
     * Reads every mail row while holding the store's monitor, the same lock the tests take around
     * other direct store access.
     */
    private static List<JSONObject> mails() {
        synchronized (StubServer.store()) {
            return StubServer.store().where("mails", m -> true);
        }
    }

    @Test
    public void recoverThePasswordByMail() throws Exception {
        User_FindPwd_Activity find = open();
        type(find, R.id.txtFindName, "test");
        click(find, R.id.btnNext);
        // The account lookup answers asynchronously. Once the send step becomes visible, the name
        // step must already be hidden.
        Await.until(() -> find.findViewById(R.id.layoutSendPwd).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, find.findViewById(R.id.layoutUserName).getVisibility());

        type(find, R.id.txtInputEmail, "test@example.com");
        click(find, R.id.btnSendEmail);
        Await.until(() -> find.findViewById(R.id.txtTip2).getVisibility() == View.VISIBLE);
        // A successful send turns the button into a 60-second countdown label and disables it.
        assertEquals("没收到邮件？60秒后重新发送", text(find, R.id.btnSendEmail));
        assertFalse(find.findViewById(R.id.btnSendEmail).isEnabled());
        assertEquals(1, mails().size());
        JSONObject mail = mails().get(0);
        assertEquals("test@example.com", mail.getString("to"));
        // The mail body contains the seeded password of the test account.
        assertTrue(mail.getString("content").contains("123456"));

        // after the minute the mail can be sent again
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        // Idling the main looper past 61 seconds runs the countdown's posted steps to the end,
        // which restores the label and re-enables the button.
        assertEquals("发送密码到邮箱", text(find, R.id.btnSendEmail));
        assertTrue(find.findViewById(R.id.btnSendEmail).isEnabled());
    }

    @Test
    public void findingTheAccountChecksTheNameAndTheRecoveryMail() throws Exception {
        User_FindPwd_Activity find = open();
        click(find, R.id.btnNext);
        // An empty name is checked synchronously, so the toast is readable right after the click.
        assertEquals("请输入账号！", DeviceToast.latestText());

        type(find, R.id.txtFindName, "nobody");
        click(find, R.id.btnNext);
        // An unknown name is rejected by the server, so the test waits for the tip instead of
        // reading a toast.
        awaitTip("未找到相关账号！");

        // Once xiaoyu's recovery mail is cleared, the account is found but cannot be recovered:
        // the tip shows, Next hides and the send step stays hidden.
        setUserField("xiaoyu", "email", "");
        type(find, R.id.txtFindName, "xiaoyu");
        click(find, R.id.btnNext);
        Await.until(() -> find.findViewById(R.id.txtTip1).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, find.findViewById(R.id.btnNext).getVisibility());
        assertEquals(View.GONE, find.findViewById(R.id.layoutSendPwd).getVisibility());
    }

    @Test
    public void sendingChecksTheMailAgainstTheAccount() {
        User_FindPwd_Activity find = open();
        type(find, R.id.txtFindName, "test");
        click(find, R.id.btnNext);
        Await.until(() -> find.findViewById(R.id.layoutSendPwd).getVisibility() == View.VISIBLE);

        // The mail input is checked in order: empty, malformed, then not matching the account's
        // recovery mail. Each failure is a synchronous toast, and no mail is stored.
        click(find, R.id.btnSendEmail);
        assertEquals("请输入密保邮箱！", DeviceToast.latestText());
        type(find, R.id.txtInputEmail, "test@");
        click(find, R.id.btnSendEmail);
        assertEquals("邮箱格式错误！", DeviceToast.latestText());
        type(find, R.id.txtInputEmail, "xiaoyu@example.com");
        click(find, R.id.btnSendEmail);
        assertEquals("输入的邮箱与密保邮箱不一致！", DeviceToast.latestText());
        assertTrue(mails().isEmpty());
    }
}
