/*
 * Shows a web page inside this activity. startWeb puts the address in the URL extra. initData
 * builds a WebViewHelper that places its WebView in container with a colored progress bar, loads
 * the address, and keeps the helper in agent. onBackPressed then uses agent to leave fullscreen
 * content, go back in the page history, or close the screen.
 */
package com.cydetro.bookreader.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import presenter.BasePresenter;
import core.reader.app.widget.web.WebPageCallback;
import core.reader.app.widget.web.WebViewHelper;

import com.mtzxs.ydcjdbdnsl.R;
import com.cydetro.bookreader.base.BaseActivity;
import com.cydetro.bookreader.widget.web.WebProgress;

public class WebActivity extends BaseActivity<BasePresenter> {
    public TextView tvTitle;
    public FrameLayout container;
    public String url;
    /**
     * Set at the end of initData and read by onBackPressed.
     */
    public WebViewHelper agent;
    @Override
    public int getLayoutId() {
        return R.layout.activity_web;
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void initData() {
        url = getIntent().getStringExtra("URL");
        // The title resource is set only for this exact policy address; for any other address
        // tvTitle keeps its layout text.
        if ("http://www.bookapp.example/policy/privacy.html".equals(url)) {
            tvTitle.setText(R.string.policy);
        }
        WebViewHelper.Builder builder = new WebViewHelper.Builder(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        // Width and height both match the parent, so the WebView fills container.
        builder.parentLayout = container;
        builder.layoutParams = params;
        // Overrides nothing, so the callback's default behavior applies.
        builder.pageCallback = new WebPageCallback() {};
        builder.indicatorColor = builder.progressColor = ContextCompat.getColor(this, R.color.c3DD498);
        builder.progressHeight = 3;
        WebViewHelper helper = new WebViewHelper(builder, null);
        // On API 22 and below, mp4 links are wrapped in an HTML video page.
        if (!TextUtils.isEmpty(url) && url.endsWith("mp4") && Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            // The address is HTML-escaped before it goes into the src attribute, so quotes or
            // ampersands in it cannot break the markup. The isEmpty check also keeps endsWith from
            // running on a null url.
            helper.webView.loadData("<html><head><meta name=\"viewport\" content=\"width=device-width\"><style type=\"text/css\" abt=\"234\"></style></head><body><video controls=\"\" autoplay=\"\" name=\"media\" style=\"display:block;width:100%;position:absolute;left:0;top:20%;\"><source src=\""
                    + TextUtils.htmlEncode(url) + "\" type=\"video/mp4\"></video></body></html>", "text/html", "UTF-8");
        } else {
            // Every other case ends up here, including a null or empty url, which is passed to
            // loadUrl as is.
            helper.webView.loadUrl(url);
        }
        WebProgress progress = helper.progress;
        // The helper may not create a progress view, so show is guarded; startProgress is called
        // either way.
        if (progress != null) {
            progress.show();
        }
        helper.startProgress();
        agent = helper;
    }

    @Override
    public void initPresenter() {

    }

    /**
     * Handles the back view only; any other id falls through the switch with no effect.
     */
    public void click(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * URL is the extra key that initData reads.
     */
    public static void startWeb(Context context, String url) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("URL", url);
        context.startActivity(intent);
    }
    // A fullscreen custom view is closed first, then the WebView history is used.
    @Override
    public void onBackPressed() {
        WebViewHelper helper = this.agent;
        View customView = helper.chromeClient.customView;
        boolean handled = true;
        if (customView != null) {
            helper.chromeClient.onHideCustomView();
        } else if (helper.webView.canGoBack()) {
            // The progress bar is restarted before goBack, so loading the previous page is shown.
            helper.startProgress();
            helper.webView.goBack();
        } else {
            handled = false;
        }
        // Only when neither case applied does the default back action run and close the activity.
        if (!handled) {
            super.onBackPressed();
        }
    }
}
