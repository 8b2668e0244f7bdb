package dico.kan;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.Button;

import java.util.concurrent.ThreadPoolExecutor;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Runs the app's screens under Robolectric the way a user does, from the launcher activity. */
final class App {
    private App() {
    }

    /**
     * Creates, starts and resumes the launcher activity. Robolectric gives each test a new data
     * folder while kansql and sqlhist copied the first test's path when they loaded, as a device
     * process does once; they get this test's folder, as a new process would.
     */
    static kanji launch() {
        String dir = RuntimeEnvironment.getApplication().getDatabasePath("x").getParent() + "/";
        kansql.DB_PATH = dir;
        sqlhist.DB_PATH = dir;
        return Robolectric.buildActivity(kanji.class).setup().get();
    }

    /** Lets the AsyncTasks' background work and the main looper run until both are quiet. */
    static void quiet() {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        long end = System.currentTimeMillis() + 60000;
        int calm = 0;
        while (calm < 3 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean busy = pool.getActiveCount() > 0 || !pool.getQueue().isEmpty();
            calm = busy ? 0 : calm + 1;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the activity that the given one asked for last, as Android would, and lets it run. */
    static <T extends android.app.Activity> T next(android.app.Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        T screen = Robolectric.buildActivity(type, intent).setup().get();
        quiet();
        return screen;
    }

    /** Types the word into the main screen's entry, taps OK and runs the result screen. */
    static hrfview search(kanji main, String word) {
        kanji.entry.setText(word);
        ((Button) main.findViewById(R.id.ok)).performClick();
        return next(main, hrfview.class);
    }
}
