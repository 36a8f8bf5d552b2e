/*
 * Tests the follows and fans lists against a stub server, logged in as one of two seeded accounts.
 * In the seed, xiaoyu follows test but test does not follow back. The tests cover navigation
 * intents from a row, unfollowing through edit mode, following a fan back, the duplicate-follow
 * reply, the empty list and unfollowing before the next page loads. Follow state is checked
 * straight in the store's "userFriends" table.
 */
package wzz.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.Service;
import stubserver.StubServer;
import wzz.Await;
import wzz.DeviceToast;

@RunWith(RobolectricTestRunner.class)
public class User_Friendlist_ActivityTest extends SocialScreens {

    /**
     * Logs in as the seeded xiaoyu account.
     */
    private static void logInAsXiaoyu() {
        logIn(XIAOYU, "xiaoyu", "小雨", "header_05.jpg");
    }

    /**
     * True when at least one userFriends row has this userId and attentId. For example,
     * follows(XIAOYU, TEST) holds in the seed and is false after the unfollow test.
     */
    private static boolean follows(String userId, String friendId) {
        return StubServer.store().count("userFriends",
                f -> f.optString("userId").equals(userId) && f.optString("attentId").equals(friendId)) > 0;
    }

    @Test
    public void followsListOpensTheZoneAndAChat() {
        logInAsXiaoyu();
        User_Friendlist_Activity screen = open(User_Friendlist_Activity.class);
        ListView lv = rows(screen, R.id.listMyFriend, 1);
        View test = row(lv, 1);
        assertEquals("测试用户", text(test, R.id.itemName));
        assertEquals("关注时间：2024-04-19", text(test, R.id.itemTime));
        // Clicking the row body opens that user's zone, while the send-message button inside the
        // row opens a chat.
        test.performClick();
        Intent zone = started(screen);
        assertEquals(User_Zone_Activity.class.getName(), zone.getComponent().getClassName());
        assertEquals(TEST, zone.getStringExtra("id"));

        test.findViewById(R.id.itemSendMessage).performClick();
        Intent chat = started(screen);
        assertEquals(User_Msg_Detail_Activity.class.getName(), chat.getComponent().getClassName());
        // The chat intent carries msgType 1 plus the friend's id, nickname and avatar file name.
        assertEquals(1, chat.getIntExtra("msgType", -1));
        assertEquals(TEST, chat.getStringExtra("toUserId"));
        assertEquals("测试用户", chat.getStringExtra("toUserNickName"));
        assertEquals("test_header.jpg", chat.getStringExtra("toUserPic"));
    }

    @Test
    public void unfollowingRemovesTheRowAndTheFollow() {
        logInAsXiaoyu();
        User_Friendlist_Activity screen = open(User_Friendlist_Activity.class);
        ListView lv = rows(screen, R.id.listMyFriend, 1);
        // Edit mode shows the per-row delete button. The layout pass lets that button be found and
        // clicked.
        screen.findViewById(R.id.btnEdit).performClick();
        layOut(screen);
        row(lv, 1).findViewById(R.id.itemDelete).performClick();
        // Confirming with the dialog's negative button removes the row from the list and the
        // follow from the store.
        pressInDialog(R.id.negativeButton);
        Await.until(() -> "已取消关注！".equals(DeviceToast.latestText()));
        assertEquals(0, count(lv));
        assertTrue(!follows(XIAOYU, TEST));
    }

    @Test
    public void fansListFollowsBackAndOpensTheFansZone() {
        logInAsTest();
        User_Friendlist_Activity screen = open(User_Friendlist_Activity.class);
        // collect_tab1 switches to the fans list, where test sees xiaoyu as a follower.
        screen.findViewById(R.id.collect_tab1).performClick();
        ListView lv = rows(screen, R.id.listMyFriend, 1);
        View fan = row(lv, 1);
        assertEquals("小雨", text(fan, R.id.itemName));
        // Following back must insert a test-to-xiaoyu follow row into the store.
        fan.findViewById(R.id.itemExchangeFriend).performClick();
        Await.until(() -> "关注成功！".equals(DeviceToast.latestText()));
        assertTrue(follows(TEST, XIAOYU));

        fan.performClick();
        assertEquals(XIAOYU, started(screen).getStringExtra("id"));
    }

    @Test
    public void followingBackSomeoneAlreadyFollowedSaysSo() {
        logInAsTest();
        User_Friendlist_Activity screen = open(User_Friendlist_Activity.class);
        screen.findViewById(R.id.collect_tab1).performClick();
        ListView lv = rows(screen, R.id.listMyFriend, 1);
        // followed meanwhile elsewhere
        synchronized (StubServer.store()) {
            // The row is inserted under the store lock after the list has loaded. The server then
            // finds an existing follow and answers with the duplicate message.
            StubServer.store().insert("userFriends", Service.obj("userId", TEST, "attentId", XIAOYU));
        }
        row(lv, 1).findViewById(R.id.itemExchangeFriend).performClick();
        Await.until(() -> "已经关注过了，请勿重复关注！".equals(DeviceToast.latestText()));
    }

    @Test
    public void anEmptyFollowsListHasNothingToEditAndLeadsToTheUserSearch() {
        logInAsTest();
        User_Friendlist_Activity screen = open(User_Friendlist_Activity.class);
        // The test account follows no one, so the list shows the no-data label. The edit button
        // then only shows a toast, and the 找人 link opens the user search.
        Await.until(() -> screen.findViewById(R.id.txtNoData).getVisibility() == View.VISIBLE
                && "暂无数据".equals(text(screen, R.id.txtNoData)));
        screen.findViewById(R.id.btnEdit).performClick();
        assertEquals("没有可编辑的项！", DeviceToast.latestText());
        clickText(screen, "找人");
        assertEquals(Search_Users_Activity.class.getName(), started(screen).getComponent().getClassName());
    }

    @Test
    public void anUnfollowLeavesNoFollowOutOfTheNextPage() {
        logInAsXiaoyu();
        copies("userFriends", 1, 24);
        User_Friendlist_Activity screen = open(User_Friendlist_Activity.class);
        removeFirstThenPullUp(screen, R.id.listMyFriend, screen.findViewById(R.id.btnEdit), "已取消关注！", 25);
    }
}
