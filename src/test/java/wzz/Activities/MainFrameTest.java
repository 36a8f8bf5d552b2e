/*
 * Robolectric tests of the main screen's four content tabs, run against the stub server. Each test
 * starts the screen with launch, reaches a tab's view through page or tab, and reads list rows
 * through rows and row. It then checks either the text shown or the Intent that a tap hands to
 * started. Server data lives in StubServer.store(); tests add articles or sentences, or clear
 * feels, while holding the store's monitor, then drive a pull-to-refresh with pullUntil until
 * their condition holds. Asynchronous results are awaited with Await.until, and dialogs and toasts
 * are read through ShadowDialog and DeviceToast.
 */
package wzz.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import cn.bingoogolapple.bgabanner.BGABanner;
import in.srain.cube.views.ptr.PtrFrameLayout;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Rows;
import stubserver.Store;
import stubserver.StubServer;
import wzz.Await;
import wzz.Config.MyApp;
import wzz.DeviceToast;
import wzz.SqliteData.IndexLoadArticle_DAL;
import wzz.SqliteData.IndexLoadArticle_Model;

/** The main screen's content tabs: home, articles, sentences, feel wall. */
@RunWith(RobolectricTestRunner.class)
public class MainFrameTest extends MainFrameBase {

    /**
     * The article is added before launch, so the first load must already put it at the top of the
     * newest list. The finished-request listener is registered before launch so that no URL is
     * missed.
     */
    @Test
    public void firstLaunchFillsEveryTabFromOneServerAnswerAndCachesTheHome() {
        addArticle("刚发表的文章", "jingdianwenzhang");
        List<String> answered = new CopyOnWriteArrayList<>();
        MyApp.volleyRequestQueue.addRequestFinishedListener(request -> answered.add(request.getUrl()));
        launch();

        ListView home = (ListView) page(0).findViewById(R.id.listArt1);
        assertEquals("刚发表的文章", rows(home, R.id.itemArtTitle).get(0));
        // The articles tab labels each row with its category name in brackets, here the one for
        // "jingdianwenzhang".
        assertEquals("[经典文章]", rows((ListView) tab(1).findViewById(R.id.listArt1), R.id.itemArtType).get(0));
        assertEquals(8, ((ListView) tab(2).findViewById(R.id.listJuziNew)).getAdapter().getCount());
        assertEquals(20, ((AdapterView<?>) tab(3).findViewById(R.id.listXinqing)).getAdapter().getCount());
        // the home lists went into the SQLite cache
        List<IndexLoadArticle_Model> cached = new IndexLoadArticle_DAL().getListOrderBySort(activity, "index_new");
        assertEquals("刚发表的文章", cached.get(0).title);
        // The cached top list holds four rows, the same count the banner shows in the other tests.
        assertEquals(4, new IndexLoadArticle_DAL().getListOrderBySort(activity, "index_top").size());
        // the app's version is the latest: no update dialog
        Await.until(() -> answered.stream().anyMatch(url -> url.contains("CheckAndroidVersion")));
        assertNull(ShadowDialog.getLatestDialog());
    }

    /**
     * The first launch fills the SQLite cache. The second launch runs while the stub server is
     * unreachable, so the whole home page must come from that cache.
     */
    @Test
    public void secondLaunchShowsTheCachedHomeWhenTheServerDoesNotAnswer() {
        launch();
        String newest = rows((ListView) page(0).findViewById(R.id.listArt1), R.id.itemArtTitle).get(0);
        // The first screen is finished before a fresh one is built, so the fresh screen cannot
        // reuse the first one's adapters.
        activity.finish();

        StubServer.unreachableWhile(() -> {
            // The screen is built directly inside the lambda, so every load it starts happens
            // while the server is unreachable.
            activity = org.robolectric.Robolectric.buildActivity(Main_Frame_Activity.class).setup().get();
            View home = page(0);
            assertEquals(newest, rows((ListView) home.findViewById(R.id.listArt1), R.id.itemArtTitle).get(0));
            assertEquals(8, ((ListView) home.findViewById(R.id.listArt3)).getAdapter().getCount());
            assertEquals(4, ((BGABanner) home.findViewById(R.id.topBanner)).getItemCount());
            assertEquals("欢迎来到文字站", ((TextView) home.findViewById(R.id.noticeTitle)).getText().toString());

            // The feel wall has no cache. With no answer it shows the network tip and hides its
            // grid.
            View feel = tab(3);
            TextView tip = (TextView) feel.findViewById(R.id.txtTipFeelError);
            // The tip is set only after the failed request returns, so the test waits for it
            // rather than reading it at once.
            Await.until(() -> "请检查网络连接，下拉刷新重试".contentEquals(tip.getText()));
            assertEquals(View.GONE, feel.findViewById(R.id.listXinqing).getVisibility());
        });
    }

    /**
     * Native graphics and a fixed phone size give the views real measurements. The scroll position
     * is only meaningful once layout has actually happened.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void firstScreenOpensAtTheBannerNotScrolledDown() {
        launch();
        // The banner's grandparent is cast to the ScrollView that holds the home content. A
        // scrollY of 0 means the page is still at its top.
        ScrollView scroll = (ScrollView) page(0).findViewById(R.id.topBanner).getParent().getParent();
        assertEquals(0, scroll.getScrollY());
    }

    @Test
    public void bannerShowsTheFourTopArticlesAndATapOpensOne() {
        launch();
        BGABanner banner = (BGABanner) page(0).findViewById(R.id.topBanner);
        assertEquals(4, banner.getItemCount());

        // The test uses whatever page the banner currently shows, so the tap and the tip check
        // refer to the same item.
        int shown = banner.getCurrentItem();
        banner.getItemView(shown).performClick();
        String id = started(Wenzhang_Detail_Activity.class).getStringExtra("id");
        JSONObject art = StubServer.store().byId("articles", id);
        // isTop "1" shows that the banner draws from the top articles. The tip at the same index
        // must carry that article's title.
        assertEquals("1", Store.str(art, "isTop"));
        assertEquals(Store.str(art, "title"), banner.getTips().get(shown));
    }

    @Test
    public void homeListsOpenTheArticleAndAPullReloadsThem() {
        launch();
        ListView newest = (ListView) page(0).findViewById(R.id.listArt1);
        // Row 1 rather than row 0 checks that a tapped row opens its own article, not just the
        // first one.
        String title = rows(newest, R.id.itemArtTitle).get(1);
        row(newest, 1).performClick();
        assertEquals(title, Store.str(StubServer.store().byId("articles",
                started(Wenzhang_Detail_Activity.class).getStringExtra("id")), "title"));
        ListView random = (ListView) page(0).findViewById(R.id.listArt3);
        row(random, 0).performClick();
        assertEquals(rows(random, R.id.itemArtTitle).get(0), Store.str(StubServer.store().byId("articles",
                started(Wenzhang_Detail_Activity.class).getStringExtra("id")), "title"));

        // An article added after launch reaches the newest list only through a pull.
        addArticle("下拉后出现的文章", "sanwensuibi");
        pullUntil((PtrFrameLayout) page(0), () -> "下拉后出现的文章".equals(rows(newest, R.id.itemArtTitle).get(0)));
    }

    @Test
    public void topNoticeShowsTheNewestNoticeAndOpensIt() {
        launch();
        View home = page(0);
        assertEquals("欢迎来到文字站", ((TextView) home.findViewById(R.id.noticeTitle)).getText().toString());
        home.findViewById(R.id.noticeMain).performClick();
        Intent detail = started(User_About_Notice_Detail_Activity.class);
        assertEquals("notice", detail.getStringExtra("viewType"));
        // The notice opened is the store's notice with id "1", the same one whose title the home
        // shows.
        assertEquals("1", detail.getStringExtra("noticeId"));
    }

    /**
     * Row 0 of the poems list is used twice. Tapping the row opens the article, and tapping its
     * category label opens the category list with the article's artType.
     */
    @Test
    public void articlesTabShowsEachGroupOpensArticleOrCategoryAndReloadsOnPull() {
        launch();
        View wz = tab(1);
        ListView poems = (ListView) wz.findViewById(R.id.listArt4);
        View first = row(poems, 0);
        String label = ((TextView) first.findViewById(R.id.itemArtType)).getText().toString();
        first.performClick();
        JSONObject art = StubServer.store().byId("articles", started(Wenzhang_Detail_Activity.class).getStringExtra("id"));
        assertEquals(((TextView) first.findViewById(R.id.itemArtTitle)).getText().toString(), Store.str(art, "title"));
        first.findViewById(R.id.itemArtType).performClick();
        String type = started(Wenzhang_Artlist_Activity.class).getStringExtra("artType");
        assertEquals(Store.str(art, "artType"), type);
        // The label is the typename found by typemark, wrapped in brackets. The category's parent
        // mark "shici" confirms this list holds poems.
        assertEquals("[" + Store.str(StubServer.store().first("artTypes", "typemark", type), "typename") + "]", label);
        assertEquals("shici", Store.str(StubServer.store().first("artTypes", "typemark", type), "typepmark"));

        // A "shuqingsanwen" article is expected at the top of the prose list after a pull.
        addArticle("新写的散文", "shuqingsanwen");
        ListView prose = (ListView) wz.findViewById(R.id.listArt2);
        pullUntil((PtrFrameLayout) wz, () -> "新写的散文".equals(rows(prose, R.id.itemArtTitle).get(0)));
    }

    @Test
    public void articlesTabChipsMoreCategoriesAndAnthologies() {
        launch();
        View wz = tab(1);
        tap(wz, "情感文章");
        assertEquals("qingganwenzhang", started(Wenzhang_Artlist_Activity.class).getStringExtra("artType"));

        // The extra prose categories start hidden. Clicking the arrow's parent toggles them
        // between VISIBLE and GONE.
        View more = wz.findViewById(R.id.moreItrems_sanwen);
        ImageView arrow = (ImageView) wz.findViewById(R.id.showMoreItems_sanwen_img);
        assertEquals(View.GONE, more.getVisibility());
        ((View) arrow.getParent()).performClick();
        assertEquals(View.VISIBLE, more.getVisibility());
        tap(more, "写景散文");
        assertEquals("xiejingsanwen", started(Wenzhang_Artlist_Activity.class).getStringExtra("artType"));
        ((View) arrow.getParent()).performClick();
        assertEquals(View.GONE, more.getVisibility());

        tap(wz, "文集");
        // Only checks that the anthology list screen was started; its extras are not examined.
        started(Wenji_List_Activity.class);
    }

    @Test
    public void sentencesTabShowsSentencesOpensThemAndTheirListsAndReloadsOnPull() {
        launch();
        View jz = tab(2);
        ListView random = (ListView) jz.findViewById(R.id.listJuziRand);
        row(random, 0).performClick();
        String id = started(Juzi_Detail_Activity.class).getStringExtra("id");
        // The random sentence's content in row 0 must match the stored content of the sentence it
        // opens.
        assertEquals(Store.str(StubServer.store().byId("juzis", id), "content"), rows(random, R.id.itemJuziContent).get(0));

        // Each chip label is paired with the type code it passes to the list screen.
        String[][] kinds = {{"经典名句", "jingdianmingju"}, {"美句摘抄", "meijuzhaichao"}, {"原创句子", "yuanchuangjuzi"}};
        for (String[] kind : kinds) {
            tap(jz, kind[0]);
            assertEquals(kind[1], started(Juzi_ListType_Activity.class).getStringExtra("type"));
        }
        tap(jz, "名句作者");
        started(Juzi_ListWriters_Activity.class);
        tap(jz, "名句出处");
        started(Juzi_ListBooks_Activity.class);

        JSONObject juzi = new JSONObject();
        Rows.set(juzi, "juziType", "3");
        Rows.set(juzi, "userId", TEST_ID);
        // The stored content contains a "\r\n" line break. The list row shows it joined by a
        // space, as "第一行 第二行".
        Rows.set(juzi, "content", "第一行\r\n第二行");
        synchronized (StubServer.store()) {
            StubServer.store().insert("juzis", juzi);
        }
        ListView newest = (ListView) jz.findViewById(R.id.listJuziNew);
        pullUntil((PtrFrameLayout) jz, () -> "第一行 第二行".equals(rows(newest, R.id.itemJuziContent).get(0)));
    }

    /**
     * The store holds 22 feels and a page holds 20, so page 2 has 2 rows. A pull returns the wall
     * to page 1.
     */
    @Test
    public void feelWallPagesForwardAndBackAndAPullGoesToPageOne() {
        launch();
        View feel = tab(3);
        AdapterView<?> grid = (AdapterView<?>) feel.findViewById(R.id.listXinqing);
        TextView index = (TextView) feel.findViewById(R.id.page_index);
        assertEquals("第 1 页", index.getText().toString());

        feel.findViewById(R.id.page_next).performClick();
        Await.until(() -> "第 2 页".contentEquals(index.getText()));
        assertEquals(2, grid.getAdapter().getCount());   // 22 feels, 20 a page
        // The latest dialog is the progress shown while the wall changes page. It must be closed
        // once page 2 is drawn.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());   // the paging progress closed

        feel.findViewById(R.id.page_pre).performClick();
        Await.until(() -> "第 1 页".contentEquals(index.getText()));
        assertEquals(20, grid.getAdapter().getCount());

        feel.findViewById(R.id.page_next).performClick();
        Await.until(() -> "第 2 页".contentEquals(index.getText()));
        pullUntil((PtrFrameLayout) feel, () -> "第 1 页".contentEquals(index.getText()));
        assertEquals(20, grid.getAdapter().getCount());
    }

    @Test
    public void anEmptyFeelWallShowsItsFirstPageAfterAPull() {
        launch();
        synchronized (StubServer.store()) {
            // The feels are cleared after launch, so only the pull sees an empty table.
            StubServer.store().table("feels").clear();
        }
        View feel = tab(3);
        // The condition is true from the start; what matters is the pull itself.
        pullUntil((PtrFrameLayout) feel, () -> true);
        // An empty answer is not an error: the tip stays hidden, the grid has 0 rows and the index
        // still reads page 1.
        assertEquals(View.GONE, feel.findViewById(R.id.txtTipFeelError).getVisibility());
        assertEquals(0, ((AdapterView<?>) feel.findViewById(R.id.listXinqing)).getAdapter().getCount());
        assertEquals("第 1 页", ((TextView) feel.findViewById(R.id.page_index)).getText().toString());
    }

    @Test
    public void feelWallTipsAtTheFirstAndTheLastPage() {
        launch();
        View feel = tab(3);
        TextView pre = (TextView) feel.findViewById(R.id.page_pre);
        TextView next = (TextView) feel.findViewById(R.id.page_next);
        // Grey marks a page button that can't be used. On page 1 "previous" is grey and tapping it
        // only toasts.
        int grey = activity.getResources().getColor(R.color.color_aaa);
        assertEquals(grey, pre.getCurrentTextColor());
        pre.performClick();
        assertEquals("已经是第一页了", DeviceToast.latestText());

        next.performClick();
        TextView index = (TextView) feel.findViewById(R.id.page_index);
        Await.until(() -> "第 2 页".contentEquals(index.getText()));
        // On page 2, the last page, "next" turns grey and "previous" no longer is. Another "next"
        // toasts and leaves the index at page 2.
        assertEquals(grey, next.getCurrentTextColor());
        assertTrue(grey != pre.getCurrentTextColor());
        next.performClick();
        assertEquals("已经是最后一页了", DeviceToast.latestText());
        assertEquals("第 2 页", index.getText().toString());
    }

    /**
     * A feel by a registered user shows a link to that user's zone. Tapping the link closes the
     * popup and opens the zone. A visitor's feel hides the link.
     */
    @Test
    public void tappingAFeelShowsItAndLinksToItsAuthorsZone() {
        launch();
        AdapterView<?> grid = (AdapterView<?>) tab(3).findViewById(R.id.listXinqing);
        List<String> contents = rows(grid, R.id.itemContent);
        int own = contents.indexOf("终于读完了一本书。");   // written by the user "test"
        assertEquals("测试用户", rows(grid, R.id.itemAuthor).get(own));
        row(grid, own).performClick();
        Dialog popup = ShadowDialog.getLatestDialog();
        assertEquals("终于读完了一本书。", ((TextView) popup.findViewById(R.id.xqContent)).getText().toString());
        TextView home = (TextView) popup.findViewById(R.id.feelUserHome);
        assertEquals("查看 测试用户 的主页", home.getText().toString());
        home.performClick();
        assertFalse(popup.isShowing());
        assertEquals(TEST_ID, started(User_Zone_Activity.class).getStringExtra("id"));

        int visitor = contents.indexOf("想念家里的饭菜。");   // a visitor's feel: no zone to visit
        assertEquals("路人甲", rows(grid, R.id.itemAuthor).get(visitor));
        row(grid, visitor).performClick();
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.feelUserHome).getVisibility());
    }

    @Test
    public void addFeelOnTheFeelTabOpensTheFeelEditor() {
        launch();
        tab(3);
        // The add button is looked up on the whole activity, not inside the tab. tab(3) is called
        // first to select the feel tab.
        activity.findViewById(R.id.layoutAddFeel).performClick();
        Intent edit = started(User_Xqedit_Activity.class);
        assertEquals("add", edit.getStringExtra("flag"));
        assertEquals("false", edit.getStringExtra("fromParentList"));
    }
}
