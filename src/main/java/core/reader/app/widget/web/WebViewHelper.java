/*
 * The constructor does all the work, so the builder must be filled in before it runs, parentLayout
 * above all. It creates and configures the WebView, then stacks it with the progress bar in a
 * FrameLayout and adds that frame to parentLayout. ChromeClient feeds the page's progress to the
 * bar, and PageClient sets it to 100 on finish and tells the builder's page callback.
 */
package core.reader.app.widget.web;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.cydetro.bookreader.widget.web.WebProgress;

/**
 * Builds a WebView with a WebProgress bar over its top edge into the builder's parent layout. The
 * bar follows the page's load progress; a page's full-screen view (a playing video) covers the
 * activity until chromeClient.onHideCustomView().
 */
public class WebViewHelper {

    public static class Builder {
        public final Activity activity;
        public ViewGroup parentLayout;
        public ViewGroup.LayoutParams layoutParams;
        public WebPageCallback pageCallback;
        /** The bar's colour is progressColor, or indicatorColor where that is 0. */
        public int indicatorColor;
        public int progressColor;
        /** In dp. */
        public int progressHeight;

        public Builder(Activity activity) {
            this.activity = activity;
        }
    }

    public final Builder builder;
    public WebView webView;
    public WebProgress progress;
    public ChromeClient chromeClient = new ChromeClient();

    /** A null client gives the helper's own, which tells the builder's page callback. */
    public WebViewHelper(Builder builder, WebViewClient client) {
        this.builder = builder;
        Activity activity = builder.activity;
        webView = new WebView(activity);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebChromeClient(chromeClient);
        // A client passed in replaces PageClient, so neither the page callback nor the final
        // setProgress(100) runs; the bar then follows onProgressChanged alone.
        webView.setWebViewClient(client != null ? client : new PageClient());
        // The colour is read once here; changing the builder afterwards does not recolour the bar.
        progress = new WebProgress(activity, builder.progressColor != 0 ? builder.progressColor : builder.indicatorColor);
        FrameLayout frame = new FrameLayout(activity);
        frame.addView(webView,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // dp to pixels, truncated: 3dp at density 2.75 gives 8 px, and a progressHeight of 0 gives
        // a bar with no height.
        int height = (int) (builder.progressHeight * activity.getResources().getDisplayMetrics().density);
        // Added after the WebView so it draws over the page's top edge.
        frame.addView(progress, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        // Without layoutParams from the builder, the frame fills the parent.
        builder.parentLayout.addView(frame, builder.layoutParams != null ? builder.layoutParams
                : new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** Shows the bar again from empty, for a page about to load. */
    public void startProgress() {
        // Reset to empty before showing, so the bar does not appear at the previous page's full
        // width.
        progress.setProgress(0);
        progress.show();
    }

    public class PageClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            if (builder.pageCallback != null) builder.pageCallback.onPageStarted(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Completes the bar, which hides it, even if the last progress reported was lower.
            progress.setProgress(100);
            if (builder.pageCallback != null) builder.pageCallback.onPageFinished(view, url);
        }
    }

    public class ChromeClient extends WebChromeClient {
        public View customView;
        public CustomViewCallback customViewCallback;

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // A value of 100 or more hides the bar through WebProgress.setProgress.
            progress.setProgress(newProgress);
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            customView = view;
            // The callback is kept so onHideCustomView can tell the WebView the full-screen view
            // is gone. The view is added to the window's decor view at full size, over all of the
            // activity's content.
            customViewCallback = callback;
            ((ViewGroup) builder.activity.getWindow().getDecorView()).addView(view,
                    new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }

        @Override
        public void onHideCustomView() {
            // Returns early when nothing is shown, so a repeat hide neither removes the view nor
            // calls the callback a second time.
            if (customView == null) return;
            ((ViewGroup) builder.activity.getWindow().getDecorView()).removeView(customView);
            customView = null;
            customViewCallback.onCustomViewHidden();
        }
    }
}
