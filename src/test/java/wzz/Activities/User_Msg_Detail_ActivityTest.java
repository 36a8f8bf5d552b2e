/*
 * Tests the chat screen, opened with the same extras the message list would pass. In a chat with
 * 小雨 the tests check the messages shown and the read marking, sending and refusing empty text,
 * copying, and revoking within the three-minute limit or past it. They also check that the avatar
 * and the menu open 小雨's zone. In the system-message view the tests check that the input bar is
 * hidden, that a linked item opens, and that a message can be deleted. Results are checked on the
 * list rows, the stub store, the clipboard, the result code and the started intents.
 */
package wzz.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.Rows;
import stubserver.StubServer;
import wzz.Await;
import wzz.DeviceToast;

@RunWith(RobolectricTestRunner.class)
public class User_Msg_Detail_ActivityTest extends SocialScreens {

    /** The chat with 小雨 as the list opens it for the logged-in test user. */
    private static User_Msg_Detail_Activity chatWithXiaoyu() {
        // The test user must be logged in before the screen opens, because the conversation is
        // fetched for them.
        logInAsTest();
        return open(User_Msg_Detail_Activity.class, extras("msgType", 1, "toUserId", XIAOYU, "toUserName", "xiaoyu",
                "toUserNickName", "小雨", "toUserPic", "header_05.jpg", "oldIsLook", 0));
    }

    private static User_Msg_Detail_Activity systemMessages() {
        logInAsTest();
        // Message type 0 with an empty target user opens the system messages rather than a chat.
        return open(User_Msg_Detail_Activity.class, extras("msgType", 0, "toUserId", "", "toUserName", "",
                "toUserNickName", "", "toUserPic", "header_01.png", "oldIsLook", 0));
    }

    /** Long-presses a bubble and returns the menu it pops up. */
    private static View menuOf(View bubbleRow) {
        // Long-pressing the content area pops up a PopupWindow, whose content view is taken from
        // the application's latest popup.
        bubbleRow.findViewById(R.id.linearLayoutItemContent).performLongClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return pop.getContentView();
    }

    /**
     * Returns null once no stored message has this content, which is how the revoke and delete
     * tests confirm a removal.
     */
    private static JSONObject message(String content) {
        return StubServer.store().first("messages", "content", content);
    }

    /**
     * Sets the input directly and taps send, then waits until the list holds rowsAfter rows.
     */
    private static ListView send(User_Msg_Detail_Activity chat, String content, int rowsAfter) {
        ((EditText) chat.findViewById(R.id.txtDis)).setText(content);
        chat.findViewById(R.id.btnSubDis).performClick();
        return rows(chat, R.id.listMsgDetail, rowsAfter);
    }

    @Test
    public void aConversationShowsAndIsMarkedRead() {
        User_Msg_Detail_Activity chat = chatWithXiaoyu();
        ListView lv = rows(chat, R.id.listMsgDetail, 2);
        assertEquals("小雨", text(chat, R.id.txtTopTitle));
        assertEquals("你好，谢谢你的关注！", text(row(lv, 1), R.id.itemContent));
        // The two seeded messages are at rows 1 and 2, and the second is the unread one from 小雨.
        assertEquals("你的那篇《旧书页里的光》我读了两遍，写得真好！", text(row(lv, 2), R.id.itemContent));
        Await.until(() -> "1".equals(message("你的那篇《旧书页里的光》我读了两遍，写得真好！").optString("isLook")));
        // The result code 4097 is set once the screen has marked the message read. A send sets
        // 4098 instead.
        Await.until(() -> shadowOf(chat).getResultCode() == 4097);
    }

    @Test
    public void sendingAddsTheMessageToTheConversation() {
        User_Msg_Detail_Activity chat = chatWithXiaoyu();
        rows(chat, R.id.listMsgDetail, 2);
        ListView lv = send(chat, "晚上好", 3);
        assertEquals("晚上好", text(row(lv, 3), R.id.itemContent));
        // The input field is cleared after a send.
        assertEquals("", text(chat, R.id.txtDis));
        assertEquals(XIAOYU, message("晚上好").optString("receiveId"));
        assertEquals(4098, shadowOf(chat).getResultCode());
    }

    @Test
    public void anEmptyMessageIsNotSent() {
        User_Msg_Detail_Activity chat = chatWithXiaoyu();
        rows(chat, R.id.listMsgDetail, 2);
        ((EditText) chat.findViewById(R.id.txtDis)).setText("   ");
        chat.findViewById(R.id.btnSubDis).performClick();
        assertEquals("请输入消息内容！", DeviceToast.latestText());
        // Text that is only spaces is refused locally, so the store keeps its five seeded
        // messages.
        assertEquals(5, StubServer.store().table("messages").size());
    }

    @Test
    public void aMessageIsCopied() {
        User_Msg_Detail_Activity chat = chatWithXiaoyu();
        ListView lv = rows(chat, R.id.listMsgDetail, 2);
        menuOf(row(lv, 2)).findViewById(R.id.txtCopy).performClick();
        assertEquals("内容已复制到粘贴板！", DeviceToast.latestText());
        ClipboardManager cm = (ClipboardManager) chat.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copying puts the full message text into the clipboard's primary clip.
        assertEquals("你的那篇《旧书页里的光》我读了两遍，写得真好！", cm.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void anOwnMessageIsRevokedWithinThreeMinutes() {
        User_Msg_Detail_Activity chat = chatWithXiaoyu();
        rows(chat, R.id.listMsgDetail, 2);
        ListView lv = send(chat, "发错了", 3);
        // A message sent just now is within the limit, so the revoke removes it from the list and
        // the store.
        menuOf(row(lv, 3)).findViewById(R.id.txtRevoke).performClick();
        Await.until(() -> "该消息已撤回！".equals(DeviceToast.latestText()));
        Await.until(() -> count(lv) == 2);
        assertNull(message("发错了"));
    }

    @Test
    public void anOwnMessageOlderThanThreeMinutesStays() {
        User_Msg_Detail_Activity chat = chatWithXiaoyu();
        rows(chat, R.id.listMsgDetail, 2);
        ListView lv = send(chat, "早说的话", 3);
        synchronized (StubServer.store()) {
            // The message is backdated by 4 × 60,000 ms, which is four minutes and over the
            // three-minute limit, so the revoke is refused and the message stays. The write holds
            // the store lock.
            Rows.set(message("早说的话"), "createTime", System.currentTimeMillis() - 4 * 60_000L);
        }
        menuOf(row(lv, 3)).findViewById(R.id.txtRevoke).performClick();
        Await.until(() -> "发送时间已超过3分钟，不能撤回！".equals(DeviceToast.latestText()));
        assertEquals(XIAOYU, message("早说的话").optString("receiveId"));
    }

    @Test
    public void theOtherUsersZoneOpensFromTheAvatarAndTheMenu() {
        User_Msg_Detail_Activity chat = chatWithXiaoyu();
        ListView lv = rows(chat, R.id.listMsgDetail, 2);
        // Tapping 小雨's avatar on her message opens her zone, and the "更多" menu's zone item does
        // the same.
        row(lv, 2).findViewById(R.id.itemImg).performClick();
        Intent zone = started(chat);
        assertEquals(User_Zone_Activity.class.getName(), zone.getComponent().getClassName());
        assertEquals(XIAOYU, zone.getStringExtra("id"));

        clickText(chat, "更多");
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.txtItemGoZone).performClick();
        assertEquals(XIAOYU, started(chat).getStringExtra("id"));
    }

    @Test
    public void systemMessagesOpenTheirItemAndCanBeDeleted() {
        User_Msg_Detail_Activity chat = systemMessages();
        ListView lv = rows(chat, R.id.listMsgDetail, 3);
        assertEquals("系统消息", text(chat, R.id.txtTopTitle));
        // The system view hides the input bar, so nothing can be sent from it.
        assertEquals(View.GONE, chat.findViewById(R.id.pageBottom).getVisibility());
        View linked = row(lv, 2);
        assertEquals("旧书页里的光", text(linked, R.id.itemResourceName));
        // This system message links to article "1", and tapping its content opens the article's
        // detail.
        linked.findViewById(R.id.linearLayoutItemContent).performClick();
        Intent art = started(chat);
        assertEquals(Wenzhang_Detail_Activity.class.getName(), art.getComponent().getClassName());
        assertEquals("1", art.getStringExtra("id"));

        View menu = menuOf(row(lv, 1));
        // In the system view the menu's first slot holds the delete action, so tapping it deletes
        // the message from the list and the store.
        assertEquals("删除消息", text(menu, R.id.txtCopy));
        menu.findViewById(R.id.txtCopy).performClick();
        Await.until(() -> "该消息已删除！".equals(DeviceToast.latestText()));
        Await.until(() -> count(lv) == 2);
        assertNull(message("欢迎加入文字站！"));
    }
}
