/*
 * Pages through the newest public articles and opens one. It checks that all 32 end on page 2,
 * that the end shows a tip and turns pulling off, and that a further pull loads nothing.
 */
package wzz.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;

import wzz.DeviceToast;

public class WenzhangNewTest extends ArticleScreensTestBase {
    @Test
    public void browsesTheNewestArticlesPageByPageToTheEnd() {
        Wenzhang_New_Activity a = open(Wenzhang_New_Activity.class);
        settle();
        PullToRefreshListView pull = a.findViewById(R.id.listFromType);
        ListView list = pull.getRefreshableView();
        assertFalse(shown(a.findViewById(R.id.txtNoData)));
        assertEquals(20, rows(list));
        assertEquals("A Walk in the Rain", titleOf(list, 0));
        assertEquals(PullToRefreshBase.Mode.PULL_FROM_END, pull.getMode());

        // The 32 public articles end on page 2: the tip, and no more pulling.
        pullUp(pull);
        settle();
        assertEquals(32, rows(list));
        assertEquals("旧书页里的光", titleOf(list, 31));
        assertEquals("更多美文请到相关分类查看！", DeviceToast.latestText());
        assertEquals(PullToRefreshBase.Mode.MANUAL_REFRESH_ONLY, pull.getMode());
        // A pull after the end must not load or repeat rows, so the count stays 32.
        pullUp(pull);
        settle();
        assertEquals(32, rows(list));
    }

    @Test
    public void opensAnArticle() {
        Wenzhang_New_Activity a = open(Wenzhang_New_Activity.class);
        settle();
        ListView list = ((PullToRefreshListView) a.findViewById(R.id.listFromType)).getRefreshableView();
        // The second row is tapped, not the first, and it starts the detail screen with the string
        // "id" extra "31".
        assertTrue(rowOf(list, 1).performClick());
        Intent started = nextStarted(a);
        assertEquals(Wenzhang_Detail_Activity.class.getName(), started.getComponent().getClassName());
        assertEquals("31", started.getExtras().getString("id"));
    }
}
