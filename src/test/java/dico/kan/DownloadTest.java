/*
 * Tests the download of the offline databases on the first offline search, the rejection of a
 * Portuguese kanji database with too few rows, and the error path when the server cannot be
 * reached. Each test starts through App.launch. Each reads its result from kanji's static arrays
 * and from the files in the databases folder.
 */
package dico.kan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** Downloading the offline databases from the dictionary-server stand-in (stubs/server). */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

    @Test
    public void offlineSearchWithInitDatabaseDownloadsTheDatabasesThenSearches() {
        kanji main = App.launch();
        // Init. database is still checked, so the search that follows must download the three
        // databases before it can search.
        main.findViewById(R.id.option2).performClick();
        assertTrue(kanji.icheck.isChecked());
        App.search(main, "water");
        for (String name : new String[] {"kanjig", "kokug", "katag"}) {
            assertTrue(name, main.getDatabasePath(name).isFile());
        }
        assertTrue(kanji.gooddb[0] && kanji.gooddb[1] && kanji.gooddb[2]);
        String page = shadowOf(hrfview.pview).getLastLoadDataWithBaseURL().data;
        assertTrue(page, page.contains("水") && page.contains("water"));
    }

    @Test
    @Config(qualifiers = "pt")
    public void aPortugueseKanjiDatabaseWithTooFewRowsIsOfferedForDownloadAgain() {
        // The kanjip database is built before launch, with its version set and 100 rows in
        // general. The pt qualifier makes the app pick kanjip, and launch stores the 100 rows in
        // count[0] without marking the database good.
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(
                RuntimeEnvironment.getApplication().getDatabasePath("kanjip"), null);
        db.execSQL("create table header (hdlegend text, hdvalue int)");
        db.execSQL("create table general (mainword text)");
        for (int i = 0; i < 100; i++) db.execSQL("insert into general values (?)", new Object[] {"word" + i});
        db.setVersion(5);
        db.close();
        App.launch();
        assertEquals("kanjip", kanji.dbname[0]);
        assertEquals(100, kanji.count[0]);
        assertFalse(kanji.gooddb[0]);
    }

    @Test
    public void anUnreachableServerShowsTheNetworkErrorAndKeepsTheDatabasesBad() {
        // SRVLIST is static and shared by every test, so the old server is put back in finally
        // even when an assertion fails.
        String server = kanji.SRVLIST[0];
        kanji.SRVLIST[0] = "nowhere.example";
        try {
            kanji main = App.launch();
            main.findViewById(R.id.option2).performClick();
            App.search(main, "water");
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(main.getString(R.string.neterror1), shadowOf(dialog).getTitle().toString());
            assertFalse(kanji.gooddb[0] || kanji.gooddb[1] || kanji.gooddb[2]);
            // length() returns 0 for a missing file too, so this passes whether kokug was never
            // written or was left empty.
            assertFalse(new File(kansql.DB_PATH + "kokug").length() > 0);
        } finally {
            kanji.SRVLIST[0] = server;
        }
    }
}
