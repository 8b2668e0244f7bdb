/*
 * Builds and shows the help dialog on each click. Every label comes from the comkan.addw row for
 * the current kanji.lan; the way heading is chosen from kanji.sty, and the display heading and
 * flag from kanji.lan and kanji.sufx. The dialog is kept in a field so the OK button's listener
 * can dismiss it, and a new dialog replaces it on each click.
 */
package dico.kan;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

// listener for menu item help
public class listenhelp implements View.OnClickListener
{
    Context ctx;
    Dialog dialog;

    public listenhelp(Context con) { ctx = con; }

    @Override
    public void onClick(View v) {
        dialog = new Dialog (ctx);
        dialog.setContentView(R.layout.help);
        // Full screen width, with height wrapped to the content.
        dialog.getWindow().setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setTitle(comkan.addw[kanji.lan][86]);
        TextView tv = dialog.findViewById(R.id.firstscreen);
        tv.setText(comkan.addw[kanji.lan][70]);

        tv = dialog.findViewById(R.id.helplabel);
        tv.setText(comkan.addw[kanji.lan][84]);

        String str="";
        // Four cases: the English-to-Japanese way gives eg2jp, or eg2jpj for a Japanese interface;
        // the other way gives jp2eg, or jp2egj.
        if (kanji.sty == comkan.SRENG) {
            if (kanji.lan == comkan.LANJAP) str = ctx.getString(R.string.eg2jpj);
            else str = ctx.getString(R.string.eg2jp);
        }
        else {
            if (kanji.lan == comkan.LANJAP) str= ctx.getString(R.string.jp2egj);
            else str= ctx.getString(R.string.jp2eg);
        }
        tv = dialog.findViewById(R.id.wayhead);
        tv.setText(str);

        tv = dialog.findViewById(R.id.waylabel);
        tv.setText(comkan.addw[kanji.lan][82]);

        // The display heading names the other side: a non-Japanese interface gets jpdisp, a
        // Japanese one egdisp.
        if (kanji.lan != comkan.LANJAP) str = ctx.getString(R.string.jpdisp);
        else str = ctx.getString(R.string.egdisp);

        tv = dialog.findViewById(R.id.disphead);
        tv.setText(str);

        tv = dialog.findViewById(R.id.displabel);
        tv.setText(comkan.addw[kanji.lan][83]);

        // flag picture for display language
        ImageView im = dialog.findViewById(R.id.dispimg);
        // Non-Japanese interfaces show the Japanese flag. A Japanese interface shows the flag for
        // kanji.sufx, and a code not listed leaves the layout's own image.
        if (kanji.lan != comkan.LANJAP) im.setImageResource(R.drawable.fjapann);
        else {
            if (kanji.sufx == 'g') im.setImageResource(R.drawable.fukn);
            else if (kanji.sufx == 'f') im.setImageResource(R.drawable.ffrancen);
            else if (kanji.sufx == 'd') im.setImageResource(R.drawable.fdeutn);
            else if (kanji.sufx == 's') im.setImageResource(R.drawable.fspainn);
            else if (kanji.sufx == 'r') im.setImageResource(R.drawable.frussn);
            else if (kanji.sufx == 'p') im.setImageResource(R.drawable.fportn);
            else if (kanji.sufx == 'i') im.setImageResource(R.drawable.fitalyn);
        }

        tv = dialog.findViewById(R.id.secondscreen);
        tv.setText(comkan.addw[kanji.lan][81]);

        tv = dialog.findViewById(R.id.backlabel);
        tv.setText(comkan.addw[kanji.lan][80]);

        tv = dialog.findViewById(R.id.forwardlabel);
        tv.setText(comkan.addw[kanji.lan][79]);

        tv = dialog.findViewById(R.id.nobacklabel);
        tv.setText(comkan.addw[kanji.lan][85]);

        Button ok = dialog.findViewById(R.id.okb);

        // Dismisses through the field, which holds the dialog from the latest click.
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }
}
