/*
 * Handles a touch on a language flag. The paid version may switch to any display language, the
 * free one only to the language whose code equals kanji.sufy, and any other touch offers the paid
 * version through tools.link_dia.
 */
package dico.kan;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.util.Log;
import android.view.View;

import java.util.Locale;

public class listenflag implements View.OnClickListener
{
    Context context;
    // languageToLoad
    char m;

    public listenflag(Context con, char mm) {
        context = con;
        m = mm;
    }

    // package of the paid version
    final static String pack = "dico.kangold";



    @Override
    // change display language, or offer the paid version
    public void onClick(View v) {
        Log.i("MyActivity", "change language clicked with sufx=" + kanji.sufx);
        kanji.paid = isProInstalled(context);
        // Free example: with sufy 'f', touching the 'f' flag changes the locale and then sufy
        // takes sufx's value; touching 'g' opens the link dialog.
        if (kanji.paid || kanji.sufy == m) {
            if (!kanji.paid) kanji.sufy = kanji.sufx;
            Locale locale = new Locale(tools.get_languageToLoad(m));
            Locale.setDefault(locale);
            Configuration config = new Configuration();
            config.locale = locale;
            kanji.pappy.getResources().updateConfiguration(config, null);
            kanji.refresh(context, true);
        } else {
            tools.link_dia(context);
        }
    }
    /**
     * True only when the paid package is installed and signed with this app's certificate.
     */
    static boolean isProInstalled(Context context) {
        PackageManager pm = context.getPackageManager();
        for (PackageInfo pack : pm.getInstalledPackages(PackageManager.GET_DISABLED_COMPONENTS)) {
            if (pack.packageName.equals(listenflag.pack)) {
                if (pm.checkSignatures(context.getPackageName(), pack.packageName) == PackageManager.SIGNATURE_MATCH)
                    return true;
            }
        }
        return false;
    }
}
