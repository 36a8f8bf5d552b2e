/*
 * Covers the reply screen, opened logged in as the test user with flag "reply" and XIAOYU under
 * "snedToUserId". One test sends a reply and finds it stored for XIAOYU. The other sends nothing
 * and checks that the store still holds its 5 seeded messages.
 */
package wzz.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;
import wzz.Await;
import wzz.DeviceToast;

/** The older reply screen, started only by the older inbox. */
@RunWith(RobolectricTestRunner.class)
public class User_SendMessage_ActivityTest extends SocialScreens {

    private static User_SendMessage_Activity replyToXiaoyu() {
        logInAsTest();
        User_SendMessage_Activity screen = open(User_SendMessage_Activity.class,
                extras("flag", "reply", "snedToUserId", XIAOYU));
        // The receiver's name arrives asynchronously, so each test waits for it before touching
        // the screen.
        Await.until(() -> "小雨".equals(text(screen, R.id.txtSendToName)));
        return screen;
    }

    @Test
    public void aReplyIsSentToTheSender() {
        User_SendMessage_Activity screen = replyToXiaoyu();
        assertEquals("回复消息", text(screen, R.id.txtTopTitle));
        assertEquals("回复消息给", text(screen, R.id.txtSendTip));
        ((EditText) screen.findViewById(R.id.txtContent)).setText("谢谢你读完它");
        clickText(screen, "发送");
        Await.until(screen::isFinishing);
        assertEquals("发送成功！", DeviceToast.latestText());
        // The new message is found by its content and must be addressed to XIAOYU.
        assertEquals(XIAOYU, StubServer.store().first("messages", "content", "谢谢你读完它").optString("receiveId"));
    }

    @Test
    public void anEmptyReplyIsNotSent() {
        User_SendMessage_Activity screen = replyToXiaoyu();
        clickText(screen, "发送");
        assertEquals("请输入消息内容！", DeviceToast.latestText());
        assertFalse(screen.isFinishing());
        assertEquals(5, StubServer.store().table("messages").size());
    }
}
