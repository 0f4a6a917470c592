package pitc.com.smartptw.onewindowapp;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import standin.FormServices;

/** Shared steps of the tests: the network switch and waiting for a background task's answer. */
final class TestSupport {

    private TestSupport() {
    }

    /** Runs the main looper until the condition holds (a task talking to the stand-in server). */
    static void await(BooleanSupplier condition) {
        // Gives up after 15 seconds. Each pass runs queued main-thread work, then sleeps 20 ms
        // while the background work waits for the server.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            // The condition is checked after idling, so results posted back to the main thread are
            // delivered first.
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("condition not met in time");
    }

    /** The stand-in server's data for its forms, which a case may change and put back. */
    static JSONObject standInForms() throws ReflectiveOperationException {
        // Returns the object held in the static field itself, so a change takes effect in the
        // server at once and must be put back by the caller.
        Field forms = FormServices.class.getDeclaredField("forms");
        forms.setAccessible(true);
        return (JSONObject) forms.get(null);
    }

    /** Takes the active network away, so the screens' connectivity checks fail. */
    static void networkOff() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info, the screens' connectivity checks see no network.
        shadowOf(cm).setActiveNetworkInfo(null);
    }
}
