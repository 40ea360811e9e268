package standin;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.liulishuo.okdownload.OkDownload;
import com.quavalin.cs.MainActivity;
import com.quavalin.cs.SplashActivity;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.security.Permission;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

/**
 * Does the part of the Android host that Robolectric leaves to a run: launches the app as Android
 * does, runs the main looper while background work finishes, and traps the process exit. Used by the
 * launcher and the tests.
 */
public final class Host {
    private Host() {
    }

    /**
     * Launches SplashActivity, then the MainActivity that it starts; the update runs on from there.
     */
    public static ActivityController<MainActivity> start() {
        return start(activity -> {
        });
    }

    /**
     * The same, handing the activity to created once onCreate has run.
     */
    public static ActivityController<MainActivity> start(Consumer<MainActivity> created) {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).create();
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, next).create();
        created.accept(controller.get());
        return controller.start().postCreate(null).resume().visible();
    }

    /**
     * Starts the app and waits until the engine stand-in has the game running.
     */
    public static MainActivity launch() {
        ActivityController<MainActivity> controller = start();
        idleUntil(() -> EgretNativeAndroid.instance.isRunning());
        return controller.get();
    }

    public static void idleUntil(BooleanSupplier condition) {
        idleUntil(condition, 20000);
    }

    /**
     * Runs the main looper, its clock going on with real time, until the condition holds; fails
     * after timeoutMs.
     */
    public static void idleUntil(BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Runs the looper for the given time, for work that must not happen.
     */
    public static void idleFor(long ms) {
        long end = System.currentTimeMillis() + ms;
        idleUntil(() -> System.currentTimeMillis() > end, ms + 1000);
    }

    /**
     * Runs the action and tells whether it called System.exit, which is stopped from ending the JVM.
     */
    @SuppressWarnings("removal")
    public static boolean exits(Runnable action) {
        SecurityManager old = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            action.run();
            return false;
        } catch (SecurityException e) {
            return e.getMessage() != null && e.getMessage().startsWith("exit");
        } finally {
            System.setSecurityManager(old);
        }
    }

    /**
     * Each test creates the Application anew, and CBApplication sets OkDownload's shared instance,
     * which may be set once a process: let it go after each test.
     */
    public static void reset() throws Exception {
        Field singleton = OkDownload.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        singleton.set(null, null);
    }
}
