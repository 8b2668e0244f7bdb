/*
 * Closes a settings dialog on click; when built with yes true, it first copies the three usedb
 * checkboxes plus the fstfnd and croref boxes into the shared kanji fields and empties
 * kanji.selold.
 */
package dico.kan;

import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;

public class OKListener implements View.OnClickListener {
    private Dialog dialog; private CheckBox [] chb=new CheckBox[3]; private CheckBox chfst,chcrf;
    private boolean flagok; public OKListener(Dialog dialog,boolean yes,CheckBox [] tchb,CheckBox cfst,CheckBox crf)
    { this.dialog=dialog; this.flagok=yes; chb=tchb; this.chcrf=crf; this.chfst=cfst;}
    @Override
    public void onClick(View v) {
        // tchb needs at least three non-null boxes, since indexes 0 to 2 are read.
        if (flagok) { for (int i=0;i<3;i++) { kanji.usedb[i]=chb[i].isChecked(); }
            kanji.fstfnd=chfst.isChecked(); kanji.croref=chcrf.isChecked(); kanji.selold="" ;}
        dialog.dismiss();
   }}
