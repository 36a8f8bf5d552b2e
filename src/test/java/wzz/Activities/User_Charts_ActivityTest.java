/*
 * Tests the user's statistics screen: the counts, the six-month trend line, the article column
 * chart, the pie chart, the trend tabs, the share and explanation popups, and the redirect when no
 * one is logged in. `seed` resets the stub server and adds two articles and one feel for TEST_ID
 * dated now, so the current month has known trend values. `open` logs in, builds the screen and
 * waits for the article count. It then advances the main looper so the line's animation ends,
 * which lets `trend` read final values from the visible series at line index 1.
 */
package wzz.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static wzz.Activities.Accounts.TEST_ID;
import static wzz.Activities.Accounts.clickText;
import static wzz.Activities.Accounts.loggedInAsTest;
import static wzz.Activities.Accounts.text;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;
import java.util.List;

import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.SliceValue;
import lecho.lib.hellocharts.view.ColumnChartView;
import lecho.lib.hellocharts.view.LineChartView;
import lecho.lib.hellocharts.view.PieChartView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;
import wzz.Await;
import wzz.DeviceToast;

@RunWith(RobolectricTestRunner.class)
public class User_Charts_ActivityTest {
    @BeforeClass
    public static void server() {
        StubServer.start();
    }

    @Before
    public void seed() throws Exception {
        // The reset comes first so that the rows added below sit on top of the base data, not on
        // leftovers from an earlier test.
        StubServer.reset();
        // the seed's content is older than the six months the trends cover: two articles and a feel written now
        synchronized (StubServer.store()) {
            // The two articles make the current month's article value 2; the feel inserted below
            // makes the feel series' value 1.
            for (int i = 0; i < 2; i++) {
                StubServer.store().insert("articles", new JSONObject().put("title", "新文" + i).put("userId", TEST_ID)
                        .put("artType", "jingdianwenzhang").put("content", "<p>十个字的新文章内容</p>").put("artStatus", "1")
                        .put("viewCount", 0));
            }
            StubServer.store().insert("feels", new JSONObject().put("userId", TEST_ID).put("content", "今天的心情"));
        }
    }

    /** My statistics, loaded, with the trend line's first animation run. */
    private static User_Charts_Activity open() {
        loggedInAsTest(RuntimeEnvironment.getApplication());
        User_Charts_Activity charts = Robolectric.buildActivity(User_Charts_Activity.class, new Intent()).setup().get();
        // The count starts at "0" or empty until the statistics arrive, so both states are waited
        // out.
        Await.until(() -> !"0".equals(text(charts, R.id.txtArtCount)) && !text(charts, R.id.txtArtCount).isEmpty());
        animate();
        return charts;
    }

    private static void animate() {
        // `idleFor` moves Robolectric's paused main looper clock forward 800 ms and runs the
        // delayed animation frames. Without it, the points would still hold their starting values.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
    }

    /** The drawn trend series (line 0 is the invisible one that sets the Y axis). */
    private static List<PointValue> trend(User_Charts_Activity charts) {
        return ((LineChartView) charts.findViewById(R.id.chartLine)).getLineChartData().getLines().get(1).getValues();
    }

    @Test
    public void myStatisticsShowTheCountsAndCharts() {
        User_Charts_Activity charts = open();
        // These counts come from the stub server's base data plus the seed's additions, and are
        // fixed for each run.
        assertEquals("35", text(charts, R.id.txtArtCount));
        assertEquals("9", text(charts, R.id.txtJzCount));
        assertEquals("8", text(charts, R.id.txtFeelCount));
        assertTrue(Long.parseLong(text(charts, R.id.txtAllWordCount)) > 20);
        // Only the sentence's shape is checked, because the number of days depends on the day the
        // test runs.
        assertTrue(text(charts, R.id.txtComeTimeNumber).matches("我来到文字站已经 \\d+ 天了"));

        assertEquals(View.VISIBLE, charts.findViewById(R.id.chartLine).getVisibility());
        List<PointValue> months = trend(charts);
        // Index 0 is the oldest of the six months and index 5 is the current one; the base data
        // falls before that range, so index 0 is 0.
        assertEquals(6, months.size());
        assertEquals(2f, months.get(5).getY(), 0.01f);   // this month's two articles, after the animation
        assertEquals(0f, months.get(0).getY(), 0.01f);

        assertEquals(View.VISIBLE, charts.findViewById(R.id.chartColumnArt).getVisibility());
        assertTrue(((ColumnChartView) charts.findViewById(R.id.chartColumnArt)).getColumnChartData().getColumns().size() > 1);
        List<SliceValue> pie = ((PieChartView) charts.findViewById(R.id.chartPieJz)).getPieChartData().getValues();
        // Three slices; the first is labelled with its category and its count in parentheses.
        assertEquals(3, pie.size());
        assertTrue(new String(pie.get(0).getLabelAsChars()).matches("经典名句\\(\\d+\\)"));
    }

    @Test
    public void switchTheTrendSeries() {
        User_Charts_Activity charts = open();
        // The Jz series has no data in this range, so the line chart is swapped for the no-data
        // text.
        charts.findViewById(R.id.txtTabTrendsJz).performClick();
        assertEquals("暂无统计数据", text(charts, R.id.txtNoDataTrends));
        assertEquals(View.VISIBLE, charts.findViewById(R.id.txtNoDataTrends).getVisibility());
        assertEquals(View.GONE, charts.findViewById(R.id.chartLine).getVisibility());

        charts.findViewById(R.id.txtTabTrendsFeel).performClick();
        assertEquals(View.VISIBLE, charts.findViewById(R.id.chartLine).getVisibility());
        // while the line animates a tap on another series is ignored
        charts.findViewById(R.id.txtTabTrendsArt).performClick();
        animate();
        assertEquals(1f, trend(charts).get(5).getY(), 0.01f);

        // Once the animation has ended, the same tap is accepted and the article series returns.
        charts.findViewById(R.id.txtTabTrendsArt).performClick();
        animate();
        assertEquals(2f, trend(charts).get(5).getY(), 0.01f);
    }

    @Test
    public void afterAFailedLoadTheTrendTabsStayLocked() {
        loggedInAsTest(RuntimeEnvironment.getApplication());
        ActivityController<User_Charts_Activity> screen = Robolectric.buildActivity(User_Charts_Activity.class, new Intent());
        // While the server is unreachable the screen is built, and the wait lasts until the
        // loading text is hidden, which marks the end of the failed load.
        StubServer.unreachableWhile(() -> {
            View loading = screen.setup().get().findViewById(R.id.txtNoDataTrends);
            Await.until(() -> loading.getVisibility() == View.GONE);
        });
        User_Charts_Activity charts = screen.get();
        // the series never arrived: a tap on another one is ignored
        charts.findViewById(R.id.txtTabTrendsJz).performClick();
        charts.findViewById(R.id.txtTabTrendsFeel).performClick();
        assertEquals(View.VISIBLE, charts.findViewById(R.id.chartLine).getVisibility());
    }

    @Test
    public void shareMyStatistics() {
        User_Charts_Activity charts = open();
        String words = text(charts, R.id.txtAllWordCount);
        // The "更多" item opens a popup window; its share entry is tapped from the application's
        // latest popup.
        clickText(charts, "更多");
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.txtItemShare).performClick();
        // Sharing starts a chooser whose `EXTRA_INTENT` holds the send intent; its text contains
        // the word count read before the tap.
        Intent chooser = shadowOf(charts).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("文字站 - 阅读写作平台", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("我正在使用文字站APP，共码字" + words + "，阅读写作尽在文字站！ http://www.sample-site.example/",
                send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void readTheExplanation() {
        User_Charts_Activity charts = open();
        clickText(charts, "更多");
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.txtItemDes).performClick();
        // The dialog's root view is reached through its title view, and the explanation is found
        // in that root view.
        View pop = ShadowDialog.getLatestDialog().findViewById(R.id.txtPopTitle).getRootView();
        assertEquals("统计说明", ((TextView) pop.findViewById(R.id.txtPopTitle)).getText().toString());
        assertTrue(((TextView) pop.findViewById(R.id.xqContent)).getText().toString().startsWith("总字数="));
    }

    @Test
    public void withoutALoginTheScreenSendsToTheLogin() {
        // Without saved login info the screen closes at once, shows a toast and starts the login
        // screen.
        User_Charts_Activity charts = Robolectric.buildActivity(User_Charts_Activity.class, new Intent()).setup().get();
        assertTrue(charts.isFinishing());
        assertEquals("请先登录！", DeviceToast.latestText());
        assertEquals(User_Login_Activity.class.getName(),
                shadowOf(charts).getNextStartedActivity().getComponent().getClassName());
    }
}
