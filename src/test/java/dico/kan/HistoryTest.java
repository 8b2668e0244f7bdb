/*
 * Checks the search history kept in the kanjigx database and the historics screen that lists it.
 * Searches run through App.search followed by App.back. words() reads the database through
 * kansql.find_hist so the recorded order can be compared with the expected one.
 */
package dico.kan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The history database and the history screen. */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

    /** The words that the history database holds, in its order. */
    private static List<String> words() {
        List<String> words = new ArrayList<>();
        // find_hist returns rows of strings. The loop stops at the first row whose column 1 is
        // null, and that row's column 0 must hold the number of rows before it as text. Example:
        // two words give two entries and then a row whose column 0 is "2".
        String[][] history = kansql.find_hist("kanjig");
        for (int i = 0; history[i][1] != null; i++) words.add(history[i][0]);
        assertEquals(Integer.toString(words.size()), history[words.size()][0]);
        return words;
    }

    /**
     * Collects the text of every TextView in the subtree, depth first. A history row therefore
     * yields its word, direction, server and time in layout order.
     */
    private static List<String> texts(View view, List<String> into) {
        if (view instanceof TextView) into.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), into);
        }
        return into;
    }

    /**
     * Going back after each search leaves only the main screen on the stack, so the next search
     * starts from the main screen again.
     */
    private static void searchAndReturn(kanji main, String word) {
        App.search(main, word);
        App.back();
    }

    @Test
    public void theFirstSearchWithInitHistoryCreatesTheDatabaseAndRecordsIt() {
        kanji main = App.launch();
        assertTrue(kanji.icheckh.isChecked());
        App.search(main, "水");
        assertTrue(main.getDatabasePath("kanjigx").isFile());
        assertEquals(Arrays.asList("水"), words());
        App.back();
        // Once the history database exists, the Init. history box is shown cleared.
        assertFalse(kanji.icheckh.isChecked());
    }

    @Test
    public void elevenSearchesKeepTheLastTenAndARepeatedWordIsMoved() {
        kanji main = App.launch();
        List<String> all = new ArrayList<>();
        for (int i = 1; i <= 11; i++) {
            all.add("word" + i);
            searchAndReturn(main, "word" + i);
        }
        // Eleven searches keep ten entries, oldest first, and word1 drops out. Searching word5
        // again takes it out of its place and moves it to the end, which is how the expected list
        // is built.
        assertEquals(all.subList(1, 11), words());
        searchAndReturn(main, "word5");
        List<String> moved = new ArrayList<>(all.subList(1, 11));
        moved.remove("word5");
        moved.add("word5");
        assertEquals(moved, words());
    }

    @Test
    public void theHistoryScreenListsTheSearchesAndATapRunsOneAgain() {
        kanji main = App.launch();
        searchAndReturn(main, "水");
        // The direction is switched here so that the second search is recorded as English ->
        // Japanese.
        kanji.way.performClick();
        searchAndReturn(main, "dog");
        shadowOf(main).clickMenuItem(R.id.menu_hist);
        historics list = App.next(main, historics.class);
        TableLayout table = list.findViewById(R.id.tableLayout1);
        assertEquals(2, table.getChildCount());
        List<String> first = texts(table.getChildAt(0), new ArrayList<>());
        assertEquals("水", first.get(0));
        assertEquals("Japanese -> English", first.get(1));
        assertEquals("dict1.example ", first.get(2));
        // The time column must have exactly the shape dd-dd-dddd dd:dd, all digits.
        assertTrue(first.get(3), first.get(3).matches("\\d\\d-\\d\\d-\\d{4} \\d\\d:\\d\\d"));
        assertEquals("English -> Japanese", texts(table.getChildAt(1), new ArrayList<>()).get(1));
        // Tapping the second row starts the main screen's search again with that row's word and
        // direction, so the URL carries stype=1.
        table.getChildAt(1).performClick();
        App.next(main, hrfview.class);
        assertTrue(App.page(), App.page().contains("&sword=dog&stype=1&"));
        assertEquals(1, kanji.sty);
    }

    @Test
    public void aTapInTheHistoryScreenOpenedFromTheResultScreenSearchesThereAndClosesIt() {
        kanji main = App.launch();
        searchAndReturn(main, "水");
        hrfview result = App.search(main, "山");
        shadowOf(result).clickMenuItem(R.id.menu_hist);
        historics list = App.next(result, historics.class);
        TableLayout table = list.findViewById(R.id.tableLayout1);
        // Opened from the result screen, a tap closes the list and runs row 0's search, 水 with
        // stype=0, in the result screen, whose entry then shows the word.
        table.getChildAt(0).performClick();
        App.quiet();
        assertTrue(list.isFinishing());
        assertTrue(App.page(), App.page().contains("&sword=水&stype=0&"));
        assertEquals("水", hrfview.entry.getText().toString());
    }

    @Test
    public void withoutAHistoryDatabaseTheScreenShowsTheErrorAndCloses() {
        kanji main = App.launch();
        shadowOf(main).clickMenuItem(R.id.menu_hist);
        historics list = App.next(main, historics.class);
        // With no history database, opening the screen shows the histerror1 dialog and the screen
        // finishes itself.
        assertEquals(main.getString(R.string.histerror1), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertTrue(list.isFinishing());
    }
}
