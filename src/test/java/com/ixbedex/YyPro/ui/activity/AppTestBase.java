/*
 * Shared base for the activity tests. Once per test class it starts the BackendServer and points
 * the app's network layer at it. It gives subclasses helpers to build activities, pop the intents
 * they start, pump the main looper until a condition holds, and fill in the login form. Server
 * answers arrive asynchronously, so any assertion on their effect goes through waitFor.
 */
package com.ixbedex.YyPro.ui.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ixbedex.YyPro.R;
import com.ixbedex.YyPro.commot.network.OkHttpUtils;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import server.BackendServer;

/** Starts the backend stand-in on a free port and points the app at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /**
     * Shared by all tests of a class; subclasses change what it answers by editing its data map.
     */
    protected static BackendServer server;

    @BeforeClass
    public static void startServer() throws IOException {
        // Port 0 picks a free port, which getPort reads back for the property.
        server = new BackendServer(0);
        System.setProperty(OkHttpUtils.SERVER_PROPERTY, "http://127.0.0.1:" + server.getPort());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds; the server's answers arrive on it. */
    protected static void waitFor(BooleanSupplier condition) {
        // Ten-second budget; past it, the test fails with "timed out" instead of hanging.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // idle runs the tasks already posted, and the short real sleep gives server threads
            // time to answer before the next check.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected static void waitForToast(String text) {
        // Only the latest toast counts; when there is none, equals on the expected text returns
        // false and polling goes on.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup runs create, start, postCreate and resume and makes the activity visible, so its
        // views are ready when this returns.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    protected static Intent nextStarted() {
        // Each call removes one recorded intent, oldest first, and returns null when nothing more
        // was started.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Accepts the agreement, types the account and password and taps login. */
    static void logIn(LoginActivity activity, String account, String password) {
        ((CheckBox) activity.findViewById(R.id.check)).setChecked(true);
        ((TextView) activity.findViewById(R.id.ed_phone)).setText(account);
        ((TextView) activity.findViewById(R.id.ed_pass)).setText(password);
        // The agreement box is ticked before the click because login checks it before the fields.
        activity.findViewById(R.id.tv_login).performClick();
    }
}
