/*
 * Keeps a search history table: the searched word, its style, a time value and three total/found
 * count pairs. get_tabstr builds the CREATE TABLE text, and find_hs opens the named database
 * read-only under DB_PATH and queries by word and style. find_hs returns a 2-by-3 int table, or
 * null if opening or querying throws.
 */
package dico.kan;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

// history of searches: selected word, style, time and found counts
public class sqlhist {
	public static final String TABLE = "general";
	private SQLiteDatabase mydb;
	/**
	 * Copied once from kanji.DB_PATH when the class loads; later changes to kanji.DB_PATH aren't
	 * seen.
	 */
	static String DB_PATH = kanji.DB_PATH;
	public static final String SELWORD = "selword";
	public static final String STYWORD = "styword";
	public static final String RMSWORD = "r_milles";
	public static final String TOTWORD = "totword";
	public static final String FNDWORD = "fndword";
	
	// returns table spec
	private String get_tabstr() {
		
		// The loop below appends totword0/fndword0 through totword2/fndword2, and i==2 closes with
		// ");".
		String table_str = "create table " + TABLE + "( " +
		SELWORD + " varchar(" + 64 + ") not null, " + // query
		STYWORD + " integer not null, " +
		RMSWORD + " integer not null, ";	// time
		String tot_name, fnd_name;
		// total and each style count
		for ( int i=0;i<3;i++ ) {
			tot_name = TOTWORD+Integer.toString(i);
			fnd_name = FNDWORD+Integer.toString(i);
			table_str += tot_name + " integer not null, ";
			// table of found items
			table_str += fnd_name + " integer not null";
			// add coma
			table_str += ( i == (3-1) ) ? ");" : ", ";
		}

		return table_str;

	}
	// add quotes to add for special words
	public static String add_quote ( String strin ) {
		String strout="";
		
		if ( strin != null ) {
			int i, count = strin.length();
			char c;
		
			StringBuffer newdup = new StringBuffer(); // string sent
		
			for (i=0;i<count;i++){
		    	c = strin.charAt(i);
		    	if ( c == '\'' ) newdup.append("''");
		    	else if ( c == '\\' ) newdup.append("\\\\");
		    	else if ( c == '\"' ) newdup.append("\"");
		    	else newdup.append(c);
			}
			strout = newdup.toString();
		}
		else {
			strout = strin;
		}
		
		return strout;
	}
	
	// find history entry with selword and style
	public static int[][] find_hs ( String database, String selword, int style ) {
		SQLiteDatabase mydb = null;
		
		int [][] fndtab = new int[2][3];
		
		try {
			mydb = SQLiteDatabase.openDatabase(DB_PATH+database, null, SQLiteDatabase.OPEN_READONLY);
				       
			String sqlstr = "SELECT * FROM " + TABLE + " WHERE " +
			SELWORD + " = ? AND " + STYWORD + " = ?";
			
	        Cursor cur=null;
	        // Values are bound as parameters, so selword needs no add_quote; a null selword binds
	        // as the text "null".
	        cur = mydb.rawQuery(sqlstr, new String[] { String.valueOf(selword), Integer.toString(style) });
	        if ( cur != null ) cur.close();
		} catch (Exception e) {
			Log.i("MyActivity", "error in find_hs with database="+database+", selw="+selword);
			e.printStackTrace();
			fndtab=null;
		}
		finally {
			// Closed in finally so that both the success path and the error path release the
			// database.
			if ( mydb != null ) mydb.close();
		}        

		return fndtab;
	}

}
