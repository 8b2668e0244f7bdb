/*
 * Mirrors a seek bar in a text view as progress plus 5, on every change and at the start and end
 * of each touch, so the shown number matches what OKPListener stores.
 */
package dico.kan;

import android.widget.SeekBar;
import android.widget.TextView;

public class SBCListener implements SeekBar.OnSeekBarChangeListener {
    private TextView numbox;
    public SBCListener (TextView tnumbox) {this.numbox=tnumbox;}
    @Override public void onProgressChanged(SeekBar sb,int progress,boolean b)  { numbox.setText(Integer.toString(5+progress)); }
    @Override public void onStartTrackingTouch(SeekBar sb) {  int i=5+sb.getProgress(); numbox.setText(Integer.toString(i)); }
    @Override public void onStopTrackingTouch(SeekBar sb) { int i=5+sb.getProgress();numbox.setText(Integer.toString(i)); }
}
