package wzz.Activities;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

import stubserver.StubServer;
import wzz.Await;
import wzz.Comm.SharedPreferenceUtils;
import wzz.Config.MyApp;

/** Shared setup of the article and anthology screen tests: the server stand-in, the seed users, opening a screen. */
@RunWith(RobolectricTestRunner.class)
public abstract class ArticleScreensTestBase {
    static final String TEST_ID = "3F2A6C1E-8B4D-4E7A-9C15-2D6B8F0A1E34";
    static final String XIAOYU_ID = "7C9E2B54-1D3A-4F8B-A6E0-5B2C9D4E8F17";

    @BeforeClass
    public static void server() {
        StubServer.start();
    }

    /** The app's requests not yet answered (its Volley queue is made anew for each test's application). */
    private static final Set<Request<?>> PENDING = ConcurrentHashMap.newKeySet();

    @Before
    public void seed() {
        StubServer.reset();
        PENDING.clear();
        RequestQueue queue = MyApp.volleyRequestQueue;
        queue.addRequestEventListener((request, event) -> {
            if (queue != MyApp.volleyRequestQueue) {
                return; // a request of an earlier test's application
            }
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) {
                PENDING.add(request);
            } else if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) {
                PENDING.remove(request);
            }
        });
    }

    /** Lets every request the app has made be answered (answers that make new requests included). */
    static void settle() {
        try {
            Await.until(PENDING::isEmpty);
        } catch (AssertionError e) {
            throw new AssertionError(e.getMessage() + "; unanswered: "
                    + PENDING.stream().map(Request::getUrl).collect(Collectors.joining(", ")));
        }
    }

    /** The logged-in state as User_Login_Activity writes it. */
    static void logIn(String id, String userName, String nickName, String picture) {
        Map<String, String> user = new HashMap<>();
        user.put("id", id);
        user.put("userName", userName);
        user.put("userNickName", nickName);
        user.put("picture", picture);
        SharedPreferenceUtils.savePreferenceMap(RuntimeEnvironment.getApplication(), "loginUserInfo", user);
    }

    static void logInXiaoyu() {
        logIn(XIAOYU_ID, "xiaoyu", "小雨", "header_05.jpg");
    }

    /** Builds the screen as its callers start it, with a Bundle of String extras (key, value, ...). */
    static <T extends Activity> T open(Class<T> screen, String... keyValues) {
        Bundle extras = new Bundle();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            extras.putString(keyValues[i], keyValues[i + 1]);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtras(extras);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Taps the view showing exactly this text (a button the layout gives no id). */
    static void tapText(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        found.removeIf(v -> !((android.widget.TextView) v).getText().toString().equals(text));
        if (found.size() != 1 || !found.get(0).performClick()) {
            throw new AssertionError("no single tappable \"" + text + "\": " + found.size());
        }
    }

    /** n more public articles (newest of all) of a type in an anthology (0 = none), titled 新文1..n. */
    static void addArticles(int n, String artType, int wenjiId) {
        synchronized (StubServer.store()) {
            for (int i = 1; i <= n; i++) {
                StubServer.store().insert("articles", stubserver.Service.obj("title", "新文" + i, "artType", artType,
                        "content", "<p>新文</p>", "userId", TEST_ID, "wenjiId", wenjiId, "pictures", "", "artStatus", "1",
                        "viewCount", 0, "zanCount", 0, "lastViewIp", "", "lastViewTime", "", "lastZanIp", "", "lastZanTime", ""));
            }
        }
    }

    /** How many rows of a stand-in table pass the test. */
    static int count(String table, java.util.function.Predicate<org.json.JSONObject> test) {
        synchronized (StubServer.store()) {
            return StubServer.store().count(table, test);
        }
    }

    /** A field of a stand-in row as text ("" when missing). */
    static String field(String table, Object id, String field) {
        synchronized (StubServer.store()) {
            return stubserver.Store.str(StubServer.store().byId(table, id), field);
        }
    }

    /** Changes a field of a stand-in row (a precondition the app's own calls would otherwise take long to make). */
    static void change(String table, Object id, String field, Object value) {
        synchronized (StubServer.store()) {
            stubserver.Rows.set(StubServer.store().byId(table, id), field, value);
        }
    }

    static android.widget.PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Row i of a list (a pull-to-refresh list's own header not counted), as the screen's adapter builds it. */
    static View rowOf(android.widget.AbsListView list, int i) {
        android.widget.Adapter a = list.getAdapter();
        if (a instanceof android.widget.HeaderViewListAdapter) {
            a = ((android.widget.HeaderViewListAdapter) a).getWrappedAdapter();
        }
        return a.getView(i, null, list);
    }

    /** The number of rows a list shows (without a pull-to-refresh list's header and footer). */
    static int rows(android.widget.AbsListView list) {
        android.widget.Adapter a = list.getAdapter();
        if (a instanceof android.widget.HeaderViewListAdapter) {
            a = ((android.widget.HeaderViewListAdapter) a).getWrappedAdapter();
        }
        return a == null ? 0 : a.getCount();
    }

    /** The title a vlist_art1 row shows. */
    static String titleOf(android.widget.AbsListView list, int i) {
        return ((android.widget.TextView) rowOf(list, i).findViewById(R.id.itemArtTitle)).getText().toString();
    }

    /**
     * A user's pull up at the end of a pull-to-refresh list: scrolled to its last row, a finger drags up by half
     * the list's height and lets go.
     */
    static void pullUp(com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase<?> view) {
        android.widget.AbsListView list = (android.widget.AbsListView) view.getRefreshableView();
        list.setSelection(list.getCount() - 1 - (list instanceof android.widget.ListView ? ((android.widget.ListView) list).getFooterViewsCount() : 0));
        layOut();
        long t = android.os.SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f, y = view.getHeight() * 0.75f, step = view.getHeight() / 20f;
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 10 * i, android.view.MotionEvent.ACTION_MOVE,
                    x, y - step * i, 0));
        }
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 120, android.view.MotionEvent.ACTION_UP,
                x, y - step * 10, 0));
    }

    /** Runs the screen's pending layout. */
    static void layOut() {
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
    }

    static boolean shown(View v) {
        return v.getVisibility() == View.VISIBLE;
    }
}
