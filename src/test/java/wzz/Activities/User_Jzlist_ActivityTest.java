/*
 * Tests the logged-in user's sentence list. It checks the order and labels of the rows, the
 * intents a tap or the top buttons start, deletion behind a confirm dialog, the empty state for a
 * user with no sentences, and paging after a delete. Every test opens the screen and works through
 * the base class helpers, then checks the adapter, the started intents and the stored rows.
 */
package wzz.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;

import org.junit.Test;

public class User_Jzlist_ActivityTest extends WritingTestBase {

    @Test
    public void listsMySentencesNewestFirstWithTypeAndTime() {
        User_Jzlist_Activity mine = open(User_Jzlist_Activity.class);
        AbsListView juzis = list(mine, R.id.listMyJZ);
        // The test user owns nine seeded sentences.
        assertEquals(9, adapter(juzis).getCount());
        View first = row(juzis, 0);
        assertEquals("雨停了，街灯替星星值班。", text(first, R.id.itemJuziContent));
        assertEquals("原创句子", text(first, R.id.itemType));
        // The time is shown to the minute, as "yyyy-MM-dd HH:mm".
        assertEquals("2024-03-28 10:00", text(first, R.id.itemTime));
        assertEquals("美句摘抄", text(row(juzis, 3), R.id.itemType));
        assertEquals("经典名句", text(row(juzis, 8), R.id.itemType));
    }

    @Test
    public void tappingASentenceOpensIt() {
        User_Jzlist_Activity mine = open(User_Jzlist_Activity.class);
        // Newest first means id "9" sits at row 0, so row 1 is id "8".
        row(list(mine, R.id.listMyJZ), 1).performClick();
        Intent started = nextStarted(mine);
        assertEquals(Juzi_Detail_Activity.class.getName(), started.getComponent().getClassName());
        assertEquals("8", started.getStringExtra("id"));
    }

    @Test
    public void publishAndEditOpenTheSentenceEditor() {
        User_Jzlist_Activity mine = open(User_Jzlist_Activity.class);
        AbsListView juzis = list(mine, R.id.listMyJZ);
        // "发布" starts the editor in add mode and marks it as coming from the list.
        tap(mine, "发布");
        Intent add = nextStarted(mine);
        assertEquals(User_Juziedit_Activity.class.getName(), add.getComponent().getClassName());
        assertEquals("add", add.getStringExtra("flag"));
        assertEquals("true", add.getStringExtra("fromParentList"));

        // "编辑" reveals each row's right-hand controls, which hold the update and delete buttons.
        tap(mine, "编辑");
        View first = row(juzis, 0);
        assertEquals(View.VISIBLE, first.findViewById(R.id.rightLayout).getVisibility());
        first.findViewById(R.id.itemUpdate).performClick();
        Intent update = nextStarted(mine);
        assertEquals("update", update.getStringExtra("flag"));
        assertEquals("9", update.getStringExtra("id"));
        assertEquals("true", update.getStringExtra("fromParentList"));
    }

    @Test
    public void deletesASentenceAfterConfirmation() {
        User_Jzlist_Activity mine = open(User_Jzlist_Activity.class);
        AbsListView juzis = list(mine, R.id.listMyJZ);
        tap(mine, "编辑");
        row(juzis, 0).findViewById(R.id.itemDelete).performClick();
        assertEquals("确定删除本句子?", text(dialog(), R.id.dialogMessage));
        // Confirming the dialog deletes id "9" on the server and drops it from the adapter, so the
        // next-newest sentence moves up to row 0.
        assertEquals("删除成功！", tipAfter(WritingTestBase::confirm));
        assertNull(stored("juzis", "9"));
        assertEquals(8, adapter(juzis).getCount());
        assertEquals("努力的意义，是让自己有得选。", text(row(juzis, 0), R.id.itemJuziContent));
    }

    @Test
    public void aUserWithoutSentencesSeesNoDataAndCannotEdit() {
        // This account owns no sentences, so the list shows the no-data text and edit mode is
        // refused with a tip.
        logInAsXiaoyu();
        User_Jzlist_Activity mine = open(User_Jzlist_Activity.class);
        list(mine, R.id.listMyJZ);
        assertEquals("暂无数据", text(mine, R.id.txtNoData));
        assertEquals("没有可编辑的项！", tipAfter(() -> tap(mine, "编辑")));
    }

    @Test
    public void aDeleteLeavesNoSentenceOutOfTheNextPage() {
        // Twenty-five rows give the list a next page. The helper deletes the first row and then
        // pulls up, checking that the shifted server offset skips no sentence.
        rowsOfMine("juzis", 25);
        deleteFirstThenPullUp(open(User_Jzlist_Activity.class), R.id.listMyJZ, 25);
    }
}
