/*
 * Hosts the dictionary lookup screen: it reads a search word and options from the launching
 * intent, starts an asynhelp task that fills the WebView, and lets the user edit the entry, switch
 * way and display, and move back and forward through pages. Most widgets and counters are static
 * so that listeners and helpers such as tools and listenhist can reach the live screen. hpappy is
 * set in onCreate and cleared in onDestroy, and callers test it for null to know whether this
 * screen exists. In local search mode the page and URL tables are sized by licence and their
 * counters reset on every create.
 */
package dico.kan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

// hrfview is the view for dictionary lookup

public class hrfview extends AppCompatActivity {

    /**
     * These take kanji's values once, when this class is first loaded, not on each create.
     */
    static sqlcopy [] mDbCopier = kanji.mDbCopier;
    static sqlhelp mDbHelperh = null;
    static sqlhist DbHistory = kanji.DbHistory;
    final static int MAXWAIT = 20;
    final static int MAXTOKENS = 20;
    final static int FREEWTAB = 1;
    /**
     * Capacity of webtab and urltab. The initial 3 is replaced in onCreate only in local search
     * mode: 2 (FREEWTAB + 1) for the free licence or 11 (PAIDWTAB + 1) for the paid one.
     */
    static int maxwtab = FREEWTAB + 2;
    final static int PAIDWTAB = 10;
    /**
     * Position counters into webtab and urltab, all reset to 0 when a local search screen is
     * created.
     */
    static int curwtab = 0;
    static int usewtab = 0;
    static int limwtab = 0;
    // static reference to current presentation
    static Context hpappy = null;
    /**
     * Each onCreate overwrites these static widget references, so they point at the most recently
     * created screen.
     */
    static TextView way, disp;
    static ImageView flag, back, forward;
    static EditText entry;
    static WebView pview;
    static helloweb hellw;

    // control ad display
    static AdView adv;

    // page header with navigation scripts
    final static String DBWEB =
           "<html><head>" +
           "<META HTTP-EQUIV=\"Content-Type\" CONTENT=\"text/html; charset=UTF-8\">" +
           "<script type=\"text/javascript\">" +
                     "function goToAnchor(anchor) " +
                     "{var element_to_jump_to = document.getElementById(anchor);element_to_jump_to.scrollIntoView();return false;}\n" +
                     "function googleplay(warning) " +
                     "{var ask = window.confirm(warning);" +
                     "if (ask) window.open(\"market://details?id=dico.kangold\",\"_system\");}" +
           "</script></head><body>";


    @Override public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        Log.i("MyActivity","configuration changed");
    }

    /**
     * Rebuilds the menu each time it opens, with labels from comkan.addw for the current
     * kanji.lan, so a language change shows at once. Clearing first drops the items inflated by
     * onCreateOptionsMenu and avoids duplicates. The ids match the cases in onOptionsItemSelected.
     */
    @Override public boolean onPrepareOptionsMenu(Menu menu) {
        Log.i("MyActivity","$$$$$$$$$$$$$hrfview/onPrepareOptionsMenu called");
        menu.clear();
        menu.add(0,R.id.menu_about, 0, comkan.addw[kanji.lan][64]);
        menu.add(0,R.id.menu_dbase, 1, comkan.addw[kanji.lan][66]);
        menu.add(0,R.id.menu_page, 2, comkan.addw[kanji.lan][67]);
        menu.add(0,R.id.menu_serv, 3, comkan.addw[kanji.lan][68]);
        menu.add(0,R.id.menu_hist, 4, comkan.addw[kanji.lan][71]);
        menu.add(0,R.id.menu_exit, 5, comkan.addw[kanji.lan][69]);
        menu.add(0,R.id.menu_back, 6, comkan.addw[kanji.lan][70]);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override public void onNewIntent(Intent intent) {
        Log.i("MyActivity","$$$$$$$$$hrfview/onNewIntent called");
        super.onNewIntent(intent);
        // setIntent must come before intent_read, which reads getIntent() rather than its
        // argument; without it the old extras would be searched again.
        setIntent(intent);
        intent_read(getIntent());
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        // Set before anything else so listeners and tasks started during creation can reach this
        // screen.
        hpappy = this;
        super.onCreate(savedInstanceState);
        Log.i("MyActivity","$$$$$$$$$$$$$$$$hrfview/onCreate called");

        // Local search uses its own layout and page tables. The cancel flags are cleared so new
        // async work is not stopped at once.
        if (kanji.locsea) {
            // flag to interrupt asyn tasks
            kanji.icancel = false;
            kanji.scancel = false;

            setContentView(R.layout.webloc);
            // table size depends on licence
            if (kanji.paid) maxwtab = PAIDWTAB + 1;
            else maxwtab = FREEWTAB + 1;
            // The tables are reallocated, so pages kept by an earlier instance are dropped.
            webtab = new String[maxwtab];
            urltab = new String[maxwtab];
            // set static info to initial values
            curwtab = 0;
            usewtab = 0;
            limwtab = 0;
        } else {
            setContentView(R.layout.web);
        }
        // keyboard hidden at start
        Window window = getWindow();
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // way banner
        way = findViewById(R.id.way);
        // area for user entry
        entry = findViewById(R.id.entry);
        // entry with no help
        entry.setInputType(InputType.TYPE_CLASS_TEXT);
        // modify entry area when way banner touched
        way.setOnClickListener(new listen(this, way, entry));
        // modify display area when touched
        disp = findViewById(R.id.display);
        flag = findViewById(R.id.flag);
        // Both the display label and the flag switch display. The true argument makes listendis
        // restart this screen with the current entry text.
        disp.setOnClickListener(new listendis(this,way, disp, entry, flag, true));
        flag.setOnClickListener(new listendis(this,way, disp, entry, flag, true));
        // set action when the ok key is touched
        Button ok = findViewById(R.id.ok);
        // false makes listenok search from this screen (hpappy) rather than from kanji.
        ok.setOnClickListener(new listenok(this, false, entry));
        entry.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only the keyboard's search action starts a lookup, with the current way
                // kanji.sty; other actions return false and are left to default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    tools.sub_click(hpappy,entry.getText().toString(), kanji.sty, false);
                    handled = true;
                }
                return handled;
            }
        });

        forward = findViewById(R.id.forward);
        forward.setOnClickListener(new listenforw(pview, false));

        back = findViewById(R.id.back);
        back.setOnClickListener(new listenforw(pview, true));

        adv = findViewById(R.id.ad);
        if (kanji.paid) adv.setVisibility(View.GONE);

        // JavaScript is enabled because pages built on DBWEB call its goToAnchor and googleplay
        // scripts.
        pview = findViewById(R.id.webkit);
        hellw = new helloweb(this);
        pview.setWebViewClient(hellw);
        WebSettings webSettings = pview.getSettings();
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        if (kanji.locsea) pview.setWebChromeClient(new WebChromeClient());

        // Runs the first lookup; later intents arrive through onNewIntent.
        intent_read(getIntent());
    }

    private void intent_read(Intent defaultintent) {
        if(defaultintent != null) {
            // Reads getIntent() and uses the argument only for the null check; both are the same
            // intent because onNewIntent calls setIntent first.
            Bundle b = getIntent().getExtras();
            // With no extras no search runs, and the view just shows a fixed text.
            if (b == null) {
                WebView pview = findViewById(R.id.webkit);
                WebSettings webSettings = pview.getSettings();
                webSettings.setDomStorageEnabled(true);
                webSettings.setJavaScriptEnabled(true);
                pview.loadData("b==null", "text/html", "utf-8");
            } else {
                String sword = b.getString("sword");
                // Missing keys read as defaults: 0 for sty and false for the flags. listendis, for
                // instance, sends neither sty nor nokey.
                int sty = b.getInt("sty");
                boolean init = b.getBoolean("init");
                boolean inith = b.getBoolean("inith");
                boolean nokey = b.getBoolean("nokey");
                Log.i("MyActivity", "in intent_read sword=" + sword + ", sty=" + sty + ", init=" + init + ", nokey=" + nokey);
                EditText entry = findViewById(R.id.entry);
                entry.setText(sword);

                // In local mode two words switch modes: "#x" sets kanji.dbgen and any other word
                // clears it, while "#d" only ever sets kanji.debug and nothing here clears it. The
                // word is passed on unencoded.
                if (kanji.locsea) {
                    if (sword.equals("#x")) kanji.dbgen = true;
                    else kanji.dbgen = false;
                    if (sword.equals("#d")) kanji.debug = true;
                }
                else {
                    // when not local sea, argument is encoded
                    sword = kansub.encode_param(kanji.lan, sword, "UTF-8");
                }
                // Search state is reset before each lookup: the second database name, deb at zero
                // and an empty sharp.
                kanji.curdb = kanji.dbname[1];
                kanji.deb = 0;
                kanji.sharp = "";
                // nokey only clears kanji.keys; a false value leaves it as it was.
                if (nokey) kanji.keys = false;
                // The task gets the whole dbname array, the init flag, the word, the way and the
                // shared WebView. It runs asynchronously, so the code below goes on before any
                // result is shown.
                asynhelp h = new asynhelp(this, kanji.dbname, init, sword, sty, pview);
                h.execute();
                // inith opens a helper on the first database name with "x" appended.
                if (inith) mDbHelperh = new sqlhelp(this, kanji.dbname[0]+"x", kanji.DATABASE_VERSION, 0);
            }
        }
    }

    @Override public void onResume() {
        super.onResume();
        Log.i("MyActivity","$$$$$$$$$$$hrfview/Resume called with sufx="+kanji.sufx);
        // force 'display' mode
        tools.sub_dis(way, disp, entry, flag, false);

        // The licence is checked again on each resume, so installing the paid package hides the ad
        // on return without a restart.
        kanji.paid = listenflag.isProInstalled(this);
        if (!kanji.paid) {
            AdRequest j = new AdRequest.Builder().build();
            adv.loadAd(j);
        }
        else {
            adv.setVisibility(View.GONE);
        }
    }

    @Override public void onDestroy() {
        Log.i("MyActivity","$$$$$$$$$$$$$hrfview/onDestroy called");
        // Cleared so listenhist and listenok stop targeting a destroyed screen; listenhist then
        // falls back to kanji.pappy.
        hpappy = null;
        super.onDestroy();
    }

    @Override public boolean onKeyDown(int key, KeyEvent event) {
        // Back is consumed here and moves the WebView one page back through tools.move_webview, so
        // it never closes the screen. Leaving goes through the menu_back or menu_exit items.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (key) {
                case KeyEvent.KEYCODE_BACK: {
                    // move webview
                    tools.move_webview(true);
                    return true ;
                }

            }
        }
        return super.onKeyDown(key, event);
    }

    @Override public boolean onCreateOptionsMenu(Menu menu) {
        // onPrepareOptionsMenu replaces these inflated items before display.
        getMenuInflater().inflate(R.menu.menuht, menu);
        return true;
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case(R.id.menu_about):
                tools.about_dia(this);
                break;
            case(R.id.menu_dbase):
                tools.part_dia(this);
                break;
            case(R.id.menu_page):
                tools.page_dia(this);
                break;
            case(R.id.menu_serv):
                tools.serv_dia(this);
                break;
            // Opens the history list. Choosing an entry there reruns its search in this screen
            // through listenhist while hpappy is set.
            case(R.id.menu_hist):
                // to look into history again
                Intent ms = new Intent(getBaseContext(), historics.class);
                startActivity(ms);
                break;
            // Finishes both the kanji activity and this one, whereas menu_back finishes only this
            // screen and returns to kanji.
            case(R.id.menu_exit):
                // kanji must be killed
                ((Activity)kanji.pappy).finish();
                // also hrfview
                finish();
                break;
            case(R.id.menu_back):
                // to kanji back without exit
                finish();
                break;
        }
        // Every item is reported as handled, including ids not matched above.
        return true;
    }

    /**
     * Allocated only in local search mode, with maxwtab slots. Otherwise they keep what an earlier
     * local screen left, or null.
     */
    static String [] webtab;
    static String [] urltab;
    static final String QUICKK = "quickk";
    static final String KEYKANJ = "keykanj";


}
