/*
 * Runs Robolectric tests of Fm_Music_Discuss_Activity, the comment list for one track, which is
 * opened with musicId and musicName extras as the player opens it. Each test starts from a reset
 * stub server whose seed data gives track 3 one comment by the test user and track 1 none. logIn
 * writes the same loginUserInfo map the login screen leaves behind, and stored counts the server's
 * fmDiscusses rows with a given text by that user. The tests cover the list and its count, the
 * empty message, posting, reply prefixes, the login and empty-text checks, and opening a
 * commenter's zone.
 */
package wzz.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;
import stubserver.Store;
import wzz.Await;
import wzz.Comm.SharedPreferenceUtils;
import wzz.DeviceToast;

@RunWith(RobolectricTestRunner.class)
public class Fm_Music_Discuss_ActivityTest {
    /**
     * This is the seed user whose nickname and comment the seeded track 3 shows, and the id the
     * zone intent must carry.
     */
    private static final String USER_ID = "3F2A6C1E-8B4D-4E7A-9C15-2D6B8F0A1E34";
    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void server() {
        StubServer.start();
    }

    @Before
    public void seed() {
        StubServer.reset();
    }

    /** The comments screen as the player opens it. */
    private static Fm_Music_Discuss_Activity open(String musicId, String musicName) {
        // The intent names no component; buildActivity supplies the class and keeps the extras.
        Intent intent = new Intent().putExtra("musicId", musicId).putExtra("musicName", musicName);
        return Robolectric.buildActivity(Fm_Music_Discuss_Activity.class, intent).setup().get();
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private void logIn() {
        Map<String, String> user = new HashMap<>();
        user.put("id", USER_ID);
        user.put("userName", "test");
        user.put("userNickName", "测试用户");
        user.put("picture", "test_header.jpg");
        // The screen reads the login from this preference map, so saving it here counts as logging
        // in without going through the login screen.
        SharedPreferenceUtils.savePreferenceMap(app, "loginUserInfo", user);
    }

    private static int stored(String disVal) {
        // Both the comment text and the author must match, so a seed comment by another user, or
        // with other text, is not counted.
        return StubServer.store().count("fmDiscusses", d -> disVal.equals(Store.str(d, "disVal"))
                && Store.same(Store.str(d, "userId"), USER_ID));
    }

    @Test
    public void aTracksCommentsShowWithTheirCountAndNoneShowsNoComments() {
        Fm_Music_Discuss_Activity a = open("3", "月光下的信");
        ListView list = a.findViewById(R.id.listdis);
        Await.until(() -> FmViews.row(list, "听完就睡着了。") != null);
        assertEquals("月光下的信", text(a.findViewById(R.id.txtMusicName)));
        // Track 3 starts with one seed comment, so the count line reads 1.
        assertEquals("的留言共 1 条", text(a.findViewById(R.id.txtDisCount)));
        assertNotNull(FmViews.find(FmViews.row(list, "听完就睡着了。"), "测试用户"));

        Fm_Music_Discuss_Activity none = open("1", "早安，小城");
        TextView noData = none.findViewById(R.id.txtNoData);
        // Track 1 has no comments, so the empty message appears and the count reads 0.
        Await.until(() -> "暂无留言".equals(text(noData)));
        assertEquals(View.VISIBLE, noData.getVisibility());
        assertEquals("的留言共 0 条", text(none.findViewById(R.id.txtDisCount)));
    }

    @Test
    public void aPostedCommentJoinsTheListAndThePlayersCount() {
        logIn();
        // The player keeps its current track id in a static field; clearing it makes track 3 load
        // as a new track, as in a fresh process.
        ReflectionHelpers.setStaticField(Fm_PlayMusic_Activity.class, "_musicId", "");
        Intent track = new Intent().putExtra("id", "3").putExtra("musicName", "月光下的信")
                .putExtra("musicUrl", "http://www.fmsite.example/Files/fmmusic/3.wav").putExtra("coverImg", "fm3.jpg");
        ActivityController<Fm_PlayMusic_Activity> player =
                Robolectric.buildActivity(Fm_PlayMusic_Activity.class, track).setup();
        TextView count = player.get().findViewById(R.id.txtDisCount);
        Await.until(() -> "留言(1)".equals(text(count)));
        // Pausing and stopping the player here lets restart().resume() at the end run its
        // return-to-screen path, where the comment count must already read 2 without waiting.
        player.pause().stop();

        Fm_Music_Discuss_Activity a = open("3", "月光下的信");
        ListView list = a.findViewById(R.id.listdis);
        Await.until(() -> FmViews.rows(list) == 1);
        ((EditText) a.findViewById(R.id.txtDis)).setText("  夜里循环了三遍。 ");
        a.findViewById(R.id.btnSubDis).performClick();
        Await.until(() -> FmViews.row(list, "夜里循环了三遍。") != null);
        assertEquals("留言成功！", DeviceToast.latestText());
        // After a successful post the input is emptied, and the count line moves from 1 to 2.
        assertEquals("", text(a.findViewById(R.id.txtDis)));
        assertEquals("的留言共 2 条", text(a.findViewById(R.id.txtDisCount)));
        assertEquals(1, stored("夜里循环了三遍。"));

        player.restart().resume();
        assertEquals("留言(2)", text(count));
    }

    @Test
    public void replyingPutsTheCommentersNameBeforeTheComment() {
        logIn();
        Fm_Music_Discuss_Activity a = open("3", "月光下的信");
        ListView list = a.findViewById(R.id.listdis);
        Await.until(() -> FmViews.row(list, "听完就睡着了。") != null);
        FmViews.row(list, "听完就睡着了。").findViewById(R.id.itemReply).performClick();
        EditText input = a.findViewById(R.id.txtDis);
        // Tapping reply fills the input with the commenter's nickname in a [//@...] prefix; text
        // typed after it is stored together with the prefix as one comment.
        assertEquals("[//@测试用户]", text(input));

        input.append("我也是");
        a.findViewById(R.id.btnSubDis).performClick();
        Await.until(() -> "留言成功！".equals(DeviceToast.latestText()));
        assertEquals(1, stored("[//@测试用户]我也是"));
    }

    @Test
    public void postingNeedsALoginAndSomeText() {
        Fm_Music_Discuss_Activity a = open("3", "月光下的信");
        ((EditText) a.findViewById(R.id.txtDis)).setText("好听");
        a.findViewById(R.id.btnSubDis).performClick();
        // Without a login, the click only shows a tip and starts the login screen, so nothing
        // reaches the server.
        assertEquals("请先登录！", DeviceToast.latestText());
        assertEquals(User_Login_Activity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        logIn();
        ((EditText) a.findViewById(R.id.txtDis)).setText("   ");
        a.findViewById(R.id.btnSubDis).performClick();
        assertEquals("请输入留言内容！", DeviceToast.latestText());
        assertEquals(1, StubServer.store().table("fmDiscusses").size());
    }

    @Test
    public void aCommentersNameOpensTheirZone() {
        Fm_Music_Discuss_Activity a = open("3", "月光下的信");
        ListView list = a.findViewById(R.id.listdis);
        Await.until(() -> FmViews.row(list, "听完就睡着了。") != null);
        // The nickname in a row opens that commenter's zone with their user id.
        FmViews.row(list, "听完就睡着了。").findViewById(R.id.itemName).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(User_Zone_Activity.class.getName(), next.getComponent().getClassName());
        assertEquals(USER_ID, next.getStringExtra("id"));
    }
}
