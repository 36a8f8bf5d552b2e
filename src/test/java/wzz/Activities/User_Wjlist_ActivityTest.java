/*
 * Drives the user's own anthology list screen against the stub server's seeded data through the
 * helpers inherited from WritingTestBase. Each test checks what the rows show and, where something
 * changes, what the store holds afterwards. From top to bottom, the row positions map to stored
 * anthology ids 3, 4, 2 and 1. A stored status of "0", "1" or "2" reads on screen as not public,
 * awaiting review or public. Row actions other than opening an anthology appear only after the
 * "编辑" toggle is tapped, so those tests tap it first.
 */
package wzz.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import stubserver.Service;
import stubserver.Store;
import stubserver.StubServer;
import wzz.Await;

public class User_Wjlist_ActivityTest extends WritingTestBase {

    /**
     * The first row is private, so its action offers to ask for publication. The last row is
     * public, so its action offers to withdraw. The action label breaks across two lines.
     */
    @Test
    public void listsMyAnthologiesWithTheirStatus() {
        User_Wjlist_Activity mine = open(User_Wjlist_Activity.class);
        AbsListView wenjis = list(mine, R.id.listMyWJ);
        assertEquals(4, adapter(wenjis).getCount());
        View first = row(wenjis, 0);
        assertEquals("晚安诗笺", text(first, R.id.itemName));
        assertEquals("未公开", text(first, R.id.itemStatus));
        assertEquals("申请\n公开", text(first, R.id.itemAskStatus));
        // Per-row controls stay hidden until edit mode is on.
        assertEquals(View.GONE, first.findViewById(R.id.bottomLayout).getVisibility());
        View last = row(wenjis, 3);
        assertEquals("慢读集", text(last, R.id.itemName));
        assertEquals("已公开", text(last, R.id.itemStatus));
        assertEquals("取消\n公开", text(last, R.id.itemAskStatus));
    }

    @Test
    public void tappingAnAnthologyOpensIt() {
        User_Wjlist_Activity mine = open(User_Wjlist_Activity.class);
        // Row 2 holds stored anthology 2, and its id reaches the detail screen as a string extra.
        row(list(mine, R.id.listMyWJ), 2).performClick();
        Intent started = nextStarted(mine);
        assertEquals(Wenji_Detail_Activity.class.getName(), started.getComponent().getClassName());
        assertEquals("2", started.getStringExtra("id"));
    }

    @Test
    public void createOpensTheAnthologyEditor() {
        User_Wjlist_Activity mine = open(User_Wjlist_Activity.class);
        tap(mine, "创建");
        Intent started = nextStarted(mine);
        assertEquals(User_Wjedit_Activity.class.getName(), started.getComponent().getClassName());
        assertEquals("add", started.getStringExtra("flag"));
        assertEquals("true", started.getStringExtra("fromParentList"));
    }

    @Test
    public void editingAnAnthologyShowsTheChangeInTheListOnReturn() {
        // show() keeps the controller, so the list can be resumed after the editor finishes, and
        // resuming is what makes it reload.
        ActivityController<User_Wjlist_Activity> mine = show(User_Wjlist_Activity.class);
        AbsListView wenjis = list(mine.get(), R.id.listMyWJ);
        tap(mine.get(), "编辑");
        View last = row(wenjis, 3);
        assertEquals(View.VISIBLE, last.findViewById(R.id.bottomLayout).getVisibility());
        last.findViewById(R.id.itemUpdate).performClick();
        Intent started = nextStarted(mine.get());
        assertEquals("update", started.getStringExtra("flag"));
        assertEquals("1", started.getStringExtra("id"));

        User_Wjedit_Activity edit = open(User_Wjedit_Activity.class, started);
        // The editor fills its fields from the server after it opens. Waiting here means the edit
        // starts from the loaded anthology.
        Await.until(() -> text(edit, R.id.txtTitle).length() > 0);
        type(edit, R.id.txtTitle, "慢读集·新");
        type(edit, R.id.txtRemark, "短".repeat(50));
        assertEquals("提交成功！", tipAfter(() -> tap(edit, "提交")));

        // The renamed anthology is still in row 3. The toggle reads "编辑" again, so edit mode is
        // off after returning.
        AbsListView reloaded = list(returnTo(mine), R.id.listMyWJ);
        Await.until(() -> "慢读集·新".equals(text(row(reloaded, 3), R.id.itemName)));
        assertEquals("编辑", text(mine.get(), R.id.txtEdit));
    }

    /**
     * Deleting row 0 removes stored anthology 3 and detaches its article 17 by setting that
     * article's wenjiId to "0". The list drops from 4 rows to 3, and the former second row moves
     * to the top.
     */
    @Test
    public void deletesAnAnthologyAfterConfirmation() {
        User_Wjlist_Activity mine = open(User_Wjlist_Activity.class);
        AbsListView wenjis = list(mine, R.id.listMyWJ);
        tap(mine, "编辑");
        row(wenjis, 0).findViewById(R.id.itemDelete).performClick();
        assertEquals("确定删除本文集?", text(dialog(), R.id.dialogMessage));
        assertEquals("删除成功！", tipAfter(WritingTestBase::confirm));
        assertNull(stored("wenjis", "3"));
        assertEquals("0", stored("articles", "17").optString("wenjiId"));
        assertEquals(3, adapter(wenjis).getCount());
        assertEquals("小日子", text(row(wenjis, 0), R.id.itemName));
    }

    /**
     * Asking to publish the private row 0 (id 3) moves its status from "0" to "1". Withdrawing the
     * public row 3 (id 1) moves its status to "0". Both actions go through a confirmation dialog,
     * which confirm accepts.
     */
    @Test
    public void askingToPublishWaitsForReviewAndWithdrawingMakesItPrivate() {
        User_Wjlist_Activity mine = open(User_Wjlist_Activity.class);
        AbsListView wenjis = list(mine, R.id.listMyWJ);
        tap(mine, "编辑");
        row(wenjis, 0).findViewById(R.id.itemAskStatus).performClick();
        assertEquals("确定申请公开?", text(dialog(), R.id.dialogMessage));
        assertEquals("操作成功！", tipAfter(WritingTestBase::confirm));
        assertEquals("待审核", text(row(wenjis, 0), R.id.itemStatus));
        assertEquals("1", stored("wenjis", "3").optString("wenjiStatus"));

        row(wenjis, 3).findViewById(R.id.itemAskStatus).performClick();
        assertEquals("确定取消公开？", text(dialog(), R.id.dialogMessage));
        assertEquals("操作成功！", tipAfter(WritingTestBase::confirm));
        assertEquals("未公开", text(row(wenjis, 3), R.id.itemStatus));
        assertEquals("0", stored("wenjis", "1").optString("wenjiStatus"));
    }

    /**
     * When the current user has a certification record with applyStatus "1", the same request sets
     * status "2" straight away.
     */
    @Test
    public void aCertifiedUsersAnthologyIsPublishedAtOnce() {
        Store s = StubServer.store();
        // The store is shared with the stub server, so the insert holds its monitor.
        synchronized (s) {
            s.insert("userAuths", Service.obj("userId", USER, "applyStatus", "1"));
        }
        User_Wjlist_Activity mine = open(User_Wjlist_Activity.class);
        AbsListView wenjis = list(mine, R.id.listMyWJ);
        tap(mine, "编辑");
        row(wenjis, 0).findViewById(R.id.itemAskStatus).performClick();
        assertEquals("操作成功！", tipAfter(WritingTestBase::confirm));
        assertEquals("已公开", text(row(wenjis, 0), R.id.itemStatus));
        assertEquals("2", stored("wenjis", "3").optString("wenjiStatus"));
    }

    /**
     * Row 1 is stored anthology 4, which has too few articles. Instead of a confirmation, a notice
     * with a single dismiss button appears, and neither the store nor the row changes.
     */
    @Test
    public void anAnthologyWithFewerThanFiveArticlesCannotAskToPublish() {
        User_Wjlist_Activity mine = open(User_Wjlist_Activity.class);
        AbsListView wenjis = list(mine, R.id.listMyWJ);
        tap(mine, "编辑");
        row(wenjis, 1).findViewById(R.id.itemAskStatus).performClick();
        assertEquals("该文集的文章数量不足5篇\n不能申请公开", text(dialog(), R.id.dialogMessage));
        tap(dialog().getWindow().getDecorView(), "我知道了");
        assertEquals("0", stored("wenjis", "4").optString("wenjiStatus"));
        assertEquals("未公开", text(row(wenjis, 1), R.id.itemStatus));
    }

    /**
     * The account has no anthologies: the list loads, shows the no-data text, and the edit toggle
     * answers with a tip instead of entering edit mode.
     */
    @Test
    public void aUserWithoutAnthologiesSeesNoDataAndCannotEdit() {
        logInAsXiaoyu();
        User_Wjlist_Activity mine = open(User_Wjlist_Activity.class);
        list(mine, R.id.listMyWJ);
        assertEquals("暂无数据", text(mine, R.id.txtNoData));
        assertEquals("没有可编辑的项！", tipAfter(() -> tap(mine, "编辑")));
    }

    /**
     * Seeds 25 more anthologies for the current user. It then hands the screen, the list id and
     * that count to the shared helper that deletes the first row and then pulls up.
     */
    @Test
    public void aDeleteLeavesNoAnthologyOutOfTheNextPage() {
        rowsOfMine("wenjis", 25);
        deleteFirstThenPullUp(open(User_Wjlist_Activity.class), R.id.listMyWJ, 25);
    }
}
