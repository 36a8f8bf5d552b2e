/*
 * Checks the feedback screen. Text sent while logged in as the test user is stored in feedbacks
 * with the user's name as title, a success toast shows and the screen finishes. Whitespace-only
 * text is refused with a toast, the screen stays open and nothing is stored.
 */
package wzz.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.EditText;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;
import wzz.Await;
import wzz.DeviceToast;

@RunWith(RobolectricTestRunner.class)
public class User_Suggest_ActivityTest extends SocialScreens {

    @Test
    public void feedbackIsSentWithTheUsersName() {
        logInAsTest();
        User_Suggest_Activity screen = open(User_Suggest_Activity.class);
        ((EditText) screen.findViewById(R.id.txtContent)).setText("希望能按时间排序收藏。");
        screen.findViewById(R.id.btnSend).performClick();
        Await.until(screen::isFinishing);
        assertEquals("提交成功！", DeviceToast.latestText());
        // The table is empty at the start, as the other test shows, so index 0 is this submission.
        JSONObject sent = StubServer.store().table("feedbacks").get(0);
        assertEquals("test", sent.optString("title"));
        assertEquals("希望能按时间排序收藏。", sent.optString("content"));
    }

    @Test
    public void emptyFeedbackIsNotSent() {
        User_Suggest_Activity screen = open(User_Suggest_Activity.class);
        ((EditText) screen.findViewById(R.id.txtContent)).setText("  ");
        // Two spaces count as empty, so the content is trimmed before the check.
        screen.findViewById(R.id.btnSend).performClick();
        assertEquals("请输入详情！", DeviceToast.latestText());
        assertFalse(screen.isFinishing());
        assertEquals(0, StubServer.store().table("feedbacks").size());
    }
}
