/*
 * Runs a search with the entry text and the current way kanji.sty when the OK button is touched.
 */
package dico.kan;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

// listener for entry area
public class listenok implements View.OnClickListener {

    EditText ed;
    Context context;
    boolean first;

    public listenok(Context con, boolean boo, EditText ed0) {
        first = boo;
        ed = ed0;
        context = con;
    }


    public void onClick(View v) {
        // first picks the caller: true searches from kanji.pappy, false from hrfview.hpappy, and
        // the flag is also passed on to sub_click.
        if (first) tools.sub_click(kanji.pappy, ed.getText().toString(), kanji.sty, first);
        else tools.sub_click(hrfview.hpappy, ed.getText().toString(), kanji.sty, first);
    }
}
