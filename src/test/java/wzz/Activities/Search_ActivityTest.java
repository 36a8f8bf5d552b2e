/*
 * Tests of the article and sentence search screen. search opens Search_Activity, types the words
 * and taps the given button. rows then returns the result list, given the number of results
 * expected. The tests check the count shown in the tab, the row contents, the Intent a tapped row
 * starts, and the page loaded by a pull-up.
 */
package wzz.Activities;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import wzz.Await;
import wzz.DeviceToast;

@RunWith(RobolectricTestRunner.class)
public class Search_ActivityTest extends SocialScreens {

    private static Search_Activity search(String words, String button) {
        Search_Activity screen = open(Search_Activity.class);
        ((EditText) screen.findViewById(R.id.txtSearch)).setText(words);
        clickText(screen, button);
        return screen;
    }

    @Test
    public void articlesAreFoundAndOpened() {
        Search_Activity screen = search("站台", "搜文章");
        // With one result, the result sits at row 1 of the list.
        ListView lv = rows(screen, R.id.listSearch, 1);
        assertEquals("查询到相关文章(1)", text(screen, R.id.collect_tab0));
        assertEquals("那一年的站台", text(row(lv, 1), R.id.itemArtTitle));
        row(lv, 1).performClick();
        Intent art = started(screen);
        assertEquals(Wenzhang_Detail_Activity.class.getName(), art.getComponent().getClassName());
        assertEquals("2", art.getStringExtra("id"));
    }

    @Test
    public void sentencesAreFoundAndOpened() {
        Search_Activity screen = search("路", "搜句子");
        ListView lv = rows(screen, R.id.listSearch, 2);
        assertEquals("查询到相关句子(2)", text(screen, R.id.collect_tab0));
        assertEquals("月亮不说话，却照亮了每一条回家的路。", text(row(lv, 1), R.id.itemJuziContent));
        row(lv, 1).performClick();
        Intent juzi = started(screen);
        assertEquals(Juzi_Detail_Activity.class.getName(), juzi.getComponent().getClassName());
        assertEquals("2", juzi.getStringExtra("id"));
    }

    @Test
    public void anEmptyKeywordOrNoMatchSaysSo() {
        // A keyword of only spaces counts as empty: a tip appears and the data area stays GONE.
        Search_Activity screen = search("  ", "搜文章");
        assertEquals("请输入搜索关键词查询", text(screen, R.id.txtSearchTip));
        assertEquals(View.GONE, screen.findViewById(R.id.dataMain).getVisibility());

        ((EditText) screen.findViewById(R.id.txtSearch)).setText("没有这样的字");
        clickText(screen, "搜文章");
        // The "no match" tip comes back from the server, so the test waits for it.
        Await.until(() -> "未查询到相关文章".equals(text(screen, R.id.txtSearchTip)));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.txtSearchTip).getVisibility());
    }

    @Test
    public void pullingUpLoadsTheNextPageAndStopsAtTheLast() {
        // "的" matches 32 articles. The first page shows 20, and one pull-up loads the remaining
        // 12.
        Search_Activity screen = search("的", "搜文章");
        ListView lv = rows(screen, R.id.listSearch, 20);
        assertEquals("查询到相关文章(32)", text(screen, R.id.collect_tab0));
        pullUp(screen, R.id.listSearch);
        Await.until(() -> count(lv) == 32);
        assertEquals("全部加载完毕", DeviceToast.latestText());
        // After the last page, the list's mode becomes MANUAL_REFRESH_ONLY, so pulling up no
        // longer asks for more.
        assertEquals(PullToRefreshBase.Mode.MANUAL_REFRESH_ONLY, ((PullToRefreshListView) screen.findViewById(R.id.listSearch)).getMode());
    }
}
