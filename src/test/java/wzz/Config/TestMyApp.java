package wzz.Config;

import java.lang.reflect.Method;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;

import org.robolectric.TestLifecycleApplication;

/**
 * The host's part: on a device each run of the app is a process of its own, and what it had queued ends with it.
 * Robolectric runs every test as a new app in the same JVM (on the same main looper), so the answers to an earlier
 * test's requests would otherwise still reach its callbacks in the next test — a stale tip, or a follow-up call
 * such as a listen count landing on the freshly reset server stand-in. Robolectric uses this class in place of the
 * manifest's MyApp (its "Test" + name convention) and calls afterTest at the end of each test: the app's Volley
 * queue then drops what it still holds (a cancelled request's answer is never delivered) and stops its threads.
 * The host also lacks Fresco's native library, which MyApp's default pipeline needs for its native-memory buffers
 * (a server picture's request would never finish), so onCreate sets Fresco up again with Java memory.
 */
public class TestMyApp extends MyApp implements TestLifecycleApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        Fresco.initialize(this, ImagePipelineConfig.newBuilder(this)
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                .experiment().setNativeCodeDisabled(true)
                .build());
    }

    @Override
    public void beforeTest(Method method) {
    }

    @Override
    public void prepareTest(Object test) {
    }

    @Override
    public void afterTest(Method method) {
        if (volleyRequestQueue != null) {
            volleyRequestQueue.cancelAll(request -> true);
            volleyRequestQueue.stop();
        }
    }
}
