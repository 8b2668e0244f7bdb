/*
 * Picks the search type and database for a word. Starting from the given sty and database name, it
 * counts kanji and digits and tests which script the word uses. A kanji or kana search may be
 * turned into English or romaji, and single characters or all-kanji words are moved to the kanji
 * or koku database, with dbimp marking that move.
 */
package dico.kan;

import android.util.Log;

public class dbn_adapt {
    static final boolean DEBUG = comkan.DEBUG;
    public String dbname; public int sty; public boolean dbimp=false;
    public dbn_adapt(String searchw, String db, int sty_) {
        dbname = db; sty = sty_;
        int lg = searchw.length();
        if (lg > 0)
        { boolean azflag = kansub.only_latin(searchw); // lettres latines
             boolean hirflag = kansub.only_hira(searchw); // lettres kanas
            boolean katflag = kansub.only_kata(searchw);
            int dl = dbname.length();
            int kl = kansub.how_many_kanji(searchw, lg); int vl = kansub.how_many_number(searchw, lg);
            // A kanji anywhere forces SRJAP; otherwise an all-kana word forces SRHIR; else the
            // given sty is kept.
            if (kl >= 1) { sty = comkan.SRJAP; } else if (hirflag||katflag) { sty = comkan.SRHIR; }
            char lastch = searchw.charAt(lg - 1);
            lastch = Character.toLowerCase(lastch);
            if (sty == comkan.SRJAP || sty == comkan.SRHIR) {
                // A Latin word that is not all digits and ends in a non-vowel other than n, ï or
                // -, or contains l, q or x, is taken as English, else as romaji; e.g. nihon gives
                // SRROM, lune gives SRENG.
                if (azflag && lg != vl) { // key suppose as romaji
                    if ((!(klat2jap.is_vowel(lastch) || lastch == 'ï' || lastch == 'n' || lastch == '-'))
                            || (searchw.toLowerCase().indexOf('l') != -1||searchw.toLowerCase().indexOf('q') != -1||searchw.toLowerCase().indexOf('x') != -1) )
                    { sty = comkan.SRENG; }
                    else { sty = comkan.SRROM; }
                }
                else if ((hirflag||katflag) && lg == 1) {
                     // The last character of dbname is kept as its suffix, e.g. kokug becomes
                     // kanjig; dbname must not be empty.
                     dbimp = true; sty = comkan.SRHIR; dbname = "kanji" +  dbname.substring(dl - 1);
                }
                else if (hirflag||(dbname.startsWith("kanji")&&katflag))  { sty = comkan.SRHIR; }
                else if (kl == 1 && lg == 1) { dbimp = true; dbname = "kanji" +  dbname.substring(dl - 1); }
                else if (kl > 1 && kl == lg) { if (!dbname.startsWith("koku")) { dbimp = true; dbname = "koku"+  dbname.substring(dl - 1); }}
            }
            if (DEBUG) Log.i("MyActivity","searchw="+searchw+", lg="+lg+", kl="+kl+", nl="+vl+", sty="+sty+", dbname="+dbname);
        }
    }
}
