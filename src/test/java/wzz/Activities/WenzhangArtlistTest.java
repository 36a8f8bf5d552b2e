/*
 * Drives the list screen for one article type through its paging and its row taps. Each test opens
 * the screen for a type through openType, then checks the rows, the pull mode and the screen a tap
 * starts. The pull mode shows whether more can load: PULL_FROM_END while pages remain,
 * MANUAL_REFRESH_ONLY once the end is reached.
 */
package wzz.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;

import stubserver.StubServer;
import wzz.DeviceToast;

public class WenzhangArtlistTest extends ArticleScreensTestBase {
    /**
     * Passes the type as the "artType" string extra and lets pending work settle, so the first
     * page is already in the list when the caller gets the screen.
     */
    private static Wenzhang_Artlist_Activity openType(String artType) {
        Wenzhang_Artlist_Activity a = open(Wenzhang_Artlist_Activity.class, "artType", artType);
        settle();
        return a;
    }

    @Test
    public void browsesATypePageByPageToTheEnd() {
        addArticles(20, "jingdianwenzhang", 0);
        Wenzhang_Artlist_Activity a = openType("jingdianwenzhang");
        assertEquals("经典文章", ((TextView) a.findViewById(R.id.txtTopTitle)).getText().toString());
        PullToRefreshListView pull = a.findViewById(R.id.listForArtType);
        ListView list = pull.getRefreshableView();
        assertEquals(20, rows(list));
        assertEquals(PullToRefreshBase.Mode.PULL_FROM_END, pull.getMode());

        // The first page holds 20 rows although the type has more. Pulling up fetches page 2,
        // which brings only the 21st row, so the screen shows the end-of-list toast and stops
        // offering the pull.
        pullUp(pull);
        settle();
        assertEquals(21, rows(list));
        assertEquals("旧书页里的光", titleOf(list, 20));
        assertEquals("全部加载完毕", DeviceToast.latestText());
        assertEquals(PullToRefreshBase.Mode.MANUAL_REFRESH_ONLY, pull.getMode());
    }

    @Test
    public void aPageThatFailedIsAskedForAgain() {
        addArticles(20, "jingdianwenzhang", 0);
        PullToRefreshListView pull = openType("jingdianwenzhang").findViewById(R.id.listForArtType);
        // The pull-up runs while the server cannot be reached, and the assertion after it checks
        // that the failed request still ends the refreshing state.
        StubServer.unreachableWhile(() -> {
            pullUp(pull);
            settle();
        });
        assertFalse(pull.isRefreshing());

        // A second pull, with the server back, asks for page 2 again: the 21st row appears, so the
        // failed page was not counted as loaded.
        JuziTestSupport.pullUp(pull);
        settle();
        assertEquals(21, rows(pull.getRefreshableView()));
    }

    @Test
    public void aGroupThatFitsOnePageCannotBePulled() {
        // The "wenzhang" type holds 6 articles, fewer than one page of 20, so the list starts with
        // pulling already switched off.
        Wenzhang_Artlist_Activity a = openType("wenzhang");
        assertEquals("文章", ((TextView) a.findViewById(R.id.txtTopTitle)).getText().toString());
        PullToRefreshListView pull = a.findViewById(R.id.listForArtType);
        assertEquals(6, rows(pull.getRefreshableView()));
        assertEquals(PullToRefreshBase.Mode.MANUAL_REFRESH_ONLY, pull.getMode());
    }

    @Test
    public void opensAnArticle() {
        Wenzhang_Artlist_Activity a = openType("sanwen");
        ListView list = ((PullToRefreshListView) a.findViewById(R.id.listForArtType)).getRefreshableView();
        assertEquals("外婆的灶台", titleOf(list, 0));
        // performClick returns true only when the row has a click listener. The started intent
        // must target the detail screen with the article id as a string extra.
        assertTrue(rowOf(list, 0).performClick());
        Intent started = nextStarted(a);
        assertEquals(Wenzhang_Detail_Activity.class.getName(), started.getComponent().getClassName());
        assertEquals("12", started.getExtras().getString("id"));
    }
}
