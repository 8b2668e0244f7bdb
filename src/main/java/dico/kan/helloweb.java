/*
 * WebViewClient for the dictionary page. For remote searches it starts a timer at each page start
 * that, after 5 s with the page still loading, shows the network error. At each page finish it
 * updates the back and forward icons, from WebView history for remote and from hrfview's page ring
 * for local, then resets locale, title and flag and remaps dbname. Clicked links either leave the
 * app through an intent, or are parsed, may switch the dictionary suffix and recheck the
 * databases, and run a new asynsql search.
 */
package dico.kan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class helloweb extends WebViewClient {
    /**
     * fin is false from a link click until the next page finish; is_finish reports it.
     */
    Context pappy; boolean fin=false;
    public helloweb (Context tpappy) { pappy=tpappy;}
    private WebView mWebView;  private Timer timer;
    /**
     * Delay before the first progress check, in milliseconds.
     */
    private long timeout = 5000l;
    // Message 1 is the timeout of the page being loaded: the network error is shown then.
    private Handler mHandler = new Handler() { @Override public void handleMessage(Message msg) {
        // The dialog is skipped when the activity is finishing, so none is shown on a closing
        // window.
        if (msg.what == 1 && !((Activity) pappy).isFinishing()) tools.standard_dia(pappy,R.string.neterror1,R.string.neterror2); } };

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        if (!kanji.locsea) {
            // timeerr is cleared at each remote page start; only the timer task sets it.
            kanji.timeerr = false;
            Log.d("testTimeout", "onPageStarted...........");
            super.onPageStarted(view, url, favicon);
            // A redirect starts the page again before it finishes: the earlier timer stops.
            if (timer != null) timer.cancel();
            timer = new Timer();
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    // The task first runs after 5 s, then every 1 ms. Once progress is below 100
                    // it sets timeerr and stops the timer. The WebView is read on the main thread,
                    // the only thread that may call it.
                    mHandler.post(new Runnable() { public void run() {
                    // Progress 100 means loaded; the check repeats until the page finish cancels
                    // the timer.
                    if (hrfview.pview.getProgress() < 100) {
                        Log.d("testTimeout", "timeout...........");
                        // The error goes through a message rather than a direct call, so it gets
                        // the handler's check that the activity is still open.
                        Message message = new Message();
                        message.what = 1;
                        mHandler.sendMessage(message);
                        kanji.timeerr = true;
                        timer.cancel();
                        timer.purge();
                    }
                    }});
                }
            };
            timer.schedule(task, timeout, 1);
        }
    }
    @Override
    public void onPageFinished(WebView view, String url) {
         if (!kanji.locsea) { super.onPageFinished(view, url);
            Log.d("testTimeout", "onPageFinished+++++++++++++++++++++++++");
            Log.d("testTimeout", "+++++++++++++++++++++++++" + hrfview.pview.getProgress());
            // After a timeout the timer is already stopped, so only a load that beat the timeout
            // cancels it here.
            if (!kanji.timeerr) { timer.cancel(); timer.purge(); } }
        fin = true; Locale locn;
       if (!kanji.locsea) { // remote search
             if (!hrfview.pview.canGoBack()) { hrfview.back.setImageResource(R.drawable.noback); } else { hrfview.back.setImageResource(R.drawable.back); }
             if (!hrfview.pview.canGoForward()) { hrfview.forward.setImageResource(R.drawable.noforward); } else { hrfview.forward.setImageResource(R.drawable.forward); }
             kanji.gtra = false; kanji.quick = true;
        } else { // local search
        // limwtab - curwtab counts steps back from the newest page: back is off once it reaches
        // usewtab - 1, the oldest kept page, and forward is off at 0; e.g. usewtab 3, limwtab 5:
        // curwtab 3 turns back off, curwtab 5 turns forward off.
        if (hrfview.limwtab - hrfview.curwtab >= hrfview.usewtab - 1) { hrfview.back.setImageResource(R.drawable.noback); } else { hrfview.back.setImageResource(R.drawable.back); }
        if (hrfview.limwtab - hrfview.curwtab <= 0) { hrfview.forward.setImageResource(R.drawable.noforward); } else { hrfview.forward.setImageResource(R.drawable.forward); }
        }
       String lanx;
       // A Japanese interface uses code j; otherwise the dictionary suffix picks the locale.
       if (kanji.lan==comkan.LANJAP) { lanx=tools.get_languageToLoad('j');} else { lanx = tools.get_languageToLoad(kanji.sufx); }
        // The default locale and the resources are reset after each page, then the title is
        // reloaded in that locale.
        locn = new Locale(lanx); Locale.setDefault(locn);
        Configuration config=new Configuration(); config.locale = locn;
        ((Activity) hrfview.hpappy).getResources().updateConfiguration(config, null); // null = DisplayMetrics
       ((AppCompatActivity)hrfview.hpappy).getSupportActionBar().setTitle(hrfview.hpappy.getString(R.string.hrfv_name));
        tools.sub_dis(hrfview.way, hrfview.disp, hrfview.entry, hrfview.flag , false);
        // A non-Japanese interface always gets fjapann; a Japanese one gets one image per listed
        // suffix, and any other suffix leaves the icon as it was.
        if (kanji.lan != comkan.LANJAP) { hrfview.flag.setImageResource(R.drawable.fjapann); } // for a few languages
        else if (kanji.sufx=='g') { hrfview.flag.setImageResource(R.drawable.fukn); }
        else if (kanji.sufx=='f') { hrfview.flag.setImageResource(R.drawable.ffrancen); }
        else if (kanji.sufx=='d') { hrfview.flag.setImageResource(R.drawable.fdeutn); }
        else if (kanji.sufx=='s') { hrfview.flag.setImageResource(R.drawable.fspainn); }
        else if (kanji.sufx=='r') { hrfview.flag.setImageResource(R.drawable.frussn); }
        else if (kanji.sufx=='p') { hrfview.flag.setImageResource(R.drawable.fportn); }
        else if (kanji.sufx=='i') { hrfview.flag.setImageResource(R.drawable.fitalyn); }
       // dbname entries are remapped for the current suffix after every page.
       for (int i=0;i<3;i++) { kanji.dbname[i] = kansub.find_english(kanji.dbname[i], kanji.sufx);  }
    }
    public boolean is_finish() { return fin; }
     @SuppressWarnings("deprecation")
     @Override
     public boolean shouldOverrideUrlLoading(WebView view, String url) {
         // oldsufx keeps the previous suffix so a dictionary change can be detected.
         char oldsufx;
         Log.i("MyActivity", "shouldOverrideUrlLoading called with url=" + url);
         fin = false; String dirurl = url;
         if (url != null && url.length() != 0) {
             // In remote mode a link to another host, and in any mode a market link, goes to an
             // outside app, and the WebView loads nothing.
             if ((url.indexOf(kanji.SRVLIST[kanji.srvidx]) == -1 && !kanji.locsea) || url.indexOf("market://") != -1)
             { Log.i("MyActivity", "goto outside with url=" + url);
                 // ACTION_VIEW lets the system pick the app that handles the link.
                 Intent in = new Intent("android.intent.action.VIEW", Uri.parse(url));
                 ((Activity) hrfview.hpappy).startActivity(in); return true;
             } else { Log.i("MyActivity", "goto remote or local search with url="+url);
                        String prepath=tools.analyze_path(url);
                      // The suffix comes from the current database; a change empties selold,
                      // rechecks the history database (name plus x) and, for local searches,
                      // rechecks all three databases.
                      oldsufx=kanji.sufx; kanji.sufx=kansub.get_db_sfx(kanji.curdb).charAt(0);
                      if (oldsufx!=kanji.sufx) { kanji.selold = ""; kanji.counth = kansql.check_database(kansub.find_english(kanji.dbname[0], kanji.sufx) + "x", 0);
                        if (kanji.counth < 0) kanji.gooddbh=false; else kanji.gooddbh=true;
                      if (kanji.locsea) { kanji.acpm[0] = kanji.acpm[1]=kanji.acpm[2]= null;
                          for (int i = 0; i < 3; i++)
                          {   kanji.dbname[i] = kansub.find_english(kanji.dbname[i], kanji.sufx);
                              kanji.count[i] = kansql.check_database(kanji.dbname[i], i);
                              Log.i("MyActivity", "in onResume, dbname[i]="+kanji.dbname[i]+", count[i]="+kanji.count[i]);
                              // Each database needs enough rows: 1600 for kanjis, 200 for kanjir
                              // and katar, threshold[5] for kanjip, and THRESHOLD percent of
                              // maxkanrec for the rest; e.g. with THRESHOLD 90 and maxkanrec 1000,
                              // 899 rows is not good.
                              if (kanji.dbname[i].equals("kanjis") && kanji.count[i] < 1600) {
                                   kanji.gooddb[i] = false;
                              } else if (kanji.dbname[i].equals("kanjip") && kanji.count[i] < kanji.threshold[5])  {
                                   kanji.gooddb[i] = false;
                              } else if (kanji.dbname[i].equals("kanjir") && kanji.count[i] < 200) {
                                   kanji.gooddb[i] = false;
                              } else if (kanji.dbname[i].equals("katar") && kanji.count[i] < 200) {
                                   kanji.gooddb[i] = false;
                              } else if (!kanji.dbname[i].equals("kanjis") && !kanji.dbname[i].equals("kanjir") && !kanji.dbname[i].equals("katar") && !kanji.dbname[i].equals("kanjip")
                                      && kanji.count[i] < kanji.maxkanrec[i] * kanji.THRESHOLD / 100) {
                                   kanji.gooddb[i] = false;
                              } else { kanji.gooddb[i] = true; }
                          }
                          // If any database is not good, message 55 is shown in place of the
                          // search and the link is consumed.
                          if (!kanji.gooddb[0]||!kanji.gooddb[1]||!kanji.gooddb[2]) {
                              view.loadDataWithBaseURL("http:///","<html><body>"+comkan.addw[kanji.lan][55]+"</body></html>", "text/html", "UTF-8", null);
                              return true; }
                      }} if (prepath.length()!=0) {dirurl=null;}
                 // timeerr is cleared for this load, so an earlier page's timeout is not reported
                 // again; this load's timeout is reported by mHandler.
                 if (!kanji.locsea) { kanji.timeerr = false; tools.load_remote(dirurl,prepath,kanji.sty,view);  if (kanji.timeerr) { tools.standard_dia(pappy,R.string.neterror1,R.string.neterror2); }}
                 // asynsql runs for remote and local links alike; for remote ones it builds no
                 // page, but it still records history and refreshes the entry box and icons.
                 new asynsql(pappy,prepath,kanji.sty,dirurl,view).execute(); }
         } else { String delUrl="<html><body><a href=\"http:///.hrfview\">click here</a><br/>Date:"+(new Date().toString())+"</body></html>"; view.loadDataWithBaseURL("http:///", delUrl, "text/html", "UTF-8", null);  }
         // The page was loaded here (or by asynsql); only a link that load_remote does not build
         // is left to the WebView.
         return dirurl == null;
    }
}
