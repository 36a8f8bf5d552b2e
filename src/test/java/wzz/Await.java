package wzz;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.Arrays;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** Runs the main looper until a condition holds: the app's Volley answers arrive on it from the network thread. */
public final class Await {
    private Await() {
    }

    public static void until(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for the app");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits up to 5 s for a running thread whose stack passes through the named class. */
    public static Thread thread(String className) {
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
                if (Arrays.toString(t.getValue()).contains(className)) {
                    return t.getKey();
                }
            }
            Thread.yield();
        }
        throw new AssertionError("no thread in " + className);
    }
}
