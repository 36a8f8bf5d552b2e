/*
 * Drives the sentence category list under Robolectric against a stub server that is started once
 * per class and reset before each test, so both tests begin from the same seeded rows. Each test
 * builds the screen with a category key as its "type" extra. It then waits with Await until the
 * pull-to-refresh list's adapter holds the expected number of data rows. From there it checks
 * either paging to the end, with the end-of-list toast and the switch to MANUAL_REFRESH_ONLY, or
 * that tapping a row starts the detail screen with that sentence's id.
 */
package wzz.Activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static wzz.Activities.JuziTestSupport.extras;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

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
public class Juzi_ListType_ActivityTest {
    /**
     * Assigned by each test before pull() and rows() are called; both helpers read views through
     * it.
     */
    private Juzi_ListType_Activity screen;

    @BeforeClass
    public static void server() {
        StubServer.start();
    }

    @Before
    public void seed() {
        // Restores the seeded data before each test, so the 25 sentences one test adds are gone
        // for the next.
        StubServer.reset();
    }

    private PullToRefreshListView pull() {
        return screen.findViewById(R.id.listJuziType);
    }

    private int rows() {
        ListView list = pull().getRefreshableView();
        // Counts only data rows: the ListView adds header and footer views around the adapter's
        // items, so they are subtracted. A null adapter means the first page has not arrived and
        // counts as 0.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    @Test
    public void browsesACategoryPageByPageUntilTheEnd() {
        JuziTestSupport.addSentences(25, "2", "", "");      // 28 of type 2: pages of 20 and 8
        // The key "meijuzhaichao" makes the screen show the title asserted below and list type-2
        // sentences, which is why the counts follow the 28 added and seeded rows.
        screen = Robolectric.buildActivity(Juzi_ListType_Activity.class, extras("type", "meijuzhaichao")).setup().get();
        // A full first page is 20 rows; polling the count keeps the assertions off the
        // asynchronous load.
        Await.until(() -> rows() == 20);
        assertEquals("美句摘抄", ((TextView) screen.findViewById(R.id.txtTopTitle)).getText().toString());

        ListView list = pull().getRefreshableView();
        list.setSelection(list.getCount() - 1 - list.getFooterViewsCount());   // scrolled to the end, the user pulls up
        // Runs pending frames so the new selection is laid out before the pull gesture starts.
        JuziTestSupport.frames();
        JuziTestSupport.pullUp(pull());
        Await.until(() -> rows() == 28);
        // The second page brings 8 rows, fewer than 20, so the screen shows the end-of-list toast
        // and stops pull-up loading.
        assertEquals("全部加载完毕", DeviceToast.latestText());
        assertEquals(PullToRefreshBase.Mode.MANUAL_REFRESH_ONLY, pull().getMode());
    }

    @Test
    public void opensATappedSentence() {
        // With only the seed, this category has three sentences.
        screen = Robolectric.buildActivity(Juzi_ListType_Activity.class, extras("type", "yuanchuangjuzi")).setup().get();
        Await.until(() -> rows() == 3);
        assertEquals(PullToRefreshBase.Mode.MANUAL_REFRESH_ONLY, pull().getMode());   // one page holds them all
        // The row must be a laid-out child of the list before it can be clicked, so the test waits
        // until it is shown.
        Await.until(() -> JuziTestSupport.shownRow(pull().getRefreshableView(), R.id.itemJuziContent, "努力的意义，是让自己有得选。") != null);
        JuziTestSupport.shownRow(pull().getRefreshableView(), R.id.itemJuziContent, "努力的意义，是让自己有得选。").performClick();
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(Juzi_Detail_Activity.class.getName(), detail.getComponent().getClassName());
        // The seeded sentence with this text has id 8, passed to the detail screen as the string
        // extra "id".
        assertEquals("8", detail.getStringExtra("id"));
    }
}
