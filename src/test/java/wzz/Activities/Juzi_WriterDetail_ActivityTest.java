/*
 * Drives the writer detail screen under Robolectric against a stub server reset before each test.
 * Each test opens the screen as the lists do, by the writer's name in "byUser". open() waits until
 * the sentence list and the books list have adapters and either the name or the status tip is
 * shown. The "jobs" tests then cover showing the intro, counting a view, opening books and
 * sentences, paging sentences, toggling a long intro, liking, collecting, sharing, editing an
 * empty intro and publishing. The "rules" tests cover invalid or unconfirmed writers, throttling
 * of likes and views per address, and collecting only after login, once. Effects are checked in
 * the server's store rows as well as on screen.
 */
package wzz.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static wzz.Activities.JuziTestSupport.extras;
import static wzz.Activities.JuziTestSupport.minutesFromNow;
import static wzz.Activities.JuziTestSupport.myAddress;
import static wzz.Activities.JuziTestSupport.row;
import static wzz.Activities.JuziTestSupport.setRow;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import stubserver.Store;
import stubserver.StubServer;
import wzz.Await;
import wzz.DeviceToast;

@RunWith(RobolectricTestRunner.class)
public class Juzi_WriterDetail_ActivityTest {
    /**
     * Replaced on each open(), so a test may open several writers in turn and the helpers always
     * read the latest screen.
     */
    private Juzi_WriterDetail_Activity screen;

    @BeforeClass
    public static void server() {
        StubServer.start();
    }

    @Before
    public void seed() {
        StubServer.reset();
    }

    /** Opens a writer as the lists do (extra "byUser") and waits for the details, books and first page. */
    private Juzi_WriterDetail_Activity open(String byUser) {
        // The wait below accepts either outcome: a filled name for a shown writer, or a visible
        // status tip for one the screen refuses to show.
        screen = Robolectric.buildActivity(Juzi_WriterDetail_Activity.class, extras("byUser", byUser)).setup().get();
        // the layout already reads "共收录 0 个句子": the first page is in when the list has its adapter
        Await.until(() -> sentences().getAdapter() != null && books().getAdapter() != null
                && (text(R.id.txtName).length() > 0 || screen.findViewById(R.id.txtTipExam).getVisibility() == View.VISIBLE));
        return screen;
    }

    private String text(int id) {
        // Reads a TextView's current text by id on the latest screen.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private void tipIs(String tip) {
        // Polls because the toast appears only after the server's answer returns.
        Await.until(() -> tip.equals(DeviceToast.latestText()));
    }

    private View collectButton() {
        // The collect control has no id here; it is the second child of the like button's parent.
        return ((ViewGroup) screen.findViewById(R.id.txtZan).getParent()).getChildAt(1);
    }

    private ListView sentences() {
        return screen.findViewById(R.id.listJWDetail);
    }

    private ListView books() {
        return screen.findViewById(R.id.listWriterBooks);
    }

    // ---- jobs ----

    @Test
    public void showsTheWriterWithIntroAndSentences() {
        // Writer "林间" is seeded as row 1 with 5 likes, 30 views and 2 sentences.
        open("林间");
        assertEquals("林间", text(R.id.txtName));
        assertEquals("　　　喜欢走山路的写作者。", text(R.id.txtRemark));
        assertEquals("赞(5)", text(R.id.txtZan));
        assertEquals("我要发布 林间 的更多句子>>", text(R.id.txtAddMore));
        // The supplement entry stays hidden while the writer already has an intro.
        assertEquals(View.GONE, screen.findViewById(R.id.layoutSup).getVisibility());
        assertEquals("共收录 2 个句子", text(R.id.txtTitleJuziCount));
        assertEquals(2, sentences().getAdapter().getCount());
    }

    @Test
    public void countsAView() {
        open("林间");
        // The seeded view count is 30; opening the screen records one view, so the stored row
        // reaches 31.
        Await.until(() -> "31".equals(Store.str(row("juziWriters", 1), "viewCount")));
    }

    @Test
    public void listsTheWritersBooksAndOpensOne() {
        open("林间");
        assertEquals("林间的相关句集：", text(R.id.txtWriterBooks));
        assertEquals(View.VISIBLE, books().getVisibility());
        // Waits for the row view, not just the adapter, since the click needs a laid-out child.
        Await.until(() -> books().getChildCount() == 1);
        assertEquals("《山行记》", ((TextView) books().getChildAt(0).findViewById(R.id.itemName)).getText().toString());
        books().getChildAt(0).performClick();
        Intent book = shadowOf(screen).getNextStartedActivity();
        assertEquals(Juzi_BookDetail_Activity.class.getName(), book.getComponent().getClassName());
        // The book's title is shown in 《》 marks but passed bare as "byBook".
        assertEquals("山行记", book.getStringExtra("byBook"));
    }

    @Test
    public void loadsMoreSentencesUntilAllAreShownAndOpensOne() {
        // 15 more sentences by this writer plus the 2 seeded make 17, more than one page of 15.
        JuziTestSupport.addSentences(15, "1", "林间", "");
        open("林间");
        assertEquals("共收录 17 个句子", text(R.id.txtTitleJuziCount));
        assertEquals(15, sentences().getAdapter().getCount());
        // The "show more" entry is visible because the first page came back full.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.txtShowMoreList).getVisibility());

        screen.findViewById(R.id.txtShowMoreList).performClick();
        tipIs("全部加载完毕");
        assertEquals(17, sentences().getAdapter().getCount());
        // The second request returns 2, fewer than a page, so the entry hides and the list stops
        // loading.
        assertEquals(View.GONE, screen.findViewById(R.id.txtShowMoreList).getVisibility());

        Await.until(() -> sentences().getChildCount() == 17);
        sentences().getChildAt(0).performClick();
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(Juzi_Detail_Activity.class.getName(), detail.getComponent().getClassName());
        // The first row is the seeded sentence with id 2.
        assertEquals("2", detail.getStringExtra("id"));
    }

    @Test
    public void expandsAndCollapsesALongIntro() {
        // A 70-character intro is long enough for the toggle arrow to appear; the arrow switches
        // the intro between 3 lines and Integer.MAX_VALUE.
        setRow("juziWriters", 1, "remark", "山路".repeat(35));
        open("林间");
        View arrow = screen.findViewById(R.id.imgShowRemark);
        TextView remark = screen.findViewById(R.id.txtRemark);
        assertEquals(View.VISIBLE, arrow.getVisibility());
        arrow.performClick();
        assertEquals(Integer.MAX_VALUE, remark.getMaxLines());
        arrow.performClick();
        assertEquals(3, remark.getMaxLines());
    }

    @Test
    public void likesTheWriter() {
        open("林间");
        screen.findViewById(R.id.txtZan).performClick();
        tipIs("已赞！");
        // The count goes 5 to 6 on screen and in the store.
        assertEquals("赞(6)", text(R.id.txtZan));
        assertEquals("6", Store.str(row("juziWriters", 1), "zanCount"));
    }

    @Test
    public void collectsTheWriter() {
        JuziTestSupport.loginAsXiaoyu();
        open("林间");
        collectButton().performClick();
        tipIs("收藏成功！");
        // A writer collect is stored with collectType "3" and the writer's row id 1 as cId;
        // exactly one such row must exist for the logged-in user.
        assertEquals(1, StubServer.store().count("collects", c -> "3".equals(Store.str(c, "collectType"))
                && JuziTestSupport.XIAOYU_ID.equals(Store.str(c, "userId")) && "1".equals(Store.str(c, "cId"))));
    }

    @Test
    public void sharesTheWritersLink() {
        open("林间");
        ViewGroup top = screen.findViewById(R.id.main_top);
        // The share button is the last child of the top bar; it starts a chooser whose wrapped
        // intent carries the link in EXTRA_TEXT.
        top.getChildAt(top.getChildCount() - 1).performClick();
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        String sent = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(sent, sent.contains("http://www.sample-site.example/juzihui/writer/林间/"));
    }

    @Test
    public void supplementOfAnEmptyWriterGoesToTheEditorAndThenWaitsForReview() {
        // Writer "白桦" (row 3) has no intro, so the screen shows a placeholder and the supplement
        // entry.
        open("白桦");
        assertEquals("　　　暂无", text(R.id.txtRemark));
        screen.findViewById(R.id.layoutSup).performClick();
        ShadowActivity.IntentForResult edit = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Juzi_EditRemark_Activity.class.getName(), edit.intent.getComponent().getClassName());
        // Type 2 tells the editor the intro belongs to a writer; "byBook" is sent empty, not null.
        assertEquals(2, edit.intent.getIntExtra("type", 0));
        assertEquals("3", edit.intent.getStringExtra("id"));
        assertEquals("白桦", edit.intent.getStringExtra("byUser"));
        assertEquals("", edit.intent.getStringExtra("byBook"));

        // On RESULT_OK the screen hides its content and shows the under-review tip instead of
        // reloading.
        shadowOf(screen).receiveResult(edit.intent, Activity.RESULT_OK, null);
        assertEquals("“白桦”的资料简介正在审核中...", text(R.id.txtTipExam));
        assertEquals(View.GONE, screen.findViewById(R.id.myscroll).getVisibility());
    }

    @Test
    public void publishesASentenceForTheWriter() {
        open("林间");
        screen.findViewById(R.id.layoutAddMore).performClick();
        Intent add = shadowOf(screen).getNextStartedActivity();
        assertEquals(User_Juziedit_Activity.class.getName(), add.getComponent().getClassName());
        assertEquals("add", add.getStringExtra("flag"));
        assertEquals("false", add.getStringExtra("fromParentList"));
        assertEquals("林间", add.getStringExtra("byUser"));
    }

    // ---- rules ----

    @Test
    public void invalidUnderReviewAndUnconfirmedWritersShowNoDetails() {
        // Status -1 marks an invalid writer: only the tip shows and the scroll content is hidden.
        setRow("juziWriters", 1, "status", "-1");
        open("林间");
        assertEquals("“林间”的资料信息无效...", text(R.id.txtTipExam));
        assertEquals(View.GONE, screen.findViewById(R.id.myscroll).getVisibility());

        // Status 2 means under review; the same screen shape with a different tip.
        setRow("juziWriters", 1, "status", "2");
        open("林间");
        assertEquals("“林间”的资料简介正在审核中...", text(R.id.txtTipExam));
        assertEquals(View.GONE, screen.findViewById(R.id.myscroll).getVisibility());

        screen = Robolectric.buildActivity(Juzi_WriterDetail_Activity.class, extras("byUser", "无名氏")).setup().get();
        // This name makes the screen toast and finish itself instead of showing a tip.
        tipIs("该句子名人资料信息正在等待确认中！");
        assertTrue(screen.isFinishing());
    }

    @Test
    public void likeAndViewFromThisAddressAreThrottled() {
        // The last like from this address was 11 hours ago and the last view 11 minutes ago; both
        // are still inside the server's throttle windows.
        setRow("juziWriters", 1, "lastZanIp", myAddress(), "lastZanTime", minutesFromNow(-11 * 60),
                "lastViewIp", myAddress(), "lastViewTime", minutesFromNow(-11));
        open("林间");
        screen.findViewById(R.id.txtZan).performClick();
        // The server refuses the like from the same address.
        assertEquals("刚才已经赞过了，请稍后再试吧！", DeviceToast.latestText());
        screen.findViewById(R.id.txtZan).performClick();
        // A second tap is stopped by the screen itself before any request.
        assertEquals("请勿频繁操作！", DeviceToast.latestText());
        // Lets pending requests finish, so an unexpected write would show in the counts below.
        JuziTestSupport.settle();
        assertEquals("5", Store.str(row("juziWriters", 1), "zanCount"));
        // Likes stay at 5 and views at 30: neither the throttled like nor the throttled view was
        // stored.
        assertEquals("30", Store.str(row("juziWriters", 1), "viewCount"));
    }

    @Test
    public void collectNeedsLoginAndIsSentOnce() {
        open("林间");
        collectButton().performClick();
        assertEquals("请先登录！", DeviceToast.latestText());
        // Without a saved login, collecting toasts and starts the login screen.
        assertEquals(User_Login_Activity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        JuziTestSupport.loginAsXiaoyu();
        collectButton().performClick();
        tipIs("收藏成功！");
        collectButton().performClick();
        // After a successful collect the screen refuses a repeat with the "frequent" toast.
        assertEquals("请勿频繁操作！", DeviceToast.latestText());
    }
}
