/*
 * Drives the article editor through its add and update flows, built on WritingTestBase's helpers
 * and the gallery prepared by DeviceMedia. A published article loads with its markup turned back
 * into plain text, its category, its anthology and its pictures. A draft is saved in the local
 * SQLite table and leaves the server untouched; it can be resumed, and publishing it creates a
 * server article and deletes the draft. Other tests cover auto-formatting, keeping music and skin
 * on update, the three-picture limit and upload, the storage permission and the order of input
 * checks. The helpers at the end wait for the anthology list and the delayed publish tip.
 */
package wzz.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Spinner;

import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;
import stubserver.StubServer;
import wzz.Await;
import wzz.DeviceToast;
import wzz.SqliteData.ArticleInfo_DAL;
import wzz.SqliteData.ArticleInfo_Model;

public class User_Artedit_ActivityTest extends WritingTestBase {

    /**
     * Prepares DeviceMedia before each test so the picture tests can create photos with
     * DeviceMedia.photo.
     */
    @Before
    public void gallery() {
        DeviceMedia.install();
    }

    @Test
    public void loadsAPublishedArticleWithItsPicturesAndAnthology() {
        // Gives article 8 a body with markup. The assertion below expects <br /> to become a
        // newline, the four &nbsp; entities to become eight spaces, and &hellip;, &ldquo; and
        // &rdquo; to become their characters.
        change("articles", "8", "content", "　　午后<br />&nbsp;&nbsp;&nbsp;&nbsp;一杯茶&hellip;&ldquo;好&rdquo;");
        User_Artedit_Activity edit = open(User_Artedit_Activity.class, "flag", "update", "draftGuid", "",
                "fromParentList", "true", "id", "8");
        // Waits for both the article and the anthology list. The spinner count passes 1 only once
        // entries beyond the placeholder have loaded.
        Await.until(() -> text(edit, R.id.txtTitle).length() > 0 && ((Spinner) edit.findViewById(R.id.spWJ)).getCount() > 1);
        assertEquals("修改文章", text(edit, R.id.txtTopTitle));
        assertEquals("午后一杯茶", text(edit, R.id.txtTitle));
        assertEquals("　　午后\n        一杯茶…“好”", text(edit, R.id.txtContent));
        assertEquals("散文随笔", chosenLabel(edit, R.id.spType));
        assertEquals("慢读集", chosenLabel(edit, R.id.spWJ));
        // The article has two pictures, so slots 1 and 2 show, slot 3 stays hidden and the
        // remove-picture button appears.
        assertTrue(shown(edit, R.id.pic1));
        assertTrue(shown(edit, R.id.pic2));
        assertFalse(shown(edit, R.id.pic3));
        assertTrue(shown(edit, R.id.closePictures));
    }

    @Test
    public void theAnthologyChoiceListsMyAnthologiesOrSaysThereAreNone() {
        User_Artedit_Activity edit = open(User_Artedit_Activity.class, "flag", "add", "draftGuid", "", "fromParentList", "true");
        Spinner wj = edit.findViewById(R.id.spWJ);
        Await.until(() -> wj.getCount() > 1);
        // Five entries: the placeholder at position 0, which stays selected, and the user's
        // anthologies from position 1 on.
        assertEquals(5, wj.getCount());
        assertEquals("--非必选--", chosenLabel(edit, R.id.spWJ));
        assertEquals(1, position(edit, R.id.spWJ, "晚安诗笺"));

        logInAsXiaoyu();
        User_Artedit_Activity other = open(User_Artedit_Activity.class, "flag", "add", "draftGuid", "", "fromParentList", "true");
        Spinner none = other.findViewById(R.id.spWJ);
        Await.until(() -> none.getCount() > 1);
        // A user with no anthologies gets a hint at position 1 instead. That entry is disabled, so
        // it cannot be chosen.
        assertEquals(1, position(other, R.id.spWJ, "提示：您还没有自己的文集"));
        assertFalse(none.getAdapter() instanceof android.widget.BaseAdapter && ((android.widget.BaseAdapter) none.getAdapter()).isEnabled(1));
    }

    @Test
    public void autoFormatIndentsEachParagraph() {
        User_Artedit_Activity edit = open(User_Artedit_Activity.class, "flag", "add", "draftGuid", "", "fromParentList", "true");
        // The text starts with one full-width space, ends its first paragraph with an ASCII space
        // and has a blank line before the second paragraph.
        type(edit, R.id.txtContent, "　第一段 \n\n第二段");
        assertEquals("排版成功！", tipAfter(() -> tap(edit, "排版")));
        // Each paragraph's leading and trailing whitespace is replaced by exactly two full-width
        // spaces, and the blank line between the paragraphs stays.
        assertEquals("　　第一段\n\n　　第二段", text(edit, R.id.txtContent));
        // spaces between words stay
        type(edit, R.id.txtContent, "  Stay hungry, stay foolish.");
        // Two leading ASCII spaces become two full-width ones, while the single spaces between
        // words are left as they are.
        tap(edit, "排版");
        assertEquals("　　Stay hungry, stay foolish.", text(edit, R.id.txtContent));
    }

    @Test
    public void savesADraftLocallyAndResumesIt() {
        User_Artedit_Activity edit = open(User_Artedit_Activity.class, "flag", "add", "draftGuid", "", "fromParentList", "true");
        awaitAnthologies(edit);
        type(edit, R.id.txtTitle, "未完的信");
        type(edit, R.id.txtContent, "第一行\n第二行");
        choose(edit, R.id.spType, "抒情散文");
        choose(edit, R.id.spWJ, "人间小事");
        // Saving a draft finishes the screen and sets the static
        // User_Artlist_Activity.isBackFromEdit flag.
        assertEquals("保存草稿成功！", tipAfter(() -> tap(edit, "存草稿")));
        assertTrue(edit.isFinishing());
        assertTrue(User_Artlist_Activity.isBackFromEdit);
        // The draft lives in the local SQLite table, not on the server. The newline is stored as
        // <br />, 人间小事 maps to anthology id 2, and the server still holds its 33 articles.
        List<ArticleInfo_Model> drafts = new ArticleInfo_DAL().getList(edit, "userId='" + USER + "'");
        assertEquals(1, drafts.size());
        ArticleInfo_Model d = drafts.get(0);
        assertEquals("add", d.editFlag);
        assertEquals("第一行<br />第二行", d.content);
        assertEquals(2, d.wenjiId);
        assertEquals(33, count("articles"));

        // Resuming uses flag update with the draft's guid and id 0, the same extras the list sends
        // when a draft of a never-published article is tapped.
        User_Artedit_Activity again = open(User_Artedit_Activity.class, "flag", "update", "draftGuid", d.guid,
                "fromParentList", "true", "id", "0");
        awaitAnthologies(again);
        assertEquals("未完的信", text(again, R.id.txtTitle));
        assertEquals("第一行\n第二行", text(again, R.id.txtContent));
        assertEquals("抒情散文", chosenLabel(again, R.id.spType));
        assertEquals("人间小事", chosenLabel(again, R.id.spWJ));

        // a draft of a new article is published as a new one, and the draft goes
        assertEquals("发表成功！", publishNew(again));
        // The server count goes from 33 to 34, and the local draft row is deleted once the draft
        // is published.
        assertEquals(34, count("articles"));
        JSONObject a = newest("articles");
        assertEquals("未完的信", a.optString("title"));
        assertEquals("第一行<br />第二行", a.optString("content"));
        assertEquals("2", a.optString("wenjiId"));
        assertNull(new ArticleInfo_DAL().getModel(again, d.guid));
    }

    @Test
    public void publishesANewArticle() {
        User_Artedit_Activity edit = open(User_Artedit_Activity.class, "flag", "add", "draftGuid", "", "fromParentList", "true");
        awaitAnthologies(edit);
        // The title is padded with spaces; the stored title below shows they are trimmed.
        type(edit, R.id.txtTitle, " 新芽 ");
        type(edit, R.id.txtContent, "　　春天来了。\n　　树发了芽。");
        choose(edit, R.id.spType, "生活随笔");
        assertEquals("发表成功！", publishNew(edit));
        assertEquals(34, count("articles"));
        assertTrue(edit.isFinishing());
        JSONObject a = newest("articles");
        assertEquals("新芽", a.optString("title"));
        // The category is stored by its code, not its label. With no anthology chosen wenjiId is
        // 0, and with no pictures the field is empty.
        assertEquals("shenghuosuibi", a.optString("artType"));
        assertEquals("　　春天来了。<br />　　树发了芽。", a.optString("content"));
        assertEquals("0", a.optString("wenjiId"));
        assertEquals("", a.optString("pictures"));

        // its page shows it as written
        Wenzhang_Detail_Activity page = open(Wenzhang_Detail_Activity.class, "id", a.optString("id"));
        Await.until(() -> text(page, R.id.artContent).contains("树发了芽"));
        assertEquals("新芽", text(page, R.id.artTitle));
        assertEquals("　　春天来了。\n　　树发了芽。", text(page, R.id.artContent).trim());
    }

    @Test
    public void updatesAPublishedArticleKeepingItsMusicAndSkin() {
        // Sets music and skin on article 9 beforehand so the test can check that an update keeps
        // them as they were.
        change("articles", "9", "musicId", "2");
        change("articles", "9", "skin", "skin3");
        User_Artedit_Activity edit = open(User_Artedit_Activity.class, "flag", "update", "draftGuid", "",
                "fromParentList", "true", "id", "9");
        Await.until(() -> text(edit, R.id.txtTitle).length() > 0);
        awaitAnthologies(edit);
        type(edit, R.id.txtTitle, "信纸上的名字（修订）");
        choose(edit, R.id.spWJ, "慢读集");
        assertEquals("发表成功！", tipAfter(() -> tap(edit, "发表")));
        JSONObject a = stored("articles", "9");
        assertEquals("信纸上的名字（修订）", a.optString("title"));
        // 慢读集 maps to anthology id 1, and the category keeps its stored code.
        assertEquals("1", a.optString("wenjiId"));
        assertEquals("2", a.optString("musicId"));
        assertEquals("skin3", a.optString("skin"));
        assertEquals("aiqingsanwen", a.optString("artType"));
    }

    @Test
    public void attachesUpToThreePicturesRemovesTheLastAndUploadsThemOnPublish() {
        User_Artedit_Activity edit = open(User_Artedit_Activity.class, "flag", "add", "draftGuid", "", "fromParentList", "true");
        awaitAnthologies(edit);
        // Each pass picks one photo through the 配图 dialog and waits for the next slot to show,
        // pic1 then pic2 then pic3. slot copies i because a lambda may only capture an effectively
        // final variable.
        for (int i = 1; i <= 3; i++) {
            tap(edit, "配图");
            pickPhoto(edit, DeviceMedia.photo("p" + i + ".jpg", 800, 600));
            int slot = i;
            Await.until(() -> shown(edit, slot == 1 ? R.id.pic1 : slot == 2 ? R.id.pic2 : R.id.pic3));
        }
        assertTrue(shown(edit, R.id.closePictures));
        // Once all three slots are full, a fourth pick is refused.
        assertEquals("最多添加三张配图！", tipAfter(() -> tap(edit, "配图")));

        // The remove button drops only the last picture, leaving pic1 and pic2.
        edit.findViewById(R.id.closePictures).performClick();
        assertFalse(shown(edit, R.id.pic3));
        assertTrue(shown(edit, R.id.pic2));

        type(edit, R.id.txtTitle, "有图");
        type(edit, R.id.txtContent, "两张照片。");
        choose(edit, R.id.spType, "经典文章");
        assertEquals("发表成功！", tipAfter(() -> tap(edit, "发表")));
        String pictures = newest("articles").optString("pictures");
        // The pictures field is a 36-character key of hex digits and dashes followed by ||1|2 for
        // the two kept slots. Each uploaded file is stored as Files/artpictures/<key>_<slot>.jpg,
        // and no file is made for the removed third slot.
        assertTrue(pictures, pictures.matches("[0-9A-F-]{36}\\|\\|1\\|2"));
        String key = pictures.substring(0, 36);
        Store s = StubServer.store();
        synchronized (s) {
            assertNotNull(s.file("Files/artpictures/" + key + "_1.jpg"));
            assertNotNull(s.file("Files/artpictures/" + key + "_2.jpg"));
            assertNull(s.file("Files/artpictures/" + key + "_3.jpg"));
        }
    }

    @Test
    public void noPictureWithoutTheStoragePermissionOrFromAFileThatIsNoPhoto() {
        User_Artedit_Activity edit = open(User_Artedit_Activity.class, "flag", "add", "draftGuid", "", "fromParentList", "true");
        tap(edit, "配图");
        // Without the storage permission, choosing from the gallery only asks for that permission.
        clickInDialog(R.id.btn_pick_photo);
        ShadowActivity.PermissionsRequest asked = shadowOf(edit).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked.requestedPermissions[0]);
        // The denial is fed back through onRequestPermissionsResult, which answers with the 拒绝授权
        // tip.
        assertEquals("拒绝授权", tipAfter(() -> edit.onRequestPermissionsResult(asked.requestCode,
                asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED})));
        // only the permission question went out, no gallery
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(edit).getNextStartedActivityForResult().intent.getAction());
        // The queue is empty after the permission request, so no picker was opened.
        assertNull(shadowOf(edit).getNextStartedActivityForResult());

        // With the permission granted, the same taps open the gallery. Its result is then fed back
        // with a GIF, which is rejected and leaves slot 1 empty.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        tap(edit, "配图");
        clickInDialog(R.id.btn_pick_photo);
        Intent gallery = shadowOf(edit).getNextStartedActivityForResult().intent;
        Uri gif = DeviceMedia.photo("moving.gif", 100, 100);
        assertEquals("选择图片文件不正确", tipAfter(() -> shadowOf(edit).receiveResult(gallery, Activity.RESULT_OK,
                new Intent().setData(gif))));
        assertFalse(shown(edit, R.id.pic1));
    }

    @Test
    public void refusesAnArticleWithoutTitleContentOrCategory() {
        User_Artedit_Activity edit = open(User_Artedit_Activity.class, "flag", "add", "draftGuid", "", "fromParentList", "true");
        awaitAnthologies(edit);
        // The checks run in a fixed order for both buttons: title first, then content, then
        // category. Each tip appears only once the fields before it are filled.
        assertEquals("文章标题不能为空！", tipAfter(() -> tap(edit, "发表")));
        type(edit, R.id.txtTitle, "题目");
        assertEquals("文章内容不能为空！", tipAfter(() -> tap(edit, "存草稿")));
        type(edit, R.id.txtContent, "内容");
        assertEquals("请选择文章分类！", tipAfter(() -> tap(edit, "发表")));
        assertEquals("请选择文章分类！", tipAfter(() -> tap(edit, "存草稿")));
        // No refused attempt stored anything: the server still has 33 articles and the local draft
        // table is empty.
        assertEquals(33, count("articles"));
        assertEquals(0, new ArticleInfo_DAL().getList(edit, "1=1").size());
    }

    /**
     * Taps 发表 on a new article and returns the tip: the screen keeps its progress up for a second after the
     * server's answer, so the main looper's clock runs on while waiting for it.
     */
    private static String publishNew(User_Artedit_Activity edit) {
        // Clears the recorded toasts first, so a tip left from an earlier step cannot end the wait
        // below.
        ShadowToast.reset();
        tap(edit, "发表");
        Await.until(() -> {
            idle();
            return DeviceToast.latestText() != null;
        });
        return DeviceToast.latestText();
    }

    /**
     * Waits until the anthology spinner holds more than its placeholder, then runs pending
     * main-looper work so later choices act on the loaded list.
     */
    private static void awaitAnthologies(User_Artedit_Activity edit) {
        Spinner wj = edit.findViewById(R.id.spWJ);
        Await.until(() -> wj.getCount() > 1);
        idle();
    }
}
