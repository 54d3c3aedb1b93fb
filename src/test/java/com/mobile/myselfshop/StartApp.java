/*
 * Launches the app as the launcher would: it resolves the launch intent from the package manager,
 * builds that activity and waits for the first activity it starts. It then builds that screen,
 * prints the server URL and every text shown, and asserts that a version label is among them.
 */
package com.mobile.myselfshop;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The start example: the stand-in server, then the manifest's launcher under Robolectric; prints the first screen. */
public class StartApp extends ShopTest {

    @Test
    public void start() throws Exception {
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        // The class is loaded by name from the launch intent; asSubclass fails if the class is not
        // an Activity.
        Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup();
        Intent[] first = new Intent[1];
        // Same polling as next(), but any started class is accepted because the first screen is
        // not known in advance.
        waitFor(() -> (first[0] = shadowOf(app()).getNextStartedActivity()) != null && first[0].getComponent() != null);
        Activity screen = Robolectric.buildActivity(Class.forName(first[0].getComponent().getClassName()).asSubclass(Activity.class), first[0]).setup().get();
        String shown = allText(screen.getWindow().getDecorView());
        System.out.println("stand-in server: " + System.getProperty("myselfshop.server") + "\n" + screen.getLocalClassName() + " shows:\n" + shown);
        // The login screen shows this label (see LoginTest), so the check passes when the launcher
        // forwards a logged-out start to login.
        assertTrue(shown.contains("Application Version"));
    }
}
