/*
 * Checks the user search screen: a keyword search lists matching users with their name and
 * signature, and tapping a row opens that user's zone with the user's id. An empty keyword leaves
 * the tip asking for one visible. Both tests run against the server store that SocialScreens
 * resets before each test.
 */
package wzz.Activities;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Search_Users_All_ActivityTest extends SocialScreens {

    @Test
    public void usersAreFoundWithTheirSignatureAndTheirZoneOpens() {
        Search_Users_All_Activity screen = open(Search_Users_All_Activity.class);
        ((EditText) screen.findViewById(R.id.txtSearch)).setText("xiao");
        clickText(screen, "搜索");
        // rows waits for at least one data row and lays the list out. row then takes adapter
        // position 1, because adapter positions here count the pull-to-refresh list's header view
        // ahead of the data rows.
        ListView lv = rows(screen, R.id.listSearch, 1);
        View xiaoyu = row(lv, 1);
        assertEquals("小雨", text(xiaoyu, R.id.itemName));
        assertEquals("慢慢走，慢慢看。", text(xiaoyu, R.id.itemSign));
        xiaoyu.performClick();
        Intent zone = started(screen);
        assertEquals(User_Zone_Activity.class.getName(), zone.getComponent().getClassName());
        assertEquals(XIAOYU, zone.getStringExtra("id"));
    }

    @Test
    public void anEmptyKeywordAsksForOne() {
        Search_Users_All_Activity screen = open(Search_Users_All_Activity.class);
        // No text is typed, so the search runs with an empty keyword.
        clickText(screen, "搜索");
        assertEquals("请输入搜索关键词查询", text(screen, R.id.txtSearchTip));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.txtSearchTip).getVisibility());
    }
}
