package wzz.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.facebook.drawee.backends.pipeline.Fresco;

import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;
import wzz.Await;
import wzz.Enums.ErrorStatus;
import wzz.Model.BaseData;

@RunWith(RobolectricTestRunner.class)
public class MyAppTest {
    @BeforeClass
    public static void server() {
        StubServer.start();
    }

    @Test
    public void appStartsAndTheVersionCheckReachesTheServer() {
        // Robolectric has created the manifest's Application: MyApp set up the queue and Fresco.
        assertNotNull(MyApp.volleyRequestQueue);
        assertTrue(Fresco.hasBeenInitialized());

        // The lambda can capture only effectively final locals, so its results go into an array;
        // slot 0 stays null until the callback runs, and that is what the wait polls for.
        final Object[] got = new Object[2];
        new BaseData().CheckAndroidVersion("0", (code, data) -> {
            got[0] = code;
            got[1] = data;
        });
        Await.until(() -> got[0] != null);

        assertEquals(ErrorStatus.Success.value(), got[0]);
        String content = ((Map<?, ?>) got[1]).get("content").toString();
        // an older client gets "code||versionName||notes" from the server's data
        assertEquals(3, content.split("\\|\\|").length);
    }
}
