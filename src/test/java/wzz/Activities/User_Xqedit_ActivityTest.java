/*
 * Exercises the feel editor with one valid post and three refused ones. The list screen picks up
 * the valid post when it is resumed. The refused posts leave the store at its 7 seeded feels.
 */
package wzz.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.AbsListView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import wzz.Await;

public class User_Xqedit_ActivityTest extends WritingTestBase {

    @Test
    public void postsAFeelWithTheChosenColourAndTheListShowsItOnReturn() {
        ActivityController<User_Xqlist_Activity> mine = show(User_Xqlist_Activity.class);
        list(mine.get(), R.id.listMyXQ);
        User_Xqedit_Activity edit = open(User_Xqedit_Activity.class, "flag", "add", "fromParentList", "true");
        type(edit, R.id.txtContent, "今天\n很好");
        // The 10 is four wide characters at two each, plus two for the line break; the stored
        // content below holds that break as \r\n.
        assertEquals("已输入 10 / 400 个字符", text(edit, R.id.txtInputValidate));
        // Colour swatches are found by their tag, and the chosen one shows its tick icon.
        clickTag(edit, "pback3");
        assertEquals(View.VISIBLE, edit.findViewById(R.id.colorStyleIco3).getVisibility());

        assertEquals("提交成功！", tipAfter(() -> tap(edit, "发表")));
        assertTrue(edit.isFinishing());
        JSONObject feel = newest("feels");
        assertEquals(USER, feel.optString("userId"));
        assertEquals("今天\r\n很好", feel.optString("content"));
        assertEquals("pback3", feel.optString("pback"));

        // back on the list, which reloads: the new feel comes first
        AbsListView feels = list(returnTo(mine), R.id.listMyXQ);
        // The 8 rows are the seven seeded feels plus the new one, and the row shows the line break
        // as a space.
        Await.until(() -> adapter(feels).getCount() == 8);
        assertEquals("今天 很好", text(row(feels, 0), R.id.itemContent));
    }

    /**
     * The order is: no text; then 401 counted characters (200 wide at two each plus one ASCII
     * letter) with a colour chosen; then a fresh editor with exactly 400 counted characters and no
     * colour. The last passes the length check and fails only on the colour.
     */
    @Test
    public void refusesAnEmptyOrTooLongFeelOrOneWithoutAColour() {
        User_Xqedit_Activity edit = open(User_Xqedit_Activity.class, "flag", "add", "fromParentList", "false");
        assertEquals("请输入心情！", tipAfter(() -> tap(edit, "发表")));

        type(edit, R.id.txtContent, "长".repeat(200) + "a");
        assertEquals("已输入 401 / 400 个字符", text(edit, R.id.txtInputValidate));
        clickTag(edit, "pback1");
        assertEquals("输入的字符过长！", tipAfter(() -> tap(edit, "发表")));

        User_Xqedit_Activity other = open(User_Xqedit_Activity.class, "flag", "add", "fromParentList", "false");
        type(other, R.id.txtContent, "长".repeat(200));
        assertEquals("请选择背景颜色！", tipAfter(() -> tap(other, "发表")));
        // No refused attempt reached the store.
        assertEquals(7, count("feels"));
    }
}
