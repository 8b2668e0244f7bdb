/*
 * Static helpers that the dictionary screens share, covering four jobs: building and loading
 * search URLs in a WebView, stepping back and forward through viewed pages, showing progress,
 * option and info dialogs, and switching the display language between Japanese and the current
 * database's language. The helpers hold no state of their own; they read and write static fields
 * of kanji and hrfview, so their results depend on what other code has stored there. analyze_path
 * turns a loaded URL back into kanji's search flags (keys, pict, kmap, gtra, quick, sty, lan,
 * curdb), and make_url turns those same flags into a URL again. move_webview chains these steps:
 * it moves to another page, runs analyze_path on its URL, updates the locale from the resulting
 * language, and then calls sub_dis and sub_way to refresh the labels.
 */
package dico.kan;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Locale;
import java.util.StringTokenizer;

 /**
  * Holds only static methods, so every caller shares the same kanji and hrfview state.
  */
 public class tools 
 {
	/**
	 * Log tag used by every Log.i call in this class.
	 */
	private static final String TAG = "MyActivity";
	
	// moves back or forward in the web browser history
	public static void move_webview(boolean back)
	{
		Log.i(TAG, "in move_webview with back=" + (back ? "true" : "false") + ", historics.ipappy=" + (null==historics.ipappy ? "null" : "not null"));
		// Stays true only when a page change happened. When the activity is being finished
		// instead, it becomes false so that the locale and label refresh at the end is skipped.
		boolean doit=true;
		
		if(back)
		{
			// For local search, pages are kept in the rings hrfview.webtab and hrfview.urltab
			// rather than in the WebView history. curwtab is a 1-based position, and slot (pos-1)
			// % maxwtab holds page pos.
			if (kanji.locsea)
			{
				// Going back is allowed only while the gap limwtab - curwtab is below usewtab - 1.
				// For example, with limwtab=5 and usewtab=3, the user can step back from 5 to 4
				// and from 4 to 3, but pressing back at 3 finishes the activity.
				if (hrfview.limwtab - hrfview.curwtab < hrfview.usewtab - 1)
				{
					String sub ="";
					hrfview.curwtab--;
					// Worked example: with maxwtab=10, stepping back from curwtab 12 to 11 gives
					// ido=(11-1)%10=0.
					int ido = (hrfview.curwtab - 1) % hrfview.maxwtab;
					// Redisplays the stored HTML instead of fetching it again. The URL in urltab
					// is used only to recover the search word and settings.
					hrfview.pview.loadDataWithBaseURL("http:///", hrfview.webtab[ido], "text/html", "UTF-8", null);
					sub = hrfview.urltab[ido];
					// analyze_path returns the raw sword or keyword value. As a side effect it
					// resets kanji.sty, lan, curdb and the mode flags to match that page.
					sub = analyze_path(sub);
					hrfview.entry.setText(kansub.decode_param(sub,"UTF-8"));
					hrfview.forward.setImageResource(R.drawable.forward);
					// The back icon is disabled as soon as the new gap reaches usewtab - 1, which
					// matches the point where the next back press would finish the activity.
					if (hrfview.limwtab - hrfview.curwtab >= hrfview.usewtab - 1) hrfview.back.setImageResource(R.drawable.noback);
					
				}
				else
				{
					((Activity) hrfview.hpappy).finish();
					// With no older page, back closes hrfview and also closes historics if it is
					// open.
					if (historics.ipappy != null) historics.ipappy.finish();
					doit=false;
				}
			}
			else
			{
				// For remote search, the WebView's own history decides whether a previous page
				// exists.
				if(hrfview.pview.canGoBack()) 
				{
					hrfview.pview.goBack();
					String sub = hrfview.pview.getUrl();
					sub = analyze_path(sub);
					hrfview.entry.setText(kansub.decode_param(sub,"UTF-8"));
					
				} else 
				{
					doit = false;
					((Activity) hrfview.hpappy).finish();
					if (historics.ipappy != null) historics.ipappy.finish();
				}
			}
		}
		else
		{
			if (kanji.locsea)
			{
				// Going forward is allowed only while curwtab is still below limwtab, the newest
				// stored position.
				if (hrfview.limwtab - hrfview.curwtab > 0)
				{	
					String sub ="";
					hrfview.curwtab++;
					int ido = (hrfview.curwtab-1) % hrfview.maxwtab;
					hrfview.pview.loadDataWithBaseURL("http:///", hrfview.webtab[ido], "text/html", "UTF-8", null);
					sub = hrfview.urltab[ido];
					sub = analyze_path(sub);
					hrfview.entry.setText(kansub.decode_param(sub,"UTF-8"));
				
					// After the move, forward is disabled once curwtab reaches limwtab. Back is
					// always re-enabled, because an older page now exists.
					if (hrfview.limwtab - hrfview.curwtab <= 0) hrfview.forward.setImageResource(R.drawable.noforward);
					hrfview.back.setImageResource(R.drawable.back);
				}
				else
				{
					((Activity) hrfview.hpappy).finish();
					if (historics.ipappy != null) historics.ipappy.finish();
					doit=false;
				}
			}
			else if (hrfview.pview.canGoForward()) 
			{
				hrfview.pview.goForward();
				String sub =hrfview.pview.getUrl();
				sub = analyze_path(sub);
				hrfview.entry.setText(kansub.decode_param(sub,"UTF-8"));
			} else 
			{
				if (historics.ipappy != null) 
				{
					historics.ipappy.finish();
				}
				((Activity) hrfview.hpappy).finish();			
				if (historics.ipappy != null) historics.ipappy.finish();
				doit=false;
			}
		}
		
		if (doit)
		{	
			// curdb may have just been changed by analyze_path, so the suffix letter is taken
			// again from the first character of that database's suffix.
			kanji.sufx = kansub.get_db_sfx(kanji.curdb).charAt(0);

			// A Japanese display uses 'j'. Otherwise the database suffix decides, and any letter
			// not known to get_languageToLoad falls back to "en".
			Locale locale = new Locale ((kanji.lan == comkan.LANJAP ?  get_languageToLoad('j') : get_languageToLoad(kanji.sufx)));
			// Sets the process-wide default locale. updateConfiguration then makes later resource
			// lookups use it, so it must run before sub_dis reads string resources.
			Locale.setDefault (locale);
			Configuration config = new Configuration ();
			config.locale = locale;
			
			((Activity) hrfview.hpappy).getResources ().updateConfiguration (config, null);
			// withway=false only refreshes the labels and flag; it does not toggle the display
			// language.
			sub_dis(hrfview.way, hrfview.disp, hrfview.entry, hrfview.flag, false);
		
		}
	}
	
	
	// **** FUNCTIONS
	
	public static String make_url(String bpath, String srcw, int sty)
	{
		// The page type is picked by the first true flag, checked in the order keys, pict, kmap,
		// gtra, with the quick or full search page as the fallback. srcw is appended exactly as
		// passed. Example: with quick true, curdb "x", lan 0, srcw "cat", sty 1 and deb 0, the
		// result is bpath + "uquicks.jsp?encode=UTF-8&dbname=x&lan=0&sword=cat&stype=1&dbmess=0".
		String urla ="";
		
		if(kanji.keys)
		{
			urla=bpath +"uquickk.jsp?encode=UTF-8&dbname="+kanji.curdb+"&lan="+kanji.lan+"&keyword="+srcw+"&stype="+sty+"&dbmess="+kanji.deb;
		}
		else if(kanji.pict)
		{
			urla=bpath + "upicture.jsp?encode=UTF-8&dbname="+kanji.curdb+"&lan="+kanji.lan+"&sword="+srcw+"&rang="+kanji.rng;
		}
		else if(kanji.kmap)
		{
			urla=bpath + "ukanmap.jsp?encode=UTF-8&dbname="+kanji.curdb+"&lan="+kanji.lan+"&sword="+srcw;
		}
		else if(kanji.gtra)
		{
			// This mode uses kanji.sty rather than the sty parameter.
			urla=bpath + "ugtrans.jsp?encode=UTF-8&dbname="+kanji.curdb+"&lan="+kanji.lan+"&sword="+srcw+"&stype="+kanji.sty;
			String olang;
			// Maps the suffix letter to a two-letter language code, with the same letters as
			// get_languageToLoad. Here 'j' and any unknown letter give "en".
			if(kanji.sufx=='f') olang="fr";
			else if(kanji.sufx=='d') olang="de";
			else if(kanji.sufx=='s') olang="es";
			else if(kanji.sufx=='r') olang="ru";
			else if(kanji.sufx=='p') olang="pt";
			else if(kanji.sufx=='i') olang="it";
			else olang="en";
			// When searching from Japanese (SRJAP or SRHIR), the source is ja and the target is
			// the database language; every other search type translates the other way.
			if(kanji.sty==comkan.SRJAP || kanji.sty==comkan.SRHIR) urla+= "&source=" + "ja" + "&dest=" + olang;
			else urla+= "&source=" + olang + "&dest=" + "ja";
		}
		else 
		{
			urla=bpath + (kanji.quick ? "uquicks" : "ukansear") + ".jsp?encode=UTF-8&dbname="+kanji.curdb+"&lan="+kanji.lan+"&sword="+srcw+"&stype="+sty+"&dbmess="+kanji.deb;
		}
		return urla;
	}
	
	
	public static void load_remote(String dirurl, String srcw, int sty, WebView pview)
	{
		Log.i(TAG,"in load_remote, kanji.keys=" + kanji.keys + ", kanji.quick=" + kanji.quick + ", dirurl=" + dirurl);
		
		// Does nothing unless dirurl is null.
		if(dirurl==null)
		{
			String bpath = "https://www."+kanji.SRVLIST[kanji.srvidx]+":8443/wkanji/";
			String urlc = make_url(bpath, srcw, sty);
			// The andy value is 7, plus 1 when paid, plus 2 when tablet. For example, a paid
			// tablet sends andy=10.
			int andy = (kanji.paid) ? 8 : 7;
			if(kanji.tablet) andy+=2;
			urlc += "&andy=" + andy;
			// The fragment is appended last so that it follows the whole query string.
			if(kanji.sharp.length()!=0) urlc += "#" + kanji.sharp;
			
			Log.i(TAG,"in load_remote, url=" + urlc);
			
			// The chrome client and JavaScript settings are applied before loadUrl, so the first
			// page load already runs with them.
			pview.setWebChromeClient(new WebChromeClient());
			WebSettings webSettings = pview.getSettings();
			webSettings.setJavaScriptEnabled(true);
			webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

			pview.loadUrl(urlc);
		}
	}
	
	
	public static void init_dia(Context ctx, asynhelp asynhel, boolean comtxt)
	{
		// The dialog is stored in kanji.initDialog, so each call replaces the reference kept from
		// any earlier call.
		kanji.initDialog = new Dialog(ctx);
		kanji.initDialog.setContentView(R.layout.prog);

		kanji.initDialog.getWindow().setLayout (LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		
		kanji.ourprogress = kanji.initDialog.findViewById (R.id.myprogress);
		int srvidx =  kanji.srvidx;
		// In debug mode the title names SRVLIST entry 2; srvidx itself is left unchanged.
		if(kanji.debug) srvidx=2;
		// The Japanese title puts the server name before the phrase, while other languages put it
		// after.
		if(kanji.lan==comkan.LANJAP) kanji.initDialog.setTitle(kanji.SRVLIST[srvidx] + comkan.addw[kanji.lan][52] + " ...");
		else kanji.initDialog.setTitle(comkan.addw[kanji.lan][52] + kanji.SRVLIST[srvidx] + " ..."); 
		((TextView) kanji.initDialog.findViewById(R.id.tvmes)).setText(comkan.addw[kanji.lan][89] + " " + comkan.addw[kanji.lan][88] + " ..."); 
		// The progress and found TextViews are handed to asynhel so it can update them.
		asynhel.adprog = kanji.initDialog.findViewById (R.id.adprog);
		((TextView) kanji.initDialog.findViewById(R.id.tvprog)).setText(comkan.addw[kanji.lan][61]); 
		asynhel.adfind = kanji.initDialog.findViewById (R.id.adfind);
		((TextView) kanji.initDialog.findViewById(R.id.tvfind)).setText(""); 
		if (comtxt)
		{
			// Starts the counter at "0/" followed by asynhel.count, and only when comtxt is set.
			asynhel.adprog.setText("0/" + Integer.toString(asynhel.count));
			asynhel.adfind.setText("");
		}
		Button cancelb = kanji.initDialog.findViewById (R.id.cancelb); 
		cancelb.setText(comkan.addw[kanji.lan][56]);
		// Cancel only raises kanji.icancel. It neither dismisses the dialog nor stops any work
		// itself.
		cancelb.setOnClickListener (new Button.OnClickListener () {
			@Override public void onClick (View v) {
				kanji.icancel = true; 
			} } );

		kanji.initDialog.show();
	}

	public static void prog_dia (Context ctx, asynsql asynsq, boolean comtxt)
	{
		// Same layout as init_dia, but for searches. Its cancel button raises kanji.scancel
		// instead.
		kanji.searchDialog = new Dialog(ctx);
		kanji.searchDialog.setContentView(R.layout.prog);
		
		kanji.searchDialog.getWindow().setLayout (LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		kanji.myprogress = kanji.searchDialog.findViewById (R.id.myprogress);
		// The title for a local search omits the server. For a remote search, the server name goes
		// first in Japanese and last in other languages.
		if(kanji.locsea) kanji.searchDialog.setTitle(comkan.addw[kanji.lan][33] + " ...");
		else if(kanji.lan==comkan.LANJAP) kanji.searchDialog.setTitle(kanji.SRVLIST[kanji.srvidx] + comkan.addw[kanji.lan][32] + " ...");
		else kanji.searchDialog.setTitle(comkan.addw[kanji.lan][32] + kanji.SRVLIST[kanji.srvidx] + " ..."); 
		((TextView) kanji.searchDialog.findViewById(R.id.tvmes)).setText(comkan.addw[kanji.lan][88] + " ..."); 
		asynsq.adprog = kanji.searchDialog.findViewById (R.id.adprog);
		((TextView) kanji.searchDialog.findViewById(R.id.tvprog)).setText(comkan.addw[kanji.lan][61]); 
		asynsq.adfind = kanji.searchDialog.findViewById (R.id.adfind);
		((TextView) kanji.searchDialog.findViewById(R.id.tvfind)).setText(comkan.addw[kanji.lan][62]); 
		if (comtxt)
		{
			asynsq.adprog.setText("0/" + Integer.toString(asynsq.count));
			// The found count starts at "0", next to the "0/count" progress text.
			asynsq.adfind.setText("0");
		}
		Button cancelb = kanji.searchDialog.findViewById (R.id.cancelb); 
		cancelb.setText(comkan.addw[kanji.lan][56]);
		cancelb.setOnClickListener (new Button.OnClickListener () {
			@Override public void onClick (View v) {
				kanji.scancel = true; 
			}
		} );
		kanji.searchDialog.show();	
	}

	public static void standard_dia(Context ctx, int title, int message)
	{
		 // title and message are string resource ids, not literal text.
		 new AlertDialog.Builder(ctx)	
		 .setTitle(title)
	     .setPositiveButton("OK", null)
		 .setMessage(message)
		 .create()
		 .show();
	    
	}

	public static void link_dia(Context ctx)
	{
		String message = comkan.addw[kanji.lan][72];
		// Turns each backslash-apostrophe pair stored in the text into a plain apostrophe before
		// display.
		message = message.replace("\\'","'");
		new AlertDialog.Builder(ctx)
		  .setTitle(comkan.addw[kanji.lan][53])
		  .setNegativeButton( comkan.addw[kanji.lan][56], null)
		  .setPositiveButton( comkan.addw[kanji.lan][73], new DialogInterface.OnClickListener() {
			@Override public void onClick(DialogInterface dialog, int which) {	
				// Opens the store page through a plain VIEW intent; ctx is captured by the
				// listener.
				Intent browserIntent = new Intent("android.intent.action.VIEW",
				Uri.parse("market://details?id=dico.kangold"));
				ctx.startActivity(browserIntent);	
			}
		  })
		  .setMessage(message)
		  .create()
		  .show();

	}
	
	public static void about_dia(Context ctx)
	{
		// Linkify marks web, mail, phone and map patterns in the about text as clickable spans.
		SpannableString s = new SpannableString(ctx.getString(R.string.about2));
		Linkify.addLinks(s, Linkify.ALL);
		AlertDialog d = new AlertDialog.Builder(ctx)
	    .setTitle(ctx.getString(R.string.about1)+", "+ctx.getString(R.string.version))
	    .setPositiveButton("OK", new DialogInterface.OnClickListener() {		 
		public void onClick(DialogInterface dialog, int whichButton) {
	    	Intent browserIntent = new Intent("android.intent.action.VIEW", Uri.parse("https://www.dictionary.example"));
			ctx.startActivity(browserIntent);	
		}})
	    .setNegativeButton( comkan.addw[kanji.lan][56], null) //Cancel
	    .setMessage(s)
	    .create();
		// The message view is looked up only after show(), because the dialog's content views
		// exist only once it has been shown. Setting LinkMovementMethod there is what makes the
		// linkified spans respond to taps.
		d.show();
		((TextView)d.findViewById(android.R.id.message)).setMovementMethod(LinkMovementMethod.getInstance());
		
	}
	
	
	// ctx should be hrfview
	public static void part_dia(Context ctx)	// partial dictionary part about and keys
	{	
		Dialog partDialog = new Dialog(ctx);
		partDialog.setContentView(R.layout.part);
		partDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT); 
		
		partDialog.setTitle(ctx.getString(R.string.partial1));	
		CheckBox[] chb = new CheckBox[3];
		chb[0] = partDialog.findViewById(R.id.chb0);
		chb[1] = partDialog.findViewById(R.id.chb1);
		chb[2] = partDialog.findViewById(R.id.chb2);
		String stt[] = { ctx.getString(R.string.kanji), ctx.getString(R.string.koku), ctx.getString(R.string.kata) };
		
		// Checkbox i mirrors kanji.usedb[i]. It is drawn yellow when kanji.gooddb[i] is false.
		for(int i=0;i<3;i++)
		{
			chb[i].setText(stt[i]);
			if(!kanji.gooddb[i]) chb[i].setTextColor(Color.YELLOW);
			chb[i].setChecked(kanji.usedb[i]);
		}		
		
		CheckBox fstrb = partDialog.findViewById(R.id.chfst);
		fstrb.setChecked(kanji.fstfnd);
		
		CheckBox crfrb = partDialog.findViewById(R.id.chcrf);
		crfrb.setChecked(kanji.croref);	
		
		Button ok = partDialog.findViewById(R.id.okb);
		// OK and Cancel share OKListener and are told apart only by the boolean. Both receive the
		// same widgets.
		ok.setOnClickListener(new OKListener( partDialog, true, chb, fstrb, crfrb));
		 
		Button cancel = partDialog.findViewById(R.id.cancelb);
		cancel.setOnClickListener(new OKListener( partDialog, false, chb, fstrb, crfrb));	
		partDialog.show();	
	}	
	
	public static void page_dia(Context ctx)
	{	
		Dialog pageDialog = new Dialog(ctx);
		pageDialog.setContentView(R.layout.page);
		pageDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT); 
		pageDialog.setTitle(ctx.getString(R.string.page1));
		SeekBar pseek = pageDialog.findViewById(R.id.pseeker);
		TextView numbox = pageDialog.findViewById(R.id.numbox);
		// The listener is attached before setProgress, so a progress change made by that call
		// reaches it.
		pseek.setOnSeekBarChangeListener(new SBCListener(numbox));
		// The seek bar is offset by 5, so progress 0 stands for 5 per page. For example,
		// perpage=20 gives progress 15.
		pseek.setProgress(kanji.perpage-5);
		// numbox is set directly, so it shows perpage even when setProgress did not change the
		// value and no callback fired.
		numbox.setText(Integer.toString(kanji.perpage));	
		Button ok = pageDialog.findViewById(R.id.okb);
		ok.setOnClickListener(new OKPListener(pageDialog, true, pseek));
		Button cancel = pageDialog.findViewById(R.id.cancelb);
		cancel.setOnClickListener(new OKPListener(pageDialog, false, pseek));
		pageDialog.show();
	}
	
	public static void serv_dia(Context ctx)
	{
		Dialog 	servDialog = new Dialog(ctx);
		servDialog.setContentView(R.layout.serv);
		servDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT); 
		servDialog.setTitle(ctx.getString(R.string.server1));	
		RadioGroup hrg = servDialog.findViewById(R.id.server);
		RadioButton[] hrb = new RadioButton[2];
		hrb[0] = servDialog.findViewById(R.id.soption1);
		hrb[1] = servDialog.findViewById(R.id.soption2);
		// Only the first two SRVLIST entries are offered.
		for(int i=0;i<2;i++) hrb[i].setText(kanji.SRVLIST[i]);
		// srvidx 0 checks the first option; any other value checks the second.
		if (kanji.srvidx==0) hrg.check(R.id.soption1); else hrg.check(R.id.soption2);
		Button ok = servDialog.findViewById(R.id.okb);
		ok.setOnClickListener(new OKSListener(servDialog, true, hrg));
		Button cancel = servDialog.findViewById(R.id.cancelb);	
		cancel.setOnClickListener(new OKSListener(servDialog, false, hrg));
		servDialog.show();
	}
	

	public static void sub_way(TextView tway, EditText tent, boolean withdis)
	{
		// With withdis set, kanji.sty is toggled: SRENG becomes SRJAP, and any other value, SRHIR
		// included, becomes SRENG. Without it, only the label and hint are refreshed for the
		// current sty.
		if (withdis)
		{
			if (kanji.sty == comkan.SRENG)
			{
				tway.setText(kanji.lan != comkan.LANJAP ? R.string.jp2eg : R.string.jp2egj);
				tent.setHint(kanji.lan != comkan.LANJAP ? R.string.jpinp : R.string.jpinpj);
				kanji.sty = comkan.SRJAP;
			}
			else 
			{
				tway.setText(kanji.lan != comkan.LANJAP ? R.string.eg2jp : R.string.eg2jpj);
				tent.setHint(kanji.lan != comkan.LANJAP ? R.string.eginp : R.string.eginpj);
				kanji.sty = comkan.SRENG;
			}
		}
		else 
		{
			if (kanji.sty == comkan.SRENG)
			{
				tway.setText(kanji.lan != comkan.LANJAP ? R.string.eg2jp : R.string.eg2jpj);
				tent.setHint(kanji.lan != comkan.LANJAP ? R.string.eginp : R.string.eginpj);
			}
			else
			{
				tway.setText(kanji.lan != comkan.LANJAP ? R.string.jp2eg : R.string.jp2egj);
				tent.setHint(kanji.lan != comkan.LANJAP ? R.string.jpinp : R.string.jpinpj);
			}
		}
		// For a Japanese display, the language word in both texts is replaced by the one for the
		// database language.
		if (kanji.lan == comkan.LANJAP) 
		{
			tway.setText(adapt_lang((String) tway.getText()));
			tent.setHint(adapt_lang((String) tent.getHint()));
		}
	}
	
	public static void sub_click(Context ctx, String stringin, int sty, boolean useChecks)
	{
		// The search itself runs in hrfview; everything it needs travels in the Bundle.
		Intent intent = new Intent(ctx, hrfview.class);

		Bundle b = new Bundle();	
		boolean init=false;
		boolean inith=false;
		// The checkboxes are read only when useChecks is set; otherwise both flags stay false.
		if (useChecks)
		{
			init = kanji.icheck.isChecked();
			inith = kanji.icheckh.isChecked();
		}
		Log.i(TAG, "in sub_click, ok clicked, sword="+stringin+", sty="+sty);
		b.putString("sword", stringin);
		b.putInt("sty", sty);
		b.putBoolean("inith", inith);
		// we initialize only if user is search local and checking localsearch initialize
		b.putBoolean("init", (kanji.locsea && init));
		// look and nokey are always sent as true.
		b.putBoolean("look", true);
		b.putBoolean("nokey", true);
		intent.putExtras(b);
		ctx.startActivity(intent);	
	}

	static String sty2string(int sty)
	{
		// SRJAP maps to entry 12, SRENG to entry 15, and anything else to entry 17. Only entries
		// 12 and 15 are adapted for a Japanese display.
		String wordtype = comkan.addw[kanji.lan][12];
		String wordtype1 = comkan.addw[kanji.lan][15];
		if(kanji.lan==comkan.LANJAP)
		{
			wordtype=adapt_lang(wordtype);
			wordtype1=adapt_lang(wordtype1);
		}
		
		if(sty==comkan.SRJAP) wordtype=wordtype;
		else if(sty==comkan.SRENG) wordtype=wordtype1;
		else  wordtype=comkan.addw[kanji.lan][17];
		return(wordtype);
	}

	static String adapt_lang(String slang)
	{
		// Swaps the substring 英語 for the term that matches kanji.sufx. For 'g' or any unknown
		// suffix, the text is returned unchanged.
		if(kanji.sufx=='f') slang=slang.replace("英語","仏語");
		else if(kanji.sufx=='d') slang=slang.replace("英語","独語");
		else if(kanji.sufx=='s') slang=slang.replace("英語","西語");
		else if(kanji.sufx=='r') slang=slang.replace("英語","露語");
		else if(kanji.sufx=='p') slang=slang.replace("英語","葡語");
		else if(kanji.sufx=='i') slang=slang.replace("英語","伊語");
		
		return(slang);
	}
	
	public static void sub_dis(TextView tway, TextView tdis, EditText tent, ImageView tflag, boolean withway)
	{
		
		// withway=true toggles kanji.lan between LANJAP and the language of kanji.dbname[1].
		// withway=false keeps it. Either way, the disp label and the flag end up naming the
		// language that is not currently displayed, which is the one a toggle would switch to.
		if(withway)
		{
			if(kanji.lan!=comkan.LANJAP)
			{
				tdis.setText(R.string.egdisp); 
				tdis.setText(adapt_lang((String) tdis.getText()));
				
				if(kanji.lan==comkan.LANDEU) tflag.setImageResource(R.drawable.fdeutn);
				else if(kanji.lan==comkan.LANFRA) tflag.setImageResource(R.drawable.ffrancen);
				else if(kanji.lan==comkan.LANESP) tflag.setImageResource(R.drawable.fspainn);
				else if(kanji.lan==comkan.LANRUS) tflag.setImageResource(R.drawable.frussn);
				else if(kanji.lan==comkan.LANPOR) tflag.setImageResource(R.drawable.fportn);
				else if(kanji.lan==comkan.LANITA) tflag.setImageResource(R.drawable.fitalyn);
				else tflag.setImageResource(R.drawable.fukn);
				// The flag shows the current foreign language, and only then does the display
				// switch to Japanese.
				kanji.lan=comkan.LANJAP;
			}
			else 
			{
				tdis.setText(R.string.jpdisp);
				// Leaving Japanese switches to the language of the second database name.
				kanji.lan=kansub.get_lan_num(kanji.dbname[1]);			
				tflag.setImageResource(R.drawable.fjapann);
			}
		}
		else 
		{
			if(kanji.lan!=comkan.LANJAP)
			{
				tdis.setText(R.string.jpdisp);
				tflag.setImageResource(R.drawable.fjapann);
			}
			else 
			{
				tdis.setText(R.string.egdisp); 
				tdis.setText(adapt_lang((String) tdis.getText()));
				// kanji.lan is set to the database language only so the matching flag can be
				// picked, and is restored to LANJAP right after.
				kanji.lan=kansub.get_lan_num(kanji.dbname[1]);
				if(kanji.lan==comkan.LANDEU) tflag.setImageResource(R.drawable.fdeutn);
				else if(kanji.lan==comkan.LANFRA) tflag.setImageResource(R.drawable.ffrancen);
				else if(kanji.lan==comkan.LANESP) tflag.setImageResource(R.drawable.fspainn);
				else if(kanji.lan==comkan.LANRUS) tflag.setImageResource(R.drawable.frussn);
				else if(kanji.lan==comkan.LANPOR) tflag.setImageResource(R.drawable.fportn);
				else if(kanji.lan==comkan.LANITA) tflag.setImageResource(R.drawable.fitalyn);
				else tflag.setImageResource(R.drawable.fukn);
				kanji.lan=comkan.LANJAP;
			}
		}
		// Refreshes the direction label and hint without toggling sty.
		sub_way(tway, tent, false);
	}
	
	
	// changes text when language is switched at activity top
	
	public static void change_panel(Context context, boolean tt)
	{
		((TextView) ((Activity) kanji.pappy).findViewById(R.id.note1)).setText(comkan.addw[kanji.lan][57]);	
		((TextView) ((Activity) kanji.pappy).findViewById(R.id.note2)).setText(comkan.addw[kanji.lan][78]);
		((RadioButton) ((Activity) kanji.pappy).findViewById(R.id.option1)).setText(comkan.addw[kanji.lan][58]);	
		((RadioButton) ((Activity) kanji.pappy).findViewById(R.id.option2)).setText(comkan.addw[kanji.lan][59]);	
		((CheckBox) ((Activity) kanji.pappy).findViewById(R.id.init)).setText(comkan.addw[kanji.lan][89]);
		((CheckBox) ((Activity) kanji.pappy).findViewById(R.id.inith)).setText(comkan.addw[kanji.lan][90]);
		
		// Relabels the main activity kanji.pappy for the current kanji.lan. The six trad views
		// receive the six entries among 45 to 51 that leave out the one tied to the database
		// suffix.
		TextView trad2 = ((Activity) kanji.pappy).findViewById(R.id.trad2);
		TextView trad3 = ((Activity) kanji.pappy).findViewById(R.id.trad3);
		TextView trad4 = ((Activity) kanji.pappy).findViewById(R.id.trad4);
		TextView trad5 = ((Activity) kanji.pappy).findViewById(R.id.trad5);
		TextView trad6 = ((Activity) kanji.pappy).findViewById(R.id.trad6);
		TextView trad7 = ((Activity) kanji.pappy).findViewById(R.id.trad7);
		// The direction text follows sty: SRJAP uses entry 12, and every other sty uses entry 15.
		if (kanji.sty == comkan.SRJAP) kanji.way.setText(adapt_lang(comkan.addw[kanji.lan][12]));
		else kanji.way.setText(adapt_lang(comkan.addw[kanji.lan][15]));
		if (kanji.lan != comkan.LANJAP) 
			 kanji.disp.setText(R.string.jpdisp);
		else 
			kanji.disp.setText(adapt_lang("英語表示"));
		// The flag shows the language that is not displayed: Japanese when the display is foreign,
		// otherwise the flag for the suffix. An unknown suffix leaves the flag as it was.
		if (kanji.lan != comkan.LANJAP) kanji.flag.setImageResource(R.drawable.fjapann);
		else if (kanji.sufx == 'g') kanji.flag.setImageResource(R.drawable.fukn);
			else if (kanji.sufx == 'f') kanji.flag.setImageResource(R.drawable.ffrancen);
				else if (kanji.sufx == 'd') kanji.flag.setImageResource(R.drawable.fdeutn);
					else if (kanji.sufx == 's') kanji.flag.setImageResource(R.drawable.fspainn);
						else if (kanji.sufx == 'r') kanji.flag.setImageResource(R.drawable.frussn);
							else if (kanji.sufx == 'p') kanji.flag.setImageResource(R.drawable.fportn);
								else if (kanji.sufx == 'i') kanji.flag.setImageResource(R.drawable.fitalyn);
		// Suffix 'g' skips 45, 'f' skips 46, 'd' 47, 's' 48, 'r' 49, 'p' 50 and 'i' 51. Any other
		// suffix leaves the trad texts untouched.
		if (kanji.sufx == 'g') 
		{	// english
			trad2.setText(comkan.addw[kanji.lan][46]);
			 trad3.setText(comkan.addw[kanji.lan][47]);
			 trad4.setText(comkan.addw[kanji.lan][48]);
			 trad5.setText(comkan.addw[kanji.lan][49]);
			 trad6.setText(comkan.addw[kanji.lan][50]);
			 trad7.setText(comkan.addw[kanji.lan][51]);
		}
		else if (kanji.sufx == 'f') 
		{	// french
			trad2.setText(comkan.addw[kanji.lan][45]);
			 trad3.setText(comkan.addw[kanji.lan][47]);
			 trad4.setText(comkan.addw[kanji.lan][48]);
			 trad5.setText(comkan.addw[kanji.lan][49]);
			 trad6.setText(comkan.addw[kanji.lan][50]);
			 trad7.setText(comkan.addw[kanji.lan][51]);
		}
		else if (kanji.sufx == 'd') 
		{	// german
			trad2.setText(comkan.addw[kanji.lan][45]);
			 trad3.setText(comkan.addw[kanji.lan][46]);
			 trad4.setText(comkan.addw[kanji.lan][48]);
			 trad5.setText(comkan.addw[kanji.lan][49]);
			 trad6.setText(comkan.addw[kanji.lan][50]);
			 trad7.setText(comkan.addw[kanji.lan][51]);
		}
		else if (kanji.sufx == 's') 
		{	// spanish
			trad2.setText(comkan.addw[kanji.lan][45]);
			 trad3.setText(comkan.addw[kanji.lan][46]);
			 trad4.setText(comkan.addw[kanji.lan][47]);
			 trad5.setText(comkan.addw[kanji.lan][49]);
			 trad6.setText(comkan.addw[kanji.lan][50]);
			 trad7.setText(comkan.addw[kanji.lan][51]);
		}
		else if (kanji.sufx == 'r') 
		{
			trad2.setText(comkan.addw[kanji.lan][45]);
			 trad3.setText(comkan.addw[kanji.lan][46]);
			 trad4.setText(comkan.addw[kanji.lan][47]);
			 trad5.setText(comkan.addw[kanji.lan][48]);
			 trad6.setText(comkan.addw[kanji.lan][50]);
			 trad7.setText(comkan.addw[kanji.lan][51]);
		}
		else if (kanji.sufx == 'p') 
		{	
			trad2.setText(comkan.addw[kanji.lan][45]);
			 trad3.setText(comkan.addw[kanji.lan][46]);
			 trad4.setText(comkan.addw[kanji.lan][47]);
			 trad5.setText(comkan.addw[kanji.lan][48]);
			 trad6.setText(comkan.addw[kanji.lan][49]);
			 trad7.setText(comkan.addw[kanji.lan][51]);
		} 
		else if (kanji.sufx == 'i') 
		{	
			trad2.setText(comkan.addw[kanji.lan][45]);
			 trad3.setText(comkan.addw[kanji.lan][46]);
			 trad4.setText(comkan.addw[kanji.lan][47]);
			 trad5.setText(comkan.addw[kanji.lan][48]);
			 trad6.setText(comkan.addw[kanji.lan][49]);
			 trad7.setText(comkan.addw[kanji.lan][50]);
		}
		
		// Switches the locale to the display language, using the same rule as move_webview.
		Locale locale = new Locale ((kanji.lan == comkan.LANJAP ?  get_languageToLoad('j') : get_languageToLoad(kanji.sufx)));
		Locale.setDefault (locale);
		Configuration config = new Configuration ();
		config.locale = locale;
		// The action bar title is reloaded after updateConfiguration so that it comes from the new
		// locale.
		kanji.pappy.getResources ().updateConfiguration (config, null);
		((AppCompatActivity) kanji.pappy).getSupportActionBar().setTitle(context.getString(R.string.app_name));
	}
	
	
	
	// **** ANALYZE_PATH
	
	
	// used when user enter or exit from a new match page in the web-browser histo to pick up the search and configure search settings

	public static String analyze_path(String path) 
	{
		// Takes the text after the first '?'. Without a '?', indexOf gives -1, so the whole path
		// is parsed.
		String sub = path.substring(path.indexOf('?')+1);
		Log.i(TAG,"in HelloWebViewClient sub=" + sub);	
		StringTokenizer tokens = new StringTokenizer(sub, "&#");
		// Defaults for anything the URL does not supply: deb 0, sty SRENG, no fragment, and lan -1
		// as a marker for "not given".
		kanji.deb=0;
		kanji.sty=comkan.SRENG;
		kanji.lan=-1;
		String srcw="";
		kanji.sharp="";
		String dbmess="0";

		int i=0;
		// Reads at most hrfview.MAXTOKENS tokens.
		while (tokens.hasMoreTokens()&&i<hrfview.MAXTOKENS) 
		{
			String st = tokens.nextToken();
			int l = st.length();
			int k = st.indexOf("dbmess=");
					
			// Keys are found with indexOf anywhere in the token, and a value is taken only when it
			// is non-empty. A non-numeric value for dbmess, rang, stype or lan makes parseInt
			// throw NumberFormatException.
			if (k != -1 && k+7<l) 
			{
				dbmess = st.substring(k + 7);
				kanji.deb = Integer.parseInt(dbmess);
			}
			
			k = st.indexOf("rang=");
			
			if (k != -1 && k+5<l) 
			{
				dbmess = st.substring(k + 5);
				kanji.rng = Integer.parseInt(dbmess);
			}

			k = st.indexOf("stype=");
			if (k != -1 && k+6<l) kanji.sty = Integer.parseInt(st.substring(k+6));
			k = st.indexOf("sword=");
			if (k != -1 && k+6<l) srcw = st.substring(k + 6);
			
			k = st.indexOf("keyword=");
			// When a token holds keyword=, that value overwrites any earlier sword=.
			if (k != -1 && k+8<l) srcw = st.substring(k + 8);
					
			k = st.indexOf("dbname=");
			if (k != -1 && k+7<l) kanji.curdb = st.substring(k + 7);
					
			k = st.indexOf("lan=");
			if (k != -1 && k + 4 < l) kanji.lan = Integer.parseInt(st.substring(k + 4));
			
			k = st.indexOf("#");
			if (k != -1) kanji.sharp = st.substring(k+1); 				
			i++;
		}

		// no language in the url: derive it from the database name
		if (kanji.lan == -1) kanji.lan = kansub.get_lan_num(kanji.curdb);
		
		Log.i(TAG,  "in HelloWebViewClient, sword="+srcw+", dbmess=" + dbmess
		+ ", sty=" + kanji.sty + ", db=" + kanji.deb+", lan="+kanji.lan);
		
		// The mode flags come from substrings of the whole path. An uquickk page sets both keys
		// and quick, and make_url checks keys first. Worked trace:
		// "uquicks.jsp?encode=UTF-8&dbname=x&lan=2&sword=cat&stype=1&dbmess=0" returns "cat" with
		// curdb x, lan 2, sty 1, deb 0, quick true and keys false.
		kanji.keys = path.indexOf("keykanj") != -1 || path.indexOf("quickk") != -1;
		kanji.quick = path.indexOf("quick") != -1;
		kanji.pict = path.indexOf("picture") != -1;
		kanji.kmap = path.indexOf("kanmap") != -1;
		kanji.gtra = path.indexOf("gtrans") != -1;
		
		hrfview.entry.setText(kansub.decode_param(srcw,"UTF-8"));
		// Kanji map and picture pages always search from Japanese, so sty and the direction label
		// are forced to match.
		if (kanji.kmap || kanji.pict)
				{					
					hrfview.way.setText(kanji.lan != comkan.LANJAP ? R.string.jp2eg : R.string.jp2egj);
					kanji.sty = comkan.SRJAP;
				}
		return(srcw);
	}
	
	
	public static int get_languageIndex(char cg)
	{
		// The default is overwritten by the chain below, which maps 'g' and any unknown letter to
		// LANENG.
		int i = comkan.LANENG;
		if (cg == 'f') i=comkan.LANFRA;
		else if (cg == 'd') i=comkan.LANDEU;
		else if (cg == 's') i=comkan.LANESP;
		else if (cg == 'r') i=comkan.LANRUS;
		else if (cg == 'p') i=comkan.LANPOR;
		else if (cg == 'i') i=comkan.LANITA;
		else if (cg == 'j') i=comkan.LANJAP;
		else i=comkan.LANENG;
		return(i);
	}
	
	public static String get_languageToLoad(char cj)
	{
		// Returns the two-letter locale code for a suffix letter, with 'j' giving "ja" and any
		// unknown letter "en".
		String s = "";
		if (cj == 'f') s="fr";
		else if (cj == 'd') s="de";
		else if (cj == 's') s="es";
		else if (cj == 'r') s="ru";
		else if (cj == 'p') s="pt";
		else if (cj == 'i') s="it";
		else if (cj == 'j') s="ja";
		else s="en";
		return(s);
	}
	
 }
