/*
 * Shows the settings screen built from R.layout.pref and copies changes into static fields of
 * kanji as they happen, so other code can read the current values directly.
 */
package dico.kan;

import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.util.Log;

public class pref extends PreferenceActivity {
	
	protected void onCreate(Bundle savedInstanceState) {
		
		// Set before anything else so the language listener below can pass this activity to
		// tools.link_dia.
		ACTIVE_INSTANCE = this;
		
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.layout.pref);
		
		((CheckBoxPreference) findPreference("seapref")).setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener(){
			public boolean onPreferenceChange(Preference preference, Object newValue){
				// A CheckBoxPreference reports its new state as a Boolean, and returning true lets
				// the preference save it.
				kanji.prfsea = (Boolean) newValue ;
				return true;
			}});
		((CheckBoxPreference) findPreference("cropref")).setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener(){
			public boolean onPreferenceChange(Preference preference, Object newValue){
				kanji.prfcro = (Boolean) newValue ;
				return true;
			}});
		((CheckBoxPreference) findPreference("dispref")).setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener(){
			public boolean onPreferenceChange(Preference preference, Object newValue){
				kanji.prfdis = (Boolean) newValue ;
				return true;
			}});				
		((ListPreference) findPreference("langpref")).setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener(){
			public boolean onPreferenceChange(Preference preference, Object newValue){
				// Both branches return true, so the chosen language is saved either way, but it is
				// copied into kanji.prfsufx only when kanji.paid is set.
				if (!kanji.paid) {
					tools.link_dia(ACTIVE_INSTANCE);
				} else {
					kanji.prfsufx = (String) newValue ;
				}
				Log.i("MyActivity","pref/onPreferenceChange newValue=" + newValue);
				return true;
			}});					
	}
	
	/**
	 * Holds the most recently created instance, replaced on each onCreate.
	 */
	static pref ACTIVE_INSTANCE;
}
