/*
 * Starts the day/night theme screen directly. Each tap stores the theme under ReaderTheme and
 * moves the check mark between imgCheckDay and imgCheckNight. Leaving reports whether the theme
 * now differs from the one the screen opened with. MyApp.IsReSetTheme is static and outlives a
 * test, so each test clears it first.
 */
package wzz.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import wzz.Comm.PublicMethods;
import wzz.Comm.SharedPreferenceUtils;
import wzz.Config.MyApp;

/** Nothing in the app starts this screen (README): its day/night job is tested by starting it directly. */
@RunWith(RobolectricTestRunner.class)
public class User_ThemeSet_ActivityTest {
    private static User_ThemeSet_Activity open() {
        return Robolectric.buildActivity(User_ThemeSet_Activity.class, new Intent()).setup().get();
    }

    @Test
    public void switchToNightAndReportTheChange() {
        MyApp.IsReSetTheme = false;
        User_ThemeSet_Activity theme = open();
        assertEquals(View.VISIBLE, theme.findViewById(R.id.imgCheckDay).getVisibility());

        theme.findViewById(R.id.layoutThemeNight).performClick();
        // Choosing night stores "night", which PublicMethods.getIsNightTheme then reads as true.
        assertEquals("night", SharedPreferenceUtils.getPreference("ReaderTheme", "theme", theme));
        assertTrue(PublicMethods.getIsNightTheme(theme));
        assertEquals(View.VISIBLE, theme.findViewById(R.id.imgCheckNight).getVisibility());
        assertEquals(View.GONE, theme.findViewById(R.id.imgCheckDay).getVisibility());

        // Leaving after a real change gives RESULT_OK and sets IsReSetTheme.
        theme.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(theme).getResultCode());
        assertTrue(MyApp.IsReSetTheme);
        assertTrue(theme.isFinishing());
    }

    @Test
    public void switchToDayAndBackReportsNoChange() {
        // Starting from a stored night theme makes the screen open with the night mark.
        SharedPreferenceUtils.savePreference(RuntimeEnvironment.getApplication(), "ReaderTheme", "theme", "night");
        MyApp.IsReSetTheme = false;
        User_ThemeSet_Activity theme = open();
        assertEquals(View.VISIBLE, theme.findViewById(R.id.imgCheckNight).getVisibility());

        theme.findViewById(R.id.layoutThemeDay).performClick();
        assertFalse(PublicMethods.getIsNightTheme(theme));
        assertEquals(View.VISIBLE, theme.findViewById(R.id.imgCheckDay).getVisibility());
        assertEquals(View.GONE, theme.findViewById(R.id.imgCheckNight).getVisibility());
        // Switching back to night before leaving ends on the starting theme, so leaving through
        // "返回" reports RESULT_CANCELED and leaves the flag false.
        theme.findViewById(R.id.layoutThemeNight).performClick();
        Accounts.clickText(theme, "返回");
        assertEquals(Activity.RESULT_CANCELED, shadowOf(theme).getResultCode());
        assertFalse(MyApp.IsReSetTheme);
        assertTrue(theme.isFinishing());
    }
}
