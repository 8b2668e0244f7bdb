package dico.kan;

import android.view.View;
import android.webkit.WebView;

// listener for back and forward buttons
public class listenforw implements View.OnClickListener
{
    WebView pview;
    boolean back;
    /**
     * back true goes back, false forward; pview is stored but not used by onClick.
     */
    public listenforw(WebView pvv, boolean bac) { pview = pvv; back = bac; }

    @Override
    public void onClick(View v) {
        // move webview
        tools.move_webview(back);
    }
}
