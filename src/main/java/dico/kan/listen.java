/*
 * Switches the search way when the way banner is touched and sets the entry keyboard to match:
 * plain text for the Japanese way (SRJAP), otherwise text with the email-address variation.
 */
package dico.kan;

import android.content.Context;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

// listener for way label

public class listen implements View.OnClickListener {

    TextView tv;
    EditText ed;
    Context context;

    public listen(Context context0, TextView tv0, EditText ed0) {
        tv = tv0;
        ed = ed0;
        context = context0;
    }
    @Override
    public void onClick(View v) {
        // change style
        tools.sub_way(tv, ed, true);
        // Reads kanji.sty after sub_way, so it sees the way just chosen.
        if (kanji.sty == comkan.SRJAP) ed.setInputType(InputType.TYPE_CLASS_TEXT);
        else ed.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        Log.i("MyActivity","way clicked with sty=" + kanji.sty);
    }
}
