/*
 * Drives the anthology edit screen in add and update modes through WritingTestBase helpers that
 * open it with extras, type, choose spinner items, tap labelled views and read toasts. DeviceMedia
 * is installed before each test so a cover photo can be picked. The tests cover loading a stored
 * anthology, the panel each source type shows, creating one with an uploaded cover, updating one
 * while keeping its cover, and the order of the field checks.
 */
package wzz.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

import stubserver.Store;
import stubserver.StubServer;
import wzz.Await;

public class User_Wjedit_ActivityTest extends WritingTestBase {
    /**
     * Long enough to pass the intro length check, and its line break is stored as CRLF.
     */
    static final String REMARK = "这是一本收集了许多慢慢读的文章的文集，写给在忙碌里仍愿意停下来的人，\n也写给每一个在夜里读书的你。";

    @Before
    public void gallery() {
        // Installed before each test so pickPhoto can hand the screen a generated picture.
        DeviceMedia.install();
    }

    @Test
    public void loadsAnAnthologyForEditing() {
        User_Wjedit_Activity edit = open(User_Wjedit_Activity.class, "flag", "update", "fromParentList", "true", "id", "3");
        // The fields fill only after the anthology loads from the server, so the test waits for a
        // title.
        Await.until(() -> text(edit, R.id.txtTitle).length() > 0);
        idle();
        assertEquals("修改文集", text(edit, R.id.txtTopTitle));
        assertEquals("晚安诗笺", text(edit, R.id.txtTitle));
        assertEquals("诗歌", text(edit, R.id.txtTags));
        assertEquals("睡前读的诗。", text(edit, R.id.txtRemark));
        // Position 3 is the reprint source, whose page label is "转载"; it shows the rightZZ panel
        // holding the original author.
        assertEquals(3, chosen(edit, R.id.spType));
        assertTrue(shown(edit, R.id.rightZZ));
        assertEquals("佚名", text(edit, R.id.txtWJAuthor));
        assertTrue(shown(edit, R.id.imgTip));   // no cover yet
    }

    @Test
    public void theSourceTypeShowsItsPanel() {
        User_Wjedit_Activity edit = open(User_Wjedit_Activity.class, "flag", "add", "fromParentList", "true");
        assertEquals("创建文集", text(edit, R.id.txtTopTitle));
        // Position 0 shows the prompt panel rightTip; positions 1, 2 and 3 show rightYC, rightSJ
        // and rightZZ, and the prompt hides once a source is picked.
        assertTrue(shown(edit, R.id.rightTip));
        choose(edit, R.id.spType, 1);
        assertTrue(shown(edit, R.id.rightYC));
        choose(edit, R.id.spType, 2);
        assertTrue(shown(edit, R.id.rightSJ));
        choose(edit, R.id.spType, 3);
        assertTrue(shown(edit, R.id.rightZZ));
        assertFalse(shown(edit, R.id.rightTip));
    }

    @Test
    public void createsAnAnthologyWithACoverAndUploadsIt() {
        User_Wjedit_Activity edit = open(User_Wjedit_Activity.class, "flag", "add", "fromParentList", "true");
        tap(edit, "点击上传\n文集封面");
        // A 600 by 900 photo; once it is accepted the no-cover tip hides and thisImg shows.
        pickPhoto(edit, DeviceMedia.photo("cover.jpg", 600, 900));
        Await.until(() -> !shown(edit, R.id.imgTip));
        assertTrue(shown(edit, R.id.thisImg));

        type(edit, R.id.txtTitle, "夜读");
        type(edit, R.id.txtTags, "夜晚,阅读");
        type(edit, R.id.txtRemark, REMARK);
        choose(edit, R.id.spType, 2);
        tap(edit, "提交");
        awaitTip("提交成功！");
        assertTrue(edit.isFinishing());
        // A successful save finishes the screen and sets User_Wjlist_Activity.isBackFromEdit.
        assertTrue(User_Wjlist_Activity.isBackFromEdit);

        JSONObject w = newest("wenjis");
        assertEquals("夜读", w.optString("title"));
        assertEquals("2", w.optString("fromType"));
        assertEquals(REMARK.replace("\n", "\r\n"), w.optString("remark"));
        // A new anthology is stored with status "0". Its cover is named with 36 uppercase hex
        // digits and dashes plus .jpg, and the uploaded file exists under Files/wenji/.
        assertEquals("0", w.optString("wenjiStatus"));
        String cover = w.optString("headerPic");
        assertTrue(cover, cover.matches("[0-9A-F-]{36}\\.jpg"));
        Store s = StubServer.store();
        // The file lookup holds the store's lock, as other store reads here do.
        synchronized (s) {
            assertNotNull(s.file("Files/wenji/" + cover));
        }
    }

    @Test
    public void updatesAnAnthologyKeepingItsCover() {
        User_Wjedit_Activity edit = open(User_Wjedit_Activity.class, "flag", "update", "fromParentList", "true", "id", "1");
        Await.until(() -> text(edit, R.id.txtTitle).length() > 0);
        assertTrue(shown(edit, R.id.thisImg));
        type(edit, R.id.txtTitle, "慢读集（二）");
        type(edit, R.id.txtRemark, REMARK);
        choose(edit, R.id.spType, 3);
        type(edit, R.id.txtWJAuthor, "多位作者");

        assertEquals("提交成功！", tipAfter(() -> tap(edit, "提交")));
        JSONObject w = stored("wenjis", "1");
        assertEquals("慢读集（二）", w.optString("title"));
        assertEquals("3", w.optString("fromType"));
        assertEquals("多位作者", w.optString("oldAuthor"));
        assertEquals("wj1.jpg", w.optString("headerPic"));
        // An update stores status "2" and keeps cover wj1.jpg because no new photo was picked.
        assertEquals("2", w.optString("wenjiStatus"));

        // its page shows it as written
        Wenji_Detail_Activity page = open(Wenji_Detail_Activity.class, "id", "1");
        Await.until(() -> text(page, R.id.txtName).length() > 0);
        assertEquals("慢读集（二）", text(page, R.id.txtName));
        assertEquals("转载", text(page, R.id.txtFromType));
    }

    @Test
    public void checksEveryFieldInOrderBeforeSaving() {
        User_Wjedit_Activity edit = open(User_Wjedit_Activity.class, "flag", "add", "fromParentList", "true");
        // Each tap stops at the first unmet check: source, name, tags, intro, intro length,
        // original author for reprints, then cover.
        assertEquals("请选择文集来源！", tipAfter(() -> tap(edit, "提交")));
        choose(edit, R.id.spType, 3);
        assertEquals("请输入文集名称！", tipAfter(() -> tap(edit, "提交")));
        type(edit, R.id.txtTitle, "夜读");
        assertEquals("请输入文集标签！", tipAfter(() -> tap(edit, "提交")));
        type(edit, R.id.txtTags, "阅读");
        assertEquals("请输入文集简介！", tipAfter(() -> tap(edit, "提交")));
        // 48 characters and one line break (counted as two) make the 50 the intro needs
        type(edit, R.id.txtRemark, "短".repeat(47));
        // 47 characters fall short of the 50 the intro needs, giving the too-short toast.
        assertEquals("简介太少了！", tipAfter(() -> tap(edit, "提交")));
        type(edit, R.id.txtRemark, "短".repeat(24) + "\n" + "短".repeat(24));
        assertEquals("转载的须注明原作者！", tipAfter(() -> tap(edit, "提交")));
        type(edit, R.id.txtWJAuthor, "佚名");
        assertEquals("请选择文集封面图！", tipAfter(() -> tap(edit, "提交")));
        // No failing tap added a row: the table still holds its 4 seeded anthologies, and the
        // cover tip is still visible.
        assertEquals(4, count("wenjis"));
        assertEquals(View.VISIBLE, edit.findViewById(R.id.imgTip).getVisibility());
    }
}
