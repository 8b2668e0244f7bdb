/*
 * Runs offline searches over the downloaded databases and checks the HTML page the result screen
 * loads. entries() pulls the headwords out of the page's card anchors, so most checks compare
 * words and their order, plus fragments such as readings, links and messages. Every test starts
 * from App.offline, whose first search downloads the databases. Tests that change kanji's static
 * search options restore them in finally.
 */
package dico.kan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Offline search over the databases downloaded from the dictionary-server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class OfflineSearchTest {

    /** The main words of the entries that the page lists, in order. */
    static List<String> entries() {
        List<String> words = new ArrayList<>();
        // Each entry begins with an anchor whose id is card plus a number, sometimes followed by a
        // font tag. Group 1 is the text up to the next tag, so <a id="card3"><font
        // color="#ff0000">水 yields 水.
        Matcher m = Pattern.compile("<a id=\"card\\d+\">(?:<font[^>]*>)?([^<]+)").matcher(App.page());
        while (m.find()) words.add(m.group(1));
        return words;
    }

    private static void assertPage(List<String> words, String... parts) {
        assertEquals(words, entries());
        String page = App.page();
        for (String part : parts) assertTrue(part + " in " + page, page.contains(part));
    }

    /** Every flag/ picture that the page names opens from the app's packed assets. */
    private static void assertPicturesOpen() throws IOException {
        Matcher m = Pattern.compile("file:///android_asset/(flag/[^\"]+)").matcher(App.page());
        int found = 0;
        for (; m.find(); found++) hrfview.hpappy.getAssets().open(m.group(1)).close();
        assertTrue(App.page(), found > 0);
    }

    @Test
    public void wordsInEachScriptListTheirEntryWithReadingAndTranslation() throws IOException {
        kanji main = App.offline();
        App.search(main, "water");
        // "water" lists two 水 entries and ウォーター, with the reading in italics and the searched word
        // in red.
        assertPage(Arrays.asList("水", "水", "ウォーター"), "<i>mizu</i>", "<font color=\"#ff0000\">water</font>");
        assertPicturesOpen();
        assertFalse(kanji.searchDialog.isShowing());
        // The progress bar's maximum is the three databases' row counts added together.
        assertEquals(kanji.count[0] + kanji.count[1] + kanji.count[2], kanji.myprogress.getMax());
        String[][] history = kansql.find_hist("kanjig");
        assertEquals("water", history[0][0]);
        // The history records the word with "offline" in column 2.
        assertEquals("offline", history[0][2]);
        App.back();
        App.search(main, "mizu");
        assertPage(Arrays.asList("水", "水"), "<i>mizu</i>", "water");
        App.back();
        App.search(main, "みず");
        assertPage(Arrays.asList("水", "水"), "<i>mizu</i>", "water");
        App.back();
        App.search(main, "水");
        assertPage(Arrays.asList("水"), "<i>mizu, sui</i>", "water");
        App.back();
        App.search(main, "コーヒー");
        assertPage(Arrays.asList("コーヒー"), "<i>koohii</i>", "coffee");
        App.back();
        // Full-width Latin letters give the same entries as the plain word.
        App.search(main, "ＷＡＴＥＲ");
        assertPage(Arrays.asList("水", "水", "ウォーター"), "<i>mizu</i>");
    }

    @Test
    public void aRomajiReadingOfThreeWordsListsThemAll() {
        kanji main = App.offline();
        App.search(main, "kami");
        List<String> found = entries();
        // The entries are sorted, so only the set of matches is checked, not their order.
        found.sort(null);
        assertEquals(Arrays.asList("神", "紙", "髪"), found);
    }

    @Test
    public void kanaReadingsKeepEverySyllableInRomaji() {
        kanji main = App.offline();
        kanji.way.performClick();
        // In the English -> Japanese direction, katakana and kanji readings are written in romaji
        // with every syllable kept.
        App.search(main, "chef");
        assertPage(Arrays.asList("シェフ"), "<i>shehu</i>");
        App.back();
        App.search(main, "semitone");
        assertPage(Arrays.asList("半音"), "<i>hannon</i>");
    }

    @Test
    public void portuguesePluralsLoseOnlyTheirPluralEnding() {
        // to_singular takes the database name, and with kokup only the plural ending changes: -ais
        // to -al, -uis to -ul, -óis to -ol, -is to -il.
        assertEquals("normal", kansub.to_singular("normais", "kokup"));
        assertEquals("azul", kansub.to_singular("azuis", "kokup"));
        assertEquals("espanhol", kansub.to_singular("espanhóis", "kokup"));
        assertEquals("funil", kansub.to_singular("funis", "kokup"));
    }

    @Test
    public void withCrossReferencesAKatakanaExpressionLinksItsWordInTheWordsDictionary() {
        kanji main = App.offline();
        shadowOf(main).clickMenuItem(R.id.menu_dbase);
        Dialog part = ShadowDialog.getLatestDialog();
        // Cross references are turned on through the partial-search dialog. croref is static, so
        // finally turns it off again.
        part.findViewById(R.id.chcrf).performClick();
        part.findViewById(R.id.okb).performClick();
        try {
            App.search(main, "bread");
            // The link goes to a search in kokug with stype=0, and the linked word is URL-encoded.
            assertPage(Arrays.asList("パン"), "パン工場", "dbname=kokug&stype=0&amp;sword=%E5%B7%A5%E5%A0%B4");
        } finally {
            kanji.croref = false;
        }
    }

    @Test
    public void aSearchWhoseDatabaseCannotBeOpenedShowsTheErrorEachTime() {
        kanji main = App.offline();
        hrfview result = App.search(main, "water");
        // kokug is deleted after the first search, so each later search fails to open it. Every
        // word is searched twice to show that the error page comes back each time and that the
        // search dialog always closes.
        assertTrue(main.getDatabasePath("kokug").delete());
        for (String word : new String[] {"rice", "rice", "#food", "#food"}) {
            App.search(result, word);
            assertFalse(word, kanji.searchDialog.isShowing());
            assertTrue(App.page(), App.page().contains("SQLiteCantOpenDatabaseException"));
        }
    }

    @Test
    public void partialSearchLeavesOutTheDatabasesUncheckedInIt() {
        kanji main = App.offline();
        hrfview result = App.search(main, "water");
        try {
            shadowOf(result).clickMenuItem(R.id.menu_dbase);
            Dialog part = ShadowDialog.getLatestDialog();
            // With chb2 cleared, ウォーター is gone and only the two 水 entries remain. With chb0 and
            // chb1 cleared as well, no database is searched and the page shows addw[0][55].
            part.findViewById(R.id.chb2).performClick();
            part.findViewById(R.id.okb).performClick();
            App.search(result, "water");
            assertEquals(Arrays.asList("水", "水"), entries());
            shadowOf(result).clickMenuItem(R.id.menu_dbase);
            part = ShadowDialog.getLatestDialog();
            part.findViewById(R.id.chb0).performClick();
            part.findViewById(R.id.chb1).performClick();
            part.findViewById(R.id.okb).performClick();
            App.search(result, "water");
            assertTrue(App.page(), App.page().contains(comkan.addw[0][55]));
        } finally {
            kanji.usedb[0] = kanji.usedb[1] = kanji.usedb[2] = true;
        }
    }

    @Test
    public void anUnknownWordGivesTheNotFoundTextWithTheOtherDirection() throws IOException {
        kanji main = App.offline();
        App.search(main, "xyzzy");
        assertPicturesOpen();
        // In the not-found text addw[0][54], %%%%% becomes the word and $$$$$ becomes a link to
        // the same word searched in kokug with stype=1.
        String link = "http://quicks?dbname=kokug&stype=1&dbmess=0&sword=xyzzy";
        assertTrue(App.page(), App.page().contains(comkan.addw[0][54].replace("%%%%%", "xyzzy").replace("$$$$$", link)));
        // the trans table gives "filler" for more rows than a search reads
        App.back();
        App.search(main, "filler");
        String notFound = comkan.addw[0][54].replace("%%%%%", "filler");
        // Only the text before the first <a is compared, so this check does not depend on the
        // link.
        assertTrue(App.page(), App.page().contains(notFound.substring(0, notFound.indexOf("<a"))));
    }

    @Test
    public void anEmptyEntryGivesTheNotFoundTextForVoidAndNoHistory() {
        kanji main = App.offline();
        assertTrue(kanji.icheckh.isChecked());
        App.search(main, "");
        String notFound = comkan.addw[0][54].replace("%%%%%", "void");
        // An empty entry is reported as "void", and the history count row reads "0", so nothing
        // was recorded.
        assertTrue(App.page(), App.page().contains(notFound.substring(0, notFound.indexOf("<a"))));
        assertEquals("0", kansql.find_hist("kanjig")[0][0]);
    }

    @Test
    public void aSharpWordSearchesTheKeywords() {
        kanji main = App.offline();
        // A leading # searches the keywords, and for #nature that gives two 山 and two 水 entries.
        App.search(main, "#nature");
        List<String> found = entries();
        found.sort(null);
        assertEquals(Arrays.asList("山", "山", "水", "水"), found);
    }

    @Test
    public void aPageLinkShowsTheNextPageAndANewSearchReplacesIt() {
        kanji main = App.offline();
        hrfview result = App.search(main, "#food");
        // A page holds perpage entries, 10 by default. The link ending in dbmess=10 leads to the
        // next page, which for #food holds the one entry left.
        assertEquals(10, entries().size());
        Matcher next = Pattern.compile("href=\"(http://quickk[^\"]*dbmess=10)\"").matcher(App.page());
        assertTrue(App.page(), next.find());
        // The page link is handed straight to the WebViewClient, as a tap would hand it; quiet
        // then lets the next page load.
        hrfview.hellw.shouldOverrideUrlLoading(hrfview.pview, next.group(1));
        App.quiet();
        assertEquals(1, entries().size());
        hrfview.entry.setText("water");
        // The search action of the result screen's entry starts a new search, as OK does, and that
        // search replaces the paged result.
        hrfview.entry.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        App.next(result, hrfview.class);
        assertEquals(Arrays.asList("水", "水", "ウォーター"), entries());
    }

    @Test
    public void backAndForwardWalkARingOfTwoPagesThenCloseTheScreen() {
        kanji main = App.offline();
        hrfview result = App.search(main, "water");
        App.search(result, "mizu");
        App.search(result, "コーヒー");
        // After three searches the screen keeps only two pages, so back reaches mizu but not
        // water, and the icons show which way is still open.
        assertEquals(R.drawable.back, App.icon(hrfview.back));
        assertEquals(R.drawable.noforward, App.icon(hrfview.forward));
        hrfview.back.performClick();
        assertEquals(Arrays.asList("水", "水"), entries());
        assertEquals(R.drawable.noback, App.icon(hrfview.back));
        assertEquals(R.drawable.forward, App.icon(hrfview.forward));
        hrfview.forward.performClick();
        assertEquals(Arrays.asList("コーヒー"), entries());
        assertEquals(R.drawable.noforward, App.icon(hrfview.forward));
        // The back key first steps back one page. When there is no earlier page, it finishes the
        // screen.
        result.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(Arrays.asList("水", "水"), entries());
        assertFalse(result.isFinishing());
        result.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(result.isFinishing());
    }
}
