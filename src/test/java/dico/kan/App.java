/*
 * Drives the app's activities under Robolectric through one static stack of activity controllers,
 * so a test moves between screens as a user would. launch must come first in each test: it points
 * the database paths at this test's folder and empties the stack. start, next and back push and
 * pop controllers and walk the lifecycle in Android's order. Each of them ends with quiet, so
 * AsyncTask work and posted main-thread messages are done before a test reads views, databases or
 * the WebView page.
 */
package dico.kan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Looper;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.concurrent.ThreadPoolExecutor;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Runs the app's screens under Robolectric the way a user does, from the launcher activity. */
final class App {
    /** The screens on the back stack, the top one first. */
    private static final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();

    private App() {
    }

    /**
     * Creates, starts and resumes the launcher activity. Robolectric gives each test a new data
     * folder while kansql and sqlhist copied the first test's path when they loaded, as a device
     * process does once; they get this test's folder, as a new process would.
     */
    static kanji launch() {
        // The name "x" is used only to find the databases folder: its parent plus a slash is the
        // prefix that kansql and sqlhist put in front of database names.
        String dir = RuntimeEnvironment.getApplication().getDatabasePath("x").getParent() + "/";
        kansql.DB_PATH = dir;
        sqlhist.DB_PATH = dir;
        // Controllers left from an earlier test belong to an environment that has been torn down,
        // so the stack is emptied and the launcher becomes its only entry.
        screens.clear();
        return start(kanji.class, null);
    }

    /** Launches the main screen with "Offline Search" chosen. */
    static kanji offline() {
        kanji main = launch();
        main.findViewById(R.id.option2).performClick();
        return main;
    }

    /** Starts a screen over the top one, which pauses and then stops, as on Android. */
    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        // The screen below is paused before the new one is set up and stopped only afterwards,
        // which is Android's order for covering a screen.
        ActivityController<? extends Activity> below = screens.peek();
        if (below != null) below.pause();
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        // setup() has already created, started, resumed and shown the new activity at this point.
        if (below != null) below.stop();
        screens.push(controller);
        quiet();
        return controller.get();
    }

    /**
     * Finds the controller behind an activity so a test can drive its lifecycle itself. Returns
     * null for an activity that was not started through this class.
     */
    static ActivityController<? extends Activity> controller(Activity screen) {
        for (ActivityController<? extends Activity> controller : screens) {
            if (controller.get() == screen) return controller;
        }
        return null;
    }

    /** Closes the top screen and brings back the one below it, as the back key does on Android. */
    static Activity back() {
        // There must be a screen below the top one, because peek after pop is used without a null
        // check.
        ActivityController<? extends Activity> top = screens.pop();
        top.get().finish();
        top.pause();
        // The screen below runs restart, which brings onRestart and onStart, and then resumes.
        // Only after that is the closed screen stopped and destroyed, as on Android.
        screens.peek().restart().resume();
        top.stop().destroy();
        quiet();
        return screens.peek().get();
    }

    /** Lets the AsyncTasks' background work and the main looper run until both are quiet. */
    static void quiet() {
        // AsyncTask's shared pool is a ThreadPoolExecutor. Its active count and queue show whether
        // background work is still pending.
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        // After 60 seconds the loop ends even if the pool never drains, and the method returns
        // without failing.
        long end = System.currentTimeMillis() + 60000;
        // calm counts polls in a row that found the pool idle after the looper ran. A busy poll
        // resets it to 0, which covers a task started by a message the looper just handled. Three
        // calm polls, with a 20 ms sleep after each, end the wait.
        int calm = 0;
        while (calm < 3 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean busy = pool.getActiveCount() > 0 || !pool.getQueue().isEmpty();
            calm = busy ? 0 : calm + 1;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // The interrupt flag is set again instead of being lost, and polling goes on.
                Thread.currentThread().interrupt();
            }
        }
        // A last idle delivers results that a task posted after the final poll.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Hands the intent that the given screen started last to the activity it names, as Android
     * does: a singleTop screen already on top gets it through onNewIntent, otherwise a new one
     * starts. Then lets it run.
     */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T next(Activity from, Class<T> type) {
        // getNextStartedActivity removes the intent from the screen's record, so each call uses up
        // one start request.
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Example: a search from a result screen asks for hrfview while from is an hrfview. If the
        // manifest gives it singleTop, the instance on top gets the intent and is returned. From
        // the main screen the type does not match, so a new hrfview is pushed.
        if (type.isInstance(from) && launchMode(from) == ActivityInfo.LAUNCH_SINGLE_TOP) {
            screens.peek().newIntent(intent);
            quiet();
            return (T) from;
        }
        return start(type, intent);
    }

    /**
     * Reads the launch mode from the manifest through Robolectric's package manager. A missing
     * component means the test setup is broken, so it fails as an AssertionError.
     */
    private static int launchMode(Activity screen) {
        try {
            return screen.getPackageManager().getActivityInfo(screen.getComponentName(), 0).launchMode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Types the word into the screen's entry, taps OK and runs the result screen. */
    static hrfview search(Activity screen, String word) {
        ((android.widget.EditText) screen.findViewById(R.id.entry)).setText(word);
        screen.findViewById(R.id.ok).performClick();
        // The OK click only records a start intent on the screen; next turns it into the running
        // result screen.
        return next(screen, hrfview.class);
    }

    /** The text that a screen's text view shows. */
    static String text(Activity screen, int id) {
        return ((android.widget.TextView) screen.findViewById(id)).getText().toString();
    }

    /** The drawable resource that an image view shows. */
    static int icon(android.widget.ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /** The page that the result screen's WebView shows: the offline page, or the URL online. */
    static String page() {
        org.robolectric.shadows.ShadowWebView web = shadowOf(hrfview.pview);
        // Data loaded with loadDataWithBaseURL is returned when there is any; otherwise the last
        // loaded URL is returned. pview is static, so this reads whichever result screen set it
        // last.
        return web.getLastLoadDataWithBaseURL() != null ? web.getLastLoadDataWithBaseURL().data : web.getLastLoadedUrl();
    }
}
