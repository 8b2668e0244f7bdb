/*
 * Tests the main screen's controls: the direction and display labels, the language flags in the
 * free and paid builds, the help dialog, copy and paste from the entry, and the database reset
 * dialog. Results are read from static fields and views of kanji and hrfview, which every screen
 * shares, so a change on one screen shows on the other.
 */
package dico.kan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.text.InputType;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The main screen's controls. */
@RunWith(RobolectricTestRunner.class)
public class MainControlsTest {

    @Test
    public void theDirectionLabelSwitchesTheDirectionHintAndInputType() {
        kanji main = App.launch();
        kanji.way.performClick();
        assertEquals(1, kanji.sty);
        assertEquals("English -> Japanese", kanji.way.getText().toString());
        assertEquals("input English words", kanji.entry.getHint().toString());
        // English input uses the email-address text variation, while Japanese input is plain text.
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS, kanji.entry.getInputType());
        kanji.way.performClick();
        assertEquals(0, kanji.sty);
        assertEquals("Japanese -> English", kanji.way.getText().toString());
        assertEquals("input Japanese words (Kanji, Kana, Romaji)", kanji.entry.getHint().toString());
        assertEquals(InputType.TYPE_CLASS_TEXT, kanji.entry.getInputType());
        // The direction lives in the static sty, so switching it on the result screen also changes
        // the main screen's value.
        App.search(main, "水");
        hrfview.way.performClick();
        assertEquals(1, kanji.sty);
        assertEquals("English -> Japanese", hrfview.way.getText().toString());
    }

    @Test
    public void theDisplayLabelAndFlagSwitchTheInterfaceToJapaneseAndBack() {
        kanji main = App.launch();
        kanji.disp.performClick();
        assertEquals(7, kanji.lan);
        assertEquals("オンライン検索", App.text(main, R.id.option1));
        assertEquals("日本語->英語", kanji.way.getText().toString());
        assertEquals("英語表示", kanji.disp.getText().toString());
        assertEquals(R.drawable.fukn, App.icon(kanji.flag));
        kanji.flag.performClick();
        assertEquals(0, kanji.lan);
        assertEquals("Online Search", App.text(main, R.id.option1));
        assertEquals(R.drawable.fjapann, App.icon(kanji.flag));
        hrfview result = App.search(main, "水");
        hrfview.disp.performClick();
        // The display tap on the result screen starts a new result intent, which next delivers.
        // The page URL then carries lan=7 along with the searched word.
        App.next(result, hrfview.class);
        assertTrue(App.page(), App.page().contains("&lan=7&sword=%E6%B0%B4&"));
    }

    @Test
    public void theFreeVersionSwitchesOnlyToItsOtherLanguageAndOffersTheRestForSale() {
        kanji main = App.launch();
        // In this build, tapping a language other than the flag2 one opens the dialog titled
        // addw[0][53] and sufx stays 'g'. Only flag2 switches the language.
        assertEquals('f', kanji.sufy);
        main.findViewById(R.id.trad3).performClick();
        AlertDialog buy = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(comkan.addw[0][53], shadowOf(buy).getTitle().toString());
        assertEquals('g', kanji.sufx);
        // flag2 switches sufx to 'f' and loads kokuf with row 1 texts; tapping trad2 afterwards
        // goes back to 'g' and kokug.
        main.findViewById(R.id.flag2).performClick();
        assertEquals('f', kanji.sufx);
        assertEquals(1, kanji.lan);
        assertEquals("kokuf", kanji.dbname[1]);
        assertEquals(comkan.addw[1][58], App.text(main, R.id.option1));
        assertEquals(comkan.addw[1][45], App.text(main, R.id.trad2));
        assertEquals(R.drawable.fukn, App.icon((android.widget.ImageView) main.findViewById(R.id.flag2)));
        main.findViewById(R.id.trad2).performClick();
        assertEquals('g', kanji.sufx);
        assertEquals("kokug", kanji.dbname[1]);
    }

    @Test
    public void theChosenDictionaryLanguageGivesTheDirectionHintAndDialogTexts() {
        kanji main = App.launch();
        // The flag2 language is chosen first, so the direction and hint texts come from
        // comkan.addw row 1 instead of row 0.
        main.findViewById(R.id.flag2).performClick();
        kanji.way.performClick();
        assertEquals(comkan.addw[1][15], kanji.way.getText().toString());
        assertEquals(comkan.addw[1][43], kanji.entry.getHint().toString());
        kanji.way.performClick();
        assertEquals(comkan.addw[1][12], kanji.way.getText().toString());
        assertEquals(comkan.addw[1][42], kanji.entry.getHint().toString());
        shadowOf(main).clickMenuItem(R.id.menu_page);
        assertEquals(comkan.addw[1][67], shadowOf(ShadowDialog.getLatestDialog()).getTitle().toString());
    }

    @Test
    public void thePaidVersionSwitchesToAnyLanguage() {
        kanji main = App.launch();
        // The test installs dico.kangold and gives it and dico.kan the same signature. After that
        // the trad3 tap sets paid and switches to 'd' and kokud instead of opening the dialog.
        Signature key = new Signature("0102");
        PackageInfo gold = new PackageInfo();
        gold.packageName = "dico.kangold";
        gold.signatures = new Signature[] {key};
        shadowOf(main.getPackageManager()).installPackage(gold);
        shadowOf(main.getPackageManager()).getInternalMutablePackageInfo("dico.kan").signatures = new Signature[] {key};
        main.findViewById(R.id.trad3).performClick();
        assertTrue(kanji.paid);
        assertEquals('d', kanji.sufx);
        assertEquals("kokud", kanji.dbname[1]);
        main.findViewById(R.id.trad2).performClick();
        assertEquals('g', kanji.sufx);
    }

    @Test
    public void theHelpImageShowsTheHelpForTheLanguageAndDirection() {
        kanji main = App.launch();
        kanji.way.performClick();
        kanji.help.performClick();
        Dialog help = ShadowDialog.getLatestDialog();
        // The help dialog's headings follow the current state: the direction was switched to
        // English -> Japanese above, and the display is still Japanese.
        assertEquals(comkan.addw[0][84], text(help, R.id.helplabel));
        assertEquals("English -> Japanese", text(help, R.id.wayhead));
        assertEquals("Japanese display", text(help, R.id.disphead));
        assertEquals(comkan.addw[0][85], text(help, R.id.nobacklabel));
        // okb dismisses the help dialog.
        help.findViewById(R.id.okb).performClick();
        assertFalse(help.isShowing());
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void theEntrysContextMenuCopiesAndPastes() {
        kanji main = App.launch();
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        kanji.entry.setText("水");
        // The long click must open the entry's context menu. The copy and paste items are then fed
        // to onContextItemSelected directly, since no menu item is tapped.
        assertTrue(kanji.entry.performLongClick());
        assertTrue(main.onContextItemSelected(new RoboMenuItem(R.id.menu_copy)));
        assertEquals("水", clipboard.getText().toString());
        kanji.entry.setText("");
        main.onContextItemSelected(new RoboMenuItem(R.id.menu_paste));
        assertEquals("水", kanji.entry.getText().toString());
    }

    @Test
    public void resettingTheDatabasesAsksFirstAndOkInvalidatesThem() {
        // The first offline search downloads the databases and clears Init. database, and the test
        // checks that state after going back.
        kanji main = App.offline();
        App.search(main, "water");
        App.back();
        assertFalse(kanji.icheck.isChecked());
        kanji.icheck.performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(comkan.addw[0][74], shadowOf(ask).getTitle().toString());
        // Cancel leaves the box clear and keeps kokug. check_database then returns maxkanrec[1] *
        // 80 / 100 in integer division, for example 800 when maxkanrec[1] is 1000.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        App.quiet();
        assertFalse(kanji.icheck.isChecked());
        assertEquals(kanji.maxkanrec[1] * 80 / 100, kansql.check_database("kokug", 1));
        kanji.icheck.performClick();
        // Confirming resets the three databases, so check_database returns 0 for each, and the box
        // is checked again.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        App.quiet();
        assertTrue(kanji.icheck.isChecked());
        for (int i = 0; i < 3; i++) assertEquals(0, kansql.check_database(kanji.dbname[i], i));
    }
}
