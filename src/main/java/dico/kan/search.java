/*
 * Builds the HTML result page for a quick dictionary search run over three related databases at
 * once, or returns the saved page in kanji.stack when a query fails. quickk and quicks each pick
 * three database slots spaced comkan.NBLANG apart in comkan.dbntab, query each usable one through
 * kansql, and read the found and total counts from the last row of each result. They then cut the
 * combined list into the page that starts at offset db and render it through kansub and comkan.
 * Results, sort orders and the last query are kept in static fields of kanji, so a repeated query
 * reuses the stored rows instead of querying again.
 */
package dico.kan;

import android.util.Log;

public class search {

    /**
     * Plain search: an all-digit or non-Latin word is sent to the kanji database whose name ends
     * like dbname, and the other databases are queried only when kanji.croref is set.
     */
    @SuppressWarnings("static-access")
	public static String quickk(asynsql task,String dbname,String sword,int lan,int sty,int db) {
	int dbnumber,dbnumber1,dbnumber2,fndtot=0,nbmax;
	int[] fndrec=new int[3];
	int[] totrec=new int[3];
	String sel="",imess="",searchw="",dbnamek=dbname;
	boolean look=false,passim=true,keyok=true,entier=true,tokanji=true;
	String[] dbn=new String[3];
	Log.i("MyActivity","in quickk dbname="+dbname+", sword="+sword+", lan="+lan+", db="+db);
	dbnumber=kansub.get_dbnumber(dbname);

    // The slot of dbname decides the offsets of the other two. A "kanji" name is the first slot
    // (+NBLANG, +2*NBLANG), a "koku" name the middle one (-NBLANG, +NBLANG), and any other name
    // the last (-2*NBLANG, -NBLANG).
    if (dbname.startsWith("kanji")) {
    	dbnumber1=dbnumber+comkan.NBLANG;
    	dbnumber2=dbnumber+2*comkan.NBLANG;
    }
    else if (dbname.startsWith("koku")) {
    	dbnumber1=dbnumber-comkan.NBLANG;
    	dbnumber2=dbnumber+comkan.NBLANG;
    }
    else {
    	dbnumber1=dbnumber-2*comkan.NBLANG;
    	dbnumber2=dbnumber-comkan.NBLANG;
    }

	if (sword!=null) {
		searchw=kansub.decode_param(sword,"UTF-8");
		// entier stays true for an empty word as well as for one made only of digits.
		for (int k1=0;k1<searchw.length();k1++) {
			if (!Character.isDigit(searchw.charAt(k1))) {
			    entier=false;
			    break;
			}
		}
	}

	imess=kansub.normal_mean(searchw,lan, true);
	
	// Hyphens become spaces before the text is compared with kanji.selold and passed to find_rc.
	sel=imess.replace('-',' ');
	Log.i("MyActivity","in quickk, sel="+sel+", kanji.selold="+kanji.selold+", dbname="+dbname+", look=true");

	// If the style and text match the last query, look stays false and the rows already in
	// kanji.acparam are reused. A style of -2 always forces a new query.
	if (sty!= -2) {
		if (kanji.styold==sty && kanji.selold.equals(sel)==true) look=false;
		else {
		    kanji.styold=sty;
		    kanji.selold=sel;
		    look=true;
		}	   
	}
	else {
		look=true;
	}
	
	kanji.selold=sel;
	Log.i("MyActivity","in quickk, searchw="+searchw+", sty="+sty+", dbname="+dbname+", look="+look);

	// numbers or non latin words are searched in the kanji database
	if (!entier && kansub.only_latin(sel)) tokanji=false;
	else dbnamek="kanji"+dbname.substring(dbname.length()-1);
	
	for (int k=0;k<3;k++) {
    	int kx=kanji.dbmap[k];
		int j;
		
		if (k==0) j=dbnumber;
		else if (k==1) j=dbnumber1;
		else j=dbnumber2;

		// dbn[k] is filled even for unusable databases, because the page loops below read it
		// through pose.
		dbn[k]=comkan.dbntab[j];
    	if (look && kanji.gooddb[kx] && kanji.usedb[kx]) {
    	    if (searchw.length()!=0) {
    	    	kanji.myprogress.incrementSecondaryProgressBy(kanji.count[kx]);
    	    	int twoProgress=kanji.myprogress.getSecondaryProgress();
    	    	// nbmax -1 marks a database other than the one chosen for a numeric or non-Latin
    	    	// word; find_rc is then called for it only when kanji.croref is set.
    	    	if (tokanji && dbnamek.equals(dbn[k])==false) nbmax=-1;
    	        else nbmax=0;
	    	    if (look && passim && (kanji.croref || nbmax!=-1)) {
	    	    	kanji.acparam[k]=kansql.find_rc(task,dbn[k],lan,sel,-1,nbmax,entier,
    		    		kanji.maxkanrec[kx],null,null,0,kansql.dbase_ix(dbn[k]));
	    	    	if (kanji.acparam[k]==null) {
	    	    		passim=false;
	    	    	}
	    	    }
                // Key rows are fetched only when none are stored for this slot, and a single
                // failure stops key lookups for the later slots.
                if (keyok && (kanji.acpm==null || kanji.acpm[k]==null || kanji.acpm[k][0]==null)) {
	    	    	kanji.acpm[k]=kansql.find_ky(dbn[k],lan,dbn[k].startsWith("kanji")?2:0); 
	    	    	if (kanji.acpm[k]==null) {
	    	    		keyok=false;
	    	    	}
                }
	    	    
	    	    // The bar is set to the secondary progress taken before the queries, so each
	    	    // database advances it by its kanji.count.
	    	    kanji.myprogress.setProgress(twoProgress);
    	    }
    	} 
    }

	int wlen=searchw.length();
	// An empty word is shown as "void" in the page links and in the no-result message.
	if (wlen==0) searchw="void";
	for (int k=0;k<3;k++) {
		 fndrec[k]=0;
		 totrec[k]=0;
	}
	String rep;
    // A failed query leaves its slot null, so the same word must query again next time.
    if (passim==false) { kanji.selold=""; return(kanji.stack); }
	else {		
		if (wlen!=0) {
			for (int k=0;k<3;k++) {
				int kx=kanji.dbmap[k];
				int mx=0;
		        if (kanji.gooddb[kx] && kanji.usedb[kx]) {
					// Databases that were never queried keep zero counts, so they take no room in
					// the paging.
					if (kanji.croref==false && tokanji && dbnamek.equals(dbn[k])==false) continue;
					while (kanji.acparam[k]!=null && kanji.acparam[k][mx]!=null && kanji.acparam[k][mx][0]!=null) mx++;
					totrec[k]=Integer.parseInt(kanji.acparam[k][mx-1][0]);
					fndrec[k]=Integer.parseInt(kanji.acparam[k][mx-1][1]);
				}	    		
			}
		}
			
	    for (int k=0;k<3;k++) {
	    	fndtot=fndtot+fndrec[k];
	    }

    	int[] knbkl=new int[3];
        for (int k=0;k<3;k++) {
    		knbkl[k]=0;
        }

	    if (keyok) {
	    	for (int k=0;k<3;k++) {
	    	    if (kanji.acpm[k]!=null && kanji.gooddb[kanji.dbmap[k]] && kanji.usedb[kanji.dbmap[k]]) {
	    	    	// knbkl[k] stays 0 when key lookups failed, and grand_loop receives that
	    	    	// value.
	    	    	knbkl[k]=kansub.get_recnumber(kanji.acpm[k],0);
	    	    }
	    	}
	    }
        	
	    if (fndtot==0) {
            // Tablets get the larger image. The message is entry 54 of the language's addw table,
            // with the search word put in place of %%%%%.
            if (kanji.tablet) rep="<p><img width=\"571\" height=\"635\" src=\"file:///android_asset/flag/yukix.png\">";
            else rep="<p><img width=\"286\" height=\"318\" src=\"file:///android_asset/flag/yuki.png\">";
            return(comkan.addw[lan][54].replace("%%%%%",searchw)+rep);
	    }

		int maxpoi=0;

		// Each tabper row gives the display order of that database's result rows, and the first
		// database's slot number is passed as dbnumber.
		kanji.tabper[0]=kansub.sort_acparam(kanji.acparam[0],dbnumber,lan,totrec[0],fndrec[0],false);
		kanji.tabper[1]=kansub.sort_acparam(kanji.acparam[1],dbnumber1,lan,totrec[1],fndrec[1],false);
		kanji.tabper[2]=kansub.sort_acparam(kanji.acparam[2],dbnumber2,lan,totrec[2],fndrec[2],false);
		
		// Page count rounds up: 45 found with perpage 20 gives 44/20+1 = 3 pages.
		int nbbre=(fndtot-1)/kanji.perpage+1;
		int suite=db+kanji.perpage;
		if (suite>fndtot) suite=fndtot;

		StringBuilder html = new StringBuilder();
		html.append("<a id=\"top\"></a>");
		
    	html.append(kansub.list_page(lan,db/kanji.perpage,nbbre,dbnamek,searchw, sty, "UTF-8", true, true) );

		// first database and position shown on this page
		int sd=0;
		int rd=0;
		// With fndrec {15,30,10} and db 20, the first database is skipped (0+15<20), giving sd=1
		// and rd=15. The second is kept because 15+30 is not below 20.
		for (;;) {
			if (sd<2 && rd+fndrec[sd]<db) {
				rd+=fndrec[sd];
				sd++;
			}
			else break;
		}
		// last database shown on this page
		int se=sd;
		int re=rd;
		for (;;) {
			if (se<2 && re+fndrec[se]<suite) {
				re+=fndrec[se];
				se++;
			}
			else break;
		}
		maxpoi=0;

		boolean okp=true;
		
		int[] fr=new int[3];
		int[] to=new int[3];
		int[] pose=new int[] {-1,-1,-1};
		// Continuing that example with perpage 20, fr[0]=5 and to[0]=min(25,30)=25, so rows 5 to
		// 24 of database 1 fill the page and maxpoi is 20.
		fr[0]=db-rd;
		to[0]=Math.min(db-rd+kanji.perpage,fndrec[sd]);
		if (to[0]>fr[0]) {
			pose[0]=sd;
			maxpoi+=to[0]-fr[0];
		}
		// When the page spans several databases, a middle one is shown whole and the last one up
		// to suite-re. With db 0 and suite 20, database 0 gives rows 0 to 14 and database 1 rows 0
		// to 4.
		if (se>sd) {
			sd++;
			if (se>sd) {
				fr[1]=0;
				to[1]=fndrec[sd];
				if (to[1]>fr[1]) {
					pose[1]=sd;
					maxpoi+=to[1]-fr[1];
				}
			}

			fr[2]=0;
			to[2]=Math.min(suite-re,fndrec[se]);
			if (to[2]>fr[2]) {
				pose[2]=se;
				maxpoi+=to[2]-fr[2];
			}
		}

	    // sort_partial gets the same fr/to/pose ranges as the detail loop, so both describe the
	    // same rows.
	    html.append(kansub.sort_partial(kanji.acparam,kanji.tabper,dbn,maxpoi,lan,fr,to,pose) );
	    html.append("<hr size=3>");

		for (int j=0;j<3;j++) {
               	if (pose[j]!=-1) {
            		html.append(comkan.grand_loop(fr[j],to[j],kanji.acparam,totrec,pose[j],kanji.acpm[pose[j]],kanji.tabper,knbkl[pose[j]],dbn[pose[j]],dbnumber,dbnumber1,dbnumber2,lan,okp,searchw,kanji.nbpro[kansql.dbase_ix(dbn[pose[j]])]) );
            		}
		}
		
		return(html.toString());
	
	}
	
    }	

    /**
     * Styled search: the word is fixed by search_fix, and dbn_adapt may change dbname and the
     * style. The word is then expanded into spelling variants, and the databases are shown in the
     * order of their best match's priority.
     */
    public static String quicks(asynsql task,String dbname,String sword,int lan,int styold,int db) {
     	boolean look=false,dbimp=false,maxok=true,keyok=true,passim=true;
	String sel,imess="",searchw="";
	int[] fndrec=new int[3],totrec=new int[3];
	int fndtot=0,nbbre,wpr=0,rlan,mx,suite,tottot=0,tottox=0,mpmess=0,acwlen,dbnumber,dbnumber1,dbnumber2,sty;
	String[] dbn=new String[3];
	dbn_adapt dbx;
	Log.i("MyActivity","in quicks dbname="+dbname+", sword="+sword+", lan="+lan+", db="+db);
	dbnumber=kansub.get_dbnumber(dbname);
    if (dbname.startsWith("kanji")) {
	dbnumber1=dbnumber+comkan.NBLANG;
	dbnumber2=dbnumber+2*comkan.NBLANG;
    }
    else if (dbname.startsWith("koku")) {
	dbnumber1=dbnumber-comkan.NBLANG;
	dbnumber2=dbnumber+comkan.NBLANG;
    }
    else {
	    dbnumber1=dbnumber-2*comkan.NBLANG;
	    dbnumber2=dbnumber-comkan.NBLANG;
    }
	// A style of -2 or a null word leaves searchw empty, so no database is queried.
	if (sword!=null && styold!=-2) {
		searchw=kansub.search_fix(sword,"UTF-8",dbname);
		dbx=new dbn_adapt(searchw,dbname,styold);
		dbname=dbx.dbname;
		sty=dbx.sty;
		dbimp=dbx.dbimp;
	}
	else {
		sty=styold;
		searchw="";
		dbimp=false;
	}

	imess=kansub.normal_mean(searchw,lan, true);
	
	// In English style, hyphens become spaces. In other styles, spaces become dots before the text
	// is queried.
	if (styold==comkan.SRENG) sel=imess.replace('-',' ');
	else sel=imess.replace(' ','.');
	if (styold!= -2) {
		if (kanji.styold==styold && kanji.selold.equals(sel)==true) look=false;
		else {
		    kanji.styold=styold;
		    kanji.selold=sel;
		    look=true;
		}	   
	}
	else {
		look=true;
	}
	
	Log.i("MyActivity","in quicks, searchw="+searchw+", sel="+sel+", selold="+kanji.selold+", sty="+styold+", dbname="+dbname+", look="+look);

	// wpr selects the find_trx search form: 0 for English, 1 for romaji or hiragana, 2 for
	// Japanese, and -1 for any other style, which skips find_trx.
	if (sty==comkan.SRENG)  wpr=0;
	else if (sty==comkan.SRROM || sty==comkan.SRHIR) {
			// Romaji is normalised before kana conversion, so "mb", "mp" and "ca" are read as
			// "nb", "np" and "ka".
			sel=sel.replace("mb","nb");
			sel=sel.replace("mp","np");
			sel=sel.replace("ca","ka");
			wpr=1;
	}
	else if (sty==comkan.SRJAP) wpr=2;
	else wpr=-1;
	
	for (int k=0;k<3;k++) {
    	int kx=kanji.dbmap[k];
		int j;

		if (k==0) j=dbnumber;
		else if (k==1) j=dbnumber1;
		else j=dbnumber2;

		dbn[k]=comkan.dbntab[j];
		String kanas,kanap;
    	if (look && kanji.gooddb[kx] && kanji.usedb[kx]) {
    	    if (searchw.length()!=0) {
    	    	kanji.myprogress.incrementSecondaryProgressBy(kanji.count[kx]);
    	    	int twoProgress=kanji.myprogress.getSecondaryProgress();
    	    	String[] acword=new String[20];
    	        if (sty==comkan.SRENG) {
    	        	acwlen=kansub.split_sreng(acword,sel,20,dbn[k]);
    	        }
    	        else if (sty==comkan.SRJAP) {
    	        	acwlen=1;
    	        	acword[0]=sel;
    	        }
    	        else  if (sty==comkan.SRROM || sty==comkan.SRHIR) {
    	        	if (sty!=comkan.SRHIR) {
    	        	    boolean kata=dbn[k].startsWith("kata");
    	        	    // Two kana forms are produced from the same conversion, differing only in
    	        	    // the boolean given to LATIN2UNICODE.
    	        	    acword[0]=comkan.LATIN2UNICODE(klat2jap.lat_to_jap(sel,kata),true);
    	        	    acword[1]=comkan.LATIN2UNICODE(klat2jap.lat_to_jap(sel,kata),false);
        	        	// For a word longer than two kana ending in え or わ, a third variant ends
        	        	// in へ or は, the kana those sounds take when written as particles.
        	        	if (acword[0].length()>2 && acword[0].charAt(acword[0].length()-1)=='え') {
        	        	    acword[2]=acword[0].substring(0,acword[0].length()-1)+"へ";
        	        	    acwlen=3;
        	        	}
        	        	else if (acword[0].length()>2 && acword[0].charAt(acword[0].length()-1)=='わ') {
        	        	    acword[2]=acword[0].substring(0,acword[0].length()-1)+"は";
        	        	    acwlen=3;
        	        	}
        	        	else {
        	        		acwlen=2;
        	        	}
	        	        // For a katakana database, the hiragana form is appended. When it has the
	        	        // same length as the first form and the first form contains ー, one more
	        	        // variant joins the katakana before the last ー to the hiragana from that
	        	        // position on.
	        	        if (kata) {
	        	        	acword[acwlen]=comkan.LATIN2UNICODE(klat2jap.lat_to_jap(sel, false),true);
	        	        	kanas=acword[0];
	        	        	kanap=acword[acwlen++];
	        	        	if (kanas.length()==kanap.length()) {
	        	        		mx=kanas.indexOf('ー');
	        	        		mpmess=kanas.lastIndexOf('ー');
	        	        		if (mx!=-1 && mpmess!=-1) {
	        	        			kanas=kanas.substring(0,mpmess);
	        	        			kanap=kanap.substring(mpmess);
	            	        		acword[acwlen]=kanas+kanap;
	            	        		acwlen++;
	        	        		}
	        	        	}	        	        	
	        	        }
    	        	}
    	        	else {
    	        		if (dbn[k].startsWith("kata")) acword[0]=kansub.to_hiragana(sel);
    	        		else acword[0]=sel;
    	        		acwlen=1;
    	        	}
    	        }
    	        else acwlen=0;
    	        String[][] trx=null;
    	        // After find_trx returns null once, maxok stays false, and the following databases
    	        // get a null trx.
    	        if (wpr>=0 && maxok) {
    	            maxok=false;
	    	        trx=kansql.find_trx(dbn[k],lan,kansql.MAXFIND,wpr,acword,acwlen);
                    if (trx!=null) maxok=true;
    	        }
    	        int r0=0,s0=sty;
    	        // When dbn_adapt changed the database, the others are queried with style -1 and
    	        // wpr as their limit, so a wpr of -1 skips them unless kanji.croref is set.
    	        if (dbimp && dbname.equals(dbn[k])==false) { r0=wpr;s0=-1;}

Log.i("MyActivity","****before find_rc******i="+k+", dbn[i]="+dbn[k]+", s0="+s0+", r0="+r0);

	    	    if (look && passim && (kanji.croref || r0!=-1)) { 
	    	    	kanji.acparam[k]=kansql.find_rc(task,dbn[k],lan,sel,s0,r0,false,kanji.maxkanrec[kx],trx,acword,acwlen,kansql.dbase_ix(dbn[k]));
	    	    	if (kanji.acparam[k]==null) {
	    	    		passim=false;
	    	    	}
	    	    }

                // Unlike quickk, key rows are fetched again for every queried database, as long as
                // no earlier lookup has failed.
                if (keyok) {
	    	    	kanji.acpm[k]=kansql.find_ky(dbn[k],lan,dbn[k].startsWith("kanji")?2:0);
	    	    	if (kanji.acpm[k]==null) {
	    	    		keyok=false;
	    	    	}
                }

	    	    kanji.myprogress.setProgress(twoProgress);
    	    }
    	} 
    }	

	int wlen=searchw.length();
	if (wlen==0) searchw="void";
	for (int k=0;k<3;k++) {
		 fndrec[k]=0;
		 totrec[k]=0;
	}
	
    // A failed query leaves its slot null, so the same word must query again next time.
    if (passim==false) { kanji.selold=""; return(kanji.stack); }
	else {
		if (wlen!=0) {
			for (int k=0;k<3;k++) {
				int kx=kanji.dbmap[k];
				int mx1=0;
		        if (kanji.gooddb[kx] && kanji.usedb[kx]) {
					// Databases skipped because the database was changed keep zero counts, unless
					// kanji.croref is set.
					if (kanji.croref==false && dbimp && dbname.equals(dbn[k])==false) continue;
					while (kanji.acparam[k]!=null && kanji.acparam[k][mx1]!=null && kanji.acparam[k][mx1][0]!=null) mx1++;
					totrec[k]=Integer.parseInt(kanji.acparam[k][mx1-1][0]);
					fndrec[k]=Integer.parseInt(kanji.acparam[k][mx1-1][1]);
				}	    		
			}
		}
			
		Log.i("MyActivity","in quicks fndrec[0]="+fndrec[0]+", fndrec[1]="+fndrec[1]+", fndrec[2]="+fndrec[2]);
		Log.i("MyActivity","in quicks totrec[0]="+totrec[0]+", totrec[1]="+totrec[1]+", totrec[2]="+totrec[2]);
	    for (int k=0;k<3;k++) {
	    	fndtot=fndtot+fndrec[k];
	    	tottot=tottot+totrec[k];
	    }
		Log.i("MyActivity","in quicks fndtot="+fndtot+", tottot="+tottot);
	    rlan=lan;
    	int[] knbkl=new int[3];
        for (int k=0;k<3;k++) {
    		knbkl[k]=0;
        }

        if (keyok) {
	    	for (int k=0;k<3;k++) {
	    	    int kx=kanji.dbmap[k];
	    	    if (kanji.acpm[k]!=null && kanji.gooddb[kx] && kanji.usedb[kx]) {
	    	    	knbkl[k]=kansub.get_recnumber(kanji.acpm[k],0);
	    	    }
	    	}
        }

		Log.i("MyActivity","in quicks knbkl[0]="+knbkl[0]+", knbkl[1]="+knbkl[1]+", knbkl[2]="+knbkl[2]);
	    
	    if (fndtot==0) {
	    	String helpred;
	    	String styhelp;
	    	if (styold==comkan.SRENG) styhelp="0";
	    	else styhelp="1";
	    	String langred="";
	    	if (lan==comkan.LANJAP) {
	    		langred="&lan="+lan;
	    	}
	    	// The no-result message gets a link back to quicks, with stype 0 for English style and
	    	// 1 otherwise, and lan added only for Japanese.
	    	String rep1="http://quicks?dbname="+dbname+"&stype="+styhelp+"&dbmess=0&sword="+sword+langred;
			Log.i("MyActivity","in quicks with fndtot=0, rep="+rep1);
            if (kanji.tablet) helpred="<p><img width=\"571\" height=\"635\" src=\"file:///android_asset/flag/yukix.png\">";
            else helpred="<p><img width=\"286\" height=\"318\" src=\"file:///android_asset/flag/yuki.png\">";
        
			return(comkan.addw[rlan][54].replace("%%%%%",searchw).replace("$$$$$",rep1)+helpred);

		}
		
		kanji.tabper[0]=kansub.sort_acparam(kanji.acparam[0],dbnumber,rlan,totrec[0],fndrec[0],false);
		kanji.tabper[1]=kansub.sort_acparam(kanji.acparam[1],dbnumber1,rlan,totrec[1],fndrec[1],false);
		kanji.tabper[2]=kansub.sort_acparam(kanji.acparam[2],dbnumber2,rlan,totrec[2],fndrec[2],false);

		// prio is the FIND_A column of a database's first sorted row divided by PERTINENT. It
		// stays -1 when nothing was found, so empty databases sort last.
		int[] prio=new int[]{-1,-1,-1};
		int[] order=new int[]{0,1,2};
		for (int k=0;k<3;k++) {
 			if (fndrec[k]>0) { 
 				int best=kanji.tabper[k][0];
 				prio[k]=Integer.parseInt(kanji.acparam[k][best][comkan.FIND_A])/comkan.PERTINENT;
 			}
		}
		
		// order the databases by the priority of their best match
		mx=1;
		// Bubble sort, descending, with order permuted alongside. The strict > keeps ties in their
		// original order; mx serves both as the swap temp and as the loop flag.
		while (mx==1) {
			mx=0;
			for (int k1=0;k1<2;k1++) {
				if (prio[k1+1]>prio[k1]) {
					mx=prio[k1];
					prio[k1]=prio[k1+1];
					prio[k1+1]=mx;
					mx=order[k1];
					order[k1]=order[k1+1];
					order[k1+1]=mx;
					mx=1;
				}
			}		
		}
		
		tottox=0;
		for (int k1=0;k1<3;k1++) {
			// Each database contributes at most 100 rows to the paging, so tottox rather than
			// fndtot sets the page count.
			fndrec[k1]=Math.min(fndrec[k1],100);
			tottox=tottox+fndrec[k1];
		}
		nbbre=(tottox-1)/kanji.perpage+1;
		suite=db+kanji.perpage;
		if (suite>tottox) suite=tottox;
		StringBuilder html = new StringBuilder();

		html.append("<a id=\"top\"></a>");
		
    	html.append(kansub.list_page(lan,db/kanji.perpage,nbbre,dbname,searchw, styold, "UTF-8", true, false) );

		// first database (in priority order) and position shown on this page
		int sd=0;
		int rd=0;
		for (;;) {
			// sd, se and pose count positions in priority order; order maps them to database
			// indexes.
			if (sd<2 && rd+fndrec[order[sd]]<db) {
				rd+=fndrec[order[sd]];
				sd++;
			}
			else break;
		}
		// last database shown on this page
		int se=sd;
		int re=rd;
		for (;;) {
			if (se<2 && re+fndrec[order[se]]<suite) {
				re+=fndrec[order[se]];
				se++;
			}
			else break;
		}
		int maxpoi=0;
		int m=0;

		boolean okp=true;
		
		int[] fr=new int[3];
		int[] to=new int[3];
		int[] pose=new int[] {-1,-1,-1};
		fr[0]=db-rd;
		to[0]=Math.min(db-rd+kanji.perpage,fndrec[order[sd]]);
		if (to[0]>fr[0]) {
			pose[0]=sd;
			maxpoi+=to[0]-fr[0];
			m=1;
		}
		if (se>sd) {
			sd++;
			if (se>sd) {
				// m packs the shown ranges to the front of fr, to and pose, so posx lists the
				// shown databases in priority order.
				fr[m]=0;
				to[m]=fndrec[order[sd]];
				if (to[m]>fr[m]) {
					pose[m]=sd;
					maxpoi+=to[m]-fr[m];
					m++;
				}
			}

			fr[m]=0;
			to[m]=Math.min(suite-re,fndrec[order[se]]);
			if (to[m]>fr[m]) {
				pose[m]=se;
				maxpoi+=to[m]-fr[m];
			}
		}

		// With pose {1,-1,-1} and order {2,0,1}, posx becomes {0,-1,-1}.
		int[] posx=idx_permute(pose,order);

	    html.append(kansub.sort_partial(kanji.acparam,kanji.tabper,dbn,maxpoi,lan,fr,to,posx) );
		html.append("<hr size=3>");

				for (int j=0;j<3;j++) {
                	if (posx[j]!=-1) {
                		html.append(comkan.grand_loop(fr[j],to[j],kanji.acparam,totrec,posx[j],kanji.acpm[posx[j]],kanji.tabper,knbkl[posx[j]],dbn[posx[j]],dbnumber,dbnumber1,dbnumber2,lan,okp,searchw,kanji.nbpro[kansql.dbase_ix(dbn[posx[j]])]) );
                	}
				}
		
		return(html.toString());
	}
	
    }	

    // map the shown positions back to the original database indexes
    public static int[] idx_permute(int[] pose,int[] order) {
	// A -1 entry stays -1, and any other entry is read as a position in order and replaced by the
	// database index stored there.
	int[] posx=new int[3];
	for (int k=0;k<3;k++) {
		if (pose[k]!=-1) posx[k]=order[pose[k]];
		else posx[k]=-1;
	}
	return(posx);
    }

    /**
     * Sorts the first database's rows with the given flag and, for a "kanji" name, the other two
     * with their total count also used as the found count. It then lists rows from to to-1 of the
     * first database's sort order.
     */
    public static String sort_total(String[][][] acparam,int[] totrec,int[] fndrec,String dbname,int dbnumber,int dbnumber1,int dbnumber2,int lan,
            boolean sorted,int from,int to) {
	kanji.tabper[0]=kansub.sort_acparam(acparam[0],dbnumber,lan,totrec[0],fndrec[0],sorted);
	if (dbname.startsWith("kanji")) {
		kanji.tabper[1]=kansub.sort_acparam(acparam[1],dbnumber1,lan,totrec[1],totrec[1],false);
		kanji.tabper[2]=kansub.sort_acparam(acparam[2],dbnumber2,lan,totrec[2],totrec[2],false);
	}
	String rep="";
	// A list is built only when the range holds at least two rows; otherwise an empty string is
	// returned. The first entry is prefixed by entry 10 of the language's addw table, and the
	// others follow after commas.
	if (to-from>1) {
		for (int k=from;k<to;k++) {
			int kx=kanji.tabper[0][k];
			if (k==from) rep=rep+"<br>"+comkan.addw[lan][10];
			else rep=rep+", ";
			rep=rep+kansub.display_kanword(acparam[0],lan,kx,null,acparam[0][kx][0],dbname,"","",k);
		}
		rep=rep+"<br/>";
	}
	return(rep);
    }

}
