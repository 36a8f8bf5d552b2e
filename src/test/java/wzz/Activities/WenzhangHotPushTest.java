/*
 * Exercises the hot-and-recommended screen. The hot tab pages through the public articles, most
 * read first; the recommended tab shows one short list, and switching back reloads the hot list
 * from page 1. Each test opens the screen, settles, and checks the rows, toasts, pull mode or the
 * intent a row tap starts.
 */
package wzz.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;

import wzz.DeviceToast;

public class WenzhangHotPushTest extends ArticleScreensTestBase {
    @Test
    public void browsesTheHotArticlesPageByPageToTheEnd() {
        Wenzhang_HotPush_Activity a = open(Wenzhang_HotPush_Activity.class);
        settle();
        PullToRefreshListView pull = a.findViewById(R.id.listFromType);
        ListView list = pull.getRefreshableView();
        assertEquals(20, rows(list));
        assertEquals("A Walk in the Rain", titleOf(list, 0)); // the most read

        // The second page brings the remaining 12 of 32 rows, ending with article 1's title.
        // Reaching the end shows a tip pointing to the categories and turns pulling off.
        pullUp(pull);
        settle();
        assertEquals(32, rows(list));
        assertEquals("旧书页里的光", titleOf(list, 31));
        assertEquals("更多美文请到相关分类查看！", DeviceToast.latestText());
        assertEquals(PullToRefreshBase.Mode.MANUAL_REFRESH_ONLY, pull.getMode());
    }

    @Test
    public void switchesToTheRecommendedArticles() {
        Wenzhang_HotPush_Activity a = open(Wenzhang_HotPush_Activity.class);
        settle();
        TextView pushTab = a.findViewById(R.id.infoset_tab1);
        // The six recommended rows fit one page, so pulling is off, and the chosen tab is drawn in
        // color_blue1.
        assertTrue(pushTab.performClick());
        settle();
        PullToRefreshListView pull = a.findViewById(R.id.listFromType);
        ListView list = pull.getRefreshableView();
        assertEquals(6, rows(list));
        assertEquals("我家的猫会开门", titleOf(list, 0));
        assertEquals("父亲的自行车", titleOf(list, 5));
        assertEquals(PullToRefreshBase.Mode.MANUAL_REFRESH_ONLY, pull.getMode());
        assertEquals(a.getResources().getColor(R.color.color_blue1), pushTab.getCurrentTextColor());

        // And back to the hot ones, from page 1 again.
        assertTrue(a.findViewById(R.id.infoset_tab0).performClick());
        settle();
        assertEquals(20, rows(list));
        assertEquals(PullToRefreshBase.Mode.PULL_FROM_END, pull.getMode());
    }

    @Test
    public void opensAnArticle() {
        Wenzhang_HotPush_Activity a = open(Wenzhang_HotPush_Activity.class);
        settle();
        ListView list = ((PullToRefreshListView) a.findViewById(R.id.listFromType)).getRefreshableView();
        // The first hot row is article "32", passed to the detail screen as a string "id" extra.
        assertTrue(rowOf(list, 0).performClick());
        Intent started = nextStarted(a);
        assertEquals(Wenzhang_Detail_Activity.class.getName(), started.getComponent().getClassName());
        assertEquals("32", started.getExtras().getString("id"));
    }
}
