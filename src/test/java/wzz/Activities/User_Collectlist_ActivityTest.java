/*
 * Tests the collections screen through the helpers of `SocialScreens`: each type tab lists its own
 * items, and a tapped item opens the article detail or music player with the right extras.
 * Removing an item drops it both from the list and from the stub server's `collects` table. An
 * empty tab shows the no-data text and refuses edit mode, and a removal followed by a pull-up
 * leaves no item out of the next page. Each test logs in and opens the screen the same way before
 * using the list.
 */
package wzz.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;
import wzz.Await;
import wzz.DeviceToast;

@RunWith(RobolectricTestRunner.class)
public class User_Collectlist_ActivityTest extends SocialScreens {

    @Test
    public void collectionsShowPerTypeAndOpenTheItem() {
        logInAsTest();
        User_Collectlist_Activity screen = open(User_Collectlist_Activity.class);
        // The tests read the list's first entry at index 1, both on this tab and after switching
        // tabs.
        ListView lv = rows(screen, R.id.listMyCollect, 1);
        assertEquals("那一年的站台", text(row(lv, 1), R.id.itemArtTitle));
        row(lv, 1).performClick();
        // An article row opens the detail screen, with the collected item's id as a string extra.
        Intent art = started(screen);
        assertEquals(Wenzhang_Detail_Activity.class.getName(), art.getComponent().getClassName());
        assertEquals("2", art.getStringExtra("id"));

        // After the switch to the music tab, the list reloads with that tab's items, and a row
        // starts the player with the track's id and file URL.
        screen.findViewById(R.id.collect_tab5).performClick();
        lv = rows(screen, R.id.listMyCollect, 1);
        View track = row(lv, 1);
        assertEquals("月光下的信", text(track, R.id.itemMusicName));
        track.performClick();
        Intent play = started(screen);
        assertEquals(Fm_PlayMusic_Activity.class.getName(), play.getComponent().getClassName());
        assertEquals("3", play.getStringExtra("id"));
        assertEquals("http://www.fmsite.example/Files/fmmusic/3.wav", play.getStringExtra("musicUrl"));
    }

    @Test
    public void removingACollectionDropsItHereAndOnTheServer() {
        logInAsTest();
        User_Collectlist_Activity screen = open(User_Collectlist_Activity.class);
        // the tabs take taps again once the first one's page is in (an answer still on its way would fill the list too)
        rows(screen, R.id.listMyCollect, 1);
        screen.findViewById(R.id.collect_tab2).performClick();
        ListView lv = rows(screen, R.id.listMyCollect, 1);
        ((View) screen.findViewById(R.id.txtEdit).getParent()).performClick();
        layOut(screen);
        row(lv, 1).findViewById(R.id.itemDelete).performClick();
        // In this confirmation dialog the negative button confirms the removal, as the success
        // toast that follows shows.
        pressInDialog(R.id.negativeButton);
        Await.until(() -> "删除成功！".equals(DeviceToast.latestText()));
        // The list is emptied locally, and the server count confirms that no type "2" collection
        // is left in the store.
        assertEquals(0, count(lv));
        assertEquals(0, StubServer.store().count("collects", c -> "2".equals(c.optString("collectType"))));
    }

    @Test
    public void anEmptyTypeSaysSoAndHasNothingToEdit() {
        logInAsTest();
        User_Collectlist_Activity screen = open(User_Collectlist_Activity.class);
        rows(screen, R.id.listMyCollect, 1);
        screen.findViewById(R.id.collect_tab1).performClick();
        // Both the visibility and the text are waited for, because the tab's empty answer arrives
        // asynchronously.
        Await.until(() -> screen.findViewById(R.id.txtNoData).getVisibility() == View.VISIBLE
                && "暂无数据".equals(text(screen, R.id.txtNoData)));
        ((View) screen.findViewById(R.id.txtEdit).getParent()).performClick();
        assertEquals("没有可编辑的项！", DeviceToast.latestText());
    }

    @Test
    public void aRemovalLeavesNoCollectionOutOfTheNextPage() {
        logInAsTest();
        // Extra collections are added so that the list covers more than one page, and the helper
        // checks that all 25 are reachable after removing the first and pulling up.
        copies("collects", 1, 24);
        User_Collectlist_Activity screen = open(User_Collectlist_Activity.class);
        removeFirstThenPullUp(screen, R.id.listMyCollect, (View) screen.findViewById(R.id.txtEdit).getParent(), "删除成功！", 25);
    }
}
