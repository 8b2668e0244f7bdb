package dico.kan;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    private static String text(kanji main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    @Test
    public void startShowsTheMainScreenInTheDeviceLanguage() {
        kanji main = App.launch();
        assertEquals("Euro-Japan Dictionary", main.getSupportActionBar().getTitle().toString());
        assertEquals("Online Search", text(main, R.id.option1));
        assertEquals("Offline Search", text(main, R.id.option2));
        assertEquals("Init. database", text(main, R.id.init));
        assertEquals("Init. history", text(main, R.id.inith));
        assertEquals("Japanese -> English", text(main, R.id.way));
        assertEquals("Japanese display", text(main, R.id.display));
        int[] trad = {R.id.trad2, R.id.trad3, R.id.trad4, R.id.trad5, R.id.trad6, R.id.trad7};
        String[] names = {"French", "German", "Spanish", "Russian", "Portuguese", "Italian"};
        for (int i = 0; i < 6; i++) assertEquals(names[i], text(main, trad[i]));
    }

    @Test
    @Config(qualifiers = "fr")
    public void aFrenchDeviceGetsTheFrenchScreenAndDatabases() {
        kanji main = App.launch();
        assertEquals('f', kanji.sufx);
        assertEquals("kokuf", kanji.dbname[1]);
        assertEquals(comkan.addw[1][58], text(main, R.id.option1));
        assertEquals(comkan.addw[1][12], text(main, R.id.way));
        assertEquals(comkan.addw[1][45], text(main, R.id.trad2));
        assertEquals(comkan.addw[1][47], text(main, R.id.trad3));
    }
}
