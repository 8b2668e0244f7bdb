package dico.kan;

class tjpoint {
	public char tbjis = '\0';					/* kana JIS code */
	char tbascii = '\0';						/* phonetic in roumaji */
	boolean direct = false;

	public tjpoint () {
		
	}
	
	public tjpoint (char tba, char tb, boolean ty) {
		direct=ty;
		tbascii=tba;
		// The stored code is tb plus 0x2100, so 0x0422 gives 0x2522.
		tbjis=(char) (tb+0x2100);  // remove offset
	}

}
