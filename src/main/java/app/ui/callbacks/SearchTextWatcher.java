/*
 * Watches the search box. Clearing it restores the idle search screen. Typing swaps the search
 * icon for the clear button and asks the presenter for suggestions. The activity's tagClicked flag
 * lets one text change skip that request.
 */
package app.ui.callbacks;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import app.book.presenter.SearchPresenter;

import com.cydetro.bookreader.ui.activity.SearchBookActivity;

public class SearchTextWatcher implements TextWatcher {
    public final SearchBookActivity activity;
    public SearchTextWatcher(SearchBookActivity activity) {
        this.activity = activity;
    }
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // TextUtils.isEmpty is true for null or zero length.
        if (TextUtils.isEmpty(s)) {
            activity.searchIcon.setVisibility(View.VISIBLE);
            activity.searchClean.setVisibility(View.GONE);
            // Both the hot-word wall and the results list are hidden, and the stateful view goes
            // back to its content.
            activity.hotWall.setVisibility(View.GONE);
            activity.searchBooks.setVisibility(View.GONE);
            activity.stateful.showContent();
        } else {
            activity.searchIcon.setVisibility(View.GONE);
            activity.searchClean.setVisibility(View.VISIBLE);
            // tagClicked is reset after every non-empty change, so it suppresses only one request.
            // For example, the text set by a tag tap gets no lookup, but the next keystroke does.
            if (!activity.tagClicked)
                ((SearchPresenter) activity.presenter).loadPullList(s.toString());
            activity.tagClicked = false;
        }
    }
    @Override
    public void afterTextChanged(Editable s) {
    }
}
