/*
 * Handles a touch on the display label or flag. It changes the display style through
 * tools.sub_dis, then either restarts hrfview with the current entry text or, when prog is false,
 * changes the panel in place.
 */
package dico.kan;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

// listener for disp label
public class listendis implements View.OnClickListener {

    TextView way, tv;
    EditText ed;
    ImageView im;
    Context context;
    boolean prog;

    public listendis(Context context0, TextView wa, TextView tv0, EditText ed0, ImageView im0, boolean boo) {
        prog = boo;
        way = wa;
        tv = tv0;
        ed = ed0;
        im = im0;
        context = context0;
    }


    @Override
    public void onClick(View v) {
        // change style
        tools.sub_dis(way, tv, ed, im,true);
        Log.i("MyActivity","display clicked with lan=" + kanji.lan);
        // The bundle carries no sty or nokey, so hrfview reads way 0 and nokey false. init and
        // inith are false, so no new database helper is opened.
        if (prog) {
            String tmp = ed.getText().toString();
            Intent ms = new Intent(context, hrfview.class);
            Bundle b = new Bundle();
            Log.i("MyActivity","display clicked, sword="+tmp);
            b.putString("sword", tmp);
            b.putBoolean("init", false);
            b.putBoolean("inith", false);
            b.putBoolean("look", false);

            ms.putExtras(b);
            context.startActivity(ms);
        }
        else tools.change_panel(context, false);
    }
}
