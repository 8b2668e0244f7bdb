package dico.kan;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.StringTokenizer;

/**
 * All members are static and the class keeps no instance state. Each method that touches a file
 * opens it itself and closes its cursors and the database in its finally block.
 */
public class kansql {
/**
 * Name of the entry table in dictionary files, and also of the history table in the "x" companion
 * file read by find_hist and written by insert_hist.
 */
public static final String table = "general";
/**
 * Column names read by find_ky from keylist rows. krgw is read as an integer, and only for kanji
 * files outside r == 2; otherwise column 3 comes from kspw.
 */
public static final String kkw = "keyword";
public static final String kcw = "comword";
public static final String kkjw = "kjpword";
public static final String kkfw = "kfuword";
public static final String krgw = "rngword";
public static final String kspw = "supword";
public static final String ktable = "keylist";
/**
 * Table chosen by find_trx: ttable by default, rtable when r is 1, jtable when r is 2. Both tw and
 * tkaw are selected from whichever table is chosen.
 */
public static final String jtable = "japan";
public static final String rtable = "romaji";
public static final String ttable = "trans";
public static final String ttrw = "traword";
public static final String tkaw = "kanword";
/**
 * insert_hist writes rd as "dd-MM-yyyy HH:mm" and leaves rt empty. find_hist cuts a trailing "GMT"
 * part from rd if one is present.
 */
public static final String rd = "r_date";
public static final String rt = "r_time";
/**
 * Private column names of the general table, used by load_all, find_rc and the history methods.
 */
private static final String mw = "mainword";
private static final String aw = "auxword";
private static final String kw = "keyword";
private static final String kw2 = "keyword2";
private static final String rw = "relword";
private static final String afw = "afurword";
private static final String ajpw = "ajapword";
private static final String cw = "comword";
/**
 * Prefix for the numbered entry columns chaq0, chaq1, ... up to kanji.nbpro[j] - 1.
 */
private static final String cq = "chaq";
private static final String ln = "lanword";
private static final String tw = "traword";
private static final String dm = "domword";
private static final String ig = "imgword";
private static final String pw = "picword";
private static final String wb = "website";
private static final String protocol = "jdbc:postgresql:";
private static final String ip = "localhost";
private static final String port = "5432";
private static final String masterd = "template1";
private static final String masteru = "postgres";
private static final String masterp = "MASTER_PASSWORD";

/**
 * Width of each result row in find_rc: columns 0 to FIND_A, where FIND_A holds the rank code fty.
 */
static final int NBTEXTF = comkan.FIND_A + 1;
/**
 * Copied from kanji when the class is initialised. Every open prepends it to the file name, so the
 * value is expected to end with a path separator.
 */
static String DB_PATH = kanji.DB_PATH;
/**
 * Word cap per meaning token in split_is_there, and the size of the qi array in find_rc.
 */
static final int MAXENGW = 20;
static final int MAXTLIST = 20;
/**
 * Maximum number of matches find_rc collects in its style >= 0 scan. It is also passed to
 * kansub.trans_exists.
 */
static final int MAXFIND = 400;
/**
 * Maximum number of matches in the scan for entries that cannot be converted to latin.
 */
static final int MAXDISP = 100;
/**
 * find_rc calls task.do_publish once every MODUPRO rows it scans.
 */
static final int MODUPRO = 100;
/**
 * Added to a rank for a stronger match and subtracted as a penalty. split_is_there returns twice
 * this value when a meaning token holds exactly the searched words.
 */
static final int PERTINENT = 10000;		// influence position pertinence
/**
 * Offset added to fty when the match came through a reading of an entry, which sets reading
 * matches apart from direct entry matches (CHAQ_A + jk).
 */
static final int MODUSPL = 1000;

/**
 * Sets the user version to 0, so a later check_database returns 0 whenever kanji.DATABASE_VERSION
 * is positive. Errors are printed and swallowed, and the database is always closed.
 */
public static void invalidate_database( final String database) {
	SQLiteDatabase myDataBase = null;
	try {
		myDataBase = SQLiteDatabase.openDatabase(DB_PATH+database, null, SQLiteDatabase.OPEN_READWRITE);
		myDataBase.setVersion(0);	
	} catch (Exception e) {
		e.printStackTrace();
	} finally {
		if (myDataBase != null)
			myDataBase.close();
	}
}	// end invalidate_database

/**
 * Returns -1 on any error, 0 when the user version is below kanji.DATABASE_VERSION, and otherwise
 * the row count of the general table. Files not ending in "x" also load their header into
 * kanji.major, minor, totsize and nbpro at index j.
 */
public static int check_database(final String database, final int j) {
	Cursor mCursor = null, mCurh = null;
	int nbRows, k;
	SQLiteDatabase myDataBase = null;
	String table;

	try {
		// Opened read-only. The version is checked before anything else, so an outdated file
		// returns 0 without reading its header or row count.
		myDataBase = SQLiteDatabase.openDatabase(DB_PATH+database, null, SQLiteDatabase.OPEN_READONLY);
		int ver = myDataBase.getVersion();
		Log.i("MyActivity", "in check_database ver="+ver+",database="+database);
		if (ver < kanji.DATABASE_VERSION)
			return 0;
		// History files (names ending in "x") have no header table, so the header arrays at index
		// j keep their earlier values for them.
		if (!database.endsWith("x")) {
			// default header values, replaced by the header table
			kanji.major[j] = 5;
			kanji.minor[j] = 0;
			kanji.totsize[j] = 0;
			kanji.nbpro[j] = comkan.NBPRO_OLD;
			if (kanji.major[j] >= 5) {
				String sufh = "SELECT * FROM header";
				mCurh = myDataBase.rawQuery(sufh, null);
				// Header rows are taken in storage order, and only column 1 is read. Row 0 gives
				// major, row 1 minor, row 2 totsize and row 3 nbpro. Extra rows are ignored, and
				// missing rows leave the defaults set just above.
				k = 0;
				while (mCurh.moveToNext()) {
					int value = mCurh.getInt(1);
					if (k == 0)
						kanji.major[j] = value;
					else if (k == 1)
						kanji.minor[j] = value;
					else if (k == 2)
						kanji.totsize[j] = value;
					else if (k == 3)
						kanji.nbpro[j] = value;
					k++;
				}
			}
			Log.i("MyActivity", "in check_database j="+j+",major="+kanji.major[j]+",minor="
						+kanji.minor[j]+",totsize="+kanji.totsize[j]+",nbpro="+kanji.nbpro[j]);
		}
		table = kansql.table;
		String suf = "SELECT Count(*) FROM "+table;
		mCursor = myDataBase.rawQuery(suf, null);
		// Count(*) always yields exactly one row, so moveToFirst needs no check.
		mCursor.moveToFirst();
		nbRows = mCursor.getInt(0);
	} catch (Exception e) {
		e.printStackTrace();
		return -1;
	} finally {
		if (mCurh != null)
			mCurh.close();
		if (mCursor != null)
			mCursor.close();
		if (myDataBase != null)
			myDataBase.close();
	}
	return nbRows;
}   //  end check_database

/**
 * Adds the long vowel kana that romaji input often drops: a う after こ, そ, と, ほ, も and ょ, and an い
 * after け, せ, て, へ and め. A following お or え is replaced rather than doubled. For example "とお"
 * becomes "とう", "せえ" becomes "せい", "ほか" becomes "ほうか", and "とう" stays as it is. Strings shorter
 * than 2 come back unchanged.
 */
private static String correct_choon(final String str) {
	StringBuffer strbuf = new StringBuffer(512);
	int i = 0, iv;
	char c;
	final int lg = str.length();
	if (lg < 2)
		return str;
	for (;;) {
		c = str.charAt(i);
		strbuf.append(c);
		if (c == 'こ' || c == 'そ' || c == 'と' || c == 'ほ' || c == 'も' || c == 'ょ') {
			if (i == lg-1)
				strbuf.append('う');
			else {
				iv = i + 1;
				final char c2 = str.charAt(iv);
				if (c2 != 'う' && c2 != 'お')
					strbuf.append('う');
			}
		}
		if (c == 'こ' || c == 'そ' || c == 'と' || c == 'ほ' || c == 'も' || c == 'ょ') {
			if (i != lg-1) {
				iv = i + 1;
				// The second check for the same kana: a following お is not copied, because i jumps
				// past it after an う has been appended in its place.
				if (str.charAt(iv) == 'お') {
					strbuf.append('う');
					i = iv;
				}
			}
		}
		if (c == 'け' || c == 'せ' || c == 'て' || c == 'へ' || c == 'め') {
			if (i == lg-1)
				strbuf.append('い');
			else {
				iv = i + 1;
				final char c2 = str.charAt(iv);
				if (c2 != 'い' && c2 != 'え')
					strbuf.append('い');
			}
		}
		if (c == 'け' || c == 'せ' || c == 'て' || c == 'へ' || c == 'め') {
			if (i != lg-1) {
				iv = i + 1;
				// Same skip for the e-row: a following え is replaced by い and then skipped.
				if (str.charAt(iv) == 'え') {
					strbuf.append('い');
					i = iv;
				}
			}
		}
		i++;
		if (i >= lg)
			break;
	}
	return strbuf.toString();
}	// end correct_choon

/**
 * Returns s1 with the last character of sel appended, or null. It gives a result only when sel has
 * at least 3 characters and is all hiragana, s1 has at least 2 characters, and s1 does not already
 * end with that character. For example, s1 "取消" with sel "とりけし" gives "取消し". find_rc calls it with
 * the main word and its first related word.
 */
private static String with_last_hira(final String s1, final String sel) {
	final int lg = sel.length();
	if (lg < 3 || !kansub.only_hira(sel))
		return null;
	char c = sel.charAt(lg-1);
	final int lg1 = s1.length();
	if (lg1 < 2)
		return null;
	if (c == s1.charAt(lg1-1))
		return null;
	return s1 + c;
}	// end with_last_hira

/**
 * Returns 0 when s1 and s2 become equal after each drops a trailing copy of sel's last character,
 * and -1 otherwise. It also returns -1 when sel is shorter than 3 characters or is not all
 * hiragana.
 */
private static int without_last_hira(final String s1, final String s2, final String sel) {
	final int lg = sel.length();
	if (lg < 3 || !kansub.only_hira(sel))
		return -1;
	final char c = sel.charAt(lg-1);
	final String s1b = remove_last_hira(s1,c);
	final String s2b = remove_last_hira(s2,c);
	if (s1b.equals(s2b))
		return 0;
	return -1;
}	// end without_last_hira

/**
 * Drops the last character of s2 only when it equals c, s2 has more than 2 characters, and
 * kansub.how_many_kanji counts all lg - 1 leading characters. Otherwise s2 is returned as given.
 */
private static String remove_last_hira(final String s2, final char c) {
	String str;
	final int lg = s2.length();
	str = s2;
	if (lg > 2 ) {
		final int lg1 = lg - 1;
		if (c == s2.charAt(lg1) && kansub.how_many_kanji(s2,lg1) == lg1)
			str = s2.substring(0,lg1);
	}
	return str;
}	// end remove_last_hira

/**
 * Returns 0 when sub occurs in sfull as a whole word, meaning no letter or digit touches it on
 * either side, and -1 otherwise. For example, with sfull "catalog cat" and sub "cat", the hit at 0
 * is followed by 'a', so the search goes on from 3 and accepts the hit at 8.
 */
private static int sub_is_there(final String sfull, final String sub)  {
	int pos, i;
	boolean ok = false;
	final int l1 = sub.length();
	final int lts = sfull.length();
	i = 0;
	do {
		pos = sfull.indexOf(sub,i);
		if (pos == -1)
			break;
		// An occurrence glued to a letter or digit is skipped by restarting the search just past
		// it.
		if ((pos != 0 && Character.isLetterOrDigit(sfull.charAt(pos-1))) ||
			(pos != lts-l1 && Character.isLetterOrDigit(sfull.charAt(pos+l1))))
			i = pos + l1;
		else
			ok = true;		// sub is there as word
	} while (!ok && i + l1 <= lts);
	if (ok)
		return 0;
	return -1;
}	// end of sub_is_there()

/**
 * Returns PERTINENT * 2 when some token of mean (split on , ! ? ;) has exactly the nbwords words,
 * 0 when a token holds all of them among other words, and -1 otherwise. Bracketed text is dropped,
 * and each word goes through kansub.to_singular before comparing. For example, with words ["meal"]
 * (already in the form to_singular gives), "to eat (food), meal" fails on "to eat " and returns
 * PERTINENT * 2 on " meal". With nbwords 0, every token is skipped, so the result is -1.
 */
private static int split_is_there(final String mean, final String[] words, final int nbwords, final String database) {
	int ip, ir, i, n, lt;
	String chev, str2;
	final StringTokenizer st = new StringTokenizer(mean,",!?;");
	// Only the first 50 tokens are examined.
	for (ir = 0; st.hasMoreTokens() && ir < 50; ir++) {
		final String stoken = st.nextToken();	
		n = stoken.length();
		// remove the parts between brackets
		for (i = 0, chev = ""; i < n; i++) {
			// Copies the text between brackets out of chev. i jumps to the closing ')' and the
			// loop's i++ moves past it. An unclosed '(' drops the rest of the token. For example,
			// "a (b) c" gives "a  c".
			int pos = stoken.indexOf('(',i);
			if (pos == -1)
				break;
			chev = chev + stoken.substring(i, pos); 
			i = stoken.indexOf(')',pos+1); 
			if (i == -1) {
				i = n;
				break;
			}
		}
		if (i < n)
			chev = chev + stoken.substring(i);
		StringTokenizer st2 = new StringTokenizer(chev, " '[]");
		String[] ts = new String[MAXENGW];
		for (lt = 0; st2.hasMoreTokens() && lt < MAXENGW; lt++) {
			str2 = st2.nextToken();
			ts[lt] = kansub.to_singular(str2,database);
		}	// end for lt
		// A token with fewer words than are searched cannot hold all of them.
		if (lt < nbwords)
			continue;
		for (i = 0; i < nbwords; i++) {
			for (ip = 0; ip < lt; ip++) {
				if (words[i].equals(ts[ip]))
					break;
			}
			if (ip >= lt)
				break;
		}
		// i < nbwords means some searched word was missing from this token.
		if (nbwords == 0 || i < nbwords)
			continue;
		if (nbwords == lt)
			return PERTINENT * 2;
		return 0;	// is there but not alone
	}
	return -1;
}	// end of split_is_there()

/**
 * Returns -1 for an empty sel. Otherwise it normalises meaning through kansub.normal_mean and
 * treats '-' and '.' as spaces. It then matches whole words: split_is_there for SRENG,
 * sub_is_there on the hiragana form for SRHIR, and sub_is_there on the text for the other styles.
 * A first-try hit in SRROM or SRHIR gains PERTINENT. The fallbacks below return their result
 * without that bonus.
 */
private static int main_is_there(final String meaning, final String sel, final String[] words, final int nbwords, 
												final int lan, int style, final String database) throws Exception {
	int find;
	if (sel.length() == 0)
		return -1;
	final String norm = kansub.normal_mean(meaning,lan,true);
	final String mean = norm.replace('-',' ').replace('.',' ');
	if (style == comkan.SRENG)
		find = split_is_there(mean,words,nbwords,database);
	else if (style == comkan.SRHIR)
		find = sub_is_there(kansub.to_hiragana(mean),sel);
	else
		find = sub_is_there(mean,sel);
	if (find >= 0) {
		if (style == comkan.SRROM || style == comkan.SRHIR)
			find += PERTINENT;
		return find;
	}

	// Fallbacks: katakana files ignore the long sign "ー" on both sides. Romaji and hiragana retry
	// with correct_choon added to sel. English joins the parts around '-' and '.' instead of
	// spacing them, so "e-mail" can match "email".
	if (style == comkan.SRJAP && database.startsWith("kata")) {		// remove the "ー" in katakana
		find = sub_is_there(mean.replaceAll("ー", ""),sel.replaceAll("ー", ""));
	}
	else if (style == comkan.SRROM || style == comkan.SRHIR)
		find = sub_is_there(mean,correct_choon(sel));
	else if (style == comkan.SRENG && find < 0) {
		if (norm.indexOf('-') != -1 || norm.indexOf('.') != -1) {
			final StringBuffer strbuf = new StringBuffer(512);
			for (int i = 0, len = norm.length(); i < len; i++) {
				char c = norm.charAt(i);
				if (c != '-' && c != '.')
					strbuf.append(c);
			}
			find = split_is_there(strbuf.toString(),words,nbwords,database);
		}
	}
	return find;
}	// end of main_is_there

/**
 * Copies the current row of rs into matrix row ifnd and returns ifnd + 1. When place > 0, rows
 * ifnd to place - 1 first move down one slot. find_rc passes fnd and j2 here, so each new match
 * lands right after the earlier matches and pushes the cross references already loaded down by
 * one. The matrix must have room for row place. A place of -1 loads only the main word and blanks
 * columns 3 and 6.
 */
private static int load_all(final String[][] matrix, int ifnd, final Cursor rs, final int place, 
									final int fty, final int j) {
	String chaqname;
	int k, l;
	if (place > 0)
		for (k = place - 1; k >= ifnd; k--) {
			for (l = 0; l < NBTEXTF; l++) {
				matrix[k + 1][l] = matrix[k][l];
			}
		}
	matrix[ifnd][0] = rs.getString(rs.getColumnIndex(kansql.mw));
	if (place != -1) {
		matrix[ifnd][1] = rs.getString(rs.getColumnIndex(kansql.aw));
		matrix[ifnd][2] = rs.getString(rs.getColumnIndex(kansql.kw));
		matrix[ifnd][9] = rs.getString(rs.getColumnIndex(kansql.kw2));
		matrix[ifnd][3] = rs.getString(rs.getColumnIndex(kansql.rw));
		matrix[ifnd][7] = "";
		matrix[ifnd][5] = rs.getString(rs.getColumnIndex(kansql.afw));
		// Columns 13 and 11 exist only from the header version given by MAJOR_VERSION with
		// MINOR_VERSION or MINOR_VERSION_LAN. Older files get empty strings there.
		if (kanji.major[j] >= kanji.MAJOR_VERSION && kanji.minor[j] >= kanji.MINOR_VERSION)
			matrix[ifnd][13] = rs.getString(rs.getColumnIndex(kansql.ajpw));
		else
			matrix[ifnd][13] = "";
		matrix[ifnd][6] = rs.getString(rs.getColumnIndex(kansql.cw));
		// One column per entry, chaq0 to chaq(nbpro - 1), stored from CHAQ_A on.
		for (k = 0; k < kanji.nbpro[j]; k++) {
			chaqname = kansql.cq+Integer.toString(k);
			matrix[ifnd][k+comkan.CHAQ_A] = rs.getString(rs.getColumnIndex(chaqname));
		}
		if (kanji.major[j] >= kanji.MAJOR_VERSION && kanji.minor[j] >= kanji.MINOR_VERSION_LAN)
			matrix[ifnd][11] = rs.getString(rs.getColumnIndex(kansql.ln));
		else
			matrix[ifnd][11] = "";
		// The rank code chosen by find_rc, kept as text in the last column.
		matrix[ifnd][comkan.FIND_A] = Integer.toString(fty);
	}
	else {		// cross references: main word only
		matrix[ifnd][3] = "";
		matrix[ifnd][6] = "";
	}
	ifnd++;
	return ifnd;
}	// end load_all

/**
 * Returns 0 when replacing a related word at the start of sour by main gives sel. indexOf runs
 * on a prefix as long as relw[k], so found can only be 0 or -1. For example, sour "abcd", relw
 * "ab" and main "X" give "Xcd".
 */
static int kanji_kana_variant(final String sour, final String sel, final String main, final String[] relw, final int nbrel) {
	int k, len, found;
	String resu;
	len = sour.length();
	for (k = 0; k < nbrel; k++) {
		found = sour.substring(0,Math.min(relw[k].length(),len)).indexOf(relw[k]);
		if (found >= 0) {
			resu = sour.substring(0,found) + main;
			// Appends the rest of sour after the replaced related word, if anything is left.
			if (found + relw[k].length() < len)
				resu = resu + sour.substring(found+relw[k].length());
			if (resu.equals(sel))
				return 0;
		}
	}
	return -1;
}	// end kanji_kana_variant

/**
 * Replaces the first occurrence of mainloa in fullkana by each relwid[k] that occurs inside relw,
 * and returns 0 when the result equals sel. For example, fullkana "AXB", mainloa "X" and relwid
 * ["y"] with "y" in relw give "AyB". When mainloa is absent, off is -1 and the method returns -1.
 */
static int kana_kanji_variant(final String fullkana, final String relw, final String sel, final String mainloa, final String[] relwid, final int nbrel) {
	int k,off,debind,len;
	String resu;
	off = fullkana.indexOf(mainloa);
	debind = mainloa.length();
	len = fullkana.length();
	for (k = 0; k < nbrel; k++) {
		if (off >= 0 && relw.indexOf(relwid[k]) >= 0) {
			resu = fullkana.substring(0,off)+relwid[k];
			if (off+debind < len)
				resu = resu+fullkana.substring(off+debind);
			if (resu.equals(sel))
				return 0;
		}
	}
	return -1;
}	// end kana_kanji_variant

/**
 * Selects traword and kanword from trans, romaji or japan (by r) for rows whose traword equals any
 * of the nwords words. The query uses bound parameters joined by "or". Up to lim rows go into
 * result, followed by a trailer row. find_rc later reads column 0 of the rows and the trailer
 * count as its cmatword.
 */
public static String[][] find_trx(final String database, final int lan, final int lim, final int r, 
												final String[] words, final int nwords) {
	SQLiteDatabase myDataBase = null;
	int i, j;
	Cursor rs = null;
	Log.i("MyActivity", "in find_trx database="+database+", lan="+lan+", nbw="+nwords);
	final String[][] result = new String[lim+1][2];
	String query, table;

	try {
		myDataBase = SQLiteDatabase.openDatabase(DB_PATH+database, null, SQLiteDatabase.OPEN_READONLY);
		table = kansql.ttable;
		if (r == 1)
			table = kansql.rtable;
		else if (r == 2)
			table = kansql.jtable;
		query = "SELECT "+kansql.tw+", "+kansql.tkaw+" FROM "+table+" where ";
		final String[] args = new String[nwords];
		for (j = 0; j < nwords; j++) {
			query = query+kansql.tw+" == ?";
			args[j] = String.valueOf(words[j]);
			if (j < nwords - 1)
				query = query+" or ";
			else
				query = query+";";
		}
		rs = myDataBase.rawQuery(query, args);
		Log.i("MyActivity", "in find_trx after rawQuery database="+database+", lan="+lan+", query="+query+", r="+r);
		// i and j advance together here, so both end as the number of rows read, at most lim.
		for (i = j = 0; rs.moveToNext() && j < lim; j++) {
			result[j][0] = rs.getString(rs.getColumnIndex(kansql.tw));
			result[j][1] = rs.getString(rs.getColumnIndex(kansql.tkaw));
			i++;
		}	// end while rs
		Log.i("MyActivity", "in find_trx after rs.moveToNext(), database="+database+", i="+i
								+",j="+j+", r="+r);
		// For r == 2, the trailer is forced to row 1 with count 1 and row 2 is cut off, so only
		// the first pair stays visible. This needs lim >= 2.
		if (r == 2) {
			result[1][0] = Integer.toString(1);
			result[2][0] = null;
		}
		else
			result[j][0] = Integer.toString(j);		// meaning number of find
	} catch (Exception e) {
		Log.i("MyActivity", "exception in find_trx database="+database+", lan="+lan+", nbw="+nwords);
		StringWriter errors = new StringWriter();
		e.printStackTrace(new PrintWriter(errors));
		kanji.stack = database + "*" + errors.toString();
		Log.i("MyActivity", kanji.stack);
		return null;
	} finally {
		if (rs != null)
			rs.close();
		if (myDataBase != null)
			myDataBase.close();
	}
	return result;
}	// end of find_trx

/**
 * Reads keylist, or keylist2 when r is 2, up to kanji.MAXKEYREC rows of four columns. For Japanese
 * it sorts them by column 2. The count goes into column 0 of the row after the last, and an empty
 * table gives null.
 */
public static String[][] find_ky(final String database, final int lan, final int r) {
	SQLiteDatabase myDataBase = null;
	int i;
	Cursor rs = null;
	boolean kanforg;
	Log.i("MyActivity", "in find_ky database="+database+", lan="+lan);
	final int lim = kanji.MAXKEYREC;
	String[][] result = new String[lim+1][4];

	try {
		myDataBase = SQLiteDatabase.openDatabase(DB_PATH+database, null, SQLiteDatabase.OPEN_READONLY);
		// kanforg is false whenever r is 2, so the reset to keylist below only applies to queries
		// that already name keylist. Its real effect is to choose the integer rngword column for
		// kanji files.
		kanforg = database.startsWith("kanji") && r != 2;
		String query = "SELECT * FROM keylist";
		if (r == 2)
			query += "2";
		if (kanforg)
			query = "SELECT * FROM keylist";
		rs = myDataBase.rawQuery(query, null);
		Log.i("MyActivity", "in find_ky after rawQuery database="+database+", lan="+lan
								+", lim="+lim);
		for (i = 0; rs.moveToNext() && i < lim; i++) {
				result[i][0] = rs.getString(rs.getColumnIndex(kansql.kkw));
				result[i][1] = rs.getString(rs.getColumnIndex(kansql.kkjw));
				result[i][2] = rs.getString(rs.getColumnIndex(kansql.kkfw));
				if (kanforg)
					result[i][3] = Integer.toString(rs.getInt(rs.getColumnIndex(kansql.krgw)));
				else
					result[i][3] = rs.getString(rs.getColumnIndex(kansql.kspw));
			}
		Log.i("MyActivity", "in find_ky after rs.moveToNext(), database="+database+", lan="+lan+", i="+i);
		if (i != 0) {
			if (lan == comkan.LANJAP)
				result = sort_japkey(i, result);
			result[i][0] = Integer.toString(i);		// meaning number of find
		}
		else
			result = null;
	} catch (Exception e) {
		Log.i("MyActivity", "exception in find_ky search database="+database+", lan="+lan);
		StringWriter errors = new StringWriter();
		e.printStackTrace(new PrintWriter(errors));
		kanji.stack = database + "*" + errors.toString();
		return null;
	} finally {
		if (rs != null)
			rs.close();
		if (myDataBase != null)
			myDataBase.close();
	}
	return result;
}	// end of find_ky

public static String[][] find_hist(final String database) {
	SQLiteDatabase myDataBase = null;
	int i;
	String dat;
	Cursor rs = null;

	try {
		final String[][] result = new String[kanji.MAXHIST+2][4];
		String table;
		// The history lives in the companion file whose name ends in "x". Rows come back in the
		// table's own order, since no ORDER BY is given.
		myDataBase = SQLiteDatabase.openDatabase(DB_PATH+database+"x", null, SQLiteDatabase.OPEN_READONLY);
		table = kansql.table;
		rs = myDataBase.rawQuery("SELECT * FROM "+table, null);
		for (i = 0; rs.moveToNext() && i < kanji.MAXHIST; i++) {
				result[i][0] = rs.getString(rs.getColumnIndex(kansql.mw));
				result[i][1] = rs.getString(rs.getColumnIndex(kansql.aw));
				result[i][2] = rs.getString(rs.getColumnIndex(kansql.kw));
				dat = rs.getString(rs.getColumnIndex(kansql.rd));
				// Cuts the date at the character before "GMT", so a value ending in " GMT..." also
				// loses the space.
				int l = dat.indexOf("GMT");
				if (l != -1)
					dat = dat.substring(0,l-1);
				result[i][3] = dat;
			}
		// The trailer row holds the number of rows read. The matrix has MAXHIST + 2 rows, so this
		// row always fits.
		result[i][0] = Integer.toString(i);		// meaning number of insert
		return result;
	} catch (Exception e) {
		Log.i("MyActivity", "error in find_hist with database="+database);
		e.printStackTrace();
	} finally {
		if (rs != null)
			rs.close();
		if (myDataBase != null)
			myDataBase.close();
	}
	return null;
}	// end find_hist

/**
 * Adds sel to the history file, removing the oldest entry when MAXHIST are already stored. Returns
 * the number of entries after the insert, or -1 on error.
 */
public static int insert_hist(final String database, final String sel, final int style, final String keysel) {
	Log.i("MyActivity", "in insert_hist search database="+database+", sel="+sel);
	int i;
	Cursor rs = null;
	SQLiteDatabase myDataBase = null;
	String mainloa = null, table, query1;
	int nbrec;

	try {
			table = kansql.table;
			myDataBase = SQLiteDatabase.openDatabase(DB_PATH+database+"x", null, SQLiteDatabase.OPEN_READWRITE);
			String s2 = "SELECT "+kansql.mw+" FROM "+table+" WHERE "+kansql.mw+" = ?";
			rs = myDataBase.rawQuery(s2, new String[] {String.valueOf(sel)});

			// Any earlier row for the same word is removed, so searching a word again moves it to
			// the newest place instead of keeping two rows.
			for (i = 0; rs.moveToNext(); i++);
			if (i > 0) {
				final String str = "DELETE FROM "+table+" WHERE "+kansql.mw+" = ?";
				myDataBase.execSQL(str, new Object[] {String.valueOf(sel)});
			}

			// Newest first by insertion order: r_date ("dd-MM-yyyy HH:mm") neither sorts across days
			// nor tells apart searches made within the same minute.
			query1 = "SELECT * FROM "+table+" ORDER BY rowid DESC";
			rs.close();
			rs = myDataBase.rawQuery(query1, null);

			// Counts at most MAXHIST rows. mainloa ends as the last row read, the oldest, which is
			// the one removed when the history is full.
			for (i = 0; rs.moveToNext() && i < kanji.MAXHIST; i++) {
				mainloa = rs.getString(rs.getColumnIndex(kansql.mw));
			}
			Log.i("MyActivity", "in insert_hist with database="+database+", count="+i
									+", query1="+query1);

			// history full: the oldest entry is removed
			if (i >= kanji.MAXHIST && mainloa != null) {
				final String deleteString = "DELETE FROM "+table+" WHERE "+kansql.mw+" = ?";
				myDataBase.execSQL(deleteString, new Object[] {mainloa});
				// After the delete, i is MAXHIST - 1, so the insert below always runs and the
				// count ends back at MAXHIST.
				i--;
				Log.i("MyActivity", "in insert_hist with database="+database+", count="+i
									+", deleteString1="+deleteString);
			}

			if (i < kanji.MAXHIST) {
				final String dat = (new SimpleDateFormat("dd-MM-yyyy HH:mm")).format(new Date());

				// The search style goes into the auxword column and keysel into keyword. sel and
				// keysel pass through sqlhelp.add_quote because they are spliced into the SQL
				// text.
				final String insertString = "INSERT INTO "+table+
					"("+kansql.mw+","+kansql.aw+","+kansql.kw+","+kansql.kw2+","+kansql.rw+","+kansql.afw
						+","+kansql.cw+","+
					kansql.ajpw+","+kansql.rd+","+kansql.rt+") VALUES('"+sqlhelp.add_quote(sel)+"','"
					+Integer.toString(style)+"','"+sqlhelp.add_quote(keysel)+"','','','','','','"
					+dat+"','')";
				myDataBase.execSQL(insertString);
				i++;
				Log.i("MyActivity", "in insert_hist with database="+database+", count="+i+
						", insertString="+insertString);
			}
			nbrec = i;
	} catch (Exception e) {
			Log.i("MyActivity", "error in insert_hist with database="+database+", sel="+sel);
			e.printStackTrace();
			nbrec = -1;
	} finally {
			if (rs != null)
				rs.close();
			if (myDataBase != null)
				myDataBase.close();
	}
	return nbrec;
}	// end insert_hist

/**
 * Deletes from the general table every row whose main word equals column 0 of one of the first nbr
 * rows of matword. All deletes run in one transaction, so a failure rolls them all back and
 * returns false.
 */
public static boolean delete_rc(final String database, final String[][] matword, final int nbr) {
	Log.i("MyActivity", "in delete_rc search database="+database+", nbr="+nbr);
	String query1 = "";
	Cursor rs = null;
	SQLiteDatabase myDataBase = null;

	try {
			myDataBase = SQLiteDatabase.openDatabase(DB_PATH+database, null, SQLiteDatabase.OPEN_READWRITE);
			myDataBase.beginTransaction();
			query1 = "SELECT * FROM "+kansql.table;
			// This cursor covers the whole table only so its row count can be logged after the
			// deletes.
			rs = myDataBase.rawQuery(query1, null);
			for (int i = 0; i < nbr; i++) {
				query1 = "DELETE FROM "+kansql.table+" WHERE "+kansql.mw+" = ?";
				Log.i("MyActivity", "before rawQuery in delete_rc with database="+database+", query="+query1
								+", lg="+matword[i][0].length());
				myDataBase.execSQL(query1, new Object[] {matword[i][0]});
			}
			Log.i("MyActivity", "after getCount in delete_rc with database="+database+", count="
								+rs.getCount());
			myDataBase.setTransactionSuccessful();
	} catch (Exception e) {
			Log.i("MyActivity", "error in delete_rc with database="+database+", query"+query1);
			e.printStackTrace();
			return false;
	} finally {
			// endTransaction commits only when setTransactionSuccessful was reached. It must run
			// before close.
			if (myDataBase != null)
				myDataBase.endTransaction();
			if (rs != null)
				rs.close();
			if (myDataBase != null)
				myDataBase.close();
	}
	return true;
}	// end delete_rc

/**
 * Maps a file name prefix to an index: kanji gives 0, koku 1, kata 2. Any other name also gives 0.
 */
public static int dbase_ix(final String database) {

	if (database.startsWith("kanji"))
		return 0;
	if (database.startsWith("koku"))
		return 1;
	if (database.startsWith("kata"))
		return 2;
	return 0;		// default
}

/**
 * Scans the general table of one dictionary. When style >= 0 it matches sel in the given search
 * style. When style is -1 and r is 0 it matches keywords. When style is below -1 and r is 0 it
 * lists rows whose first word cannot be converted to latin. For other r with a negative style it
 * lists rows as cross references. Matches fill the front of the result and cross references follow
 * them. The trailer row holds the total loaded in column 0 and the match count in column 1.
 * task.tfind is raised for each match in the first two modes.
 */
public static String[][] find_rc(final asynsql task, final String database, final int lan, final String sel, final int style, 
														final int r, final boolean digi, final int nbquest, 
														final String[][] cmatword, final String[] words, 
														int nbwords, final int j) {
	Log.i("MyActivity", "in find_rc database="+database+", sel="+sel+", sty="+style+", r="+r+", digi="+digi+", nbquest="+nbquest);
	// Each scanned row loads at most one result row and scanning stops at nbquest rows, so nbquest
	// + 2 rows leave room for the trailer.
	final String[][] result = new String[nbquest+2][NBTEXTF];
	SQLiteDatabase myDataBase = null;
	Cursor rs = null;
	// i counts scanned rows, j2 loaded rows, fnd loaded matches, and nbf matches toward the
	// MAXFIND or MAXDISP cap. fty is the rank code written to column FIND_A.
	int i = 0, j2 = 0, fnd = 0, nbf = 0, nbret = 0, k, jk, find, fty;
	String main = "", comw = "", keyw = "";

	try {
		myDataBase = SQLiteDatabase.openDatabase(DB_PATH+database, null, SQLiteDatabase.OPEN_READONLY);
		rs = myDataBase.rawQuery("SELECT * FROM "+kansql.table, null);

		if (style >= 0) {
			// words of the previous search which must be in the translations
			final String[] qi = new String[MAXENGW];
			int lgt = 0;
			// cmatword ends at its first null row, or at its last row when find_trx filled all of
			// them. The row just before that is the count trailer written by find_trx.
			while (cmatword != null && lgt < cmatword.length && cmatword[lgt] != null && cmatword[lgt][0] != null)
				lgt++;
			Log.i("MyActivity", "in find_rc search lgt="+lgt+", nbw="+nbwords);
			// For styles other than SRENG and SRHIR, the filter word count comes from the trailer
			// of cmatword. It is turned off (0) when there is no trailer or more than 2 words. For
			// SRENG and SRHIR, the caller's nbwords is kept only when it equals that trailer.
			if (style != comkan.SRENG && style != comkan.SRHIR) {
				if (lgt != 0 && cmatword[lgt-1][0] != null)
					nbwords = Integer.parseInt(cmatword[lgt-1][0]);
				if (lgt == 0 || cmatword[lgt-1][0] == null || nbwords > 2)
					nbwords = 0;
			}
			else if (lgt == 0 || cmatword[lgt-1][0] == null || nbwords != Integer.parseInt(cmatword[lgt-1][0]))
				nbwords = 0;
			// qi, not words, is what main_is_there receives as the word list, so English splitting
			// is checked against the previous search's words.
			for (k = 0; k < nbwords; k++)
				qi[k] = cmatword[k][0];

			final String kati, ksel, etri;
			// A first character below U+0100 means the romaji was typed in latin letters.
			// words[0], words[1] and words[2] then give the forms compared as kati, ksel and etri.
			// Otherwise those three are runs of '$' or '%' instead of words.
			if (style == comkan.SRROM && sel.charAt(0) / 256 == 0) {
				kati = words[0];
				ksel = words[1];
				etri = words[2];
			}
			else {
				kati = "$$$$$$$$$$$$$";
				ksel = "%%%%%%%%%%%%%%";
				etri = "$$$$$$$$$$$$$";
			}

			// The scan ends on kanji.scancel, at the end of the table, after nbquest rows, or
			// after MAXFIND matches.
			while (!kanji.scancel && rs.moveToNext() && i < nbquest && nbf < MAXFIND) {
				main = rs.getString(rs.getColumnIndex(kansql.mw));
				if (main.equals("愛")) {
					Log.i("MyActivity", "in find_rc debug 1.64a, mainw="+main+", nbw="+nbwords
								+", ksel="+ksel+", katakana=アイ");
				}
				String mainloa = "put here lanword value";
				if (kanji.major[j] >= kanji.MAJOR_VERSION && kanji.minor[j] >= kanji.MINOR_VERSION_LAN)
					mainloa = rs.getString(rs.getColumnIndex(kansql.ln));
				if (main.equals("爪")) {
					Log.i("MyActivity", "in find_rc debug 2.01, mainw="+main+", database="+database
									+", lanw="+mainloa);
				}
				final String wh, etrw;
				// Katakana files also compare sel with the hiragana form of the main word, and
				// only they use etri.
				if (database.startsWith("kata")) {
					wh = kansub.to_hiragana(main);
					etrw = etri;
				}
				else {
					wh = "";
					etrw = "";
				}
				for (k = 0; k < nbwords; k++) {	// check if any word in main destination
					if (kansub.trans_exists(cmatword[k],main,MAXFIND,database))
						break;
				}
				// A row is tested only when trans_exists holds for one of the previous words. With
				// nbwords 0, the filter is off and every row is tested.
				if (nbwords == 0 || k < nbwords) {
					// An exact hit on the main word gets fty 0.
					if ((style == comkan.SRJAP || style == comkan.SRHIR) && (sel.equals(main)
							|| (database.startsWith("kata") && sel.equals(wh))))
						find = fty = 0;
					else
						find = fty = -1;
					// comword hits rank as 6 plus the main_is_there result. For example, an exact
					// English token gives 6 + PERTINENT * 2.
					if (find < 0 && style == comkan.SRENG && !database.startsWith("kanji")) {
						comw = rs.getString(rs.getColumnIndex(kansql.cw));
						find = main_is_there(comw,sel,qi,nbwords,lan,style,database);
						if (find >= 0)
							fty = find + 6;
					}
					final String[] relw = new String[10];
					final String wmd = rs.getString(rs.getColumnIndex(kansql.rw));
					// Katakana files use no related words. Kanji files check aux words only when
					// there are at least two related words.
					int nbrel = database.startsWith("kata") ? 0 : kansub.split_any(wmd,relw,10);
					final String[] ai = new String[10];
					final int nbai = kansub.split_any(rs.getString(rs.getColumnIndex(kansql.aw)),ai,10);
					if (find < 0 && (!database.startsWith("kanji") || nbrel > 1)) {
						// The loop does not break, so when several aux words equal sel, the last
						// one sets fty (k * 100 + 1).
						for (k = 0; k < nbai; k++) {
							if (sel.equals(kansub.remove_bracket(ai[k]))) {
								fty = k*100+1;
								find = 0;
							}
						}
					}
					if (find < 0 && style == comkan.SRROM && database.startsWith("kata")) {
						for (k = 0; k < nbai; k++) {
							if (ksel.equals(kansub.remove_bracket(ai[k]))) {
								fty = k*100+1;
								find = 0;
							}
						}
					}
					if (find < 0 && style == comkan.SRHIR && database.startsWith("koku")) {
						for (k = 0; k < nbrel; k++) {
							if (sel.equals(relw[k])) {
								// Related word hits in koku files get k * 100 + 3.
								fty = k*100+3;
								find = 0;
							}
						}
					}
					String hepari = null;
					// hepari is the main word plus the last kana of the first related word (see
					// with_last_hira). It is reused below to rebuild entries and readings.
					if (find < 0 && style == comkan.SRJAP && relw[0] != null && relw[0].length() != 0
							&& database.startsWith("koku")) {
						hepari = with_last_hira(main,relw[0]);
						if (hepari != null && hepari.equals(sel))
							find = fty = 0;
					}
					if (find < 0 && style == comkan.SRJAP && database.startsWith("kata")) {
						if (sel.replaceAll("ー", "").equals(main.replaceAll("ー", "")))
							find = fty = 0;
					}
					if (find < 0 && style == comkan.SRROM && sel.charAt(0) / 256 == 0) {
						if (database.startsWith("koku")) {
							for (k = 0; k < nbrel; k++) {
								// Romaji is compared against the related words with づ read as ず.
								// find already includes PERTINENT from main_is_there, so fty
								// becomes k * 100 + 3 + PERTINENT on a first-try hit.
								find = main_is_there(relw[k].replace('づ','ず'),kati,qi,nbwords,lan,style,database);
								if (find >= 0) {
									fty = k*100+3+find;
									break;
								}
							}
						}
						else if (database.startsWith("kata") && ksel.equals(main))
							find = fty = 0;
					}
					if (find < 0) {
						int first = 0, comchk = 0;
						boolean notfound = true;
						// Entry columns are tried in order. The first empty or "null" column ends
						// the list, and the first matcher that succeeds breaks out with its fty.
						for (jk = 0; jk < kanji.nbpro[j]; jk++) {
							final String ky = rs.getString(rs.getColumnIndex(kansql.cq+Integer.toString(jk)));
							if (ky.length() == 0 || ky.equals("null"))
								break;
							final String[] knsub = kansub.split_chaq(database,main,ky);
							// On the first kanji entry whose readings start with hiragana, relw is
							// replaced by the readings of knsub[4] with duplicates removed. For
							// example, readings a, b, a give relw [a, b] and nbrel 2.
							if (first == 0 && database.startsWith("kanji") && knsub[1].length() > 0
									&& kansub.only_hira(knsub[1].substring(0,1))) {
								// readings of the first entry, without duplicates
								final String[] rd1 = new String[10];
								final int nbrd1 = kansub.split_any(knsub[4],rd1,10);
								int nbdup = 0;
								for (int k1 = 0; k1 < nbrd1; k1++) {
									int k3;
									for (k3 = k1 - 1; k3 >= 0; k3--) {
										if (rd1[k1].equals(rd1[k3]))
											break;
									}
									if (k3 >= 0)
										nbdup++;
									else
										relw[k1 - nbdup] = rd1[k1];
								}
								nbrel = nbrd1 - nbdup;
								// comchk makes sure comword is checked at most once: here for an
								// entry with an empty meaning, otherwise after the loop.
								if (comchk == 0 && find < 0 && style == comkan.SRENG && knsub[2].length() == 0) {
									comw = rs.getString(rs.getColumnIndex(kansql.cw));
									find = main_is_there(comw,sel,qi,nbwords,lan,style,database);
									comchk = 1;
									if (find >= 0) {
										fty = find + 6;
										break;
									}
								}
								first = 1;
							}
							if (style == comkan.SRJAP || style == comkan.SRHIR) {
								find = main_is_there(knsub[0],sel,qi,nbwords,lan,style,database);
								if (find >= 0) {
									fty = jk + comkan.CHAQ_A;
									break;
								}
							}
							// variants of the last character of the entry
							if (style == comkan.SRJAP && (first != 0 || !database.startsWith("kanji"))) {
								final int len = main.length();
								final int l = knsub[0].length();
								if (len < l) {
									final String last = knsub[0].substring(l-1);
									final String stem = knsub[0].substring(0,l-1);
									final String full = style != comkan.SRJAP ? knsub[1] : knsub[0];
									final int lf = style == comkan.SRJAP ? l : knsub[1].length();
									if (last.equals("な") && database.startsWith("kanji"))
										find = main_is_there(stem,sel,qi,nbwords,lan,style,database);
									else if (last.equals("な"))
										find = main_is_there(stem+"の",sel,qi,nbwords,lan,style,database);
									else if (last.equals("の"))
										find = main_is_there(stem+"な",sel,qi,nbwords,lan,style,database);
									else if (last.equals("か") && database.startsWith("kanji"))
										find = main_is_there(stem+"かな",sel,qi,nbwords,lan,style,database);
									else if (last.equals("で"))
										find = main_is_there(stem+"に",sel,qi,nbwords,lan,style,database);
									else if (last.equals("に"))
										find = main_is_there(stem+"で",sel,qi,nbwords,lan,style,database);
									else if (last.equals("的"))
										find = main_is_there(full+"な",sel,qi,nbwords,lan,style,database);
									else if (last.equals("流"))
										find = main_is_there(full+"の",sel,qi,nbwords,lan,style,database);
									// An entry that is the main word plus する is also tried with を
									// inserted. For example, main "勉強" and entry "勉強する" give
									// "勉強をする".
									if (find < 0 && len + 2 == l && knsub[0].endsWith("する"))
										find = main_is_there(full.substring(0,lf-2)+"をする",sel,qi,nbwords,
												lan,style,database);
									if (find >= 0) {
										fty = jk + comkan.CHAQ_A;
										break;
									}
								}
							}
							if (hepari != null && (style == comkan.SRJAP || style == comkan.SRHIR)) {
								// The main word at the start of the entry is replaced by hepari.
								// main is used as a regular expression here.
								find = main_is_there(knsub[0].replaceFirst("^"+main,hepari),sel,qi,nbwords,
										lan,style,database);
								if (find >= 0) {
									fty = jk + comkan.CHAQ_A;
									break;
								}
							}
							// The same replacement, trying each aux word of non-kanji files.
							// notfound carries the hit out of this inner loop.
							if (nbai > 0 && !database.startsWith("kanji") && (style == comkan.SRJAP || style == comkan.SRHIR)) {
								for (k = 0; k < nbai; k++) {
									find = main_is_there(knsub[0].replaceFirst("^"+main,kansub.remove_bracket(ai[k])),
											sel,qi,nbwords,lan,style,database);
									if (find >= 0) {
										fty = jk + comkan.CHAQ_A;
										notfound = false;
										break;
									}
								}
							}
							if (!notfound)
								break;
							if (style == comkan.SRJAP) {
								find = without_last_hira(knsub[0],sel,knsub[1]);
								if (find >= 0) {
									fty = jk + comkan.CHAQ_A;
									break;
								}
							}
							final String[] reading = new String[10];
							final int nbread = kansub.split_any(knsub[1],reading,10);
							// Reading hits rank as k * 100 + MODUSPL + CHAQ_A + jk + find - penal.
							// For example, a first-try hiragana hit on reading 1 of entry 0 gives
							// 100 + 1000 + CHAQ_A + PERTINENT, and a "pers." meaning takes
							// PERTINENT back off.
							if (style == comkan.SRJAP || style == comkan.SRHIR) {
								for (k = 0; k < nbread; k++) {
									find = main_is_there(reading[k],sel,qi,nbwords,lan,style,database);
									if (find >= 0) {
										// lower priority for person names and single grammar marks
										int penal = 0;
										if (knsub[2].indexOf("pers.") != -1)
											penal = PERTINENT;
										else if (style == comkan.SRHIR && database.startsWith("kanji")
												&& kansub.only_hira(reading[k]) && knsub[3].length() > 0) {
											final String[] gram = new String[10];
											final int nbgram = kansub.split_any_exclude(knsub[3],gram,10,"+",false);
											for (int k1 = 0; k1 < nbgram; k1++) {
												if (gram[k1].length() == 1) {
													penal = PERTINENT;
													break;
												}
											}
										}
										fty = k*100 + MODUSPL + comkan.CHAQ_A + jk + find - penal;
										notfound = false;
										break;
									}
								}
								if (!notfound)
									break;
							}
							if (nbread > 0 && (style == comkan.SRJAP || style == comkan.SRHIR) && !database.startsWith("kata")) {
								for (k = 0; k < nbread; k++) {
									// The reading is rebuilt with the main word, then with hepari,
									// in place of a leading related word, and compared with sel.
									find = kanji_kana_variant(reading[k],sel,main,relw,nbrel);
									if (find >= 0) {
										fty = k*100 + MODUSPL + comkan.CHAQ_A + jk;
										notfound = false;
										break;
									}
								}
								if (!notfound)
									break;
								if (hepari != null) {
									for (k = 0; k < nbread; k++) {
										find = kanji_kana_variant(reading[k],sel,hepari,relw,nbrel);
										if (find >= 0) {
											fty = k*100 + MODUSPL + comkan.CHAQ_A + jk;
											notfound = false;
											break;
										}
									}
								}
								if (!notfound)
									break;
							}
							if (nbread > 0 && (style == comkan.SRJAP || style == comkan.SRHIR) && database.startsWith("kata")) {
								// For katakana files, the single related word is the hiragana form
								// of the main word.
								final String[] hira = {kansub.to_hiragana(main)};
								for (k = 0; k < nbread; k++) {
									find = kanji_kana_variant(reading[k],sel,main,hira,1);
									if (find >= 0) {
										fty = k*100 + MODUSPL + comkan.CHAQ_A + jk;
										notfound = false;
										break;
									}
								}
								if (!notfound)
									break;
							}
							if (nbread > 0 && (style == comkan.SRJAP || style == comkan.SRHIR) && !database.startsWith("kata")) {
								for (k = 0; k < nbread; k++) {
									// Replaces the main word inside the entry by each related word
									// found in the reading.
									find = kana_kanji_variant(knsub[0],reading[k],sel,main,relw,nbrel);
									if (find >= 0) {
										fty = k*100 + MODUSPL + comkan.CHAQ_A + jk;
										notfound = false;
										break;
									}
								}
							}
							if (!notfound)
								break;
							// Romaji tries the readings against kati with the same penalties, then
							// the related words after kansub.heha_conversion. Last come the
							// readings against ksel in kanji files, or against etrw in katakana
							// files.
							if (style == comkan.SRROM) {
								for (k = 0; k < nbread; k++) {
									find = main_is_there(reading[k].replace('づ','ず'),kati,qi,nbwords,lan,style,database);
									if (find >= 0) {
										int penal = 0;
										if (knsub[2].indexOf("pers.") != -1)
											penal = PERTINENT;
										else if (database.startsWith("kanji") && kansub.only_hira(reading[k])
												&& knsub[3].length() > 0) {
											final String[] gram = new String[10];
											final int nbgram = kansub.split_any_exclude(knsub[3],gram,10,"+",false);
											for (int k1 = 0; k1 < nbgram; k1++) {
												if (gram[k1].length() == 1) {
													penal = PERTINENT;
													break;
												}
											}
										}
										fty = k*100 + MODUSPL + comkan.CHAQ_A + jk + find - penal;
										notfound = false;
										break;
									}
								}
								if (!notfound)
									break;
								for (k = 0; k < nbrel; k++) {
									find = main_is_there(kansub.heha_conversion(main,relw[k],knsub),kati,qi,nbwords,
											lan,style,database);
									if (find >= 0) {
										fty = k*100 + MODUSPL + comkan.CHAQ_A + jk + find;
										notfound = false;
										break;
									}
								}
								if (notfound && database.startsWith("kanji")) {
									for (k = 0; k < nbread; k++) {
										find = main_is_there(reading[k],ksel,qi,nbwords,lan,style,database);
										if (find >= 0) {
											fty = k*100 + MODUSPL + comkan.CHAQ_A + jk + find;
											notfound = false;
											break;
										}
									}
								}
								else if (notfound && database.startsWith("kata")) {
									for (k = 0; k < nbread; k++) {
										find = main_is_there(reading[k],etrw,qi,nbwords,lan,style,database);
										if (find >= 0) {
											fty = k*100 + MODUSPL + comkan.CHAQ_A + jk + find;
											notfound = false;
											break;
										}
									}
								}
								if (!notfound)
									break;
							}
							// English meaning hits rank as 2014 + jk + find.
							if (style == comkan.SRENG) {
								find = main_is_there(knsub[2],sel,qi,nbwords,lan,style,database);
								if (find >= 0) {
									fty = jk + 2014 + find;
									break;
								}
							}
						}	// end for jk
						if (comchk == 0 && find < 0 && style == comkan.SRENG && database.startsWith("kanji")) {
							comw = rs.getString(rs.getColumnIndex(kansql.cw));
							find = main_is_there(comw,sel,qi,nbwords,lan,style,database);
							if (find >= 0)
								fty = find + 6;
							if (main.equals("虫")) {
								Log.i("MyActivity", "in find_rc after NBPRO, mainw="+main+", comw="+comw
											+", sel="+sel+", find="+find+", fty="+fty);
							}
						}
					}
					// For files new enough to have ajapword, an English match that also appears in
					// that column gains PERTINENT.
					if (find >= 0 && style == comkan.SRENG && kanji.major[j] >= kanji.MAJOR_VERSION && kanji.minor[j] >= kanji.MINOR_VERSION) {
						final String latk = rs.getString(rs.getColumnIndex(kansql.ajpw));
						if (main_is_there(latk,sel,qi,nbwords,lan,style,database) >= 0)
							fty = fty + PERTINENT;
						if (main.equals("肉食")) {
							Log.i("MyActivity", "in find_rc debug 1.66, mainw="+main+", traw="+latk
											+", sel="+sel
											+", find="+find
											+", fty="+fty);
						}
					}
				}
				else
					find = fty = -1;
				// Matches are inserted at fnd ahead of the cross references (see load_all). With
				// kanji.fstfnd, or a Japanese search outside kanji files, the scan ends after this
				// first match.
				if (find >= 0) {
					task.tfind++;
					fnd = load_all(result,fnd,rs,j2,fty,j);
					j2++;
					nbf++;
					if (kanji.fstfnd || (style == comkan.SRJAP && !database.startsWith("kanji")))
						kanji.scancel = true;
				}
				else if (kanji.croref) {
					j2 = load_all(result,j2,rs,-1,-1,j);
				}
				i++;
				if ((i % MODUPRO) == 0) {
					task.do_publish();
				}
			}	// end while
			// After a cancel, the remaining rows (up to nbquest and within the match cap) are
			// still walked so cross references keep loading. find_rc itself does not clear
			// kanji.scancel.
			if (kanji.scancel) {
				while (rs.moveToNext() && i < nbquest && nbf < MAXFIND) {
					if (kanji.croref)
						j2 = load_all(result,j2,rs,-1,-1,j);
					i++;
					if ((i % MODUPRO) == 0) {
						task.do_publish();
					}
				}
			}
			Log.i("MyActivity", "in find_rc end if sty>=0 i="+j2+", j="+j2+", fnd="+fnd);
			nbret = j2;
		}
		else if (r == 0) {
			final String[] ai = new String[10];
			if (style == -1) {		// search in the keywords
				while (!kanji.scancel && rs.moveToNext() && i < nbquest) {
					main = rs.getString(rs.getColumnIndex(kansql.mw));
					comw = rs.getString(rs.getColumnIndex(kansql.cw));
					int nbk;
					// In quick mode, a single-character selection in a non-kanji file matches no
					// keyword, and rows can only come back as cross references.
					if (!database.startsWith("kanji") && sel.length() == 1 && !digi && kanji.quick)
						nbk = 0;
					else {
						// Digit input compares only the first related word (nbk is forced to 1).
						// Latin input in kanji files uses keyword2, and anything else uses
						// keyword.
						if (digi)
							keyw = rs.getString(rs.getColumnIndex(kansql.rw));
						else if (database.startsWith("kanji") && kansub.only_latin(sel))
							keyw = rs.getString(rs.getColumnIndex(kansql.kw2));
						else
							keyw = rs.getString(rs.getColumnIndex(kansql.kw));
						nbk = kansub.split_any(keyw,ai,10);
						if (digi)
							nbk = 1;
					}
					for (k = 0; k < nbk; k++) {
						// The comparison is exact on the normalised keyword, not a word search.
						if (sel.equals(kansub.normal_mean(ai[k],lan,true)))
							break;
					}
					if (k < nbk) {
						task.tfind++;
						fnd = load_all(result,fnd,rs,j2,-1,j);
						j2++;
						nbf++;
					}
					else if (kanji.croref) {
						j2 = load_all(result,j2,rs,-1,-1,j);
					}
					i++;
					if ((i % MODUPRO) == 0) {
						task.do_publish();
					}
				}
				if (kanji.scancel) {
					while (rs.moveToNext() && i < nbquest && nbf < MAXFIND) {
						if (kanji.croref)
							j2 = load_all(result,j2,rs,-1,-1,j);
						i++;
						if ((i % MODUPRO) == 0) {
							task.do_publish();
						}
					}
				}
			}
			else {		// rows whose first related word cannot be converted to latin
				// Rows count as found when kansub's first word makes comkan.UNICODE2LATIN throw
				// StringIndexOutOfBoundsException. Koku files test the related word, kata files
				// the main word, and kanji files pass an empty string. This loop publishes no
				// progress.
				while (!kanji.scancel && rs.moveToNext() && i < nbquest && nbf < MAXDISP) {
					main = rs.getString(rs.getColumnIndex(kansql.mw));
					comw = rs.getString(rs.getColumnIndex(kansql.cw));
					if (database.startsWith("koku"))
						keyw = rs.getString(rs.getColumnIndex(kansql.rw));
					else if (database.startsWith("kata"))
						keyw = rs.getString(rs.getColumnIndex(kansql.mw));
					else
						keyw = "";
					final int nbk = kansub.split_any(keyw,ai,10);
					if (nbk > 0) {
						try {
							comkan.UNICODE2LATIN(ai[0]);
						} catch (StringIndexOutOfBoundsException e) {
							Log.i("MyActivity", "in find_rc StringIndexOutOfBoundsException mainw="+main
										+", lg="+main.length()+", comw="+comw);
							e.printStackTrace();
							fnd = load_all(result,fnd,rs,j2,-1,j);
							j2++;
							nbf++;
						}
					}
					i++;
				}
			}
			nbret = j2;
		}
		else {
			j2 = 0;
			// Every row is loaded as a cross reference while kanji.croref is set. Without it the
			// loop reads to the end of the table and loads nothing.
			while (rs.moveToNext() && j2 < nbquest) {
				if (kanji.croref)
					j2 = load_all(result,j2,rs,-1,-1,j);
			}
			nbret = j2;
			Log.i("MyActivity", "in find_rc if(r!=0) i="+j2+", j="+nbret+", r="+r);
			comw = "";
			keyw = "";
			fnd = 0;
		}
		Log.i("MyActivity", "in find_rc before return i="+j2+", j="+nbret+", fnd="+fnd);
		// Trailer row: column 0 holds the rows loaded and column 1 holds the matches among them.
		result[nbret][0] = Integer.toString(nbret);
		result[nbret][1] = Integer.toString(fnd);		// meaning number of find
	} catch (Exception e) {
		StringWriter errors = new StringWriter();
		e.printStackTrace(new PrintWriter(errors));
		// On failure, kanji.stack records the rows scanned, the last main word, the keyword text,
		// the comword and the trace, joined by '*'.
		kanji.stack = i + "*" + main + "*" + keyw + "*" + comw + "*" + errors.toString();
		return null;
	} finally {
		if (rs != null)
			rs.close();
		if (myDataBase != null)
			myDataBase.close();
		// Asks SQLite to free its caches once each search has ended.
		SQLiteDatabase.releaseMemory();
	}
	return result;
}	// end find_rc

/**
 * Bubble sort, ascending by String.compareTo on column 2, repeated until a pass makes no swap.
 * Columns 0 to 3 are swapped, and rows from i on are not touched.
 */
private static String[][] sort_japkey(final int i, final String[][] matrix) {
	int l, k;
	String temp;

	do {
		l = 0;
		// Each pass compares neighbours only among the first i rows. l records whether a pass
		// swapped anything, and a pass with no swap ends the sort.
		for (k = 0; k < i - 1; k++) {
			if (matrix[k + 1][2].compareTo(matrix[k][2]) < 0) {
				for (int j = 0; j < 4; j++) {
					temp = matrix[k][j];
					matrix[k][j] = matrix[k + 1][j];
					matrix[k + 1][j] = temp;
				}
				l = 1;
			}
		}
	} while (l != 0);
	return matrix;
}	// end sort_japkey
}	// end class
