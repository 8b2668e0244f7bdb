/*
 * Converts between romaji and a one-character-per-kana code string, in both directions, through
 * two static tables that only the constructor fills, so an instance must exist before the
 * conversion methods run. lat_to_jap cuts the text at its first period and matches each part
 * against tbkana, longest romaji first. It emits extra codes for small ya/yu/yo, small tsu, the
 * 'n' kana and long vowels. jap_to_lat cuts a code string at punctuation codes, maps each code
 * back through tbkana with inline fixes, then tidies the spelling in check_japtolat. tbpoint with
 * get_jispct/get_asciipct translates punctuation marks, while to_seion and strip_point rewrite
 * code strings by dropping marker characters.
 */
package dico.kan;

public class klat2jap
{
	/**
	 * Row keys passed to is_general_bis; CATVOY has no case there, so it always yields false.
	 * jap_to_lat uses the literals 110, 190 and 180, which equal CATAGY, CATYAG and CATNAG.
	 */
	static final int CATYAG = 190;
	static final int CATZAG = 160;
	static final int CATVOY = 100;
	static final int CATAGY = 110;
	static final int CATKAG = 120;
	static final int CATSAG = 140;
	static final int CATTAG = 130;
	static final int CATNAG = 180;
	static final int CATHAG = 145;
	static final int CATGAG = 155;
	static final int CATPAG = 150;
	static final int CATDAG = 165;
	static final int CATBAG = 170;
	/**
	 * Code of the long-vowel mark (tbkana[76]); lat_to_jap writes it after a lengthened y-sound
	 * and jap_to_lat turns it into a repeat of the previous vowel.
	 */
	static final char FLJ_CHYOON = '|';
	/**
	 * Marker that to_seion and strip_point drop and that jap_to_lat treats as a segment break,
	 * written back as '.'.
	 */
	public static final char CLIMHUR = '\u00a5';
	static final char NULLC = '\0';
	static final String NULLS = "\0";
/****************************************************************************
 * Constantes de début des sous-tables (dizaines)                           *
 ****************************************************************************/
	static final int DBPUNCT =	/* DBPUNCT=dizaines=début table ponctuation*/0;
	static final int DBPARENTH =/* DBPARENT=dizaines=début table parenthes.*/20;
	static final int DBUNITE =	/* DBUNITE=dizaines=début table unités*/30;
	static final int DBMATH =	/* DBMATH=dizaines=début table mathém.(monosymbols) */40;
	static final int NBSEION =	50;
	/**
	 * DBDAKU and DBHAND also bound is_dakuon and is_handakuon, where they index tbkana: 50–69 hold
	 * the voiced rows and 70–74 the p row.
	 */
	static final int DBDAKU =	/* DBDAKU=dizaines=début table de dakuon */50;
	static final int DBHAND =	/* DBHAND=dizaines=début table de handakuon */70;
	static final int NBYOUON =	55;
	static final int DBGENERAL =50;

/****************************************************************************
 * Constantes pour la table de conversion romaji <-> kana                   *
 ****************************************************************************/
	public static final int NBHIRA		   = 10;

	public static final char KUNYOMI	      = '}';
	public static final char ONYOMI	      = '{';

	public static final char HEAD_HIRA      	=	'$';
	public static final char HEAD_KATA      	=	'%';

	public static final int SZTBPNT = 60;			/* Taille tableau tjpoint*/

	/**
	 * Indexed by block offset plus position; slots between blocks (19, 28–29, 35–39, 45–49, 54–59)
	 * stay null, which is why both lookups test for null.
	 */
	public static tjpoint [] tbpoint= new tjpoint [SZTBPNT];
	static final int MAXCFIND = 100;

	static final int NBDAKUON		   = 20;

	static final int SZTBPHO = 80;
	static final int SZTBSUPP = 34;	/* Taille rallonge table conversion*/
	/**
	 * Entries 0–79 are single kana in five-slot rows; 80–113 hold alternative spellings and
	 * two-kana syllables. yotype 0 is one kana, 1 adds a small ya/yu/yo derived from the last
	 * romaji vowel, 2 adds the small kana stored in the entry.
	 */
	public static tjispho[] tbkana = new tjispho[SZTBPHO + SZTBSUPP];

	public static int nbcfep;
	static int pospt;
	public static short[] tbcfep = new short[MAXCFIND];
	public static int[] tbposp = new int[MAXCFIND];
/* ------------------------------------------------------------------------- */

public klat2jap()
	{

/* db*/
		tbpoint[DBPUNCT+0]=new tjpoint(' ','!', false);
		// Several marks appear twice with opposite direct flags (',' at 1 and 3, '.' at 2 and 4,
		// '/' at 5 and 15); get_jispct uses the flag to choose between them.
		tbpoint[DBPUNCT+1]=new tjpoint(',','"',true);
		tbpoint[DBPUNCT+2]=new tjpoint('.','#',true);
		tbpoint[DBPUNCT+3]=new tjpoint(',','$',false);
		tbpoint[DBPUNCT+4]=new tjpoint('.','%',false);
		tbpoint[DBPUNCT+5]=new tjpoint('/','&',true);
		tbpoint[DBPUNCT+6]=new tjpoint(':','\'',false);
		tbpoint[DBPUNCT+7]=new tjpoint(';','(' ,false);
		tbpoint[DBPUNCT+8]=new tjpoint('?',')',false);
		tbpoint[DBPUNCT+9]=new tjpoint('!','*',false);
		tbpoint[DBPUNCT+10]=new tjpoint('`','.',false);
		tbpoint[DBPUNCT+11]=new tjpoint('^','0',false);
		tbpoint[DBPUNCT+12]=new tjpoint('_','2',false);
		// Because its ASCII side is NUL, get_jispct('\0', …) finds this entry and returns '9'
		// rather than the no-match '\0'.
		tbpoint[DBPUNCT+13]=new tjpoint(NULLC,'9',true);
		tbpoint[DBPUNCT+14]=new tjpoint('-','<',true);
		tbpoint[DBPUNCT+15]=new tjpoint('/','?',false);
		tbpoint[DBPUNCT+16]=new tjpoint('\\','@',false);
		tbpoint[DBPUNCT+17]=new tjpoint('~','A', false);
		tbpoint[DBPUNCT+18]=new tjpoint('|','C',false);

/* db_parent*/
		tbpoint[DBPARENTH+0]=new tjpoint('(','J',false);
		tbpoint[DBPARENTH+1]=new tjpoint(')','K',false);
		tbpoint[DBPARENTH+2]=new tjpoint('[','N',false);
		tbpoint[DBPARENTH+3]=new tjpoint(']','O',false);
		tbpoint[DBPARENTH+4]=new tjpoint('{','P',false);
		tbpoint[DBPARENTH+5]=new tjpoint('}','Q',false);
		tbpoint[DBPARENTH+6]=new tjpoint('[','V',true);
		tbpoint[DBPARENTH+7]=new tjpoint(']','W',true);

/* db_unite*/
		tbpoint[DBUNITE+0]=new tjpoint('\'','l',false);
		tbpoint[DBUNITE+1]=new tjpoint('"','m',false);
		tbpoint[DBUNITE+2]=new tjpoint('\\','o',true);
		tbpoint[DBUNITE+3]=new tjpoint('$','p',false);
		tbpoint[DBUNITE+4]=new tjpoint('%','s',false);

/* db_math*/
		tbpoint[DBMATH+0]=new tjpoint('+','\\',false);
		tbpoint[DBMATH+1]=new tjpoint('-',']',false);
		tbpoint[DBMATH+2]=new tjpoint('=','a',false);
		tbpoint[DBMATH+3]=new tjpoint('<','c',false);
		tbpoint[DBMATH+4]=new tjpoint('>','d',false);

/* db_dakuon*/
		tbpoint[DBDAKU+0]=new tjpoint('#','t',false);
		tbpoint[DBDAKU+1]=new tjpoint('&','u',false);
		tbpoint[DBDAKU+2]=new tjpoint('*','v',false);
		tbpoint[DBDAKU+3]=new tjpoint('@','w',false);

/*tbkana[0-9] -- les sons hiragana*/

		tbkana[0] = new tjispho("\u3042", '"', "a", 0);
		tbkana[1] = new tjispho("\u3044", '$', "i", 0);
		tbkana[2] = new tjispho("\u3046", '&', "u", 0);
		tbkana[3] = new tjispho("\u3048", '(', "e", 0);
		tbkana[4] = new tjispho("\u304a", '*', "o", 0);
		tbkana[5] = new tjispho("\u304b", '+', "ka", 0);
		tbkana[6] = new tjispho("\u304d", '-', "ki", 0);
		tbkana[7] = new tjispho("\u304f", '/', "ku", 0);
		tbkana[8] = new tjispho("\u3051", '1', "ke", 0);
		tbkana[9] = new tjispho("\u3053", '3', "ko", 0);

/*tbkana[10-19]*/
		tbkana[10] = new tjispho("\u3055", '5', "sa", 0);
		tbkana[11] = new tjispho("\u3057", '7', "shi", 0);
		tbkana[12] = new tjispho("\u3059", '9', "su", 0);
		tbkana[13] = new tjispho("\u305b", ';', "se", 0);
		tbkana[14] = new tjispho("\u305d", '=', "so", 0);
		tbkana[15] = new tjispho("\u305f", '?', "ta", 0);
		tbkana[16] = new tjispho("\u3061", 'A', "chi", 0);
		tbkana[17] = new tjispho("\u3064", 'D', "tsu", 0);
		tbkana[18] = new tjispho("\u3066", 'F', "te", 0);
		tbkana[19] = new tjispho("\u3068", 'H', "to", 0);

/*tbkana[20-29]*/
		tbkana[20] = new tjispho("\u306a", 'J', "na", 0);
		tbkana[21] = new tjispho("\u306b", 'K', "ni", 0);
		tbkana[22] = new tjispho("\u306c", 'L', "nu", 0);
		tbkana[23] = new tjispho("\u306d", 'M', "ne", 0);
		tbkana[24] = new tjispho("\u306e", 'N', "no", 0);
		tbkana[25] = new tjispho("\u306f", 'O', "ha", 0);
		tbkana[26] = new tjispho("\u3072", 'R', "hi", 0);
		tbkana[27] = new tjispho("\u3075", 'U', "hu", 0);
		tbkana[28] = new tjispho("\u3078", 'X', "he", 0);
		tbkana[29] = new tjispho("\u307b", '[', "ho", 0);

/*tbkana[30-39]*/
		tbkana[30] = new tjispho("\u307e", '^', "ma", 0);
		tbkana[31] = new tjispho("\u307f", '_', "mi", 0);
		tbkana[32] = new tjispho("\u3080", '`', "mu", 0);
		tbkana[33] = new tjispho("\u3081", 'a', "me", 0);
		tbkana[34] = new tjispho("\u3082", 'b', "mo", 0);
		tbkana[35] = new tjispho("\u3084", 'd', "ya", 0);
		// Slots without a kana have empty romaji, so the length test in lat_to_jap never matches
		// them.
		tbkana[36] = new tjispho(NULLS, NULLC, "", 0);
		tbkana[37] = new tjispho("\u3086", 'f', "yu", 0);
		tbkana[38] = new tjispho(NULLS, NULLC, "", 0);
		tbkana[39] = new tjispho("\u3088", 'h', "yo", 0);

/*tbkana[40-49]*/
		tbkana[40] = new tjispho("\u3089", 'i', "ra", 0);
		tbkana[41] = new tjispho("\u308a", 'j', "ri", 0);
		tbkana[42] = new tjispho("\u308b", 'k', "ru", 0);
		tbkana[43] = new tjispho("\u308c", 'l', "re", 0);
		tbkana[44] = new tjispho("\u308d", 'm', "ro", 0);
		tbkana[45] = new tjispho("\u308f", 'o', "wa", 0);
		tbkana[46] = new tjispho("", NULLC, "", 0);
		tbkana[47] = new tjispho("", NULLC, "", 0);
		tbkana[48] = new tjispho("", NULLC, "", 0);
		tbkana[49] = new tjispho("\u3092", 'r', "wo", 0);

/*tbkana[50-59]*/
		tbkana[50] = new tjispho("\u304c", ',', "ga", 0);
		tbkana[51] = new tjispho("\u304e", '.', "gi", 0);
		tbkana[52] = new tjispho("\u3050", '0', "gu", 0);
		tbkana[53] = new tjispho("\u3052", '2', "ge", 0);
		tbkana[54] = new tjispho("\u3054", '4', "go", 0);
		tbkana[55] = new tjispho("\u3056", '6', "za", 0);
		tbkana[56] = new tjispho("\u3058", '8', "ji", 0);
		tbkana[57] = new tjispho("\u305a", ':', "zu", 0);
		tbkana[58] = new tjispho("\u305c", '<', "ze", 0);
		tbkana[59] = new tjispho("\u305e", '>', "zo", 0);

/*tbkana[60-69]*/
		tbkana[60] = new tjispho("\u3060", '@', "da", 0);
		// Romaji "Ji" and "Zu" start with a capital, so lat_to_jap reaches these kana only from
		// that exact spelling, and jap_to_lat writes them back capitalised.
		tbkana[61] = new tjispho("\u3062", 'B', "Ji", 0);
		tbkana[62] = new tjispho("\u3065", 'E', "Zu", 0);
		tbkana[63] = new tjispho("\u3067", 'G', "de", 0);
		tbkana[64] = new tjispho("\u3069", 'I', "do", 0);
		tbkana[65] = new tjispho("\u3070", 'P', "ba", 0);
		tbkana[66] = new tjispho("\u3073", 'S', "bi", 0);
		tbkana[67] = new tjispho("\u3076", 'V', "bu", 0);
		tbkana[68] = new tjispho("\u3079", 'Y', "be", 0);
		tbkana[69] = new tjispho("\u307c", '\\', "bo", 0);

/*tbkana[70-79]*/
		tbkana[70] = new tjispho("\u3071", 'Q', "pa", 0);
		tbkana[71] = new tjispho("\u3074", 'T', "pi", 0);
		tbkana[72] = new tjispho("\u3077", 'W', "pu", 0);
		tbkana[73] = new tjispho("\u307a", 'Z', "pe", 0);
		tbkana[74] = new tjispho("\u307d", ']', "po", 0);
		tbkana[75] = new tjispho("\u3093", 's', "n", 0);
		// "-" is what the accent pass of lat_to_jap writes over a doubled vowel, so a doubled
		// vowel looks up to the long-mark code.
		tbkana[76] = new tjispho("\u30fc", FLJ_CHYOON, "-", 0);
		// lat_to_jap writes 'C' directly for doubled consonants; the plain scan in jap_to_lat
		// excludes it so the sokuon rules handle it.
		tbkana[77] = new tjispho("\u3063", 'C', "ts", 0);
		tbkana[78] = new tjispho("", NULLC, "", 0);
		tbkana[79] = new tjispho("", NULLC, "", 0);
/* ------------------------------------------------------------------------ */

/*tbkana[80-84]*/
		tbkana[80] = new tjispho("\u3057", '7', "sha", 1);

		tbkana[81] = new tjispho("\u3057", '7', "si", 0);
		tbkana[82] = new tjispho("\u3057", '7', "shu", 1);

		// For yotype 2 the extra char is the small kana; jap_to_lat recognises such a syllable
		// only through this tbjis/small pair.
		tbkana[83] = new tjispho("\u3057\u3047", '7', '\'', "she", 2);

		tbkana[84] = new tjispho("\u3057", '7', "sho", 1);

/*tbkana[85-89]*/
		tbkana[85] = new tjispho("\u3061\u3083", 'A', "cha", 1);
		// lat_to_jap accepts these alternative spellings, but jap_to_lat maps their codes back
		// through the main block only, so 'A' comes back as "chi".
		tbkana[86] = new tjispho("\u3061", 'A', "ti", 0);
		tbkana[87] = new tjispho("\u3061\u3085", 'A', "chu", 1);
		tbkana[88] = new tjispho("\u3064", 'D', "tu", 0);
		tbkana[89] = new tjispho("\u3061\u3087", 'A', "cho", 1);

/*tbkana[90-96]*/
		tbkana[90] = new tjispho("\u3061\u3047", 'A', '\'', "che", 2);

		tbkana[91] = new tjispho("", 'B', "di", 0);
		tbkana[92] = new tjispho("", 'E', "du", 0);

		tbkana[93] = new tjispho("\u3075\u3041", 'U', '!', "fa", 2);

		tbkana[94] = new tjispho("\u3075\u3043", 'U', '#', "fi", 2);

		tbkana[95] = new tjispho("\u3075\u3047", 'U', '\'', "fe", 2);

		tbkana[96] = new tjispho("\u3075\u3049", 'U', ')', "fo", 2);

/*tbkana[97-101]*/
		tbkana[97] = new tjispho("\u3058\u3083", '8', "ja", 1);

		tbkana[98] = new tjispho("\u3058", '8', "zi", 0);
		tbkana[99] = new tjispho("\u3058\u3085", '8', "ju", 1);
		tbkana[100] = new tjispho("\u3075", 'U', "fu", 0);

		tbkana[101] = new tjispho("\u3058\u3087", '8', "jo", 1);

/*tbkana[102-109]*/
		tbkana[102] = new tjispho("\u3046\u3043", '&', '#', "wi", 2);
		tbkana[103] = new tjispho("\u3046\u3047", '&', '\'', "we", 2);
		tbkana[104] = new tjispho("\u3046\u3049", '&', ')', "wo", 2);

		tbkana[105] = new tjispho("\u3076\u3041", 'V', '!', "va", 2);

		tbkana[106] = new tjispho("\u3076\u3043", 'V', '#', "vi", 2);

		tbkana[107] = new tjispho("\u3076\u3047", 'V', '\'', "ve", 2);

		tbkana[108] = new tjispho("\u3076\u3049", 'V', ')', "vo", 2);

		tbkana[109] = new tjispho("\u30f4\u3049", 't', ')', "vo", 2);

/*tbkana[110-113]*/
		tbkana[110] = new tjispho("", '7', '\'', "she", 2);

		// Like 109, 110 and 113, this repeats a romaji listed earlier, so the first-match search
		// in lat_to_jap never reaches it; jap_to_lat still finds it by its code pair, e.g. 'F'
		// then '#' gives "ti".
		tbkana[111] = new tjispho("", 'F', '#', "ti", 2);

		tbkana[112] = new tjispho("", '8', '\'', "je", 2);

		tbkana[113] = new tjispho("", 'G', '#', "di", 2);

	}

/*******************************************************************************
Retourne le caractère JIS correspondant au point d'écriture reçu en paramètre ;
je cherche une correspondance directe (non autre) et je vérifie si elle est unique.
*******************************************************************************/
	public char get_jispct(char wascii, boolean direct)
	{
		// Indices of every entry whose ASCII side equals wascii; the current table has at most two
		// per character, within the ten slots.
		int[] tbtmp = new int [10];
		int idbtmp =0;
		for(int wi=0; wi<SZTBPNT; wi++)
		   if(tbpoint[wi]!=null && tbpoint[wi].tbascii==wascii){
		   	tbtmp[idbtmp]=wi; idbtmp++;
		   }
		if(idbtmp==0) return('\0');
		if(idbtmp==1) return(tbpoint[tbtmp[0]].tbjis);
		if(idbtmp>=2){
			int wwi=0;
			/* je cherche une correspondance exacte */
			while(wwi<idbtmp && tbpoint[tbtmp[wwi]].direct!=direct)wwi++;
			if(wwi>=idbtmp) return(tbpoint[tbtmp[0]].tbjis);/* prend le premier */
			else return(tbpoint[tbtmp[wwi]].tbjis);
		}
		return('\0');
	}

/*******************************************************************************
Retourne le point d'écriture correspondant au caractère reçu en paramètre ;
je cherche une correspondance directe (non autre) et je vérifie si elle est unique.
*******************************************************************************/
	public char get_asciipct(char wjis, boolean direct)
	{
		// Same selection as get_jispct, keyed on the code side; each code occurs once in the
		// current table, so only the single-match return is taken.
		int [] tbtmp = new int [10];
		int idbtmp =0;
		for(int wi=0; wi<SZTBPNT; wi++)
		   if(tbpoint[wi]!=null && tbpoint[wi].tbjis==wjis){
			tbtmp[idbtmp]=wi; idbtmp++;
		   }
		if(idbtmp==0) return('\0');
		if(idbtmp==1) return(tbpoint[tbtmp[0]].tbascii);
		if(idbtmp>=2){
			int wwi=0;
			/* je cherche une correspondance exacte */
			while(wwi<idbtmp && tbpoint[tbtmp[wwi]].direct!=direct)wwi++;
			if(wwi>=idbtmp) return(tbpoint[tbtmp[0]].tbascii);/* prend le premier */
			else return(tbpoint[tbtmp[wwi]].tbascii);
		}
		return('\0');

	}

	/**
	 * Returns "" as soon as a y-sound has i or e as its vowel (e.g. "kyi"), because is_youon has
	 * no small kana for those vowels. Lookups are case-sensitive and unmatched characters are
	 * skipped. The first period splits the text and is itself dropped; later periods stay in the
	 * second part and match nothing.
	 */
	public static String lat_to_jap(String text, boolean accent)
	{

		int cc=0;
		int ipho; /* index table kanas*/
		// yotrouve and jjeu carry a pending small ya/yu/yo from the y-sound rules to the next
		// emitted kana; typchlong carries a pending small tsu, chyoon a pending long mark.
		boolean typchlong=false, yotrouve=false, suite;
		char jjeu=NULLC;
		char chyoon=NULLC;
		StringBuffer sb_alat = new StringBuffer();
		StringBuffer wcar = new StringBuffer();
		StringBuffer wreste = new StringBuffer();

		/* Séparation du texte au premier point */
		boolean points=false;
		int ic=0;
		while(ic<text.length() && (text.charAt(ic)!='.'))
		{
			wcar.append(text.charAt(ic));
			ic++;
		}
		// Only the first period splits; the flag makes the outer do-loop run a second pass over
		// the remainder.
		if(ic<text.length()) {points=true; ic++;}
		if(points) while(ic<text.length()){wreste.append(text.charAt(ic)); ic++;}

		do
		{
			ic=0;
			while(ic<wcar.length())
			{
				// lg is read before the y-sound rules shorten wcar by one, so the later bound
				// tests in this pass use the older length.
				int lg=wcar.length();
/*Traitement des sons ny, chy, shy*/
				yoon:
				{
					/*Y a t il une chuintante ?*/
					if (ic<(lg-2) && !is_vowel(wcar.charAt(ic)) && wcar.charAt(ic+1)=='y' && is_vowel(wcar.charAt(ic+2)))
					{
						// Consonant+y+vowel: the vowel picks the small kana, y becomes i and the
						// vowel is removed, so "kya" is looked up as "ki". With accent, "kyaa"
						// keeps its second a, which is skipped once the long mark is written:
						// output '-', 'c', '|'.
						jjeu = is_youon(wcar.charAt(ic+2));
						if(jjeu==NULLC) return(new String(""));
						wcar.setCharAt(ic+1,'i');
						/* les sons allongés NYII,CHUU,SHOO */
						if(accent && ic<(lg-3) && wcar.charAt(ic+2)==wcar.charAt(ic+3))
							chyoon=FLJ_CHYOON;
						compact(wcar,ic+2);
						yotrouve=true;
						break yoon;
					}

/*Contrôle le doublement du n ('nn') devant un 'yo-on'*/
					if (ic<(lg-3) && !is_vowel(wcar.charAt(ic)) && !is_vowel(wcar.charAt(ic+1))
							&& wcar.charAt(ic+2)=='y' && is_vowel(wcar.charAt(ic+3)))
					{
						// Two consonants before y+vowel: a leading n (or nn) becomes the 'n' kana
						// and the loop restarts past it, so "nkyo" handles "kyo" on the next pass.
						// Otherwise "shyo" becomes "shi" plus the small kana of o, with no
						// long-mark check.
						if(wcar.charAt(ic)=='n')
						{
							sb_alat.append('s');
							if((wcar.charAt(ic+1))=='n') ic++;
							ic++;
							continue;
						}
						jjeu = is_youon(wcar.charAt(ic+3));
						if(jjeu==NULLC) return(new String(""));
						wcar.setCharAt(ic+2,'i');
						compact(wcar,ic+3);
						yotrouve=true;
						break yoon;
					}

/*accentuer diphtongues et jouer les doubles*/
					if(accent)
					{
						// Accent pass: the first doubled vowel among the next four letters has its
						// second copy replaced by '-', so "kaa" is read as "ka" then "-".
						if (ic<(lg-1) && is_vowel(wcar.charAt(ic)) && wcar.charAt(ic)==wcar.charAt(ic+1))
							wcar.setCharAt(ic+1,'-');
						else if (ic<(lg-2) && is_vowel(wcar.charAt(ic+1)) && wcar.charAt(ic+1)==wcar.charAt(ic+2))
							wcar.setCharAt(ic+2,'-');
						else if (ic<(lg-3) && is_vowel(wcar.charAt(ic+2)) && wcar.charAt(ic+2)==wcar.charAt(ic+3))
							wcar.setCharAt(ic+3,'-');
					}
				}

/*Contrôle le doublement du n ('nn')*/
				if(ic<(lg-1) && (wcar.charAt(ic) == 'n') && (wcar.charAt(ic+1)=='n'))
				{
					// A double n always gives the 'n' kana and consumes both letters, so
					// "konnichi" gives '3', 's', then "i" and "chi" as '$', 'A'.
					sb_alat.append('s' );
					ic++;
					ic++;
					continue;
				}

/*Contrôle le doublement des consonnes*/
				if (ic<(lg-2) && !is_vowel(wcar.charAt(ic)) && (wcar.charAt(ic) == wcar.charAt(ic+1)) && wcar.charAt(ic)!='n')
				{
					// A doubled consonant other than n loses one copy and sets the pending small
					// tsu: "kitte" becomes "kite" and gives '-', 'C', 'F'.
					compact(wcar,ic);
					typchlong=true;
				}
				/* consonne finale doublée par le début de la partie après le point */
				if (points && ic==(lg-1) && !is_vowel(wcar.charAt(ic)) && wreste.length()>0
						&& wcar.charAt(ic)==wreste.charAt(0) && wcar.charAt(ic)!='n')
				{
					// A final consonant equal to the first letter after the period is dropped the
					// same way; the pending 'C' is written when the pass switches parts, so
					// "kit.te" gives '-', 'C', 'F'.
					compact(wcar,ic);
					typchlong=true;
				}

			/* Détecter tous les items (tri.: descendant sur le nb de car.)*/
	 			boolean trouve=false;
				// Tries three, two, then one letter and takes the first tbkana entry in table
				// order with equal romaji; if nothing matches, the letter is skipped.
				int inblet=3;

				while (inblet>0)
				{ if (ic+inblet<=wcar.length())	/* non dépassement lettres ?*/
				 {
					String essai=wcar.toString().substring(ic,ic+inblet);
					for(ipho=0;ipho<SZTBPHO+SZTBSUPP; ipho++)  /*recherche de la chaine correspondante*/
					{
						if((tbkana[ipho].tbpho.length()==inblet) && tbkana[ipho].tbpho.equals(essai))
						{	cc = ipho ;
							trouve=true;
							break;
						}
					}
				if(trouve)
					{
					 	ic+= inblet;	/*si oui avancer en conséquence*/
						break;
					}
				 }
				 inblet--;
				}
/*IFTROUVE*/
				if(trouve)
				{
					char c1 = tbkana[cc].tbjis;
					// A y-sound found earlier takes priority; otherwise a yotype 1 entry derives
					// its small kana from its last romaji letter ("sha" gives '7' then 'c'), and
					// yotype 2 uses the stored one ("fa" gives 'U' then '!').
					if (!yotrouve && (tbkana[cc].yotype) ==1)
					{
						int ctmp = (tbkana[cc].tbpho.length());
						jjeu = is_youon(tbkana[cc].tbpho.charAt(ctmp - 1));
						if(jjeu==NULLC) return(new String(""));
						yotrouve=true;
					}
					else if((!yotrouve && (tbkana[cc].yotype) ==2)) {
						jjeu=tbkana[cc].small;
						yotrouve=true;
					}

					// The pending small tsu goes before the kana whose consonant it doubles.
					if(typchlong)
					{ /*sokuon*/
						sb_alat.append('C');
						typchlong=false;
					}
					sb_alat.append(c1);			/*écrire le caractère*/

					if(yotrouve)
					{
						sb_alat.append(jjeu);
						yotrouve=false;
						/*son allongé*/
						if (accent && chyoon!=NULLC)
						{
							sb_alat.append(chyoon);
							chyoon=NULLC;
							// Skips the repeated vowel the y-sound rule left in wcar.
							ic++;
						}
					}
				}
				else ic+=1;
			} //while ic

			/* passer à la partie après le point */
			if(points)
			{
				// A small tsu still pending at the end of the first part is flushed here, before
				// the second part's kana.
				if(typchlong)
				{
					sb_alat.append('C');
					typchlong=false;
				}
				// wcar now refers to wreste; points is cleared so the do-loop ends after this
				// second pass.
				wcar=wreste;
				points=false;
				suite=true;
			}
			else suite=false;

		} while(suite);

	return( sb_alat.toString()) ;
 }

	/**
	 * Gives the romaji consonant that a small tsu doubles, from the code of the following kana:
	 * 'F' gives 't' and '8' gives 'j'. Vowel, n, m, y, r and w rows and any other code give NUL,
	 * so the caller adds nothing.
	 */
	static char sub_sokuon(char c2)
	{
		char c = 0;

 /*keta*/	if(is_general_bis(c2, CATKAG)) return('k');
 /*tama*/	if(is_general_bis(c2,CATTAG)) return('t');
 /*saya*/	if(is_general_bis(c2,CATSAG)) return('s');
 /*hato*/	if(is_general_bis(c2,CATHAG)) return('h');
 /*papa*/	if(is_general_bis(c2,CATPAG)) return('p');
 /*gunkan*/	if(is_general_bis(c2,CATGAG)) return('g');
 /*dzora*/	if( is_general_bis(c2,CATZAG))return('z');
 /*ijime*/	if( is_general_bis(c2,161))return('j');
 /*marudé*/	if( is_general_bis(c2,CATDAG))return('d');
 /*baba*/	if( is_general_bis(c2,CATBAG) )return('b');
		return(c);
	}

	/**
	 * Length of the NUL-terminated segment starting at wrang, bounded by wls; 0 when wrang is
	 * already at a NUL or at wls.
	 */
	static int slength(String c ,int wrang, int wls){
		int wlng=0;
		while(wrang+wlng<wls && c.charAt(wrang+wlng)!=NULLC) wlng++;
		return(wlng);
	}

	/**
	 * Cuts the text at punctuation codes into NUL-separated segments of wpr2, keeping the marks in
	 * txrq and their count in onon. Each segment is translated code by code and followed by its
	 * mark. Inline rules handle small-kana pairs, n before vowels, small tsu, the long mark and
	 * small ya/yu/yo; check_japtolat then cleans the result.
	 */
	public static String jap_to_lat(String atext)
	{
		StringBuffer txrq= new StringBuffer();
		StringBuffer wpr2 = new StringBuffer();
		StringBuffer sb_lat2 = new StringBuffer();

		int csrc=0 ;
		char c1;
		int ip,cc;
		int index=0;
		int ipunct=0;

		int codefin=atext.length();
		int cvoy,ccar,onon=0;
		boolean choyon;
		char cv,lesok;

/*WHILTOT*/tot:
	while(true)
	{
		while(csrc<codefin && !is_punct(atext.charAt(csrc)))
		{
			wpr2.append(atext.charAt(csrc));
			csrc++;
		}

		if(csrc==codefin) break tot;
		txrq.append(atext.charAt(csrc)); onon++;
		csrc++;
		// The separator lets slength find each segment's end; the last segment gets none.
		wpr2.append('\0');

	} /*tot*/

/*WHIFINOOT*/ while(true)
	 {

		ccar=slength(wpr2.toString(),index,wpr2.length());
		cvoy=0;

		while(cvoy<ccar)
		{
			c1 =wpr2.charAt(index+cvoy);
			choyon=false;

			// Runs once, or twice when a small ya/yu/yo code is shifted to its full-size code and
			// retried.
			while(true){
				if(c1=='v'){sb_lat2.append("ga"); choyon=true;}

				if (cvoy<(ccar-1))
				{
					cv =wpr2.charAt(index+cvoy+1);
					// Only yotype 2 entries in 80–113 are checked, by code and following small
					// kana. The small kana is still read next and, matching no plain entry, adds
					// nothing.
					for(ip=SZTBPHO; ip<SZTBPHO+SZTBSUPP; ip++)
					{
						if((tbkana[ip].yotype==2) && (tbkana[ip].tbjis==c1) && (tbkana[ip].small==cv))
						{
							sb_lat2.append(tbkana[ip].tbpho);
							choyon=true;
							break;
						}
					}

					/* 'n' devant voyelle, son en y, en n ou 'r' : doubler le n */
					if(!choyon && c1=='s' && (is_general_bis(cv,110) || is_general_bis(cv,190) || is_general_bis(cv,180) ||
						(cv =='r')))
					{
						// The 'n' kana before a vowel, y-row, n-row or 'r' code becomes "nn": 's'
						// then '"' gives "nna".
						sb_lat2.append("nn");
						choyon=true;
					}

				 }

	/******************************************/

				 if(!choyon)
				{
					 // Plain codes map through entries 0–79 only, with the first match winning
					 // ('7' gives "shi", not the later "si"). 'r' is written as "o", and the long
					 // mark and small tsu are left to the rules below.
					 for(ip=0; ip<SZTBPHO; ip++)
					 {
						 if(tbkana[ip].tbjis==c1 && tbkana[ip].tbjis!=FLJ_CHYOON && tbkana[ip].tbjis!='C')
						 {
							 if(c1=='r') sb_lat2.append("o");
							 else sb_lat2.append(tbkana[ip].tbpho);
							 choyon=true;
							 break;
						 }
					 }

				   // Small tsu is doubled from the next code in the segment; at the segment's end
				   // with a mark still to come, it uses the first code after that mark
				   // (index+ccar+1 skips the NUL). At the very end of the text it becomes "ts".
				   if( c1=='C')
				{ /* on ajoute un sokuon */
					if(cvoy<(ccar-1) )
					{
					lesok=sub_sokuon(wpr2.charAt(index+cvoy+1));
					if(lesok !=NULLC)
					   { sb_lat2.append(lesok) ;
					   choyon=true;
					   }
					}
				 else if(cvoy==ccar-1 && onon!=0)
				{
					/* premier caractère du mot suivant, s'il existe */
					if(index+ccar+1<wpr2.length())
					{
					lesok=sub_sokuon(wpr2.charAt(index+ccar+1));
					if(lesok !=NULLC)
					{ sb_lat2.append(lesok);
					   choyon=true;
					  }
					}
				}
					else if(cvoy==ccar-1) {sb_lat2.append("ts");
					  choyon=true;}
					}

					// The long mark repeats the last romaji letter when that letter is a vowel:
					// '+' then '|' gives "kaa". As a segment's first code it adds nothing.
					if( c1==FLJ_CHYOON && cvoy!=0)
					{
						cc=sb_lat2.charAt(sb_lat2.length()-1);
						if (is_vowel((char)cc))
						{ sb_lat2.append((char)cc);
							choyon=true;
						}
					}
		   // Small ya/yu/yo codes 'c', 'e' and 'g' drop the trailing i just written and retry as
		   // 'd', 'f' and 'h': '-' then 'c' gives "k" plus "ya".
		   if(!choyon && (c1=='c' || c1=='e' || c1=='g'))
			 {
				cc=sb_lat2.length();
				if(cc>0){
					sb_lat2.setLength(sb_lat2.length()-1);}
				c1++; continue;
			 }
				}

			 break;
			}

		  cvoy++;
		 } //while(cvoy<ccar)/*mot suivant?*/

		// onon counts marks still to write; when none are left, the last segment is done.
		if(onon==0) break;
		// 'w', 'x' and 'z' give '(', ')' and '*'; 'y' and CLIMHUR give '.'.
		if(txrq.charAt(ipunct)=='w')	sb_lat2.append('(');
		else if(txrq.charAt(ipunct)=='x')	sb_lat2.append(')');
		else if(txrq.charAt(ipunct)=='z')	sb_lat2.append('*');
		else	sb_lat2.append('.');
		ipunct++;
		onon--;
		// Adds one to step over the NUL separator.
		ccar++;
		index+=ccar;

	} //whifintot

	 return(check_japtolat(sb_lat2.toString()));
 }

	/**
	 * Rewrites "jy", "chy" and "shy" to "j", "ch" and "sh" in that order, rescanning from the
	 * start after each replacement until none remain. '7' then 'c' first becomes "shya" and ends
	 * as "sha".
	 */
	private static String check_japtolat(String astr)
	{
		StringBuffer wstr= new StringBuffer(astr);
		String destr;
		int endstr=0;
		int cc =0;
		String wsk[]={"jy","chy","shy"};
		String new2[]={"j","ch","sh"};
		int srcl[]={2,3,3};

		while(cc<wsk.length)
		{
/*WHI*/
			while(true)
			{

				destr=wstr.toString();
				int pozou=destr.indexOf(wsk[cc]);
				if (pozou==-1) break;
				endstr=pozou+srcl[cc];
				wstr= new StringBuffer(destr.substring(0,pozou)+new2[cc]+destr.substring(endstr));
			}
			cc++;

		}//while
		astr=wstr.toString();
		return(astr);

	}

	/**
	 * True when achar is the code of a tbkana entry in 50–69, the g, z, d and b rows.
	 */
	public static boolean is_dakuon(char achar){
		for(int a=DBDAKU; a<DBHAND; a++)
			{if(achar==tbkana[a].tbjis)return(true);}
		return(false);
	}

	/**
	 * Same test over entries 70–74, the p row.
	 */
	public static boolean is_handakuon(char achar){
		for(int a=DBHAND; a<DBHAND+5; a++)
			{if(achar==tbkana[a].tbjis)return(true);}
		return(false);
	 }

	/**
	 * Copies atext from index ps, dropping CLIMHUR and NUL and replacing each voiced code by its
	 * unvoiced one. The layout lets subtraction reach it: minus 1 for the g/z/d/b rows, minus 2
	 * for the p row, so ',' gives '+' and 'Q' gives 'O'. A ps at or past the end gives "".
	 */
	public static String to_seion(String atext, int ps)
	{
		int ellang=atext.length();
		int wtx=0 ; int xc;
		StringBuffer wstr= new StringBuffer();
		char tmpchwa [] = new char[1];

		while ((wtx=ps++)<ellang)
		{
			xc = atext.charAt(wtx);
			if(xc!=CLIMHUR && xc!=NULLC)
			{
				if(is_dakuon((char)xc))
					{ xc--; tmpchwa[0]=(char)xc;  wstr.append(tmpchwa);}
				else if( is_handakuon((char)xc))
					{ xc-=2; tmpchwa[0]=(char)xc; wstr.append(tmpchwa);}
				else
					{ tmpchwa[0]=(char)xc; wstr.append(tmpchwa);}
			}
		}
		return(wstr.toString());
	}

	/**
	 * Copies a from index ps without CLIMHUR or NUL. pospt is reset, then set to the index just
	 * before the last dropped character, so it stays 0 when none is found and is overwritten by
	 * each call.
	 */
	public static String strip_point(String a, int ps)
	{
		int ellangst=a.length();
		int wtx=0;
		int xc;
		pospt=0;
		StringBuffer astr= new StringBuffer();
		char tmpchwa [] = new char[1];

		while ((wtx=ps++)<ellangst)
		{
			xc=a.charAt(wtx);
			if(xc == CLIMHUR || xc ==NULLC ) pospt=wtx-1;
			else {tmpchwa[0]=(char)xc;  astr.append(tmpchwa);}
		}
		return(astr.toString());
	}

	/**
	 * Removes the character at wrang by shifting the tail left one place and shortening the
	 * buffer, so compact("kitte", 2) leaves "kite".
	 */
	private static void compact(StringBuffer ac , int wrang)
	{
		int ncar=ac.length();
		while(wrang<(ncar-1))
		{ ac.setCharAt(wrang,ac.charAt(wrang+1)); wrang++; }
		ac.setLength(ncar-1);
	}

	/**
	 * True when wcar is a kana of the row named by wcle. 161 covers only '8'. Unknown keys give
	 * false.
	 */
	static boolean is_general_bis(char wcar , int wcle)
	{
 		switch(wcle)
 		{
 		// Each case lists the codes of one five-slot block of tbkana (CATSAG: entries 10–14).
 		// CATZAG has only four codes because '8' sits under key 161, and CATYAG has three because
 		// slots 36 and 38 are empty.
 		case CATSAG : if (wcar=='5')return(true);
			if (wcar=='7')return(true);
			if (wcar=='9')return(true);
			if (wcar==';')return(true);
			if (wcar=='=')return(true);
			break;
		case CATAGY:
			if (wcar=='"')return(true);
			if (wcar=='$')return(true);
			if (wcar=='&')return(true);
			if (wcar=='(')return(true);
			if (wcar=='*')return(true);
			break;
		case CATZAG:
			if (wcar=='6')return(true);
			if (wcar==':')return(true);
			if (wcar=='<')return(true);
			if (wcar=='>')return(true);
			break;
		case CATKAG:
			if (wcar=='+')return(true);
			if (wcar=='-')return(true);
			if (wcar=='/')return(true);
			if (wcar=='1')return(true);
			if (wcar=='3')return(true);
			break;
		case CATHAG:
			if (wcar=='O')return(true);
			if (wcar=='R')return(true);
			if (wcar=='U')return(true);
			if (wcar=='X')return(true);
			if (wcar=='[')return(true);
			break;
		case CATDAG:
			if (wcar=='@')return(true);
			if (wcar=='B')return(true);
			if (wcar=='E')return(true);
			if (wcar=='G')return(true);
			if (wcar=='I')return(true);
			break;
		case CATNAG:
			if (wcar=='J')return(true);
			if (wcar=='K')return(true);
			if (wcar=='L')return(true);
			if (wcar=='M')return(true);
			if (wcar=='N')return(true);
			break;
		case CATYAG:
			if (wcar=='d')return(true);
			if (wcar=='f')return(true);
			if (wcar=='h')return(true);
			break;
		case CATTAG:
			if (wcar=='?')return(true);
			if (wcar=='A')return(true);
			if (wcar=='D')return(true);
			if (wcar=='F')return(true);
			if (wcar=='H')return(true);
			break;
		case CATPAG:
			if (wcar=='Q')return(true);
			if (wcar=='T')return(true);
			if (wcar=='W')return(true);
			if (wcar=='Z')return(true);
			if (wcar==']')return(true);
			break;
		case CATGAG:
			if (wcar==',')return(true);
			if (wcar=='.')return(true);
			if (wcar=='0')return(true);
			if (wcar=='2')return(true);
			if (wcar=='4')return(true);
			break;
		case CATBAG:
			if (wcar=='P')return(true);
			if (wcar=='S')return(true);
			if (wcar=='V')return(true);
			if (wcar=='Y')return(true);
			if (wcar=='\\')return(true);
			break;
		case 161 :  	if (wcar=='8')return(true); break;
		default : break;
	}
		return(false);
	}

	/**
	 * Codes that cut the input of jap_to_lat into segments; none of them is a tbkana code.
	 */
	static boolean is_punct(char wcar)
	{
		if(wcar=='w')return(true);
		if(wcar=='x')return(true);
		if(wcar=='y')return(true);
		if(wcar=='z')return(true);
		return(wcar==CLIMHUR );
	}

	/**
	 * Lower-case vowels only; 'y', 'n' and capitals count as consonants in the rules of
	 * lat_to_jap.
	 */
	public static boolean is_vowel(char achar)
	{
		if(achar=='a')return(true);
		if(achar=='i')return(true);
		if(achar=='u')return(true);
		if(achar=='e')return(true);
		return(achar=='o');
	}

	/**
	 * Maps a, u and o to 'c', 'e' and 'g', each one below the code of ya, yu and yo ('d', 'f',
	 * 'h'); jap_to_lat adds one to get back there. Any other letter gives NUL, which makes
	 * lat_to_jap return "".
	 */
	private static char is_youon(char achare)
	{
		char ach;

		if(achare=='a')ach='c';
		else
			if(achare=='u')ach='e';
			else
				if(achare=='o')ach='g';
				else return(NULLC);
		return(ach);
	}

}
