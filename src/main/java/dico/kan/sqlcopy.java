/*
 * Downloads a zipped SQLite dictionary from a server and writes it to the app's database file. It
 * then checks the row count before keeping the file. The constructor builds the URL from
 * kanji.SRVLIST and the name suffix, and hands the zip stream to copy_file, which streams one
 * entry to disk and reports progress to the asynhelp task. The constructor then opens the written
 * file, sets its version, counts rows in general and reads the header 'size' row if that table
 * exists. Results go to kanji's static count, gooddb and inierr. The static ksize must be set
 * before copy_file runs, because copy_file reads it as its size cap.
 */
package dico.kan;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.URL;
import java.net.URLConnection;
import java.util.zip.ZipInputStream;

// download the zipped sql database and copy it to the database file
public class sqlcopy {
	public static final String TABLE = "general";
	public static final String TABLE1 = "header";
	private SQLiteDatabase mydb;
	private static final String MYDICO = "dicosql";
	static int BUFSIZE = 8192;
	static int ksize;
	
	
	/**
	 * curs is the task that shows the copy progress. Any failure sets kanji.inierr and leaves
	 * gooddb false.
	 */
	public sqlcopy(Context myctx, asynhelp curs, String dbname, int version, int kfrsize) {
		// Static and shared with copy_file, where it becomes a byte cap of kfrsize*1000.
		ksize = kfrsize;
		
		// Indexes kanji.maxkanrec, count and gooddb; a name with none of the three prefixes stays
		// at kind 0.
		int dbkind =0;
		if ( dbname.startsWith("koku") ) dbkind = 1;
		else if ( dbname.startsWith("kanji") ) dbkind = 0;
		else if ( dbname.startsWith("kata") ) dbkind = 2;
		
		String dbpath="";
		int count=0;
		// Selects the archive name, MYDICO+sfx+".zip", on the server.
		String sfx = kansub.get_db_sfx(dbname);
		int i=0;
		OutputStream ostream=null;
		ZipInputStream zstream=null;
		Cursor cur=null;
		
		// download while publishing progress and write the database file
		try {
			dbpath = myctx.getDatabasePath(dbname).getPath();
			File file = new File(dbpath);
			if (! file.exists() ){
				file.createNewFile();
			}
			Log.i("MyActivity", "Database successfully created without content at dbpath="+dbpath);

			InputStream istream;
			URLConnection ucon;
			BufferedInputStream bistream;

			ostream = new FileOutputStream(file);

			// Debug builds always use server entry 2 instead of kanji.srvidx.
			String myurl = "https://www." +kanji.SRVLIST[kanji.debug ? 2 : kanji.srvidx]+"/anddev/";
			Log.i("MyActivity", "in sqlcopy, myurlx="+myurl);
			URL url = new URL(myurl+MYDICO+sfx+".zip");
			ucon = url.openConnection();
			if ( ucon != null ) {
				istream = ucon.getInputStream();

				if ( istream != null ) {
					bistream = new BufferedInputStream(istream, BUFSIZE);
					zstream = new ZipInputStream(bistream);
					// i is the number of buffers written, or -1; it is only logged.
					i = copy_file(curs, zstream, ostream, dbname);

					ostream.flush();
					ostream.close();
					zstream.close();
				}
				else {
					// Thrown failures land in the catch below, which sets kanji.inierr.
					throw new Exception("ips=="+"null");
				}
			}
			else {
				throw new Exception("ucon=="+"null");
			}

			// verify content
			mydb = SQLiteDatabase.openDatabase(dbpath, null, SQLiteDatabase.OPEN_READWRITE);
			mydb.setVersion(version);
			cur = mydb.rawQuery("SELECT Count(*) FROM " + sqlcopy.TABLE, null);
			cur.moveToFirst();
			count = cur.getInt(0);
			while ( cur.isClosed() == false ) cur.close();
			
			// read info in header
			int hsize=0;
			// Checks that the header table exists first, so a database without one still passes
			// verification with hsize 0.
			cur = mydb.rawQuery ( "select Count(*) from sqlite_master where type='table' and name='" + TABLE1 + "'", null);
			int nbcur = 0;
			cur.moveToFirst();
			nbcur = cur.getInt(0);
			while ( cur.isClosed() == false ) cur.close();
			if ( nbcur > 0 ) {
				// hsize is only logged; it plays no part in keeping the file.
				cur = mydb.rawQuery( "select * from header where hdlegend='size'", null);
				int col = cur.getColumnIndex("hdvalue");
				cur.moveToFirst();
				hsize = cur.getInt(col);
				while ( cur.isClosed() == false ) cur.close();
			}
			
			Log.i("MyActivity", "dbase header: count1="+nbcur+ ", size="+hsize);
			
			// close database
			mydb.close();
			
		} catch (Exception e) {
			Log.i("MyActivity", "error sql="+dbname);
			e.printStackTrace();
			kanji.inierr = true;
		} finally {
			// On an error the streams, cursor and database are still open.
			try { if (ostream != null) ostream.close(); if (zstream != null) zstream.close(); } catch (Exception e) { }
			if (cur != null) cur.close();
			// The isOpen guard is needed because the success path has already closed mydb.
			if (mydb != null && mydb.isOpen()) mydb.close();
		}

		// Keeps the file when count reaches THRESHOLD percent of maxkanrec for its kind, with
		// integer division; e.g. 6000 records at 90 needs 5400. Fixed floors apply instead to
		// kanjis (1600), kanjir and katar (200) and kanjip (threshold[5]).
		if ( ( count >= (kanji.maxkanrec[dbkind]*kanji.THRESHOLD)/100 ) || ( dbname.equals("kanjis") && count >=1600 ) || ( dbname.equals("kanjir") && count >=200 ) ||  ( dbname.equals("katar") && count >=200 ) || (dbname.equals("kanjip") && count >= kanji.threshold[5] ) ) {
			Log.i("MyActivity", "Database successfully created with content on dbname="+dbname+", with count="+count+", res="+i );
			kanji.count[dbkind]=count;
			kanji.gooddb[dbkind] = true;
		}
		else {
			// delete faulty file
			String path;
			// mydb is null when opening failed, so no file is deleted then and an empty path is
			// logged.
			if ( mydb != null ) {
				path = mydb.getPath();
				new File(path).delete();
			}
			else path = "";
			Log.i("MyActivity", "Database not created with dbname="+dbname+", count="+ count +", dbpath="+path );
			kanji.gooddb[dbkind] = false;
		}
	}

	
	/**
	 * Skips at most three zip entries looking for one named exactly dbname; a missing next entry
	 * throws and yields -1. It then copies the entry until end of entry, kanji.icancel or the
	 * ksize cap, and returns the buffer count, or -1 when the entry isn't found or anything
	 * throws.
	 */
	public int copy_file(asynhelp curs, ZipInputStream zstream, OutputStream ostream, String dbname) {
	    String fname="";
	    byte[] buffer = new byte[BUFSIZE];
	    int i=0, j=0;
	    boolean res = false;
	    
	    try {
	    	while ( !fname.equals(dbname) && j<3 ) {
	    		fname = zstream.getNextEntry().toString();
	    		j++;
	    	}
	    	
	    	if ( fname.equals(dbname) ) {
	    		res=true;
	    		i=0;
	    		int nbytes = 0;
	    		int kbytes = sqlcopy.ksize*1000;
	    		while ( !kanji.icancel ) {
	    			int m = zstream.read(buffer,0,BUFSIZE); // number of bytes
	    			// The cap is tested before writing, so up to one extra buffer passes it; with
	    			// a 20000-byte cap, writes stop at 24576.
	    			if ( m <= 0  || nbytes>= kbytes ) break;
	    			ostream.write(buffer,0,m); // write to output stream
	    			i++;
	    			nbytes=nbytes+m;
	    			// Publishes every tenth buffer, in thousands of bytes: after 10 full buffers
	    			// that is 81.
	    			if ( (i%10) == 0 ) {
	    				curs.do_publish(nbytes/1000);
	    			}
	    		}
	    		Log.i("MyActivity", "zip file successfully read with fname="+fname+", dbname="+dbname+", j="+j+", i="+i);
	    	}
	    	else {
	    		Log.i("MyActivity", "zip file not read with fname="+fname+", dbname="+dbname+", j="+j);
	    		res=false;
	    		i=0;
	    	}
	        
	        zstream.closeEntry();

	    } catch (Exception e) {
	    	Log.i("MyActivity", "error in insert_fields with i="+i+", insert="+", fname="+fname);

	    	StringWriter s = new  StringWriter();
	    	PrintWriter p = new  PrintWriter(s);    	
	    	e.printStackTrace(p);   	
	        // The stack trace text is stored in kanji.stack for display elsewhere.
	        kanji.stack = "error sqhelp/insert_fileds with "+s.toString();
	        
	        i = -1;
	    }

	    return res ? i : -1;
	}

}
