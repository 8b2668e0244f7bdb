/*
 * Prints the main screen's title and texts and, when -Dword is given, searches that word and
 * prints what the result WebView was given.
 */
package dico.kan;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

/**
 * The start example (see README): opens the main screen and prints what it shows; given
 * -Dword=..., searches it (offline with -Doffline) and prints what the result screen's WebView
 * was given.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    /**
     * Walks the view tree depth-first and prints each TextView with non-empty text in layout
     * order, indented by two spaces.
     */
    private static void print(View view) {
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }

    @Test
    public void run() {
        kanji main = App.launch();
        System.out.println("Main screen: " + main.getSupportActionBar().getTitle());
        print(main.findViewById(android.R.id.content));
        String word = System.getProperty("word");
        // Without -Dword only the main screen is printed.
        if (word == null) return;
        // option2 switches the search to offline before it runs.
        if (System.getProperty("offline") != null) main.findViewById(R.id.option2).performClick();
        App.search(main, word);
        ShadowWebView web = shadowOf(hrfview.pview);
        System.out.println("Result screen for '" + word + "':");
        // An offline result arrives as HTML through loadDataWithBaseURL, so that data is printed
        // when present; otherwise the URL given to loadUrl is printed.
        if (web.getLastLoadDataWithBaseURL() != null) System.out.println(web.getLastLoadDataWithBaseURL().data);
        else System.out.println(web.getLastLoadedUrl());
    }
}
