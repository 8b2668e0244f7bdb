/*
 * Opens the about dialog in the stored context when its view is clicked.
 */
package dico.kan;

import android.content.Context;
import android.view.View;

// listener for about
public class listenabout implements View.OnClickListener {
    Context ctx;

    public listenabout(Context con) { ctx = con; }

    @Override public void onClick(View arg0) {
        tools.about_dia(ctx);
    }
}
