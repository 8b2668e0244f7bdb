/*
 * Reruns a search picked from the history list, with its stored word and way.
 */
package dico.kan;

import android.content.Context;
import android.util.Log;
import android.view.View;

// listener for list in search history
public class listenhist implements View.OnClickListener
{
    String sel;
    int sty;
    Context context;

    public listenhist(Context con, String str, int sty0) {
        sel = str;
        sty = sty0;
        context = con;
    }

    @Override
    public void onClick(View v) {
        Log.i("MyActivity","in listenhist with sel="+sel+", sty="+sty+", hrfview.hpappy=" + (hrfview.hpappy == null ? "null" : "not null"));
        // With no live hrfview, the search starts from kanji through sub_click. Otherwise it runs
        // directly in the existing screen's WebView, and the history list is closed so the result
        // is visible.
        if (hrfview.hpappy == null) tools.sub_click(kanji.pappy, sel, sty, true);
        else {
            asynhelp h = new asynhelp(hrfview.hpappy, kanji.dbname, false, sel, sty, hrfview.pview);
            h.execute();
            if (historics.ipappy != null) historics.ipappy.finish();
        }
        // Stored after either branch, so later searches reuse the chosen entry's way.
        kanji.sty = sty;
    }
}
