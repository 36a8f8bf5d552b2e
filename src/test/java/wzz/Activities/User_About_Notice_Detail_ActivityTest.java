/*
 * Checks the screen that shows the about page, the FAQ and notices, choosing the view by the
 * viewType extra. A notice loads its text and then its comments, and a comment's name opens the
 * commenter's zone. Posting a comment needs a login and non-blank text, and the new comment shows
 * first in the list. A notice can be closed to comments, and a long press on the text copies it to
 * the clipboard. The notice and comments helpers wait for the asynchronous loads before any
 * assertion runs.
 */
package wzz.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;
import wzz.Await;
import wzz.DeviceToast;

@RunWith(RobolectricTestRunner.class)
public class User_About_Notice_Detail_ActivityTest extends SocialScreens {

    /**
     * Opens a notice by its id and waits until its body text has arrived, because the content
     * loads after the screen starts.
     */
    private static User_About_Notice_Detail_Activity notice(String id) {
        User_About_Notice_Detail_Activity screen = open(User_About_Notice_Detail_Activity.class,
                extras("viewType", "notice", "noticeId", id));
        Await.until(() -> text(screen, R.id.txtContent).length() > 0);
        return screen;
    }

    /**
     * Waits until the comment list's adapter holds exactly n entries. This is a plain ListView, so
     * the count is taken whole with nothing subtracted, and child 0 is the first comment.
     */
    private static ListView comments(User_About_Notice_Detail_Activity screen, int n) {
        ListView lv = screen.findViewById(R.id.listdis);
        Await.until(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == n);
        layOut(screen);
        return lv;
    }

    @Test
    public void theAboutAndFaqPagesShowTheSitesTexts() {
        // The same screen serves both the about page and the FAQ, picked by aboutType. On the
        // about view the comment bar (pageBottom) is hidden.
        User_About_Notice_Detail_Activity about = open(User_About_Notice_Detail_Activity.class,
                extras("viewType", "about", "aboutType", "about"));
        Await.until(() -> text(about, R.id.txtContent).contains("文字站是一个读文章、摘句子、写心情的小站。"));
        assertEquals("关于文字站", text(about, R.id.txtTopTitle));
        assertEquals(View.GONE, about.findViewById(R.id.pageBottom).getVisibility());

        User_About_Notice_Detail_Activity faq = open(User_About_Notice_Detail_Activity.class,
                extras("viewType", "about", "aboutType", "help"));
        Await.until(() -> text(faq, R.id.txtContent).contains("文章为什么没有显示？"));
        assertEquals("常见问题", text(faq, R.id.txtTopTitle));
    }

    @Test
    public void aNoticeShowsWithItsCommentsAndTheCommentersZone() {
        User_About_Notice_Detail_Activity screen = notice("1");
        assertEquals("公告", text(screen, R.id.txtTopTitle));
        assertEquals("欢迎来到文字站", text(screen, R.id.txtTitle));
        assertEquals("这里可以读文章、摘句子、写心情。", text(screen, R.id.txtContent).trim());
        ListView lv = comments(screen, 1);
        assertEquals("测试用户", text(lv.getChildAt(0), R.id.itemName));
        assertEquals("来报到啦！", text(lv.getChildAt(0), R.id.itemContent));
        lv.getChildAt(0).findViewById(R.id.itemName).performClick();
        Intent zone = started(screen);
        assertEquals(User_Zone_Activity.class.getName(), zone.getComponent().getClassName());
        assertEquals(TEST, zone.getStringExtra("id"));
    }

    @Test
    public void aCommentIsPostedAndListed() {
        // Logging in before the screen opens lets the post go through.
        logIn(XIAOYU, "xiaoyu", "小雨", "header_05.jpg");
        User_About_Notice_Detail_Activity screen = notice("1");
        comments(screen, 1);
        ((EditText) screen.findViewById(R.id.txtDis)).setText("我也来了");
        screen.findViewById(R.id.btnSubDis).performClick();
        ListView lv = comments(screen, 2);
        assertEquals("评论成功！", DeviceToast.latestText());
        // The new comment is at child 0, so the list shows the newest comment first.
        assertEquals("我也来了", text(lv.getChildAt(0), R.id.itemContent));
        assertEquals("小雨", text(lv.getChildAt(0), R.id.itemName));
        // The input box is emptied after a successful post.
        assertEquals("", text(screen, R.id.txtDis));
        // The table grows from its one seeded comment to two.
        assertEquals(2, StubServer.store().table("noticeDiscusses").size());
    }

    @Test
    public void aCommentNeedsALoginAndText() {
        User_About_Notice_Detail_Activity screen = notice("1");
        ((EditText) screen.findViewById(R.id.txtDis)).setText("路过");
        screen.findViewById(R.id.btnSubDis).performClick();
        assertEquals("请先登录！", DeviceToast.latestText());
        assertEquals(User_Login_Activity.class.getName(), started(screen).getComponent().getClassName());

        // Logging in after the screen is already open is enough for the next tap, so the login is
        // checked when the button is clicked. A text of only spaces is then refused as empty.
        logInAsTest();
        ((EditText) screen.findViewById(R.id.txtDis)).setText("  ");
        screen.findViewById(R.id.btnSubDis).performClick();
        assertEquals("请输入评论内容！", DeviceToast.latestText());
        // Neither refused attempt reaches the server, so the table still holds only the seeded
        // comment.
        assertEquals(1, StubServer.store().table("noticeDiscusses").size());
    }

    @Test
    public void aNoticeClosedToCommentsHasNoCommentBar() {
        // Notice 2 is closed to comments: the bar is gone and the closed-comments note shows in
        // its place.
        User_About_Notice_Detail_Activity screen = notice("2");
        assertEquals("社区公约（试行）", text(screen, R.id.txtTitle));
        assertEquals(View.GONE, screen.findViewById(R.id.pageBottom).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.txtNoOpenDis).getVisibility());
    }

    @Test
    public void thePageTextIsCopied() {
        User_About_Notice_Detail_Activity screen = notice("1");
        // Runs pending main-looper work before the long press that brings up the copy popup.
        layOut(screen);
        screen.findViewById(R.id.txtContent).performLongClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.txtCopy).performClick();
        assertEquals("内容已复制到粘贴板！", DeviceToast.latestText());
        ClipboardManager cm = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(cm.getPrimaryClip().getItemAt(0).getText().toString().contains("这里可以读文章"));
    }
}
