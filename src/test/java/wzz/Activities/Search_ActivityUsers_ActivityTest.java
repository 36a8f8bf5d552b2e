/*
 * Tests of the active-users grid and its search button. The grid is filled by a request, so the
 * first test waits until it has one cell, lays the screen out and then reads the cell's name and
 * activity text. It then checks that tapping the cell starts that user's zone, and that the search
 * button starts the user search screen.
 */
package wzz.Activities;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import wzz.Await;

@RunWith(RobolectricTestRunner.class)
public class Search_ActivityUsers_ActivityTest extends SocialScreens {

    @Test
    public void activeUsersShowWhatTheyDidAndOpenTheirZone() {
        Search_ActivityUsers_Activity screen = open(Search_ActivityUsers_Activity.class);
        GridView grid = ((PullToRefreshGridView) screen.findViewById(R.id.listActivityUsers)).getRefreshableView();
        // The adapter is set only when the request answers, so the test waits for both a non-null
        // adapter and one row.
        Await.until(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1);
        // The grid creates its child views only during layout; getChildAt(0) would find nothing
        // before layOut.
        layOut(screen);
        View cell = grid.getChildAt(0);
        assertEquals("测试用户", text(cell, R.id.itemName));
        assertEquals("最近发表了文章", text(cell, R.id.itemTrendsType));
        cell.performClick();
        Intent zone = started(screen);
        assertEquals(User_Zone_Activity.class.getName(), zone.getComponent().getClassName());
        assertEquals(TEST, zone.getStringExtra("id"));
    }

    @Test
    public void theSearchButtonLeadsToTheUserSearch() {
        Search_ActivityUsers_Activity screen = open(Search_ActivityUsers_Activity.class);
        clickText(screen, "搜索");
        assertEquals(Search_Users_All_Activity.class.getName(), started(screen).getComponent().getClassName());
    }
}
