/*
 * Robolectric tests for the identity verification screen, run against a stub server started once
 * per class and reset before each test. The helper `applied` seeds one application row for TEST_ID
 * with a chosen `applyStatus`, and `application` reads that row back. `open` builds the screen and
 * waits until the status has loaded, so every assertion sees server data rather than the
 * placeholder. The tests walk the states "none", "0", "1" and "2", an unknown account, revealing
 * one's own data, a successful submission and the order of the form's field checks.
 */
package wzz.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static wzz.Activities.Accounts.TEST_ID;
import static wzz.Activities.Accounts.click;
import static wzz.Activities.Accounts.loggedInAsTest;
import static wzz.Activities.Accounts.text;
import static wzz.Activities.Accounts.type;

import android.content.Intent;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;
import wzz.Await;
import wzz.Comm.SharedPreferenceUtils;
import wzz.DeviceToast;

@RunWith(RobolectricTestRunner.class)
public class User_Auth_ActivityTest {
    @BeforeClass
    public static void server() {
        // The server is started once for the whole class; each test then relies on `seed` to
        // return it to its base data.
        StubServer.start();
    }

    @Before
    public void seed() {
        // Resetting before every test keeps a row inserted by one test, such as an application,
        // from changing what the next test sees.
        StubServer.reset();
    }

    /** The verification screen of the logged-in user, with the status loaded. */
    private static User_Auth_Activity open() {
        // `setup()` takes the activity through create, start and resume, which is where the status
        // request is sent.
        User_Auth_Activity auth = Robolectric.buildActivity(User_Auth_Activity.class, new Intent()).setup().get();
        // Both an empty status and the loading text mean the server answer has not arrived;
        // without this wait the assertions would read the placeholder.
        Await.until(() -> !text(auth, R.id.txtInfoStatus).isEmpty() && !"加载中...".equals(text(auth, R.id.txtInfoStatus)));
        return auth;
    }

    /**
     * Writes a complete application for TEST_ID with the given status; the other fields are the
     * values the reveal test later expects to see on screen.
     */
    private static void applied(String status) throws Exception {
        // The insert holds the store's monitor, the same lock every other store access in these
        // tests takes.
        synchronized (StubServer.store()) {
            StubServer.store().insert("userAuths", new JSONObject().put("userId", TEST_ID).put("realName", "张三")
                    .put("userSex", "1").put("userHeader", "").put("userPhone", "13800138000")
                    .put("userIdCard", "110101199001011234").put("userAddress", "北京市东城区").put("applyReason", "写作者")
                    .put("applyStatus", status));
        }
    }

    /**
     * Returns the first `userAuths` row whose `userId` is TEST_ID; the last test depends on this
     * being null when no row exists.
     */
    private static JSONObject application() {
        synchronized (StubServer.store()) {
            return StubServer.store().first("userAuths", "userId", TEST_ID);
        }
    }

    @Test
    public void theStatusShowsForEachStateOfTheApplication() throws Exception {
        // With no application row at all, the screen offers to start one and keeps the look-info
        // button hidden.
        loggedInAsTest(RuntimeEnvironment.getApplication());
        User_Auth_Activity none = open();
        assertEquals("未认证", text(none, R.id.txtInfoStatus));
        assertEquals("立即申请认证", text(none, R.id.btnBeginAuth));
        assertEquals(View.VISIBLE, none.findViewById(R.id.btnBeginAuth).getVisibility());
        assertEquals(View.GONE, none.findViewById(R.id.btnLookInfo).getVisibility());

        // Status "0" is shown as pending; the button now edits the application, and the stored
        // data can be viewed.
        applied("0");
        User_Auth_Activity pending = open();
        assertEquals("待审核", text(pending, R.id.txtInfoStatus));
        assertEquals("修改认证信息", text(pending, R.id.btnBeginAuth));
        assertEquals(View.VISIBLE, pending.findViewById(R.id.btnLookInfo).getVisibility());

        // Changing the returned object is enough for the next `open()` to show the new state, so
        // this test relies on `first` handing back the stored row itself.
        application().put("applyStatus", "1");
        assertEquals("已认证", text(open(), R.id.txtInfoStatus));
        // Status "2" is shown as refused, and the button offers to resubmit.
        application().put("applyStatus", "2");
        User_Auth_Activity refused = open();
        assertEquals("未通过", text(refused, R.id.txtInfoStatus));
        assertEquals("重新提交申请", text(refused, R.id.btnBeginAuth));
    }

    @Test
    public void anUnknownAccountMayNotApply() {
        // The login info is replaced with an account the stub server does not know.
        Map<String, String> stranger = new HashMap<>();
        stranger.put("id", "00000000-0000-0000-0000-000000000000");
        stranger.put("userName", "gone");
        SharedPreferenceUtils.savePreferenceMap(RuntimeEnvironment.getApplication(), "loginUserInfo", stranger);
        // For an unknown account the screen still shows unverified, but labels the apply button as
        // having no permission and makes it unclickable.
        User_Auth_Activity auth = open();
        assertEquals("未认证", text(auth, R.id.txtInfoStatus));
        assertEquals("暂无申请权限", text(auth, R.id.btnBeginAuth));
        assertFalse(auth.findViewById(R.id.btnBeginAuth).isClickable());
    }

    @Test
    public void revealTheOwnDataWithThePhoneOrIdNumber() throws Exception {
        // The passed application is seeded before the screen opens, so the first load already sees
        // status "1".
        applied("1");
        loggedInAsTest(RuntimeEnvironment.getApplication());
        User_Auth_Activity auth = open();
        click(auth, R.id.btnLookInfo);
        assertEquals(View.VISIBLE, auth.findViewById(R.id.layoutValidate).getVisibility());

        // An empty entry is refused before any comparison is made.
        click(auth, R.id.btnValidate);
        assertEquals("请输入验证信息！", DeviceToast.latestText());
        // This phone number differs from the stored one in its last digit, so validation fails and
        // the data stays hidden.
        type(auth, R.id.txtValidate, "13800138001");
        click(auth, R.id.btnValidate);
        assertEquals("验证失败！", DeviceToast.latestText());
        assertEquals(View.GONE, auth.findViewById(R.id.layoutInfoMain).getVisibility());

        // The stored ID card number is accepted as well as the phone number, and it reveals the
        // data.
        type(auth, R.id.txtValidate, "110101199001011234");
        click(auth, R.id.btnValidate);
        assertEquals(View.VISIBLE, auth.findViewById(R.id.layoutInfoMain).getVisibility());
        assertEquals("张三", text(auth, R.id.txtInfoRealName));
        // The stored `userSex` "1" is shown as male.
        assertEquals("男", text(auth, R.id.txtInfoSex));
        assertEquals("13800138000", text(auth, R.id.txtInfoPhone));
        // a passed application cannot be changed
        assertEquals(View.GONE, auth.findViewById(R.id.btnBeginAuth).getVisibility());
        // Once the application has passed, a separate note replaces the button for changing it.
        assertEquals(View.VISIBLE, auth.findViewById(R.id.txtModifyAuthInfo).getVisibility());
    }

    @Test
    public void applyForVerification() throws Exception {
        loggedInAsTest(RuntimeEnvironment.getApplication());
        User_Auth_Activity auth = open();
        click(auth, R.id.btnBeginAuth);
        assertEquals(View.VISIBLE, auth.findViewById(R.id.layoutInput).getVisibility());
        assertEquals(View.GONE, auth.findViewById(R.id.layoutInfo).getVisibility());
        type(auth, R.id.txtRealName, "李四");
        // This radio button is the one saved as `userSex` "2", as the assertion below shows.
        click(auth, R.id.rdos3);
        type(auth, R.id.txtPhone, "13912345678");
        type(auth, R.id.txtIDCard, "11010119900101123X");
        type(auth, R.id.txtAddress, "上海市");
        type(auth, R.id.txtReason, "想写长文");
        click(auth, R.id.btnSubmit);
        // The screen finishes itself only after the submission has been accepted, so waiting on
        // `isFinishing` is waiting for the server's answer.
        Await.until(auth::isFinishing);

        assertEquals("认证申请提交成功，请等待审核！", DeviceToast.latestText());
        JSONObject sent = application();
        assertEquals("李四", sent.getString("realName"));
        assertEquals("2", sent.getString("userSex"));
        assertEquals("11010119900101123X", sent.getString("userIdCard"));
        // A new application is always stored as pending, and reopening the screen shows it that
        // way.
        assertEquals("0", sent.getString("applyStatus"));
        assertEquals("待审核", text(open(), R.id.txtInfoStatus));
    }

    @Test
    public void applyChecksEveryRequiredField() {
        loggedInAsTest(RuntimeEnvironment.getApplication());
        User_Auth_Activity auth = open();
        click(auth, R.id.btnBeginAuth);
        // Each row gives the name, a sex flag (a non-empty value means the radio is tapped),
        // phone, ID number, address and the expected toast. Each row fills one more field or fixes
        // one more format, so the toasts show the order of the checks: name, sex, phone present,
        // phone format, ID present, ID format, address.
        String[][] cases = {
                {"", "", "", "", "", "请输入真实姓名！"},
                {"李四", "", "", "", "", "请选择性别！"},
                {"李四", "2", "", "", "", "请输入手机号码！"},
                {"李四", "2", "12345678901", "", "", "手机号码格式错误！"},
                {"李四", "2", "13912345678", "", "", "请输入身份证号！"},
                {"李四", "2", "13912345678", "01010119900101123X", "", "身份证号格式错误！"},
                {"李四", "2", "13912345678", "110101199001011234", "", "请输入详细地址！"},
        };
        for (String[] c : cases) {
            type(auth, R.id.txtRealName, c[0]);
            // Once the radio button is checked it stays checked, so later rows that tap it again
            // do not change the selection.
            if (!c[1].isEmpty()) {
                click(auth, R.id.rdos3);
            }
            type(auth, R.id.txtPhone, c[2]);
            type(auth, R.id.txtIDCard, c[3]);
            type(auth, R.id.txtAddress, c[4]);
            click(auth, R.id.btnSubmit);
            assertEquals(c[5], DeviceToast.latestText());
        }
        // No row is written while any check fails, and the screen stays open.
        assertTrue(application() == null);
        assertFalse(auth.isFinishing());
    }
}
