/*
 * Tests of the user search screen. search logs in as the test user, opens Search_Users_Activity,
 * types the keyword and taps "搜索". The tests then check the results list, the follow button's
 * views and the "userFriends" rows in the stub store.
 */
package wzz.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
public class Search_Users_ActivityTest extends SocialScreens {

    private static Search_Users_Activity search(String words) {
        logInAsTest();
        Search_Users_Activity screen = open(Search_Users_Activity.class);
        ((EditText) screen.findViewById(R.id.txtSearch)).setText(words);
        clickText(screen, "搜索");
        return screen;
    }

    @Test
    public void usersAreFoundAndTheirZoneOpens() {
        Search_Users_Activity screen = search("雨");
        ListView lv = rows(screen, R.id.listSearch, 1);
        assertEquals("查询到相关用户 1 个", text(screen, R.id.collect_tab0));
        // The single match sits at row 1. txtN being visible means the test user does not follow
        // this user yet.
        View xiaoyu = row(lv, 1);
        assertEquals("小雨", text(xiaoyu, R.id.itemName));
        assertEquals(View.VISIBLE, xiaoyu.findViewById(R.id.txtN).getVisibility());
        xiaoyu.performClick();
        Intent zone = started(screen);
        assertEquals(User_Zone_Activity.class.getName(), zone.getComponent().getClassName());
        assertEquals(XIAOYU, zone.getStringExtra("id"));
    }

    @Test
    public void aFoundUserIsFollowed() {
        Search_Users_Activity screen = search("雨");
        ListView lv = rows(screen, R.id.listSearch, 1);
        // Following swaps txtN for txtY after the screen is laid out again. Exactly one
        // "userFriends" row from the test user to this user must exist.
        row(lv, 1).findViewById(R.id.txtN).performClick();
        Await.until(() -> "关注成功！".equals(DeviceToast.latestText()));
        layOut(screen);
        assertEquals(View.VISIBLE, row(lv, 1).findViewById(R.id.txtY).getVisibility());
        assertEquals(View.GONE, row(lv, 1).findViewById(R.id.txtN).getVisibility());
        assertTrue(StubServer.store().count("userFriends",
                f -> f.optString("userId").equals(TEST) && f.optString("attentId").equals(XIAOYU)) == 1);
    }

    @Test
    public void followingSomeoneAlreadyFollowedSaysSo() {
        Search_Users_Activity screen = search("雨");
        ListView lv = rows(screen, R.id.listSearch, 1);
        // followed meanwhile elsewhere
        synchronized (StubServer.store()) {
            StubServer.store().insert("userFriends", Service.obj("userId", TEST, "attentId", XIAOYU));
        }
        row(lv, 1).findViewById(R.id.txtN).performClick();
        Await.until(() -> "已经关注过了，请勿重复关注！".equals(DeviceToast.latestText()));
    }

    @Test
    public void anEmptyKeywordOrNoMatchSaysSo() {
        // A single space counts as an empty keyword: a tip appears and the data area stays GONE.
        Search_Users_Activity screen = search(" ");
        assertEquals("请输入搜索关键词查询", text(screen, R.id.txtSearchTip));
        assertEquals(View.GONE, screen.findViewById(R.id.dataMain).getVisibility());

        ((EditText) screen.findViewById(R.id.txtSearch)).setText("无此人");
        clickText(screen, "搜索");
        Await.until(() -> "未查询到相关用户".equals(text(screen, R.id.txtSearchTip)));
    }
}
