/*
 * Runs one search and shows its result page. onPreExecute sums the row counts of databases that
 * are both good and selected and opens the progress dialog. For a local search doInBackground
 * builds an HTML page from search.quickk or search.quicks; for either kind it records the word in
 * the history table when that table is usable. onPostExecute loads a local page, stores result
 * pages in hrfview's ring of past pages, and refreshes the entry box, mode label, navigation icons
 * and ad.
 */
package dico.kan;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;

public class asynsql  extends AsyncTask<Void, Integer, Long> {
     Context pappy;
    TextView adfind,adprog; String sword,output,dirurl; int count,sty; public int tfind=0; WebView pview; boolean gotoinit=false;
    public asynsql(Context tpappy, String tsword, int tsty,String tdirurl, WebView tpview) {
         // output starts as the page head with two scripts, goToAnchor and googleplay, that result
         // pages can call; the local branch of doInBackground appends the body and the closing
         // tags.
         output="<html><head><META HTTP-EQUIV=\"Content-Type\" CONTENT=\"text/html; charset=UTF-8\">" +
         "<script type=\"text/javascript\">function goToAnchor(anchor) {var element_to_jump_to = document.getElementById(anchor);element_to_jump_to.scrollIntoView();return false;}\n" +
         "function googleplay(warning) {var ask = window.confirm(warning);if (ask) window.open(\"market://details?id=dico.kangold\",\"_system\");}" +
         "</script></head><body>";
        this.count=0;
        pappy=tpappy; sword=tsword; sty=tsty; dirurl=tdirurl;  pview=tpview;
        // Height and width are read only for the log.
        int ht= pview.getHeight(); int wd= pview.getWidth();
        Log.i("MyActivity","in asynsql/init, ht="+ht+", wd="+wd);
    }
    @Override protected Long doInBackground(Void... arg0) { String res="";
        if (kanji.locsea) {
        Log.i("MyActivity", "in asynsql/doInBackground, hrfview.scancel=" + kanji.scancel);
        // count comes from onPreExecute; zero means no database is both good and selected, so no
        // search runs.
        if (count>0) {
            // Three cases: keys mode searches with quickk; a word starting with # either turns
            // debug on (#d...) or searches the rest with quickk and sty -1, e.g. #abc searches
            // abc; any other word goes to quicks.
            if (kanji.keys) { res=search.quickk(this,"koku"+kanji.sufx,sword,kanji.lan,sty,kanji.deb); output+=res;}
            else if (sword.length()>1&&sword.charAt(0)=='#') { if (sword.charAt(1)=='d') { kanji.debug=true; output+="debug mode on";}
                 else { res=search.quickk(this,"koku"+kanji.sufx,sword.substring(1),kanji.lan,-1,kanji.deb); output+=res; } }
            else { res=search.quicks(this,"koku"+kanji.sufx,sword,kanji.lan,sty,kanji.deb);
                // An IllegalStateException text in the result marks a failed read: message 87 is
                // shown, the raw text too in debug mode, and gotoinit makes onPostExecute finish
                // the activity.
                if (res.indexOf("IllegalStateException")==-1) {output+=res;} else { gotoinit=true;
                    output+=comkan.addw[kanji.lan][87]; if (kanji.debug) {output+="<br>"+res;} }}
        } else { if (kanji.stack.length()!=0) {output += kanji.stack; } else {output+=comkan.addw[kanji.lan][55];} }
        output += "</body></html>";  Log.i("MyActivity", "in asynsql (local), output=" + output); }
        // History is written for local and remote searches alike when the history database is good
        // and the word is not empty; the last column gets the server address or offline.
        if (kanji.gooddbh&&(sword!=null)&&sword.length()!=0) {
             String p1; if (!kanji.locsea) {p1= kanji.SRVLIST[kanji.srvidx];} else {p1="offline";}
        kansql.insert_hist("kanji"+kanji.sufx, kansub.decode_param(sword,"UTF-8"),sty,p1);
            Log.i("MyActivity", "in asynsql/doInBackground, sword="+ sword+", kansub.decode_param(sword,comkan.UTF8)="+kansub.decode_param(sword,"UTF-8")+", kansub.encode_param(kanji.lan,sword,comkan.UTF8)="+kansub.encode_param(kanji.lan,sword,"UTF-8")); }
         return 0L; }
   /**
    * publishProgress hands tfind to onProgressUpdate on the UI thread.
    */
   public void do_publish() {  publishProgress(Integer.valueOf(tfind)); }
   /**
    * Each publish advances the bar by a fixed kansql.MODUPRO, the rows find_rc scans between two
    * publishes. a[0] is the running number of hits, tfind.
    */
   @Override protected void onProgressUpdate(Integer... a) {kanji.myprogress.incrementProgressBy(kansql.MODUPRO);
        adprog.setText(Integer.toString(kanji.myprogress.getProgress())+"/"+Integer.toString(kanji.myprogress.getMax())); adfind.setText(Integer.toString(a[0])); }
    @Override protected void onPostExecute(Long result) { // executed in the UI thread, so modification are possible
        Log.i("MyActivity", "in asynsql, onPostExecute"); String inpbox;
        // The activity is finished after a failed read, but the rest of this method still runs.
        if (gotoinit) { ((hrfview)pappy).finish();}
        if (kanji.locsea) { kanji.searchDialog.dismiss(); kanji.scancel=false;
            // Focus and a click go back to the entry box of the hrfview activity.
            View view=((Activity)hrfview.hpappy).findViewById(R.id.entry);
            EditText entryt1 = (EditText) view; entryt1.requestFocus();  entryt1.performClick();
            // The page is shown in any case, so that the stack or message 55 shows when count is
            // zero; only result pages go into the ring.
            pview.loadDataWithBaseURL("http:///",output,"text/html","UTF-8",null);
            if (count>0) {
                 // The ring holds maxwtab pages: curwtab counts stored pages and its remainder
                 // picks the slot, so with maxwtab 10 the eleventh page overwrites slot 0; usewtab
                 // caps at maxwtab and limwtab is reset to curwtab, dropping any forward history.
                 int ix = hrfview.curwtab % hrfview.maxwtab; hrfview.webtab[ix] = output; String dirurl = tools.make_url("http:///", sword, sty);
                 hrfview.urltab[ix] = dirurl; hrfview.curwtab++; hrfview.usewtab = Math.min(hrfview.curwtab, hrfview.maxwtab); hrfview.limwtab = hrfview.curwtab;
        } }
        // After a new search there is nothing to go forward to, so forward is greyed and back is
        // shown active.
        hrfview.forward.setImageResource(R.drawable.noforward); hrfview.back.setImageResource(R.drawable.back);
        inpbox = kansub.decode_param(sword, "UTF-8"); hrfview.entry.setText(inpbox); String rep= tools.sty2string(sty); hrfview.way.setText(rep);
        // An ad is requested after each search unless paid is set.
        if (!kanji.paid) { AdRequest adRequest = new AdRequest.Builder().build(); hrfview.adv.loadAd(adRequest); }
    }
    @Override protected void onPreExecute()
    {  super.onPreExecute(); Log.i("MyActivity", "in asynsql, onPreExecute"); if (kanji.scancel) {kanji.selold = ""; kanji.scancel = false;}
        if (kanji.locsea)
        {  count = 0; for (int i=0;i<3;i++) { if (kanji.gooddb[i] && kanji.usedb[i])  {   count += kanji.count[i]; }}
            // prog_dia is told whether a real search runs; only then is the bar set to count rows
            // from zero and tfind reset.
            tools.prog_dia(pappy, this, count>0);
         if (count > 0) { kanji.myprogress.setIndeterminate(false); kanji.myprogress.setMax(count); kanji.myprogress.setProgress(0);
                kanji.myprogress.setSecondaryProgress(0); tfind = 0; }   }
    }}
