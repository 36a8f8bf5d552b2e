/*
 * Tests the sentence editor screen by driving its views through the base test class. The screen is
 * opened in update mode to load a stored sentence by id, or in add mode, either from the list or
 * with a given author and book. The tests switch categories and styles, check which fields and
 * ticks show, and then check the stored "juzis" rows after a submit. The publish test opens the
 * list screen before the editor and resumes it afterwards, so it can check that the list reloads
 * with the new sentence.
 */
package wzz.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.AbsListView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import wzz.Await;

public class User_Juziedit_ActivityTest extends WritingTestBase {

    @Test
    public void loadsASentenceForEditing() {
        // The sentence with id "4" loads asynchronously, so the test waits for the content field
        // to fill before it reads any other field.
        User_Juziedit_Activity edit = open(User_Juziedit_Activity.class, "flag", "update", "fromParentList", "true", "id", "4");
        Await.until(() -> text(edit, R.id.txtContent).length() > 0);
        assertEquals("修改句子", text(edit, R.id.txtTopTitle));
        assertEquals("有些告别不必说出口，转身就是答案。", text(edit, R.id.txtContent));
        assertEquals("白桦", text(edit, R.id.txtFromUser));
        assertEquals("晚风信札", text(edit, R.id.txtFromBook));
        // The loaded category sets the spinner position. Position 0 means no category, which is
        // why a submit with no choice is refused later in this class.
        assertEquals(2, chosen(edit, R.id.spType));
        assertTrue(shown(edit, R.id.rightUserAndBook));
        // Only the stored style's tick shows, so the default first tick is cleared.
        assertTrue(shown(edit, R.id.colorStyleIco2));
        assertFalse(shown(edit, R.id.colorStyleIco1));
    }

    @Test
    public void startsWithTheGivenAuthorAndBookAndRefusesOriginal() {
        // With fromParentList "false", the author and book come from the extras. idle() lets
        // posted work run before the fields are read.
        User_Juziedit_Activity edit = open(User_Juziedit_Activity.class, "flag", "add", "fromParentList", "false",
                "byUser", "林间", "byBook", "山行记");
        idle();
        assertEquals("林间", text(edit, R.id.txtFromUser));
        assertEquals("山行记", text(edit, R.id.txtFromBook));
        assertTrue(shown(edit, R.id.rightUserAndBook));

        // Position 3 is the original category, stored as juziType "3" and listed as 原创句子. When the
        // screen is opened this way that choice is refused, the spinner falls back to 0, and the
        // author and book fields stay.
        assertEquals("当前不能选择为原创！", tipAfter(() -> choose(edit, R.id.spType, 3)));
        assertEquals(0, chosen(edit, R.id.spType));
        assertTrue(shown(edit, R.id.rightUserAndBook));
    }

    @Test
    public void choosingTheCategoryShowsItsFieldsAndTheStyleItsTick() {
        // A fresh add from the list shows only the tip area until a category is picked.
        User_Juziedit_Activity edit = open(User_Juziedit_Activity.class, "flag", "add", "fromParentList", "true");
        assertTrue(shown(edit, R.id.rightTip));
        choose(edit, R.id.spType, 1);
        assertTrue(shown(edit, R.id.rightUserAndBook));
        // Switching from category 1 to 3 swaps the author and book fields for the original-only
        // area.
        choose(edit, R.id.spType, 3);
        assertTrue(shown(edit, R.id.rightYC));
        assertFalse(shown(edit, R.id.rightUserAndBook));
        clickTag(edit, "style3");
        assertTrue(shown(edit, R.id.colorStyleIco3));
        assertFalse(shown(edit, R.id.colorStyleIco1));
    }

    @Test
    public void publishesAnOriginalSentenceWithoutAuthorAndMyListShowsIt() {
        // The list is kept as a controller so that returnTo can resume that same instance after
        // the editor finishes.
        ActivityController<User_Jzlist_Activity> mine = show(User_Jzlist_Activity.class);
        list(mine.get(), R.id.listMyJZ);
        User_Juziedit_Activity edit = open(User_Juziedit_Activity.class, "flag", "add", "fromParentList", "true");
        // The newline typed here is stored as "\r\n" and shown in the list row as a space.
        type(edit, R.id.txtContent, "风起了，\n就去走走。");
        choose(edit, R.id.spType, 1);
        type(edit, R.id.txtFromUser, "某人");
        // The author was typed under category 1, but switching to original drops it, so the stored
        // byUser is empty.
        choose(edit, R.id.spType, 3);
        clickTag(edit, "style2");

        assertEquals("提交成功！", tipAfter(() -> tap(edit, "提交")));
        assertTrue(edit.isFinishing());
        JSONObject j = newest("juzis");
        assertEquals("风起了，\r\n就去走走。", j.optString("content"));
        assertEquals("3", j.optString("juziType"));
        assertEquals("style2", j.optString("backStyle"));
        assertEquals("", j.optString("byUser"));
        assertEquals(USER, j.optString("userId"));

        AbsListView juzis = list(returnTo(mine), R.id.listMyJZ);
        // Nine seeded sentences plus the new one give 10 rows. The reload is asynchronous, hence
        // the wait.
        Await.until(() -> adapter(juzis).getCount() == 10);
        assertEquals("风起了， 就去走走。", text(row(juzis, 0), R.id.itemJuziContent));
        assertEquals("原创句子", text(row(juzis, 0), R.id.itemType));
    }

    @Test
    public void updatesASentence() {
        User_Juziedit_Activity edit = open(User_Juziedit_Activity.class, "flag", "update", "fromParentList", "true", "id", "1");
        Await.until(() -> text(edit, R.id.txtContent).length() > 0);
        type(edit, R.id.txtContent, "路在心里。");
        type(edit, R.id.txtFromBook, "山行记·新版");
        choose(edit, R.id.spType, 2);

        assertEquals("提交成功！", tipAfter(() -> tap(edit, "提交")));
        JSONObject j = stored("juzis", "1");
        assertEquals("路在心里。", j.optString("content"));
        assertEquals("2", j.optString("juziType"));
        assertEquals("山行记·新版", j.optString("byBook"));
        // The author field was not edited, so the stored value stays the same.
        assertEquals("林间", j.optString("byUser"));
        // This static flag on the list screen records that an edit came back.
        assertTrue(User_Jzlist_Activity.isBackFromEdit);

        // its page shows it as written
        Juzi_Detail_Activity page = open(Juzi_Detail_Activity.class, "id", "1");
        Await.until(() -> text(page, R.id.txtContent).length() > 0);
        assertEquals("路在心里。", text(page, R.id.txtContent));
        // The detail page wraps the book name in 《》.
        assertEquals("《山行记·新版》", text(page, R.id.thisFromBook));
    }

    @Test
    public void refusesASentenceWithoutCategoryOrContent() {
        User_Juziedit_Activity edit = open(User_Juziedit_Activity.class, "flag", "add", "fromParentList", "true");
        type(edit, R.id.txtContent, "一句话");
        // The category is checked before the content, so valid text with no category gets the
        // category tip.
        assertEquals("请选择句子分类！", tipAfter(() -> tap(edit, "提交")));
        // Content that is only spaces and newlines counts as empty.
        type(edit, R.id.txtContent, " \n ");
        choose(edit, R.id.spType, 2);
        assertEquals("句子内容不能为空！", tipAfter(() -> tap(edit, "提交")));
        // Neither refused submit added a row, so the table still holds its nine seeded sentences.
        assertEquals(9, count("juzis"));
    }
}
