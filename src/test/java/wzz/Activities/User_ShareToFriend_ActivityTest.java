/*
 * Opens the share screen and taps "分享给好友". It checks that a system chooser starts, wrapping an
 * ACTION_SEND intent with the share subject and a text that opens with the recommendation phrase
 * and ends with the download address.
 */
package wzz.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class User_ShareToFriend_ActivityTest {
    @Test
    public void shareTheAppLinkThroughTheChooser() {
        User_ShareToFriend_Activity share = Robolectric.buildActivity(User_ShareToFriend_Activity.class, new Intent())
                .setup().get();
        Accounts.clickText(share, "分享给好友");

        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The wrapped send intent travels in the chooser's EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("分享文字站APP", send.getStringExtra(Intent.EXTRA_SUBJECT));
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text.startsWith("发现一个优秀的文字站APP"));
        assertTrue(text.endsWith("http://www.shareapp.example/download/androidapp"));
    }
}
