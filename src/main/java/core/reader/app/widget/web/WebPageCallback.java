package core.reader.app.widget.web;

import android.webkit.WebView;

/**
 * Told when a WebViewHelper's page starts and finishes loading; both do nothing unless overridden.
 */
public abstract class WebPageCallback {
    /**
     * Called only by WebViewHelper's own PageClient; a client passed to the helper bypasses both
     * methods.
     */
    public void onPageStarted(WebView view, String url) {
    }

    public void onPageFinished(WebView view, String url) {
    }
}
