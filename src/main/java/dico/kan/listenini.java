/*
 * Guards the database check box. Touching it while checked asks for confirmation before
 * invalidating the three databases, and touching it while unchecked just checks it again.
 */
package dico.kan;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

// listener for icheck
public class listenini implements View.OnClickListener {

    Context context;

    public listenini(Context c) { context = c; }
    // if checked, ask whether the databases must be invalidated
    @Override
    public void onClick(View v) {
        // The box is unchecked while the dialog is open and checked again only on OK, so
        // cancelling leaves it unchecked.
        if (kanji.icheck.isChecked()) {
            init_dia(context);
            kanji.icheck.setChecked(false);
        }
        else {
            kanji.icheck.setChecked(true);
        }
    }
    // adapted to user language
    public void init_dia(Context con) {
        new AlertDialog.Builder(con)
                .setTitle(comkan.addw[kanji.lan][74])
                .setNegativeButton(comkan.addw[kanji.lan][56], null)
                .setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface d, int i) {
                                // Indexes 0 to 2: each of the first three names in kanji.dbname is
                                // invalidated and its gooddb flag cleared.
                                for (int k=0; k < 3; k++) {
                                    kansql.invalidate_database(kanji.dbname[k]);
                                    kanji.gooddb[k] = false;
                                }
                                kanji.icheck.setChecked(true);
                            }
                        }
                ).setMessage(comkan.addw[kanji.lan][75]).create().show();
    }

    }
