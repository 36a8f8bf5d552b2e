/*
 * Tests the zone screen of any user, opened with that user's id in a Bundle extra. It covers the
 * profile header with its visit and flower counts, the four content tabs, article paging, and the
 * flower, follow and message actions. Unlike the sibling tests it has no base class: it starts the
 * stub server once per class, resets the data before each test, and reads text, toasts and
 * accounts through the static helpers in Accounts. Each zone it checks is built by open(), which
 * waits for both the profile and the first tab. Shadows of the application and the activity expose
 * the popup, dialogs and started intents.
 */
package wzz.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import static wzz.Activities.Accounts.TEST_ID;
import static wzz.Activities.Accounts.XIAOYU_ID;
import static wzz.Activities.Accounts.awaitTip;
import static wzz.Activities.Accounts.clickText;
import static wzz.Activities.Accounts.loggedInAsTest;
import static wzz.Activities.Accounts.text;
import static wzz.Activities.Accounts.user;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;
import wzz.Await;
import wzz.DeviceToast;

@RunWith(RobolectricTestRunner.class)
public class User_Zone_ActivityTest {
    /**
     * A single server serves the whole class, and reset() before each test puts the seeded counts
     * back.
     */
    @BeforeClass
    public static void server() {
        StubServer.start();
    }

    @Before
    public void seed() {
        StubServer.reset();
    }

    /** A user's zone as every caller starts it (Bundle "id"), with the header and the first tab loaded. */
    private static User_Zone_Activity open(String userId) {
        Bundle extras = new Bundle();
        extras.putString("id", userId);
        User_Zone_Activity zone = Robolectric.buildActivity(User_Zone_Activity.class,
                new Intent().putExtras(extras)).setup().get();
        // the layout already reads "( 0 )" there: the profile is in when the visits, empty till then, show
        Await.until(() -> text(zone, R.id.txtRenQi).length() > 0 && loaded(zone));
        return zone;
    }

    /**
     * The first tab's clickability is the signal that loading has finished: tab() sees the loading
     * text right after a click and then waits for this to become true.
     */
    private static boolean loaded(User_Zone_Activity zone) {
        return zone.findViewById(R.id.zone_tab0).isClickable();
    }

    private static ListView list(User_Zone_Activity zone) {
        // The pull-to-refresh wrapper holds the real ListView, which carries the adapter.
        return ((PullToRefreshListView) zone.findViewById(R.id.listZoneList)).getRefreshableView();
    }

    /** The screen's own rows (without the pull-to-refresh header and footer). */
    private static ListAdapter rows(User_Zone_Activity zone) {
        ListAdapter adapter = list(zone).getAdapter();
        // Falls back to the adapter itself when it is not wrapped.
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    private static View row(User_Zone_Activity zone, int position) {
        // A null convert view builds a fresh row from the adapter's data, whatever is laid out on
        // screen.
        return rows(zone).getView(position, null, list(zone));
    }

    private static void tab(User_Zone_Activity zone, int tabId) {
        zone.findViewById(tabId).performClick();
        // This is checked before waiting, so a tab click must start its reload synchronously.
        assertEquals("加载中...", text(zone, R.id.txtNoData));
        Await.until(() -> loaded(zone));
    }

    /** The end of a pull-up gesture: the library hands it to the screen's OnRefreshListener2. */
    @SuppressWarnings("unchecked")
    private static void pullUp(User_Zone_Activity zone) throws Exception {
        PullToRefreshListView pull = zone.findViewById(R.id.listZoneList);
        // PULL_FROM_END means more pages may follow. The assert stops the test from pulling a list
        // that has already been closed off.
        assertEquals(PullToRefreshBase.Mode.PULL_FROM_END, pull.getMode());
        // The listener field is private to the library, so reflection reaches it. Calling it runs
        // the same callback a finished gesture would, without simulating touches.
        Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
        f.setAccessible(true);
        ((PullToRefreshBase.OnRefreshListener2<ListView>) f.get(pull)).onPullUpToRefresh(pull);
    }

    private static void more(User_Zone_Activity zone, int item) {
        clickText(zone, "更多");
        // The "更多" menu is a PopupWindow, found through the application shadow's latest popup.
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        pop.getContentView().findViewById(item).performClick();
    }

    /**
     * Opening the zone raises the stored viewCount from 12 to 13 after the screen has shown 12. A
     * second open right away shows 13, and the half-second sleep gives any count request time to
     * arrive before the store is read. The last zone has sex 0, which hides the sex icon, and a
     * skin, whose background becomes a bitmap once it loads.
     */
    @Test
    public void theProfileShowsAndTheVisitIsCountedOnceInTwelveMinutes() throws Exception {
        User_Zone_Activity zone = open(TEST_ID);
        assertEquals("测试用户", text(zone, R.id.txtTopTitle));
        assertEquals("写点什么吧", text(zone, R.id.txtUserSign));
        assertEquals("北京", text(zone, R.id.txtUserAddress));
        assertEquals("12", text(zone, R.id.txtRenQi));
        assertEquals("( 3 )", text(zone, R.id.txtFlowerCount));
        assertEquals(View.VISIBLE, zone.findViewById(R.id.imgSex).getVisibility());
        // user() can throw checked exceptions, which the wait condition cannot, so they are
        // rethrown as AssertionError.
        Await.until(() -> {
            try {
                return user("test").getLong("viewCount") == 13;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });

        // a second visit from the same address right away is not counted
        User_Zone_Activity again = open(TEST_ID);
        assertEquals("13", text(again, R.id.txtRenQi));
        Thread.sleep(500);   // time for a count the screen would have sent
        assertEquals(13, user("test").getLong("viewCount"));

        // a zone with a skin, no sign, no address and sex 0
        User_Zone_Activity other = open(XIAOYU_ID);
        assertEquals("慢慢走，慢慢看。", text(other, R.id.txtUserSign));
        assertEquals(View.GONE, other.findViewById(R.id.imgSex).getVisibility());
        Await.until(() -> other.findViewById(R.id.layoutTopMain).getBackground() instanceof BitmapDrawable);
    }

    @Test
    public void articlesPageUpToTheLastAndOpenTheirDetail() throws Exception {
        User_Zone_Activity zone = open(TEST_ID);
        assertEquals(20, rows(zone).getCount());
        pullUp(zone);
        assertEquals("全部加载完毕", DeviceToast.latestText());
        Await.until(() -> rows(zone).getCount() == 32);
        assertEquals(PullToRefreshBase.Mode.MANUAL_REFRESH_ONLY,
                ((PullToRefreshListView) zone.findViewById(R.id.listZoneList)).getMode());

        View first = row(zone, 0);
        assertFalse(((TextView) first.findViewById(R.id.itemArtTitle)).getText().toString().isEmpty());
        first.performClick();
        Intent detail = shadowOf(zone).getNextStartedActivity();
        assertEquals(Wenzhang_Detail_Activity.class.getName(), detail.getComponent().getClassName());
        assertFalse(detail.getStringExtra("id").isEmpty());
    }

    /**
     * Each tab() waits for its own load. The seeded user has 2 anthologies, 9 sentences and 7
     * feels. A feel row shows its text in a dialog instead of starting a screen.
     */
    @Test
    public void theOtherTabsListAnthologiesSentencesAndFeels() {
        User_Zone_Activity zone = open(TEST_ID);
        tab(zone, R.id.zone_tab1);
        assertEquals(2, rows(zone).getCount());   // the published ones
        row(zone, 0).performClick();
        assertEquals(Wenji_Detail_Activity.class.getName(),
                shadowOf(zone).getNextStartedActivity().getComponent().getClassName());

        tab(zone, R.id.zone_tab2);
        assertEquals(9, rows(zone).getCount());
        row(zone, 0).performClick();
        assertEquals(Juzi_Detail_Activity.class.getName(),
                shadowOf(zone).getNextStartedActivity().getComponent().getClassName());

        tab(zone, R.id.zone_tab3);
        assertEquals(7, rows(zone).getCount());
        View feel = row(zone, 0);
        String content = ((TextView) feel.findViewById(R.id.itemContent)).getText().toString();
        feel.performClick();
        assertEquals(content, ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.xqContent)).getText());
        assertEquals(View.GONE, zone.findViewById(R.id.txtNoData).getVisibility());

        // a user without articles
        User_Zone_Activity empty = open(XIAOYU_ID);
        assertEquals(0, rows(empty).getCount());
        assertEquals(View.VISIBLE, empty.findViewById(R.id.txtNoData).getVisibility());
        assertEquals("暂无数据", text(empty, R.id.txtNoData));
    }

    @Test
    public void sendAFlowerOnceADay() throws Exception {
        User_Zone_Activity zone = open(XIAOYU_ID);
        zone.findViewById(R.id.layoutFlower).performClick();
        awaitTip("已赞！");
        assertEquals("( 2 )", text(zone, R.id.txtFlowerCount));
        assertEquals(2, user("xiaoyu").getLong("flowerCount"));
        zone.findViewById(R.id.layoutFlower).performClick();
        assertEquals("请勿频繁操作！", DeviceToast.latestText());

        User_Zone_Activity again = open(XIAOYU_ID);
        again.findViewById(R.id.layoutFlower).performClick();
        awaitTip("一天只能点赞一次！");
        assertEquals(2, user("xiaoyu").getLong("flowerCount"));

        loggedInAsTest(RuntimeEnvironment.getApplication());
        open(TEST_ID).findViewById(R.id.layoutFlower).performClick();
        assertEquals("不能给自己点赞！", DeviceToast.latestText());
    }

    @Test
    public void followTheUserOnce() throws Exception {
        loggedInAsTest(RuntimeEnvironment.getApplication());
        User_Zone_Activity zone = open(XIAOYU_ID);
        more(zone, R.id.txtFollow);
        awaitTip("关注成功！");
        // The store is shared with the stub server, so it is counted while holding its monitor.
        synchronized (StubServer.store()) {
            assertEquals(1, StubServer.store().count("userFriends",
                    f -> TEST_ID.equals(f.optString("userId")) && XIAOYU_ID.equals(f.optString("attentId"))));
        }
        more(zone, R.id.txtFollow);
        assertEquals("请勿频繁操作！", DeviceToast.latestText());

        more(open(XIAOYU_ID), R.id.txtFollow);
        awaitTip("已经关注过了，请勿重复关注！");

        more(open(TEST_ID), R.id.txtFollow);
        assertEquals("不能关注自己！", DeviceToast.latestText());
    }

    @Test
    public void followAndMessageNeedALogin() {
        User_Zone_Activity zone = open(XIAOYU_ID);
        more(zone, R.id.txtFollow);
        assertEquals("请先登录！", DeviceToast.latestText());
        assertEquals(User_Login_Activity.class.getName(),
                shadowOf(zone).getNextStartedActivity().getComponent().getClassName());
        more(zone, R.id.txtSendMsg);
        assertEquals(User_Login_Activity.class.getName(),
                shadowOf(zone).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void messageTheUserOpensTheConversation() {
        loggedInAsTest(RuntimeEnvironment.getApplication());
        User_Zone_Activity zone = open(XIAOYU_ID);
        more(zone, R.id.txtSendMsg);
        Intent msg = shadowOf(zone).getNextStartedActivity();
        assertEquals(User_Msg_Detail_Activity.class.getName(), msg.getComponent().getClassName());
        assertEquals(1, msg.getIntExtra("msgType", 0));
        assertEquals(XIAOYU_ID, msg.getStringExtra("toUserId"));
        assertEquals("xiaoyu", msg.getStringExtra("toUserName"));
        assertEquals("小雨", msg.getStringExtra("toUserNickName"));
        assertEquals("header_05.jpg", msg.getStringExtra("toUserPic"));
        assertEquals(1, msg.getIntExtra("oldIsLook", 0));

        more(open(TEST_ID), R.id.txtSendMsg);
        assertEquals("不能给自己发消息！", DeviceToast.latestText());
    }
}
