/*
 * Covers the anthology detail screen, opened with its id as a string extra. It checks the header
 * fields, owner-only access to a private anthology, the paged article list and the folding
 * description. It also checks the like, collect and share actions. The screen's requests run
 * asynchronously, so each view is followed by settle() from ArticleScreensTestBase, whose store
 * helpers also seed or change data beforehand.
 */
package wzz.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

import wzz.DeviceToast;

public class WenjiDetailTest extends ArticleScreensTestBase {
    /**
     * Opens every screen here, with its loads finished before the test looks at it.
     */
    private static Wenji_Detail_Activity view(String id) {
        Wenji_Detail_Activity a = open(Wenji_Detail_Activity.class, "id", id);
        settle();
        return a;
    }

    private static String text(Wenji_Detail_Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Anthology 1 is published and original. Its short description is shown indented by leading
     * spaces and needs no expand toggle.
     */
    @Test
    public void viewsTheAnthology() {
        Wenji_Detail_Activity a = view("1");
        assertEquals("慢读集", text(a, R.id.txtName));
        assertEquals("原创", text(a, R.id.txtFromType));
        assertEquals("           几篇写给慢慢读的人的文章。", text(a, R.id.txtRemark));
        assertEquals("赞(4)", text(a, R.id.txtZan));
        assertFalse(shown(a.findViewById(R.id.imgShowRemark)));
        assertFalse(shown(a.findViewById(R.id.tipNoOpen)));
    }

    /**
     * Anthology 3 is private: an anonymous viewer gets a toast, and the screen finishes. Logged in
     * as its owner, the same id stays open and shows the not-public notice.
     */
    @Test
    public void aPrivateAnthologyIsShownToItsOwnerOnly() {
        Wenji_Detail_Activity a = view("3");
        assertEquals("该文集赞未公开，不能查看！", DeviceToast.latestText());
        assertTrue(a.isFinishing());

        logIn(TEST_ID, "test", "测试用户", "test_header.jpg");
        Wenji_Detail_Activity own = view("3");
        assertFalse(own.isFinishing());
        assertTrue(shown(own.findViewById(R.id.tipNoOpen)));
        assertEquals("转载", text(own, R.id.txtFromType));
    }

    /**
     * Twelve added articles join the five already in anthology 1, for 17. The first load shows 15,
     * numbered from 1 with the last added article on top. The show-more link loads the final two,
     * then hides itself and toasts that all are loaded. Row 16 opens article 1.
     */
    @Test
    public void browsesItsArticlesWithLoadMoreAndOpensOne() {
        addArticles(12, "jingdianwenzhang", 1);
        Wenji_Detail_Activity a = view("1");
        ListView list = a.findViewById(R.id.listWJArtList);
        assertEquals(15, rows(list));
        assertEquals("1. 新文12", titleOf(list, 0));
        TextView more = a.findViewById(R.id.txtShowMoreList);
        assertTrue(shown(more));

        assertTrue(more.performClick());
        settle();
        assertEquals(17, rows(list));
        assertEquals("17. 旧书页里的光", titleOf(list, 16));
        assertFalse(shown(more));
        assertEquals("全部加载完毕", DeviceToast.latestText());

        assertTrue(rowOf(list, 16).performClick());
        Intent started = nextStarted(a);
        assertEquals(Wenzhang_Detail_Activity.class.getName(), started.getComponent().getClassName());
        assertEquals("1", started.getExtras().getString("id"));
    }

    /**
     * Anthology 2 has exactly five articles, so no show-more link is offered.
     */
    @Test
    public void aShortListHasNoLoadMore() {
        Wenji_Detail_Activity a = view("2");
        assertEquals(5, rows(a.findViewById(R.id.listWJArtList)));
        assertFalse(shown(a.findViewById(R.id.txtShowMoreList)));
    }

    @Test
    public void expandsAndFoldsALongDescription() {
        // Eight repeats give an 80-character description, long enough to show the toggle and to
        // fold to four lines.
        String remark = "一段很长的文集介绍。".repeat(8);
        change("wenjis", 1, "remark", remark);
        Wenji_Detail_Activity a = view("1");
        ImageView toggle = a.findViewById(R.id.imgShowRemark);
        TextView txt = a.findViewById(R.id.txtRemark);
        assertTrue(shown(toggle));
        assertEquals(4, txt.getMaxLines());

        assertTrue(toggle.performClick());
        // The toggle's tag records its state: "show" when expanded with no line limit, and "hide"
        // when folded back to 4 lines.
        assertEquals("show", toggle.getTag());
        assertEquals(Integer.MAX_VALUE, txt.getMaxLines());
        assertTrue(toggle.performClick());
        assertEquals("hide", toggle.getTag());
        assertEquals(4, txt.getMaxLines());
    }

    /**
     * The like raises the count from 4 to 5, both on screen and in the store. A second tap on the
     * same screen is throttled; a fresh screen reaches the server, which refuses and keeps 5.
     */
    @Test
    public void likesItOncePerAddressIn12Hours() {
        Wenji_Detail_Activity a = view("1");
        assertTrue(a.findViewById(R.id.txtZan).performClick());
        settle();
        assertEquals("已赞！", DeviceToast.latestText());
        assertEquals("赞(5)", text(a, R.id.txtZan));
        assertEquals("5", field("wenjis", 1, "zanCount"));
        a.findViewById(R.id.txtZan).performClick();
        assertEquals("请勿频繁操作！", DeviceToast.latestText());

        Wenji_Detail_Activity again = view("1");
        again.findViewById(R.id.txtZan).performClick();
        assertEquals("刚才已经赞过了，请稍后再试吧！", DeviceToast.latestText());
        assertEquals("5", field("wenjis", 1, "zanCount"));

        // 13 × 3,600,000 ms puts the last like 13 hours back, and after that the server accepts a
        // like again, so the count reaches 6.
        change("wenjis", 1, "lastZanTime", System.currentTimeMillis() - 13 * 3600_000L);
        Wenji_Detail_Activity later = view("1");
        later.findViewById(R.id.txtZan).performClick();
        settle();
        assertEquals("已赞！", DeviceToast.latestText());
        assertEquals("6", field("wenjis", 1, "zanCount"));
    }

    /**
     * Without a login, collect starts the login screen. Once logged in, one collects row is stored
     * for that user with collectType "1" and cId 2. A repeat on the same screen is throttled, and
     * a fresh screen gets the server's already-collected reply.
     */
    @Test
    public void collectsItOnceAndOnlyWhenLoggedIn() {
        Wenji_Detail_Activity a = view("2");
        tapText(a, "收藏");
        assertEquals("请先登录！", DeviceToast.latestText());
        assertEquals(User_Login_Activity.class.getName(), nextStarted(a).getComponent().getClassName());

        logInXiaoyu();
        Wenji_Detail_Activity b = view("2");
        tapText(b, "收藏");
        settle();
        assertEquals("收藏成功！", DeviceToast.latestText());
        assertEquals(1, count("collects", c -> XIAOYU_ID.equals(c.optString("userId"))
                && "1".equals(c.optString("collectType")) && c.optInt("cId") == 2));
        tapText(b, "收藏");
        assertEquals("请勿频繁操作！", DeviceToast.latestText());

        Wenji_Detail_Activity again = view("2");
        tapText(again, "收藏");
        settle();
        assertEquals("已经收藏过了！", DeviceToast.latestText());
    }

    /**
     * Share opens a system chooser wrapping a send intent, and both its subject and text carry the
     * anthology's title.
     */
    @Test
    public void sharesIt() {
        Wenji_Detail_Activity a = view("1");
        tapText(a, "分享");
        Intent chooser = nextStarted(a);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("《慢读集》文章目录阅读 - 文字站", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("我在【文字站】发现一个文集：《慢读集》，分享给大家阅读！ http://www.sample-site.example/wenji/1.html",
                send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
