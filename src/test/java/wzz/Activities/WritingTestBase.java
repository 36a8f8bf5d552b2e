package wzz.Activities;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubserver.Rows;
import stubserver.Store;
import stubserver.StubServer;
import wzz.Await;
import wzz.Comm.SharedPreferenceUtils;
import wzz.Config.MyApp;
import wzz.DeviceToast;

/** Shared setup of the writing screens' tests: the stand-in, the logged-in seed user "test", and small view helpers. */
@RunWith(RobolectricTestRunner.class)
public abstract class WritingTestBase {
    static final String USER = "3F2A6C1E-8B4D-4E7A-9C15-2D6B8F0A1E34";

    @BeforeClass
    public static void server() {
        StubServer.start();
    }

    /** A device's spinner reports a new selection on its next layout, not inside setSelection (Robolectric's default). */
    @Before
    public void deviceSpinners() {
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    @After
    public void robolectricSpinners() {
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    @Before
    public void loggedIn() {
        StubServer.reset();
        logIn(USER, "test", "测试用户", "test_header.jpg");
        // process-wide state of the app that a fresh process starts without
        MyApp.UserIsOpenLock = false;
        MyApp.FontFileIsDownLoading = false;
        MyApp.FontFileDownLoadingName = "";
        User_Artlist_Activity.isBackFromEdit = false;
        User_Jzlist_Activity.isBackFromEdit = false;
        User_Wjlist_Activity.isBackFromEdit = false;
        User_Xqlist_Activity.isBackFromEdit = false;
    }

    /** As User_Login_Activity stores a successful login. */
    static void logIn(String id, String userName, String nickName, String picture) {
        Map<String, String> info = new HashMap<>();
        info.put("id", id);
        info.put("userName", userName);
        info.put("userNickName", nickName);
        info.put("picture", picture);
        SharedPreferenceUtils.savePreferenceMap(RuntimeEnvironment.getApplication(), "loginUserInfo", info);
    }

    /** The other seed user, who has written nothing. */
    static void logInAsXiaoyu() {
        logIn("7C9E2B54-1D3A-4F8B-A6E0-5B2C9D4E8F17", "xiaoyu", "小雨", "header_05.jpg");
    }

    /** The screen built and shown with the extras its caller gives (key, value, …). */
    static <T extends Activity> T open(Class<T> screen, String... extras) {
        return show(screen, extras).get();
    }

    /** The same, keeping its lifecycle to come back to it later (see returnTo). */
    static <T extends Activity> ActivityController<T> show(Class<T> screen, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        Bundle bundle = new Bundle();
        for (int i = 0; i + 1 < extras.length; i += 2) {
            bundle.putString(extras[i], extras[i + 1]);
        }
        intent.putExtras(bundle);
        return Robolectric.buildActivity(screen, intent).setup();
    }

    /** The user comes back to a screen that another one covered. */
    static <T extends Activity> T returnTo(ActivityController<T> screen) {
        return screen.pause().stop().restart().start().resume().get();
    }

    /** Taps the view that shows this label (a top-bar action, a popup's button…) inside the given root. */
    static void tap(View root, String label) {
        View v = find(root, label);
        if (v == null) {
            throw new AssertionError("no view shows " + label);
        }
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    static void tap(Activity a, String label) {
        tap(a.getWindow().getDecorView(), label);
    }

    private static View find(View v, String label) {
        if (v instanceof TextView && label.equals(((TextView) v).getText().toString().trim()) && v.isShown()) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), label);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    /** The screen its caller started (the intent it sent), built and shown. */
    static <T extends Activity> T open(Class<T> screen, Intent started) {
        return Robolectric.buildActivity(screen, started).setup().get();
    }

    /** Clicks the view carrying this tag (colour and style choices). */
    static void clickTag(Activity a, String tag) {
        a.getWindow().getDecorView().findViewWithTag(tag).performClick();
    }

    /** The user opens a drop-down (unless the screen opened it) and taps an entry. */
    static void choose(Activity a, int spinnerId, int position) {
        Spinner sp = a.findViewById(spinnerId);
        if (!sp.isPopupShowing()) {
            sp.performClick();
        }
        Object popup = ReflectionHelpers.getField(sp, "mPopup");
        ListView items = popup instanceof ListPopupWindow ? ((ListPopupWindow) popup).getListView()
                : ((AlertDialog) ReflectionHelpers.getField(popup, "mPopup")).getListView();
        items.performItemClick(null, position, position);
        idle();
    }

    /** The same, by the entry's label. */
    static void choose(Activity a, int spinnerId, String label) {
        choose(a, spinnerId, position(a, spinnerId, label));
    }

    /** Where a drop-down shows this label (-1 when it doesn't). */
    static int position(Activity a, int spinnerId, String label) {
        Spinner sp = a.findViewById(spinnerId);
        for (int i = 0; i < sp.getAdapter().getCount(); i++) {
            if (label.equals(text(sp.getAdapter().getView(i, null, sp), R.id.itemName))) {
                return i;
            }
        }
        return -1;
    }

    /** The label of the drop-down's chosen entry. */
    static String chosenLabel(Activity a, int spinnerId) {
        Spinner sp = a.findViewById(spinnerId);
        return text(sp.getAdapter().getView(chosen(a, spinnerId), null, sp), R.id.itemName);
    }

    static int chosen(Activity a, int spinnerId) {
        idle();
        return ((Spinner) a.findViewById(spinnerId)).getSelectedItemPosition();
    }

    /** Lets the main looper run, frames (layout) included. */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void type(Activity a, int id, String s) {
        ((TextView) a.findViewById(id)).setText(s);
    }

    /** The tip the screen shows after the action (waiting for the network when it answers later). */
    static String tipAfter(Runnable action) {
        ShadowToast.reset();
        action.run();
        Await.until(() -> DeviceToast.latestText() != null);
        return DeviceToast.latestText();
    }

    static void awaitTip(String tip) {
        Await.until(() -> tip.equals(DeviceToast.latestText()));
    }

    /** The list of a pull-to-refresh screen once its first page has arrived. */
    static AbsListView list(Activity a, int id) {
        AbsListView v = (AbsListView) ((PullToRefreshAdapterViewBase<?>) a.findViewById(id)).getRefreshableView();
        Await.until(() -> v.getAdapter() != null);
        return v;
    }

    /** The app's own adapter of a list (without the pull-to-refresh footer). */
    static Adapter adapter(AbsListView v) {
        Adapter ad = v.getAdapter();
        return ad instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) ad).getWrappedAdapter() : ad;
    }

    /** The row the list shows at a position, bound by the screen's adapter. */
    static View row(AbsListView v, int position) {
        return adapter(v).getView(position, null, v);
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The user scrolls to the end of a list and pulls it up (a drag the pull-to-refresh view answers). */
    static void pullUp(Activity a, int id) {
        PullToRefreshAdapterViewBase<?> ptr = a.findViewById(id);
        AbsListView v = (AbsListView) ptr.getRefreshableView();
        for (int i = 0; i < 100 && (v.getLastVisiblePosition() < v.getCount() - 1
                || v.getChildAt(v.getChildCount() - 1).getBottom() > v.getHeight() - v.getPaddingBottom()); i++) {
            v.scrollListBy(v.getHeight() / 2);
            idle();
        }
        idle();
        long t = SystemClock.uptimeMillis();
        float x = ptr.getWidth() / 2f, y = ptr.getHeight() - 10;
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x, y - 60 * i, 0));
        }
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y - 600, 0));
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    /** Clicks a view of the latest dialog. */
    static void clickInDialog(int id) {
        dialog().findViewById(id).performClick();
    }

    /** The "确定" of the app's confirmation dialog (its negative button). */
    static void confirm() {
        clickInDialog(R.id.negativeButton);
    }

    /**
     * The user picks a photo from the gallery in the screen's picture popup (already open) and confirms the crop:
     * the gallery answers with the photo's uri, the crop app with RESULT_OK (it keeps the prepared picture).
     */
    static void pickPhoto(Activity a, Uri photo) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        clickInDialog(R.id.btn_pick_photo);
        Intent gallery = shadowOf(a).getNextStartedActivityForResult().intent;
        if (!Intent.ACTION_GET_CONTENT.equals(gallery.getAction()) || !"image/*".equals(gallery.getType())) {
            throw new AssertionError("not a gallery pick: " + gallery);
        }
        shadowOf(a).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(photo));
        // the screen prepares the picture on a thread, then asks the crop app
        Await.until(() -> shadowOf(a).peekNextStartedActivityForResult() != null);
        Intent crop = shadowOf(a).getNextStartedActivityForResult().intent;
        if (!"com.android.camera.action.CROP".equals(crop.getAction())) {
            throw new AssertionError("not a crop: " + crop);
        }
        shadowOf(a).receiveResult(crop, Activity.RESULT_OK, new Intent());
    }

    static Intent nextStarted(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    /** A copy of a row of the stand-in's table (null when none). */
    static JSONObject stored(String table, String id) {
        Store s = StubServer.store();
        synchronized (s) {
            JSONObject r = s.byId(table, id);
            return r == null ? null : Store.copy(r);
        }
    }

    /** Sets a field of a stored row (a precondition the screens don't make themselves). */
    static void change(String table, String id, String field, Object value) {
        Store s = StubServer.store();
        synchronized (s) {
            Rows.set(s.byId(table, id), field, value);
        }
    }

    /** The row the stand-in stored last in a table. */
    static JSONObject newest(String table) {
        Store s = StubServer.store();
        synchronized (s) {
            return Store.copy(s.table(table).get(s.table(table).size() - 1));
        }
    }

    /** Copies the seed user's first row of a table until the user has n rows there. */
    static void rowsOfMine(String table, int n) {
        Store s = StubServer.store();
        synchronized (s) {
            JSONObject first = s.first(table, "userId", USER);
            while (count(table) < n) {
                JSONObject row = Store.copy(first);
                row.remove("id");
                s.insert(table, row);
            }
        }
    }

    /** The seed user deletes the first row in edit mode, the next row moves up into the loaded pages, and the next page follows on. */
    static void deleteFirstThenPullUp(Activity a, int listId, int n) {
        AbsListView rows = list(a, listId);
        tap(a, "编辑");
        row(rows, 0).findViewById(R.id.itemDelete).performClick();
        confirm();
        Await.until(() -> adapter(rows).getCount() == 20);
        pullUp(a, listId);
        Await.until(() -> adapter(rows).getCount() == n - 1);
    }

    /** How many rows of a table belong to the seed user "test". */
    static int count(String table) {
        Store s = StubServer.store();
        synchronized (s) {
            return s.count(table, r -> Store.same(Store.str(r, "userId"), USER));
        }
    }
}
