/*
 * Runs Robolectric tests of the FM type list screen against the stub server, which starts once per
 * class and is reset before each test so that rows added by one test do not leak into the next.
 * Each test may reshape the fmTypes table, builds Fm_Main_Activity, and polls with Await.until
 * because the list fills from a server answer rather than during setup. It then checks the rows,
 * the pull mode, the intent for the detail screen, paging on pull-up and the empty-list message.
 */
package wzz.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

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
public class Fm_Main_ActivityTest {
    @BeforeClass
    public static void server() {
        StubServer.start();
    }

    @Before
    public void seed() {
        StubServer.reset();
    }

    @Test
    public void fmTypesShowAndOpeningOneGivesItsDetailTheTypeId() {
        Fm_Main_Activity activity = Robolectric.buildActivity(Fm_Main_Activity.class).setup().get();
        PullToRefreshListView pull = activity.findViewById(R.id.listFmTypeList);
        ListView list = pull.getRefreshableView();
        // The rows come from an asynchronous request, so asserting directly after setup could see
        // an empty list.
        Await.until(() -> FmViews.row(list, "夜听") != null);

        // The seeded table holds two types, and their count is read without the list's header and
        // footer.
        assertEquals(2, FmViews.rows(list));
        assertNotNull(FmViews.row(list, "睡前听一段故事。"));
        // both fit on one page: no pulling up for more
        assertEquals(PullToRefreshBase.Mode.MANUAL_REFRESH_ONLY, pull.getMode());

        FmViews.row(list, "夜听").performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Fm_TypeDetail_Activity.class.getName(), next.getComponent().getClassName());
        // The tapped seed type has id 2, which reaches the detail screen as a String extra.
        assertEquals("2", next.getStringExtra("id"));
    }

    @Test
    public void fmTypesPageForwardOnPullUpAndStopAtTheLastPage() throws Exception {
        for (int i = 0; i < 21; i++) {
            StubServer.store().insert("fmTypes", new JSONObject().put("typeName", "频道" + i).put("coverImg", "")
                    .put("remark", "").put("sort", 10 + i).put("createTime", "2024-03-02 09:00:00"));
        }
        Fm_Main_Activity activity = Robolectric.buildActivity(Fm_Main_Activity.class).setup().get();
        PullToRefreshListView pull = activity.findViewById(R.id.listFmTypeList);
        ListView list = pull.getRefreshableView();
        Await.until(() -> FmViews.rows(list) == 20);
        // A full first page leaves more to load, so the list lets the user pull from its end.
        assertEquals(PullToRefreshBase.Mode.PULL_FROM_END, pull.getMode());

        FmViews.pullUp(pull);
        // The second page brings the remaining 3 rows. Because that page is short, the screen
        // shows the all-loaded tip and switches pull-up off, which the next asserts check.
        Await.until(() -> FmViews.rows(list) == 23);
        assertEquals("全部加载完毕", DeviceToast.latestText());
        assertEquals(PullToRefreshBase.Mode.MANUAL_REFRESH_ONLY, pull.getMode());
        assertEquals(false, pull.isRefreshing());
    }

    @Test
    public void noFmTypesShowsNoData() {
        // The table is emptied in place before the screen is built, so its first request returns
        // no types.
        StubServer.store().table("fmTypes").clear();
        Fm_Main_Activity activity = Robolectric.buildActivity(Fm_Main_Activity.class).setup().get();
        TextView noData = activity.findViewById(R.id.txtNoData);
        Await.until(() -> "暂无数据".contentEquals(noData.getText()));
        assertEquals(View.VISIBLE, noData.getVisibility());
    }
}
