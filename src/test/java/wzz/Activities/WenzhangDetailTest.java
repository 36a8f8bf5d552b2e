/*
 * Exercises the article detail screen against the stub server: reading, view and like counting,
 * comments and replies, collecting, sharing, reporting, the reading background and downloaded
 * fonts. Most tests open an article through read, which waits until the body text has arrived.
 * They then act through the helpers text, click and menu and check the screen, the toasts, the
 * intents started and the stored rows. Stored rows are read with field and count and preset with
 * change, so time windows are tested by moving stored times back. Fonts live on shared storage
 * that outlasts a test, so they are deleted before and after each test, and the ad flag is reset
 * after each.
 */
package wzz.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.bingoogolapple.bgabanner.BGABanner;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.qq.e.ads.banner.BannerView;

import wzz.Await;
import wzz.Comm.PublicMethods;
import wzz.Comm.SharedPreferenceUtils;
import wzz.Config.MyApp;
import wzz.DeviceToast;
import wzz.Utils.PhotoDraweeViewPagerActivity;

public class WenzhangDetailTest extends ArticleScreensTestBase {
    /** Where the app keeps downloaded fonts (a device's shared storage). */
    private static final File FONT_DIR = new File("/sdcard/wzzfontstyle");

    /**
     * The body is filled only after the server answers, so the helper waits on it. A screen that
     * never shows a body must be opened with open and settle instead.
     */
    private static Wenzhang_Detail_Activity read(String id) {
        Wenzhang_Detail_Activity a = open(Wenzhang_Detail_Activity.class, "id", id);
        settle();
        Await.until(() -> text(a, R.id.artContent).length() > 0);
        return a;
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Asserting performClick's result makes a tap on a view without a click listener fail the test
     * instead of passing silently.
     */
    private static void click(android.app.Activity a, int id) {
        assertTrue(a.findViewById(id).performClick());
    }

    /** Opens the top-bar menu and taps one of its items. */
    private static void menu(Wenzhang_Detail_Activity a, int item) {
        // showMore is called directly with the top bar as its anchor, and the latest popup is
        // taken to be the menu it just opened.
        a.showMore(a.findViewById(R.id.main_top));
        PopupWindow pop = latestPopup();
        assertTrue(pop.getContentView().findViewById(item).performClick());
    }

    @Test
    public void readsTheArticle() {
        Wenzhang_Detail_Activity a = read("1");

        assertEquals("旧书页里的光", text(a, R.id.artTitle));
        assertEquals(" 测试用户", text(a, R.id.artFromUser));
        // Only the prefix is fixed here, since the read count at the end changes with each visit.
        assertTrue(text(a, R.id.artCreateTime).startsWith(" 发表于 2024-03-02 阅读("));
        assertEquals("赞(1)", text(a, R.id.txtZan));
        assertEquals("更多经典文章", text(a, R.id.txtMore));
        assertTrue(text(a, R.id.artContent).contains("经典文章，写给慢慢读的人。"));
        assertFalse(shown(a.findViewById(R.id.tipNoOpen)));
    }

    @Test
    public void countsAViewOncePerAddressIn12Minutes() {
        Wenzhang_Detail_Activity a = read("1");
        // The first read counts: the stored viewCount becomes 14, and the reader's local IP is
        // stored as lastViewIp, which the 12-minute window compares against.
        assertTrue(text(a, R.id.artCreateTime).endsWith("阅读(14)"));
        assertEquals("14", field("articles", 1, "viewCount"));
        assertEquals(PublicMethods.getLocalIpAddress(), field("articles", 1, "lastViewIp"));

        // Read again from the same address at once: not counted, the stored count is shown.
        Wenzhang_Detail_Activity again = read("1");
        assertTrue(text(again, R.id.artCreateTime).endsWith("阅读(14)"));
        assertEquals("14", field("articles", 1, "viewCount"));

        // 13 minutes later it counts again.
        change("articles", 1, "lastViewTime", System.currentTimeMillis() - 13 * 60_000L);
        Wenzhang_Detail_Activity later = read("1");
        assertTrue(text(later, R.id.artCreateTime).endsWith("阅读(15)"));
        assertEquals("15", field("articles", 1, "viewCount"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // Robolectric's legacy bitmaps ignore the buffer Fresco decodes into
    public void showsThePicturesFullScreen() {
        Wenzhang_Detail_Activity a = read("8");
        assertTrue(shown(a.findViewById(R.id.layoutPicDiv)));
        BGABanner banner = a.findViewById(R.id.picBanner);
        // Article 8 has two pictures. Tapping the first starts the photo viewer with every picture
        // URL joined by "|", in the banner's order, which begins with p8_2.
        assertEquals(2, banner.getItemCount());

        assertTrue(banner.getItemView(0).performClick());
        Intent started = nextStarted(a);
        assertEquals(PhotoDraweeViewPagerActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("http://www.article-site.example/Files/artpictures/p8_2.jpg|http://www.article-site.example/Files/artpictures/p8_1.jpg",
                started.getStringExtra("bannerImgsStrForPhotoView"));

        // The viewer is built from the very intent the detail screen sent, so it reads the same
        // extra. Its index label counts from 1.
        PhotoDraweeViewPagerActivity photos = Robolectric.buildActivity(PhotoDraweeViewPagerActivity.class, started).setup().get();
        assertEquals("1/2", text(photos, R.id.txtPhotoIndex));
        // The first page's picture arrives from the server and is decoded.
        Uri first = Uri.parse("http://www.article-site.example/Files/artpictures/p8_2.jpg");
        // Waits until Fresco has decoded the first page's picture into its bitmap memory cache,
        // which shows the URL was fetched and decoded, not only set.
        Await.until(() -> Fresco.getImagePipeline().isInBitmapMemoryCache(first));
        android.support.v4.view.ViewPager pager = photos.findViewById(R.id.photoViewPager);
        // Turning to the second page must update the index label to "2/2".
        pager.setCurrentItem(1);
        assertEquals("2/2", text(photos, R.id.txtPhotoIndex));
    }

    @Test
    public void opensItsPublicAnthologyOnly() {
        Wenzhang_Detail_Activity a = read("1");
        // Article 1 belongs to a public anthology, whose link starts the anthology screen with the
        // anthology id "1".
        assertTrue(shown(a.findViewById(R.id.layoutWenjiContent)));
        assertEquals("慢读集", text(a, R.id.txtWenjiName));
        click(a, R.id.layoutWenjiContent);
        Intent started = nextStarted(a);
        assertEquals(Wenji_Detail_Activity.class.getName(), started.getComponent().getClassName());
        assertEquals("1", started.getExtras().getString("id"));

        // Article 17 is in anthology 3, which is not public: no link.
        Wenzhang_Detail_Activity b = read("17");
        assertFalse(shown(b.findViewById(R.id.layoutWenjiContent)));
    }

    @Test
    public void opensTheAuthorsZone() {
        Wenzhang_Detail_Activity a = read("1");
        // Both ways to the author, the name under the title and the menu item, must start the zone
        // screen with the author's id TEST_ID.
        click(a, R.id.artFromUser);
        Intent started = nextStarted(a);
        assertEquals(User_Zone_Activity.class.getName(), started.getComponent().getClassName());
        assertEquals(TEST_ID, started.getExtras().getString("id"));

        menu(a, R.id.txtGoAuthor);
        assertEquals(TEST_ID, nextStarted(a).getExtras().getString("id"));
    }

    @Test
    public void browsesRefreshesAndOpensRelatedArticles() {
        Wenzhang_Detail_Activity a = read("1");
        ListView related = a.findViewById(R.id.listxg);
        // The related list holds 5 rows, and its first must not be the article being read.
        assertEquals(5, related.getAdapter().getCount());
        String first = ((TextView) rowOf(related, 0).findViewById(R.id.itemArtTitle)).getText().toString();
        assertFalse(first.equals("旧书页里的光"));

        // Refresh: the icon asks again.
        click(a, R.id.imgRef);
        settle();
        // Once the refresh answer is in, the icon must be tappable again, so a second refresh
        // remains possible.
        assertTrue(a.findViewById(R.id.imgRef).isClickable());
        assertEquals(5, related.getAdapter().getCount());

        // Open one: the same screen shows it.
        View row = rowOf(related, 2);
        String title = ((TextView) row.findViewById(R.id.itemArtTitle)).getText().toString();
        // A related row opens in the same screen, not a new one: screen a's title becomes the
        // tapped row's title.
        assertTrue(row.performClick());
        settle();
        assertEquals(title, text(a, R.id.artTitle));
    }

    @Test
    public void aLateParseOfThePreviousArticleLeavesTheNextOneShown() throws Exception {
        // A local socket that accepts but never answers holds article 1's picture request open, so
        // article 1's parse is still running when the reader moves on. Port 0 lets the system pick
        // a free port, and a backlog of 1 is enough for the one connection.
        try (ServerSocket pictures = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            change("articles", 1, "content", "<p>旧文</p><img src=\"http://127.0.0.1:" + pictures.getLocalPort() + "/a.png\">");
            Wenzhang_Detail_Activity a = open(Wenzhang_Detail_Activity.class, "id", "1");
            settle();
            pictures.setSoTimeout(15000);
            // accept waits up to the 15 s timeout set above for the screen's request for the
            // picture, and throws if none comes.
            Socket held = pictures.accept(); // the first article's picture is on its way
            // Takes the running thread named after the screen's class, the parse blocked on the
            // picture, so the test can wait for it to end.
            Thread parse = Await.thread(Wenzhang_Detail_Activity.class.getName());

            // Opens a related article while the first parse is blocked. Its body, recorded in
            // next, is the one that must stay.
            assertTrue(rowOf(a.findViewById(R.id.listxg), 0).performClick());
            settle();
            Await.until(() -> text(a, R.id.artContent).length() > 0);
            String next = text(a, R.id.artContent);
            pictures.close(); // no second try gets through either
            // Closing the held connection makes article 1's picture fetch fail, so its parse ends
            // and can post its late result.
            held.close();
            parse.join(15000);
            assertFalse(parse.isAlive());
            // Running the main looper delivers whatever the late parse posted. The body must still
            // be the second article's, so the earlier article's result must not overwrite the
            // current one.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(next, text(a, R.id.artContent));
        }
    }

    @Test
    public void likesTheArticleAndOffersReactions() {
        Wenzhang_Detail_Activity a = read("1");
        // A like from a fresh address is accepted: the label goes from 1 to 2, and the stored
        // zanCount follows.
        click(a, R.id.zan);
        settle();
        assertEquals("已赞！", DeviceToast.latestText());
        assertEquals("赞(2)", text(a, R.id.txtZan));
        assertEquals("2", field("articles", 1, "zanCount"));

        // A viewer who is not the author gets the reaction pop-up; a reaction is posted as a comment.
        logInXiaoyu();
        // The reaction popup is taken as the latest popup the screen opened. Its first item's text
        // is posted as a comment by the logged-in viewer, so exactly one such comment by XIAOYU_ID
        // must exist.
        PopupWindow pop = latestPopup();
        assertTrue(pop.isShowing());
        TextView reaction = pop.getContentView().findViewById(R.id.txtItemZan1);
        assertEquals("👍写得真好！", reaction.getText().toString());
        reaction.performClick();
        settle();
        assertEquals("评论成功！", DeviceToast.latestText());
        assertEquals(1, count("artDiscusses",
                d -> "👍写得真好！".equals(d.optString("disVal")) && XIAOYU_ID.equals(d.optString("userId"))));
    }

    @Test
    public void likeIsRefusedFromTheSameAddressWithin12HoursAndNotRepeatedOnThePage() {
        Wenzhang_Detail_Activity a = read("1");
        // The first like goes through the menu item. A second tap on the same page is refused at
        // once, with no settle needed.
        menu(a, R.id.txtZan);
        settle();
        assertEquals("已赞！", DeviceToast.latestText());
        click(a, R.id.zan);
        assertEquals("请勿频繁操作！", DeviceToast.latestText());

        // A freshly opened page keeps no memory of the like, so this refusal comes from the stored
        // address and time: same address within 12 hours. zanCount stays at 2.
        Wenzhang_Detail_Activity again = read("1");
        click(again, R.id.zan);
        assertEquals("刚才已经赞过了，请稍后再试吧！", DeviceToast.latestText());
        assertEquals("2", field("articles", 1, "zanCount"));

        // Another address's like just now does not stop this one.
        change("articles", 1, "lastZanIp", "198.51.100.7");
        Wenzhang_Detail_Activity other = read("1");
        click(other, R.id.zan);
        settle();
        assertEquals("已赞！", DeviceToast.latestText());
        assertEquals("3", field("articles", 1, "zanCount"));

        // 13 hours after its own like, this address may like it again.
        change("articles", 1, "lastZanTime", System.currentTimeMillis() - 13 * 3600_000L);
        // The previous like stored this address again, so only moving lastZanTime 13 hours back
        // (46,800,000 ms), outside the 12-hour window, lets the count reach 4.
        Wenzhang_Detail_Activity later = read("1");
        click(later, R.id.zan);
        settle();
        assertEquals("已赞！", DeviceToast.latestText());
        assertEquals("4", field("articles", 1, "zanCount"));
    }

    @Test
    public void collectsTheArticleOnce() {
        Wenzhang_Detail_Activity a = read("1");
        // Collecting needs a login, so xiaoyu logs in first. The stored collect row has
        // collectType "0" and cId 1, the article's id.
        logInXiaoyu();
        tapText(a, "收藏");
        settle();
        assertEquals("收藏成功！", DeviceToast.latestText());
        assertEquals(1, count("collects", c -> XIAOYU_ID.equals(c.optString("userId"))
                && "0".equals(c.optString("collectType")) && c.optInt("cId") == 1));
        // A second tap on the same page is refused at once. A new page asks the server, which
        // answers that the article is already collected.
        tapText(a, "收藏");
        assertEquals("请勿频繁操作！", DeviceToast.latestText());

        Wenzhang_Detail_Activity again = read("1");
        menu(again, R.id.txtCollect);
        settle();
        assertEquals("已经收藏过了！", DeviceToast.latestText());
    }

    @Test
    public void collectAsksALoggedOutReaderToLogIn() {
        Wenzhang_Detail_Activity a = read("1");
        // While logged out, the menu's collect item shows the login prompt and starts the login
        // screen.
        menu(a, R.id.txtCollect);
        assertEquals("请先登录！", DeviceToast.latestText());
        assertEquals(User_Login_Activity.class.getName(), nextStarted(a).getComponent().getClassName());
    }

    @Test
    public void readsTheCommentsNewestFirst() {
        Wenzhang_Detail_Activity a = read("1");
        ListView comments = a.findViewById(R.id.listdis);
        // Article 1 has two comments, with the newest first. Tapping a commenter's name opens that
        // user's zone with their id.
        assertEquals(2, comments.getAdapter().getCount());
        View newest = rowOf(comments, 0);
        assertEquals("第二段最打动我。", ((TextView) newest.findViewById(R.id.itemContent)).getText().toString());
        assertEquals("测试用户", ((TextView) newest.findViewById(R.id.itemName)).getText().toString());
        assertFalse(shown(a.findViewById(R.id.txtNoDis)));

        newest.findViewById(R.id.itemName).performClick();
        assertEquals(TEST_ID, nextStarted(a).getExtras().getString("id"));

        // Article 3 has no comments, so the empty tip is shown and the list is hidden.
        Wenzhang_Detail_Activity none = read("3");
        assertTrue(shown(none.findViewById(R.id.txtNoDis)));
        assertFalse(shown(none.findViewById(R.id.listdis)));
    }

    @Test
    public void postsACommentAndAReply() {
        logInXiaoyu();
        Wenzhang_Detail_Activity a = read("3");
        EditText box = a.findViewById(R.id.txtDis);
        // Surrounding spaces are trimmed before posting, so "很喜欢" is what the list shows, and the
        // box is empty after success.
        box.setText("  很喜欢  ");
        click(a, R.id.btnSubDis);
        settle();
        assertEquals("评论成功！", DeviceToast.latestText());
        assertEquals("", box.getText().toString());
        ListView comments = a.findViewById(R.id.listdis);
        assertEquals(1, comments.getAdapter().getCount());
        assertEquals("很喜欢", ((TextView) rowOf(comments, 0).findViewById(R.id.itemContent)).getText().toString());

        // Reply to the comment: the prefix names its writer and the stand-in stores whom it answers.
        Wenzhang_Detail_Activity b = read("1");
        ListView list = b.findViewById(R.id.listdis);
        // Tapping reply fills the box with the prefix naming the comment's writer. Text is
        // appended after it, and the stored comment keeps the prefix in disVal, with the writer's
        // id as replyId and artId 1.
        rowOf(list, 0).findViewById(R.id.itemReply).performClick();
        EditText reply = b.findViewById(R.id.txtDis);
        assertEquals("[//@测试用户]", reply.getText().toString());
        reply.append("同感");
        click(b, R.id.btnSubDis);
        settle();
        assertEquals("评论成功！", DeviceToast.latestText());
        assertEquals(1, count("artDiscusses", d -> "[//@测试用户]同感".equals(d.optString("disVal"))
                && TEST_ID.equals(d.optString("replyId")) && d.optInt("artId") == 1));
    }

    @Test
    public void aReplyWhosePrefixIsEditedAwayIsAnOrdinaryComment() {
        logInXiaoyu();
        Wenzhang_Detail_Activity a = read("1");
        ListView list = a.findViewById(R.id.listdis);
        rowOf(list, 0).findViewById(R.id.itemReply).performClick();
        ((EditText) a.findViewById(R.id.txtDis)).setText("自己的话");
        click(a, R.id.btnSubDis);
        settle();
        assertEquals("评论成功！", DeviceToast.latestText());
        assertEquals(1, count("artDiscusses", d -> "自己的话".equals(d.optString("disVal"))
                && "0".equals(d.optString("replyId"))));
    }

    @Test
    public void commentNeedsTextAndALogin() {
        Wenzhang_Detail_Activity a = read("3");
        ((EditText) a.findViewById(R.id.txtDis)).setText("   ");
        click(a, R.id.btnSubDis);
        assertEquals("请输入评论内容！", DeviceToast.latestText());

        ((EditText) a.findViewById(R.id.txtDis)).setText("好");
        click(a, R.id.btnSubDis);
        assertEquals("请先登录！", DeviceToast.latestText());
        assertEquals(User_Login_Activity.class.getName(), nextStarted(a).getComponent().getClassName());
        assertEquals(0, count("artDiscusses", d -> d.optInt("artId") == 3));
    }

    @Test
    public void sharesTheArticle() {
        Wenzhang_Detail_Activity a = read("1");
        // Share starts a chooser wrapping a send intent. Its subject is the title plus the site
        // name, and its text holds the title and the article's page link.
        tapText(a, "分享");
        Intent chooser = nextStarted(a);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("旧书页里的光 - 文字站", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("我在【文字站】发现一篇美文：《旧书页里的光》，分享给大家阅读！ http://www.sample-site.example/article/1.html",
                send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void reportsTheArticle() {
        Wenzhang_Detail_Activity a = read("1");
        menu(a, R.id.txtReport);
        Intent started = nextStarted(a);
        assertEquals(Report_Activity.class.getName(), started.getComponent().getClassName());
        Bundle extras = started.getExtras();
        // The report screen gets the resource type and id as ints, unlike the string "id" extras
        // elsewhere, together with the title.
        assertEquals(1, extras.getInt("resourceType"));
        assertEquals(1, extras.getInt("resourceId"));
        assertEquals("旧书页里的光", extras.getString("resourceTitle"));
    }

    @Test
    public void setsTheReadingBackground() {
        Wenzhang_Detail_Activity a = read("1");
        menu(a, R.id.txtArtBackGround);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The default skin's mark shows first. Tapping the first skin moves the mark, stores
        // "skin01" under readBack/skin and repaints the page at once.
        assertTrue(shown(dialog.findViewById(R.id.skinDefault)));
        assertTrue(dialog.findViewById(R.id.layoutSkin1).performClick());

        assertTrue(shown(dialog.findViewById(R.id.skin1)));
        assertFalse(shown(dialog.findViewById(R.id.skinDefault)));
        assertEquals("skin01", SharedPreferenceUtils.getPreference("readBack", "skin", a));
        assertEquals(0xfff7ebc3, ((ColorDrawable) a.findViewById(R.id.layoutSkinMain).getBackground()).getColor());
        assertTrue(shown(a.findViewById(R.id.imgSkinTop)));

        // The next article opens with it.
        Wenzhang_Detail_Activity b = read("2");
        assertEquals(0xfff7ebc3, ((ColorDrawable) b.findViewById(R.id.layoutSkinMain).getBackground()).getColor());
    }

    @Before
    public void noFonts() {
        deleteFonts();
    }

    @After
    public void dropFonts() {
        // Clearing again afterwards, and resetting the static ad flag, keeps one test's state from
        // reaching the next in the same process.
        deleteFonts();
        MyApp.IsShowAd_gdt = false;
    }

    private static void deleteFonts() {
        // listFiles returns null when the folder does not exist or cannot be read, which is then
        // treated as no files.
        File[] fonts = FONT_DIR.listFiles();
        for (File f : fonts == null ? new File[0] : fonts) {
            f.delete();
        }
    }

    @Test
    public void downloadsAndAppliesAReadingFont() {
        // The host's part: a device has its shared storage at /sdcard (the app makes its folder there).
        FONT_DIR.getParentFile().mkdirs();
        // The assertion's message names a host problem, so a missing /sdcard is not taken for a
        // fault of the screen.
        assertTrue("the host cannot make /sdcard", FONT_DIR.getParentFile().isDirectory());
        Wenzhang_Detail_Activity a = read("1");
        menu(a, R.id.txtFontStyle);
        Dialog fonts = ShadowDialog.getLatestDialog();
        // Before any download, the default font is marked applied and font 1 not downloaded.
        assertEquals("已应用", ((TextView) fonts.findViewById(R.id.txtFontStyleSDefault)).getText().toString());
        TextView state = fonts.findViewById(R.id.txtFontStyleS1);
        assertEquals("未下载", state.getText().toString());

        assertTrue(fonts.findViewById(R.id.layoutFontStyle1).performClick());
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("确认下载该字体？", ((TextView) confirm.findViewById(R.id.dialogTitle)).getText().toString());
        // Confirming asks for the storage permission first. The test grants it in the shadow
        // application, then delivers the result to the screen itself with request code 0.
        assertTrue(confirm.findViewById(R.id.positiveButton).performClick());
        // The system asks for the storage permission and the user grants it.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        a.onRequestPermissionsResult(0, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        // The download runs off the main thread, so the test waits for the completion toast. It
        // then checks that font01.ttf has content and that the dialog row reads downloaded.
        Await.until(() -> "字体下载完成！".equals(DeviceToast.latestText()));
        assertTrue(new File(FONT_DIR, "font01.ttf").length() > 0);
        assertEquals("已下载", ((TextView) fonts.findViewById(R.id.txtFontStyleS1)).getText().toString());

        // Apply it.
        assertTrue(fonts.findViewById(R.id.layoutFontStyle1).performClick());
        Dialog choose = ShadowDialog.getLatestDialog();
        // Tapping a downloaded font opens a choice dialog; its view with id btn_take_photo carries
        // the apply label.
        TextView apply = choose.findViewById(R.id.btn_take_photo);
        assertEquals("应用字体", apply.getText().toString());
        apply.performClick();
        assertEquals("font01", SharedPreferenceUtils.getPreference("fontStyle", "styleName", a));
        assertEquals("已应用", ((TextView) fonts.findViewById(R.id.txtFontStyleS1)).getText().toString());
        TextView content = a.findViewById(R.id.artContent);
        assertNotNull(content.getTypeface());
        // Applying sets a typeface and a 20 sp size. The pixel size divided by scaledDensity gives
        // sp, compared within 0.01.
        assertEquals(20f, content.getTextSize() / a.getResources().getDisplayMetrics().scaledDensity, 0.01f);
    }

    @Test
    public void aFontDownloadEndingUnderTheBackgroundDialogLeavesItWorking() {
        FONT_DIR.getParentFile().mkdirs();
        // With the permission granted in advance, confirming starts the download at once. The
        // background dialog opens while it runs and must still store a skin after the download
        // ends.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Wenzhang_Detail_Activity a = read("1");
        menu(a, R.id.txtFontStyle);
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.layoutFontStyle1).performClick());
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick());
        menu(a, R.id.txtArtBackGround);
        Dialog skins = ShadowDialog.getLatestDialog();
        Await.until(() -> "字体下载完成！".equals(DeviceToast.latestText()));
        assertTrue(skins.findViewById(R.id.layoutSkin1).performClick());
        assertEquals("skin01", SharedPreferenceUtils.getPreference("readBack", "skin", a));
    }

    @Test
    public void aChosenFontWhoseFileIsGoneFallsBackToTheDefault() {
        // Stores a font name whose file the setup has just deleted. The screen must fall back to
        // no typeface and the default 16 sp size.
        SharedPreferenceUtils.savePreference(RuntimeEnvironment.getApplication(), "fontStyle", "styleName", "font03");
        Wenzhang_Detail_Activity a = read("1");
        TextView content = a.findViewById(R.id.artContent);
        assertNull(content.getTypeface());
        assertEquals(16f, content.getTextSize() / a.getResources().getDisplayMetrics().scaledDensity, 0.01f);
    }

    @Test
    public void copiesTheArticleText() {
        Wenzhang_Detail_Activity a = read("1");
        // A long press on the body opens a popup whose copy item puts the body text on the
        // clipboard.
        a.findViewById(R.id.artContent).performLongClick();
        PopupWindow pop = latestPopup();
        pop.getContentView().findViewById(R.id.txtCopy).performClick();
        assertEquals("内容已复制到粘贴板！", DeviceToast.latestText());
        ClipboardManager cm = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(cm.getPrimaryClip().getItemAt(0).getText().toString().contains("经典文章，写给慢慢读的人。"));
    }

    @Test
    public void showsThePageWhenTheBannerSlotGetsNoAd() {
        // With the ad flag on, the screen puts one BannerView into the slot. When the slot gets no
        // ad, its top margin stays 0 and the article still shows; dropFonts resets the flag.
        MyApp.IsShowAd_gdt = true;
        Wenzhang_Detail_Activity a = read("1");
        ViewGroup slot = a.findViewById(R.id.ad_container_layout);
        assertEquals(1, slot.getChildCount());
        assertTrue(slot.getChildAt(0) instanceof BannerView);
        assertEquals(0, ((ViewGroup.MarginLayoutParams) slot.getLayoutParams()).topMargin);
        assertEquals("旧书页里的光", text(a, R.id.artTitle));
        assertTrue(text(a, R.id.artContent).contains("经典文章"));
    }

    @Test
    public void anUnpublishedArticleIsShownToItsAuthorOnly() {
        // Opened while not logged in as the author, the screen shows the under-review toast and
        // finishes.
        Wenzhang_Detail_Activity a = open(Wenzhang_Detail_Activity.class, "id", "33");
        settle();
        assertEquals("该文章正在审核中，不能查看！", DeviceToast.latestText());
        assertTrue(a.isFinishing());
        assertEquals("0", field("articles", 33, "viewCount")); // a refused reader's visit is not counted

        // Logged in as the author, the screen stays open with the under-review tip shown and
        // counts the visit, taking viewCount from 0 to 1.
        logIn(TEST_ID, "test", "测试用户", "test_header.jpg");
        Wenzhang_Detail_Activity own = read("33");
        assertTrue(shown(own.findViewById(R.id.tipNoOpen)));
        assertFalse(own.isFinishing());
        assertEquals("1", field("articles", 33, "viewCount"));
    }
}
