package com.zennotec.qd;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.lang.reflect.Field;
import java.time.Duration;

import com.zennotec.qd.db.DatabaseManager;
import com.zennotec.qd.util.AppConfig;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import server.StandInServer;

/**
 * What the Android host does for the app in the job tests: starts the server stand-in, launches
 * activities from intents the app sends, and runs the main looper while requests are answered.
 */
public final class Host {
    private Host() {
    }

    /**
     * Makes the next start a fresh install: Robolectric gives every test a new data folder, but the
     * app's database singleton and its static flags would keep the previous test's state.
     */
    public static void freshInstall() throws Exception {
        Field instance = DatabaseManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        AppConfig.isDebug = false;
    }

    /** Starts the server stand-in and the manifest's launcher activity with the launcher intent. */
    public static Activity launch() throws Exception {
        StandInServer.start();
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return start(intent);
    }

    /** Starts the activity an intent names, as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T start(Intent intent) throws Exception {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return (T) Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Starts the next activity that {@code from} asked the system to start. */
    public static <T extends Activity> T next(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        return start(intent);
    }

    /** Lets background requests finish in real time while the main looper's clock moves on. */
    public static void run(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 100) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }
}
