/*
 * Checks the main screen's first texts. The default locale gives the English labels and the list
 * of six dictionary languages, while the fr qualifier gives row 1 texts of comkan.addw and the
 * kokuf database without any tap.
 */
package dico.kan;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Each test starts through App.launch, so the database paths point at that test's own folder.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Test
    public void startShowsTheMainScreenInTheDeviceLanguage() {
        kanji main = App.launch();
        assertEquals(main.getString(R.string.app_name), main.getSupportActionBar().getTitle().toString());
        assertEquals("Online Search", App.text(main, R.id.option1));
        assertEquals("Offline Search", App.text(main, R.id.option2));
        assertEquals("Init. database", App.text(main, R.id.init));
        assertEquals("Init. history", App.text(main, R.id.inith));
        assertEquals("Japanese -> English", App.text(main, R.id.way));
        assertEquals("Japanese display", App.text(main, R.id.display));
        // trad2 to trad7 are matched in order against the six language names.
        int[] trad = {R.id.trad2, R.id.trad3, R.id.trad4, R.id.trad5, R.id.trad6, R.id.trad7};
        String[] names = {"French", "German", "Spanish", "Russian", "Portuguese", "Italian"};
        for (int i = 0; i < 6; i++) assertEquals(names[i], App.text(main, trad[i]));
    }

    @Test
    @Config(qualifiers = "fr")
    public void aFrenchDeviceGetsTheFrenchScreenAndDatabases() {
        kanji main = App.launch();
        // The device language alone sets sufx to 'f' at start.
        assertEquals('f', kanji.sufx);
        assertEquals("kokuf", kanji.dbname[1]);
        assertEquals(comkan.addw[1][58], App.text(main, R.id.option1));
        assertEquals(comkan.addw[1][12], App.text(main, R.id.way));
        assertEquals(comkan.addw[1][45], App.text(main, R.id.trad2));
        assertEquals(comkan.addw[1][47], App.text(main, R.id.trad3));
    }
}
