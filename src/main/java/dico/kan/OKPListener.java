/*
 * Closes the page-size dialog; when built with yes true it first stores the seek bar's value plus
 * 5 as kanji.perpage.
 */
package dico.kan;

import android.app.Dialog;
import android.util.Log;
import android.view.View;
import android.widget.SeekBar;

// OKPListener for window parametrage pages
public class OKPListener implements View.OnClickListener {
    private Dialog dialog; SeekBar seekb; private boolean flagok;
    public OKPListener(Dialog dialog,boolean yes,SeekBar tsb) { this.dialog=dialog; this.flagok=yes; this.seekb=tsb;}
    @Override public void onClick(View v) {
        if (flagok) {
             // The offset 5 matches what SBCListener displays, so progress 0 gives perpage 5 and
             // progress 15 gives 20.
             kanji.perpage=5+seekb.getProgress(); Log.i("MyActivity","in OKPListener/okClick, kanji.perpage="+kanji.perpage);
        }
        dialog.dismiss(); }}
