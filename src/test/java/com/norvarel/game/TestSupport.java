package com.norvarel.game;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.norvarel.standin.AppHost;
import com.norvarel.standin.StandInServer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.Properties;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

public final class TestSupport {

    /**
     * Starts the stand-in server with the settings (name=value) and points the app at it.
     */
    public static StandInServer startServer(Properties settings, String... pairs) throws Exception {
        for (String pair : pairs) {
            String[] parts = pair.split("=", 2);
            settings.setProperty(parts[0], parts[1]);
        }
        StandInServer server = StandInServer.start(settings);
        AppHost.pointAppAt(server);
        return server;
    }

    /**
     * Runs the main looper until the condition holds; fails after ten seconds.
     */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            Thread.sleep(10);
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The newest dialog on screen, or null.
     */
    public static Dialog shownDialog() {
        return AppHost.topDialog();
    }

    /**
     * The oldest activity intent started and not yet taken, permission requests aside; or null.
     */
    public static Intent nextStarted() {
        Intent oldest = null;
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (!PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.getAction())) {
                oldest = next;
            }
        }
        return oldest;
    }

    /**
     * True when an event or action logged by the tracker contains every part.
     */
    public static boolean logged(String... parts) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("DataTracker")) {
            boolean all = true;
            for (String part : parts) {
                all &= item.msg.contains(part);
            }
            if (all) {
                return true;
            }
        }
        return false;
    }
}
