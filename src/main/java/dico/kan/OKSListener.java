/*
 * Closes the server-choice dialog; when built with yes true it sets kanji.srvidx to 0 if the first
 * option is checked and to 1 for any other state, including none checked.
 */
package dico.kan;

import android.app.Dialog;
import android.view.View;
import android.widget.RadioGroup;

public class OKSListener implements View.OnClickListener {
    private Dialog dialog; private RadioGroup rdg;
    private boolean flagok; public OKSListener(Dialog dialog,boolean yes,RadioGroup trdg)
    { this.dialog=dialog; this.flagok=yes; rdg=trdg;}
    @Override
    public void onClick(View v) {
        if (flagok) {  if ((rdg.getCheckedRadioButtonId()==R.id.soption1)) { kanji.srvidx=0;} else {kanji.srvidx=1;}}
        dialog.dismiss();
    }}
