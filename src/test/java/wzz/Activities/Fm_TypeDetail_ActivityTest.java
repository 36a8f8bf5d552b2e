/*
 * Tests the FM type screen against the stub server: each test opens it with the type's "id" extra,
 * as Fm_Main_Activity does, and polls with Await.until because the header and tracks fill in
 * asynchronously. It checks the type header, the numbered track rows, paging through "more", the
 * folding remark arrow and the empty-type message. The server starts once for the class and is
 * reset before each test, so rows that one test inserts or edits are not seen by the next.
 */
package wzz.Activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;
import wzz.Await;
import wzz.DeviceToast;

@RunWith(RobolectricTestRunner.class)
public class Fm_TypeDetail_ActivityTest {
    @BeforeClass
    public static void server() {
        StubServer.start();
    }

    @Before
    public void seed() {
        StubServer.reset();
    }

    /** The screen as Fm_Main_Activity opens it for a type. */
    private static Fm_TypeDetail_Activity open(String typeId) {
        Intent intent = new Intent().putExtra("id", typeId);
        return Robolectric.buildActivity(Fm_TypeDetail_Activity.class, intent).setup().get();
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    @Test
    public void fmTypeShowsItsHeaderAndNumberedTracksAndATrackOpensInThePlayer() {
        Fm_TypeDetail_Activity activity = open("1");
        ListView list = activity.findViewById(R.id.listFmTypeMusic);
        // Waits for both the type name and a track row, so the assertions below never read a
        // screen that is only half filled.
        Await.until(() -> "晨读".equals(text(activity.findViewById(R.id.typeName))) && FmViews.row(list, "窗外的鸟鸣") != null);

        assertEquals("清晨的朗读与轻音乐。", text(activity.findViewById(R.id.typeRemark)));
        assertEquals(View.GONE, activity.findViewById(R.id.imgShowRemark).getVisibility());
        // Track numbers count down from the total, so with two tracks the first row reads "02" and
        // the second "01".
        assertEquals("02", text(FmViews.row(list, "早安，小城").findViewById(R.id.itemSort)));
        assertEquals("小雨", text(FmViews.row(list, "早安，小城").findViewById(R.id.itemAuthor)));
        assertEquals("01", text(FmViews.row(list, "窗外的鸟鸣").findViewById(R.id.itemSort)));
        // With every track fitting on the first page, the "show more" link stays hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.txtShowMoreList).getVisibility());

        // Tapping a row starts the player with that track's id, name, audio URL and cover file as
        // string extras.
        FmViews.row(list, "窗外的鸟鸣").performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Fm_PlayMusic_Activity.class.getName(), next.getComponent().getClassName());
        assertEquals("2", next.getStringExtra("id"));
        assertEquals("窗外的鸟鸣", next.getStringExtra("musicName"));
        assertEquals("http://www.fmsite.example/Files/fmmusic/2.wav", next.getStringExtra("musicUrl"));
        assertEquals("fm2.jpg", next.getStringExtra("coverImg"));
    }

    @Test
    public void fmTracksLoadMoreUntilAllAreShown() throws Exception {
        // The 21 inserted tracks plus the 2 seeded tracks of type 1 make 23, more than one page of
        // 20, so the "more" link must be visible after the first load.
        for (int i = 0; i < 21; i++) {
            StubServer.store().insert("fmMusics", new JSONObject().put("musicName", "节目" + i).put("fmType", 1)
                    .put("tags", "").put("musicUrl", "").put("author", "").put("formAddress", "").put("coverImg", "")
                    .put("remark", "").put("sort", 10 + i).put("zanCount", 0).put("listenCount", 0));
        }
        Fm_TypeDetail_Activity activity = open("1");
        ListView list = activity.findViewById(R.id.listFmTypeMusic);
        TextView more = activity.findViewById(R.id.txtShowMoreList);
        Await.until(() -> FmViews.rows(list) == 20);
        assertEquals(View.VISIBLE, more.getVisibility());
        // The numbering counts from the overall total, not the page size: with 23 tracks the first
        // row reads "23".
        assertEquals("23", text(FmViews.row(list, "早安，小城").findViewById(R.id.itemSort)));

        // One tap loads the remaining 3 rows, hides the link and shows the "all loaded" toast;
        // 节目20 then reads "01", the lowest number.
        more.performClick();
        Await.until(() -> FmViews.rows(list) == 23);
        assertEquals(View.GONE, more.getVisibility());
        assertEquals("全部加载完毕", DeviceToast.latestText());
        assertEquals("01", text(FmViews.row(list, "节目20").findViewById(R.id.itemSort)));
    }

    @Test
    public void aLongTypeRemarkExpandsAndFoldsBack() throws Exception {
        // Seven copies of the remark run past the three folded lines, which makes the arrow
        // appear; each tap switches maxLines between 3 and Integer.MAX_VALUE.
        String remark = "清晨的朗读与轻音乐。".repeat(7);
        StubServer.store().byId("fmTypes", 1).put("remark", remark);
        Fm_TypeDetail_Activity activity = open("1");
        TextView shown = activity.findViewById(R.id.typeRemark);
        ImageView arrow = activity.findViewById(R.id.imgShowRemark);
        Await.until(() -> remark.contentEquals(shown.getText()));
        assertEquals(View.VISIBLE, arrow.getVisibility());
        assertEquals(3, shown.getMaxLines());

        arrow.performClick();
        assertEquals(Integer.MAX_VALUE, shown.getMaxLines());
        arrow.performClick();
        assertEquals(3, shown.getMaxLines());
    }

    @Test
    public void aTypeWithoutTracksShowsNoData() throws Exception {
        // open("3") depends on this insert becoming the third fmTypes row; a type with no tracks
        // shows "暂无数据" and keeps the more link hidden.
        StubServer.store().insert("fmTypes", new JSONObject().put("typeName", "午后").put("coverImg", "")
                .put("remark", "").put("sort", 3));
        Fm_TypeDetail_Activity activity = open("3");
        TextView noData = activity.findViewById(R.id.txtNoData);
        Await.until(() -> "午后".equals(text(activity.findViewById(R.id.typeName))) && "暂无数据".contentEquals(noData.getText()));
        assertEquals(View.VISIBLE, noData.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.txtShowMoreList).getVisibility());
    }
}
