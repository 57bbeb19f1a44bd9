package ipla.utilitytool.videoplayer.splash.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

class WebViewClientImpl extends WebViewClient {
    final WebActivity activity;

    WebViewClientImpl(WebActivity webActivity) {
        this.activity = webActivity;
    }

    /**
     * Errors only raise a toast; the view keeps whatever it was showing.
     */
    public void onReceivedError(WebView view, int errorCode, String errorMessage, String failingUrl) {
        Toast.makeText(this.activity, errorMessage, Toast.LENGTH_SHORT).show();
    }

    // Non-web links are handed to other apps, if one takes them; web links load in this view
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        // The check is a case-sensitive prefix match, so "HTTP:" links are also handed to other
        // apps.
        if (!url.startsWith("http:") && !url.startsWith("https:")) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            try {
                this.activity.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // No app takes the link; the page stays as it is.
            }
            return true;
        }
        return false;
    }
}
