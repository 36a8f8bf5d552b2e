package wzz.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedLooper;
import org.robolectric.shadows.ShadowSystemClock;

import in.srain.cube.views.ptr.PtrFrameLayout;
import stubserver.Rows;
import stubserver.StubServer;
import wzz.Await;
import wzz.Comm.SharedPreferenceUtils;
import wzz.Config.MyApp;

/** Shared setup of the main-screen tests: the launch, the tab pages, finding and tapping views, pulling. */
abstract class MainFrameBase {
    static final String TEST_ID = "3F2A6C1E-8B4D-4E7A-9C15-2D6B8F0A1E34";
    /** The root of each tab page, in tab order. */
    static final int[] PAGES = {R.id.ptrFrame, R.id.ptrFrameWZ, R.id.ptrFrameJZ, R.id.ptrFrameFeel, R.id.ptrFrameUser};
    static final int[] TABS = {R.id.tab0, R.id.tab1, R.id.tab2, R.id.tab3, R.id.tab4};

    Main_Frame_Activity activity;
    ActivityController<Main_Frame_Activity> controller;

    @BeforeClass
    public static void server() {
        StubServer.start();
    }

    @Before
    public void resetState() {
        // A test in another graphics mode runs in a sandbox of its own, whose stand-in is a second server and took
        // the JVM-wide proxy setting: each test points it back at its own sandbox's server.
        StubServer.start();
        StubServer.reset();
        // process-wide flags other screens set; a test JVM keeps them between tests
        Main_Frame_Activity.isBackThis = false;
        Main_Frame_Activity.isBackFromTopBack = false;
        Main_Frame_Activity.isBackFromAppSkin = false;
        Main_Frame_Activity.currentPageIndex = 0;
        MyApp.isUpdateTheme = false;
        MyApp.oldMainPageIndex = 0;
    }

    /** Starts the launcher as the system does and waits until the first server answer filled every tab. */
    Main_Frame_Activity launch() {
        return launch(new Intent());
    }

    Main_Frame_Activity launch(Intent intent) {
        controller = Robolectric.buildActivity(Main_Frame_Activity.class, intent).setup();
        activity = controller.get();
        // the articles tab is filled by the first answer only (the home tab may show the cache before)
        AdapterView<?> articles = (AdapterView<?>) page(1).findViewById(R.id.listArt1);
        Await.until(() -> articles.getAdapter() != null);
        return activity;
    }

    /** Taps the bottom tab i and returns its page. */
    View tab(int i) {
        activity.findViewById(TABS[i]).performClick();
        return page(i);
    }

    /** Page i as the pager holds it (the pager keeps the pages next to the current one). */
    View page(int i) {
        View page = activity.findViewById(R.id.tabpager).findViewById(PAGES[i]);
        assertNotNull("page " + i + " is not attached", page);
        return page;
    }

    /** The texts of a list's or grid's rows, as its adapter fills them. */
    static List<String> rows(AdapterView<?> list, int textId) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            texts.add(((TextView) row(list, i).findViewById(textId)).getText().toString());
        }
        return texts;
    }

    static View row(AdapterView<?> list, int i) {
        return list.getAdapter().getView(i, null, (ViewGroup) list);
    }

    /** Taps the view showing text (or its nearest clickable parent). */
    static void tap(View root, String text) {
        View v = find(root, text);
        assertNotNull("no view shows " + text, v);
        while (!v.isClickable()) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    static View find(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText()) && clickableUp(root)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static boolean clickableUp(View v) {
        for (; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.isClickable()) {
                return true;
            }
        }
        return false;
    }

    /** The next screen the activity started; asserts its class. */
    Intent started(Class<?> screen) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull("nothing started, expected " + screen.getSimpleName(), intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * Pulls a page down with the finger, as far as a pull to refresh needs, and lets the answer arrive until done
     * holds and the header is back at rest. The header animates by the clock, which under Robolectric moves only
     * when told: the main looper's tasks run one at a time with the clock moving a frame between rounds, as on a
     * device (its idle() would spin on the header's self-posting scroll task at a standing clock).
     */
    static void pullUntil(PtrFrameLayout frame, BooleanSupplier done) {
        long t = SystemClock.uptimeMillis();
        float x = frame.getWidth() / 2f;
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 100, 0));
        for (int i = 1; i <= 10; i++) {
            frame.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, 100 + i * 60, 0));
        }
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, 700, 0));
        ShadowPausedLooper looper = (ShadowPausedLooper) shadowOf(Looper.getMainLooper());
        long end = System.currentTimeMillis() + 15000;
        while (!(done.getAsBoolean() && !frame.isRefreshing() && frame.getContentView().getTop() == 0)) {
            for (int i = 0; i < 500 && !looper.isIdle(); i++) {
                looper.runOneTask();
            }
            ShadowSystemClock.advanceBy(Duration.ofMillis(16));
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for the pull to refresh");
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The logged-in state as the login screen writes it. */
    void logIn() {
        Map<String, String> user = new HashMap<>();
        user.put("id", TEST_ID);
        user.put("userName", "test");
        user.put("userNickName", "测试用户");
        user.put("picture", "test_header.jpg");
        SharedPreferenceUtils.savePreferenceMap(org.robolectric.RuntimeEnvironment.getApplication(), "loginUserInfo", user);
    }

    /** A new public article in the stand-in's data, newest of all. */
    static JSONObject addArticle(String title, String artType) {
        JSONObject a = new JSONObject();
        Rows.set(a, "title", title);
        Rows.set(a, "artType", artType);
        Rows.set(a, "content", "<p>" + title + "</p>");
        Rows.set(a, "userId", TEST_ID);
        Rows.set(a, "artStatus", "1");
        synchronized (StubServer.store()) {
            return StubServer.store().insert("articles", a);
        }
    }
}
