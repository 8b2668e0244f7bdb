/*
 * Static helpers that turn dictionary entries and search words into HTML fragments and normalized
 * strings for display and lookup. Many methods branch on a database name: its prefix (kanji, koku
 * or kata) picks the entry layout, and its last letter picks the language, as get_db_sfx,
 * get_lan_num, find_english and get_dbnumber show. Text passes through several kinds of helper.
 * Splitters break comma or '、' lists. Normalizers handle case, accents, fullwidth forms, katakana
 * to hiragana and plural to singular. Classifiers test which Unicode block each character falls in
 * by its high byte. Link builders such as add_main_divers, divers_languages, display_kanword and
 * list_page assemble anchors with quicks, kansear or keykanj query strings. The only shared state
 * is constant tables, and no method keeps data between calls.
 */
package dico.kan;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.StringTokenizer;

public class kansub {
	/**
	 * Count of the database numbers below, which run from 0 to DB_LAST-1 = 20.
	 */
	public static final int DB_LAST=21;

	/**
	 * Database numbers come in three blocks of seven (kanji, koku, kata), each in the language
	 * order g, f, d, s, r, p, i that get_dbnumber returns. sort_acparam compares against DB_KOKUG
	 * and DB_KATAG, so the blocks must stay in this order.
	 */
	public static final int DB_KANJIG=0;
	public static final int DB_KANJIF=1;
	public static final int DB_KANJID=2;
	public static final int DB_KANJIS=3;
	public static final int DB_KANJIR=4;
	public static final int DB_KANJIP=5;
	public static final int DB_KANJII=6;
	
	public static final int DB_KOKUG=7;
	public static final int DB_KOKUF=8;
	public static final int DB_KOKUD=9;
	public static final int DB_KOKUS=10;
	public static final int DB_KOKUR=11;
	public static final int DB_KOKUP=12;
	public static final int DB_KOKUI=13;
	
	public static final int DB_KATAG=14;
	public static final int DB_KATAF=15;
	public static final int DB_KATAD=16;
	public static final int DB_KATAS=17;
	public static final int DB_KATAR=18;
	public static final int DB_KATAP=19;
	public static final int DB_KATAI=20;
	
    /**
     * Parallel tables: index k maps HIRAS[k] to HIRAD[k], so heha_conversion turns へ into え and は
     * into わ.
     */
    static final char HIRAS[]={'へ','は'};		//he, ha
    static final char HIRAD[]={'え','わ'};
    
    static final char HIRAHE='へ';
    static final char HIRAHA='は';
    static final char HIRAWA='わ';
    static final char HIRAE='え';

    static char CHOON='\u30FC';		//prolongation mark
    static char CHUTEN='\u30FB';	//point
    static final char PERIOD='\uFF0E';	//period
    
    /**
     * Exact lowercase words that to_singular treats as Italian plurals whose singular ends in -e,
     * e.g. "chiavi" gives "chiave".
     */
    static final String it_plural[]={"bicchieri", "chiavi", "fiumi", "frasi", "padri"};
    /**
     * Italian singulars ending in -e that to_singular must leave alone instead of turning the
     * final e into a.
     */
    static final String it_singular[]={"giappone", "canzone", "latte", "sole", "mare", 
		    			"dente", "nave", "mente"};
    
        
	//---------------------------------------------------------------------------------------------
    // Links (flags) to the same word in the dictionaries of the other languages
	//---------------------------------------------------------------------------------------------
	public static String add_main_divers(String dbname,String mnw,String hatsuon,
									   String pmc,String ktabfile,String encoding,
									   String suffix, int optn, boolean pfast,
									   boolean PLAY_STORE)
	{ 
		// Collects the flag links; it stays "" when dbname ends in none of the seven language
		// letters.
		String lmess="";
		String mnw2=null;
		String lhatsuon="";
		int skyu=-1;
		
	    try {
	    	// mnw is URL-encoded once here, and the same encoded form goes into every link. An
	    	// unsupported encoding logs the word and ends the method with "".
	    	mnw2=URLEncoder.encode(mnw, encoding); 
	    } catch (UnsupportedEncodingException e) { 
	    	System.err.println("error at display_kanword, mnw="+mnw);
	        e.printStackTrace(); return "";
	    }

	    // Only kanji databases read a level from hatsuon. For the others skyu stays -1, and the
	    // skyu tests below are never reached because !dbname.startsWith("kanji") is already true.
	    if (dbname.startsWith("kanji") == true) {
	    	String ktab6[]=new String[10];

	    	// hatsuon holds comma-separated integers. The first must parse, and skyu comes from
	    	// the second when present, else from pmc. A non-numeric value throws
	    	// NumberFormatException out of this method.
	    	int ktab6s=split_any(hatsuon, ktab6, 10);
	    	
	    	lhatsuon=ktab6[0];
	    	Integer.parseInt(lhatsuon);
	    	skyu=Integer.parseInt(ktab6s > 1 ? ktab6[1]:pmc);
		    // A value of 4 counts as 0 and 5 as 1 for the thresholds below; any other value is
		    // kept as is.
		    if (skyu == 4) skyu=0;
		    else if (skyu == 5) skyu=1;
	    }
	      
	    // The last letter of dbname is the source language, and a link is added for each of the
	    // other six. A "-xx" code in ktabfile suppresses the link to that language, except that
	    // the English link of the non-English branches has no such test.
	    if (dbname.endsWith("g")) {		//english
	    	if (ktabfile.indexOf("-fr") == -1) lmess+=divers_languages(find_english(dbname, 'f'),mnw2, suffix,
				comkan.addw[optn][46],true,pfast,optn,PLAY_STORE);
	        if (ktabfile.indexOf("-de") == -1)
	        	lmess+=divers_languages(find_english(dbname, 'd'),mnw2, suffix, 
				comkan.addw[optn][47],true,pfast,optn,PLAY_STORE);
	        // For kanji databases the Spanish link needs skyu below 16 or a "+es" in ktabfile, and
	        // the Russian, Portuguese and Italian links need skyu below 32. Example: dbname
	        // "kanjif", hatsuon "12,20", ktabfile "": skyu is 20, so the English, German, Russian,
	        // Portuguese and Italian links are added and the Spanish one is not.
	        if (ktabfile.indexOf("-es") == -1 && (!(dbname.startsWith("kanji")) || ktabfile.indexOf("+es") != -1
				|| skyu < 16))
	        	lmess+=divers_languages(find_english(dbname, 's'),mnw2, suffix,
				comkan.addw[optn][48],true,pfast,optn,PLAY_STORE);
	        if (ktabfile.indexOf("-ru") == -1 && (!(dbname.startsWith("kanji")) || skyu < 32))
	        	lmess+=divers_languages(find_english(dbname, 'r'),mnw2, suffix,
				comkan.addw[optn][49],true,pfast,optn,PLAY_STORE);
	        if (ktabfile.indexOf("-pt") == -1 && (!(dbname.startsWith("kanji")) || skyu < 32))
	        	lmess+=divers_languages(find_english(dbname, 'p'),mnw2, suffix,
				comkan.addw[optn][50],true,pfast,optn,PLAY_STORE);
	        if (ktabfile.indexOf("-it") == -1 && (!(dbname.startsWith("kanji")) || skyu < 32))
	        	lmess+=divers_languages(find_english(dbname, 'i'),mnw2, suffix,
				comkan.addw[optn][51],true,pfast,optn,PLAY_STORE);
	      } else if (dbname.endsWith("f")) {		//french
	        // Each target database name is dbname with its last letter swapped by find_english,
	        // e.g. "kokuf" with 'g' gives "kokug".
	        lmess+=divers_languages(find_english(dbname, 'g'),mnw2, suffix, 
					comkan.addw[optn][45],true,pfast,optn,PLAY_STORE);
	        if (ktabfile.indexOf("-de") == -1)
	        	lmess+=divers_languages(find_english(dbname, 'd'),mnw2, suffix, 
					comkan.addw[optn][47],true,pfast,optn,PLAY_STORE);
	        if (ktabfile.indexOf("-es") == -1 && (!(dbname.startsWith("kanji")) || ktabfile.indexOf("+es") != -1
				|| skyu < 16))
	        	lmess+=divers_languages(find_english(dbname, 's'),mnw2, suffix,
				comkan.addw[optn][48],true,pfast,optn,PLAY_STORE);
	        if (ktabfile.indexOf("-ru") == -1 && (!(dbname.startsWith("kanji")) || skyu < 32))
	        	lmess+=divers_languages(find_english(dbname, 'r'),mnw2, suffix,
				comkan.addw[optn][49],true,pfast,optn,PLAY_STORE);
	        if (ktabfile.indexOf("-pt") == -1 && (!(dbname.startsWith("kanji")) || skyu < 32))
	        	lmess+=divers_languages(find_english(dbname, 'p'),mnw2, suffix,
				comkan.addw[optn][50],true,pfast,optn,PLAY_STORE);
	        if (ktabfile.indexOf("-it") == -1 && (!(dbname.startsWith("kanji")) || skyu < 32))
	        	lmess+=divers_languages(find_english(dbname, 'i'),mnw2, suffix,
				comkan.addw[optn][51],true,pfast,optn,PLAY_STORE);
	      } else if (dbname.endsWith("d")) {		//german
	       	lmess+=divers_languages(find_english(dbname, 'g'),mnw2, suffix, 
						comkan.addw[optn][45],true,pfast,optn,PLAY_STORE);
	        if (ktabfile.indexOf("-fr") == -1) 
	        	lmess+=divers_languages(find_english(dbname, 'f'),mnw2, suffix, 
						comkan.addw[optn][46],true,pfast,optn,PLAY_STORE);
	        if (ktabfile.indexOf("-es") == -1 && (!(dbname.startsWith("kanji")) || ktabfile.indexOf("+es") != -1
				|| skyu < 16))
	        	lmess+=divers_languages(find_english(dbname, 's'),mnw2, suffix,
				comkan.addw[optn][48],true,pfast,optn,PLAY_STORE);
	        if (ktabfile.indexOf("-ru") == -1 && (!(dbname.startsWith("kanji")) || skyu < 32))
	        	lmess+=divers_languages(find_english(dbname, 'r'),mnw2, suffix,
				comkan.addw[optn][49],true,pfast,optn,PLAY_STORE);
	        if (ktabfile.indexOf("-pt") == -1 && (!(dbname.startsWith("kanji")) || skyu < 32))
	        	lmess+=divers_languages(find_english(dbname, 'p'),mnw2, suffix,
				comkan.addw[optn][50],true,pfast,optn,PLAY_STORE);
	        if (ktabfile.indexOf("-it") == -1 && (!(dbname.startsWith("kanji")) || skyu < 32))
	        	lmess+=divers_languages(find_english(dbname, 'i'),mnw2, suffix,
				comkan.addw[optn][51],true,pfast,optn,PLAY_STORE);
	      } else if (dbname.endsWith("s")) {		//spanish
	       	lmess+=divers_languages(find_english(dbname, 'g'),mnw2,suffix,
				comkan.addw[optn][45],true,pfast,optn,PLAY_STORE);
	        if (ktabfile.indexOf("-fr") == -1) 
	        	lmess+=divers_languages(find_english(dbname, 'f'),mnw2,suffix,
						comkan.addw[optn][46],true,pfast,optn,PLAY_STORE);
	        if (ktabfile.indexOf("-de") == -1) 
	        	lmess+=divers_languages(find_english(dbname, 'd'),mnw2,suffix,
						comkan.addw[optn][47],true,pfast,optn,PLAY_STORE);
	        if (ktabfile.indexOf("-ru") == -1 && (!(dbname.startsWith("kanji")) || skyu < 32))
	        	lmess+=divers_languages(find_english(dbname, 'r'),mnw2, suffix,
					comkan.addw[optn][49],true,pfast,optn,PLAY_STORE);
	        if (ktabfile.indexOf("-pt") == -1 && (!(dbname.startsWith("kanji")) || skyu < 32))
	        	lmess+=divers_languages(find_english(dbname, 'p'),mnw2, suffix,
					comkan.addw[optn][50],true,pfast,optn,PLAY_STORE);
	        if (ktabfile.indexOf("-it") == -1 && (!(dbname.startsWith("kanji")) || skyu < 32))
	        	lmess+=divers_languages(find_english(dbname, 'i'),mnw2, suffix,
					comkan.addw[optn][51],true,pfast,optn,PLAY_STORE);
	      } else if (dbname.endsWith("r")) {		//russian
	       	lmess+=divers_languages(find_english(dbname, 'g'),mnw2, suffix,
				comkan.addw[optn][45],true,pfast,optn,PLAY_STORE);
	        if (ktabfile.indexOf("-fr") == -1) 
	        	lmess+=divers_languages(find_english(dbname, 'f'),mnw2, suffix,
						comkan.addw[optn][46],true,pfast,optn,PLAY_STORE);
	        if (ktabfile.indexOf("-de") == -1) 
	        	lmess+=divers_languages(find_english(dbname, 'd'),mnw2, suffix, 
						comkan.addw[optn][47],true,pfast,optn,PLAY_STORE);
	        if (ktabfile.indexOf("-es") == -1 && (!(dbname.startsWith("kanji")) || 
					ktabfile.indexOf("+es") != -1 || skyu < 16))
	        	lmess+=divers_languages(find_english(dbname, 's'),mnw2, suffix,
						comkan.addw[optn][48],true,pfast,optn,PLAY_STORE);
	        if (ktabfile.indexOf("-pt") == -1 && (!(dbname.startsWith("kanji")) || skyu < 32))
	        	lmess+=divers_languages(find_english(dbname, 'p'),mnw2, suffix,
					comkan.addw[optn][50],true,pfast,optn,PLAY_STORE);
	        if (ktabfile.indexOf("-it") == -1 && (!(dbname.startsWith("kanji")) || skyu < 32))
	        	lmess+=divers_languages(find_english(dbname, 'i'),mnw2, suffix,
				comkan.addw[optn][51],true,pfast,optn,PLAY_STORE);
	      } else if (dbname.endsWith("p")) {		//portuguese
	       	lmess+=divers_languages(find_english(dbname, 'g'),mnw2, suffix, 
						comkan.addw[optn][45],true,pfast,optn,PLAY_STORE);
	        if (ktabfile.indexOf("-fr") == -1) 
	        	lmess+=divers_languages(find_english(dbname, 'f'),mnw2, suffix, 
					comkan.addw[optn][46],true,pfast,optn,PLAY_STORE);
	        if (ktabfile.indexOf("-de") == -1) 
	        	lmess+=divers_languages(find_english(dbname, 'd'),mnw2, suffix, 
						comkan.addw[optn][47],true,pfast,optn,PLAY_STORE);
	        if (ktabfile.indexOf("-es") == -1 && (!(dbname.startsWith("kanji")) || 
					ktabfile.indexOf("+es") != -1 || skyu < 16))
	        	lmess+=divers_languages(find_english(dbname, 's'),mnw2, suffix, 
					comkan.addw[optn][48],true,pfast,optn,PLAY_STORE);
	        if (ktabfile.indexOf("-ru") == -1 && (!(dbname.startsWith("kanji")) || skyu < 32))
	        	lmess+=divers_languages(find_english(dbname, 'r'),mnw2, suffix,
				comkan.addw[optn][49],true,pfast,optn,PLAY_STORE);
	        if (ktabfile.indexOf("-it") == -1 && (!(dbname.startsWith("kanji")) || skyu < 32))
	        	lmess+=divers_languages(find_english(dbname, 'i'),mnw2, suffix,
				comkan.addw[optn][51],true,pfast,optn,PLAY_STORE);
	      } else if (dbname.endsWith("i")) {		//italian
	       	lmess+=divers_languages(find_english(dbname, 'g'),mnw2, suffix, 
					comkan.addw[optn][45],true,pfast,optn,PLAY_STORE);
	        if (ktabfile.indexOf("-fr") == -1) 
	        	lmess+=divers_languages(find_english(dbname, 'f'),mnw2, suffix, 
						comkan.addw[optn][46],true,pfast,optn,PLAY_STORE);
	        if (ktabfile.indexOf("-de") == -1) 
	        	lmess+=divers_languages(find_english(dbname, 'd'),mnw2, suffix, 
						comkan.addw[optn][47],true,pfast,optn,PLAY_STORE);
	        if (ktabfile.indexOf("-es") == -1 && (!(dbname.startsWith("kanji")) || 
					ktabfile.indexOf("+es") != -1 || skyu < 16))
	        	lmess+=divers_languages(find_english(dbname, 's'),mnw2, suffix, 
					comkan.addw[optn][48],true,pfast,optn,PLAY_STORE);
	        if (ktabfile.indexOf("-ru") == -1 && (!(dbname.startsWith("kanji")) || skyu < 32))
	        	lmess+=divers_languages(find_english(dbname, 'r'),mnw2, suffix,
				comkan.addw[optn][49],true,pfast,optn,PLAY_STORE);
	        if (ktabfile.indexOf("-pt") == -1 && (!(dbname.startsWith("kanji")) || skyu < 32))
	        	lmess+=divers_languages(find_english(dbname, 'p'),mnw2, suffix,
				comkan.addw[optn][50],true,pfast,optn,PLAY_STORE);
	      }
	  
	      return lmess;
	}
	  
	//---------------------------------------------------------------------------------------------
    // One link (with the flag of the language) to the word in another dictionary
	//---------------------------------------------------------------------------------------------
	public static String divers_languages(String dbname, String mnw2, String suffix, 
									   String lword, boolean gr, boolean pfast, 
										int optn, boolean PLAY_STORE) {
	String lmess="";
	
	    // With gr and PLAY_STORE both set, the anchor calls the page's googleplay script with
	    // comkan.addw[optn][72] instead of opening a search, and dbname, mnw2 and suffix do not
	    // appear in the anchor.
	    if (gr && PLAY_STORE) {
	    	lmess+="<a href=\"#\" onClick=\"googleplay('"+
	    					comkan.addw[optn][72]+"')\">";
	    } else {
		    // Otherwise the URL uses host quicks when pfast is set and kansear when it is not,
		    // followed by the already URL-encoded mnw2 and then the raw suffix.
		    lmess+="<a href=\"http://";
		    if (pfast) lmess+="quicks"; else lmess+="kansear";
		    lmess+="?dbname="+dbname;
		    lmess+="&stype=0";
		    lmess+="&amp;sword="+mnw2+suffix+"\">";
	    }
	    
	    lmess+="<img width=\"20\" height=\"13\" src=\"file:///android_asset/";
	    // The flag file follows the last letter of dbname, with fukn.png for any other letter;
	    // e.g. "katas" gives flag/fspainn.png. With gr false the img tag gets no src.
	    if (gr) {
			if (dbname.endsWith("f")) 
				 lmess+="flag/ffrancen.png"+"\"";
			else if (dbname.endsWith("d")) 
				 lmess+="flag/fdeutn.png"+"\"";
			else if (dbname.endsWith("s")) 
				lmess+="flag/fspainn.png"+"\"";
			else if (dbname.endsWith("r")) 
				lmess+="flag/frussn.png"+"\"";
			else if (dbname.endsWith("p")) 
				lmess+="flag/fportn.png"+"\"";
			else if (dbname.endsWith("i")) 
				lmess+="flag/fitalyn.png"+"\"";
			else 
				lmess+="flag/fukn.png"+"\"";
	    }
	    lmess+=" align=\"bottom\" hspace=\"3\"";
	
	    lmess+="/></a>";
	
	    return lmess;
	}

	//---------------------------------------------------------------------------------------------
	// Returns a string WITHOUT what is in brackets
	//---------------------------------------------------------------------------------------------
	public static String remove_bracket(String fword) {
	char wchar;
	int i=0,fword_len;
	
	    // Cuts at the first '(' and drops everything after it, the closing bracket and any later
	    // text included: "cat (animal) pet" gives "cat". Without '(' the word is only trimmed, and
	    // null gives "".
	    if (fword == null) return "";
	    fword_len=fword.length();

	    while (true) {
	    	if (i >= fword_len) break;
	      
	    	wchar=fword.charAt(i);
	    	if (wchar == '(') break;
	    	i++;
	    }
	
	    if (i < fword_len) return fword.substring(0,i).trim();
	    return fword.trim();
	}

	//---------------------------------------------------------------------------------------------
	// A mere wrapper
	//---------------------------------------------------------------------------------------------
	static public String decode_param(String entree, String encoding) {
		String dkey="";
		
	    try {
	    	// An unsupported charset and a malformed escape both end in an exception and leave
	    	// dkey as "". '+' decodes to a space.
	    	dkey=URLDecoder.decode(entree,encoding);
	    } catch (UnsupportedEncodingException e) {
	    	e.printStackTrace();
	    } catch (Throwable ee) {	    	
	    }
	    
	    return dkey;
	}
	
	//---------------------------------------------------------------------------------------------
	public static String encode_param(int srcl, String mot, String encoding) {
	// Returns "" when encoding is not a supported charset name.
	String mot2="";
	
	      try {
	    	  // URLEncoder turns spaces into '+' and other reserved or non-ASCII characters into
	    	  // %XX bytes of the charset, e.g. "é" in UTF-8 gives "%C3%A9".
	    	  mot2=URLEncoder.encode(mot,encoding);
	      } catch (UnsupportedEncodingException e) {
	    	  e.printStackTrace();
	      } 

	      return mot2;
	}
	
	//---------------------------------------------------------------------------------------------
	// Accepts "," and "、" as separators
	// Returns an array sized to the number of parts
	//---------------------------------------------------------------------------------------------
	public static String[] split_any_new(String sreng, int limit)
	{
	// sreng must not be null, since its length is read at once. Parts beyond limit are dropped,
	// and the returned array is cut down to the count actually stored.
	int start=0,end,j=0,sreng_len=sreng.length();
	boolean flag=true;

	    String[] exps=new String[limit];
	    
	    while (true) {
	    	if (flag == false || start >= sreng_len) break;
	      flag=true;
	      
	      // '、' is only looked for when no ',' remains after start, so "a、b,c" splits into "a、b"
	      // and "c".
	      end=sreng.indexOf(',',start); if (end == -1) end=sreng.indexOf('、',start);
	      if (end == -1) flag=false;
	      else {
	      	// Once limit parts are stored, the loop still moves start past the remaining
	      	// separators without storing anything.
	      	if (j < limit) {
	      		exps[j]=sreng.substring(start, end).trim();
	      		j++;
	      	}
	      	start=end+1;
	      }
	    }
	    // The text after the last separator becomes the final part. A trailing separator adds no
	    // part, so "a,b," gives two parts, while empty middle parts as in "a,,b" are kept as "".
	    if (start < sreng_len && j < limit) {
	    	  exps[j]=sreng.substring(start).trim();
	    	  j++;
	    }
	     
	    
	    String[] exps2=new String[j];
	    
	    System.arraycopy(exps,0,exps2,0,j);
	    
	    return exps2;
	}
	
	
	//---------------------------------------------------------------------------------------------
	// combines "," and "、"
	// returns 'j'
	//---------------------------------------------------------------------------------------------	
	public static int split_any(String sreng, String[] exps, int limit)
	{
	int start=0,j=0;

	    // Follows the same splitting rules as split_any_new, but the parts go into the caller's
	    // exps array and the count is returned. Null input gives 0, and exps must have at least
	    // limit slots.
	    if (sreng == null) return 0;
	
	    int end,sreng_len=sreng.length();
	    boolean flag=true;
	  
	    while (true) {
	    	if (flag == false || start >= sreng_len) break;
	    	flag=true;
		      
	    	end=sreng.indexOf(',',start); if (end == -1) end=sreng.indexOf('、',start);
	    	if (end == -1) { flag=false; break; }

	    	if (j < limit) {
	    		exps[j]=sreng.substring(start, end).trim();
	    		j++;
	    	}
	    	start=end+1;
	    }

	    if (start < sreng_len) {
	      if (j < limit) {
	    	  exps[j]=sreng.substring(start).trim();
	    	  j++;
	      }
	    }
	    
	    return j;
	}
	  
	//---------------------------------------------------------------------------------------------
	// Accepts "," as separator
	// With 'sw', keeps the words not starting with foot[0] or foot[1]; otherwise keeps the words
	// (longer than one letter) starting with foot[0], without that first letter
	//---------------------------------------------------------------------------------------------
	public static int split_any_exclude(String sreng, String[] exps, int limit, String foot, 
								     boolean sw)
	{
		// 'exps' is ALREADY allocated outside
	int start=0,j=0;

	
		// Only ',' separates here. foot must hold two characters when sw is true, and at least one
		// when it is false. Example with foot "-+" and "-ab, +cd, ef": sw true keeps ["ef"]; sw
		// false keeps ["ab"], the part starting with '-' minus that character.
		int end,sreng_len=sreng.length();
		boolean flag=true,trouve=false;
	    
		while (true) {
			if (flag == false || start >= sreng_len) break;
		    flag=true;
		    end=sreng.indexOf(',',start);
		    if (end == -1) flag=false;
		    else {
		    	// The limit counts kept parts only; parts that fail the test use no slot.
		    	if (j < limit) {
					String sr=sreng.substring(start, end).trim();
					int sr_len=sr.length();
					trouve=false;

					if (sw == true) {
						if (sr.charAt(0) != foot.charAt(0) &&
							sr.charAt(0) != foot.charAt(1))
							trouve=true;
					} else {
						// A part that is just the foot[0] character is not kept, since nothing
						// would be left after removing it.
						if (sr_len > 1 && sr.charAt(0) == foot.charAt(0)) trouve=true;
					}
					
					if (trouve == true) {
						if (sw == true) {
							exps[j]=sr;
							j++;
						} else if (sw == false) {
							exps[j]=sr.substring(1);
							j++;
						}
					}
		      }
		      start=end+1;
		    }
		}

		// The last part goes through the same test as the parts before it.
		if (start < sreng_len) {
			if (j < limit) {
				String sr=sreng.substring(start).trim();
				int sr_len=sr.length();
				trouve=false;

				if (sw == true) {
					if (sr.charAt(0) != foot.charAt(0) && 
						sr.charAt(0) != foot.charAt(1))
						trouve=true;
				} else {
					if (sr.charAt(0) == foot.charAt(0) && sr_len > 1)
						trouve=true;
				}
				
				if (trouve == true) {
					if (sw == true) {
						exps[j]=sr;
						j++;
					} else if (sw == false) {
						exps[j]=sr.substring(1);
						j++;
					}
				}
			}
		}

		return j;
	}

	//---------------------------------------------------------------------------------------------
	// NB: color is passed as a string
	// User attributes which are in parentheses stay in black
	//---------------------------------------------------------------------------------------------
	public static String add_color(String a, String color) {
	    String k,comm="";

	    // Only the text before the first '(' is colored: ("red (informal)", "#FF0000") gives <font
	    // color="#FF0000">red </font>(informal). The color string is inserted as given, and null
	    // text gives "".
	    if (a == null) return "";
	    k=a;
	    
	    int i=k.indexOf('(');
	    if (i != -1) {
	    	k=a.substring(0,i); comm=a.substring(i); 
	    }
	    k="<font color=\""+color+"\">"+k+"</font>"+comm;
	   
	    return k;	
	}

	//---------------------------------------------------------------------------------------------
	// j==1 is the easiest case: no problem, as there is only ONE word
	//---------------------------------------------------------------------------------------------
	public static String sort_partial(String[][][] pdb_wdainf, int[][] optw, String[] gen, int j,
									int optn, int[] a1,
								   int[] a2, int[] agp) {
	String dword2,mess="";
	int ji=-1,a;
	boolean aru=false;
	
	    // Walks up to three groups. agp[i] is the group index into pdb_wdainf, optw and gen, or -1
	    // to skip that group. The positions a1[i]..a2[i]-1 index optw[agp[i]], which holds the
	    // entry indices in sorted order. Nothing is produced unless j exceeds 1.
	    if (j > 1) {		//if there is only an empty word no need to sort
	    	for (int i=0; i < 3; i++) {	
	    		if (agp[i] == -1) continue;	
	    		for (int jj=a1[i]; jj < a2[i]; jj++) {
	    			a=optw[agp[i]][jj];	//in sorted order
	    			dword2=pdb_wdainf[agp[i]][a][comkan.MAINWORD_A];

	    			// Only the very first word written across all groups is preceded by the
	    			// escaped text comkan.addw[optn][10]. Every later word, including the first of
	    			// another group, is preceded by ", ".
	    			if (jj != a1[i] || aru == true) mess+=", ";
	    			else {
	    				mess+=esc_html(comkan.addw[optn][10]);
	    				aru=true;
	    			}
	    			
	    			// ji encodes group and position: group 2, position 5 gives 205, and
	    			// display_kanword then links to the anchor "card205". Positions must stay
	    			// below 100 for the codes to stay distinct.
	    			ji=agp[i]*100+jj;
	    			mess+=display_kanword(pdb_wdainf[agp[i]],optn,a,null,dword2,gen[agp[i]],"","",ji);
	    		}
	    	}
	    }
	    
		return mess;
	}

	//---------------------------------------------------------------------------------------------
	// Colors the first whole-word occurrence of 'seek' in 'control'
	//---------------------------------------------------------------------------------------------
	public static String change_color(String control, String seek, String color, int optn) {
	int j=-1,j2;
	String control2,entree;
	
		// is_there matches whole words regardless of case and accents, and the original text of
		// control is what gets colored. When seek is not found, a colored "*****" is appended
		// instead: ("a cat", "dog") gives "a cat" followed by the colored stars.
		j=kansub.is_there(control,seek,optn);
		if (j != -1) {
			j2=j+seek.length();
			control2=control.substring(0,j);					//left unchanged
			control2+=kansub.add_color(control.substring(j,j2),color);	//change color
			control2+=control.substring(j2);					//left unchanged
			entree=control2;
		} else entree=control+kansub.add_color("*****",color);

	return entree;
	}

	//---------------------------------------------------------------------------------------------
	public static String find_english(String dbname, char c) {
	String lng;
	
		// Swaps the last letter of dbname for c: ("kanjig", 'f') gives "kanjif". null comes back
		// as null and "" as "", and nothing checks that the last letter was a language letter.
		if (dbname == null) return dbname;
		int lll=dbname.length();
		if (lll < 1) return dbname;
		
		lng=dbname.substring(0,lll-1)+c;
	
		return lng;
	}

	//---------------------------------------------------------------------------------------------
	// Links to the result pages
	//---------------------------------------------------------------------------------------------
	public static String list_page(int optn, int page, int nbbre, String dbname, String mnw, 
							   int sty, String encoding, boolean pfast, 
							   boolean keys)
	{ 
		// nbbre is the number of pages and page the zero-based current one, shown bold without
		// a link. One page or fewer gives "".
		String par="";
		if (nbbre <= 1) return par;

		par=comkan.addw[optn][21]+": <font size=\"+1\">";
		for (int i=0; i < nbbre; i++) {
			// Example with nbbre 3 and page 1: a link "1", a bold "2" and a link "3", separated by
			// ", ". The link for page i asks for offset kanji.perpage*i through dbmess.
			if (i == page) par+="<b>"+(page+1)+"</b>";
			else {
				if (keys == true) {
					par+="<a href=\"http://";
					if (pfast) par+="quickk"; else par+="keykanj";
					par+="?dbname="+dbname;
					par+="&keyword=";
					// For the Japanese interface the word is URL-encoded. Otherwise only spaces
					// become '+', and every other character is written as it is.
					if (optn == comkan.LANJAP) par+=kansub.encode_param(optn,mnw,encoding);
					else par+=mnw.replace(' ','+');
				} else {
					par+="<a href=\"http://";
					if (pfast) par+="quicks"; else par+="kansear";
					par+="?dbname="+dbname;
					par+="&sword=";
					if (optn == comkan.LANJAP) par+=kansub.encode_param(optn,mnw,encoding);
					else par+=mnw.replace(' ','+');
				}
				// A negative sty leaves stype out of the URL; lan is added only for the Japanese
				// interface.
				if (sty >= 0) par+="&stype="+sty;
				par+="&encode="+encoding;
				if (optn == comkan.LANJAP) par+="&lan="+optn;
				par+="&dbmess="+(kanji.perpage*i);
				par+="\">"+(i+1)+"</a>";
			}
			if (i != nbbre-1) par+=", ";
		}
		par+="</font><br/>";
				
		return par;
	}
	
	//---------------------------------------------------------------------------------------------
	// Returns the sorted order of the entries; the entries whose FIND_A value is at least
	// 30000, 20000 or 10000 come first
	//---------------------------------------------------------------------------------------------
    public static int[] sort_acparam(String[][] mess, int dbnumber, int lan,
                                          int max_jpno, int j, boolean sw) {
    	// Returns a permutation of 0..max_jpno-1: the first j indices in sorted order, then the
    	// indices from j up unchanged. Needs j <= max_jpno and j rows in mess.
    	int i,i2,trouve[];
    	String entree;
    	boolean voir1=false;
    	int t1=0,t2=0,t3=0,t4,t5;
    	String gai,quel[],sword;

    	// auxi starts as the identity permutation and is swapped in step with the sort keys, so it
    	// ends up listing the original row indices in key order. Indices j..max_jpno-1 are never
    	// moved.
    	int auxi[]=new int[max_jpno];
    	quel=new String[j];

    	for (i=0; i < max_jpno; i++) {
        	auxi[i]=i;
        }


    	//quel[] string array used for comparison, especially sorting
    	if (dbnumber >= DB_KOKUG) {
    		for (i=0; i < j; i++) {	
    			// A lan other than LANJAP sorts on column AJAPWORD_A. With LANJAP, kata
    			// databases sort on the main word and koku ones on the related word.
    			if (lan != comkan.LANJAP) quel[i]=mess[i][comkan.AJAPWORD_A];
    			else {
    				if (dbnumber >= DB_KATAG) quel[i]=mess[i][comkan.MAINWORD_A];		//katakana and hiragana entries
    				else quel[i]=mess[i][comkan.RELWORD_A];
    			}
    		}

    		// Bubble sort on String.compareTo, which orders by UTF-16 code units. Each swap moves
    		// quel and auxi together, and passes repeat until one makes no swap. Equal keys are
    		// never swapped, so they keep their original order.
    		do {
    			voir1=false;
    			for (i=0; i < j-1; i++) {
    				if (quel[i+1].compareTo(quel[i]) < 0) { 
    					ini_permute(quel,auxi,i); voir1=true;
    				}
    			}
    		} while (voir1 == true);
    	} else {
    		//weights of the level (t4) and of the number (t5)
    		t4=sw ? 1:100;
    		t5=sw ? 100:1;

    		int sen[]=new int[j];
    		int tt1=0;
    		for (i=0; i < j; i++) {

    			// RELWORD_A holds "number,level" or just the number; in the second case the level
    			// comes from AUXWORD_A. Both must parse as integers. With "120, 8", t2 is 120 and
    			// t3 is 8.
    			entree=mess[i][comkan.RELWORD_A];
    			tt1=entree.indexOf(',');
    			gai=(tt1 != -1 ? entree.substring(0,tt1):entree).trim();		  
    			t2=Integer.parseInt(gai);

    			gai=tt1 != -1 ? entree.substring(tt1+1):mess[i][comkan.AUXWORD_A];
    			t3=Integer.parseInt(gai.trim());

    			// The level is bucketed: 16 or more gives 3, 8 to 15 gives 2, exactly 0 or 4 gives
    			// 1, and anything else 0. With "120, 8" the bucket is 2, so sen is 3*100+120 = 420
    			// when sw is false and 3*1+120*100 = 12003 when sw is true.
    			int i16=t3 >= 16 ? 3:t3 >= 8 ? 2:(t3 == 0 || t3==4)?1:0;
    			sen[i]=(i16+1)*t4+t2*t5;

    			sword=mess[i][comkan.MAINWORD_A];
    			if (sword.equals("壱") ||
    				sword.equals("力")) Log.i("MyActivity", "mainw="+sword+", i="+i+", tabd[i]="+sen[i]);
    		}


    		//................bubble sort......................................
    		do {
    			// The same bubble sort on the integer keys: smaller keys come first, and ties keep
    			// their order.
    			voir1=false;
    			for (i=0; i < j-1; i++) {
    				try {
						if (sen[i+1] < sen[i]) {  
							voir1=true; ini_permute_d(sen,auxi,i);
						}
    				} catch (Exception e) {
    					e.printStackTrace();
    					Log.i("MyActivity", "NumberFormatException in comkan/sort_panel "+
								"i="+i+", acpm[i][RELWORD_A]="+mess[i][comkan.RELWORD_A]+
								", acpm[i+1][RELWORD_A]="+mess[i+1][comkan.RELWORD_A]+
								", acpm[i][COMWORD_A]="+mess[i][comkan.COMWORD_A]+
								", acpm[i+1][COMWORD_A]="+mess[i+1][comkan.COMWORD_A]);
					}
    			}
    		} while (voir1 == true);
    	}
    	
     	// A second pass groups the sorted rows by FIND_A. Rows at or above 3*PERTINENT come first,
     	// then those at or above 2*, then 1*, each group in key order. A row joins the first group
     	// whose bound it reaches and is marked so it is not taken again. An empty FIND_A never
     	// qualifies.
     	trouve=new int[max_jpno];
    	boolean trouve_mark[]=new boolean[j];
    	
    	for (i=0; i < j; i++) trouve_mark[i]=false;

    	for (t1=3,i2=0; t1 >= 1; t1--) {
        	for (i=0; i < j; i++) {
        	if (trouve_mark[i] == false)  {
        		if (mess[auxi[i]][comkan.FIND_A].length() > 0 &&
        			Integer.parseInt(mess[auxi[i]][comkan.FIND_A]) >= t1*comkan.PERTINENT) {
        			trouve_mark[i]=true; trouve[i2]=auxi[i]; i2++;
        		}
        	}
        	}
        }
        
        // Rows below every bound follow in key order, and the untouched indices j..max_jpno-1
        // close the result, so trouve holds each index of 0..max_jpno-1 exactly once.
        for (i=0; i < j; i++) if (trouve_mark[i] == false) {
        	trouve[i2]=auxi[i]; i2++;
        }

        for (i=j; i < auxi.length; i++) {
        	trouve[i2]=auxi[i]; i2++;
        }
        
    	return trouve;
    }

	//---------------------------------------------------------------------------------------------
	// Swaps the entries i and i+1 of both arrays
	//---------------------------------------------------------------------------------------------
    public static void ini_permute(String[] vo, int[] bouh, int i) {
        int ee;	String ff;

        ff=vo[i];
        ee=i+1;
        vo[i]=vo[ee];
        vo[ee]=ff;

        ee=bouh[i];
        bouh[i]=bouh[i+1];
        bouh[i+1]=ee;
    }

	//---------------------------------------------------------------------------------------------
	// Swaps the entries i and i+1 of both arrays
	//---------------------------------------------------------------------------------------------
    public static void ini_permute_d(int[] vo, int[] bouh, int i) {
        int ee;

        ee=vo[i];
        vo[i]=vo[i+1];
        vo[i+1]=ee;

        ee=bouh[i];
        bouh[i]=bouh[i+1];
        bouh[i+1]=ee;
    }

	//---------------------------------------------------------------------------------------------
	// Lower case and no accents; '・' and '．' are left out
	//---------------------------------------------------------------------------------------------
	public static String normal_mean(String sreng, int optn, boolean ligatures)
	{
	StringBuffer lopr;
	int i,l,u;
	char aa1;
	
	    if (sreng == null) return "";
	    int sreng_len=sreng.length();
	  
	    lopr=new StringBuffer(1024);
	    
	    for (i=0; i < sreng_len; i++) {
	    	// u is the high byte and l the low byte of the UTF-16 code unit.
	    	aa1=sreng.charAt(i); u=aa1/256; l=aa1%256;
	    	// '・' and '．' are dropped entirely, so the result can be shorter than the input.
	    	if (aa1 == CHUTEN || aa1 == PERIOD) continue;
	    	
	    	// Only uppercase characters in 0x0000..0x007F and 0x0400..0x047F are lowered here,
	    	// which means ASCII A-Z and the basic Cyrillic capitals. Everything else goes to
	    	// sub_normal_mean, so "Ärger" gives "arger".
	    	if ((u == 0 || u == 4) && Character.isUpperCase(aa1) && l < 128)
	    		lopr.append(Character.toLowerCase(aa1));
	    	else lopr.append(sub_normal_mean(aa1,ligatures));
	    }

	    return lopr.toString();
	}

	//---------------------------------------------------------------------------------------------
	// Converts katakana to hiragana
	//---------------------------------------------------------------------------------------------
	public static String to_hiragana(String entree) {
	    StringBuffer entree2 =new StringBuffer();
	 
	    int entree_len=entree.length();
	    char aa2;
	    for (int i=0; i < entree_len; i++) {
	    	aa2=entree.charAt(i);
	    	int u2=aa2/256;
	    	int l2=aa2%256;
		    	
	    	// Katakana from U+30A1 up, except 'ー', '・' and 'ヴ', move down by 0x60 to the matching
	    	// hiragana: 'カ' (U+30AB) becomes 'か' (U+304B). 'ヴ' maps to 'ぶ', and every other
	    	// character is copied. entree must not be null.
	    	if (!(aa2 == CHOON) && !(aa2 == CHUTEN) && !(aa2 == 'ヴ') &&
	    		(u2 == 48 && l2 >= 161)) {
		        aa2=(char)(aa2-96); entree2.append(aa2);
		    	} else if (aa2 == 'ヴ') entree2.append('ぶ');
		    	else entree2.append(aa2);
		}
	      
	    return entree2.toString();
	}

	//---------------------------------------------------------------------------------------------
	//  To convert へ to え	 and は to わ
	//---------------------------------------------------------------------------------------------
	public static String heha_conversion(String mnw, String fix, String[] entry)
	{ 
	int fix_len=0,mnw_len=0,k;
	
		    // mnw_len is the position in entry[0] tested for へ or は, and fix_len is the position
		    // tested in each reading. A null fix counts as empty.
		    if (fix != null) fix_len=fix.length();
		    mnw_len=mnw.length();

		    String[] lest=new String[10];

			// entry[1] holds the readings separated by ',' or '、'. At most ten are processed, and
			// they are rejoined with ", ".
			int jee=kansub.split_any(entry[1].trim(),lest,10);
		    String lest2="";
		    for (int j4=0; j4 < jee; j4++) {
		    	String lest_j4=lest[j4]; int lest_j4_len=lest_j4.length();
		    	// A reading no longer than fix, or an entry[0] that ends at mnw, is copied
		    	// unchanged.
		    	if (entry[0].length() > mnw_len && lest_j4_len > fix_len) {
			    	for (k=0; k < 2; k++) {
			    		// When entry[0] has へ or は right after mnw, the readings are rewritten.
			    		// With an empty fix, every へ or は after the first character becomes え or
			    		// わ. Otherwise the reading becomes fix, the new kana and the rest, but
			    		// only when its character at fix_len is that same kana. Example: entry[0]
			    		// "今日は", mnw "今日", fix "きょう" and reading "きょうは" give "きょうわ".
			    		if (entry[0].charAt(mnw_len) == HIRAS[k]) {
			    			if (fix_len == 0)
			    				lest_j4=lest_j4.substring(0,1)+					
			    					lest_j4.substring(1).replace(HIRAS[k],HIRAD[k]);
			    			else {
			    				if (lest_j4.charAt(fix_len) == HIRAS[k])
			    				lest_j4=fix+HIRAD[k]+					
			    					lest_j4.substring(fix_len+1);
			    			}
			    		}
			    	}
		    	}
		    	if (j4 > 0) lest2+=", ";
		    	lest2+=lest_j4;
		    }
	
		return lest2;
	}

	//---------------------------------------------------------------------------------------------
	// Returns a link to the word (or to the card 'ji' when ji >= 0)
	//---------------------------------------------------------------------------------------------
	public static String display_kanword(String[][] pdb_wdainf, int optn, int a, String[] tf, 
									   String dword, String dbname, String suffix, String encoding,int ji) {
	// Returns a link whose text is aww. With ji >= 0 it jumps to the in-page anchor "card"+ji;
	// otherwise it is a quicks search of dbname for the URL-encoded aww plus suffix. aww is tf[0]
	// when tf is given, and dword otherwise. For non-kanji databases, column 3 of entry a must not
	// be null.
	int mjk=0;
	String entree,lest,hat,aww,entree2;
	
	if (pdb_wdainf == null) return "";

	String[] entry=pdb_wdainf[a];
	String mnw=entry[comkan.MAINWORD_A].trim();
	String[] ktab6=null;
	
	// For non-kanji databases the related-word column is split into up to ten readings. The first
	// becomes the fix argument of heha_conversion, and all of them feed the romanized list for
	// koku entries.
	boolean is_kanji=dbname.startsWith("kanji") ? true:false;
	if (!is_kanji)
	{
		ktab6=new String[10];
		mjk=kansub.split_any(pdb_wdainf[a][comkan.RELWORD_A].trim(), ktab6,10);
	}
	
	if (tf != null) {	//come here after search: the non-latin-letters must be converted to latin
		// tf comes from a search: tf[0] becomes the link text aww, and tf[2] takes the place of
		// the COMWORD_A column as hat.
		lest=tf[1];
	
		if (optn != comkan.LANJAP) {
			// Readings go through heha_conversion, then each one through comkan.UNICODE2LATIN, and
			// are joined with ", ".
			String lest2=kansub.heha_conversion(mnw, !dbname.startsWith("kanji") ? ktab6[0]:null, tf);
			String[] lest3=new String[10];
			int jee=kansub.split_any(lest2, lest3, 10);
			lest2="";
			for (int j4=0; j4 < jee; j4++) {
				if (j4 > 0) lest2+=", ";
				lest2+=comkan.UNICODE2LATIN(lest3[j4]);
			}
			entree=lest2+": ";
		} else entree=lest.trim()+": ";
	    
		hat=tf[2];
		aww=tf[0];
	} else {
		// Without tf and for a non-Japanese interface, koku entries list their readings through
		// UNICODE2LATIN and kata entries use their main word. With the Japanese interface the raw
		// RELWORD_A column is used instead.
		if (dbname.startsWith("koku") || (dbname.startsWith("kata") && optn != comkan.LANJAP)) {
			String oregg="";
			if (optn != comkan.LANJAP) {
				if (dbname.startsWith("koku")) {
					for (int i2=0; i2 < mjk; i2++) {
						oregg+=comkan.UNICODE2LATIN(ktab6[i2]);
						if (i2 != mjk-1) oregg+=", ";
					}
				} else 
					oregg=comkan.UNICODE2LATIN(mnw);
			} else {
				oregg=pdb_wdainf[a][comkan.RELWORD_A].trim();
			}

			oregg+=": ";
			entree=oregg;
		}
	
		hat=pdb_wdainf[a][comkan.COMWORD_A].trim();

		aww=dword;
	}
	
	// Dots between letters in hat are removed for every language except French, whose suffix is
	// "f".
	if (!kansub.get_db_sfx(dbname).equals("f")) {
  		hat=kansub.clean_german(hat);
	}
	
	if (optn == comkan.LANJAP) {
		kansub.esc_html(hat);
	}

		// ji >= 0 gives an in-page jump: ji 205 yields onclick goToAnchor('card205'), and href
		// stays "#".
		if (ji >= 0) {
			entree2="card"+ji;
			entree="<a href=\"#\" onclick=\"goToAnchor('"+entree2+"') ;return false;";
		} else {	
			entree="<a href=\"http://quicks";
			entree+="?dbname="+dbname; entree+="&stype=0";		
			// Only aww is URL-encoded; suffix is appended after it unchanged.
			entree+="&amp;sword="+kansub.encode_param(optn,aww,encoding)+suffix;
		}
		entree+="\">"; entree+=aww; entree+="</a>";
	
		Log.i("MyActivity", "in display_kanword/kansub cmp="+aww+", output="+entree);
		
	return entree;
	}

	//---------------------------------------------------------------------------------------------
	// looks for a global occurrence of 'dword'
	// 'a_ex' is the entry to skip
	//---------------------------------------------------------------------------------------------
	public static String find_display_kanword(int a_ex, int j_tq, String[][] pdb_wdainf, int optn, 
											String dword, String dbname, String suffix, String encoding)
	{
	int i;
	boolean trouve;
	
		// Scans entries 0..j_tq-1 except a_ex and stops at the first whose MAINWORD_A equals dword
		// exactly. For non-kanji databases, an exact match among up to ten parts of AUXWORD_A also
		// counts.
		for (i=0; i < j_tq; i++) {
			if (i == a_ex) continue;
			 
			if (dword.equals(pdb_wdainf[i][comkan.MAINWORD_A])) break;
				 
			if (!dbname.startsWith("kanji")) {
				String[] gr;
				int dourm;
				  
				gr=new String[10];
				dourm=kansub.split_any(pdb_wdainf[i][comkan.AUXWORD_A],gr,10);
				
				trouve=false;
				for (int j=0; j < dourm; j++) {
					if (dword.equals(gr[j])) { trouve=true; break; }
				}
				if (trouve) break;
			}
		}
	
		// A match yields " <<< " plus a quicks search link, since ji is -1; no match yields
		// "*****".
		if (i < j_tq) return " <<< "+display_kanword(pdb_wdainf,optn,i,null,dword,dbname,suffix,encoding,-1);

	return "*****";
	}

	//---------------------------------------------------------------------------------------------
	// Splits 'skey' at ':' into the word, its reading and the further fields
	//---------------------------------------------------------------------------------------------
	public static String[] split_chaq(String dbname, String headw, String skey)
	{
	int ll2;
	String mop1,mot,k;
	
		// Slots are filled as follows. mess[0] gets the word and mess[1] the reading. mess[2] and
		// mess[3] get the next two ':' fields. mess[4] gets the reading parts before '．', and only
		// the kanji branch fills it; for other databases it stays null.
		String[] mess=new String[5];
	 	int ll=skey.length(); k=skey;
	 	int p=k.indexOf(':');
	 	// k is everything before the first ':', or the whole key when there is none.
	 	if (p != -1) k=skey.substring(0,p).trim();
	 		
	 	boolean furiga_spec=false;
	 	if (dbname.startsWith("kanji")) {
			String[] kb=new String[10];
			int kb_j=split_any(k, kb, 10);
			mess[4]="";
			mess[1]=mess[0]="";
				
			for (int kb_jj=0; kb_jj < kb_j; kb_jj++) {
				// A reading with '．' before its last character splits into stem and ending: headw
				// "食" with "た．べる" gives mess[0] "食べる", mess[1] "たべる" and mess[4] "た". Several
				// readings are joined with ", ".
				int i2=kb[kb_jj].indexOf(PERIOD); ll2=kb[kb_jj].length();
				mop1=kb_jj != 0 ? ", ":"";
				if (i2 != -1 && ll2 > i2+1) {
					mot=headw+kb[kb_jj].substring(i2+1);	//no need to trim()
					mess[0]+=mop1+mot;
					mess[1]+=mop1+kb[kb_jj].substring(0,i2)+kb[kb_jj].substring(i2+1);
											
					mess[4]+=mop1+kb[kb_jj].substring(0,i2);
				} else if (only_hira(kb[kb_jj])) {
					if (kb_jj == 0) mess[0]=headw;
					mess[1]+=mop1+kb[kb_jj];
					mess[4]+=mop1+kb[kb_jj];
				} else if (how_many_kanji(kb[kb_jj],ll2) < 1) {
					mess[1]+=mop1+kb[kb_jj];
					mess[4]+=mop1+kb[kb_jj];
				} else { furiga_spec=true; break; }
			}

			if (furiga_spec == false) {
				mess[2]="";
				if (p != -1 && ll > p+1) mess[2]=skey.substring(p+1).trim();
			}
	 	}

	 	// Generic layout is word:reading:field:field; e.g. "猫:ねこ:cat:pet" gives "猫", "ねこ", "cat"
	 	// and "pet" in mess[0..3]. For kata databases, an all-kana word with an empty reading
	 	// takes its reading from to_hiragana.
	 	if (!dbname.startsWith("kanji") || furiga_spec) {
			mess[0]=k;
			if (p != -1 && ll > p+1) {
				String k2=skey.substring(p+1).trim();
				int ll_k=k2.length();
				int p2=k2.indexOf(':');
				mess[1]=p2 != -1 ? k2.substring(0,p2).trim():
													k2;
				if (dbname.startsWith("kata") && mess[1].length() == 0 && only_kana(k)) {
					mess[1]=kansub.to_hiragana(k);
				}
					
				if (p2 != -1 && ll_k > p2+1) {
					mess[2]=k2.substring(p2+1).trim();
				}
				else mess[2]="";
			} else {
				mess[2]=""; mess[1]="";
			}
	 	}
		
		// Every branch leaves mess[2] non-null. Only its first ':' splits it, and any later ':'
		// stays inside mess[3].
		p=mess[2].indexOf(':');
		if (p != -1) {
			mess[3]=mess[2].substring(p+1).trim();
			mess[2]=mess[2].substring(0,p).trim();
		} else mess[3]="";
	
	return mess;
	}

	//---------------------------------------------------------------------------------------------
	//
	//---------------------------------------------------------------------------------------------
	public static int get_lan_num(String dbname) {
	int sl=comkan.LANENG;
	
		// The last letter picks the language, and "f1" also counts as French. Any other ending,
		// 'g' included, gives LANENG.
		if (dbname.endsWith("f") || dbname.endsWith("f1")) sl=comkan.LANFRA;
		else if (dbname.endsWith("d")) sl=comkan.LANDEU;
		else if (dbname.endsWith("s")) sl=comkan.LANESP;
		else if (dbname.endsWith("r")) sl=comkan.LANRUS;
		else if (dbname.endsWith("p")) sl=comkan.LANPOR;
		else if (dbname.endsWith("i")) sl=comkan.LANITA;
		else if (dbname.endsWith("j")) sl=comkan.LANJAP;
		
		return sl;
	}

	//---------------------------------------------------------------------------------------------
	// Returns the kanji part of 'phrase' (from 'debut'), null if kanji follow the kana again
	//---------------------------------------------------------------------------------------------
	static public String get_kata_kanji(String phrase, int debut) {
		// Scanning from debut, characters in 0x3000..0x3093 and '・' count as kana; everything
		// else, katakana included, counts as kanji. Leading kana are skipped and the first run of
		// kanji is collected. Returns null when no kanji is found, or when a character after the
		// kana ending the run lies outside 0x3000..0x3093. An empty phrase gives null; debut must
		// not exceed its length.
		String k2=null;
		int u2,l2,yjj=0,start=0;
		
	   	int pal=phrase.length();
	   	if (pal == 0) return null;
	   	k2=phrase.substring(debut);
	   	int p1=0,l=pal-debut;
	   	char[] kanjis=new char[l];

	   	//can't use Character.isLetterOrDigit(): Character.isLetter() returns
	   	//true with hiraganas and katakanas in android
	   	char bb;
	   	boolean debutk=false;
	   	int i;
	   	for (i=0; i < l; i++) {
	   		bb=k2.charAt(i);
	        u2=bb/256; l2=bb%256;
	        // 0x3000..0x3093 and '・' count as kana. Katakana from 0x30A1 fall into the else branch
	        // and are collected like kanji.
	        if ((u2 == 48 && l2 <= 147) || bb == CHUTEN) {
	        	if (debutk == true) break;
	        } else {
	        	kanjis[p1]=bb; p1++;
	        	debutk=true;
	        }
	        yjj=i;
	   	}
	   	// After a break, yjj is the first kana after the run. When the loop ran to the end, yjj is
	   	// already l-1 and the tail check below is skipped.
	   	if (i < l) yjj=i;	//stopped at the kana after the kanji

	   	// Example "お茶です": 'お' is skipped, '茶' is collected, 'で' ends the run and 'す' passes the
	   	// tail check, so "茶" is returned.
	   	if (yjj < l-1) {
	   		for (i=yjj+1; i < l; i++) {
	   			bb=k2.charAt(i);
	        	if (bb/256 != 48 || bb%256 > 147)
	        		return null;
	   		}
	   	}
	   	
	    // When more than three characters were collected and the first is outside 0x30xx, only the
	    // last two are kept: "日本語辞典" gives "辞典".
	    if (p1 > 3 && kanjis[0]/256 != 48) start=p1-2;

	    if (p1 > 0) return new String(kanjis,start,p1-start);
	    return null;
	}

	//---------------------------------------------------------------------------------------------
	// Removes the accent of a letter (ligatures are split if asked)
	//---------------------------------------------------------------------------------------------
	public static String sub_normal_mean(char aa1, boolean ligatures) {
	String lope="";

		// Lowercase accented Latin letters lose their accent, as do 'Ä', 'Ü' and 'Ö', which also
		// come out lowercase; 'ā' becomes "aa". With ligatures set, 'ß' gives "ss", 'œ' and 'Œ'
		// give "oe", and 'æ' and 'Æ' give "ae". Any other character comes back as a one-character
		// string.
		if (aa1 == 0xe0 || aa1 == 0xe1 || aa1 == 0xe2 ||
			aa1 == 0xe4 || aa1 == 0xe3) lope="a";
		else if (aa1 == 0x101) lope="aa"; 			//'ā' in japanese
		else if (aa1 == 0xe7) lope="c";
		else if (aa1 == 0xe9 || aa1 == 0xe8 ||
				 aa1 == 0xea || aa1 == 0xeb) lope="e";
		else if (aa1 == 0xed || aa1 == 0xee ||
				 aa1 == 0xef) lope="i";
		else if (aa1 == 0xf1) lope="n";
		else if (aa1 == 0xf9 || aa1 == 0xfa ||
			 	aa1 == 0xfb || aa1 == 0xfc) lope="u";
		else if (aa1 == 0xf3 || aa1 == 0xf4 ||
				aa1 == 0xf6) lope="o";
		else if (aa1 == 0xc4) lope="a";
		else if (aa1 == 0xdc) lope="u";
		else if (aa1 == 0xd6) lope="o";
		else if (aa1 == 0xdf && ligatures) lope="ss";
		else if (aa1 == 0x153 && ligatures || aa1 == 0x152 && ligatures) lope="oe"; 
		else if (aa1 == 0xe6 && ligatures || aa1 == 0xc6 && ligatures) lope="ae"; 
		else {
			
			lope=Character.toString(aa1); }

		return lope;	
	}

	//---------------------------------------------------------------------------------------------
	//	the language letter of the database name
	//---------------------------------------------------------------------------------------------
	public static String get_db_sfx(String dbname) {
		String lui_2fois="";
		
		// Any last letter other than f, d, s, r, p or i gives "g"; e.g. "kanjij" gives "g".
		lui_2fois=dbname.endsWith("f") ? "f":dbname.endsWith("d") ? "d":dbname.endsWith("s") ?
				   "s":dbname.endsWith("r") ? "r": dbname.endsWith("p") ? "p":
				   dbname.endsWith("i") ? "i":"g";
			    	
			    return lui_2fois;
	}

	//---------------------------------------------------------------------------------------------
	//	the language code of the database name
	//---------------------------------------------------------------------------------------------
	public static String get_db_sfx2(String dbname)
	{
		String lui_2fois="";
		
		// Applies the same test but returns two-letter codes, with "Eg" as the default; "kokur"
		// gives "Ru".
		lui_2fois=dbname.endsWith("f") ? "Fr" : dbname.endsWith("d") ? "De" : dbname.endsWith("s") ? "Es" :
		    		dbname.endsWith("r") ? "Ru" : dbname.endsWith("p") ? "Pt" : dbname.endsWith("i") ? "It" : "Eg";
	    
		return lui_2fois;
	}

	//---------------------------------------------------------------------------------------------
	// leaves out the leading characters that are not letters or digits, and the trailing ones
	// that are not letters, digits or '-'
	//---------------------------------------------------------------------------------------------
	public static String multitrim(String mot) {
	int i=0,mot_len=mot.length();
	String mop;
	
		// Leading characters that are not letters or digits are dropped, then trailing ones except
		// '-': "«Haus»," gives "Haus" and "-ab-" gives "ab-". A string with no letter or digit
		// gives "".
		for (; i < mot_len; i++) {
			if (Character.isLetterOrDigit(mot.charAt(i))) break;
		}
		mop=mot.substring(i);
		i=0;
		
		mot_len=mop.length();
		
		for (; i < mot_len; i++) {
			int i2=mot_len-1-i;
			if (Character.isLetterOrDigit(mop.charAt(i2)) ||
				mop.charAt(i2) == '-') break;
		}
		
		return mop.substring(0,mot_len-i);
	}

	//---------------------------------------------------------------------------------------------
	// fullwidth characters of the 0xFF00 block are replaced by their ASCII form (0xFF01 gives '!')
	//---------------------------------------------------------------------------------------------
	public static String zenkaku_2lat(String phrase) {
		StringBuffer fx;
		int i,ll=phrase.length(),l1,l2;
		
		fx=new StringBuffer(512);
		for (i=0; i < ll; i++) {
			char bb=phrase.charAt(i);
			l1=bb/256; l2=bb%256;
			// Any code unit with high byte 0xFF is replaced by its low byte plus 0x20: 'Ａ'
			// (U+FF21) gives 'A' (U+0041). Other characters are copied.
			if (l1 == 255) fx.append((char)(l2+0x20));
			else fx.append(bb);
		}

		return fx.toString();
	}

	//---------------------------------------------------------------------------------------------
	// Numeric html codes of accented letters are replaced by plain letters (SHIFT-JIS only)
	//---------------------------------------------------------------------------------------------
	public static String eschtml_2sjis(String gls, String encoding)
	{
	int i1_esch=gls.indexOf("&#");	
	int i2_esch=gls.indexOf(";");
	int i_esch;
	
		// The gate looks only at the first "&#" and the first ';'. They must be 5 apart, with
		// digits at the next three places, as in "&#233;". If so, every listed code anywhere in
		// the string is replaced, e.g. "caf&#233;" gives "cafe"; otherwise gls comes back
		// unchanged. encoding must equal "SHIFT-JIS" exactly.
		if (encoding.equals("SHIFT-JIS") && i1_esch != -1 && i2_esch != -1 && i2_esch-i1_esch == 5 && 
				Character.isDigit(gls.charAt(i1_esch+2)) && Character.isDigit(gls.charAt(i1_esch+3))) {
		   if (Character.isDigit(gls.charAt((i_esch=i1_esch+4)))) 
	   				gls=gls.replace("&#224;","a").replace("&#225;","a").replace("&#226;","a").
			   replace("&#228;","a").replace("&#227;","a").replace("&#231;","c").
			   replace("&#233;","e").replace("&#232;","e").replace("&#234;","e").
			   replace("&#235;","e").replace("&#237;","i").replace("&#238;","i").
			   replace("&#239;","i").replace("&#241;","n").replace("&#249;","u").
			   replace("&#250;","u").replace("&#251;","u").replace("&#252;","u").
			   replace("&#243;","o").replace("&#244;","o").replace("&#246;","o").
			   replace("&#196;","A").replace("&#220;","U").replace("&#214;","O").
			   replace("&#223;","ss");
		}
		   
		return gls;
	}
	
	//---------------------------------------------------------------------------------------------
	// Named html codes of accented letters are replaced by plain letters (SHIFT-JIS only)
	//---------------------------------------------------------------------------------------------
	public static String eschtml_2sjis_bis(String gls, String encoding)
	{
	int i1_esch=gls.indexOf("&");	
	int i2_esch=gls.indexOf(";");

	
		// The first '&' and the first ';' must be 5 to 7 apart, the span from "&auml;" to
		// "&agrave;".
		if (encoding.equals("SHIFT-JIS") && i1_esch != -1 && i2_esch != -1 &&
				i2_esch-i1_esch >= 5 && i2_esch-i1_esch <= 7) {
			// When the gate passes, every listed name anywhere in gls is replaced:
			// "&eacute;t&eacute;" gives "ete". Names not in the list stay as they are.
			gls=gls.replace("&agrave;","a").replace("&aacute;","a").replace("&acirc;","a").
			replace("&auml;","a").replace("&atilde;","a").replace("&ccedil;","c").replace("&eacute;","e").
			replace("&egrave;","e").replace("&ecirc;","e").replace("&euml;","e").replace("&iacute;","i").
			replace("&icirc;","i").replace("&iuml;","i").replace("&ntilde;","n").replace("&ugrave;","u").
			replace("&uacute;","u").replace("&ucirc;","u").replace("&uuml;","u").replace("&oacute;","o").
			replace("&ocirc;","o").replace("&ouml;","o").replace("&Auml;","A").replace("&Uuml;","U").
			replace("&Ouml;","O").replace("&szlig;","ss");
		}

		return gls;
	}

	//---------------------------------------------------------------------------------------------
	// accented letters to html codes
	//---------------------------------------------------------------------------------------------
	public static String esc_html(String z) {
		char mot2;
		int i,mot2_len;	String mot3="";
	
		if (z == null) return "";
		mot2_len=z.length();
		StringBuffer mot4; mot4=new StringBuffer(512);
		
		for (i=0; i < mot2_len; i++) {
			mot2=z.charAt(i);
			// Each listed accented letter becomes its named entity, e.g. "café" gives
			// "caf&eacute;". 'ā' becomes "aa", 'ß' the numeric "&#223;", and '¿' and '¡' their
			// entities. Any other character is appended as is, and null gives "".
			mot3= mot2 == 0xe0 ? "&agrave;" : mot2 == 0xe1 ? "&aacute;" : mot2 == 0xe2 ? "&acirc;" : 
			mot2 == 0xe4 ? "&auml;" : mot2 == 0xe3 ? "&atilde;" : mot2 == 0x101 ? "aa" :
			mot2 == 0xe7 ? "&ccedil;" :  mot2 == 0xe9 ? "&eacute;" : mot2 == 0xe8 ? "&egrave;" : 
			mot2 == 0xea ? "&ecirc;" : mot2 == 0xeb ? "&euml;" : mot2 == 0xed ? "&iacute;" : 
			mot2 == 0xee ? "&icirc;" : mot2 == 0xef ? "&iuml;" : mot2 == 0xf1 ? "&ntilde;"  :
			mot2 == 0xf9 ? "&ugrave;" : mot2 == 0xfa ? "&uacute;" : mot2 == 0xfb ? "&ucirc;" : 
			mot2 == 0xfc ? "&uuml;" : mot2 == 0xf3 ? "&oacute;" : mot2 == 0xf4 ? "&ocirc;" :
			mot2 == 0xf6 ? "&ouml;" : mot2 == 0xc4 ? "&Auml;" : mot2 == 0xdc ? "&Uuml;" :
			mot2 == 0xd6 ? "&Ouml;" : mot2 == 0xdf ? "&#223;" : mot2 == 0xbf ? "&iquest;" : mot2 == 0xa1 ? 
				"&iexcl;" : Character.toString(mot2);
			mot4.append(mot3);
		}

		return mot4.toString();
	}

	//---------------------------------------------------------------------------------------------
	// decodes and cleans the searched word
	//---------------------------------------------------------------------------------------------
	public static String search_fix(String sword, String encoding, String dbname) {
		
		String lSword2=null;	
			
		// Percent-decoding runs first, so encoded "&#" codes are visible to the next two calls.
		// Fullwidth characters are narrowed before multitrim judges the ends. Decoding always uses
		// UTF-8; encoding only decides whether the code replacement runs.
		lSword2=kansub.decode_param(sword,"UTF-8");
		lSword2=kansub.eschtml_2sjis(lSword2, encoding);	
		lSword2=kansub.eschtml_2sjis_bis(lSword2, encoding);	
		lSword2=kansub.zenkaku_2lat(lSword2);
		lSword2=kansub.multitrim(lSword2);
	
	return lSword2;
	}

	//---------------------------------------------------------------------------------------------
	// true when every character is in the 0x00xx, 0x01xx, 0x04xx or 0x06xx blocks
	//---------------------------------------------------------------------------------------------
	public static boolean only_latin(String imt) {
	int u;
	char bb3;
	
	int imt_len=imt.length();
	for (int i=0; i < imt_len; i++) {
		bb3=imt.charAt(i);
		u=bb3/256;
		// Code units with high byte 0, 1, 4 or 6 pass, i.e. 0x0000..0x01FF, 0x0400..0x04FF and
		// 0x0600..0x06FF. An empty string gives true.
		if (u > 1 && u != 4 && u != 6) {
			return false;
		}
	}
	
	return true;
	}

	//---------------------------------------------------------------------------------------------
	// true when only hiragana, katakana, 'ー' and '・'
	//---------------------------------------------------------------------------------------------
    public static boolean only_kana(String phrase) {
    	int i,u,l;	char bb3;

    	int phrase_len=phrase.length();
    	for (i=0; i < phrase_len; i++) {
    		bb3=phrase.charAt(i);
    		u=bb3/256;
    		l=bb3%256;
    		// Passes 0x3000..0x3093 and 0x30A1..0x30FF, plus 'ー' and '・'. The 0x3000..0x3040 part
    		// includes punctuation such as '、' and the ideographic space, so those pass too. An
    		// empty string gives true.
    		if (!(bb3 == CHOON) && !(bb3 == CHUTEN) &&
    			!(u == 48 && (l <= 147 || l >= 161))) {
    			return false;
    		}
    	}

    return true;
    }
      
    //---------------------------------------------------------------------------------------------
    // true when only hiragana, 'ー' and '・'
    //---------------------------------------------------------------------------------------------
    public static boolean only_hira(String phrase) {
    int i,u,l;	char bb3;

		int phrase_len=phrase.length();
		for (i=0; i < phrase_len; i++) {
			bb3=phrase.charAt(i);
			u=bb3/256;
			l=bb3%256;
			// Passes 0x3000..0x3093, 'ー' and '・'. Katakana fail, and an empty string gives true.
			if (!(bb3 == CHOON) && !(bb3 == CHUTEN) &&
				!(u == 48 && l <= 147)) {
		 		return false;
		 	}
		}

    return true;
    }

    //---------------------------------------------------------------------------------------------
    // true when only katakana, 'ー' and '・'
    //---------------------------------------------------------------------------------------------
    public static boolean only_kata(String phrase) {
    int i,u,l;	char bb3;
    
		int phrase_len=phrase.length();
		for (i=0; i < phrase_len; i++) {
		  	bb3=phrase.charAt(i);
		   	u=bb3/256;
		   	l=bb3%256;
			// Passes 0x30A1..0x30FF, a range that already contains 'ー' and '・'. Hiragana and '、'
			// fail.
			if (!(bb3 == CHOON) && !(bb3 == CHUTEN) &&
				!(u == 48 && l >= 161)) {
				return false;
		  	}
		}

    return true;
    }

    //---------------------------------------------------------------------------------------------
    // counts the katakana
    //---------------------------------------------------------------------------------------------
    public static int how_many_kata(String phrase, int phrase_len) {
    int u,l,j;	char bb3;

    	j=0;
    	for (int i=0; i < phrase_len; i++) {
    		bb3=phrase.charAt(i);
    		u=bb3/256;
    		l=bb3%256;
    		// Counts 0x30A1..0x30FF, so 'ー' and '・' count as katakana. phrase_len must not exceed
    		// phrase.length().
    		if (u == 48 && l >= 161) j++;
    	}

    return j;
    }
      
    //---------------------------------------------------------------------------------------------
    // counts the characters that are neither latin nor kana
    //---------------------------------------------------------------------------------------------
    public static int how_many_kanji(String phrase, int phrase_len) {
    int u,l,j;	char bb3;

	j=0;
	for (int i=0; i < phrase_len; i++) {
		bb3=phrase.charAt(i);
		u=bb3/256;
		l=bb3%256;
	
		// Counts every code unit outside 0x0000..0x01FF and outside the 0x30xx block, plus '々'
		// (U+3005). "食べる" gives 1, and Cyrillic or fullwidth letters are counted as well.
		if (u != 0 && u != 1 && (u != 48 || l == 5)) j++;//l == 5 for '々'
	}

	return j;
	}

    //---------------------------------------------------------------------------------------------
    // counts the digits
    //---------------------------------------------------------------------------------------------
    public static int how_many_number(String phrase, int phrase_len) {
    	int j=0;

	    for (int i=0; i < phrase_len; i++) {
	    	// Character.isDigit also accepts non-ASCII digits such as the fullwidth '１'.
	    	if (Character.isDigit(phrase.charAt(i))) j++;
	    }

	    return j;
    }
      
    //---------------------------------------------------------------------------------------------
    // position of 'seek' as a whole word in 'control', -1 if not found
    //---------------------------------------------------------------------------------------------
	public static int is_there(String control, String seek, int optn) {
		int l,ok=0;
		
		l=seek.length();
		if (l == 0) return -1;

		int i=0,lj=control.length();
		// Matching runs on the normal_mean forms, so case and accents are ignored, while the
		// word-boundary test reads the original control at the same index.
		String control2=normal_mean(control,optn,false), seek2=normal_mean(seek,optn,false);
		do {
			i=control2.indexOf(seek2,i);
			if (i == -1) { break; }
			// A hit is skipped when a letter or digit comes just before it, or just after it when
			// it does not end the string; the search then resumes l further on. Example: control
			// "concat cat", seek "cat". The hit at 3 follows 'n' and is skipped; the hit at 7
			// follows a space and ends the string, so 7 is returned.
			if (i != 0 && Character.isLetterOrDigit(control.charAt(i-1)) ||
				i != lj-l && Character.isLetterOrDigit(control.charAt(Math.min(lj-1,i+l)))) i+=l;
			else ok=1;
		} while (ok == 0 && i+l <= lj);
				
		if (ok != 0) return i;
		return -1;
	}

	//---------------------------------------------------------------------------------------------
	// removes the dots between two letters
	//---------------------------------------------------------------------------------------------     
	public static String clean_german(String i) {
		char cust;
		StringBuffer horr;
	    
		int i_len=i.length();

		horr=new StringBuffer(512);
	    
		for (int i2=0; i2 < i_len; i2++) {
			cust=i.charAt(i2);
			// A '.' with a letter on both sides is dropped, and the first and last characters are
			// always kept: "z.B." gives "zB.".
			if (i2 != 0 && i2 != i_len-1 && cust == '.') {
				if (Character.isLetter(i.charAt(i2-1)) &&
					Character.isLetter(i.charAt(i2+1))) continue;
			}
			horr.append(cust);
		}

		return horr.toString();
	}

	//---------------------------------------------------------------------------------------------
	// adds the opening '¿' or '¡' when missing
	//---------------------------------------------------------------------------------------------     
	public static String clean_spanish(String i) {
		int p;
		StringBuffer horr;
	
	
		// Nothing changes without '?' or '!'. A '?' with no '¿' is handled first, and a '!' with
		// no '¡' only when that case does not apply.
		if (i.indexOf('?') == -1 && i.indexOf('!') == -1)
			return i;

		horr=new StringBuffer(512);

		// Without a comma before the '?', the '¿' goes at the very start, after dropping one
		// leading space: "qué hora es?" gives "¿qué hora es?".
		if ((p=i.indexOf('?')) != -1 && i.indexOf('¿') == -1) {
			int pp;
			if ((pp=i.indexOf(',')) != -1 && pp < p) {
				horr.append(i.substring(0,pp));
				horr.append('¿');
				if (i.charAt(pp+1) == ' ')
					horr.append(i.substring(pp+2));
				else horr.append(i.substring(pp+1));
			} else {
				horr.append('¿');
				if (i.charAt(0) == ' ')
					horr.append(i.substring(1));
				else horr.append(i);
			}
		} else if ((p=i.indexOf('!')) != -1 && i.indexOf('¡') == -1) {
			int pp;
			if ((pp=i.indexOf(',')) != -1 && pp < p) {
				horr.append(i.substring(0,pp));
				horr.append('¡');
				if (i.charAt(pp+1) == ' ')
					horr.append(i.substring(pp+2));
				else horr.append(i.substring(pp+1));
			} else {
				horr.append('¡');
				if (i.charAt(0) == ' ')
					horr.append(i.substring(1));
				else horr.append(i);
			}
		} else horr.append(i);
	
		return horr.toString();	
	}

	//---------------------------------------------------------------------------------------------
	// the only character outside the 0x30xx block, null if there is not exactly one
	//---------------------------------------------------------------------------------------------
	public static String get_one_kanji(String phrase, int debut) {
		String k2=null;
		char bb3;

	   	// Everything in 0x3000..0x30FF is ignored, and the result is the one remaining character.
	   	// It is null when there are none or several: "お茶" gives "茶", "お茶碗" gives null. An empty
	   	// phrase gives null.
	   	int pal=phrase.length();
	   	if (pal == 0) return null;
	   	k2=phrase.substring(debut);
	   	int p1=0,l=pal-debut;
	   	char[] kanjis=new char[l];

	   	//can't use Character.isLetterOrDigit(): Character.isLetter() returns
	   	//true with hiraganas and katakanas in android
	   	for (int i=0; i < l; i++) {
	   		bb3=k2.charAt(i);
	        int u2=bb3/256;
	        // Only the high byte is tested, so hiragana, katakana and '・' are all skipped, while
	        // Latin or fullwidth letters count as candidates.
	        if (u2 != 48) { kanjis[p1]=bb3; p1++; }
	   	}

		if (p1 == 1) k2=new String(kanjis,0,1);
		else k2=null;

		return k2;
	}

	//---------------------------------------------------------------------------------------------
	// 
	//---------------------------------------------------------------------------------------------
	public static boolean check_it_plural(String remword) {
		if (remword == null) return false;
		remword=remword.toLowerCase();
		// The word is lowercased and then compared exactly, so "Chiavi" matches but "chiave" does
		// not.
		for (int i=0; i < it_plural.length; i++) {
			if (remword.equals(it_plural[i])) return true;
		}
		
		return false;
	}

	//---------------------------------------------------------------------------------------------
	// 
	//---------------------------------------------------------------------------------------------
	public static boolean check_it_singular(String remword) {
		if (remword == null) return false;
		remword=remword.toLowerCase();
		for (int i=0; i < it_singular.length; i++) {
			if (remword.equals(it_singular[i])) return true;
		}
		
		return false;
	}

	//---------------------------------------------------------------------------------------------
	// very heuristic
	//---------------------------------------------------------------------------------------------
	public static String to_singular(String remword, String dbname) {
	// dbname is a database name whose last letter picks the rules. The general rule strips a final
	// 's' in every language except Spanish and Portuguese, and not after "ss" in English. Because
	// it comes earlier in the chain, the language branches below never see such words. For
	// example, "cities" gives "city" and "class" stays.
	String remword2="";

		remword2=remword;
		int rm_len=remword.length();
		if (rm_len > 4 && remword.endsWith("ies") && dbname.endsWith("g")) {
			remword2=remword.substring(0,rm_len-3)+"y";
		} else 
		if (rm_len > 2 && remword.endsWith("s") &&
			!dbname.endsWith("s") && !dbname.endsWith("p") &&
			( !dbname.endsWith("g") || remword.charAt(rm_len-2) != 's') ) {			//e.g. bus
			remword2=remword.substring(0,rm_len-1);
		
		} else if (rm_len > 3 && dbname.endsWith("f") && remword.endsWith("x")) {
			// French: a final x after more than three letters is cut, so "jeux" gives "jeu".
			remword2=remword.substring(0,rm_len-1);
		} else if (dbname.endsWith("d")) {
			// German: "-en" is cut after more than three letters, and a final "e" after more than
			// four: "Frauen" gives "Frau" and "Hunde" gives "Hund".
			if (rm_len > 3 && remword.endsWith("en")) {
				remword2=remword.substring(0,rm_len-2);
			} else if ( rm_len > 4 && remword.endsWith("e")) {
				remword2=remword.substring(0,rm_len-1);
			}
		} else if (dbname.endsWith("s")) {
			// Spanish words ending in 's' get here because the general rule skips Spanish:
			// "actrices" gives "actriz". Other "-es" words lose "es" when klat2jap.is_vowel
			// rejects the letter before it. Failing that, words ending in "-as", "-es" or "-os"
			// lose only the 's'.
			if (rm_len > 4 && remword.endsWith("ces")) {
			//(actrices)
				remword2=remword.substring(0,rm_len-3)+"z";
			} else if (rm_len > 4 && remword.endsWith("es") && 
						!klat2jap.is_vowel(remword.charAt(rm_len-3))) {
				remword2=remword.substring(0,rm_len-2);
			} else if ( rm_len > 4 &&
					( remword.endsWith("as") || remword.endsWith("es") || remword.endsWith("os")) ) {
				remword2=remword.substring(0,rm_len-1);
			}
		} else if (dbname.endsWith("p")) {
			// Portuguese rules are tried in order, and the first match wins: "limões" gives
			// "limão", "homens" gives "homem" and "normais" gives "normal".
			if (rm_len > 4 && remword.endsWith("res")) {
				remword2=remword.substring(0,rm_len-3)+"r";
			} else if (rm_len > 4 && remword.endsWith("zes")) {
				remword2=remword.substring(0,rm_len-3)+"z";
			} else if (rm_len > 4 && remword.endsWith("ses")) {
				remword2=remword.substring(0,rm_len-3)+"s";
			} else if (rm_len > 4 && 
					( remword.endsWith("ões") || remword.endsWith("ãos") | remword.endsWith("ães"))) {
				remword2=remword.substring(0,rm_len-3)+"ão";
			} else if (rm_len > 3 && remword.endsWith("ns")) {
				remword2=remword.substring(0,rm_len-2)+"m";			//homem  homens
			} else if (rm_len > 4 && remword.endsWith("eis")) {
				remword2=remword.substring(0,rm_len-3)+"il";
			} else if (rm_len > 4 && remword.endsWith("ais")) {
				remword2=remword.substring(0,rm_len-3)+"al";		//normal normais
			} else if (rm_len > 4 && remword.endsWith("uis")) {
				remword2=remword.substring(0,rm_len-3)+"ul";
			} else if (rm_len > 4 && 
					( remword.endsWith("eis") || remword.endsWith("éis"))) {
				remword2=remword.substring(0,rm_len-3)+"el";
			} else if (rm_len > 4 && 
					( remword.endsWith("ois") || remword.endsWith("óis"))) {
				remword2=remword.substring(0,rm_len-3)+"ol";
			} else if (rm_len > 3 && remword.endsWith("is")) {
				remword2=remword.substring(0,rm_len-2)+"il";
			} else if (rm_len > 4 && remword.endsWith("s") &&
						klat2jap.is_vowel(remword.charAt(rm_len-2)) ) {		//OK mesas but not prós
				remword2=remword.substring(0,rm_len-1);
			}
		} else if (dbname.endsWith("i")) {
			// Italian rules apply in order. Listed plurals end in e, "-ee" becomes "-ea", "-che"
			// becomes "-ca" and "-i" becomes "-o". Other "-e" words become "-a" unless listed as
			// singular or ending in ame, ale, ile, ere or ore. So "amiche" gives "amica", "libri"
			// gives "libro" and "case" gives "casa".
			if (check_it_plural(remword) == true) {
				remword2=remword.substring(0,rm_len-1)+"e";
			} else if (rm_len > 2 && remword.endsWith("ee")) {
				remword2=remword.substring(0,rm_len-1)+"a";
			} else if (rm_len > 3 && remword.endsWith("che")) {
				remword2=remword.substring(0,rm_len-2)+"a";
			} else if (rm_len > 2 && remword.endsWith("i")) {
				remword2=remword.substring(0,rm_len-1)+"o";
			} else if (rm_len > 3 && remword.endsWith("e") && 
				   !check_it_singular(remword) &&
				   !remword.endsWith("ame") &&
				   !remword.endsWith("ale") &&
				   !remword.endsWith("ile") &&
				   !remword.endsWith("ere") && 
				   !remword.endsWith("ore"))		
			{					
				remword2=remword.substring(0,rm_len-1)+"a";
			}
		
		}

		return remword2;
	}

	//---------------------------------------------------------------------------------------------
	// true when 'mot' is among the words of rec[1]
	//---------------------------------------------------------------------------------------------
	static boolean trans_exists(String[] rec, String mot, int optn, String header) {
		boolean yes=true;
		String[] de;
				
		// optn serves as the maximum number of parts read from rec[1], so optn 0 always gives
		// false. Matching is exact and case-sensitive.
		de=new String[optn];
		int kk=split_any(rec[1],de,optn),q0;
		
		for (q0=0; q0 < kk; q0++) {
			if (mot.equals(de[q0])) break;
		}
		if (q0 >= kk) yes=false;
		return yes;
	}

	//---------------------------------------------------------------------------------------------
	// 
	//---------------------------------------------------------------------------------------------
	public static int split_sreng(String[] fl, String text, int limit, String dbname) {
		int i=0;
		
		// Splits on spaces, '+', '-' and apostrophes. Each token is singularized with to_singular,
		// at most limit tokens are stored in fl, and the count stored is returned.
		StringTokenizer st=new StringTokenizer(text," +-'");
		while (st.hasMoreTokens() == true) {
			
			if (i >= limit) break;
			
			fl[i]=to_singular(st.nextToken(), dbname);
			
			//German mutations
			if (dbname.endsWith("d") && !fl[i].equals("michael")) 
			{
				// German ae and oe are folded to a and o, except in "michael". ue is folded to u
				// except in words containing "eue" or "aue" and words starting with 'q'. So
				// "fuesse" gives "fuss" once to_singular has removed the final e.
				fl[i]=fl[i].replaceAll("ae","a").replaceAll("oe","o");
				if (fl[i].indexOf("eue") == -1 && fl[i].indexOf("aue") == -1 &&
					!fl[i].startsWith("q"))
					fl[i]=fl[i].replaceAll("ue","u");
			}
				
			i++;
		}
		
		return i;
	}

	//---------------------------------------------------------------------------------------------
	// the number in column 'frequ' of the last record
	//---------------------------------------------------------------------------------------------
	public static int get_recnumber(String[][] jkipm, int frequ) {
		int i=0,i2;
		
		// Stops at the first row that is null or has a null frequ column, and parses that column
		// of the row before it. Rows "3" and "7" followed by a null row give 7. At least one row
		// must come before the stop.
		while (jkipm != null) {
			if (jkipm[i] == null) { break; }
			if (jkipm[i][frequ] == null) {  break; }
			i++;
		}	
		
		i2=i-1;

		return Integer.parseInt(jkipm[i2][frequ]);
	}

	//---------------------------------------------------------------------------------------------
	//
	//---------------------------------------------------------------------------------------------
	public static String get_japkey(String[][] mess, int mop, String keyb, int rscours) {
		String ans="*****";
		int i;
		
		// Both sides are normalized with ligatures split, so "Straße" matches "strasse". The first
		// matching row among the first mop gives its rscours column; no match gives "*****".
		keyb=kansub.normal_mean(keyb,0,true);
		for (i=0; i < mop; i++) {
			if (keyb.equals(kansub.normal_mean(mess[i][0],0,true))) 
				break;
		}
		
		if (i < mop) ans=mess[i][rscours];
		
		return ans;
	}

	//---------------------------------------------------------------------------------------------
	//
	//---------------------------------------------------------------------------------------------
	public static int get_dbnumber(String dbName) {

	
	    if(dbName == null) return -1;
	    
		// Accepts only exact, case-sensitive names. The numbers equal the DB_ constants, e.g.
		// "kokus" gives 10, which is DB_KOKUS. null or any other name gives -1.
		if (dbName.equals("kanjig")) return 0;
		else if (dbName.equals("kanjif")) return 1;
		else if (dbName.equals("kanjid")) return 2;
		else if (dbName.equals("kanjis")) return 3;
		else if (dbName.equals("kanjir")) return 4;
		else if (dbName.equals("kanjip")) return 5;
		else if (dbName.equals("kanjii")) return 6;
		else if (dbName.equals("kokug")) return 7;
		else if (dbName.equals("kokuf")) return 8;
		else if (dbName.equals("kokud")) return 9;
		else if (dbName.equals("kokus")) return 10;
		else if (dbName.equals("kokur")) return 11;
		else if (dbName.equals("kokup")) return 12;
		else if (dbName.equals("kokui")) return 13;
		else if (dbName.equals("katag")) return 14;
		else if (dbName.equals("kataf")) return 15;
		else if (dbName.equals("katad")) return 16;
		else if (dbName.equals("katas")) return 17;
		else if (dbName.equals("katar")) return 18;
		else if (dbName.equals("katap")) return 19;
		else if (dbName.equals("katai")) return 20;
		return -1;
		
	}
	
	
}
