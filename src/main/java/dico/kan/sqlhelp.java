/*
 * Creates an empty dictionary database holding a general table and a header table, and seeds the
 * header with major, minor, size (0) and nbpro values. The column lengths for the general table
 * come from comkan. The constructor closes the database and sets kanji.gooddbh when done.
 * add_quote escapes text before it is put into SQL literals.
 */
package dico.kan;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class sqlhelp {
	public static final String TABLE = "general";
	private SQLiteDatabase mydb;
	static int BUFSIZE = 8192;
	private static final String mw = "mainword";
	private static final String aw = "auxword";
	private static final String kw = "keyword";
	private static final String kw2 = "keyword2";
	private static final String rw = "relword";
	private static final String afw = "afurword";
	private static final String cw = "comword";
	private static final String ajpw = "ajapword";
	private static final String rd = "r_date";
	private static final String rt = "r_time";

	private static final String htable = "header";
	private static final String hdld = "hdlegend";
	private static final String hdvl = "hdvalue";
	private static final int thdlgd = 128;
	private static final String ktable = "keylist";
	private static final String kkw = "keyword";
	private static final String kkjw = "kjpword";
	private static final String kkfw = "kfuword";
	private static final String kcw = "comword";
	private static final String vw = "verword";
	private static final String dm = "domword";
	private static final String wb = "website";
	private static final String ln = "lanword";
	private static final String pw = "picword";
	private static final String ig = "imgword";
	private static final String MYURL = "http://www.dictionary.example/anddev/";

	
	// create the database with its main and header tables
	public sqlhelp(Context myctx, String dbname, int version, int ndx) {

		// ndx not used
		mydb = myctx.openOrCreateDatabase(dbname, Context.MODE_PRIVATE, null);
		mydb.setVersion(version);
		
		String table_str = get_tabstr(TABLE);
		// Dropping first lets a rerun replace an older table instead of failing because the table
		// already exists.
		mydb.execSQL("DROP TABLE IF EXISTS " + TABLE);
		mydb.execSQL(table_str);

		table_str = get_tabstr_z(htable);
		mydb.execSQL("DROP TABLE IF EXISTS " + htable);
		mydb.execSQL(table_str);
		
		int major=kanji.MAJOR_VERSION, minor = kanji.MINOR_VERSION_LAN;
		int size = 0;
		int nbpro = comkan.NBPRO;
		// main header values
		mydb.execSQL("INSERT INTO " + htable + "(hdlegend,hdvalue) VALUES('major'," + major + ")");
		mydb.execSQL("INSERT INTO " + htable + "(hdlegend,hdvalue) VALUES('minor'," + minor + ")");
		// size starts at 0; sqlcopy reads this same 'size' row when verifying a downloaded file.
		mydb.execSQL("INSERT INTO " + htable + "(hdlegend,hdvalue) VALUES('size'," + Integer.toString(size) + ")");
		mydb.execSQL("INSERT INTO " + htable + "(hdlegend,hdvalue) VALUES('nbpro'," + Integer.toString(nbpro) + ")");

		
		// The database is closed before returning, so the mydb field can't be used after
		// construction.
		mydb.close();
        kanji.gooddbh = true;
}
	
	/**
	 * Every text column is not null; only r_date and r_time may be empty. keyword and keyword2
	 * share comkan.lkeyword as length.
	 */
	private String get_tabstr(String table ) {
		String table_str;

		table_str = "create table " + table + "( " +
		mw + " varchar(" + comkan.lmainword + ") not null, " +
		aw + " varchar(" + comkan.lauxword + ") not null, " +
		kw + " varchar(" + comkan.lkeyword + ") not null, " +
		kw2 + " varchar(" + comkan.lkeyword + ") not null, " +
		rw + " varchar(" + comkan.lrelword + ") not null, " +
		afw + " varchar(" + comkan.lfurword + ") not null, " +
		cw + " varchar(" + comkan.lcomword + ") not null, " +
		ajpw + " varchar(" + comkan.lajapword + ") not null, " +
		rd + " date,"+
		rt + " time);";
		return table_str;

	}
	
	/**
	 * hdvalue is an int column, so every header value must be an integer; legends are at most 128
	 * characters.
	 */
	private static String get_tabstr_z(String table ) {
		String table_str;

		table_str = "create table " + table + "( " +
		hdld + " varchar(" + thdlgd + ") not null, " +
		hdvl + " int not null" +
		");";

		return table_str;

	}

// add quotes to add for special words
public static String add_quote ( String strin ) {
	// null input is returned as null. A single quote is doubled for SQL, e.g. it's becomes it''s,
	// a backslash is doubled, and a double quote passes through unchanged.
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

	
}
