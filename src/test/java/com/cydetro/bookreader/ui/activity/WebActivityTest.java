/*
 * Opens WebActivity with a URL extra and checks that its WebView loads that address and that the
 * title shows the policy string. With two entries pushed into the ShadowWebView history, the first
 * back press steps the page back to the earlier address and keeps the screen open. The second,
 * with no earlier entry left, finishes the activity.
 */
package com.cydetro.bookreader.ui.activity;

import android.content.Intent;
import android.webkit.WebView;

import com.cydetro.bookreader.App;
import com.mtzxs.ydcjdbdnsl.R;

import testing.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WebActivityTest extends AppTest {

    @Test
    public void theWebScreenLoadsItsAddressAndBackWalksItsHistoryBeforeClosing() {
        String privacy = "http://www.bookapp.example/policy/privacy.html";
        WebActivity web = Robolectric.buildActivity(WebActivity.class,
                new Intent(App.context, WebActivity.class).putExtra("URL", privacy)).setup().get();
        WebView page = web.agent.webView;
        assertEquals(privacy, shadowOf(page).getLastLoadedUrl());
        assertEquals(App.getResString(R.string.policy), web.tvTitle.getText().toString());

        // the page loaded, then a link on it was followed (the stand-in WebView keeps the history it is given)
        ShadowWebView browser = shadowOf(page);
        browser.pushEntryToHistory(privacy);
        String terms = "http://www.bookapp.example/policy/terms.html";
        page.loadUrl(terms);
        browser.pushEntryToHistory(terms);
        // With terms as the current entry and privacy before it, back goes to privacy instead of
        // closing.
        web.onBackPressed();
        assertFalse(web.isFinishing());
        assertEquals(privacy, page.getUrl());
        web.onBackPressed();
        assertTrue(web.isFinishing());
    }
}
