package wzz.Activities;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Store;
import stubserver.StubServer;
import wzz.Await;
import wzz.DeviceToast;
import wzz.Comm.SharedPreferenceUtils;

/** Shared setup of the collection, comment, friend, message, notice, search and help screen tests. */
abstract class SocialScreens {
    static final String TEST = "3F2A6C1E-8B4D-4E7A-9C15-2D6B8F0A1E34";
    static final String XIAOYU = "7C9E2B54-1D3A-4F8B-A6E0-5B2C9D4E8F17";

    @BeforeClass
    public static void server() {
        StubServer.start();
    }

    @Before
    public void seed() {
        StubServer.reset();
    }

    /** The logged-in state as the login screen writes it. */
    static void logIn(String id, String userName, String nickName, String picture) {
        Map<String, String> info = new HashMap<>();
        info.put("id", id);
        info.put("userName", userName);
        info.put("userNickName", nickName);
        info.put("picture", picture);
        SharedPreferenceUtils.savePreferenceMap(RuntimeEnvironment.getApplication(), "loginUserInfo", info);
    }

    static void logInAsTest() {
        logIn(TEST, "test", "测试用户", "test_header.jpg");
    }

    static <T extends Activity> T open(Class<T> screen, Bundle extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        if (extras != null) {
            intent.putExtras(extras);
        }
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static <T extends Activity> T open(Class<T> screen) {
        return open(screen, null);
    }

    static Bundle extras(Object... keyValues) {
        Bundle b = new Bundle();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            if (keyValues[i + 1] instanceof Integer) {
                b.putInt((String) keyValues[i], (Integer) keyValues[i + 1]);
            } else {
                b.putString((String) keyValues[i], (String) keyValues[i + 1]);
            }
        }
        return b;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** The list inside a pull-to-refresh view. */
    @SuppressWarnings("unchecked")
    static ListView list(Activity a, int id) {
        return ((PullToRefreshBase<ListView>) a.findViewById(id)).getRefreshableView();
    }

    /** Waits until the list holds at least n data rows and lays it out. */
    static ListView rows(Activity a, int id, int n) {
        ListView lv = list(a, id);
        Await.until(() -> count(lv) >= n);
        layOut(a);
        return lv;
    }

    /** The data rows of a list (without its header and footer views). */
    static int count(ListView lv) {
        return lv.getAdapter() == null ? 0 : lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
    }

    /** Lets the screen lay itself out (the pull-to-refresh view sizes its list in a second pass). */
    static void layOut(Activity a) {
        for (int i = 0; i < 3; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        }
    }

    /** Scrolls the list to its end and drags it up, as a user asks for the next page. */
    static void pullUp(Activity a, int id) {
        PullToRefreshBase<?> pull = a.findViewById(id);
        ListView lv = list(a, id);
        for (int i = 0; i < 50 && lv.getLastVisiblePosition() < lv.getAdapter().getCount() - 1; i++) {
            lv.scrollListBy(lv.getHeight() / 2);
        }
        long t = android.os.SystemClock.uptimeMillis();
        float x = pull.getWidth() / 2f, y = pull.getHeight() - 10;
        pull.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            pull.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 10, android.view.MotionEvent.ACTION_MOVE,
                    x, y - i * 60, 0));
        }
        pull.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 120, android.view.MotionEvent.ACTION_UP, x, y - 600, 0));
    }

    /** The row view shown at an adapter position. */
    static View row(ListView lv, int position) {
        return lv.getChildAt(position - lv.getFirstVisiblePosition());
    }

    /** Clicks the shown view that reads text (a top-bar button wired by android:onClick). */
    static void clickText(Activity a, String text) {
        View v = withText(a.getWindow().getDecorView(), text);
        if (v == null) {
            throw new AssertionError("no view shows " + text);
        }
        v.performClick();
    }

    private static View withText(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = withText(g.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Presses a button of the latest dialog. */
    static void pressInDialog(int buttonId) {
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(buttonId).performClick();
    }

    static Intent started(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    /** Copies a row of the stand-in's table n times, each copy with its own id. */
    static void copies(String table, Object id, int n) {
        Store s = StubServer.store();
        synchronized (s) {
            for (int i = 0; i < n; i++) {
                JSONObject row = Store.copy(s.byId(table, id));
                row.remove("id");
                s.insert(table, row);
            }
        }
    }

    /**
     * In edit mode the user removes the first of n rows and confirms; the next row moves up into the loaded page,
     * and the next page follows on.
     */
    static void removeFirstThenPullUp(Activity a, int listId, View edit, String tip, int n) {
        ListView lv = rows(a, listId, 20);
        edit.performClick();
        layOut(a);
        row(lv, 1).findViewById(R.id.itemDelete).performClick();
        pressInDialog(R.id.negativeButton);
        Await.until(() -> tip.equals(DeviceToast.latestText()));
        Await.until(() -> count(lv) == 20);
        layOut(a);
        pullUp(a, listId);
        Await.until(() -> count(lv) == n - 1);
    }

    /** Waits a little for the network when nothing visible tells that the answer came. */
    static void settle() {
        long end = System.currentTimeMillis() + 1500;
        Await.until(() -> System.currentTimeMillis() > end);
    }
}
