package dico.kan;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

// view for history

public class historics extends AppCompatActivity {

    /**
     * Kept so listenhist can close this screen once a past entry has been picked.
     */
    static historics ipappy;

    static AdView adv;

    @Override protected void onCreate(Bundle savedInstanceState) {
        ipappy = this;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hist);

        TableLayout tabhist = findViewById(R.id.tableLayout1);
        // Each filled row holds word, way number, then two more texts in columns 2 and 3.
        String [][] achist = kansql.find_hist(kanji.dbname[0]);
        // finish() does not return, so the code below still runs; the null checks in the loop keep
        // it from reading a null array, and tot stays 0.
        if (achist == null) {
            tools.standard_dia(kanji.pappy,R.string.histerror1, R.string.histerror2);
            finish();
        }
        int tot = 0, i;
        // Counts rows up to the first null row or null first cell.
        for (i = 0; true; i++) {
            if (achist != null && achist[i] != null && achist[i][0] != null) {
            } else {
                break;
            }
        }
        // the last filled entry holds the total count
        if (i > 0) tot = Integer.parseInt(achist[i-1][0]);
        // tot is read from the first cell of the last filled row; with rows 0 to 3 filled,
        // achist[3][0] sets how many rows are drawn.
        Log.i("MyActivity", "in historics with tot=" + tot);
        // Column 1 must parse as an int, both for the way label and for the click listener.
        for (i = 0; i < tot; i++) {
            if (i == 0)
                Log.i("MyActivity", "in historics with achist[i][0]=" + achist[i][0] + ", achist[i][1]=" + achist[i][1]);
            TableRow tr_head = new TableRow(this);
            // each row is done by one cell of two lines
            TableLayout cell_tab = new TableLayout(this);
            // 1st line with 2 cells
            TableRow l1 = new TableRow(this);
            // 2nd line with 2 cells
            TableRow l2 = new TableRow(this);
            // word in 1st line of cell
            TextView t1 = new TextView(this);
            // way for word in 1st line of cell
            TextView t2 = new TextView(this);
            // 2nd line of cell
            TextView t3 = new TextView(this);
            // 2nd line of cell
            TextView t4 = new TextView(this);
            t1.setTextSize(24);t2.setTextSize(24);
            t3.setTextSize(24);t4.setTextSize(24);
            t1.setBackgroundColor(Color.YELLOW);
            t2.setBackgroundColor(Color.YELLOW);
            t1.setText(achist[i][0]);
            t2.setText(tools.sty2string(Integer.parseInt(achist[i][1])));
            t3.setText(achist[i][2]+" ");
            t4.setText(achist[i][3]);
            // clicking a row searches the word again with its way
            tr_head.setOnClickListener(new listenhist(this, achist[i][0], Integer.parseInt(achist[i][1])));
            l1.addView(t1);
            l1.addView(t2);
            l2.addView(t3);
            l2.addView(t4);
            cell_tab.addView(l1);
            cell_tab.addView(l2);
            // headline is a cell
            tr_head.addView(cell_tab);
            // headline added to table
            tabhist.addView(tr_head);
        }
        adv = findViewById(R.id.ad);
        // Only hides the ad here; onResume checks the licence again and loads an ad when needed.
        if (kanji.paid) adv.setVisibility(View.GONE);
    }

    @Override public void onBackPressed() {
        super.onBackPressed();
    }

    @Override public void onResume() {
        super.onResume();
        Log.i("MyActivity","$$$$$$$$$$$historics/Resume called with sufx="+kanji.sufx);

        // Checked again on every resume, so installing or removing the paid package takes effect
        // on return.
        kanji.paid = listenflag.isProInstalled(this);
        if (!kanji.paid) {
            AdRequest j = new AdRequest.Builder().build();
            adv.loadAd(j);
        }
        else {
            adv.setVisibility(View.GONE);
        }
    }
}
