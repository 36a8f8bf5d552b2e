/*
 * Checks the logged-in user's own comment list. It reads the two rows under the first tab and
 * checks the screen each row opens, then switches tabs and does the same. Rows come from the
 * seeded test account's data.
 */
package wzz.Activities;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class User_Dislist_ActivityTest extends SocialScreens {

    @Test
    public void myCommentsShowPerTypeAndOpenTheCommentedItem() {
        logInAsTest();
        User_Dislist_Activity screen = open(User_Dislist_Activity.class);
        ListView lv = rows(screen, R.id.listViewDiscuss, 2);
        assertEquals("午后一杯茶", text(row(lv, 1), R.id.itemTitle));
        assertEquals("配图很好看。", text(row(lv, 1), R.id.itemDisVal));
        assertEquals("旧书页里的光", text(row(lv, 2), R.id.itemTitle));
        assertEquals("第二段最打动我。", text(row(lv, 2), R.id.itemDisVal));
        // Clicking a row in the first tab starts the article detail screen, passing the article id
        // as the string extra "id".
        row(lv, 2).performClick();
        Intent art = started(screen);
        assertEquals(Wenzhang_Detail_Activity.class.getName(), art.getComponent().getClassName());
        assertEquals("1", art.getStringExtra("id"));

        // After the tab switch, the same list view is queried again, and it should now hold two
        // rows from the second tab.
        screen.findViewById(R.id.collect_tab2).performClick();
        lv = rows(screen, R.id.listViewDiscuss, 2);
        assertEquals("书读到深处，字会自己站起来同你说话。", text(row(lv, 1), R.id.itemTitle));
        // A row in this tab opens the sentence detail screen instead, again with its id as a
        // string extra.
        row(lv, 1).performClick();
        Intent juzi = started(screen);
        assertEquals(Juzi_Detail_Activity.class.getName(), juzi.getComponent().getClassName());
        assertEquals("3", juzi.getStringExtra("id"));
    }
}
