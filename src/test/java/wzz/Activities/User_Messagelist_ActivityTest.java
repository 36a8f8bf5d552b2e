/*
 * Tests the older inbox list for the test user. Tapping a row opens a dialog that shows the
 * message and marks it read on the server. A system message's dialog links to its article, and the
 * edit toggle reveals reply and delete on each row. The tests read and change stub store rows
 * directly and wait on asynchronous server work with Await.
 */
package wzz.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;
import wzz.Await;
import wzz.DeviceToast;

/** The older inbox, which nothing starts: one row per message, a popup to read it, a separate reply screen. */
@RunWith(RobolectricTestRunner.class)
public class User_Messagelist_ActivityTest extends SocialScreens {

    /**
     * Reads the read flag from the stored message, so the tests can poll it while the server
     * updates it.
     */
    private static String isLook(String id) {
        return StubServer.store().byId("messages", id).optString("isLook");
    }

    @Test
    public void readingAUserMessageMarksItReadAndLeadsToTheSendersZone() {
        logInAsTest();
        User_Messagelist_Activity inbox = open(User_Messagelist_Activity.class);
        // The test user's inbox holds four messages. Row 1 is message "5" from 小雨.
        ListView lv = rows(inbox, R.id.listMyMessage, 4);
        assertEquals("小雨", text(row(lv, 1), R.id.itemSendUserName));
        row(lv, 1).performClick();
        Dialog popup = ShadowDialog.getLatestDialog();
        assertEquals("你的那篇《旧书页里的光》我读了两遍，写得真好！", text(popup.findViewById(android.R.id.content), R.id.msgContent));
        // Opening the popup marks the message read asynchronously, so the test polls the store
        // until the flag is "1".
        Await.until(() -> "1".equals(isLook("5")));

        // The sender name in the popup opens that sender's zone by id.
        popup.findViewById(R.id.msgSendUserName).performClick();
        Intent zone = started(inbox);
        assertEquals(User_Zone_Activity.class.getName(), zone.getComponent().getClassName());
        assertEquals(XIAOYU, zone.getStringExtra("id"));
    }

    @Test
    public void aSystemMessageOpensItsArticle() {
        logInAsTest();
        User_Messagelist_Activity inbox = open(User_Messagelist_Activity.class);
        ListView lv = rows(inbox, R.id.listMyMessage, 4);
        // Row 3 is a system message. Its popup shows the article label at once but loads the
        // article title later.
        row(lv, 3).performClick();
        View popup = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        assertEquals("相关文章：", text(popup, R.id.txtResourceType));
        Await.until(() -> "旧书页里的光".equals(text(popup, R.id.txtResourceTitle)));
        popup.findViewById(R.id.txtResourceTitle).performClick();
        Intent art = started(inbox);
        assertEquals(Wenzhang_Detail_Activity.class.getName(), art.getComponent().getClassName());
        assertEquals("1", art.getStringExtra("id"));
    }

    @Test
    public void aMessageIsRepliedToAndDeleted() {
        logInAsTest();
        User_Messagelist_Activity inbox = open(User_Messagelist_Activity.class);
        ListView lv = rows(inbox, R.id.listMyMessage, 4);
        ((View) inbox.findViewById(R.id.txtEdit).getParent()).performClick();
        layOut(inbox);
        row(lv, 1).findViewById(R.id.itemReply).performClick();
        Intent reply = started(inbox);
        assertEquals(User_SendMessage_Activity.class.getName(), reply.getComponent().getClassName());
        assertEquals("reply", reply.getStringExtra("flag"));
        // The reply intent passes the sender's id under the key spelled "snedToUserId".
        assertEquals(XIAOYU, reply.getStringExtra("snedToUserId"));

        row(lv, 1).findViewById(R.id.itemDelete).performClick();
        // In this dialog the negative button is the one that goes ahead with the delete.
        pressInDialog(R.id.negativeButton);
        Await.until(() -> "删除成功！".equals(DeviceToast.latestText()));
        assertEquals(3, count(lv));
        // The deleted message leaves both the list and the store.
        assertNull(StubServer.store().byId("messages", "5"));
    }

    @Test
    public void aDeleteLeavesNoMessageOutOfTheNextPage() {
        logInAsTest();
        // Copies of message 5 give the inbox enough rows that a delete and a pull-up reach the
        // next page.
        copies("messages", 5, 21);
        User_Messagelist_Activity inbox = open(User_Messagelist_Activity.class);
        removeFirstThenPullUp(inbox, R.id.listMyMessage, (View) inbox.findViewById(R.id.txtEdit).getParent(), "删除成功！", 25);
    }
}
