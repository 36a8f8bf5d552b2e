package wzz.Activities;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;
import wzz.Await;
import wzz.Comm.SharedPreferenceUtils;
import wzz.DeviceToast;

/** Shared steps of the account screens' tests: the seed users, the logged-in state, typing and tips. */
final class Accounts {
    static final String TEST_ID = "3F2A6C1E-8B4D-4E7A-9C15-2D6B8F0A1E34";
    static final String XIAOYU_ID = "7C9E2B54-1D3A-4F8B-A6E0-5B2C9D4E8F17";

    private Accounts() {
    }

    /** The state the login screen leaves for seed user "test". */
    static void loggedInAsTest(Context context) {
        Map<String, String> info = new HashMap<>();
        info.put("id", TEST_ID);
        info.put("userName", "test");
        info.put("userNickName", "测试用户");
        info.put("picture", "test_header.jpg");
        SharedPreferenceUtils.savePreferenceMap(context, "loginUserInfo", info);
    }

    static Map<String, String> loginInfo(Context context) {
        return SharedPreferenceUtils.getPreferenceMap(context, "loginUserInfo");
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /** Clicks the view that shows label (rows and buttons the layouts wire by android:onClick, without an id). */
    static void clickText(Activity activity, String label) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        if (found.isEmpty()) {
            throw new AssertionError("no view shows " + label);
        }
        found.get(0).performClick();
    }

    /** The latest dialog's text view with that id (CustomDialog: dialogTitle, dialogMessage, dialogMessage2). */
    static String dialogText(int id) {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }

    /** Waits until the latest tip reads text. */
    static void awaitTip(String text) {
        Await.until(() -> text.equals(DeviceToast.latestText()));
    }

    /** A copy of the stand-in's user row with that user name, or null. */
    static JSONObject user(String userName) throws Exception {
        synchronized (StubServer.store()) {
            JSONObject u = StubServer.store().first("users", "userName", userName);
            return u == null ? null : new JSONObject(u.toString());
        }
    }

    /** Changes a field of a seed user in the stand-in (a precondition). */
    static void setUserField(String userName, String field, Object value) throws Exception {
        synchronized (StubServer.store()) {
            StubServer.store().first("users", "userName", userName).put(field, value);
        }
    }
}
