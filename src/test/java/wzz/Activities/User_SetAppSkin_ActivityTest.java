/*
 * Checks the skin picker: clicking a tagged swatch stores the skin under appSkin and moves the
 * mark among the icons in MARKS. It also recolours the top bar, sets a result and raises both
 * back-from-skin flags. A second screen shows the choice is read back from preferences, and the
 * swatch with an empty tag clears the preference and restores the default blue.
 */
package wzz.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import wzz.Comm.SharedPreferenceUtils;

@RunWith(RobolectricTestRunner.class)
public class User_SetAppSkin_ActivityTest {
    /**
     * As the test asserts, Ico1 marks the default skin and Ico4 marks appskin3.
     */
    private static final int[] MARKS = {R.id.colorAppSkinIco1, R.id.colorAppSkinIco2, R.id.colorAppSkinIco3,
            R.id.colorAppSkinIco4, R.id.colorAppSkinIco5, R.id.colorAppSkinIco6, R.id.colorAppSkinIco7,
            R.id.colorAppSkinIco8};

    private static User_SetAppSkin_Activity open() {
        return Robolectric.buildActivity(User_SetAppSkin_Activity.class, new Intent()).setup().get();
    }

    /**
     * The marked icon must be VISIBLE and every other icon GONE.
     */
    private static void assertOnlyMarked(User_SetAppSkin_Activity skin, int marked) {
        for (int id : MARKS) {
            assertEquals(id == marked ? View.VISIBLE : View.GONE, skin.findViewById(id).getVisibility());
        }
    }

    private static int topColor(User_SetAppSkin_Activity skin) {
        // Assumes the top bar's background is a ColorDrawable; any other background makes the cast
        // fail.
        return ((ColorDrawable) skin.findViewById(R.id.main_top).getBackground()).getColor();
    }

    @Test
    public void chooseATopBarSkinAndBackToTheDefault() {
        User_SetAppSkin_Activity skin = open();
        assertOnlyMarked(skin, R.id.colorAppSkinIco1);

        // Swatches have no ids here, so they are found by tag from the root view.
        skin.findViewById(R.id.main_top).getRootView().findViewWithTag("appskin3").performClick();
        assertEquals("appskin3", SharedPreferenceUtils.getPreference("appSkin", "skin", skin));
        assertOnlyMarked(skin, R.id.colorAppSkinIco4);
        assertEquals(skin.getColor(R.color.color_appskin3), topColor(skin));
        // Choosing a skin sets result code 0x1003 on the screen.
        assertEquals(0x1003, shadowOf(skin).getResultCode());
        assertTrue(User_Set_Activity.isBackFromAppSkin);
        assertTrue(Main_Frame_Activity.isBackFromAppSkin);

        // the screen opened again marks the stored skin
        assertOnlyMarked(open(), R.id.colorAppSkinIco4);

        skin.findViewById(R.id.main_top).getRootView().findViewWithTag("").performClick();
        assertTrue(SharedPreferenceUtils.checkPreferenceIsNull(skin, "appSkin"));
        assertOnlyMarked(skin, R.id.colorAppSkinIco1);
        assertEquals(skin.getColor(R.color.color_blue1), topColor(skin));
    }
}
