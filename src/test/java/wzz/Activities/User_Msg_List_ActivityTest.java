/*
 * Exercises the conversation list screen against the stub server's seeded messages. Each test logs
 * in through inherited helpers and opens the screen, then checks row text, unread badges, the chat
 * intent a row click starts and the store's messages table after removals. Removals go through the
 * edit toggle, a confirm dialog and a toast, so each assertion waits for the toast before counting
 * rows. One test crosses users: a message sent as XIAOYU must reach the test user's main-screen
 * count, session row and conversation.
 */
package wzz.Activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.Service;
import stubserver.StubServer;
import wzz.Await;
import wzz.DeviceToast;

@RunWith(RobolectricTestRunner.class)
public class User_Msg_List_ActivityTest extends SocialScreens {

    @Test
    public void conversationsShowWithUnreadCountsAndOpenTheChat() {
        logInAsTest();
        User_Msg_List_Activity screen = open(User_Msg_List_Activity.class);
        // Row 1 is the chat with XIAOYU and row 2 holds the system messages; the badge texts "1"
        // and "2" are their unread counts in the seeded table.
        ListView lv = rows(screen, R.id.listMyMessage, 2);
        View xiaoyu = row(lv, 1), system = row(lv, 2);
        assertEquals("小雨", text(xiaoyu, R.id.itemUserName));
        assertEquals("你的那篇《旧书页里的光》我读了两遍，写得真好！", text(xiaoyu, R.id.itemContent));
        assertEquals("1", text(xiaoyu, R.id.itemPointTxt));
        assertEquals("系统消息", text(system, R.id.itemUserName));
        assertEquals("2", text(system, R.id.itemPointTxt));

        xiaoyu.performClick();
        Intent chat = started(screen);
        assertEquals(User_Msg_Detail_Activity.class.getName(), chat.getComponent().getClassName());
        // The chat is opened with message type 1, the partner's id and avatar, and oldIsLook 0
        // because the conversation still had an unread message.
        assertEquals(1, chat.getIntExtra("msgType", -1));
        assertEquals(XIAOYU, chat.getStringExtra("toUserId"));
        assertEquals("header_05.jpg", chat.getStringExtra("toUserPic"));
        assertEquals(0, chat.getIntExtra("oldIsLook", -1));
        // back from the chat, which marked the conversation read
        shadowOf(screen).receiveResult(chat, 4097, null);
        // Once the result is delivered under request code 4097 and the list is laid out again, the
        // first row's badge is gone while the system row keeps its badge.
        layOut(screen);
        assertEquals(View.GONE, row(lv, 1).findViewById(R.id.itemPointLayout).getVisibility());
        assertEquals(View.VISIBLE, row(lv, 2).findViewById(R.id.itemPointLayout).getVisibility());
    }

    @Test
    public void aConversationIsRemovedAndSystemMessagesDeleted() {
        logInAsTest();
        User_Msg_List_Activity screen = open(User_Msg_List_Activity.class);
        ListView lv = rows(screen, R.id.listMyMessage, 2);
        ((View) screen.findViewById(R.id.txtEdit).getParent()).performClick();
        // The edit toggle is the parent view of txtEdit, and clicking it reveals each row's delete
        // button; the layout pass is needed before that button can be found and clicked.
        layOut(screen);
        row(lv, 1).findViewById(R.id.itemDelete).performClick();
        // In these dialogs negativeButton is the one that confirms.
        pressInDialog(R.id.negativeButton);
        Await.until(() -> "会话已移除！".equals(DeviceToast.latestText()));
        assertEquals(1, count(lv));
        // hidden for this user only
        assertEquals(5, StubServer.store().table("messages").size());

        layOut(screen);
        row(lv, 1).findViewById(R.id.itemDelete).performClick();
        pressInDialog(R.id.negativeButton);
        Await.until(() -> "删除成功！".equals(DeviceToast.latestText()));
        assertEquals(0, count(lv));
        // Deleting the system row, unlike removing a chat, leaves no message of type "0" in the
        // store.
        assertEquals(0, StubServer.store().count("messages", m -> "0".equals(m.optString("messageType"))));
    }

    @Test
    public void aMessageSentShowsInTheReceiversSessionsBadgeAndConversation() {
        logIn(XIAOYU, "xiaoyu", "小雨", "header_05.jpg");
        // Logged in as XIAOYU, the chat with TEST starts with 2 rows and grows to 3 once "明天见" is
        // sent.
        User_Msg_Detail_Activity chat = open(User_Msg_Detail_Activity.class, extras("msgType", 1, "toUserId", TEST,
                "toUserName", "test", "toUserNickName", "测试用户", "toUserPic", "test_header.jpg", "oldIsLook", 1));
        rows(chat, R.id.listMsgDetail, 2);
        ((EditText) chat.findViewById(R.id.txtDis)).setText("明天见");
        chat.findViewById(R.id.btnSubDis).performClick();
        rows(chat, R.id.listMsgDetail, 3);

        logInAsTest();
        Main_Frame_Activity main = open(Main_Frame_Activity.class);
        // The test user's main frame shows 4 only after it has loaded the new message, so the test
        // waits rather than asserting at once.
        Await.until(() -> "4".equals(text(main, R.id.txtLeftMsgNumber)));

        User_Msg_List_Activity sessions = open(User_Msg_List_Activity.class);
        ListView lv = rows(sessions, R.id.listMyMessage, 2);
        assertEquals("明天见", text(row(lv, 1), R.id.itemContent));
        // The new message raises XIAOYU's unread count to 2.
        assertEquals("2", text(row(lv, 1), R.id.itemPointTxt));
        row(lv, 1).performClick();
        Intent opened = started(sessions);
        User_Msg_Detail_Activity received = open(User_Msg_Detail_Activity.class, opened.getExtras());
        ListView conversation = rows(received, R.id.listMsgDetail, 3);
        assertEquals("明天见", text(row(conversation, 3), R.id.itemContent));
        // Opening the conversation marks XIAOYU's messages as read on the server, so the test
        // waits until none from that sender still has isLook "0".
        Await.until(() -> StubServer.store().count("messages", m -> "0".equals(m.optString("isLook"))
                && m.optString("sendId").equals(XIAOYU)) == 0);
    }

    @Test
    public void aRemovalLeavesNoConversationOutOfTheNextPage() {
        logInAsTest();
        // Holding the store's lock keeps the 23 inserts together against any other code that
        // synchronizes on the same store.
        synchronized (StubServer.store()) {
            // Each insert has a distinct sender, so each is its own conversation; the 25 passed to
            // the helper is these 23 plus the 2 seeded conversations.
            for (int i = 0; i < 23; i++) {
                StubServer.store().insert("messages", Service.obj("messageType", "1", "content", "你好" + i,
                        "sendId", "sender" + i, "receiveId", TEST, "isLook", "1"));
            }
        }
        User_Msg_List_Activity screen = open(User_Msg_List_Activity.class);
        removeFirstThenPullUp(screen, R.id.listMyMessage, (View) screen.findViewById(R.id.txtEdit).getParent(), "会话已移除！", 25);
    }
}
