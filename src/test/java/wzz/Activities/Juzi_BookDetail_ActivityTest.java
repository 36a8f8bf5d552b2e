/*
 * Tests the sentence-book screen against the stub server, grouped into the screen's jobs (details,
 * paging, likes, collecting, sharing, supplementing, publishing) and its rules (status gates,
 * throttling, login). Each test opens the book by its "byBook" name through open(), which keeps
 * the activity in the screen field for the text, collect and list helpers. Server side effects are
 * read back from stored rows through JuziTestSupport.row and Store.str, and user feedback is read
 * through DeviceToast.latestText.
 */
package wzz.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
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
public class Juzi_BookDetail_ActivityTest {
    /**
     * The activity under test; open() and the tests that build it directly replace it, and every
     * helper below reads from it.
     */
    private Juzi_BookDetail_Activity screen;

    @BeforeClass
    public static void server() {
        StubServer.start();
    }

    @Before
    public void seed() {
        StubServer.reset();
    }

    /** Opens a book as the lists do (extra "byBook") and waits for its details and first page. */
    private Juzi_BookDetail_Activity open(String byBook) {
        screen = Robolectric.buildActivity(Juzi_BookDetail_Activity.class, extras("byBook", byBook)).setup().get();
        // the layout already reads "共收录 0 个句子": the first page is in when the list has its adapter
        Await.until(() -> sentences().getAdapter() != null
                && (text(R.id.txtName).length() > 0 || screen.findViewById(R.id.txtTipExam).getVisibility() == View.VISIBLE));
        return screen;
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private void tipIs(String tip) {
        Await.until(() -> tip.equals(DeviceToast.latestText()));
    }

    private View collectButton() {
        // The collect button is found by position, as the second child of the like button's
        // parent.
        return ((ViewGroup) screen.findViewById(R.id.txtZan).getParent()).getChildAt(1);
    }

    private ListView sentences() {
        return screen.findViewById(R.id.listJBDetail);
    }

    // ---- jobs ----

    @Test
    public void showsTheBookWithItsAuthorIntroAndSentences() {
        open("山行记");
        assertEquals("《山行记》", text(R.id.txtName));
        assertEquals("林间", text(R.id.txtAuthor));
        // The intro is indented with three full-width spaces before the stored remark.
        assertEquals("　　　一本写山路与远行的小书。", text(R.id.txtRemark));
        assertEquals("赞(3)", text(R.id.txtZan));
        assertEquals("我要发布《山行记》的更多句子>>", text(R.id.txtAddMore));
        assertEquals(View.GONE, screen.findViewById(R.id.layoutSup).getVisibility());
        assertEquals("共收录 2 个句子", text(R.id.txtTitleJuziCount));
        assertEquals(2, sentences().getAdapter().getCount());
    }

    @Test
    public void countsAView() {
        open("山行记");
        // Opening the book raises the stored viewCount from 21 to 22, the same 21 that the
        // throttling test expects to stay unchanged.
        Await.until(() -> "22".equals(Store.str(row("juziBooks", 1), "viewCount")));
    }

    @Test
    public void loadsMoreSentencesUntilAllAreShownAndOpensOne() {
        // 15 added sentences plus the book's 2 seeded sentences make 17, so the first page holds
        // 15 and one tap on "more" adds the last 2.
        JuziTestSupport.addSentences(15, "1", "林间", "山行记");
        open("山行记");
        assertEquals("共收录 17 个句子", text(R.id.txtTitleJuziCount));
        assertEquals(15, sentences().getAdapter().getCount());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.txtShowMoreList).getVisibility());

        screen.findViewById(R.id.txtShowMoreList).performClick();
        tipIs("全部加载完毕");
        assertEquals(17, sentences().getAdapter().getCount());
        assertEquals(View.GONE, screen.findViewById(R.id.txtShowMoreList).getVisibility());

        // Rows are clicked only after layout has created all 17 child views.
        Await.until(() -> sentences().getChildCount() == 17);
        sentences().getChildAt(0).performClick();
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(Juzi_Detail_Activity.class.getName(), detail.getComponent().getClassName());
        assertEquals("2", detail.getStringExtra("id"));       // the newest of the book
    }

    @Test
    public void expandsAndCollapsesALongIntro() {
        // An 80-character intro folds to 4 lines here, unlike the 3 lines on the FM screen.
        setRow("juziBooks", 1, "remark", "山路".repeat(40));
        open("山行记");
        View arrow = screen.findViewById(R.id.imgShowRemark);
        TextView remark = screen.findViewById(R.id.txtRemark);
        assertEquals(View.VISIBLE, arrow.getVisibility());
        arrow.performClick();
        assertEquals(Integer.MAX_VALUE, remark.getMaxLines());
        arrow.performClick();
        assertEquals(4, remark.getMaxLines());
    }

    @Test
    public void likesTheBook() {
        open("山行记");
        screen.findViewById(R.id.txtZan).performClick();
        tipIs("已赞！");
        assertEquals("赞(4)", text(R.id.txtZan));
        // The like shows on screen as 赞(4) and is stored as zanCount 4, up from the seeded 3.
        assertEquals("4", Store.str(row("juziBooks", 1), "zanCount"));
    }

    @Test
    public void collectsTheBook() {
        JuziTestSupport.loginAsXiaoyu();
        open("山行记");
        collectButton().performClick();
        tipIs("收藏成功！");
        // A book collect is stored as collectType "4", with cId set to the book's row id 1 and
        // userId set to the logged-in user.
        assertEquals(1, StubServer.store().count("collects", c -> "4".equals(Store.str(c, "collectType"))
                && JuziTestSupport.XIAOYU_ID.equals(Store.str(c, "userId")) && "1".equals(Store.str(c, "cId"))));
    }

    @Test
    public void sharesTheBooksLink() {
        // a tap while the book's details have not come shares nothing
        StubServer.unreachableWhile(() -> {
            screen = Robolectric.buildActivity(Juzi_BookDetail_Activity.class, extras("byBook", "山行记")).setup().get();
            screen.share(null);
            assertNull(shadowOf(screen).getNextStartedActivity());
        });

        open("山行记");
        ViewGroup top = screen.findViewById(R.id.main_top);
        // The share button is the last child of the top bar; the chooser carries the actual send
        // intent in EXTRA_INTENT, whose text holds the book's link.
        top.getChildAt(top.getChildCount() - 1).performClick();
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        String sent = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(sent, sent.contains("http://www.sample-site.example/juzihui/book/山行记/"));
    }

    @Test
    public void supplementOfAnEmptyBookGoesToTheEditorAndThenWaitsForReview() {
        // This book has no intro, so it shows "暂无" and the supplement area; tapping that area
        // starts the editor for a result with type 1 and the book's id, writer and name.
        open("晚风信札");
        assertEquals("　　　暂无", text(R.id.txtRemark));
        screen.findViewById(R.id.layoutSup).performClick();
        ShadowActivity.IntentForResult edit = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Juzi_EditRemark_Activity.class.getName(), edit.intent.getComponent().getClassName());
        assertEquals(1, edit.intent.getIntExtra("type", 0));
        assertEquals("3", edit.intent.getStringExtra("id"));
        assertEquals("白桦", edit.intent.getStringExtra("byUser"));
        assertEquals("晚风信札", edit.intent.getStringExtra("byBook"));

        // An OK result from the editor swaps the details for the under-review tip and hides the
        // scroll view.
        shadowOf(screen).receiveResult(edit.intent, Activity.RESULT_OK, null);
        assertEquals("《晚风信札》的资料简介正在审核中...", text(R.id.txtTipExam));
        assertEquals(View.GONE, screen.findViewById(R.id.myscroll).getVisibility());
    }

    @Test
    public void publishesASentenceForTheBook() {
        open("山行记");
        screen.findViewById(R.id.layoutAddMore).performClick();
        Intent add = shadowOf(screen).getNextStartedActivity();
        assertEquals(User_Juziedit_Activity.class.getName(), add.getComponent().getClassName());
        assertEquals("add", add.getStringExtra("flag"));
        assertEquals("false", add.getStringExtra("fromParentList"));
        assertEquals("山行记", add.getStringExtra("byBook"));
        assertEquals("林间", add.getStringExtra("byUser"));
    }

    @Test
    public void opensTheWriter() {
        open("山行记");
        screen.findViewById(R.id.txtAuthor).performClick();
        Intent writer = shadowOf(screen).getNextStartedActivity();
        assertEquals(Juzi_WriterDetail_Activity.class.getName(), writer.getComponent().getClassName());
        assertEquals("林间", writer.getStringExtra("byUser"));
    }

    // ---- rules ----

    @Test
    public void invalidUnderReviewAndUnconfirmedBooksShowNoDetails() {
        // A status of "-1" shows the invalid tip and a status of "2" shows the review tip; both
        // hide the details. A book name with no stored row shows a toast and finishes the
        // activity.
        setRow("juziBooks", 1, "status", "-1");
        open("山行记");
        assertEquals("《山行记》的资料信息无效...", text(R.id.txtTipExam));
        assertEquals(View.GONE, screen.findViewById(R.id.myscroll).getVisibility());

        setRow("juziBooks", 1, "status", "2");
        open("山行记");
        assertEquals("《山行记》的资料简介正在审核中...", text(R.id.txtTipExam));
        assertEquals(View.GONE, screen.findViewById(R.id.myscroll).getVisibility());

        screen = Robolectric.buildActivity(Juzi_BookDetail_Activity.class, extras("byBook", "无名书")).setup().get();
        tipIs("该句集资料信息正在等待确认中！");
        assertTrue(screen.isFinishing());
    }

    @Test
    public void likeAndViewFromThisAddressAreThrottled() {
        // A like 11 hours ago and a view 11 minutes ago from this address both still count as
        // recent: the first tap gets the "already liked" toast and an immediate second tap gets
        // "too frequent". After settle(), zanCount stays 3 and viewCount stays 21.
        setRow("juziBooks", 1, "lastZanIp", myAddress(), "lastZanTime", minutesFromNow(-11 * 60),
                "lastViewIp", myAddress(), "lastViewTime", minutesFromNow(-11));
        open("山行记");
        screen.findViewById(R.id.txtZan).performClick();
        assertEquals("刚才已经赞过了，请稍后再试吧！", DeviceToast.latestText());
        screen.findViewById(R.id.txtZan).performClick();
        assertEquals("请勿频繁操作！", DeviceToast.latestText());
        JuziTestSupport.settle();
        assertEquals("3", Store.str(row("juziBooks", 1), "zanCount"));
        assertEquals("21", Store.str(row("juziBooks", 1), "viewCount"));
    }

    @Test
    public void collectNeedsLoginAndIsSentOnce() {
        // Without a login, collect shows a toast and starts the login screen; after logging in,
        // the first collect succeeds and an immediate repeat is refused.
        open("山行记");
        collectButton().performClick();
        assertEquals("请先登录！", DeviceToast.latestText());
        assertEquals(User_Login_Activity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        JuziTestSupport.loginAsXiaoyu();
        collectButton().performClick();
        tipIs("收藏成功！");
        collectButton().performClick();
        assertEquals("请勿频繁操作！", DeviceToast.latestText());
    }
}
