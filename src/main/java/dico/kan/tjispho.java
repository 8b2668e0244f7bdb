package dico.kan;

public class tjispho {
	public String tbutf8 = "";					/* entry word */
	public char tbjis = '\0';					/* kana JIS code */
	public char small = '\0';					/* small kana character */
	public String tbpho = "";					/* phonetic in roumaji */
	public int yotype = 0;						/* Yoon type */


	public tjispho(String tb, char cb, char ch, String shi, int ty) {
		tbutf8=tb;
		tbjis=cb;
		small=ch;
		tbpho=shi;
		yotype=ty;
	}

	/**
	 * This form leaves small as '\0', meaning no small kana.
	 */
	public tjispho(String tb, char cb, String shi, int ty) {
		tbutf8=tb;
		tbjis=cb;
		tbpho=shi;
		yotype=ty;

	}


}
