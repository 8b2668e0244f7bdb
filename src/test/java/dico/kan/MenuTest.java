/*
 * Tests the options menu on the main and result screens: the about dialog, the partial-search and
 * page-size dialogs, exit and back, and the settings screen. Dialog choices land in kanji's static
 * fields, which outlive a test's activities. Tests that change them therefore put back the values
 * the other tests expect, in finally blocks.
 */
package dico.kan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The options menu of the main and result screens, its dialogs, and the settings screen. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    private static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
    }

    @Test
    public void aboutShowsItsDialogFromBothScreens() {
        kanji main = App.launch();
        shadowOf(main).clickMenuItem(R.id.menu_about);
        // The about title is about1 and version joined by a comma and a space.
        assertEquals(main.getString(R.string.about1) + ", " + main.getString(R.string.version), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        hrfview result = App.search(main, "水");
        // Reset forgets the dialog opened from the main screen, so the check below can only see
        // the one opened from the result screen.
        ShadowAlertDialog.reset();
        shadowOf(result).clickMenuItem(R.id.menu_about);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void partialSearchOkAppliesTheBoxesAndCancelDoesNot() {
        kanji main = App.launch();
        shadowOf(main).clickMenuItem(R.id.menu_dbase);
        Dialog part = ShadowDialog.getLatestDialog();
        assertEquals("Kanji", ((CheckBox) part.findViewById(R.id.chb0)).getText().toString());
        click(part, R.id.chb2);
        click(part, R.id.chfst);
        // Cancel drops the changed boxes, so usedb[2] and fstfnd keep their earlier values.
        click(part, R.id.cancelb);
        assertTrue(kanji.usedb[2]);
        assertFalse(kanji.fstfnd);
        shadowOf(main).clickMenuItem(R.id.menu_dbase);
        part = ShadowDialog.getLatestDialog();
        click(part, R.id.chb2);
        click(part, R.id.chfst);
        click(part, R.id.chcrf);
        // OK with chb2 cleared removes database 2 from searches and sets fstfnd and croref, while
        // usedb[0] and usedb[1] stay on.
        click(part, R.id.okb);
        try {
            assertFalse(part.isShowing());
            assertFalse(kanji.usedb[2]);
            assertTrue(kanji.usedb[0] && kanji.usedb[1]);
            assertTrue(kanji.fstfnd);
            assertTrue(kanji.croref);
        } finally {
            // These static values outlive the test, so they are put back to all databases on and
            // both options off.
            kanji.usedb[2] = true;
            kanji.fstfnd = kanji.croref = false;
        }
    }

    @Test
    public void pageSizeShowsAndSetsFivePlusTheSeekBar() {
        kanji main = App.launch();
        shadowOf(main).clickMenuItem(R.id.menu_page);
        Dialog page = ShadowDialog.getLatestDialog();
        SeekBar seek = page.findViewById(R.id.pseeker);
        TextView number = page.findViewById(R.id.numbox);
        // The seek bar shows perpage minus five: the default 10 shows progress 5, and progress 15
        // shows 20, which OK stores.
        assertEquals(5, seek.getProgress());
        assertEquals("10", number.getText().toString());
        seek.setProgress(15);
        assertEquals("20", number.getText().toString());
        click(page, R.id.okb);
        try {
            assertEquals(20, kanji.perpage);
        } finally {
            kanji.perpage = 10;
        }
    }

    @Test
    public void exitAndInitialScreenCloseTheScreens() {
        kanji main = App.launch();
        hrfview result = App.search(main, "水");
        // menu_back finishes only the result screen; the main screen stays.
        shadowOf(result).clickMenuItem(R.id.menu_back);
        assertTrue(result.isFinishing());
        assertFalse(main.isFinishing());
        // back() pops the finished result controller and resumes the main screen, so the next
        // search starts from it.
        main = (kanji) App.back();
        result = App.search(main, "水");
        // menu_exit on the result screen finishes both screens.
        shadowOf(result).clickMenuItem(R.id.menu_exit);
        assertTrue(result.isFinishing() && main.isFinishing());
        main = App.launch();
        shadowOf(main).clickMenuItem(R.id.menu_exit);
        assertTrue(main.isFinishing());
    }

    @Test
    public void settingsAreSetKeptByTheMainScreenAndReadBack() {
        kanji main = App.launch();
        shadowOf(main).clickMenuItem(R.id.menu_pref);
        pref settings = App.next(main, pref.class);
        // Three check boxes and the language list make up the four preferences.
        assertEquals(4, settings.getPreferenceScreen().getPreferenceCount());
        for (String key : new String[] {"seapref", "cropref", "dispref"}) {
            CheckBoxPreference box = (CheckBoxPreference) settings.findPreference(key);
            // The change listeners are called directly with TRUE. Each must accept the value and
            // set its kanji flag.
            assertTrue(box.getOnPreferenceChangeListener().onPreferenceChange(box, Boolean.TRUE));
        }
        assertTrue(kanji.prfsea && kanji.prfcro && kanji.prfdis);
        ListPreference language = (ListPreference) settings.findPreference("langpref");
        Preference.OnPreferenceChangeListener change = language.getOnPreferenceChangeListener();
        // Choosing 'd' shows the dialog titled addw[0][53], the same one the free build's trad3
        // tap shows, and prfsufx stays "g".
        change.onPreferenceChange(language, "d");
        assertEquals(comkan.addw[0][53], shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertEquals("g", kanji.prfsufx);
        App.back();
        // The flags are cleared by hand once the main screen has stopped. True values after the
        // next launch can then only come from what was stored.
        App.controller(main).pause().stop();
        kanji.prfsea = kanji.prfcro = kanji.prfdis = false;
        main = App.launch();
        assertTrue(kanji.prfsea && kanji.prfcro && kanji.prfdis);
        // The stored settings start the new main screen on offline search with lan 7.
        assertTrue(kanji.locsea);
        assertEquals(R.id.option2, kanji.mRadioGroup.getCheckedRadioButtonId());
        assertEquals(7, kanji.lan);
    }
}
