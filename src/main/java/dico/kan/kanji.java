/*
 * An Android activity that runs the main search screen and keeps nearly all app-wide state in
 * static fields that other classes read and write. onCreate stores the activity in pappy, picks
 * the interface language from the system locale and saved preferences, loads the layout and puts
 * its views into static fields with their listeners. onResume then calls refresh, which needs
 * those views: it resets search state, adapts the three database names to the current language
 * suffix, counts each database's records to decide which ones are usable, and sets up the flags
 * for switching to the other languages. onStop writes the preference flags back to the activity's
 * private preferences.
 */
package dico.kan;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.ClipboardManager;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.appindexing.Thing;
import com.google.android.gms.common.api.GoogleApiClient;

import java.io.File;
import java.util.Locale;

/**
 * The class is both the launcher screen and the shared store: its static views and flags are only
 * valid after onCreate has run on the current instance.
 */
public class kanji extends AppCompatActivity {

   public static final String PREFS_NAME = "kanjipref";
   static final int MAJOR_VERSION = 6;
   static final int MINOR_VERSION = 2;
   static final int DATABASE_VERSION = 5;
   static final int MINOR_VERSION_LAN = 4;
   /**
    * Three host entries, the same count as the other per-database arrays below; srvidx starts at
    * 0.
    */
   static String[] SRVLIST = new String[] {
      "dict1.example",
      "dict2.example",
      "dict3.example",
   };
   static int srvidx;
   /**
    * Each of these arrays has three slots, one per entry of dbname.
    */
   static int[] major = new int[] {5,5,5};
   static int[] minor = new int[] {0,0,0};
   static int[] totsize = new int[] {0,0,0};
   static int[] nbpro = new int[] {20,20,20};
   static String dbhist = "myhist";
   /**
    * All three slots start null.
    */
   static sqlcopy[] mDbCopier = new sqlcopy[3];
   /**
    * refresh rewrites each entry in place through kansub.find_english with the current sufx, so
    * later calls receive names that have already been rewritten.
    */
   static String[] dbname  = new String[] {
      "kanjig",
      "kokug",
      "katag",
   };
   /**
    * A permutation of the indices 0, 1 and 2.
    */
   static int[] dbmap = new int[] {1,0,2};
   /**
    * Set here from the initial name list, and set again to dbname[1] by refresh after the names
    * are rewritten.
    */
   static String curdb    = dbname[1];
   static boolean[] usedb = new boolean[] {true,true,true};
   /**
    * Recomputed by refresh from each database's record count; gooddbh holds the same verdict for
    * the database named dbname[0] plus "x".
    */
   static boolean[] gooddb = new boolean[] {true,true,true};
   static boolean gooddbh = true;
   public final static int maxksizex = 1000;
   static final int MAXKEYREC = 300;
   /**
    * Pixel size that the shorter screen side must reach for the device to count as a tablet.
    */
   static final int TABLET = 800;
   static final int INCCHK1 = 10;
   static final int INCCHK  = 100; 
   static final int INCPDB  = 250; 
   static final int INCSQL  = 10000;
   /**
    * Used by refresh as a percentage of maxkanrec: for index 1, 8000*80/100 = 6400 records are
    * needed; integer arithmetic gives 2320 for index 0 and 2480 for index 2.
    */
   static final int THRESHOLD = 80; // percentage
   
   /**
    * Only logs the change; the static views and the language are not rebuilt here.
    */
   @Override
   public void onConfigurationChanged(Configuration config) {
      super.onConfigurationChanged(config);
      Log.i("MyActivity", "configuration changed");
   }
   /**
    * Clears and rebuilds the menu every time it is shown, so the labels, taken from comkan.addw by
    * the current lan, follow a language change made after creation; the items inflated in
    * onCreateOptionsMenu are replaced.
    */
   @Override
   public boolean onPrepareOptionsMenu(Menu menu) {
      Log.i("MyActivity", "$$$$$$$$$$$$$kanji/onPrepareOptionsMenu called");
      menu.clear();
         menu.add(0,R.id.menu_about,0,comkan.addw[kanji.lan][64]);
         menu.add(0,R.id.menu_pref,1,comkan.addw[kanji.lan][65]);
         menu.add(0,R.id.menu_dbase,2,comkan.addw[kanji.lan][66]);
         menu.add(0,R.id.menu_page,3,comkan.addw[kanji.lan][67]);
         menu.add(0,R.id.menu_serv,4,comkan.addw[kanji.lan][68]);
         menu.add(0,R.id.menu_hist,5,comkan.addw[kanji.lan][71]);
         menu.add(0,R.id.menu_exit,6,comkan.addw[kanji.lan][69]);
      return(super.onPrepareOptionsMenu(menu));
   }
   /**
    * The order matters: pappy and the view fields must be set before onResume calls refresh, which
    * reaches views through pappy.
    */
   @Override
   public void onCreate(Bundle savedInstanceState) {
      Log.i("MyActivity", "$$$$$$$$$$$$$kanji/onCreate called");
      kanji.pappy = this;
      super.onCreate(savedInstanceState);
      int height,width;
      DisplayMetrics metrics = new DisplayMetrics();
      getWindowManager().getDefaultDisplay().getMetrics(metrics);
      height = metrics.heightPixels;
      width = metrics.widthPixels;
      int ldpi = this.getResources().getDisplayMetrics().densityDpi;
      // Uses the shorter side, so orientation does not matter: 720x1280 is not a tablet, 800x1280
      // is. A density of 240 dpi sets hdpi, but 213 does not.
      if (Math.min(height, width) >= kanji.TABLET) kanji.tablet = true;
      if (ldpi>213)
         kanji.hdpi = true;
      Log.i("MyActivity", "$$$$$$$$$$$$$kanji/onCreate called with density=" + ldpi 
      + ", height=" + height + ", width=" + width);
      // Mode 0 is MODE_PRIVATE, a preferences file that belongs to this activity alone; onStop
      // writes to the same file.
      SharedPreferences settings = getPreferences(0);
      // Sets sufx, sufy and lan from the system locale first, so the saved preferences read below
      // can override them.
      fix_lang_local();
      // prfsea is the saved preference, while locsea tracks the live radio choice; both start from
      // the same stored value.
      kanji.prfsea = kanji.locsea = settings.getBoolean("seapref",false);
      kanji.prfcro = kanji.croref = settings.getBoolean("cropref",false);
      kanji.prfdis = settings.getBoolean("dispref",false);
      // The display preference forces the Japanese interface whatever the locale says.
      if (kanji.prfdis) kanji.lan = comkan.LANJAP; // japan !!
      kanji.sty = comkan.SRJAP;
      setContentView(R.layout.main);
      kanji.paid = listenflag.isProInstalled(this);
      kanji.paid = false;
      kanji.adv = this.findViewById(R.id.ad);
      // In the paid case the ad is hidden and the saved language string replaces the one taken
      // from the locale; its first character becomes sufx, and lan follows it unless the Japanese
      // display preference is on.
      if (kanji.paid) {
         kanji.adv.setVisibility(View.GONE);
         kanji.prfsufx = settings.getString("langpref", "g");
         Log.i("MyActivity", "kanji/onCreate prfsufx=" + kanji.prfsufx);
         kanji.sufx = kanji.prfsufx.charAt(0);
         if (kanji.prfdis == false) kanji.lan = tools.get_languageIndex(kanji.sufx);
      }
      // The locale tag comes from 'j' when the interface is Japanese, otherwise from sufx;
      // updating the base context's configuration makes later resource lookups use it.
      Locale locale = new Locale(tools.get_languageToLoad(kanji.lan == comkan.LANJAP ? 'j' : kanji.sufx));
      Locale.setDefault(locale);
      Configuration config = new Configuration();
      config.locale = locale;
      getBaseContext().getResources().updateConfiguration(config,null);
      kanji.icheck = findViewById(R.id.init);
      kanji.icheck.setOnClickListener(new listenini(this));
      kanji.icheckh = findViewById(R.id.inith);
      kanji.way = findViewById(R.id.way);
      kanji.help = findViewById(R.id.help);
      kanji.entry = findViewById(R.id.entry);
      kanji.entry.setInputType(InputType.TYPE_CLASS_TEXT);
      // A long press on the entry field opens the copy/paste menu built in onCreateContextMenu.
      registerForContextMenu(kanji.entry);
      kanji.way.setOnClickListener(new listen(this,kanji.way,kanji.entry));
      kanji.help.setOnClickListener(new listenhelp(this));
      kanji.disp  = findViewById(R.id.display);
      kanji.flag  = findViewById(R.id.flag);
      kanji.disp.setOnClickListener(new
                                    listendis(this,kanji.way,kanji.disp,kanji.entry,kanji.flag,false));
      kanji.flag.setOnClickListener(new
                                    listendis(this,kanji.way,kanji.disp,kanji.entry,kanji.flag,false));
      kanji.mRadioGroup = findViewById(R.id.group1);
      kanji.mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
         public void onCheckedChanged(RadioGroup group, int checkedId) {
            // option1 means locsea is false; any other checked id, including the second option,
            // means true.
            kanji.locsea = (checkedId == R.id.option1) ? false : true;
            Log.i("MyActivity", "checkedId=" + checkedId 
            + ", locasea=" + kanji.locsea);
         }
      });
      Button ok = this.findViewById(R.id.ok);
      ok.setOnClickListener(new listenok(this,true,kanji.entry));
      // The keyboard's search action runs tools.sub_click with the current text and style; other
      // actions return false so the default handling still applies.
      kanji.entry.setOnEditorActionListener(new TextView.OnEditorActionListener() {
         public boolean onEditorAction(TextView entry, int actionId, KeyEvent event) {
            boolean handled = false;
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
               tools.sub_click(kanji.pappy,kanji.entry.getText().toString(),kanji.sty,true);
               handled = true;
            }
            return handled;
         }
      });
      
      // Built here, connected in onStart, and disconnected in onStop.
      client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
   }
   @Override
   public void onResume(){
      Log.i("MyActivity", "$$$$$$$$$$$$$kanji/onResume called");
      super.onResume();
      // paid is checked again on every resume before refresh decides whether to request an ad.
      kanji.paid = listenflag.isProInstalled(this);
      kanji.adv = this.findViewById(R.id.ad);
      if (kanji.paid) kanji.adv.setVisibility(View.GONE);
      // forced is false, so the language chosen in onCreate or through the flags is kept and the
      // cached acpm entries survive.
      refresh(this,false);
   }
   @Override
   protected void onStop() {
      Log.i("MyActivity", "$$$$$$$$$$$$$kanji/onStop called");
      super.onStop();
      // The indexing action is ended before the client is disconnected at the end of this method.
      AppIndex.AppIndexApi.end(client, getIndexApiAction());
      SharedPreferences settings = getPreferences(0);
      SharedPreferences.Editor editor = settings.edit();
      editor.putBoolean("seapref",kanji.prfsea);
      editor.putBoolean("cropref",kanji.prfcro);
      editor.putBoolean("dispref",kanji.prfdis);
      // langpref is written only when paid, so a free run leaves any stored language untouched.
      if (kanji.paid) editor.putString("langpref",kanji.prfsufx);
      // Commit the edits!
      editor.commit();
      client.disconnect();
   }   
   /**
    * The default locale's display language is written in that locale's own language, so each
    * language is matched by its English name or its native name, after the first letter is
    * upper-cased. Example: a German locale gives sufx 'd', lan LANDEU and sufy 'g'.
    */
   private static void fix_lang_local() {
      String language = Locale.getDefault().getDisplayLanguage();
      String loc = language.substring(0,1).toUpperCase()+language.substring(1);
      Log.i("MyActivity", "loc="+loc);
      // Both suffixes start at 'g'. Japanese and unrecognised locales keep sufx 'g' and set sufy
      // to 'f'; only Japanese sets lan to LANJAP.
      kanji.sufx = kanji.sufy = 'g';
      kanji.lan = comkan.LANENG;
      if (loc.startsWith("French") ||
          loc.startsWith("Fran\u00e7ais")) {
         kanji.sufx = 'f';
         kanji.lan = comkan.LANFRA;
      } else if (loc.startsWith("German") ||
          loc.startsWith("Deutsch")) {
         kanji.sufx = 'd';
         kanji.lan = comkan.LANDEU;
      } else if (loc.startsWith("Spanish") ||
          loc.startsWith("Espa\u00f1ol")) {
         kanji.sufx = 's';
         kanji.lan = comkan.LANESP;
      } else if (loc.startsWith("Russian") ||
          loc.startsWith("\u0420\u0443\u0441\u0441\u043a\u0438\u0439")) {
         kanji.sufx = 'r';
         kanji.lan = comkan.LANRUS;
      } else if (loc.startsWith("Portuguese") ||
          loc.startsWith("Portugu\u00eas")) {
         kanji.sufx = 'p';
         kanji.lan = comkan.LANPOR;
      } else if (loc.startsWith("Italian") ||
          loc.startsWith("Italiano")) {
         kanji.sufx = 'i';
         kanji.lan = comkan.LANITA;
      } else if (loc.startsWith("Japanese") ||
          loc.startsWith("\u65e5\u672c\u8a9e")) {
         kanji.sufy = 'f';
         kanji.lan = comkan.LANJAP;  
      } else {
         kanji.sufy = 'f';
         kanji.lan = comkan.LANENG;
      }
   } // fix_lang_local
   /**
    * Any Context is accepted, but the views are looked up through pappy cast to Activity, so
    * onCreate must have stored the activity first.
    */
   public static void refresh(final Context context,boolean forced) {
      Log.i("MyActivity", "$$$$$$$$$$$$$kanji/refresh called with sufx="
      + kanji.sufx);
      // A forced refresh takes the language from the system locale again, overriding a saved or
      // chosen one, and drops the three cached acpm tables.
      if (forced) {
         fix_lang_local();
         kanji.acpm[0] = kanji.acpm[1] = kanji.acpm[2] = null;
      }
      // Clears the search state so no earlier query carries over.
      kanji.stack = "";
      kanji.selold = "";
      kanji.deb = 0;
      kanji.keys = kanji.pict = kanji.kmap = kanji.gtra = false;
      kanji.quick = true;
      int i;
      for (i=0; i<3; i++) {
         kanji.dbname[i] = kansub.find_english(kanji.dbname[i], kanji.sufx);
      }
      // lan is derived from sufx unless the interface is Japanese, so a Japanese choice made by
      // preference or locale survives; a suffix not listed gives English.
      if (lan != comkan.LANJAP) {
         kanji.lan = comkan.LANENG;
         if      (kanji.sufx == 'f') kanji.lan = comkan.LANFRA;
         else if (kanji.sufx == 'd') kanji.lan = comkan.LANDEU;
         else if (kanji.sufx == 's') kanji.lan = comkan.LANESP;
         else if (kanji.sufx == 'r') kanji.lan = comkan.LANRUS;
         else if (kanji.sufx == 'p') kanji.lan = comkan.LANPOR;
         else if (kanji.sufx == 'i') kanji.lan = comkan.LANITA;
      }
      String dirpath = context.getDatabasePath(kanji.dbname[0]).getPath();
      // Keeps everything before the last slash: a path ending in "/databases/kanjig" becomes the
      // databases directory, and DB_PATH gets a trailing slash added back.
      dirpath = dirpath.substring(0,dirpath.lastIndexOf("/"));
      // create the directory if it does not already exist
      File f = new File(dirpath);
      if (!f.exists()) f.mkdirs();
      Log.i("MyActivity","DB Directory successfully created"
      +" with dirpath="+dirpath);
      // and set the path
      kanji.DB_PATH = dirpath + "/";
      // A few specific names have fixed minimums: kanjis needs 1600 records, kanjip threshold[5]
      // (600), and kanjir and katar 200 each. Above their minimum, those names are good regardless
      // of maxkanrec. Every other name needs THRESHOLD percent of maxkanrec[i]; for i=1 a count of
      // 6399 fails and 6400 passes.
      for (i=0; i<3; i++) {
         kanji.count[i] = kansql.check_database(kanji.dbname[i],i);
         Log.i("MyActivity", "in onResume, dbname[i]=" + kanji.dbname[i] 
         +", count[i]=" + kanji.count[i]);
         if ((kanji.dbname[i].equals("kanjis")) && (kanji.count[i] < 1600))
            kanji.gooddb[i] = false;
         else if ((kanji.dbname[i].equals("kanjip")) && (kanji.count[i] < kanji.threshold[5]))
            kanji.gooddb[i] = false;
         else if ((kanji.dbname[i].equals("kanjir")) && (kanji.count[i] < 200))
            kanji.gooddb[i] = false;
         else if ((kanji.dbname[i].equals("katar")) && (kanji.count[i] < 200))
            kanji.gooddb[i] = false;
         else if ((kanji.dbname[i].equals("kanjis")) || (kanji.dbname[i].equals("kanjir")) || 
         (kanji.dbname[i].equals("katar")) || (kanji.dbname[i].equals("kanjip")))
            kanji.gooddb[i] = true;
         else if (kanji.count[i] < kanji.maxkanrec[i]*kanji.THRESHOLD/100)
             kanji.gooddb[i] = false;
         else
            kanji.gooddb[i] = true;
      }
      // The history database is judged only on whether its count is negative, so an empty one with
      // a count of 0 still counts as good.
      kanji.counth = kansql.check_database(kanji.dbname[0]+"x",0);
      if (kanji.counth < 0) kanji.gooddbh = false;
      else kanji.gooddbh = true;
      // Placed after the renaming, so curdb holds the rewritten name for the current language.
      kanji.curdb = kanji.dbname[1]; // sanity default
      // The init checkbox is checked exactly when at least one of the three databases failed its
      // check.
      if (kanji.gooddb[0] && kanji.gooddb[1] && kanji.gooddb[2])
         kanji.icheck.setChecked(false);
      else
         kanji.icheck.setChecked(true);
      // The history checkbox is checked exactly when the history database failed its check.
      if (! kanji.gooddbh) 
         kanji.icheckh.setChecked(true);
      else
         kanji.icheckh.setChecked(false);
      tools.sub_dis(kanji.way, kanji.disp, kanji.entry, kanji.flag,false);
      // Checking the radio button fires the listener set in onCreate, which sets locsea to the
      // same value it already has.
      if (kanji.locsea)
         kanji.mRadioGroup.check(R.id.option2);
      else
         kanji.mRadioGroup.check(R.id.option1);
      Log.i("MyActivity", "kanji/onResume kanji.lan=" + kanji.lan);
      // Slots 2 to 7 show the six languages other than the current one, in the fixed order g, f,
      // d, s, r, p, i with the current one skipped. Each flag and its label get their own
      // listenflag carrying that language's suffix. Example: with sufx 'f' the slots hold g, d, s,
      // r, p, i. A sufx outside these seven leaves the slots unchanged.
      ImageView flag2,flag3,flag4,flag5,flag6,flag7;
      TextView trad2,trad3,trad4,trad5,trad6,trad7;
      flag2 = ((Activity)pappy).findViewById(R.id.flag2);
      flag3 = ((Activity)pappy).findViewById(R.id.flag3);
      flag4 = ((Activity)pappy).findViewById(R.id.flag4);
      flag5 = ((Activity)pappy).findViewById(R.id.flag5);
      flag6 = ((Activity)pappy).findViewById(R.id.flag6);
      flag7 = ((Activity)pappy).findViewById(R.id.flag7);
      trad2 = ((Activity)pappy).findViewById(R.id.trad2);
      trad3 = ((Activity)pappy).findViewById(R.id.trad3);
      trad4 = ((Activity)pappy).findViewById(R.id.trad4);
      trad5 = ((Activity)pappy).findViewById(R.id.trad5);
      trad6 = ((Activity)pappy).findViewById(R.id.trad6);
      trad7 = ((Activity)pappy).findViewById(R.id.trad7);
      // the other languages' flags, depending on the current one
      if (kanji.sufx == 'g') {
         flag2.setImageResource(R.drawable.ffrancen);
         trad2.setOnClickListener(new listenflag(context,'f'));
         flag2.setOnClickListener(new listenflag(context,'f'));
         flag3.setImageResource(R.drawable.fdeutn);
         trad3.setOnClickListener(new listenflag(context,'d'));
         flag3.setOnClickListener(new listenflag(context,'d'));
         flag4.setImageResource(R.drawable.fspainn);   
         trad4.setOnClickListener(new listenflag(context,'s'));
         flag4.setOnClickListener(new listenflag(context,'s'));
         flag5.setImageResource(R.drawable.frussn);   
         trad5.setOnClickListener(new listenflag(context,'r'));
         flag5.setOnClickListener(new listenflag(context,'r'));
         flag6.setImageResource(R.drawable.fportn);   
         trad6.setOnClickListener(new listenflag(context,'p'));
         flag6.setOnClickListener(new listenflag(context,'p'));
         flag7.setImageResource(R.drawable.fitalyn);   
         trad7.setOnClickListener(new listenflag(context,'i'));
         flag7.setOnClickListener(new listenflag(context,'i'));
      } else if (kanji.sufx == 'f') {
         flag2.setImageResource(R.drawable.fukn);
         trad2.setOnClickListener(new listenflag(context,'g'));
         flag2.setOnClickListener(new listenflag(context,'g'));
         flag3.setImageResource(R.drawable.fdeutn);
         trad3.setOnClickListener(new listenflag(context,'d'));
         flag3.setOnClickListener(new listenflag(context,'d'));
         flag4.setImageResource(R.drawable.fspainn);   
         trad4.setOnClickListener(new listenflag(context,'s'));
         flag4.setOnClickListener(new listenflag(context,'s'));
         flag5.setImageResource(R.drawable.frussn);   
         trad5.setOnClickListener(new listenflag(context,'r'));
         flag5.setOnClickListener(new listenflag(context,'r'));
         flag6.setImageResource(R.drawable.fportn);   
         trad6.setOnClickListener(new listenflag(context,'p'));
         flag6.setOnClickListener(new listenflag(context,'p'));
         flag7.setImageResource(R.drawable.fitalyn);   
         trad7.setOnClickListener(new listenflag(context,'i'));
         flag7.setOnClickListener(new listenflag(context,'i'));
         
      } else if (kanji.sufx == 'd') {
         flag2.setImageResource(R.drawable.fukn);
         trad2.setOnClickListener(new listenflag(context,'g'));
         flag2.setOnClickListener(new listenflag(context,'g'));
         flag3.setImageResource(R.drawable.ffrancen);
         trad3.setOnClickListener(new listenflag(context,'f'));
         flag3.setOnClickListener(new listenflag(context,'f'));
         flag4.setImageResource(R.drawable.fspainn);   
         trad4.setOnClickListener(new listenflag(context,'s'));
         flag4.setOnClickListener(new listenflag(context,'s'));
         flag5.setImageResource(R.drawable.fitalyn);   
         flag5.setImageResource(R.drawable.frussn);   
         trad5.setOnClickListener(new listenflag(context,'r'));
         flag5.setOnClickListener(new listenflag(context,'r'));
         flag6.setImageResource(R.drawable.fportn);   
         trad6.setOnClickListener(new listenflag(context,'p'));
         flag6.setOnClickListener(new listenflag(context,'p'));
         flag7.setImageResource(R.drawable.fitalyn);   
         trad7.setOnClickListener(new listenflag(context,'i'));
         flag7.setOnClickListener(new listenflag(context,'i'));
         
      } else if (kanji.sufx == 's') {
         flag2.setImageResource(R.drawable.fukn);
         trad2.setOnClickListener(new listenflag(context,'g'));
         flag2.setOnClickListener(new listenflag(context,'g'));
         flag3.setImageResource(R.drawable.ffrancen);
         trad3.setOnClickListener(new listenflag(context,'f'));
         flag3.setOnClickListener(new listenflag(context,'f'));
         flag4.setImageResource(R.drawable.fdeutn);   
         trad4.setOnClickListener(new listenflag(context,'d'));
         flag4.setOnClickListener(new listenflag(context,'d'));
         flag5.setImageResource(R.drawable.fitalyn);   
         flag5.setImageResource(R.drawable.frussn);   
         trad5.setOnClickListener(new listenflag(context,'r'));
         flag5.setOnClickListener(new listenflag(context,'r'));
         flag6.setImageResource(R.drawable.fportn);   
         trad6.setOnClickListener(new listenflag(context,'p'));
         flag6.setOnClickListener(new listenflag(context,'p'));
         flag7.setImageResource(R.drawable.fitalyn);   
         trad7.setOnClickListener(new listenflag(context,'i'));
         flag7.setOnClickListener(new listenflag(context,'i'));
         
      } else if (kanji.sufx == 'r') {
         flag2.setImageResource(R.drawable.fukn);
         trad2.setOnClickListener(new listenflag(context,'g'));
         flag2.setOnClickListener(new listenflag(context,'g'));
         flag3.setImageResource(R.drawable.ffrancen);
         trad3.setOnClickListener(new listenflag(context,'f'));
         flag3.setOnClickListener(new listenflag(context,'f'));
         flag4.setImageResource(R.drawable.fdeutn);   
         trad4.setOnClickListener(new listenflag(context,'d'));
         flag4.setOnClickListener(new listenflag(context,'d'));
         flag5.setImageResource(R.drawable.fspainn);   
         trad5.setOnClickListener(new listenflag(context,'s'));
         flag5.setOnClickListener(new listenflag(context,'s'));
         flag6.setImageResource(R.drawable.fportn);   
         trad6.setOnClickListener(new listenflag(context,'p'));
         flag6.setOnClickListener(new listenflag(context,'p'));
         flag7.setImageResource(R.drawable.fitalyn);
         trad7.setOnClickListener(new listenflag(context,'i'));
         flag7.setOnClickListener(new listenflag(context,'i'));
         
      } else if (kanji.sufx == 'p') {
         flag2.setImageResource(R.drawable.fukn);
         trad2.setOnClickListener(new listenflag(context,'g'));
         flag2.setOnClickListener(new listenflag(context,'g'));
         flag3.setImageResource(R.drawable.ffrancen);
         trad3.setOnClickListener(new listenflag(context,'f'));
         flag3.setOnClickListener(new listenflag(context,'f'));
         flag4.setImageResource(R.drawable.fdeutn);   
         trad4.setOnClickListener(new listenflag(context,'d'));
         flag4.setOnClickListener(new listenflag(context,'d'));
         flag5.setImageResource(R.drawable.fspainn);   
         trad5.setOnClickListener(new listenflag(context,'s'));
         flag5.setOnClickListener(new listenflag(context,'s'));
         flag6.setImageResource(R.drawable.frussn);   
         trad6.setOnClickListener(new listenflag(context,'r'));
         flag6.setOnClickListener(new listenflag(context,'r'));
         flag7.setImageResource(R.drawable.fitalyn);
         trad7.setOnClickListener(new listenflag(context,'i'));
         flag7.setOnClickListener(new listenflag(context,'i'));
         
      } else if (kanji.sufx == 'i') {
         flag2.setImageResource(R.drawable.fukn);
         trad2.setOnClickListener(new listenflag(context,'g'));
         flag2.setOnClickListener(new listenflag(context,'g'));
         flag3.setImageResource(R.drawable.ffrancen);
         trad3.setOnClickListener(new listenflag(context,'f'));
         flag3.setOnClickListener(new listenflag(context,'f'));
         flag4.setImageResource(R.drawable.fdeutn);   
         trad4.setOnClickListener(new listenflag(context,'d'));
         flag4.setOnClickListener(new listenflag(context,'d'));
         flag5.setImageResource(R.drawable.fspainn);   
         trad5.setOnClickListener(new listenflag(context,'s'));
         flag5.setOnClickListener(new listenflag(context,'s'));
         flag6.setImageResource(R.drawable.frussn);   
         trad6.setOnClickListener(new listenflag(context,'r'));
         flag6.setOnClickListener(new listenflag(context,'r'));
         flag7.setImageResource(R.drawable.fportn);
         trad7.setOnClickListener(new listenflag(context,'p'));
         flag7.setOnClickListener(new listenflag(context,'p'));
      }
      tools.change_panel(context,true);
      
      // An ad is requested only when paid is false, as last set in onCreate or onResume.
      if (! kanji.paid) {
         AdRequest adRequest = 
         new AdRequest.Builder().build();
         kanji.adv.loadAd(adRequest);
      }
   } // refresh
   @Override
   public boolean onCreateOptionsMenu(Menu menu) {
      // Inflate the menu; this adds items to the action bar if it is present.
      getMenuInflater().inflate(R.menu.menukn, menu);
      return true;
   }
   @Override
   public boolean onOptionsItemSelected(MenuItem item) {
      switch (item.getItemId()) {
         case R.id.menu_about:
            tools.about_dia(this);
            break;
         case R.id.menu_dbase:
            tools.part_dia(this);
            break;
         case R.id.menu_exit:
            this.finish();
            break;
         case R.id.menu_hist:
            // The history and preference screens are started from the base context.
            startActivity(new Intent(this.getBaseContext(), historics.class));
            break;
         case R.id.menu_page:
            tools.page_dia(this);
            break;
         case R.id.menu_pref:
            startActivity(new Intent(this.getBaseContext(), pref.class));
            break;
         case R.id.menu_serv:
            tools.serv_dia(this);
            break;
      }
      return true;
   }
   @Override
   public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
      super.onCreateContextMenu(menu, v, menuInfo);
      getMenuInflater().inflate(R.menu.menuctxt, menu);
   }      
   @Override
   public boolean onContextItemSelected(MenuItem item) {
      ClipboardManager clipboard = (ClipboardManager) 
      getSystemService(Context.CLIPBOARD_SERVICE);
      AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
      Log.i("MyActivity","onContextItemSelected called with"
      +"=item.getItemId="+item.getItemId()
      +", clipboard="+clipboard.getText());
      switch (item.getItemId()) {
         case R.id.menu_copy:
            clipboard.setText(kanji.entry.getText());
            Log.i("MyActivity","onContextItemSelected/R.id.menu_copy choosed");
            return true;
         case R.id.menu_paste:
            kanji.entry.setText(clipboard.getText());
            Log.i("MyActivity","onContextItemSelected/R.id.menu_paste choosed");
            return true;
         default:
            break;
      }   
      return super.onOptionsItemSelected(item);
    }
    
    @Override
    public void onStart() {
      super.onStart();
      client.connect();
      AppIndex.AppIndexApi.start(client, getIndexApiAction());
    }
    /**
     * Builds a completed view action describing this page, used by both start and end so the two
     * calls refer to the same action.
     */
    public Action getIndexApiAction() {
      Thing object = new Thing.Builder()
        .setName("kanji Page")
        .setUrl(Uri.parse("http://[ENTER-YOUR-URL-HERE]"))
        .build();
      return new Action.Builder(Action.TYPE_VIEW)
        .setObject(object)
        .setActionStatus(Action.STATUS_TYPE_COMPLETED)
        .build();
    }

   private GoogleApiClient client;
   
   static EditText  entry;
   static ImageView flag;
   static ImageView about;
   static ImageView help;
   static TextView  disp;
   static TextView  way; 
   static CheckBox  icheck,icheckh; 
   static AdView    adv;
   /**
    * Static fields below are shared by this activity and the listener and tool classes; most are
    * reset or recomputed in refresh or onCreate.
    */
   static String    sharp = "";
   static int       sty = comkan.SRJAP;
   static boolean   pict = false;
   static boolean   kmap = false;
   static boolean   gtra = false;
   static boolean   keys = false;
   static boolean   quick = true;
   static int       styold = 0;
   static String    selold = "";
   /**
    * Set to empty by every refresh and holds no value before the first one.
    */
   static String    stack;
   /**
    * Index of the interface language; fix_lang_local, onCreate and refresh set it, and it selects
    * the row of comkan.addw used for menu labels.
    */
   static int       lan = 0;
   static boolean   prfdis = false;
   /**
    * One-character code of the current content language, one of g, f, d, s, r, p or i; it drives
    * the database names and the flag layout.
    */
   static char      sufx = 'g';
   static char      sufy = 'g';
   /**
    * Saved as langpref only in the paid case; its first character becomes sufx.
    */
   static String    prfsufx = "g";
   static boolean   lanmod = false;
   static int       deb = 0;
   static int       rng = 0;
   static String[][][] acparam = new String[3][][];
   /**
    * Emptied by a forced refresh.
    */
   static String[][][] acpm = new String[3][][];
   static int       MAXHIST = 10;
   static int[][]   tabper = new int[3][];
   /**
    * Record counts from the last refresh, one per database, compared against the minimums there.
    */
   static int[]     count = new int[] {0,0,0};
   static int       counth = 0;
   static boolean   fstfnd = false;
   static boolean   croref = false;
   static boolean   dbgen = false;
   static boolean   debug = false;
   static boolean   paid = false;
   static int       perpage = comkan.PERPAGE;
   static ProgressBar myprogress = null;
   static Dialog    searchDialog = null;
   static ProgressBar ourprogress = null;
   static Dialog    initDialog = null;
   static ProgressBar saveprogress = null;
   static Dialog    saveDialog = null;
   static RadioGroup mRadioGroup;
   static boolean   scancel = true;
   static boolean   icancel = true;
   static boolean   inierr = false;
   static sqlhist   DbHistory;
   static String    DB_PATH = "";
   static Context   pappy = null;
   static boolean   locsea = false;
   static boolean   prfsea = false;
   static boolean   prfcro = false;
   static boolean   adtest = false;
   /**
    * Expected record counts per database, used for the 80 percent rule in refresh.
    */
   public final static int[] maxkanrec = new int[] {2900,8000,3100}; 
   public final static int[] maxksize = new int[] {3000,12000,4000};
   /**
    * Only index 5 is nonzero, and refresh uses it as the minimum for kanjip.
    */
   public final static int[] threshold = new int[] {0,0,0,0,0,600,0};
   /**
    * Both set only in onCreate, from the display density and the shorter screen side.
    */
   static boolean   hdpi = false;
   static boolean   tablet = false;
   static boolean   timeerr = false;

}
