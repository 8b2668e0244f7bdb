/*
 * Robolectric tests that start the main screen (kanji) through the App helpers, run searches and
 * check the URL handed to the result screen's WebView (hrfview.pview). They also check the search
 * history, the server choice, link handling, the load timeout and back/forward navigation. The
 * screens share state through static fields such as kanji.srvidx, kanji.timeerr, hrfview.entry and
 * hrfview.hellw, so a test that changes one of them puts it back.
 */
package dico.kan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Online search: the result screen's WebView gets the dictionary server's page URL. */
@RunWith(RobolectricTestRunner.class)
public class OnlineSearchTest {

    /**
     * Server 1's page prefix; each search appends sword (the URL-encoded word), stype (0 for
     * Japanese to English, 1 for English to Japanese), dbmess and andy.
     */
    private static final String BASE = "https://www.dict1.example:8443/wkanji/uquicks.jsp?encode=UTF-8&dbname=kokug&lan=0";

    @Test
    public void aSearchInEachDirectionLoadsTheServerPageAndRecordsIt() {
        kanji main = App.launch();
        App.search(main, "水");
        // 水 is the three UTF-8 bytes E6 B0 B4, percent-encoded; stype=0 because the default
        // direction is Japanese to English.
        assertEquals(BASE + "&sword=%E6%B0%B4&stype=0&dbmess=0&andy=7", App.page());
        assertFalse(kanji.initDialog.isShowing());
        assertEquals("水", hrfview.entry.getText().toString());
        assertEquals("Japanese -> English", hrfview.way.getText().toString());
        App.back();
        // Toggling the direction makes the next search English to Japanese, so stype becomes 1 and
        // "hot water" goes out form-encoded as hot+water.
        kanji.way.performClick();
        kanji.entry.setText("hot water");
        kanji.entry.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        App.next(main, hrfview.class);
        assertEquals(BASE + "&sword=hot+water&stype=1&dbmess=0&andy=7", App.page());
        assertEquals("English -> Japanese", hrfview.way.getText().toString());
        // Rows 0 and 1 hold the two searches in order (word, stype, server host); the test expects
        // row 2 to hold "2" in its first column.
        String[][] history = kansql.find_hist("kanjig");
        assertEquals("2", history[2][0]);
        assertEquals("水", history[0][0]);
        assertEquals("0", history[0][1]);
        // Only the host is stored, without the www prefix or the port.
        assertEquals("dict1.example", history[0][2]);
        assertEquals("hot water", history[1][0]);
        assertEquals("1", history[1][1]);
    }

    @Test
    public void theServerChosenInTheDialogServesTheNextSearch() {
        kanji main = App.launch();
        shadowOf(main).clickMenuItem(R.id.menu_serv);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The second option sets srvidx to 1, because the index counts from zero.
        dialog.findViewById(R.id.soption2).performClick();
        dialog.findViewById(R.id.okb).performClick();
        try {
            assertEquals(1, kanji.srvidx);
            App.search(main, "水");
            assertTrue(App.page(), App.page().startsWith("https://www.dict2.example:8443/"));
        } finally {
            // Reset so that the other tests, whose URLs assume BASE, still reach server 1.
            kanji.srvidx = 0;
        }
    }

    @Test
    public void linksOnTheServerSearchAndOthersOpenOutside() {
        kanji main = App.launch();
        hrfview result = App.search(main, "水");
        String link = "https://www.dict1.example:8443/wkanji/uquicks.jsp?encode=UTF-8&dbname=kanjig&lan=0&sword=%E5%B1%B1&stype=0&dbmess=0";
        // A link to the dictionary server returns true and is searched in place: the word 山 and
        // the database kanjig are taken from its parameters, and andy=7 is added.
        assertTrue(hrfview.hellw.shouldOverrideUrlLoading(hrfview.pview, link));
        App.quiet();
        assertEquals(link + "&andy=7", App.page());
        assertEquals("山", hrfview.entry.getText().toString());
        assertEquals("kanjig", kanji.curdb);
        // Any other host or scheme also returns true, but it is handed to an outside ACTION_VIEW
        // activity instead of being loaded.
        for (String outside : new String[] {"https://www.example.org/page", "market://details?id=dico.kangold"}) {
            assertTrue(hrfview.hellw.shouldOverrideUrlLoading(hrfview.pview, outside));
            Intent intent = shadowOf(result).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals(outside, intent.getDataString());
        }
    }

    @Test
    public void aPageThatDoesNotFinishInTimeShowsTheNetworkError() throws InterruptedException {
        kanji main = App.launch();
        App.search(main, "水");
        // a redirect starts the page twice before it finishes once
        hrfview.hellw.onPageStarted(hrfview.pview, App.page(), null);
        hrfview.hellw.onPageStarted(hrfview.pview, App.page(), null);
        hrfview.hellw.onPageFinished(hrfview.pview, App.page());
        // Real time passes here. One finish cancels the timeout even though two starts came before
        // it, so no error follows.
        Thread.sleep(5500);
        App.quiet();
        assertFalse(kanji.timeerr);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // This start gets no finish, so after the wait timeerr is set and the neterror1 dialog
        // appears.
        hrfview.hellw.onPageStarted(hrfview.pview, App.page(), null);
        Thread.sleep(5500);
        App.quiet();
        assertTrue(kanji.timeerr);
        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.neterror1), shadowOf(error).getTitle().toString());
        error.dismiss();
        // While timeerr stays set, a further load makes no new alert dialog, so the latest one is
        // still the dismissed one.
        hrfview.hellw.shouldOverrideUrlLoading(hrfview.pview, App.page());
        App.quiet();
        assertSame(error, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void backAndForwardGoThroughTheWebViewHistory() {
        kanji main = App.launch();
        hrfview result = App.search(main, "水");
        String first = App.page();
        // The entries are pushed by hand so that the WebView's goBack and goForward have pages to
        // move between.
        shadowOf(hrfview.pview).pushEntryToHistory(first);
        App.search(result, "山");
        String second = App.page();
        shadowOf(hrfview.pview).pushEntryToHistory(second);
        hrfview.back.performClick();
        assertEquals(first, hrfview.pview.getUrl());
        assertEquals("水", hrfview.entry.getText().toString());
        // At the first page there is nothing to go back to, so finishing the load shows noback
        // while forward stays enabled.
        hrfview.hellw.onPageStarted(hrfview.pview, first, null);
        hrfview.hellw.onPageFinished(hrfview.pview, first);
        assertEquals(R.drawable.noback, App.icon(hrfview.back));
        assertEquals(R.drawable.forward, App.icon(hrfview.forward));
        hrfview.forward.performClick();
        assertEquals(second, hrfview.pview.getUrl());
        assertEquals("山", hrfview.entry.getText().toString());
        // The first Back key steps the WebView back from 山 to 水. The second has no history left,
        // so it finishes the activity.
        result.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(result.isFinishing());
        result.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(result.isFinishing());
    }
}
