/*
 * Background task that builds missing dictionary databases and then starts the search.
 * onPreExecute opens the init dialog and, for an init run, sizes the progress bar to the record
 * total of every database whose gooddb flag is false. doInBackground creates an sqlcopy for each
 * such database in dbmap order, passing itself along. onPostExecute closes the dialog, then shows
 * the network error or starts a remote load and an asynsql search.
 */
package dico.kan;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

public class asynhelp extends AsyncTask<Void, Integer, Long> {
    TextView adfind,adprog; int count,sty,inf; Context pappy; String [] dbname; String sword; WebView pview;
    boolean init;  ProgressBar ourprogress=null;
    public asynhelp(Context tpappy, String [] tdbname,boolean tinit,String tsword,int tsty,WebView tpview) {
        this.inf=0; this.count=0;
        this.pappy=tpappy; this.dbname=tdbname; this.init=tinit; this.sword=tsword;
        this.sty=tsty; this.pview=tpview;
    }
    @Override protected Long doInBackground(Void... arg0) {  kanji.icancel=false;kanji.inierr=false;
        try { if (init) {
             // icancel is checked before each database, so a cancel set elsewhere stops the loop
             // before the next one.
             for (int i=0;i<3;i++) { if (!kanji.gooddb[kanji.dbmap[i]]&&!kanji.icancel) {
                 int size=kanji.maxksize[kanji.dbmap[i]];
                 // dbgen picks maxkanrec over maxksize, the same choice onPreExecute makes for the
                 // bar maximum.
                 if (kanji.dbgen) { size=kanji.maxkanrec[kanji.dbmap[i]];}
                 hrfview.mDbCopier[kanji.dbmap[i]]=new sqlcopy(pappy,this,dbname[kanji.dbmap[i]],kanji.DATABASE_VERSION,size);
                 Log.i("MyActivity","in asynhelp, "+dbname[kanji.dbmap[i]]+" initialized");
                 // inf sums the sizes of finished databases, so a publish of a puts the bar at
                 // inf+a; publishing 0 here puts it at the end of the database just built, e.g.
                 // sizes 100 then 50 give 100 then 150.
                 inf+=size; do_publish(0);}}
            } else { Thread.sleep(100);}
        } catch (Exception e) { kanji.inierr=true; }
        return 0L; }
    public void do_publish(int a) { publishProgress(Integer.valueOf(a)); }
    @Override protected void onProgressUpdate(Integer... a) {
        kanji.ourprogress.setProgress(inf+a[0]) ; adprog.setText(Integer.toString(kanji.ourprogress.getProgress())+"/"+Integer.toString(kanji.ourprogress.getMax()));
    }    @Override protected void onPostExecute(Long result) {
        Log.i("MyActivity", "in asynhelp, onPostExecute"); kanji.initDialog.dismiss();
        if (kanji.inierr) { tools.standard_dia(pappy,R.string.neterror1,R.string.neterror2);}
        else { if (!kanji.locsea) { tools.load_remote(null,sword,sty,pview);} new asynsql(pappy,sword,sty,null,pview).execute(); }}
    @Override protected void onPreExecute() { super.onPreExecute(); Log.i("MyActivity", "in asynhelp, onPreExecute");
         if (init) { count=0;
         for (int i=0;i<3;i++) { if (!kanji.gooddb[i]) { if (kanji.dbgen) {count+=kanji.maxkanrec[i];} else { count+=kanji.maxksize[i];} } }
         Log.i("MyActivity","in asynhelp ct="+count+", gooddb[0]="+kanji.gooddb[0]+", gooddb[1]="+kanji.gooddb[1]+", gooddb[2]="+kanji.gooddb[2]);
         } tools.init_dia(pappy,this,init);
         if (init) { kanji.ourprogress.setIndeterminate(false); kanji.ourprogress.setMax(count);  kanji.ourprogress.setProgress(0);
              kanji.ourprogress.setSecondaryProgress(0) ; inf=0;}
    }}
