/*
 * Opens a help guide by its string "id" extra, waits for the body text to arrive, then checks the
 * title, the trimmed body and that the stored guide's viewCount reads "1" after the visit.
 */
package wzz.Activities;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;
import wzz.Await;

@RunWith(RobolectricTestRunner.class)
public class HelpGuideDetail_ActivityTest extends SocialScreens {

    @Test
    public void aGuideShowsItsTitleAndText() {
        HelpGuideDetail_Activity screen = open(HelpGuideDetail_Activity.class, extras("id", "2"));
        Await.until(() -> text(screen, R.id.txtContent).length() > 0);
        assertEquals("如何给日记加密？", text(screen, R.id.txtTopTitle));
        assertEquals("在写日记页面点击“日记密码”设置密码，再把日记设为加密，查看时需要输入密码。",
                text(screen, R.id.txtContent).trim());
        // The view is recorded on the server, so it is read back from the store rather than from
        // the screen.
        assertEquals("1", StubServer.store().byId("helpGuides", "2").optString("viewCount"));
    }
}
