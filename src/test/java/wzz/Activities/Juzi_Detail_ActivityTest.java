/*
 * Robolectric tests that drive the sentence detail screen against a stub HTTP server and check
 * both what it shows and what it writes back to the server's store. The StubServer is started once
 * for the class and reset before every test, so each test starts from the same seeded rows. Tests
 * that need other data change rows with setRow before opening the screen. Most tests open the
 * screen through open, tap views, then wait with Await for a toast, a list adapter or a store row
 * to change, because loading and replies arrive asynchronously.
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

import android.Manifest;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.qq.e.ads.banner.BannerView;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Store;
import stubserver.StubServer;
import wzz.Await;
import wzz.Comm.PublicMethods;
import wzz.Config.MyApp;
import wzz.DeviceToast;

@RunWith(RobolectricTestRunner.class)
public class Juzi_Detail_ActivityTest {
    /** Where the app keeps downloaded fonts: a device's shared storage, which the host lacks until made. */
    private static final File FONTS = new File("/sdcard/wzzfontstyle");
    /**
     * The activity under test; each open call replaces it, so the helpers read from the most
     * recently opened screen.
     */
    private Juzi_Detail_Activity screen;

    @BeforeClass
    public static void server() {
        // Started once per class; later tests reuse the same server and only reset its data.
        StubServer.start();
    }

    @Before
    public void seed() {
        // Restores the seeded store before each test, so counts start from the same values (the
        // tests rely on zanCount 1 and viewCount 5 for sentence 1).
        StubServer.reset();
    }

    @After
    public void appState() {
        // IsShowAd_gdt is a static field, so it is cleared after every test to keep the banner
        // test's setting from being seen by tests that follow.
        MyApp.IsShowAd_gdt = false;
    }

    /** Opens a sentence as the lists do (extra "id") and waits for it and its related list. */
    private Juzi_Detail_Activity open(String id) {
        return open(extras("id", id));
    }

    private Juzi_Detail_Activity open(Intent intent) {
        // setup() takes the activity through create, start and resume, so the screen's own loading
        // has already begun when this returns.
        screen = Robolectric.buildActivity(Juzi_Detail_Activity.class, intent).setup().get();
        // Tests can tap right after open and rely on both views being filled. A sentence that
        // fails to load never meets this condition, which is why the load-failure test builds the
        // activity directly.
        Await.until(() -> text(R.id.txtContent).length() > 0 && screen.findViewById(R.id.imgRef).getVisibility() == View.VISIBLE);
        return screen;
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private void showsSentence(int id) {
        // Compares against the store's own content for that row instead of a literal, so it holds
        // whatever the seed gives the sentence; it polls because previous and next load
        // asynchronously.
        Await.until(() -> text(R.id.txtContent).equals(Store.str(row("juzis", id), "content")));
    }

    private void tipIs(String tip) {
        // Polls because tips that follow a server reply appear later; tips raised before any
        // request are asserted directly in the tests.
        Await.until(() -> tip.equals(DeviceToast.latestText()));
    }

    private static View popupView() {
        // Reads the latest popup from the application shadow, so it returns whichever popup (more
        // menu, quick reactions, copy menu) opened last.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    private static View dialogView() {
        // Returns the latest dialog shown; once a second dialog opens on top, it returns that one,
        // which the font test relies on.
        Dialog d = ShadowDialog.getLatestDialog();
        return d.getWindow().getDecorView();
    }

    private ListView list(int id) {
        return screen.findViewById(id);
    }

    /** The top bar's "更多" (onClick showMore). */
    private void tapMore() {
        // Assumes the more button is the last child of the top bar; a view added after it would
        // make this tap something else.
        ViewGroup top = screen.findViewById(R.id.main_top);
        top.getChildAt(top.getChildCount() - 1).performClick();
    }

    // ---- jobs ----

    @Test
    public void opensASentenceByIdWithItsSourceAuthorAndStyle() {
        open("1");
        assertEquals("路不在脚下，在愿意出发的那颗心里。", text(R.id.txtContent));
        assertEquals("林间", text(R.id.thisFromUser));
        assertEquals("《山行记》", text(R.id.thisFromBook));
        // The poster's name is shown with a leading space, so the expected text keeps it.
        assertEquals(" 测试用户", text(R.id.jzFromUser));
        assertEquals("赞(1)", text(R.id.txtZan));
        assertEquals("更多经典名句", text(R.id.txtMore));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.imgSkin2Left).getVisibility());
    }

    @Test
    public void randomSentenceFromHomeShowsOneWithRelatedOfItsType() {
        // No id is passed here, so the shown sentence is looked up in the store by its content to
        // learn its type.
        open(extras("loadType", "other", "theType", "rand"));
        String type = StubServer.store().first("juzis", "content", text(R.id.txtContent)).optString("juziType");
        // The related list fills after the main sentence, so wait for its first row before reading
        // it.
        Await.until(() -> list(R.id.listxg).getChildCount() > 0);
        TextView related = list(R.id.listxg).getChildAt(0).findViewById(R.id.itemJuziContent);
        assertEquals(type, StubServer.store().first("juzis", "content", related.getText().toString()).optString("juziType"));
    }

    @Test
    public void previousAndNextStayInTheTypeAndStopAtTheLast() {
        // From sentence 2, next reaches 3, the last of its type; previous then goes back through 2
        // to 1, the first.
        open("2");
        screen.findViewById(R.id.txtNext).performClick();
        showsSentence(3);
        // At the last sentence, next tips and reloads sentence 3 instead of moving on.
        atTheEnd(R.id.txtNext, "没有下一句了");
        showsSentence(3);
        screen.findViewById(R.id.txtPre).performClick();
        showsSentence(2);
        screen.findViewById(R.id.txtPre).performClick();
        showsSentence(1);
        atTheEnd(R.id.txtPre, "没有上一句了");
        showsSentence(1);

        open("5");
        screen.findViewById(R.id.txtNext).performClick();
        showsSentence(6);
        // Sentence 6 has no book, so the book field is empty.
        assertEquals("", text(R.id.thisFromBook));
    }

    /** Taps previous/next where there is none: the tip, then the shown sentence is reloaded (its comments too). */
    private void atTheEnd(int button, String tip) {
        // Captures the current comment adapter so the reload can be detected by the adapter object
        // being replaced, since its rows stay the same.
        Await.until(() -> list(R.id.listdis).getAdapter() != null);
        Object comments = list(R.id.listdis).getAdapter();
        screen.findViewById(button).performClick();
        tipIs(tip);
        // Identity comparison: a reload installs a new adapter even when the comments are
        // unchanged.
        Await.until(() -> list(R.id.listdis).getAdapter() != comments);
    }

    @Test
    public void changeRandShowsAnotherSentence() {
        open("4");
        screen.findViewById(R.id.changeRand).performClick();
        // Only requires content different from sentence 4 that exists in the store; which sentence
        // comes back is left to the server.
        Await.until(() -> !text(R.id.txtContent).equals(Store.str(row("juzis", 4), "content")));
        assertTrue(StubServer.store().first("juzis", "content", text(R.id.txtContent)) != null);
    }

    @Test
    public void relatedSentencesOpenOnTapAndRefresh() {
        open("1");
        ListView related = list(R.id.listxg);
        Await.until(() -> related.getChildCount() == 3);   // the three of type 1
        View other = null;
        // Keeps the last row whose text differs from the shown sentence, so tapping it must change
        // the content.
        for (int i = 0; i < related.getChildCount(); i++) {
            String c = ((TextView) related.getChildAt(i).findViewById(R.id.itemJuziContent)).getText().toString();
            if (!c.equals(text(R.id.txtContent))) {
                other = related.getChildAt(i);
            }
        }
        String chosen = ((TextView) other.findViewById(R.id.itemJuziContent)).getText().toString();
        other.performClick();
        Await.until(() -> text(R.id.txtContent).equals(chosen));

        // A refresh swaps in a new adapter, and the count stays 3 because the type still has three
        // sentences.
        Object before = related.getAdapter();
        screen.findViewById(R.id.imgRef).performClick();
        Await.until(() -> related.getAdapter() != before);
        assertEquals(3, related.getAdapter().getCount());
    }

    @Test
    public void readsTheCommentsOfTheSentence() {
        open("1");
        ListView list = list(R.id.listdis);
        // Sentence 1 has one seeded comment; sentence 2 has none, which shows txtNoDis.
        Await.until(() -> list.getChildCount() == 1);
        assertEquals("测试用户", ((TextView) list.getChildAt(0).findViewById(R.id.itemName)).getText().toString());
        assertEquals("出发本身就是答案。", ((TextView) list.getChildAt(0).findViewById(R.id.itemContent)).getText().toString());

        open("2");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.txtNoDis).getVisibility());
    }

    @Test
    public void postsACommentAndRepliesToACommenter() {
        // Called before open so the screen sees a logged-in user when posting.
        JuziTestSupport.loginAsXiaoyu();
        open("1");
        ListView list = list(R.id.listdis);
        Await.until(() -> list.getChildCount() == 1);
        // Reply prefills the input with a marker naming the commenter, and the typed text is
        // appended after it.
        list.getChildAt(0).findViewById(R.id.itemReply).performClick();
        EditText input = screen.findViewById(R.id.txtDis);
        assertEquals("[//@测试用户]", input.getText().toString());
        input.append("同感");
        screen.findViewById(R.id.btnSubDis).performClick();
        tipIs("评论成功！");
        // The list grows to two, and the new comment is checked at position 0, so the newest
        // comment is listed first.
        Await.until(() -> list.getChildCount() == 2);
        assertEquals("", input.getText().toString());
        assertEquals("[//@测试用户]同感", ((TextView) list.getChildAt(0).findViewById(R.id.itemContent)).getText().toString());
        // The stored comment at index 2 of juziDiscusses carries TEST_ID, the replied-to
        // commenter's id, as replyId.
        assertEquals(JuziTestSupport.TEST_ID, Store.str(StubServer.store().table("juziDiscusses").get(2), "replyId"));
    }

    @Test
    public void likesAndPostsAQuickReaction() {
        JuziTestSupport.loginAsXiaoyu();
        open("1");
        // A like raises the label and the stored zanCount from 1 to 2 and leaves a popup of quick
        // reactions as the latest popup.
        screen.findViewById(R.id.zan).performClick();
        tipIs("已赞！");
        assertEquals("赞(2)", text(R.id.txtZan));
        assertEquals("2", Store.str(row("juzis", 1), "zanCount"));

        // Tapping the first quick reaction posts it as a comment whose stored text is checked as
        // disVal.
        popupView().findViewById(R.id.txtItemZan1).performClick();
        tipIs("评论成功！");
        assertEquals("\uD83D\uDC4D写得真好", Store.str(StubServer.store().table("juziDiscusses").get(2), "disVal"));
    }

    @Test
    public void collectsTheSentence() {
        JuziTestSupport.loginAsXiaoyu();
        open("1");
        screen.findViewById(R.id.collect).performClick();
        tipIs("收藏成功！");
        // The row is matched by collectType 2, the logged-in user and cId 1, and exactly one such
        // row must exist.
        assertEquals(1, StubServer.store().count("collects", c -> "2".equals(Store.str(c, "collectType"))
                && JuziTestSupport.XIAOYU_ID.equals(Store.str(c, "userId")) && "1".equals(Store.str(c, "cId"))));
    }

    @Test
    public void sharesTheSentenceWithItsLink() {
        open("1");
        screen.findViewById(R.id.share).performClick();
        // Share starts a chooser, not a specific app; the text intent travels inside it as
        // EXTRA_INTENT.
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        String sent = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        // The shared text carries part of the sentence and the page address built from its id; the
        // message argument prints the whole text on failure.
        assertTrue(sent, sent.contains("路不在脚下") && sent.contains("http://www.sample-site.example/juzihui/1.html"));
    }

    @Test
    public void moreMenuGoesToThePosterAndReports() {
        open("1");
        // Each tapMore opens a new popup, so popupView refers to the one just opened.
        tapMore();
        popupView().findViewById(R.id.txtGoAuthor).performClick();
        Intent zone = shadowOf(screen).getNextStartedActivity();
        assertEquals(User_Zone_Activity.class.getName(), zone.getComponent().getClassName());
        assertEquals(JuziTestSupport.TEST_ID, zone.getStringExtra("id"));

        tapMore();
        popupView().findViewById(R.id.txtReport).performClick();
        Intent report = shadowOf(screen).getNextStartedActivity();
        assertEquals(Report_Activity.class.getName(), report.getComponent().getClassName());
        // The report screen receives resource type 2, the sentence id and the sentence text as its
        // title.
        assertEquals(2, report.getIntExtra("resourceType", 0));
        assertEquals(1, report.getIntExtra("resourceId", 0));
        assertEquals("路不在脚下，在愿意出发的那颗心里。", report.getStringExtra("resourceTitle"));
    }

    @Test
    public void downloadsAFontAndAppliesItToTheSentence() throws Exception {
        // The host's part: a device has the shared storage /sdcard; the app writes its fonts below it.
        assertTrue("cannot make /sdcard on this host", FONTS.getParentFile().isDirectory() || FONTS.getParentFile().mkdirs());
        // Removes any earlier download so the font list starts at 未下载.
        new File(FONTS, "font01.ttf").delete();
        // The font is written to shared storage, so the storage permission is granted before the
        // screen opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        try {
            open("1");
            tapMore();
            popupView().findViewById(R.id.txtFontStyle).performClick();
            // Kept so the same list's labels can be checked again after the confirm dialog closes.
            View fonts = dialogView();
            TextView state = fonts.findViewById(R.id.txtFontStyleS1);
            assertEquals("未下载", state.getText().toString());
            fonts.findViewById(R.id.layoutFontStyle1).performClick();
            dialogView().findViewById(R.id.positiveButton).performClick();    // "确认下载该字体？" → 下载
            tipIs("字体下载完成！");
            assertEquals("已下载", state.getText().toString());
            assertTrue(new File(FONTS, "font01.ttf").length() > 0);

            // A downloaded entry opens an action dialog instead of the download confirm.
            fonts.findViewById(R.id.layoutFontStyle1).performClick();
            dialogView().findViewById(R.id.btn_take_photo).performClick();    // 应用字体
            assertEquals("已应用", state.getText().toString());
            assertEquals("font01", PublicMethods.getSetFontStyleForJZ(screen));
            TextView content = screen.findViewById(R.id.txtContent);
            // Applying the font also sets the content size to 20sp, which in pixels is 20 times
            // scaledDensity; with a scaledDensity of 1.0 that is 20.0, compared within 0.01.
            assertEquals(20 * screen.getResources().getDisplayMetrics().scaledDensity, content.getTextSize(), 0.01);
        } finally {
            // Deleted in finally so a failed run leaves no font behind, which would make the next
            // run start at 已下载.
            new File(FONTS, "font01.ttf").delete();
        }
    }

    @Test
    public void opensTheBookTheWriterAndThePostersZone() {
        open("1");
        screen.findViewById(R.id.thisFromBook).performClick();
        Intent book = shadowOf(screen).getNextStartedActivity();
        assertEquals(Juzi_BookDetail_Activity.class.getName(), book.getComponent().getClassName());
        // The book name is passed without the 《》 shown on screen.
        assertEquals("山行记", book.getStringExtra("byBook"));

        screen.findViewById(R.id.thisFromUser).performClick();
        Intent writer = shadowOf(screen).getNextStartedActivity();
        assertEquals(Juzi_WriterDetail_Activity.class.getName(), writer.getComponent().getClassName());
        assertEquals("林间", writer.getStringExtra("byUser"));

        screen.findViewById(R.id.jzFromUserHeader).performClick();
        // The poster header opens a zone for the poster's id; only that extra is checked.
        assertEquals(JuziTestSupport.TEST_ID, shadowOf(screen).getNextStartedActivity().getStringExtra("id"));
    }

    @Test
    public void countsAView() {
        open("1");
        // Seeded viewCount is 5; opening from an address with no recent view raises it to 6 and
        // records this address as lastViewIp.
        Await.until(() -> "6".equals(Store.str(row("juzis", 1), "viewCount")));
        assertEquals(myAddress(), Store.str(row("juzis", 1), "lastViewIp"));
    }

    @Test
    public void bannerSlotHoldsTheAdViewWhenAdsAreOn() {
        MyApp.IsShowAd_gdt = true;     // as MyApp reads it at start from the pref isShowAd/isShowAppAd_gdt
        open("1");
        ViewGroup slot = screen.findViewById(R.id.ad_container_layout);
        // The slot must hold exactly one child, the banner.
        assertEquals(1, slot.getChildCount());
        assertTrue(slot.getChildAt(0) instanceof BannerView);
    }

    @Test
    public void longPressCopiesTheSentence() {
        open("1");
        // Long press opens a copy popup; the copy tip comes at once, so the toast is read without
        // waiting.
        screen.findViewById(R.id.txtContent).performLongClick();
        popupView().findViewById(R.id.txtCopy).performClick();
        ClipboardManager clip = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("路不在脚下，在愿意出发的那颗心里。", clip.getText().toString());
        assertEquals("内容已复制到粘贴板！", DeviceToast.latestText());
    }

    // ---- rules ----

    @Test
    public void likeIsRefusedFromThisAddressWithinTwelveHoursAndOncePerVisit() {
        // A like from this address 11 hours ago is inside the twelve-hour window.
        setRow("juzis", 1, "lastZanIp", myAddress(), "lastZanTime", minutesFromNow(-11 * 60));
        open("1");
        screen.findViewById(R.id.zan).performClick();
        assertEquals("刚才已经赞过了，请稍后再试吧！", DeviceToast.latestText());
        // A second tap in the same visit gets a different tip, and neither tap changes the count.
        screen.findViewById(R.id.zan).performClick();
        assertEquals("请勿频繁操作！", DeviceToast.latestText());
        assertEquals("1", Store.str(row("juzis", 1), "zanCount"));

        // 13 hours ago is outside the window, so a fresh visit may like again.
        setRow("juzis", 1, "lastZanTime", minutesFromNow(-13 * 60));
        open("1");
        screen.findViewById(R.id.zan).performClick();
        tipIs("已赞！");
        assertEquals("2", Store.str(row("juzis", 1), "zanCount"));
    }

    @Test
    public void viewFromThisAddressCountsOnlyAfterTwelveMinutes() {
        // A view from this address 11 minutes ago is inside the twelve-minute window, so this
        // visit is not counted.
        setRow("juzis", 1, "lastViewIp", myAddress(), "lastViewTime", minutesFromNow(-11));
        open("1");
        // Nothing is expected to change, so there is no condition to wait for; settle lets pending
        // work finish before the count is read.
        JuziTestSupport.settle();
        assertEquals("5", Store.str(row("juzis", 1), "viewCount"));

        // 13 minutes ago is outside the window, so the count rises to 6.
        setRow("juzis", 1, "lastViewTime", minutesFromNow(-13));
        open("1");
        Await.until(() -> "6".equals(Store.str(row("juzis", 1), "viewCount")));
    }

    @Test
    public void emptyCommentIsRefusedAndAGuestIsSentToLogIn() {
        open("1");
        ((EditText) screen.findViewById(R.id.txtDis)).setText("   ");
        // Whitespace-only input counts as empty and is refused.
        screen.findViewById(R.id.btnSubDis).performClick();
        assertEquals("请输入评论内容！", DeviceToast.latestText());

        ((EditText) screen.findViewById(R.id.txtDis)).setText("好句");
        // Non-empty text from a guest gets a login tip and the login screen, and sentence 1 keeps
        // only its one seeded comment.
        screen.findViewById(R.id.btnSubDis).performClick();
        assertEquals("请先登录！", DeviceToast.latestText());
        assertEquals(User_Login_Activity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, StubServer.store().table("juziDiscusses").stream().filter(d -> Store.str(d, "juziId").equals("1")).count());
    }

    @Test
    public void collectNeedsLoginAndIsSentOncePerSentence() {
        open("1");
        screen.findViewById(R.id.collect).performClick();
        assertEquals("请先登录！", DeviceToast.latestText());
        assertEquals(User_Login_Activity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        // Logging in on the already open screen is enough for the next collect to go through.
        JuziTestSupport.loginAsXiaoyu();
        screen.findViewById(R.id.collect).performClick();
        tipIs("收藏成功！");
        // A second collect in the same visit is refused.
        screen.findViewById(R.id.collect).performClick();
        assertEquals("请勿频繁操作！", DeviceToast.latestText());
    }

    @Test
    public void actionsOnASentenceThatDidNotLoadTipTheError() {
        // Built directly instead of with open, since id 999 has no row and open would wait for
        // content that never arrives.
        screen = Robolectric.buildActivity(Juzi_Detail_Activity.class, extras("id", "999")).setup().get();
        tipIs("数据处理异常！");
        // With no loaded sentence, share and like show a load error instead of acting.
        screen.findViewById(R.id.share).performClick();
        assertEquals("获取句子数据异常！", DeviceToast.latestText());
        screen.findViewById(R.id.zan).performClick();
        assertEquals("获取句子数据异常！", DeviceToast.latestText());
    }
}
