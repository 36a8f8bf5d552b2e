package wzz.Activities;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import stubserver.Rows;
import stubserver.StubServer;
import wzz.Await;
import wzz.Comm.PublicMethods;
import wzz.Comm.SharedPreferenceUtils;

/** Shared steps of the sentence, book and writer screen tests. */
final class JuziTestSupport {
    static final String TEST_ID = "3F2A6C1E-8B4D-4E7A-9C15-2D6B8F0A1E34";
    static final String XIAOYU_ID = "7C9E2B54-1D3A-4F8B-A6E0-5B2C9D4E8F17";

    private JuziTestSupport() {
    }

    /** The logged-in state as User_Login_Activity writes it. */
    static void loginAsXiaoyu() {
        Map<String, String> user = new HashMap<>();
        user.put("id", XIAOYU_ID);
        user.put("userName", "xiaoyu");
        user.put("userNickName", "小雨");
        user.put("picture", "header_05.jpg");
        SharedPreferenceUtils.savePreferenceMap(RuntimeEnvironment.getApplication(), "loginUserInfo", user);
    }

    /** Extras as the callers put them (all strings). */
    static Intent extras(String... keyValues) {
        Bundle b = new Bundle();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            b.putString(keyValues[i], keyValues[i + 1]);
        }
        return new Intent().putExtras(b);
    }

    /** A stored row of the stand-in (a live one: changes show in the next answer). */
    static JSONObject row(String table, Object id) {
        synchronized (StubServer.store()) {
            return StubServer.store().byId(table, id);
        }
    }

    /** Sets fields of a stored row, as an earlier visit or like from this device left them. */
    static void setRow(String table, Object id, Object... keyValues) {
        synchronized (StubServer.store()) {
            JSONObject r = StubServer.store().byId(table, id);
            for (int i = 0; i + 1 < keyValues.length; i += 2) {
                Rows.set(r, (String) keyValues[i], keyValues[i + 1]);
            }
        }
    }

    /** Adds n sentences of a type (paging needs more than the seed holds). */
    static void addSentences(int n, String type, String byUser, String byBook) {
        synchronized (StubServer.store()) {
            for (int i = 0; i < n; i++) {
                StubServer.store().insert("juzis", Rows.set(Rows.set(Rows.set(Rows.set(Rows.set(Rows.set(new JSONObject(),
                        "juziType", type), "userId", TEST_ID), "byUser", byUser), "byBook", byBook),
                        "content", "添加的句子" + i), "createTime", "2023-01-01 10:00:00"));
            }
        }
    }

    /** Adds n books (byBook = "书n") or writers (byUser = "作者n") to table juziBooks or juziWriters. */
    static void addEntries(String table, String key, String prefix, int n) {
        synchronized (StubServer.store()) {
            for (int i = 0; i < n; i++) {
                StubServer.store().insert(table, Rows.set(Rows.set(Rows.set(Rows.set(new JSONObject(),
                        key, prefix + i), "picture", ""), "status", "1"), "createTime", "2023-01-01 10:00:00"));
            }
        }
    }

    /** The shown row of a list or grid whose text view textId reads text, or null. */
    static View shownRow(ViewGroup list, int textId, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(textId);
            if (t != null && t.getText().toString().equals(text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** "yyyy-MM-dd HH:mm:ss" of now plus the given minutes, as the app writes times. */
    static String minutesFromNow(int minutes) {
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                .format(new java.util.Date(System.currentTimeMillis() + minutes * 60_000L));
    }

    /** Lets the requests already sent reach the stand-in (for checking that nothing changed there). */
    static void settle() {
        long end = System.currentTimeMillis() + 500;
        Await.until(() -> System.currentTimeMillis() > end);
    }

    static String myAddress() {
        return PublicMethods.getLocalIpAddress();
    }

    /** A user's pull up from the end of a pull-to-refresh list: finger down, drag up, release. */
    static void pullUp(PullToRefreshBase<?> list) {
        long t = SystemClock.uptimeMillis();
        float x = list.getWidth() / 2f, y = list.getHeight() - 5;
        touch(list, MotionEvent.ACTION_DOWN, t, x, y);
        for (int step = 1; step <= 30; step++) {
            touch(list, MotionEvent.ACTION_MOVE, t + step * 10, x, y - step * 20);
        }
        touch(list, MotionEvent.ACTION_UP, t + 400, x, y - 600);
        frames();
    }

    /** Runs the main looper over a few display frames (layout passes and animations wait for them). */
    static void frames() {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
    }

    private static void touch(View v, int action, long time, float x, float y) {
        MotionEvent e = MotionEvent.obtain(time, time, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }
}
