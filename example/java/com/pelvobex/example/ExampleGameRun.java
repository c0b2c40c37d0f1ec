/*
 * Drives the example game under Robolectric. launchGame follows the launcher intent through each
 * started screen to GameActivity and waits for init's log line. tap clicks a button found by tag
 * and starts whatever it launched, and waitFor and idle run the main looper. Every screen started
 * here is kept in the static running list: idle tears down the finished ones, and start prunes
 * entries left from earlier tests.
 */
package com.pelvobex.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.pelvobex.SdkTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The start command (README): runs the example game under Robolectric from its launcher against the
 * stand-in server. The game screen opens, init succeeds, and the login tap opens the SDK's screens;
 * each callback is printed by the game. Its helpers also drive the game for the job tests.
 */
@RunWith(SdkTestRunner.class)
@Config(application = ExampleApplication.class)
public class ExampleGameRun {
    private static final List<ActivityController<? extends Activity>> running = new ArrayList<>();

    @Test
    public void run() {
        GameActivity game = launchGame();
        Activity sdkScreen = tap(game, "登录");
        System.out.println("[example] login opened " + sdkScreen.getClass().getSimpleName());
    }

    /** Launcher -> splash -> game screen, then waits for init's callback. */
    public static GameActivity launchGame() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity activity = start(launch);
        // The splash can hand on to further screens; each one is started from the intent its
        // predecessor launched, until the game screen appears.
        while (!(activity instanceof GameActivity)) {
            activity = start(shadowOf(activity).getNextStartedActivity());
        }
        GameActivity game = (GameActivity) activity;
        // Both init results begin with "init:", so the wait also ends on failure, and the caller
        // must read the log to tell the two apart.
        waitFor(() -> game.getLog().contains("init:"));
        return game;
    }

    /** Taps a game button and returns the screen that it opens (null when it opens none). */
    public static Activity tap(GameActivity game, String button) {
        // GameActivity tags each button with its label, so the label text finds it.
        game.getWindow().getDecorView().findViewWithTag(button).performClick();
        idle();
        Intent next = shadowOf(game.getApplication()).getNextStartedActivity();
        return next == null ? null : start(next);
    }

    /** Builds and resumes the activity that an intent names. */
    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) {
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            // A controller whose activity belongs to another application object comes from an
            // earlier test, so it is dropped here.
            running.removeIf(screen -> screen.get().getApplication() != RuntimeEnvironment.getApplication());
            // setup takes the activity through create, start, postCreate, resume and visible.
            ActivityController<? extends Activity> screen = Robolectric.buildActivity(type, intent).setup();
            running.add(screen);
            idle();
            return screen.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Runs the main looper, its clock keeping pace, until the condition holds (server replies
     * arrive on worker threads; the SDK posts some steps with a delay).
     */
    public static void waitFor(BooleanSupplier condition) {
        // The limit is 20 s of real time, while the looper clock advances 50 ms per round; an SDK
        // step posted with a 1 s delay therefore runs after about 20 rounds.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            idle();
            try {
                // The real pause gives worker threads time to finish and post to the main looper.
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Runs what the main looper holds; as Android does, the screens that have finished are destroyed. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
        // It walks a copy because finished controllers are removed from running during the loop.
        for (ActivityController<? extends Activity> screen : new ArrayList<>(running)) {
            if (screen.get().isFinishing()) {
                running.remove(screen);
                screen.pause().stop().destroy();
            }
        }
    }

    /**
     * Looks the id up by name in the activity's own package; an unknown name gives id 0.
     */
    public static View view(Activity activity, String idName) {
        return activity.findViewById(activity.getResources().getIdentifier(idName, "id", activity.getPackageName()));
    }
}
