/*
 * Drives the writers grid under Robolectric against a stub server that is started once per class
 * and reset before each test. One test adds writer rows and pages through the grid to its end. It
 * checks the end-of-list toast and the switch to MANUAL_REFRESH_ONLY. The other test finds a
 * seeded writer's cell, checks its sentence count and taps it, expecting the writer detail screen
 * to start with the writer's name as the "byUser" extra.
 */
package wzz.Activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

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
public class Juzi_ListWriters_ActivityTest {
    /**
     * Set by each test; pull() and rows() find their views through it.
     */
    private Juzi_ListWriters_Activity screen;

    @BeforeClass
    public static void server() {
        StubServer.start();
    }

    @Before
    public void seed() {
        // Drops rows added by an earlier test, so the expected counts start from the seed alone.
        StubServer.reset();
    }

    private PullToRefreshGridView pull() {
        return screen.findViewById(R.id.listWriters);
    }

    private int rows() {
        GridView grid = pull().getRefreshableView();
        // A GridView has no header or footer views, so the adapter count is the row count; a null
        // adapter, before the first page arrives, counts as 0.
        return grid.getAdapter() == null ? 0 : grid.getAdapter().getCount();
    }

    @Test
    public void browsesPageByPageUntilTheEnd() {
        JuziTestSupport.addEntries("juziWriters", "byUser", "作者", 15);     // 18: pages of 15 and 3
        screen = Robolectric.buildActivity(Juzi_ListWriters_Activity.class).setup().get();    // the home screen passes no extras
        // Pages here hold 15 entries, so the first load stops at 15 of the 18.
        Await.until(() -> rows() == 15);

        GridView grid = pull().getRefreshableView();
        grid.setSelection(grid.getCount() - 1);            // scrolled to the end, the user pulls up
        JuziTestSupport.frames();
        JuziTestSupport.pullUp(pull());
        Await.until(() -> rows() == 18);
        // The second page returns 3 entries, fewer than 15, which ends paging with the toast and
        // manual-refresh-only mode.
        assertEquals("全部加载完毕", DeviceToast.latestText());
        assertEquals(PullToRefreshBase.Mode.MANUAL_REFRESH_ONLY, pull().getMode());
    }

    @Test
    public void opensATappedEntry() {
        screen = Robolectric.buildActivity(Juzi_ListWriters_Activity.class).setup().get();
        // The seed alone holds three writers, all on one page.
        Await.until(() -> rows() == 3);
        assertEquals(PullToRefreshBase.Mode.MANUAL_REFRESH_ONLY, pull().getMode());   // one page holds them all
        Await.until(() -> JuziTestSupport.shownRow(pull().getRefreshableView(), R.id.itemName, "林间") != null);
        View entry = JuziTestSupport.shownRow(pull().getRefreshableView(), R.id.itemName, "林间");
        // The seeded writer "林间" has two sentences, shown in the cell's count text.
        assertEquals("共 2 个句子", ((TextView) entry.findViewById(R.id.itemCount)).getText().toString());
        entry.performClick();
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(Juzi_WriterDetail_Activity.class.getName(), detail.getComponent().getClassName());
        // The detail screen identifies a writer by name, not by id.
        assertEquals("林间", detail.getStringExtra("byUser"));
    }
}
