/*
 * Checks the public anthology grid: pull-up paging, hot and new sorting, the type filters and
 * opening an anthology. The helpers read the activity held in a, so openList() must run before any
 * of them. Both tap() and openList() call settle(), so each reload has finished before the asserts
 * run. With the seeded data alone, the grid shows two anthologies.
 */
package wzz.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import org.junit.Test;

import stubserver.Service;
import stubserver.StubServer;
import wzz.DeviceToast;

public class WenjiListTest extends ArticleScreensTestBase {
    private Wenji_List_Activity a;

    private PullToRefreshGridView pull() {
        return a.findViewById(R.id.listWenji);
    }

    private GridView grid() {
        return pull().getRefreshableView();
    }

    private String name(int i) {
        return ((TextView) rowOf(grid(), i).findViewById(R.id.itemName)).getText().toString();
    }

    private void openList() {
        a = open(Wenji_List_Activity.class);
        settle();
    }

    private void tap(int id) {
        // performClick returns false when no listener ran, so the assert proves the view reacts to
        // taps.
        assertTrue(a.findViewById(id).performClick());
        settle();
    }

    @Test
    public void browsesAnthologiesPageByPageToTheEnd() {
        // Fifteen public anthologies are inserted under the store's monitor, so with the two
        // seeded ones the list holds 17. The first load shows 15, and one pull-up brings the
        // remaining 2, the last of which is the seeded anthology 1.
        synchronized (StubServer.store()) {
            for (int i = 1; i <= 15; i++) {
                StubServer.store().insert("wenjis", Service.obj("title", "文集" + i, "userId", TEST_ID, "wenjiStatus", "2",
                        "fromType", "1", "remark", "", "headerPic", "", "zanCount", 0, "lastZanIp", "", "lastZanTime", ""));
            }
        }
        openList();
        assertEquals(3, grid().getNumColumns());
        assertEquals(15, rows(grid()));
        assertEquals(PullToRefreshBase.Mode.PULL_FROM_END, pull().getMode());

        pullUp(pull());
        settle();
        assertEquals(17, rows(grid()));
        assertEquals("慢读集", name(16));
        assertEquals("全部加载完毕", DeviceToast.latestText());
        // After the final page the grid switches to MANUAL_REFRESH_ONLY, which turns off pull-up.
        assertEquals(PullToRefreshBase.Mode.MANUAL_REFRESH_ONLY, pull().getMode());
    }

    @Test
    public void sortsByLikesOrByDate() {
        // Raising anthology 1's likes to 20 puts it first under the hot sort. The hot label turns
        // white while selected and grey again once new is chosen.
        change("wenjis", 1, "zanCount", 20);
        openList();
        assertEquals(PullToRefreshBase.Mode.MANUAL_REFRESH_ONLY, pull().getMode()); // one page only
        tap(R.id.txtSortHot);
        assertEquals("慢读集", name(0));
        assertEquals(a.getResources().getColor(R.color.color_white), ((TextView) a.findViewById(R.id.txtSortHot)).getCurrentTextColor());
        tap(R.id.txtSortNew);
        assertEquals(2, rows(grid()));
        assertEquals("人间小事", name(0));
        assertEquals(a.getResources().getColor(R.color.color_e3e3e3), ((TextView) a.findViewById(R.id.txtSortHot)).getCurrentTextColor());
    }

    @Test
    public void filtersByType() {
        // Each type filter reloads the grid: one original, one collected, and none reprinted,
        // which shows the no-data label. Choosing all brings both back and hides the label.
        openList();
        tap(R.id.txtTypeYuanchuang);
        assertEquals(1, rows(grid()));
        assertEquals("慢读集", name(0));
        tap(R.id.txtTypeShouji);
        assertEquals(1, rows(grid()));
        assertEquals("人间小事", name(0));
        tap(R.id.txtTypeZhuanzhai);
        assertEquals(0, rows(grid()));
        TextView noData = a.findViewById(R.id.txtNoData);
        assertTrue(shown(noData));
        assertEquals("暂无数据", noData.getText().toString());
        tap(R.id.txtTypeAll);
        assertEquals(2, rows(grid()));
        assertFalse(shown(noData));
    }

    @Test
    public void opensAnAnthology() {
        openList();
        // In the default order, position 1 holds anthology 1.
        assertTrue(rowOf(grid(), 1).performClick());
        Intent started = nextStarted(a);
        assertEquals(Wenji_Detail_Activity.class.getName(), started.getComponent().getClassName());
        assertEquals("1", started.getExtras().getString("id"));
    }
}
