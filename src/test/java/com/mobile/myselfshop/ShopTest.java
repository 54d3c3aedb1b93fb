/*
 * Base class for the app's Robolectric tests: the first @Before starts one ShopServer on a port
 * chosen by the OS and keeps it in a static field so later tests reuse it. It also points the
 * server property and the JVM's HTTP proxy at that port. Every test then resets the server's data
 * and sets the default device id before its body runs. The helpers drive the app without a real
 * device. logIn writes the preferences a logged-in session reads, open and next build activities,
 * and waitFor pumps the main looper while background work answers. text, type, row and allText
 * read or fill views.
 */
package com.mobile.myselfshop;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mobile.myselfshop.prefrence.PrefManager;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.ShopServer;

/** Runs the app under Robolectric against the stand-in server, started once on a free port. */
@RunWith(RobolectricTestRunner.class)
public abstract class ShopTest {
    protected static ShopServer server;
    /**
     * Account every test relies on; logIn reads server.users.get(MOBILE), so reset must leave this
     * user in place.
     */
    protected static final String MOBILE = "9876543210", PASSWORD = "shop@123";

    @Before
    public void startServer() throws Exception {
        // Port 0 asks the OS for any free port, and port() reads the one it chose; the null check
        // keeps this to a single start.
        if (server == null) {
            server = ShopServer.start(0);
            // Published as a system property so code in the same JVM can find the server's base
            // URL.
            System.setProperty("myselfshop.server", "http://127.0.0.1:" + server.port());
            // images fetched by literal http:// URL (Glide, Picasso) come from the stand-in too
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(server.port()));
        }
        // Runs on every test, the first included, so passwords, balances and records changed by
        // one test never reach the next.
        server.reset();
        // Sets the default device before each test body runs; tests that need an unknown device
        // call setDevice again from inside the body.
        setDevice("device-ravi");
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    protected static void setDevice(String id) {
        // Stores the id as the Android ID, which Settings.Secure.getString returns to the app in
        // this process.
        Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, id);
    }

    /**
     * Fakes a finished login by writing preferences only, with no server call; it throws
     * NullPointerException when the server has no user with that mobile, because .name is read
     * from the lookup.
     */
    protected static void logIn(String mobile, String password) {
        PrefManager.savePref(app(), PrefManager.PREF_USERNAME, mobile);
        PrefManager.savePref(app(), PrefManager.PREF_PASSWORD, password);
        PrefManager.savePref(app(), PrefManager.PREF_USERNAME_NAME, server.users.get(mobile).name);
        // The flag is stored as the string "true", the same form LoginTest reads back.
        PrefManager.savePref(app(), PrefManager.PREF_LOGIN, "true");
    }

    /** Runs the main looper, its clock keeping pace, until the condition holds (background work answers meanwhile). */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Gives up after 10 s of real time. Each pass advances the main looper 20 ms of virtual
        // time, then sleeps 20 ms so background threads and the server can progress.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
        }
        // One last check after the deadline, so a condition that turned true during the final
        // sleep still passes.
        assertTrue("timed out", condition.getAsBoolean());
    }

    protected static void waitForToast(String text) throws InterruptedException {
        // Compares only the latest toast, so the wait returns at once if the latest toast already
        // shows this text.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The next screen of the app that was started (system screens are passed over), created as the system would. */
    protected static <T extends Activity> T next(Class<T> expected) throws InterruptedException {
        // One-element array lets the lambda keep the intent it polled.
        Intent[] intent = new Intent[1];
        // getNextStartedActivity removes each intent it returns, so intents with no component
        // (system screens) are consumed and skipped.
        waitFor(() -> (intent[0] = shadowOf(app()).getNextStartedActivity()) != null && intent[0].getComponent() != null);
        // The failure message is the class actually started, so a wrong screen is named in the
        // report.
        assertTrue(intent[0].getComponent().getClassName(), intent[0].getComponent().getClassName().equals(expected.getName()));
        // setup runs create, start and resume with the captured intent, so the screen sees its
        // extras as it would in the app.
        return Robolectric.buildActivity(expected, intent[0]).setup().get();
    }

    protected static <T extends Activity> T open(Class<T> type) {
        return Robolectric.buildActivity(type).setup().get();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    /** A list's row at a position, after laying the list out tall enough to hold every row. */
    protected static View row(RecyclerView list, int position) {
        // Measures exactly 1080 by 20000 px so the RecyclerView binds every row within that
        // height; findViewHolderForAdapterPosition returns null for rows outside the laid-out
        // area, and .itemView then throws.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Every text a view tree shows, one a line. */
    protected static String allText(View view) {
        // Buttons and edit fields are TextViews too, so they count as leaves and their text is
        // included.
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "\n";
        }
        StringBuilder out = new StringBuilder();
        // The instanceof test in the loop condition lets a view that is neither text nor group add
        // nothing.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            out.append(allText(((ViewGroup) view).getChildAt(i)));
        }
        return out.toString();
    }

    protected static String dialogText() {
        // Returns "" when no dialog has been shown, so callers can call contains on the result at
        // any time.
        return ShadowDialog.getLatestDialog() == null ? "" : allText(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }
}
