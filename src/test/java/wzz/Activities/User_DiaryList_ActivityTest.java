/*
 * Tests the diary list for the `WritingTestBase` user USER, who owns two seeded diaries. Rows are
 * newest first and grouped by day; a locked diary asks for the diary password, and a forgotten one
 * can be reset with the login password. A diary written from the list appears after the editor's
 * result is delivered back. Deleting needs confirmation, a user without diaries gets no edit bar,
 * and paging is checked after a delete. The helpers `unlockWith` and `resetWith` fill the latest
 * dialog and return the toast it produced.
 */
package wzz.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import stubserver.Service;
import stubserver.Store;
import stubserver.StubServer;
import wzz.Await;
import wzz.Comm.SharedPreferenceUtils;
import wzz.Config.MyApp;

public class User_DiaryList_ActivityTest extends WritingTestBase {

    @Test
    public void listsMyDiariesByDayWithTheirLock() {
        // A third, locked diary is added on the day of the newest seeded one but earlier that day,
        // so it sorts second and shares that date.
        Store s = StubServer.store();
        synchronized (s) {
            s.insert("diaries", Service.obj("userId", USER, "title", "早饭", "content", "粥", "lockFlag", "1",
                    "openFlag", "0", "isUseTitle", "1", "pictures", "", "createTime", "2024-04-22 08:00:00"));
        }
        User_DiaryList_Activity mine = open(User_DiaryList_Activity.class);
        AbsListView diaries = list(mine, R.id.listMyDiary);
        // Two seeded diaries plus this one; the edit bar is shown because the list is not empty.
        assertEquals(3, adapter(diaries).getCount());
        assertTrue(shown(mine, R.id.layoutUpdate));
        View first = row(diaries, 0);
        assertEquals("读书笔记", text(first, R.id.itemTitle));
        // The first row of a day shows the time, the date and the weekday; the unlocked diary has
        // no lock icon.
        assertEquals("22:10:00", text(first, R.id.itemTime));
        assertEquals("2024/04/22", text(first, R.id.itemDate));
        assertEquals("星期一", text(first, R.id.itemWeek));
        assertEquals(View.GONE, first.findViewById(R.id.itemImgLock).getVisibility());
        View sameDay = row(diaries, 1);
        assertEquals("早饭", text(sameDay, R.id.itemTitle));
        // A later row on the same day hides the date header and shows its lock icon.
        assertEquals(View.GONE, sameDay.findViewById(R.id.itemDate).getVisibility());
        assertEquals(View.VISIBLE, sameDay.findViewById(R.id.itemImgLock).getVisibility());
        assertEquals("2024/03/18", text(row(diaries, 2), R.id.itemDate));
    }

    @Test
    public void opensAnUnlockedDiaryInTheEditor() {
        User_DiaryList_Activity mine = open(User_DiaryList_Activity.class);
        // Row 1 is the unlocked diary with id "1", so tapping it starts the editor for a result in
        // update mode without a prompt.
        row(list(mine, R.id.listMyDiary), 1).findViewById(R.id.itemContentArea).performClick();
        IntentForResult started = shadowOf(mine).getNextStartedActivityForResult();
        assertEquals(User_Diaryedit_Activity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals("update", started.intent.getStringExtra("flag"));
        assertEquals("1", started.intent.getStringExtra("id"));
    }

    @Test
    public void aLockedDiaryOpensOnlyWithTheDiaryPassword() {
        // Diary 2 is the newest (row 0); locking it and storing a diary password makes a tap open
        // the unlock dialog.
        change("users", USER, "diaryPwd", "key9");
        change("diaries", "2", "lockFlag", "1");
        User_DiaryList_Activity mine = open(User_DiaryList_Activity.class);
        row(list(mine, R.id.listMyDiary), 0).findViewById(R.id.itemContentArea).performClick();
        Dialog unlock = dialog();
        assertEquals("请输入日记密码！", unlockWith(unlock, ""));
        // A wrong password shows an error and starts nothing.
        assertEquals("日记密码错误！", unlockWith(unlock, "key8"));
        assertNull(shadowOf(mine).getNextStartedActivityForResult());
        assertEquals("密码验证成功！", unlockWith(unlock, "key9"));
        // A correct password sets the app-wide `UserIsOpenLock` flag before the editor for diary 2
        // is started.
        assertTrue(MyApp.UserIsOpenLock);
        IntentForResult started = shadowOf(mine).getNextStartedActivityForResult();
        assertEquals("2", started.intent.getStringExtra("id"));
    }

    @Test
    public void resetsAForgottenDiaryPasswordWithTheLoginPassword() {
        change("users", USER, "diaryPwd", "key9");
        change("diaries", "2", "lockFlag", "1");
        User_DiaryList_Activity mine = open(User_DiaryList_Activity.class);
        row(list(mine, R.id.listMyDiary), 0).findViewById(R.id.itemContentArea).performClick();
        // The reset link in the unlock dialog opens a second dialog, which `dialog()` then returns
        // as the latest.
        dialog().findViewById(R.id.txtResetDiaryPwd).performClick();
        Dialog reset = dialog();
        // The checks run in this order: login password present, new password present, minimum
        // length, allowed characters, confirmation present, confirmation match, and only then the
        // login password against the server.
        assertEquals("请输入登录密码！", resetWith(reset, "", "", ""));
        assertEquals("请输入新密码！", resetWith(reset, "123456", "", ""));
        assertEquals("密码最少4位！", resetWith(reset, "123456", "ab", ""));
        assertEquals("密码格式错误，应为4-20位字母、数字\n或下划线的组合，不能使用特殊符号！", resetWith(reset, "123456", "ab#c", ""));
        assertEquals("请输入确认密码！", resetWith(reset, "123456", "abcd", ""));
        assertEquals("确认密码不一致！", resetWith(reset, "123456", "abcd", "abcf"));
        assertEquals("登录密码错误！", resetWith(reset, "654321", "abcd", "abcd"));
        // A failed reset leaves the stored diary password unchanged.
        assertEquals("key9", stored("users", USER).optString("diaryPwd"));
        assertEquals("密码重置成功！", resetWith(reset, "123456", "abcd", "abcd"));
        assertEquals("abcd", stored("users", USER).optString("diaryPwd"));
        // A successful reset also records locally that a diary password exists.
        assertEquals("yes", SharedPreferenceUtils.getPreference("userDiaryInfo", "isHaveDiaryPwd", mine));
    }

    @Test
    public void aDiaryWrittenFromTheListShowsInItOnReturn() {
        User_DiaryList_Activity mine = open(User_DiaryList_Activity.class);
        list(mine, R.id.listMyDiary);
        tap(mine, "写日记");
        IntentForResult write = shadowOf(mine).getNextStartedActivityForResult();
        assertEquals("add", write.intent.getStringExtra("flag"));

        // The editor is built from the exact intent the list started, so it runs in add mode.
        User_Diaryedit_Activity edit = open(User_Diaryedit_Activity.class, write.intent);
        type(edit, R.id.txtTitle, "今天");
        type(edit, R.id.txtContent, "写了一篇日记。");
        assertEquals("保存成功！", tipAfter(() -> tap(edit, "保存")));
        // Handing the editor's result code back to the list triggers its reload; the wait below
        // covers that asynchronous request.
        shadowOf(mine).receiveResult(write.intent, shadowOf(edit).getResultCode(), null);

        AbsListView diaries = list(mine, R.id.listMyDiary);
        Await.until(() -> adapter(diaries).getCount() == 3);
        assertEquals("今天", text(row(diaries, 0), R.id.itemTitle));
    }

    @Test
    public void deletesADiaryAfterConfirmation() {
        User_DiaryList_Activity mine = open(User_DiaryList_Activity.class);
        AbsListView diaries = list(mine, R.id.listMyDiary);
        // Edit mode shows a delete control on each row; the confirmation both removes diary 2 from
        // the store and shrinks the list to the one remaining diary.
        tap(mine, "编辑");
        View first = row(diaries, 0);
        assertEquals(View.VISIBLE, first.findViewById(R.id.itemDelete).getVisibility());
        first.findViewById(R.id.itemDelete).performClick();
        assertEquals("删除成功！", tipAfter(WritingTestBase::confirm));
        assertNull(stored("diaries", "2"));
        assertEquals(1, adapter(diaries).getCount());
    }

    @Test
    public void aUserWithoutDiariesSeesNoneAndNoEditButton() {
        logInAsXiaoyu();
        // Under an account that has no diaries, the empty text is shown and the edit bar is
        // hidden.
        User_DiaryList_Activity mine = open(User_DiaryList_Activity.class);
        list(mine, R.id.listMyDiary);
        assertEquals("暂无日记", text(mine, R.id.txtNoData));
        assertEquals(View.GONE, mine.findViewById(R.id.layoutUpdate).getVisibility());
    }

    private static String unlockWith(Dialog unlock, String pwd) {
        ((EditText) unlock.findViewById(R.id.txtValidateDiaryPwd)).setText(pwd);
        // Returns the toast text that the unlock button produces for the given entry.
        return tipAfter(() -> unlock.findViewById(R.id.btnOpenDiaryLock).performClick());
    }

    private static String resetWith(Dialog reset, String login, String pwd, String sure) {
        ((EditText) reset.findViewById(R.id.txtLoginPwd)).setText(login);
        ((EditText) reset.findViewById(R.id.txtPwd)).setText(pwd);
        ((EditText) reset.findViewById(R.id.txtSurePwd)).setText(sure);
        // All three fields are set on every call, so each case starts from exactly the values
        // passed in.
        return tipAfter(() -> reset.findViewById(R.id.btnSaveResetDiaryPwd).performClick());
    }

    @Test
    public void aDeleteLeavesNoDiaryOutOfTheNextPage() {
        // With 25 diaries the list spans more than one page; the helper deletes the first and
        // checks that a pull-up still reaches all 25.
        rowsOfMine("diaries", 25);
        deleteFirstThenPullUp(open(User_DiaryList_Activity.class), R.id.listMyDiary, 25);
    }
}
