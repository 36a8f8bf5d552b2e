/*
 * Checks the user's own feel list: the seven seeded feels with the newest first, the full-text
 * dialog, the post button and deleting in edit mode. It also covers the empty case and paging
 * after a delete. The top row is stored feel 21.
 */
package wzz.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;

import org.junit.Test;

public class User_Xqlist_ActivityTest extends WritingTestBase {

    @Test
    public void listsMyFeelsNewestFirstWithTheirSkinAndTime() {
        User_Xqlist_Activity mine = open(User_Xqlist_Activity.class);
        AbsListView feels = list(mine, R.id.listMyXQ);
        assertEquals(7, adapter(feels).getCount());
        View first = row(feels, 0);
        assertEquals("收到一封手写的信。", text(first, R.id.itemContent));
        // Times show as month-day hour:minute.
        assertEquals("04-12 16:21", text(first, R.id.itemTime));
        // Delete buttons stay hidden until edit mode is on.
        assertEquals(View.GONE, first.findViewById(R.id.itemDelete).getVisibility());
        assertEquals(View.GONE, mine.findViewById(R.id.txtNoData).getVisibility());
    }

    @Test
    public void tappingAFeelShowsItInFull() {
        User_Xqlist_Activity mine = open(User_Xqlist_Activity.class);
        // The row's content view opens a dialog holding the full text.
        row(list(mine, R.id.listMyXQ), 1).findViewById(R.id.itemContent).performClick();
        assertEquals("周末去爬山吧。", text(dialog(), R.id.xqContent));
    }

    @Test
    public void postOpensTheFeelEditorForTheList() {
        User_Xqlist_Activity mine = open(User_Xqlist_Activity.class);
        tap(mine, "发表");
        Intent started = nextStarted(mine);
        assertEquals(User_Xqedit_Activity.class.getName(), started.getComponent().getClassName());
        assertEquals("add", started.getStringExtra("flag"));
        assertEquals("true", started.getStringExtra("fromParentList"));
    }

    @Test
    public void deletesAFeelAfterConfirmation() {
        User_Xqlist_Activity mine = open(User_Xqlist_Activity.class);
        AbsListView feels = list(mine, R.id.listMyXQ);
        tap(mine, "编辑");
        // In edit mode the toggle reads "完成", and each row shows its delete button.
        assertEquals("完成", text(mine, R.id.txtEdit));
        View first = row(feels, 0);
        assertEquals(View.VISIBLE, first.findViewById(R.id.itemDelete).getVisibility());

        first.findViewById(R.id.itemDelete).performClick();
        assertEquals("删除成功！", tipAfter(WritingTestBase::confirm));
        // Once deletion is confirmed, stored feel 21 is gone, the list holds 6 rows, and the
        // former second feel is on top.
        assertNull(stored("feels", "21"));
        assertEquals(6, adapter(feels).getCount());
        assertEquals("周末去爬山吧。", text(row(feels, 0), R.id.itemContent));
    }

    @Test
    public void aUserWithoutFeelsSeesNoDataAndCannotEdit() {
        logInAsXiaoyu();
        User_Xqlist_Activity mine = open(User_Xqlist_Activity.class);
        list(mine, R.id.listMyXQ);
        assertEquals("暂无数据", text(mine, R.id.txtNoData));
        // The no-data label is both filled and visible, and the edit toggle is refused with a tip.
        assertEquals(View.VISIBLE, mine.findViewById(R.id.txtNoData).getVisibility());
        assertEquals("没有可编辑的项！", tipAfter(() -> tap(mine, "编辑")));
    }

    @Test
    public void aDeleteLeavesNoFeelOutOfTheNextPage() {
        // Adds 25 feels for the current user. The shared helper then deletes the first row and
        // pulls up for the next load.
        rowsOfMine("feels", 25);
        deleteFirstThenPullUp(open(User_Xqlist_Activity.class), R.id.listMyXQ, 25);
    }
}
