/*
 * Checks that the help list shows three topics in order and that tapping the middle one starts the
 * detail screen with that guide's id as a string extra.
 */
package wzz.Activities;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HelpGuideList_ActivityTest extends SocialScreens {

    @Test
    public void helpTopicsAreListedInOrderAndOpen() {
        HelpGuideList_Activity screen = open(HelpGuideList_Activity.class);
        ListView lv = rows(screen, R.id.listViewHelpGuide, 3);
        // ListView positions include header views, so each row index is offset by
        // getHeaderViewsCount(); the first and third data rows are checked by title.
        assertEquals("如何发表文章？", text(row(lv, lv.getHeaderViewsCount()), R.id.itemArtTitle));
        assertEquals("忘记登录密码怎么办？", text(row(lv, lv.getHeaderViewsCount() + 2), R.id.itemArtTitle));
        // The second data row is the guide with id "2", which HelpGuideDetail_ActivityTest opens
        // as "如何给日记加密？".
        row(lv, lv.getHeaderViewsCount() + 1).performClick();
        Intent guide = started(screen);
        assertEquals(HelpGuideDetail_Activity.class.getName(), guide.getComponent().getClassName());
        assertEquals("2", guide.getStringExtra("id"));
    }
}
